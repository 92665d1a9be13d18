/*
 * Builds the rows that describe a dynamic selection form and supplies the fixed option lists its
 * spinners show. A caller first resets the shared static list with preparedData, then appends rows
 * with addEditText and addSpinner, and finally reads the same list back through getData; each row
 * is a map keyed by the ITEM_* constants, and its ITEM_LAYOUT_ID tells a consumer whether it is a
 * text field or a spinner. The option builders each return a fresh list of small maps that pair an
 * "index" key with a "value" key, and most of them start with a "请选择" placeholder whose index is
 * -1. getRegionMapList reads five cached region lists through TempFileUtil, and getUserMap picks
 * one of them by the stored audit level and narrows it by the stored user id.
 */
package com.belmelio.fireproof.helper;

import android.content.Context;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.TempFileUtil;

import java.util.List;
import java.util.Map;

/**
 * All members are static, so the form rows live in one process-wide list shared by every caller;
 * building two forms at once interleaves their rows.
 */
public class SelectHelper {
    // 集合开始===============================================================

    /**
     * 供使用者调用并填充Intent的数据
     */
    private static List<Map<String, Object>> data;

    /**
     * 供使用者调用的初始化data
     */
    public static void preparedData() {
        // Replaces the shared list rather than clearing it, so a list obtained earlier from
        // getData keeps its old rows. This must run before any add call: until it does, data is
        // null and data.add throws NullPointerException.
        data = Lists.newArrayList();
    }

    /**
     * 在集合list里添加 Edittext数据
     *
     * @param indexStr item的index，用以获取使用者指定的ID（数据库ID等
     * @param etHint   item的默认显示文本
     * @param returnTag 返回给调用页面的标志（唯一标志以区分同功能的item
     */
    public static void addEditText(String indexStr, String etHint, String returnTag) {
        // Builds one text-field row and appends it to the shared list, so rows come out in the
        // order the add calls were made. The hint is stored under ITEM_DATA, the same key a
        // spinner row uses for its option list, so a reader must check ITEM_LAYOUT_ID before
        // casting that value. This overload never sets ITEM_INPUTTYPE, so looking that key up on
        // the row yields null.
        Map<String, Object> map = Maps.newHashMap();
        map.put(ITEM_LAYOUT_ID, LAYOUT_INDEX_ET);
        map.put(ITEM_INEDX_STR, indexStr);
        map.put(ITEM_DATA, etHint);
        map.put(ITEM_RETURN_TAG, returnTag);
        data.add(map);
    }

    /**
     * 在集合list里添加 Edittext数据
     *
     * @param indexStr item的index，用以获取使用者指定的ID（数据库ID等
     * @param etHint   item的默认显示文本
     * @param returnTag 返回给调用页面的标志（唯一标志以区分同功能的item
     */
    public static void addEditText(String indexStr, String etHint, String returnTag, int inputType) {
        // Same row as the three-argument overload, plus ITEM_INPUTTYPE holding the caller's int.
        // The value is stored unchanged, so whatever input-type code the caller passes is exactly
        // what a consumer of the row receives.
        Map<String, Object> map = Maps.newHashMap();
        map.put(ITEM_LAYOUT_ID, LAYOUT_INDEX_ET);
        map.put(ITEM_INEDX_STR, indexStr);
        map.put(ITEM_DATA, etHint);
        map.put(ITEM_RETURN_TAG, returnTag);
        map.put(ITEM_INPUTTYPE, inputType);
        data.add(map);
    }




    /**
     *
     * @param indexStr              item的index，用以获取使用者指定的ID（数据库ID等
     * @param data                  数据
     * @param shownKey              Spinner显示所使用的key
     * @param returnKey             需要返回给调用页面的标志
     * @param returnTag             传递给调用页面的特殊标记
     */
    public static void addSpinner(String indexStr, List<Map<String, Object>> data, String shownKey, String returnKey, String returnTag) {
        // Builds a spinner row that keeps a reference to the caller's option list rather than a
        // copy, so later changes to that list show up in the row. shownKey names which map entry
        // each option displays, and returnKey names which entry is handed back on selection; with
        // the builders below, these would be "value" and "index" respectively.
        Map<String, Object> map = Maps.newHashMap();
        map.put(ITEM_LAYOUT_ID, LAYOUT_INDEX_SP);
        map.put(ITEM_INEDX_STR, indexStr);

        // 用于显示在Spinner控件的数据列表
        map.put(ITEM_DATA, data);
        // 用于作为Spinner显示数据时由（map）获取的Key
        map.put(ITEM_SHOWN_KEY, shownKey);
        // 用于作为Spinner回调设置值由（map）比重获取的Key
        map.put(ITEM_RETURN_KEY, returnKey);
        map.put(ITEM_RETURN_TAG, returnTag);
        // The parameter named data shadows the static field, so the field must be qualified here;
        // an unqualified data.add would append the row into the option list itself instead of into
        // the form.
        SelectHelper.data.add(map);
    }

    /**
     * 提供list填充和外部调用所需的Key
     */
    public static final String ITEM_LAYOUT_ID = "ItemLayoutId";
    /**
     * Values stored under ITEM_LAYOUT_ID: 0 marks a text-field row built by addEditText and 1
     * marks a spinner row built by addSpinner.
     */
    public static final int LAYOUT_INDEX_ET = 0;
    public static final int LAYOUT_INDEX_SP = 1;
    /**
     * Key strings used inside each row map; producers and consumers must use these same constants,
     * because the maps are untyped and a mismatched key silently yields null.
     */
    public static final String ITEM_INEDX_STR = "IndexString";
    public static final String ITEM_DATA = "ItemData";
    public static final String ITEM_SHOWN_KEY = "ShownKey";
    public static final String ITEM_RETURN_KEY = "ReturnKey";
    public static final String ITEM_RETURN_TAG = "ReturnTag";
    public static final String ITEM_INPUTTYPE = "InputType";

