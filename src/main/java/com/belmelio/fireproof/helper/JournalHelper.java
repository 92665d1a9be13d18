/*
 * Builds the Chinese log sentences recorded at each step of the fire inspection form and the
 * rectification form, with one static method each for the filling company, the reviewer and the
 * police. Each method switches on an int type code from the constants declared here and joins the
 * passed names into a fixed template. Every template starts with a newline and a four-space
 * indent, and templates that span lines repeat that indent.
 */
package com.belmelio.fireproof.helper;

/**
 * 日志工具
 */
public class JournalHelper {
    //单位签章
    /**
     * 填写消防检查表
     */
    public static final int TYPE_COMPANY_CHECK = 10;
    /**
     * 提交消防检查表
     */
    public static final int TYPE_COMPANY_COMMIT = 11;

    /**
     * Codes by method: companyWrite takes 10, 11, 20 and 30; reviewWrite takes 11 to 14 and 16 to
     * 18; policeWrite takes 21 to 24.
     */
    public static final int TYPE_COMPANY_REC = 20;//填写提交消防整改表
    /**
     * Holds the same value, 11, as TYPE_COMPANY_COMMIT; the two are told apart only by which
     * method the code is passed to.
     */
    public static final int TYPE_REVIEW_CHECK_GREEN = 11;//复核消防检查表（合格）
    public static final int TYPE_REVIEW_CHECK_ORANGE = 12;//复核消防检查表（一般隐患）
    public static final int TYPE_REVIEW_CHECK_RED = 13;//复核消防检查表（严重隐患）
    public static final int TYPE_REVIEW_CHECK_BACK = 14;//复核驳回消防检查表（和消防整改表一样，返回需要填写检查项）

    public static final int TYPE_REVIEW_REC_ORANGE = 16;//复核消防整改表（一般隐患）
    public static final int TYPE_REVIEW_REC_RED = 17;//复核消防整改表（重大隐患）
    public static final int TYPE_REVIEW_REC_BACK = 18;//复核驳回消防整改表（和消防整改表一样）

    public static final int TYPE_POLICE_CHECK_COMFIRM = 21;//公安确认通过消防检查表
    public static final int TYPE_POLICE_CHECK_BACK = 22;//公安保留意见（1.2.3三级都有）

    public static final int TYPE_POLICE_REC_COMFIRM = 23;//公安确认通过消防整改表
    public static final int TYPE_POLICE_REC_BACK = 24;//公安确认驳回消防整改表

    public static final int TYPE_COMPANY_REC_OUT_OF_DATE = 30;//消防整改逾期未改消息提示

    /**
     * 获取用户操作日志
     *
     * @param type          类型
     * @param company       单位名称
     * @param person        填写人
     * @param recipientName 责任人/审核人姓名
     * @param time          到期日期
     * @return 用户日志
     */
    public static String companyWrite(int type, String company, String person, String recipientName, String time) {
        // Stays null for any type outside the four cases, and that null is what the method
        // returns.
        String str = null;

        switch (type) {
            case TYPE_COMPANY_CHECK:
                // Concatenation prints a null argument as "null", so a missing person shows as
                // 由X的填表人null.
                str = "\n    由" + company + "的填表人" + person + "提交消防检查表，\n    等待"
                        + recipientName + "确认。";
                break;
            case TYPE_COMPANY_COMMIT:
                str = "\n    由" + company + "的填表人" + person + "提交消防检查表。";
                break;
            case TYPE_COMPANY_REC:
                str = "\n    由" + company + "的填表人" + person + "提交消防整改表，\n    等待"
                        + recipientName + "确认。";
                break;
            case TYPE_COMPANY_REC_OUT_OF_DATE:
                // Only this case uses time, and only the CHECK and REC cases use recipientName;
                // for example company "甲" and time "T" give "\n    甲已逾期未改，整改期限为T".
                str = "\n    " + company + "已逾期未改，整改期限为" + time;
                break;
            default:
                new IllegalArgumentException("传参错误");
                break;
        }
        return str;
    }

    /**
     * 获取复核人的操作日志
     *
     * @param type        类型
     * @param company     单位名称
     * @param review      复核人
     * @param recipientName   责任人/下一环节名
     * @param isQualified 驳回原因
     * @return 用户日志
     */
    public static String reviewWrite(int type, String company, String review, String recipientName,
                                     String isQualified) {
        // Returns null for any type outside the seven review codes.
        String str = null;
        switch (type) {
            case TYPE_REVIEW_CHECK_GREEN:
                str = "\n    由" + review + "确认了消防检查表的真实性。"
                        + "\n    复核通过，自动在" + recipientName + "备案。";
                break;
            case TYPE_REVIEW_CHECK_ORANGE:
                // This case uses neither company nor recipientName; only the two BACK cases use
                // company and isQualified, which is inserted as the rejection reason.
                str = "\n    由" + review + "确认了消防检查表的真实性。\n" +
                        "    复核通过，自动生成整改记录，发布整改通知。";
                break;
            case TYPE_REVIEW_CHECK_RED:
                str = "\n    由" + review + "确认了消防检查表的真实性。" +
                        "\n    复核通过，等待" + recipientName + "确认。";
                break;
            case TYPE_REVIEW_CHECK_BACK:
                str = "\n    由" + review + "驳回，\n    驳回原因是" + isQualified + "。"
                        + "\n    " + company + "需重新提交消防检查表。";
                break;
            case TYPE_REVIEW_REC_ORANGE:
                str = "\n    由" + review + "确认了消防整改表的真实性。"
                        + "\n    复核通过，自动在" + recipientName + "备案。";
                break;
            case TYPE_REVIEW_REC_RED:
                str = "\n    由" + review + "确认了消防整改表的真实性。"
                        + "\n    复核通过，等待" + recipientName + "确认。";
                break;
            case TYPE_REVIEW_REC_BACK:
                str = "\n    由" + review + "驳回，\n    驳回原因是" + isQualified
                        + "。\n    并发布消防整改通知，责令" + company + "限期重新整改。";
                break;
            default:
                new IllegalArgumentException("传参错误");
                break;
        }
        return str;
    }

    /**
     * 获取公安的操作日志
     *
     * @param type        类型
     * @param policeName  公安姓名
     * @param company     单位名称
     * @param isQualified 驳回原因/整改意见
     * @return 用户日志
     */
    public static String policeWrite(int type, String policeName, String company, String isQualified) {
        // Returns null for any type outside the four police codes.
        String str = null;
        switch (type) {
            case TYPE_POLICE_CHECK_COMFIRM:
                // The two confirm codes produce the same sentence, so the log does not show
                // whether a check form or a rectification form was confirmed.
                str = "\n    由" + policeName + "确认，记录已备案。";
                break;
            case TYPE_POLICE_REC_COMFIRM:
                str = "\n    由" + policeName + "确认，记录已备案。";
                break;
            case TYPE_POLICE_CHECK_BACK:
                // isQualified is written here as the rectification opinion, while in the REC_BACK
                // case it is written as the rejection reason.
                str = "\n    由" + policeName + "驳回，"
                        + "\n    并发布消防整改通知，责令" + company + "限期整改。"
                        + "\n    整改意见为：" + isQualified + "。";
                break;
            case TYPE_POLICE_REC_BACK:
                str = "\n    由" + policeName + "驳回，\n    驳回原因为：" + isQualified
                        + "。\n    并发布消防整改通知，责令" + company + "限期重新整改";
                break;
            default:
                new IllegalArgumentException("传参错误");
                break;
        }
        return str;
    }
}
