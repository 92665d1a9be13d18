/*
 * Names the local notification database, its list table and two detail tables, one for device
 * notices and one for normal ones, together with their column names and the integer codes stored
 * in them. The operation column takes codes 0 to 6, msgType takes 0 to 4 and read takes 0 or 1.
 */
package com.belmelio.fireproof.consts;

/**
 * 本地数据库的常量
 * 
 * 
 */
public class SQLiteConsts {
	/** 数据库名字 */
	public final static String SQL_NOTIFICATION = "notification.db";
	/** 表名字 */
	public final static String TABLE_LIST = "tbl_list";
	/** 消息通知表的详情表格的名字 */
	public final static String TABLE_DETAIL_DEVICE = "tbl_detail_device";
	/** 消息通知表的详情表格的名字 */
	public final static String TABLE_DETAIL_NORMAL = "tbl_detail_normal";
	/** 列表字段的常量 */
	public final static String NOTICE_USER_ID = "userId"; // 用户id
	/**
	 * msgType stores one of the NOTICE_MSG_ codes below, and read stores NOTICE_READ_UNREAD or
	 * NOTICE_READ_READ.
	 */
	public final static String NOTICE_MSG_TYPE = "msgType"; // 消息类型
	public final static String NOTICE_RECEIVE_TIME = "receiveTime"; // 接收时间
	public final static String NOTICE_EXTRA_ID = "extraId"; // 额外id
	public final static String NOTICE_CONTENT = "content"; // 通知信息
	public final static String NOTICE_READ = "read"; // 是否已读
	// 设备通知
	public final static String NOTICE_FLOOR_NAME = "dname"; // 楼层名字
	public final static String NOTICE_BUILDING_NAME = "bname"; // 建筑名字
	/**
	 * devStatusHisId holds the id from the device status-change table, and operation holds one of
	 * the NOTICE_OPERATION_ codes.
	 */
	public final static String NOTICE_DEV_STATUS_ID = "devStatusHisId"; // 设备状态更变表的id
	public final static String NOTICE_DEV_ID = "devId"; // 设备id
	public final static String NOTICE_LOCAL_DESC = "localDesc"; // 工位描述
	public final static String NOTICE_STATUS = "status"; // 设备状态
	public final static String NOTICE_OPERATION = "operation"; // 设备、终端、主板或泵状态
	public final static String NOTICE_OPERATION_DESC = "operationDesc"; // 设备、终端、主板或泵状态描述
	// 普通通知
	public final static String NOTICE_NORMAL_EXTRA = "extra"; // 额外信息字段（具体含义取决于msgType字段）
	public final static String NOTICE_NOWTIME = "nowtime"; // 系统当前时间
	public final static String NOTICE_TITLE = "title"; // 短标题
	// 终端通知
	public final static String NOTICE_TER_TYPE_NAME = "terTypeName"; // 终端类型名称
	public final static String NOTICE_TER_ADDRESS = "terAddr"; // 终端位置

	/** ----------------------------设备通知的状态------------------------------ */
	public final static int NOTICE_OPERATION_UNDO = 0; // 提交 - 红色
	/**
	 * Each code maps to the display color noted beside it; 6, a state change, has no color.
	 */
	public final static int NOTICE_OPERATION_ALARM = 1; // 提醒 - 灰色
	public final static int NOTICE_OPERATION_FAULT = 2; // 维修 - 橙色
	public final static int NOTICE_OPERATION_OVERDUE = 3; // 报警 - 灰色加感叹号
	public final static int NOTICE_OPERATION_PROMISE = 4; // 承诺 - 蓝色
	public final static int NOTICE_OPERATION_PROMISE_OVERDUE = 5; // 承诺超时 - 灰感叹号
	public final static int NOTICE_OPERATION_STATE_CHANGED = 6; // 状态变更
	/** ------------------------------------通知消息类型 --------------------------- */
	public final static int NOTICE_MSG_NORMAL = 0; // 普通
	/**
	 * Codes 0 to 4 are the values stored in the msgType column.
	 */
	public final static int NOTICE_MSG_REPAIR = 1; // 维修
	public final static int NOTICE_MSG_ALARM = 2; // 报警
	public final static int NOTICE_MSG_RECORD = 3; // 查岗
	public final static int NOTICE_MSG_POLICE = 4; // 独立执法

	/** ----------------------------------通知一般已读状态----------------------------- */
	public final static int NOTICE_READ_UNREAD = 0; // 未读
	public final static int NOTICE_READ_READ = 1; // 已读
}