    /**
     * 返回集合的Key
     */
    public static final String INTENT_RETURN_KEY = "SearchResult";

    /**
     * 传递的父、子、孙项Key
     */
    public static final String INTENT_BUILDING = "ShownBuilding";
    /**
     * Extra keys meant for carrying display values between screens; apart from the row-building
     * code, nothing in this class reads or writes them.
     */
    public static final String INTENT_REGION = "ShownRegion";
    public static final String INTENT_TITLE = "IntentTitle";
    public static final String INTENT_ENDDATE = "ShownEndDate";
    public static final String INTENT_DURATION = "ShownDuration";

    // 传递主集合Key
    public static final String INTENT_DATA = "IntentData";

    /**
     * 返回集合的Key
     */
    public static final String ASSESSMENT_LEVEL_INDEX ="index";
    /**
     * These constants all resolve to the literal strings "index" and "value", so every option list
     * built from them has the same two keys and a single shownKey/returnKey pair works for any of
     * them.
     */
    public static final String ASSESSMENT_LEVEL_VALUE ="value";
    public static final String ELECTRICAL_EQUIPMENT_TYPE_INDEX ="index";
    public static final String ELECTRICAL_EQUIPMENT_TYPE_VALUE ="value";
    public static final String INDUSTRY_TYPE_INDEX ="index";
    public static final String INDUSTRY_TYPE_VALUE ="value";
    public static final String EXAM_INDEX ="index";
    public static final String EXAM_VALUE ="value";

    /**
     * Keys used by getDevType1 and getDevType2, which, unlike the other builders, do not use the
     * plain "index" and "value" strings; a spinner showing those lists needs these keys as its
     * shownKey and returnKey.
     */
    public static final String DevType_INDEX1 = "DevType_index1";
    public static final String DevType_VALUE1 = "DevType_value1";
    public static final String DevType_INDEX2 = "DevType_index1";
    public static final String DevType_VALUE2 = "DevType_value1";

    /**
     * Like the block above, each of these pairs resolves to "value" and "index"; they exist as
     * separate names per list, and changing one would change only the builder that uses it.
     */
    public static final String CALERTLEVEL_VALUE = "value";
    public static final String CALERTLEVEL_INDEX = "index";
    public static final String PRIBIZ_VALUE = "value";
    public static final String PRIBIZ_INDEX = "index";
    public static final String WHETHER_OR_NOT_VALUE = "value";
    public static final String WHETHER_OR_NOT_INDEX = "index";
    public static final String DQ_GZ_VALUE = "value";
    public static final String DQ_GZ_INDEX = "index";
    public static final String DQ_BJ_VALUE = "value";
    public static final String DQ_BJ_INDEX = "index";
    public static final String ALERTLEVEL_VALUE = "value";
    public static final String ALERTLEVEL_INDEX = "index";
    public static final String ASSESS_STATE_VALUE = "value";
    public static final String ASSESS_STATE_INDEX = "index";
    public static final String ASSESS_GRADE_VALUE = "value";
    public static final String ASSESS_GRADE_INDEX = "index";
    public static final String STATE_VALUE = "value";
    public static final String STATE_INDEX = "index";
    public static final String FINALSTATE_VALUE = "value";
    public static final String FINALSTATE_INDEX = "index";
    public static final String FINALSTATE2_VALUE = "value";
    public static final String FINALSTATE2_INDEX = "index";
    public static final String FINALSTATE3_VALUE = "value";
    public static final String FINALSTATE3_INDEX = "index";
    public static final String FINALSTATE4_VALUE = "value";
    public static final String FINALSTATE4_INDEX = "index";
    public static final String ISVALIDE_INDEX = "index";
    public static final String ISVALIDE_VALUE = "value";
    public static final String IsRelated_INDEX = "index";
    public static final String IsRelated_VALUE = "value";
    public static final String WATERTYPE_INDEX = "index";
    public static final String WATERTYPE_VALUE = "value";
    public static final String TYPEID_INDEX = "index";
    public static final String TYPEID_VALUE = "value";
    public static final String ACCEPTANCE_VALUE = "value";
    public static final String ACCEPTANCE_INDEX = "index";
    public static final String ISKEY_INDEX = "index";
    public static final String ISKEY_VALUE = "value";
    public static final String ISKEY2_INDEX = "index";
    public static final String ISKEY2_VALUE = "value";
    public static final String Classify_INDEX = "index";
    public static final String Classify_VALUE = "value";
    public static final  String HYDRANT_VALUE ="value";
    public static final String HYDRANT_INDEX = "index";
    public static final String HAVE_OR_NOT_VALUE = "value";
    public static final String HAVE_OR_NOT_INDEX = "index";

    // list填充完毕
    // 集合结束===============================================================


    public static List<Map<String, Object>> getData() {
        // Returns the field itself, not a copy, so rows the caller edits or removes change the
        // shared form, and the result is null if preparedData was never called.
        return data;
    }

