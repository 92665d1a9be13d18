package com.belmelio.fireproof.consts;

import com.belmelio.fireproof.util.Config;

/**
 * 全局常量
 * 
 * 
 */
public class GlobalConsts {
	/** 应用编号 */
	public static final String APP_NUMBER = "a001";

	/** 网络连接 */
	public static final String IP = Config.getValue("IP");
	/**
	 * Each Config lookup runs only once, at class initialization, so later changes to the
	 * configuration are not seen by these fields.
	 */
	public static final String PORT = Config.getValue("Port");
	public static final String JSONPORT = Config.getValue("JsonPort");
	public static final String PORT_FOR_IMAGE = Config.getValue("Port4Image");
	public static final String DEBUG = Config.getValue("Debug");
	public static final String URL_PREFIX = "http://" + IP + ":" + PORT;
	public static final String JSONURL_PREFIX = "http://" + IP + ":" + JSONPORT;

	/**
	 * The three endpoints share URL_PREFIX and differ only in the action path.
	 */
	public static final String URL = URL_PREFIX + "/cgi-bin/appserver/FunctionAction";
	public static final String URL_TI = URL_PREFIX + "/cgi-bin/appserver/TIAction";
	public static final String URL_WT = URL_PREFIX + "/cgi-bin/appserver/WTIAction";

	/**
	 * Same layout as the group above, read from the Lh-prefixed keys.
	 */
	public static final String LH_IP = Config.getValue("LhIP");
	public static final String LH_PORT = Config.getValue("LhPort");
	public static final String LH_JSONPORT = Config.getValue("LhJsonPort");
	public static final String LH_PORT_FOR_IMAGE = Config.getValue("LhPort4Image");
	public static final String LH_DEBUG = Config.getValue("LhDebug");
	public static final String LH_URL_PREFIX = "http://" + LH_IP + ":" + LH_PORT;
	public static final String LH_JSONURL_PREFIX = "http://" + LH_IP + ":" + LH_JSONPORT;

	public final static String BA_IP = Config.getValue("BaIP");
	public final static String BA_PORT = Config.getValue("BaPort");
	public static final String BA_JSONPORT = Config.getValue("BaJsonPort");
	public final static String BA_PORT_FOR_IMAGE = Config.getValue("BaPort4Image");
	public final static String BA_DEBUG = Config.getValue("BaDebug");
	public final static String BA_URL_PREFIX = "http://" + BA_IP + ":" + BA_PORT;
	public static final String BA_JSONURL_PREFIX = "http://" + BA_IP + ":" + BA_JSONPORT;

	/**
	 * This group reads only a JSON port, so it has a JSON prefix but no plain URL prefix.
	 */
	public static final String WJ_IP = Config.getValue("WjIP");
	public static final String WJ_JSONPORT = Config.getValue("WjJsonPort");
	public static final String WJ_JSONURL_PREFIX = "http://" + WJ_IP + ":" + WJ_JSONPORT;

	/*-------------------------------测试服务器用的一些标志位----------------------------------↓*/
	/** 测试服务器标志 */
	public static final String TEST_TAG = Config.getValue("TestTag");
	/** 编码格式 */
	public static final String ENCODER = Config.getValue("Encode");
	/*-------------------------------测试服务器用的一些标志位----------------------------------↑*/
	/** 性能评估 */
	public static final String NROM_ASSESS_FILENAME = Config.getValue("NormAssess");
	// ----------------------------- 系统常量 -------------------------------
	/** 加载任务的模式 */
	public static final int LOAD_MODE = Config.getIntValue("LoadTaskMode");
	/** 图片缓存的大小 (需要*1024*1024转成byte) */
	public static final int IMAGE_CACHE_SIZE = Integer.parseInt(Config.getValue("ImageCacheSize")) * 1024 * 1024;
	/** 启动蒙板展示的时间的 */
	public static final int SPLASH_DURATION = Integer.parseInt(Config.getValue("SplashDuration"));
	/** 默认页码 */
	public final static int PAGE_DEFAULT = Integer.parseInt(Config.getValue("PageDefault"));
	/** 默认行数 */
	public final static int ROWS_DEFAULT = Integer.parseInt(Config.getValue("RowsDefault"));
	// ----------------------------- 系统常量 -------------------------------
	/** 定义空返回结果的提示时间 */
	public static final int EMPTY_RESPONSE_TOAST = 2000;
}
