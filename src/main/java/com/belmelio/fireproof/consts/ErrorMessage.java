/*
 * Holds user-facing Chinese message strings as static constants: a retry hint, network, empty-data
 * and config-read errors, a wrong-constructor warning and a parameter-type error.
 */
package com.belmelio.fireproof.consts;

/**
 * 错误信息提示
 *
 */
public class ErrorMessage {
	/** 信息 */
	public static final String INFO_RETRY = "请稍后重试";
	// 错误
	public static final String ERROR_NETWORK = "网络连接失败";
	public static final String ERROR_DATA = "暂无数据";
	public static final String ERROR_NET = "网络错误";
	public static final String ERROR_CONFIG = "读取配置文件失败";

	/** 警告 */
	// 调用方法的入口选择有误
	public static final String WARING_WRONGE_ENTRANCE = "构造函数选择有误";

	/** 参数类型错误 */
	public final static String ERROR_ATTR_TYPE = "参数类型错误";

	
}