    /**
     * Returns a new list on every call, so callers may modify it freely; the placeholder comes
     * first with index -1, followed by seven device types whose integer codes (5, 6, 7, 8, 10, 11,
     * 12) are not contiguous, so a list position cannot be used as the code.
     */
    public static List<Map<String, Object>> getDevType1() {
        List<Map<String, Object>> mList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        map.put(DevType_INDEX1, -1);
        map.put(DevType_VALUE1, "请选择");
        mList.add(map);
        map = Maps.newHashMap();
        map.put(DevType_INDEX1, 5);
        map.put(DevType_VALUE1, "控制器");
        mList.add(map);
        map = Maps.newHashMap();
        map.put(DevType_INDEX1, 6);
        map.put(DevType_VALUE1, "烟感");
        mList.add(map);
        map = Maps.newHashMap();
        map.put(DevType_INDEX1, 7);
        map.put(DevType_VALUE1, "温感");
        mList.add(map);
        map = Maps.newHashMap();
        map.put(DevType_INDEX1, 8);
        map.put(DevType_VALUE1, "手报");
        mList.add(map);
        map = Maps.newHashMap();
        map.put(DevType_INDEX1, 10);
        map.put(DevType_VALUE1, "水流指示");
        mList.add(map);
        map = Maps.newHashMap();
        map.put(DevType_INDEX1, 11);
        map.put(DevType_VALUE1, "消火栓");
        mList.add(map);
        map = Maps.newHashMap();
        map.put(DevType_INDEX1, 12);
        map.put(DevType_VALUE1, "防排烟");
        mList.add(map);
        return mList;
    }

    /**
     * Builds the subset of getDevType1 containing the placeholder and codes 6, 7 and 8, keyed by
     * the same DevType_INDEX1 and DevType_VALUE1 constants, so one spinner configuration can
     * display either list.
     */
    public static List<Map<String, Object>> getDevType2() {
        List<Map<String, Object>> mList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        map.put(DevType_INDEX1, -1);
        map.put(DevType_VALUE1, "请选择");
        mList.add(map);
        map = Maps.newHashMap();
        map.put(DevType_INDEX1, 6);
        map.put(DevType_VALUE1, "烟感");
        mList.add(map);
        map = Maps.newHashMap();
        map.put(DevType_INDEX1, 7);
        map.put(DevType_VALUE1, "温感");
        mList.add(map);
        map = Maps.newHashMap();
        map.put(DevType_INDEX1, 8);
        map.put(DevType_VALUE1, "手报");
        mList.add(map);
        return mList;
    }

    /**
     * Placeholder -1 followed by codes 0 and 1; because 0 is a real choice here, a consumer must
     * test for -1, not for zero, to detect that nothing was picked.
     */
    public static List<Map<String, Object>> getExamHistoryData() {
        List<Map<String, Object>> examStateList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        Map<String, Object> map1 = Maps.newHashMap();
        map1.put(EXAM_INDEX,-1);
        map1.put(EXAM_VALUE, "请选择");
        examStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(EXAM_INDEX,0);
        map1.put(EXAM_VALUE, "模拟考试");
        examStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(EXAM_INDEX,1);
        map1.put(EXAM_VALUE, "在线考试");
        examStateList.add(map1);
        return examStateList;
    }



    /**
     * The codes run -1, 0, 1, 3, skipping 2, so the selected option's index must be read from its
     * map rather than derived from its spinner position; for example, position 3 carries code 3,
     * but position 2 carries code 1.
     */
    public static List<Map<String, Object>> getIsKeyData() {
        List<Map<String, Object>> iskeyList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        map.put(ISKEY_INDEX, -1);
        map.put(ISKEY_VALUE, "请选择");
        iskeyList.add(map);
        map = Maps.newHashMap();
        map.put(ISKEY_INDEX, 0);
        map.put(ISKEY_VALUE, "重点单位");
        iskeyList.add(map);
        map = Maps.newHashMap();
        map.put(ISKEY_INDEX,  1);
        map.put(ISKEY_VALUE, "一般单位");
        iskeyList.add(map);
        map = Maps.newHashMap();
        map.put(ISKEY_INDEX,  3);
        map.put(ISKEY_VALUE, "三小场所");
        iskeyList.add(map);
        return iskeyList;
    }

    /**
     * Placeholder -1 then codes 1 through 5 in order, so for this list a real option's code equals
     * its spinner position, for example position 4 carries code 4 and position 5 carries code 5.
     */
    public static List<Map<String, Object>> getDqBjData() {
        List<Map<String, Object>> mList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        map.put(DQ_BJ_INDEX, -1);
        map.put(DQ_BJ_VALUE, "请选择");
        mList.add(map);
        map = Maps.newHashMap();
        map.put(DQ_BJ_INDEX, 1);
        map.put(DQ_BJ_VALUE, "电流过大");
        mList.add(map);
        map = Maps.newHashMap();
        map.put(DQ_BJ_INDEX,  2);
        map.put(DQ_BJ_VALUE, "电压超限");
        mList.add(map);
        map = Maps.newHashMap();
        map.put(DQ_BJ_INDEX, 3);
        map.put(DQ_BJ_VALUE, "剩余电流过大");
        mList.add(map);
        map = Maps.newHashMap();
        map.put(DQ_BJ_INDEX, 4);
        map.put(DQ_BJ_VALUE, "产生了故障电弧");
        mList.add(map);
        map = Maps.newHashMap();
        map.put(DQ_BJ_INDEX, 5);
        map.put(DQ_BJ_VALUE, "其他");
        mList.add(map);
        return mList;
    }

