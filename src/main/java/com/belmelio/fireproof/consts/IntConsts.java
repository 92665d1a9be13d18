package com.belmelio.fireproof.consts;

/**
 * 整形常量
 * 
 * 
 */
public class IntConsts {
	/**
	 * 登录结果
	 */
	public final static int LOGON_SUCCESS = 0; // 登录成功
	/**
	 * Both 0 and 1 are successful logins, so a success check must accept both.
	 */
	public final static int LOGON_SAME = 1; // 登录成功但是与原来账号一样
	public final static int LOGON_WRONG_PWD = 2; // 密码错误
	public final static int LOGON_EMPTY = 3; // 密码为空
	public final static int LOGON_FAILED = 4; // 登录失败
	public final static int LOGON_USERID = 5; // 用户名不存在
	/**
	 * 隐患整改提交结果
	 */
	public final static int CHECK_COMMIT_RESULT_SUCCESS = 0; // 提交成功
	/**
	 * Result codes are reused across groups: 0 means success here but rectification in the review
	 * group. Compare a value only with constants from its own group.
	 */
	public final static int CHECK_COMMIT_RESULT_FAILED = 1; // 提交失败
	/**
	 * 执法检查提交反馈状态
	 */
	public final static int CHECK_COMMIT_POLICE_STATE_BACK = 0; // 反馈
	public final static int CHECK_COMMIT_POLICE_STATE_COMFIRM = 1; // 已确认
	/**
	 * 执法检查提交整改状态
	 */
	public final static int CHECK_COMMIT_REVIEW_STATE_BACK = 0; // 整改
	public final static int CHECK_COMMIT_REVIEW_STATE_COMFIRM = 1; // 已确认
	/**
	 * 执法检查评估状态
	 */
	public final static int ASSESS_STATE_SEND = 0; // 已评估
	public final static int ASSESS_STATE_CONFIRM = 1; // 待评估
	/**
	 * 执法检查复查状态
	 */
	public final static int REVIEW_STATE_BACK = 0; // 退回
	public final static int REVIEW_STATE_COMFIRM = 1; // 已确认
	public final static int REVIEW_STATE_WAIT = 2; // 待复查
	/**
	 * This is the negative of REVIEW_STATE_WAIT, -2 against 2.
	 */
	public final static int REVIEW_STATE_UNWAIT = -2; // 未待复查
	/**
	 * 执法检查复查状态（下标）
	 */
	public final static int REVIEW_STATE_UNWAIT_INDEX = -2; // 未待复查下标;
	/**
	 * These equal the REVIEW_STATE values, so an "index" can be -2 and cannot index an array as it
	 * is.
	 */
	public final static int REVIEW_STATE_WAIT_INDEX = 2; // 待复查;
	/**
	 * 执法检查隐患反馈状态
	 */
	public final static int POLICE_STATE_BACK = 0; // 退回
	public final static int POLICE_STATE_RECORD = 1; // 已录用
	public final static int POLICE_STATE_WAIT = 2; // 待录入
	public final static int POLICE_STATE_RECORD_REC = 3; // 录入反馈
	/**
	 * 报警通知颜色
	 */
	public static final int ALERTLEVEL_NORMAL = 1; // 蓝
	/**
	 * Alert levels start at 1, so 0 matches no color.
	 */
	public static final int ALERTLEVEL_GENERAL = 2; // 黄
	public static final int ALERTLEVEL_SERIOUS = 3; // 红
	/**
	 * 是否独立执法
	 */
	public static final int NOT_VALID = 0; // 独立核查
	public static final int IS_VALID = 1; // 卡口执法
	/**
	 * 是否启用企业
	 */
	public static final int NOT_ACTIVE = 0; // 已停用
	public static final int IS_ACTIVE = 1; // 已启用
	/**
	 * 是否消防重点
	 */
	public static final int NOT_PAH = 0; // 非重点
	public static final int IS_PAH = 1; // 重点
	/**
	 * 任务添加情况
	 */
	public static final int COMPANY_KEY = 0; // 添加企业
	/**
	 * Codes 0 to 3 here overlap the add-company results below, which are a separate set.
	 */
	public static final int COMPANY_NORMAL = 1; // 一般任务
	public static final int COMPANY_INDEPENDENCE = 2; // 独立执法
	public static final int COMPANY_SXCS = 3; // 双向测试
	/**
	 * 独立执法添加企业
	 */
	public static final int COMPANY_ID_IS_EXIST = 0; // 企业id已存在
	/**
	 * Success is 2, not 0 as in the login results. Both 0 and 3 mean a duplicate, by id and by
	 * name.
	 */
	public static final int COMPANY_ADD_FAILED = 1; // 添加企业失败
	public static final int COMPANY_ADD_SUCCESS = 2; // 添加企业成功
	public static final int COMPANY_NAME_IS_EXIST = 3; // 企业名字已存在
}
