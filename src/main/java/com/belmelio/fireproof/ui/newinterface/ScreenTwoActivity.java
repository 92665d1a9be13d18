/*
 * Builds a filter screen whose choices go back to the calling activity as a string map under the
 * SearchResult extra. Intent extras decide which parts appear: start and end date pickers, a
 * cascade of five organisation spinners, building and drawing spinners, and extra rows described
 * by the "response" list. Choosing an organisation sends a cmd 152 request that fills the next
 * spinner down, and choosing a building sends cmd 181 to fill the drawing spinner. Every input row
 * is kept in mViewHolder, and the commit button walks that list, adds the organisation, level,
 * user name, building and drawing ids (falling back to preferences or blanks), then finishes with
 * RESULT_OK.
 */
package com.belmelio.fireproof.ui.newinterface;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.LinkedSpinnerAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.ui.company.FirmActivity;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 筛选二
 */
public class ScreenTwoActivity extends RootActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Keys of each mViewHolder entry: VIEW_INDEX maps to the row's label, VIEW_CONTENT to the
     * input view whose tag supplies the result key; tijiao reads only VIEW_CONTENT.
     */
    private static final String VIEW_INDEX = "IndexView";
    private static final String VIEW_CONTENT = "ContentView";
    /**
     * 转接标识
     */
    private static final String SEPARATOR = "##";

    /**
     * 开始时间
     */
    public static final String RETURN_TAG_BEGIN_SDATE = "startdate";

    /**
     * 结束时间
     */
    public static final String RETURN_TAG_BEGIN_EDATE = "enddate";

    /**
     * Start-day modes for doSelectDate: LEFT opens the picker on the first day of the current
     * month, RIGHT on today's day.
     */
    private static final int LEFT = 0x01;
    private static final int RIGHT = 0x02;

    private LinearLayout mLlyScreen;
    private LinearLayout mLlytContainer;
    private LinearLayout mLlytTime;
    private LinearLayout mLlytTime_two;
    private LinearLayout lll_building_screen;
    private TextView tvv_time;
    private TextView tvv_time_two;
    private TextView tvDate;
    private TextView tvDate_two;
    /**
     * Row containers keyed 0 to 4 in the order br, sb, pd, pf, ar; initView hides the lowest keys
     * to drop levels above the user's own.
     */
    private SparseArray<LinearLayout> lLayouts;
    /**
     * Filled in reverse order (index 0 is ar, index 4 is br), so index i lists organisations of
     * audit level i + 1; getOrgIds, initView and onItemSelected all depend on that mapping.
     */
    private List<Spinner> spinners;
    private Spinner spp_comAdd_building;
    private Spinner spp_comAdd_floor;
    private Button btnCommit;

    /**
     * Row descriptions from the "response" extra; each map carries ItemLayoutId, IndexString and
     * ItemData, and optionally InputType, ShownKey, ReturnKey and ReturnTag.
     */
    private List<Map<String, Object>> mList;
    private List<Map<String, Object>> indexList;
    private List<Map<String, Object>> buildingList;
    /**
     * 等级
     */
    private int auditLevel;

    /**
     * 当前所选条目的机构id
     */
    private String mOrgId;

    /**
     * 账号名称
     */
    private String userName;

    /**
     * 建筑物id
     */
    private String buildingId;

    /**
     * 图纸id
     */
    private String drawingId;
    /**
     * One entry per input row, date views first, then inflated rows in mList order; tijiao reads
     * them in this order, so later rows win on duplicate keys.
     */
    private List<Map<String, View>> mViewHolder;
    /**
     * Holds only the adapter most recently set by adapterData; earlier adapters stay attached to
     * their spinners.
     */
    private LinkedSpinnerAdapter mRegionAdapters;

    /**
     * 当前所选条目的机构级别
     */
    private String mAuditLevel;
    /**
     * Caller class from the "from" extra: FirmActivity changes the title, and
     * GriddingFragmentActivity hides the ar row in initView.
     */
    private Class<?> mClass;
    /**
     * Read in receiveData; all default to false except shownRegion, which defaults to true.
     */
    private boolean shownDuration;
    private boolean shownEndDate;
    private boolean shownRegion;
    private boolean shownBuilding;

    /**
     * The hook methods read fields set by one another: findView needs the containers from initData
     * and the flags from receiveData, and addListener and initView need the views found by
     * findView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_screen_two);
    }

    @Override
    protected void initData() {
        // Containers here are empty until findView fills them; auditLevel is read once and drives
        // both row hiding and the first request.
        spinners = Lists.newArrayList();
        lLayouts = new SparseArray<LinearLayout>();
        auditLevel = mPrefHelper.getAuditLevelID();
        mViewHolder = Lists.newArrayList();
    }

    @Override
    protected boolean receiveData() {
        // Unchecked cast of the serialized list; the caller must supply it, because inflateItems
        // iterates it without a null check.
        mList = (ArrayList<Map<String, Object>>) getIntent().getSerializableExtra("response");
        logger.i(mList);
        mClass = (Class<?>) getIntent().getSerializableExtra("from");
        shownDuration = getIntent().getBooleanExtra("ShownDuration", false);
        shownEndDate = getIntent().getBooleanExtra("ShownEndDate", false);
        shownRegion = getIntent().getBooleanExtra("ShownRegion", true);
        shownBuilding = getIntent().getBooleanExtra("ShownBuilding", false);

        // Callers coming from FirmActivity get an edit title; every other or missing caller gets
        // the filter title.
        if (mClass != null) {
            if (FirmActivity.class == mClass) {
                // 显示修改数据字样
                mActionBar.setTitle("修改数据");
            } else {
                mActionBar.setTitle("筛选数据");
            }
        } else {
            mActionBar.setTitle("筛选数据");
        }
        return true;
    }

    @Override
    protected void findView() {
        mLlyScreen = (LinearLayout) findViewById(R.id.lll_area_screen);
        mLlytContainer = (LinearLayout) findViewById(R.id.lll_select_container);
        mLlytTime = (LinearLayout) findViewById(R.id.lll_time);
        mLlytTime_two = (LinearLayout) findViewById(R.id.lll_time_two);
        lll_building_screen = (LinearLayout) findViewById(R.id.lll_building_screen);
        tvv_time = (TextView) findViewById(R.id.tvv_time);
        tvv_time_two = (TextView) findViewById(R.id.tvv_time_two);
        tvDate = (TextView) findViewById(R.id.tvv_select_date);
        tvDate_two = (TextView) findViewById(R.id.tvv_select_date_two);
        // Keys follow the on-screen top-down order br, sb, pd, pf, ar, which is the reverse of the
        // spinners list below.
        lLayouts.append(0, (LinearLayout) findViewById(R.id.lll_comAdd_br));
        lLayouts.append(1, (LinearLayout) findViewById(R.id.lll_comAdd_sb));
        lLayouts.append(2, (LinearLayout) findViewById(R.id.lll_comAdd_pd));
        lLayouts.append(3, (LinearLayout) findViewById(R.id.lll_comAdd_pf));
        lLayouts.append(4, (LinearLayout) findViewById(R.id.lll_comAdd_ar));

        // Reverse order makes spinners.get(level - 1) the spinner listing organisations of that
        // level.
        spinners.add((Spinner) findViewById(R.id.spp_comAdd_ar));
        spinners.add((Spinner) findViewById(R.id.spp_comAdd_pf));
        spinners.add((Spinner) findViewById(R.id.spp_comAdd_pd));
        spinners.add((Spinner) findViewById(R.id.spp_comAdd_sb));
        spinners.add((Spinner) findViewById(R.id.spp_comAdd_br));
        spp_comAdd_building = (Spinner) findViewById(R.id.spp_comAdd_building);
        spp_comAdd_floor = (Spinner) findViewById(R.id.spp_comAdd_floor);
        btnCommit = (Button) findViewById(R.id.btn_dialog_commit);
        // Date views join mViewHolder before inflateItems runs, with only a VIEW_CONTENT entry;
        // their tags become the startdate and enddate result keys.
        if (shownDuration) {
            mLlytTime.setVisibility(View.VISIBLE);
            tvDate.setTag(RETURN_TAG_BEGIN_SDATE);
            Map<String, View> leftMap = Maps.newHashMap();
            leftMap.put(VIEW_CONTENT, tvDate);
            mViewHolder.add(leftMap);
        }

        // Independent of shownDuration; when both are shown the labels are renamed to start and
        // end time so the pair reads as a range.
        if (shownEndDate) {
            mLlytTime_two.setVisibility(View.VISIBLE);
            tvv_time.setText("起始时间");
            tvv_time_two.setText("结束时间");
            tvDate_two.setTag(RETURN_TAG_BEGIN_EDATE);
            Map<String, View> leftMap = Maps.newHashMap();
            leftMap.put(VIEW_CONTENT, tvDate_two);
            mViewHolder.add(leftMap);
        }

        // A hidden region screen still keeps its spinners, so getOrgIds can read them at commit,
        // but they only hold data once a request has filled them.
        if (!shownRegion) {
            mLlyScreen.setVisibility(View.GONE);
        }
        // Runs after the date entries are added, which fixes their position at the front of
        // mViewHolder.
        inflateItems();
    }

    @Override
    protected void addListener() {
        tvDate.setOnClickListener(this);
        tvDate_two.setOnClickListener(this);
        btnCommit.setOnClickListener(this);

        // One listener serves every spinner; onItemSelected tells them apart by view id.
        spp_comAdd_building.setOnItemSelectedListener(this);
        spp_comAdd_floor.setOnItemSelectedListener(this);
        for (int i = 0; i < spinners.size(); i++) {
            spinners.get(i).setOnItemSelectedListener(this);
        }
    }

    @Override
    protected void initView() {
        // Key 4 is the ar row, the lowest organisation level.
        if (mClass == GriddingFragmentActivity.class) {
            lLayouts.get(4).setVisibility(View.GONE);
        } else {
            lLayouts.get(4).setVisibility(View.VISIBLE);
        }
        // Levels 2 to 5 hide every row above the user's level; for example level 4 hides br and
        // sb, leaving pd, pf and ar.
        switch (auditLevel) {
            case 1:
                // Level 1 has no organisation cascade at all; only the building row may appear.
                mLlyScreen.setVisibility(View.GONE);
                if (shownBuilding) {
                    lll_building_screen.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                lLayouts.get(0).setVisibility(View.GONE);
                lLayouts.get(1).setVisibility(View.GONE);
                lLayouts.get(2).setVisibility(View.GONE);
                lLayouts.get(3).setVisibility(View.GONE);
                break;
            case 3:
                lLayouts.get(0).setVisibility(View.GONE);
                lLayouts.get(1).setVisibility(View.GONE);
                lLayouts.get(2).setVisibility(View.GONE);
                break;
            case 4:
                lLayouts.get(0).setVisibility(View.GONE);
                lLayouts.get(1).setVisibility(View.GONE);
                break;
            case 5:
                lLayouts.get(0).setVisibility(View.GONE);
                break;
            default:
                break;
        }
        if (auditLevel > 1) {
            // Loads the children of the user's own organisation one level down; for auditLevel 4
            // this sends AuditLevel 4, SubAuditLevel 3 into spinners.get(2), the pd spinner.
            GainRequest(mPrefHelper.getOrgIDStr(), this.auditLevel, this.auditLevel - 1, spinners.get(this.auditLevel - 2));
        } else if (auditLevel == 1) {
            // At level 1 the user's own organisation is the selection, and it is also the key for
            // the building list.
            mOrgId = mPrefHelper.getOrgIDStr();
            if (shownBuilding) {
                GainRequest(mPrefHelper.getOrgIDStr(), "", spp_comAdd_building);
            }
        }
    }

    /**
     * 机构或者建筑物（建筑物图纸）的类表
     *
     * @param orgId            机构id
     * @param buildingOrDrawId 建筑物或者建筑物图纸id
     */
    private void GainRequest(String orgId, String buildingOrDrawId, final Spinner spin) {
        // Sends cmd 181, which returns buildings for an organisation or drawings for a building,
        // and binds the result to the given spinner.
        this.showLoading();
        JSONObject obj = new JSONObject();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        try {
            obj_header.put("cmd", 181);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12");
            // 只传非空的参数
            if (!CheckUtil.isBlank(orgId)) {
                // 查询建筑物
                obj_body.put("orgId", orgId);
            }
            // Only non-blank ids go in the body, so the body itself tells the server which list is
            // wanted.
            if (!CheckUtil.isBlank(buildingOrDrawId)) {
                obj_body.put("buildingId", buildingOrDrawId);
            }
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A "-1" id comes from the placeholder row, so no request is sent and the target spinner
        // keeps its current list; orgId and buildingOrDrawId must not be null here.
        if (orgId.equals("-1") || buildingOrDrawId.equals("-1")) {
            dismissProgressDialog();
        } else {
            logger.i("cmd=181请求");
            mRequestResponse.verify(3, obj, 181, new RequestResponse.OnResultListener_two() {

                @Override
                public void resultHandle(int type, Map<String, Object> mBody,
                                         Map<String, Object> header) {
                    dismissProgressDialog();
                    int totalCount;

                    // Only 5001 binds data; any other result code just shows the no-data toast.
                    switch (type) {
                        case 5001:
                            List<Map<String, Object>> mListData = Converter.string2ListMap(CheckUtil
                                    .reform(mBody.get("list")));
                            totalCount = mListData.size();
                            // An empty list leaves the target spinner unchanged.
                            if (totalCount != 0) {
                                /** 将数据加载进视图 */
                                buildingList = new ArrayList<Map<String, Object>>();
                                Map<String, Object> map = new HashMap<String, Object>();
                                // The callers here pass exactly one of the two ids non-blank, so
                                // one branch runs; each list starts with a placeholder row whose
                                // id is "-1".
                                if (!CheckUtil.isBlank(orgId)) {
                                    map.put("buildingName", "请选择");
                                    map.put("buildingId", "-1");
                                    buildingList.add(map);
                                    for (int i = 0; i < mListData.size(); i++) {
                                        buildingList.add(mListData.get(i));
                                    }
                                    adapterData(buildingList, spin, "buildingName");
                                }
                                if (!CheckUtil.isBlank(buildingOrDrawId)) {
                                    map.put("drawingName", "请选择");
                                    map.put("drawingId", "-1");
                                    buildingList.add(map);
                                    for (int i = 0; i < mListData.size(); i++) {
                                        buildingList.add(mListData.get(i));
                                    }
                                    adapterData(buildingList, spin, "drawingName");
                                }
                            }
                            break;
                        default:
                            mDialogHelper.toastStr("暂无数据");
                            break;
                    }
                }

            });
        }

    }

    /**
     * 所属地区、上级机构、企业机构
     */
    private void GainRequest(String OrgId, int AuditLevel, int SubAuditLevel, final Spinner spin) {
        // Sends cmd 152, listing organisations of SubAuditLevel under OrgId at AuditLevel, and
        // binds them to the given spinner.
        this.showLoading();
        JSONObject obj = new JSONObject();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();

        try {
            obj_header.put("cmd", 152);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12");

            // Unlike cmd 181, all three body fields are always sent.
            obj_body.put("OrgId", OrgId);
            obj_body.put("AuditLevel", AuditLevel);
            obj_body.put("SubAuditLevel", SubAuditLevel);

            obj.put("Header", obj_header);
            obj.put("Body", obj_body);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placeholder selections carry "-1", so picking the placeholder loads nothing further
        // down.
        if (OrgId.equals("-1")) {
            dismissProgressDialog();
        } else {
            logger.i("cmd=152请求");
            mRequestResponse.verify(3, obj, 152, new RequestResponse.OnResultListener_two() {

                @Override
                public void resultHandle(int type, Map<String, Object> mBody,
                                         Map<String, Object> header) {
                    dismissProgressDialog();
                    int totalCount;

                    switch (type) {
                        case 5001:
                            List<Map<String, Object>> mListData = Converter.string2ListMap(CheckUtil
                                    .reform(mBody.get("list")));
                            totalCount = mListData.size();
                            // For three returned organisations the spinner gets four rows, with
                            // the "-1" placeholder at position 0 shown by OrgName.
                            if (totalCount != 0) {
                                /** 将数据加载进视图 */
                                indexList = new ArrayList<Map<String, Object>>();
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("OrgName", "请选择");
                                map.put("OrgId", "-1");
                                indexList.add(map);
                                for (int i = 0; i < mListData.size(); i++) {
                                    indexList.add(mListData.get(i));
                                }

                                adapterData(indexList, spin, "OrgName");
                            }
                            break;
                        // Result codes not listed here only dismiss the loading dialog.
                        case 5000:
                            mDialogHelper.toastStr("暂无数据");
                            break;
                        case 5002:
                            mDialogHelper.toastStr("暂无数据");
                            break;
                        case 1000:
                            mDialogHelper.toastStr("网络连接失败");
                            break;
                        case 9000:
                            mDialogHelper.toastStr("请稍后重试");
                            break;
                    }
                }

            });
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each organisation selection loads the next level down, and all but br also disable the
        // spinner one level up (br to sb to pd to pf to ar).
        switch (parent.getId()) {
            case R.id.spp_comAdd_br:
                // Both id and name are recorded, so the latest selection at any level overwrites
                // earlier ones until getOrgIds recomputes them at commit.
                mOrgId = ((Map<String, Object>) parent.getItemAtPosition(position)).get("OrgId").toString();
                userName = ((Map<String, Object>) parent.getItemAtPosition(position)).get("OrgName").toString();
                // A br selection asks for level-4 children of that organisation and fills
                // spinners.get(3), the sb spinner.
                GainRequest(mOrgId, 5, 4, spinners.get(3));
                break;
            case R.id.spp_comAdd_sb:
                mOrgId = ((Map<String, Object>) parent.getItemAtPosition(position)).get("OrgId").toString();
                userName = ((Map<String, Object>) parent.getItemAtPosition(position)).get("OrgName").toString();
                GainRequest(mOrgId, 4, 3, spinners.get(2));
                spinners.get(4).setEnabled(false);
                break;
            case R.id.spp_comAdd_pd:
                mOrgId = ((Map<String, Object>) parent.getItemAtPosition(position)).get("OrgId").toString();
                userName = ((Map<String, Object>) parent.getItemAtPosition(position)).get("OrgName").toString();
                GainRequest(mOrgId, 3, 2, spinners.get(1));
                spinners.get(3).setEnabled(false);
                break;
            case R.id.spp_comAdd_pf:
                mOrgId = ((Map<String, Object>) parent.getItemAtPosition(position)).get("OrgId").toString();
                userName = ((Map<String, Object>) parent.getItemAtPosition(position)).get("OrgName").toString();
                GainRequest(mOrgId, 2, 1, spinners.get(0));
                spinners.get(2).setEnabled(false);
                break;
            // ar is the lowest level, so it loads no further organisations; it only reveals and
            // fills the building list when shownBuilding is set.
            case R.id.spp_comAdd_ar:
                mOrgId = ((Map<String, Object>) parent.getItemAtPosition(position)).get("OrgId").toString();
                userName = ((Map<String, Object>) parent.getItemAtPosition(position)).get("OrgName").toString();
                spinners.get(1).setEnabled(false);
                if (shownBuilding) {
                    lll_building_screen.setVisibility(View.VISIBLE);
                    GainRequest(mOrgId, "", spp_comAdd_building);
                }
                break;
            case R.id.spp_comAdd_building:// 选择建筑物
                // An empty orgId with a building id makes GainRequest fetch that building's
                // drawings into the floor spinner.
                buildingId = (((Map<String, Object>) parent.getItemAtPosition(position)).get("buildingId")).toString();
                GainRequest("", buildingId, spp_comAdd_floor);
                break;
            case R.id.spp_comAdd_floor:// 图纸
                // Only recorded here; tijiao turns a "-1" placeholder into an empty string.
                drawingId = ((((Map<String, Object>) parent.getItemAtPosition(position))).get("drawingId")).toString();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * @param data 数据
     * @param spin 哪个spinner 适配器
     */
    private void adapterData(List<Map<String, Object>> data, Spinner spin, String shownKey) {
        // Each call builds a new adapter that shows shownKey from every map in data.
        mRegionAdapters = new LinkedSpinnerAdapter(this, data, shownKey);
        spin.setAdapter(mRegionAdapters);
    }

    /**
     * 根据条件填充条目信息，条目包括：关键字、第一非末级政府机构、第二非末机构、末级机构
     */
    private void inflateItems() {
        logger.d();
        // Each row becomes one inflated view added to mLlytContainer and one mViewHolder entry.
        for (Map<String, Object> map : mList) {
            int layoutIndex = Converter.object2Integer(map.get("ItemLayoutId"));
            String indexStr = CheckUtil.reform(map.get("IndexString"));
            // The default 1 equals InputType.TYPE_CLASS_TEXT; a value that fails to parse is
            // printed and leaves the default in place.
            int inputType = 1;
            try {
                if (map.containsKey("InputType")) {
                    inputType = Integer.parseInt(String.valueOf(map.get("InputType")));
                } else {
                    inputType = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //ItemData(样例数据)的类型(String[]、ArrayList<Map<String,Object>>)需与布局xml的一致
            // 例如：编辑框只填充数据；spinner则需填充到ItemData里面
            Object data = map.get("ItemData");

            String ShownKey = null;
            String returnKey = null;
            // ReturnKey is read only when ShownKey exists; otherwise both stay null and a spinner
            // row's tag would begin with "null".
            if (map.containsKey("ShownKey")) {
                ShownKey = CheckUtil.reform(map.get("ShownKey"));
                returnKey = CheckUtil.reform(map.get("ReturnKey"));
            }
            String returnTag = CheckUtil.reform(map.get("ReturnTag"));
            // Inflating with attachToRoot false and then adding keeps the container's layout
            // params; an unknown index throws before anything is added.
            View v = mInflater.inflate(getLayoutIdByIndex(layoutIndex), mLlytContainer,
                    false);
            mLlytContainer.addView(v);
            holdViews(layoutIndex, v, indexStr, data, ShownKey, returnKey, returnTag, inputType);
        }
    }

    /**
     * 根据index获取对应的layout id值
     *
     * @param layoutIndex
     * @return
     */
    private int getLayoutIdByIndex(int layoutIndex) {
        logger.d();
        int id = 0;
        // Index 0 is an edit row and 1 a spinner row; any other ItemLayoutId aborts with
        // IllegalArgumentException.
        switch (layoutIndex) {
            case 0:
                id = R.layout.item_search_1;
                break;
            case 1:
                id = R.layout.item_search_2;
                break;
            default:
                throw new IllegalArgumentException("不存在与该index（" + layoutIndex + "）对应的布局");
        }
        return id;
    }

    /**
     * 关联该条目下的两个view（一个TextView,一个编辑框或者Spinner）
     *
     * @param layoutIndex
     * @param v
     */
    private void holdViews(int layoutIndex, View v, String indexStr, Object data, String ShownKey, String returnKey
            , String returnTag, int inputType) {
        logger.d();
        Map<String, View> map = Maps.newHashMap();
        switch (layoutIndex) {
            case 0:
                map.put(VIEW_INDEX, v.findViewById(R.id.tv_searchItem1_index));
                // For edit rows ItemData is only used as hint text, and ReturnTag becomes the
                // result key in tijiao.
                map.put(VIEW_CONTENT, v.findViewById(R.id.et_searchItem1_content));
                ((EditText) map.get(VIEW_CONTENT)).setHint(CheckUtil.reform(data));
                //设置returnTag
                ((EditText) map.get(VIEW_CONTENT)).setTag(returnTag);
                ((EditText) map.get(VIEW_CONTENT)).setInputType(inputType);
                logger.i(inputType);
                break;
            case 1:
                map.put(VIEW_INDEX, v.findViewById(R.id.tv_searchItem2_index));
                // For spinner rows ItemData must be a List of maps, or the cast fails.
                map.put(VIEW_CONTENT, v.findViewById(R.id.sp_searchItem2_content));
                ((Spinner) map.get(VIEW_CONTENT)).setAdapter(new LinkedSpinnerAdapter(mContext, (List<Map<String,
                                Object>>) data,
                        ShownKey));
                //能够清楚得知道所选择的条目的要返回返回的key，此处才定义这个
                //tag的组成：returnKey（获取选择项对应的值）+##+returnTag+##+ShownKey
                ((Spinner) map.get(VIEW_CONTENT)).setTag(new String(returnKey + SEPARATOR + returnTag + SEPARATOR +
                        ShownKey));
                // The tag packs returnKey##returnTag##ShownKey, which tijiao splits back into
                // three parts.
                break;
            default:
                throw new IllegalArgumentException("没有index(" + layoutIndex + ")对应的布局文件");
        }
        ((TextView) map.get(VIEW_INDEX)).setText(indexStr);
        // The VIEW_INDEX label is only displayed; nothing reads it back.
        mViewHolder.add(map);
    }

    @Override
    public void onClick(View v) {
        // Both date fields open the picker with LEFT, so each starts on the first day of the
        // current month.
        switch (v.getId()) {
            case R.id.tvv_select_date:
                doSelectDate(tvDate, LEFT);
                break;
            case R.id.tvv_select_date_two:
                doSelectDate(tvDate_two, LEFT);
                break;
            case R.id.btn_dialog_commit:
                tijiao();
                break;
            default:
                break;
        }
    }

    /**
     * 逻辑主体：关联布局view,判断普通编辑框和spinner。 若普通编辑框中的数据不为空，将编辑框对应的View中的Tag与数据值取出，存入parmasMap（需将所要存入的Tag传入，用于判断是普通编辑框还是spinner，普通编辑框的包可以是old_pw，也可以是new_pw）；若是spinner，将其对应的map取出，判断对应map是否为空且包含所要的pair值，若是，则将value取出。
     */
    private void tijiao() {
        // Re-reads the organisation id, level and name from the current spinner selections before
        // collecting; an exception is printed and the earlier values are kept.
        try {
            getOrgIds();
            getUserName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String startdate;
        String enddate;
        Map<String, String> paramMap = Maps.newHashMap();
        // Each row adds at most its own keys, and putAll lets later rows replace earlier values
        // with the same key, including the single ShownKey entry.
        for (Map<String, View> map : mViewHolder) {
            View v = map.get(VIEW_CONTENT);
            Map<String, String> _map = Maps.newHashMap();
            // EditText is tested before TextView because EditText is a TextView subclass; plain
            // TextViews here are the date fields.
            if (v instanceof EditText) {
                String value = ((EditText) v).getText().toString();
                if (!CheckUtil.isBlank(value)) {
                    //tag用作key
                    _map.put(CheckUtil.reform(v.getTag()), value);
                }
            } else if (v instanceof TextView) {
                String value = ((TextView) v).getText().toString();
                if (!CheckUtil.isBlank(value)) {
                    //tag用作key
                    _map.put(CheckUtil.reform(v.getTag()), value);
                }
            } else if (v instanceof Spinner) {
                Spinner sp = (Spinner) v;
                Map<String, Object> itemMap = (Map<String, Object>) sp.getSelectedItem();
                // A tag "id##typeId##name" puts the selected item's "id" under "typeId" and its
                // "name" under "ShownKey".
                String[] tagStrings = CheckUtil.reform(sp.getTag()).split(SEPARATOR);
                String returnKey = tagStrings[0];
                String returnTag = tagStrings[1];
                String showTag = tagStrings[2];

                if (itemMap != null) {
                    // The placeholder row returns "-1" and is left out, but its display text is
                    // still stored under ShownKey.
                    if (!CheckUtil.reform(itemMap.get(returnKey)).equals("-1")) {
                        _map.put(returnTag, CheckUtil.reform(itemMap.get(returnKey)));
                    }
                    //用于显示的条目
                    _map.put("ShownKey", CheckUtil.reform(itemMap.get(showTag)));
                }
            }
            paramMap.putAll(_map);
        }
        // The range is checked only when both dates were picked; unless compare_date returns -1
        // the screen stays open after a toast.
        if (paramMap.containsKey("startdate") && paramMap.containsKey("enddate")) {
            startdate = paramMap.get("startdate").toString();
            enddate = paramMap.get("enddate").toString();
            if (DateUtil.compare_date(startdate, enddate) != -1) {
                mDialogHelper.toastStr("起始时间在结束时间之前");
                return;
            }
        }
        // 为空时使用默认值
        if (CheckUtil.isEmptyForJson(mOrgId) || mOrgId.equals("-1")) {
            mOrgId = mPrefHelper.getOrgIDStr();
        }
        if (CheckUtil.isEmptyForJson(mAuditLevel)) {
            mAuditLevel = mPrefHelper.getAuditLevelStr();
        }
        if (CheckUtil.isEmptyForJson(userName) || userName.equals("请选择")) {
            userName = mPrefHelper.getUserName();
        }
        // Placeholder or missing building and drawing ids go out as empty strings.
        if (CheckUtil.isEmptyForJson(buildingId) || buildingId.equals("-1")) {
            buildingId = "";
        }
        if (CheckUtil.isEmptyForJson(drawingId) || drawingId.equals("-1")) {
            drawingId = "";
        }
        // Written last, so these five keys override any row that used the same key.
        paramMap.put("OrgId", mOrgId);
        paramMap.put("AuditLevel", mAuditLevel);
        paramMap.put("UserName", userName);
        paramMap.put("buildingId", buildingId);
        paramMap.put("drawingId", drawingId);
        Intent intent = new Intent();
        logger.i("paramMap = " + Converter.mapStr2String(paramMap));
        // Maps.newHashMap yields a HashMap, so the cast holds and the map travels as a
        // Serializable extra.
        intent.putExtra("SearchResult", (HashMap<String, String>) paramMap);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * @param direction 初始日期：LEFT为当月第一天，RIGHT为今天
     */
    private void doSelectDate(final TextView tv, int direction) {
        logger.d();
        // The picker opens on the current year and month; only the day depends on direction.
        Calendar c = Calendar.getInstance();
        int changed;
        switch (direction) {
            case LEFT:
                // The smallest day of a month is 1.
                changed = c.getActualMinimum(Calendar.DAY_OF_MONTH);
                break;
            case RIGHT:
                changed = c.get(Calendar.DAY_OF_MONTH);
                break;
            default:
                changed = c.getActualMinimum(Calendar.DAY_OF_MONTH);
                break;
        }
        // 新建时间选择的对话框并传入初始值
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker dp, int year, int month, int day_month) {

                tv.setText(getDateStr(year, month, day_month));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), changed);
        // Requires mContext to be this activity, or the cast throws.
        datePickerDialog.setOwnerActivity((ScreenTwoActivity) mContext);

        datePickerDialog.show();
    }

    /**
     * 第一非末级政府机构、第二非末机构、末级机构
     *
     * @throws Exception
     */
    private void getOrgIds() throws Exception {
        logger.d();
        // The loop runs from br (index 4) down to ar (index 0), so the lowest level with a real
        // selection wins; choosing an organisation in br and pf with ar on the placeholder yields
        // pf's id and level "2".
        for (int i = spinners.size() - 1; i >= 0; i--) {
            Map<String, Object> itemMap = (Map<String, Object>) spinners.get(i).getSelectedItem();
            String key = "OrgId";
            switch (i) {
                case 0:
                    if (itemMap != null && itemMap.get(key) != null &&
                            !itemMap.get(key).toString().equals("-1")) {
                        mOrgId = itemMap.get(key).toString();
                        mAuditLevel = "1";
                    }
                    break;
                case 1:
                    if (itemMap != null && itemMap.get(key) != null &&
                            !itemMap.get(key).toString().equals("-1")) {
                        mOrgId = itemMap.get(key).toString();
                        mAuditLevel = "2";
                    }
                    break;
                case 2:
                    if (itemMap != null && itemMap.get(key) != null &&
                            !itemMap.get(key).toString().equals("-1")) {
                        mOrgId = itemMap.get(key).toString();
                        mAuditLevel = "3";
                    }
                    break;
                case 3:
                    if (itemMap != null && itemMap.get(key) != null &&
                            !itemMap.get(key).toString().equals("-1")) {
                        mOrgId = itemMap.get(key).toString();
                        mAuditLevel = "4";
                    }
                    break;
                case 4:
                    if (itemMap != null && itemMap.get(key) != null &&
                            !itemMap.get(key).toString().equals("-1")) {
                        mOrgId = itemMap.get(key).toString();
                        mAuditLevel = "5";
                    }
                    break;
                default:
                    break;
            }

        }
    }

    private void getUserName() throws Exception {
        logger.d();
        // Same descending order as getOrgIds, so the name from the lowest real selection is kept.
        for (int i = spinners.size() - 1; i >= 0; i--) {
            Map<String, Object> itemMap = (Map<String, Object>) spinners.get(i).getSelectedItem();
            String key = "OrgName";
            // The placeholder row is skipped by its display text, leaving userName unchanged.
            if (itemMap != null && itemMap.get(key) != null && !itemMap.get(key).equals("请选择")) {
                userName = itemMap.get(key).toString();
            }
        }
    }

    /**
     * 根据年月日值获取日期的字符串形式
     *
     * @return
     */
    private String getDateStr(int year, int month, int day) {
        // Builds a yyyy-MM-dd style string from DatePicker values, where month is zero-based.
        StringBuffer sb = new StringBuffer();
        sb.append(year);
        sb.append("-");
        // Month 8 becomes "09" and month 9 becomes "10"; the check uses month + 1 so single-digit
        // months get the leading zero.
        if (month + 1 < 10) {
            sb.append(0);
        }
        sb.append((month) + 1);
        sb.append("-");


        // Day 7 is written as "07"; days 10 and up are appended unchanged.
        if (day < 10) {
            sb.append(0);
        }
        sb.append(day);
        return sb.toString();
    }

}