    /**
     * Placeholder -1 followed by codes 1 through 6 in order; as in getDqBjData, each real option's
     * code equals its position in the returned list.
     */
    public static List<Map<String, Object>> getDqGzData() {
        List<Map<String, Object>> mList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        map.put(DQ_GZ_INDEX, -1);
        map.put(DQ_GZ_VALUE, "请选择");
        mList.add(map);
        map = Maps.newHashMap();
        map.put(DQ_GZ_INDEX, 1);
        map.put(DQ_GZ_VALUE, "停电");
        mList.add(map);
        map = Maps.newHashMap();
        map.put(DQ_GZ_INDEX,  2);
        map.put(DQ_GZ_VALUE, "DTU损坏");
        mList.add(map);
        map = Maps.newHashMap();
        map.put(DQ_GZ_INDEX, 3);
        map.put(DQ_GZ_VALUE, "运营商问题");
        mList.add(map);
        map = Maps.newHashMap();
        map.put(DQ_GZ_INDEX, 4);
        map.put(DQ_GZ_VALUE, "电气火灾设备损坏");
        mList.add(map);
        map = Maps.newHashMap();
        map.put(DQ_GZ_INDEX, 5);
        map.put(DQ_GZ_VALUE, "人为");
        mList.add(map);
        map = Maps.newHashMap();
        map.put(DQ_GZ_INDEX, 6);
        map.put(DQ_GZ_VALUE, "其他");
        mList.add(map);
        return mList;
    }





    /**
     * Same first three entries as getIsKeyData, but without the code-3 option; it uses the ISKEY2
     * constants, which resolve to the same "index" and "value" strings.
     */
    public static List<Map<String, Object>> getIsKeyData2() {
        List<Map<String, Object>> iskeyList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        map.put(ISKEY2_INDEX, -1);
        map.put(ISKEY2_VALUE, "请选择");
        iskeyList.add(map);
        map = Maps.newHashMap();
        map.put(ISKEY2_INDEX, 0);
        map.put(ISKEY2_VALUE, "重点单位");
        iskeyList.add(map);
        map = Maps.newHashMap();
        map.put(ISKEY2_INDEX,  1);
        map.put(ISKEY2_VALUE, "一般单位");
        iskeyList.add(map);
        return iskeyList;
    }

    /**
     * Placeholder -1 followed by codes 1 through 4, each code matching its list position.
     */
    public static List<Map<String, Object>> getClassify() {
        List<Map<String, Object>> iskeyList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        map.put(Classify_INDEX, -1);
        map.put(Classify_VALUE, "请选择");
        iskeyList.add(map);
        map = Maps.newHashMap();
        map.put(Classify_INDEX,   1);
        map.put(Classify_VALUE, "武警消防中队");
        iskeyList.add(map);
        map = Maps.newHashMap();
        map.put(Classify_INDEX, 2);
        map.put(Classify_VALUE, "街道专职消防队");
        iskeyList.add(map);
        map = Maps.newHashMap();
        map.put(Classify_INDEX,   3);
        map.put(Classify_VALUE, "社区小型消防站");
        iskeyList.add(map);
        map = Maps.newHashMap();
        map.put(Classify_INDEX, 4);
        map.put(Classify_VALUE, "武警消防大队");
        iskeyList.add(map);
        return iskeyList;
    }

    /**
     * Placeholder -1 followed by 0 and 1, so the stored code works as a boolean flag once the
     * placeholder is ruled out.
     */
    public static List<Map<String, Object>> getWhetherOrNot() {
        List<Map<String, Object>> isValidList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        map.put(WHETHER_OR_NOT_INDEX, -1);
        map.put(WHETHER_OR_NOT_VALUE, "请选择");
        isValidList.add(map);
        map = Maps.newHashMap();
        map.put(WHETHER_OR_NOT_INDEX, 0);
        map.put(WHETHER_OR_NOT_VALUE, "否");
        isValidList.add(map);
        map = Maps.newHashMap();
        map.put(WHETHER_OR_NOT_INDEX, 1);
        map.put(WHETHER_OR_NOT_VALUE, "是");
        isValidList.add(map);
        return isValidList;
    }
    /**
     * Has no placeholder: the first entry is a real choice with code 0, so a spinner showing this
     * list starts with a valid selection, and a stray -1 can never come from it.
     */
    public static List<Map<String, Object>> getHaveOrNot() {
        List<Map<String, Object>> isValidList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        Map<String, Object> map1 = Maps.newHashMap();
        map1.put(HAVE_OR_NOT_INDEX,  0);
        map1.put(HAVE_OR_NOT_VALUE, "无");
        isValidList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(HAVE_OR_NOT_INDEX,   1);
        map1.put(HAVE_OR_NOT_VALUE, "有");
        isValidList.add(map1);
        return isValidList;
    }

    /**
     * No placeholder here either; codes 1, 2 and 3, so position 0 already carries code 1 and a
     * code is always its position plus one.
     */
    public static List<Map<String, Object>> getPriBiz() {
        List<Map<String, Object>> isValidList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        Map<String, Object> map1 = Maps.newHashMap();
        map1.put(PRIBIZ_INDEX,  1);
        map1.put(PRIBIZ_VALUE, "生产原材料和成品不燃、难燃");
        isValidList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(PRIBIZ_INDEX,   2);
        map1.put(PRIBIZ_VALUE, "生产原材料和成品可燃固体");
        isValidList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(PRIBIZ_INDEX,  3);
        map1.put(PRIBIZ_VALUE, "生产原材料和成品为可燃物品");
        isValidList.add(map1);
        return isValidList;
    }

