/*
 * Groups rectification constants: result codes for on-site rectification, the intent extra name
 * and field keys for the detail screen, function-point names for the list, detail, entry and
 * review views, and action strings for the correction action bar. RECT_RESULT is the only
 * non-final field, a shared mutable flag that starts at 0, the same value as RECT_RESULT_NG.
 */
package com.belmelio.fireproof.consts;

/**
 * 整改常量
 * 
 * 
 */
public class RectConsts {
    // 现场整改：已整改
    public static final int RECT_RESULT_OK = 1;
    // 现场整改：未整改
    public static final int RECT_RESULT_NG = 0;
    // 现场整改：默认
    public static int RECT_RESULT = 0;
    // 跳转到详情参数 详情信息
    public static final String INTENT_RECT_DETAIL_INFO = "correctionDetailInfo";
    // 跳转到详情参数 详情信息
    public static final String RECT_DETAIL_INFO_CNAME = "cname";
    /**
     * Each key names one field of the detail info, e.g. item_name holds the project.
     */
    public static final String RECT_DETAIL_INFO_PROJECT = "item_name";
    public static final String RECT_DETAIL_INFO_CHKMAN = "chkman";
    public static final String RECT_DETAIL_INFO_DESCRIPTION = "description";
    public static final String RECT_DETAIL_INFO_DEALLINE = "deadline";
    public static final String RECT_DETAIL_INFO_DETAILS = "details";
    public static final String RECT_DETAIL_INFO_ANSWER = "answer_content";
    /**
     * The after-rectification photo uses the plain key photo_url, while the before photo carries
     * the before_ prefix.
     */
    public static final String RECT_DETAIL_INFO_POTHOAFTER = "photo_url";
    public static final String RECT_DETAIL_INFO_POTHOBEFORE = "before_photo_url";
    public static final String RECT_DETAIL_INFO_POLICENAME = "policename";
    public static final String RECT_DETAIL_INFO_REVIEWNAME = "reviewname";

    // 整改列表界面 整改的功能点
    public static final String FUNCTION_RECT_LIST = "Rectification";
    // 整改列表界面 整改详情的功能点
    public static final String FUNCTION_RECT_DETAIL = "RecDetail";
    // 整改列表界面 整改录入的功能点
    public static final String FUNCTION_RECT_CONFIRM = "RecConfirm";
    // 整改列表界面 整改复查的功能点
    public static final String FUNCTION_RECT_REVIEW = "RecReview";
    // 整改列表界面 执法任务 -- 整改列表的功能点
    public static final String FUNCTION_RECT_LIST_FOR_POLICE = "RectifiForPolice";
    // 整改列表界面 执法任务 -- 复查的功能点
    public static final String FUNCTION_RECT_REVIEWFORPOLICE = "RecReviewForPolice";

    // correction的ActionbarView的公告
    //点击事件
    public static final String CORRECTION_BOARD = "ACTION_ITEMVIEW_LISTCLICK";
    //切换整改
    public static final String CORRECTION_CHANGELINEOUT = "ACTION_ITEMVIEW_CHANGELINEOUT";
    //隐藏设置左上角说明条目按钮
    public static final String CORRECTION_HIDEBUTTON = "ACTION_ITEMVIEW_HIDEBUTTON";
    //设置左上角的说明条目
    public static final String CORRECTION_STETITLE = "ACTION_ITEMVIEW_SETTILE";
}