    /**
     * Reuses the CALERTLEVEL key constants, which are the same "index" and "value" strings, so the
     * result is keyed exactly like the other lists; placeholder -1, then codes 1 to 3.
     */
    public static List<Map<String, Object>> getHUseType() {
        List<Map<String, Object>> isValidList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        Map<String, Object> map1 = Maps.newHashMap();
        map1.put(CALERTLEVEL_INDEX, -1);
        map1.put(CALERTLEVEL_VALUE, "请选择");
        isValidList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(CALERTLEVEL_INDEX,  1);
        map1.put(CALERTLEVEL_VALUE, "市政");
        isValidList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(CALERTLEVEL_INDEX,  2);
        map1.put(CALERTLEVEL_VALUE, "工业区");
        isValidList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(CALERTLEVEL_INDEX,  3);
        map1.put(CALERTLEVEL_VALUE, "物业小区");
        isValidList.add(map1);
        return isValidList;
    }

    /**
     * No placeholder; codes 1 to 3 sit at positions 0 to 2, so a code is always its position plus
     * one.
     */
    public static List<Map<String, Object>> getAcceptance() {
        List<Map<String, Object>> isValidList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        Map<String, Object> map1 = Maps.newHashMap();
        map1.put(ACCEPTANCE_INDEX, 1);
        map1.put(ACCEPTANCE_VALUE, "有主体及装修备案");
        isValidList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(ACCEPTANCE_INDEX,   2);
        map1.put(ACCEPTANCE_VALUE, "有主体备案，无装修备案");
        isValidList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(ACCEPTANCE_INDEX,  3);
        map1.put(ACCEPTANCE_VALUE, "无备案");
        isValidList.add(map1);
        return isValidList;
    }





    /**
     * Turns a caller-supplied list of records into spinner options: the placeholder -1 comes
     * first, then one entry per input record, in order, whose index is the reformatted "OrgId" and
     * whose value is the reformatted "OrgName". For example, an input of two records yields three
     * options, and an empty input yields only the placeholder. A null list throws at list.size().
     */
    public static List<Map<String, Object>> getIndTypeIdData_1(List<Map<String, Object>> list) {
        List<Map<String, Object>> IndTypeIdList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        map.put(TYPEID_INDEX, -1);
        map.put(TYPEID_VALUE, "请选择");
        IndTypeIdList.add(map);
        for (int i=0; i < list.size(); i++) {
            // The ids pass through CheckUtil.reform, which returns a String, so every real
            // option's index is a String, while the placeholder's index is the Integer -1; any
            // comparison against the selected index has to handle both types.
            String indTypeId = CheckUtil.reform(list.get(i).get("OrgId"));
            String indTypeName = CheckUtil.reform(list.get(i).get("OrgName"));
            map = Maps.newHashMap();
            map.put(TYPEID_INDEX, indTypeId);
            map.put(TYPEID_VALUE, indTypeName);
            IndTypeIdList.add(map);
        }
        return IndTypeIdList;
    }

    /**
     * Placeholder -1, then code 0 and code 1.
     */
    public static List<Map<String, Object>> getIsValidData() {
        List<Map<String, Object>> isValidList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        map.put(ISVALIDE_INDEX, -1);
        map.put(ISVALIDE_VALUE, "请选择");
        isValidList.add(map);
        map = Maps.newHashMap();
        map.put(ISVALIDE_INDEX, 0);
        map.put(ISVALIDE_VALUE, "无效");
        isValidList.add(map);
        map = Maps.newHashMap();
        map.put(ISVALIDE_INDEX, 1);
        map.put(ISVALIDE_VALUE, "有效");
        isValidList.add(map);
        return isValidList;
    }


    /**
     * Code 1 is listed before code 0, so positions and codes differ: position 1 carries code 1,
     * but position 2 carries code 0.
     */
    public static List<Map<String, Object>> getIsRelatedData() {
        List<Map<String, Object>> isValidList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        map.put(IsRelated_INDEX, -1);
        map.put(IsRelated_VALUE, "请选择");
        isValidList.add(map);
        map = Maps.newHashMap();
        map.put(IsRelated_INDEX, 1);
        map.put(IsRelated_VALUE, "消火栓已关联水压表");
        isValidList.add(map);
        map = Maps.newHashMap();
        map.put(IsRelated_INDEX, 0);
        map.put(IsRelated_VALUE, "消火栓未关联水压表");
        isValidList.add(map);
        return isValidList;
    }

    /**
     * Offers only codes 2 and 3 after the placeholder; there is no code 1, so position 1 maps to
     * code 2 and position 2 to code 3.
     */
    public static List<Map<String, Object>> getCAlertLevelData() {
        List<Map<String, Object>> calertlevelList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        Map<String, Object> map1 = Maps.newHashMap();
        map1.put(CALERTLEVEL_INDEX, -1);
        map1.put(CALERTLEVEL_VALUE, "请选择");
        calertlevelList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(CALERTLEVEL_INDEX,  2);
        map1.put(CALERTLEVEL_VALUE, "橙色预警");
        calertlevelList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(CALERTLEVEL_INDEX,   3);
        map1.put(CALERTLEVEL_VALUE, "红色预警");
        calertlevelList.add(map1);
        return calertlevelList;
    }

    /**
     * Placeholder -1 followed by codes 1 to 3, each code matching its list position.
     */
    public static List<Map<String, Object>> getAlertLevelData() {
        List<Map<String, Object>> alertlevelList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        Map<String, Object> map1 = Maps.newHashMap();
        map1.put(ALERTLEVEL_INDEX, -1);
        map1.put(ALERTLEVEL_VALUE, "请选择");
        alertlevelList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(ALERTLEVEL_INDEX, 1);
        map1.put(ALERTLEVEL_VALUE, "正常");
        alertlevelList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(ALERTLEVEL_INDEX, 2);
        map1.put(ALERTLEVEL_VALUE, "一般");
        alertlevelList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(ALERTLEVEL_INDEX,  3);
        map1.put(ALERTLEVEL_VALUE, "严重");
        alertlevelList.add(map1);
        return alertlevelList;
    }
    /**
     * Placeholder -1, then codes 0 and 1, so position 1 carries code 0 and position 2 carries code
     * 1.
     */
    public static List<Map<String, Object>> getAssessStateData() {
        List<Map<String, Object>> assessStateList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        Map<String, Object> map1 = Maps.newHashMap();
        map1.put(ASSESS_STATE_INDEX, -1);
        map1.put(ASSESS_STATE_VALUE, "请选择");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(ASSESS_STATE_INDEX, 0);
        map1.put(ASSESS_STATE_VALUE, "已发送");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(ASSESS_STATE_INDEX, 1);
        map1.put(ASSESS_STATE_VALUE, "已备案");
        assessStateList.add(map1);
        return assessStateList;
    }
    /**
     * The real options carry the String codes "A", "B" and "C", while the placeholder keeps the
     * Integer -1, so the returned index is a String for a real choice and an Integer for the
     * placeholder.
     */
    public static List<Map<String, Object>> getAssessGradeData() {
        List<Map<String, Object>> stateList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        Map<String, Object> map1 = Maps.newHashMap();
        map1.put(ASSESS_GRADE_INDEX, -1);
        map1.put(ASSESS_GRADE_VALUE, "请选择");
        stateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(ASSESS_GRADE_INDEX,  "A");
        map1.put(ASSESS_GRADE_VALUE, "A级");
        stateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(ASSESS_GRADE_INDEX, "B");
        map1.put(ASSESS_GRADE_VALUE, "B级");
        stateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(ASSESS_GRADE_INDEX,  "C");
        map1.put(ASSESS_GRADE_VALUE, "C级");
        stateList.add(map1);
        return stateList;
    }
    /**
     * Placeholder -1, then codes 0, 1 and 2, each one less than its list position.
     */
    public static List<Map<String, Object>> getStateData() {
        List<Map<String, Object>> stateList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        Map<String, Object> map1 = Maps.newHashMap();
        map1.put(STATE_INDEX, -1);
        map1.put(STATE_VALUE, "请选择");
        stateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(STATE_INDEX, 0);
        map1.put(STATE_VALUE, "复核驳回");
        stateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(STATE_INDEX, 1);
        map1.put(STATE_VALUE, "复核确认");
        stateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(STATE_INDEX,  2);
        map1.put(STATE_VALUE, "等待复核");
        stateList.add(map1);
        return stateList;
    }
    /**
     * Placeholder -1, then codes 0 to 3, each one less than its list position; for example,
     * position 4 carries code 3.
     */
    public static List<Map<String, Object>> getFinalStateData() {
        List<Map<String, Object>> finalStateList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        Map<String, Object> map1 = Maps.newHashMap();
        map1.put(FINALSTATE_INDEX, -1);
        map1.put(FINALSTATE_VALUE, "请选择");
        finalStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(FINALSTATE_INDEX, 0);
        map1.put(FINALSTATE_VALUE, "整改驳回");
        finalStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(FINALSTATE_INDEX, 1);
        map1.put(FINALSTATE_VALUE, "确认备案");
        finalStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(FINALSTATE_INDEX, 2);
        map1.put(FINALSTATE_VALUE, "等待确认");
        finalStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(FINALSTATE_INDEX, 3);
        map1.put(FINALSTATE_VALUE, "整改备案");
        finalStateList.add(map1);
        return finalStateList;
    }

    /**
     * Placeholder -1, then codes 1 to 4, each code matching its list position.
     */
    public static List<Map<String, Object>> getWaterTypeData() {
        List<Map<String, Object>> finalStateList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        Map<String, Object> map1 = Maps.newHashMap();
        map1.put(WATERTYPE_INDEX, -1);
        map1.put(WATERTYPE_VALUE, "请选择");
        finalStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(WATERTYPE_INDEX, 1);
        map1.put(WATERTYPE_VALUE, "河流");
        finalStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(WATERTYPE_INDEX, 2);
        map1.put(WATERTYPE_VALUE, "湖泊");
        finalStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(WATERTYPE_INDEX, 3);
        map1.put(WATERTYPE_VALUE, "人工湖");
        finalStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(WATERTYPE_INDEX, 4);
        map1.put(WATERTYPE_VALUE, "消防水池");
        finalStateList.add(map1);
        return finalStateList;
    }

    /**
     * Uses the FINALSTATE3 constants, although the method name ends in 2; all of these resolve to
     * "index" and "value". Codes 1 to 4 follow the placeholder and match their positions, and they
     * differ from getFinalStateData, where the same labels carry other codes (for example, "确认备案"
     * is 3 here but 1 there).
     */
    public static List<Map<String, Object>> getFinalStateData2() {
        List<Map<String, Object>> finalStateList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        Map<String, Object> map1 = Maps.newHashMap();
        map1.put(FINALSTATE3_INDEX, -1);
        map1.put(FINALSTATE3_VALUE, "请选择");
        finalStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(FINALSTATE3_INDEX, 1);
        map1.put(FINALSTATE3_VALUE, "逾期未改");
        finalStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(FINALSTATE3_INDEX, 2);
        map1.put(FINALSTATE3_VALUE, "整改驳回");
        finalStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(FINALSTATE3_INDEX, 3);
        map1.put(FINALSTATE3_VALUE, "确认备案");
        finalStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(FINALSTATE3_INDEX, 4);
        map1.put(FINALSTATE3_VALUE, "等待确认");
        finalStateList.add(map1);
        return finalStateList;
    }
    /**
     * Uses the FINALSTATE2 constants; the placeholder -1 is followed by codes 0, 1 and 2, each one
     * less than its list position.
     */
    public static List<Map<String, Object>> getFinalStateData3() {
        List<Map<String, Object>> finalStateList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        Map<String, Object> map1 = Maps.newHashMap();
        map1.put(FINALSTATE2_INDEX, -1);
        map1.put(FINALSTATE2_VALUE, "请选择");
        finalStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(FINALSTATE2_INDEX, 0);
        map1.put(FINALSTATE2_VALUE,"驳回");
        finalStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(FINALSTATE2_INDEX, 1);
        map1.put(FINALSTATE2_VALUE, "确认");
        finalStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(FINALSTATE2_INDEX, 2);
        map1.put(FINALSTATE2_VALUE, "等待复核");
        finalStateList.add(map1);
        return finalStateList;
    }
    /**
     * Code 1 is listed before code 0, so position 1 carries code 1 and position 2 carries code 0.
     */
    public static List<Map<String, Object>> getFinalStateData4() {
        List<Map<String, Object>> finalStateList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        Map<String, Object> map1 = Maps.newHashMap();
        map1.put(FINALSTATE4_INDEX, -1);
        map1.put(FINALSTATE4_VALUE, "请选择");
        finalStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(FINALSTATE4_INDEX, 1);
        map1.put(FINALSTATE4_VALUE,"整改合格");
        finalStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(FINALSTATE4_INDEX, 0);
        map1.put(FINALSTATE4_VALUE, "整改不合格");
        finalStateList.add(map1);
        return finalStateList;
    }
    /**
     * 获取大、中、小、微型使用的public静态，指明哪几种map
     */
    public static final String PD = "pd";
    /**
     * The same strings serve two roles: they are the names read from TempFileUtil and the keys of
     * the map returned by getRegionMapList.
     */
    public static final String PF = "pf";
    public static final String AR = "ar";
    public static final String SB = "sb";
    public static final String BR = "br";

    /**
     * 从本地缓存中取出组织机构的M级List
     * @return 大、中、小、微对应的List
     */
    public static Map<String, List<Map<String, Object>>> getRegionMapList(Context context) {
        // Reads and converts all five cached strings on every call, even when a caller needs only
        // one of them, and builds a new map each time. What a key holds when its cache entry is
        // absent depends on what TempFileUtil.read and Converter.string2ListMap return.
        Map<String, List<Map<String, Object>>> regionMap = Maps.newHashMap();
        TempFileUtil tempFileUtil = new TempFileUtil(context);
        regionMap.put(BR, Converter.string2ListMap(tempFileUtil.read(BR)));
        regionMap.put(SB, Converter.string2ListMap(tempFileUtil.read(SB)));
        regionMap.put(PD, Converter.string2ListMap(tempFileUtil.read(PD)));
        regionMap.put(PF, Converter.string2ListMap(tempFileUtil.read(PF)));
        regionMap.put(AR, Converter.string2ListMap(tempFileUtil.read(AR)));
        return regionMap;
    }

    /**
     * 按当前用户的审核级别取出对应级别的区域List，并筛选出该用户管理的项
     */
    public static List<Map<String, Object>> getUserMap(Context context) {
        // Both values come from SharedPrefHelper, so the user must already be stored there. The
        // helper is constructed twice, once for each value.
        String mUserId = new SharedPrefHelper(context).getUserIDStr();
        int mAuditLevel = new SharedPrefHelper(context).getAuditLevelID();
        // Loads every cached region list through getRegionMapList; the switch below then keeps
        // only one of them.
        Map<String, List<Map<String, Object>>> regionDataMap = getRegionMapList(context);
        List<Map<String, Object>> mList = null;
        // Audit levels 1 and 2 both select AR, 3 selects PF, 4 PD, 5 SB and 6 BR; for example,
        // level 4 picks the PD list. For any other level, mList stays null and is passed on as is.
        switch (mAuditLevel){
            case 1: mList = regionDataMap.get(AR);
                break;
            case 2: mList = regionDataMap.get(AR);
                break;
            case 3: mList = regionDataMap.get(PF);
                break;
            case 4: mList = regionDataMap.get(PD);
                break;
            case 5: mList = regionDataMap.get(SB);
                break;
            case 6: mList = regionDataMap.get(BR);
                break;
        }
        // Hands the chosen list to Converter.listFilter with the column name "ManagerId" and the
        // user's id string, so the result depends on how that method matches the stored id.
        return  Converter.listFilter(mList, "ManagerId", mUserId);
    }

    /**
     * The displayed values are the letters A, B and C, but the codes are 0, 1 and 2;
     * getAssessGradeData, by contrast, uses the letters themselves as codes.
     */
    public static List<Map<String, Object>> getAssessmentLevelData() {
        List<Map<String, Object>> finalStateList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        Map<String, Object> map1 = Maps.newHashMap();
        map1.put(ASSESSMENT_LEVEL_INDEX, -1);
        map1.put(ASSESSMENT_LEVEL_VALUE, "请选择");
        finalStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(ASSESSMENT_LEVEL_INDEX, 0);
        map1.put(ASSESSMENT_LEVEL_VALUE, "A");
        finalStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(ASSESSMENT_LEVEL_INDEX, 1);
        map1.put(ASSESSMENT_LEVEL_VALUE, "B");
        finalStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(ASSESSMENT_LEVEL_INDEX, 2);
        map1.put(ASSESSMENT_LEVEL_VALUE, "C");
        finalStateList.add(map1);
        return finalStateList;
    }

    /**
     * The two real codes, 4 and 97, are far from contiguous, so the selection must be read from
     * the map; position 1 carries 4 and position 2 carries 97.
     */
    public static List<Map<String, Object>> getElectricalEquipmentData() {
        List<Map<String, Object>> finalStateList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        Map<String, Object> map1 = Maps.newHashMap();
        map1.put(ELECTRICAL_EQUIPMENT_TYPE_INDEX, -1);
        map1.put(ELECTRICAL_EQUIPMENT_TYPE_VALUE, "请选择");
        finalStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(ELECTRICAL_EQUIPMENT_TYPE_INDEX, 4);
        map1.put(ELECTRICAL_EQUIPMENT_TYPE_VALUE, "电气火灾监控器");
        finalStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(ELECTRICAL_EQUIPMENT_TYPE_INDEX, 97);
        map1.put(ELECTRICAL_EQUIPMENT_TYPE_VALUE, "电气火灾组合式监控探测器");
        finalStateList.add(map1);

        return finalStateList;
    }





    /**
     * Every index here is a String, the placeholder "-1" included, so this list's selection never
     * yields an Integer. The codes are not in sorted order: for example, "IST00502" comes after
     * "IST01104", and "IST00604" and "IST00702" also appear late, so the position in the list says
     * nothing about the code.
     */
    public static List<Map<String, Object>> getIndustryTypeData() {
        List<Map<String, Object>> assessStateList = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        Map<String, Object> map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "-1");
        map1.put(INDUSTRY_TYPE_VALUE, "请选择");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST00101");
        map1.put(INDUSTRY_TYPE_VALUE, "医院");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST00102");
        map1.put(INDUSTRY_TYPE_VALUE, "社康");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST00103");
        map1.put(INDUSTRY_TYPE_VALUE, "诊所");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST00301");
        map1.put(INDUSTRY_TYPE_VALUE, "再生资源");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST00302");
        map1.put(INDUSTRY_TYPE_VALUE, "废品回收");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST00401");
        map1.put(INDUSTRY_TYPE_VALUE, "学校");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST00402");
        map1.put(INDUSTRY_TYPE_VALUE, "幼儿园");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST00403");
        map1.put(INDUSTRY_TYPE_VALUE, "培训机构");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST00501");
        map1.put(INDUSTRY_TYPE_VALUE, "非市政在建工地");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST00601");
        map1.put(INDUSTRY_TYPE_VALUE, "煤气站");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST00602");
        map1.put(INDUSTRY_TYPE_VALUE, "加油站");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST00603");
        map1.put(INDUSTRY_TYPE_VALUE, "管道石油气公司");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST00701");
        map1.put(INDUSTRY_TYPE_VALUE, "小区物业公司");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST00801");
        map1.put(INDUSTRY_TYPE_VALUE, "酒店");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST00802");
        map1.put(INDUSTRY_TYPE_VALUE, "娱乐场所");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST00803");
        map1.put(INDUSTRY_TYPE_VALUE, "网吧");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST00804");
        map1.put(INDUSTRY_TYPE_VALUE, "文化场所");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST00901");
        map1.put(INDUSTRY_TYPE_VALUE, "供水公司");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST00902");
        map1.put(INDUSTRY_TYPE_VALUE, "消防管网及供水");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST01003");
        map1.put(INDUSTRY_TYPE_VALUE, "公共及公园管理");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST01104");
        map1.put(INDUSTRY_TYPE_VALUE, "森林消防");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST00502");
        map1.put(INDUSTRY_TYPE_VALUE, "市政在建工地");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST01201");
        map1.put(INDUSTRY_TYPE_VALUE, "公交公司车站");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST00604");
        map1.put(INDUSTRY_TYPE_VALUE, "公交加油站");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST01301");
        map1.put(INDUSTRY_TYPE_VALUE, "工矿企业");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST01401");
        map1.put(INDUSTRY_TYPE_VALUE, "物流企业");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST01501");
        map1.put(INDUSTRY_TYPE_VALUE, "商贸公司");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST00702");
        map1.put(INDUSTRY_TYPE_VALUE, "商贸物业公司");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST01601");
        map1.put(INDUSTRY_TYPE_VALUE, "消防供电公司");
        assessStateList.add(map1);
        map1 = Maps.newHashMap();
        map1.put(INDUSTRY_TYPE_INDEX, "IST01602");
        map1.put(INDUSTRY_TYPE_VALUE, "供电维保公司");
        assessStateList.add(map1);

        // Returns 31 entries: the placeholder followed by 30 industry types.
        return assessStateList;
    }



}
