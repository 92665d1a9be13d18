/*
 * Lists the companies returned by command 57 under UncomiteFCComList, in a paged pull-to-refresh
 * list inside a lazily loading fragment, with a filter by company name, unit nature and industry
 * type. onCreateView builds the views and calls lazyLoad, which sends the first request only once
 * the views exist and the fragment is visible. GainRequest builds the Header/Body JSON, registers
 * it with GeneralLoadMoreTask so later pages reuse it, and then fetches the first page itself.
 * Pull-down restarts paging with the default query, pull-up asks the task for the next page, and a
 * filter result restarts paging with the chosen values.
 */
package com.belmelio.fireproof.ui.check;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.WarningImparityAdapter;
import com.belmelio.fireproof.base.LazyFragment;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SelectHelper;
import com.belmelio.fireproof.task.GeneralLoadMoreTask;
import com.belmelio.fireproof.ui.newinterface.ScreenTwoActivity;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 主体责任 待下达计划
 */
public class CheckTwoFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private View view;
    private PullToRefreshListView mListView;
    private View tvNotice;
    private LinearLayout operationBar;              // 工具条

    private Button btnFilter;                       // 筛选按钮

    /**
     * Count banner currently attached; addTextView detaches it from whatever parent holds it
     * before building a new one.
     */
    private TextView tvCount;                       // 数据条数

    private List<Map<String, Object>> mList;
    private WarningImparityAdapter mAdapter;

    /**
     * Fetches the pages after the first. It is restarted before every fresh first-page request and
     * is given the size of each first page.
     */
    private GeneralLoadMoreTask mLoadMoreTask;

    /**
     * Set only at the end of onCreateView; until then lazyLoad does nothing, because the views and
     * mLoadMoreTask would still be null.
     */
    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated root is kept because findView and addTextView look up child views through
        // it.
        view = inflater.inflate(R.layout.activity_universal, container, false);
        initData();
        findView();
        addListener();
        initView();
        isPrepared = true;
        // Called here so that a fragment which is already visible when its view is created loads
        // straight away.
        lazyLoad();
        return view;
    }

    private void initData() {
        mList = Lists.newArrayList();
    }

    private void findView() {
        // Declared as View and cast to ImageView on lookup; only its visibility is used.
        tvNotice = (ImageView) view.findViewById(R.id.iv_universal_nodata);
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_universal_list);
        operationBar = (LinearLayout) view.findViewById(R.id.ll_universal_operationBar);
        btnFilter = (Button) operationBar.findViewById(R.id.btn_universal_filter);
    }

    private void addListener() {

        ClickListener clickListener = new ClickListener();
        btnFilter.setOnClickListener(clickListener);
        // The fragment itself handles both pull directions, through OnRefreshListener2.
        mListView.setOnRefreshListener(this);
    }

    private void initView() {

        // BOTH turns on pull-up, which drives paging through mLoadMoreTask.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new WarningImparityAdapter(mContext, mList);
        // 通知订阅者数据
        mAdapter.notifyObservers();
        mListView.setAdapter(mAdapter);
        // Built last because it needs the list and the adapter to be in place.
        mLoadMoreTask = new GeneralLoadMoreTask(mContext, mListView, mAdapter);
    }

    @Override
    protected void lazyLoad() {
        // isVisible comes from LazyFragment. Both flags must be set, so a fragment created off
        // screen waits until it becomes visible.
        if (!isPrepared || !isVisible) {
            return;
        } else {
            // Restarted before the first page, so paging starts over for the new query.
            mLoadMoreTask.restart();
            // Default query: the stored org ID and audit level, with no filter values.
            GainRequest(mPrefHelper.getOrgIDStr(), mPrefHelper.getAuditLevelStr(), "", "","");
        }
    }

    /**
     * OrgId and AuditLevel always go into the body, even when blank. unitNature is sent as
     * OrgType, and each of the other filters is sent only when it is non-blank.
     */
    private void GainRequest(String OrgId, String AuditLevel, String ComName, String unitNature, String industryTypes) {
        showLoading();

        JSONObject obj = new JSONObject();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();

        try {
            // Header 值
            obj_header.put("cmd", 57);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12");

            // Body 值
            obj_body.put("OrgId", OrgId);
            obj_body.put("AuditLevel", AuditLevel);
            if(!CheckUtil.isBlank(unitNature)){
                obj_body.put("OrgType", unitNature);
            }
            if(!CheckUtil.isBlank(industryTypes)){
                obj_body.put("IndustryType",industryTypes);
            }
            if (!CheckUtil.isBlank(ComName)) {
                obj_body.put("ComName", ComName);
            }

            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 通用分页ListView请求封装
        mLoadMoreTask.replace(57, obj, obj_body, "UncomiteFCComList");

        mRequestResponse.verify(5, obj, 57, new RequestResponse.OnResultListener_two() {

            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {

                dismissProgressDialog();
                // onRefreshComplete is posted to the list rather than called directly, so it runs
                // from the list's message queue after this callback returns.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                });
                switch (responseMode) {
                    case 1000:
                        mDialogHelper.toastStr("网络连接失败");
                        break;
                    case 5000:
                        tvNotice.setVisibility(View.VISIBLE);
                        mAdapter.update(Lists.<Map<String, Object>>newArrayList());
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 5001:
                        // 通用分页ListView请求封装
                        List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("UncomiteFCComList")));
                        logger.i(resultList.size());
                        mLoadMoreTask.replace_two(resultList.size());
                        int totalCount = 0;
                        // A missing total counts as 0, which shows the no-data image even if rows
                        // arrived.
                        if(mBody.containsKey("total")){
                            totalCount = CheckUtil.checkInt(mBody.get("total"));
                        }
                        if (totalCount == 0) {
                            tvNotice.setVisibility(View.VISIBLE);
                            addTextView(totalCount);
                        } else {
                            tvNotice.setVisibility(View.GONE);
                            addTextView(totalCount);
                        }
                        // The adapter is given only this first page here.
                        mAdapter.update(resultList);
                        break;
                    case 5002:
                        tvNotice.setVisibility(View.VISIBLE);
                        mAdapter.update(Lists.<Map<String, Object>>newArrayList());
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 9000:
                        mDialogHelper.toastStr("请稍后重试");
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * Detaches the previous banner from its parent before building a new full-width, centred one,
     * so each response leaves exactly one count banner in the layout with id parent.
     */
    private void addTextView(int num) {
        if (tvCount != null && tvCount.getParent() != null) {
            ((ViewGroup) tvCount.getParent()).removeView(tvCount);
        }
        tvCount = new TextView(mContext);
        tvCount.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvCount.setText("共" + num+ "条数据");
        tvCount.setGravity(Gravity.CENTER);
        tvCount.setBackgroundColor(Color.WHITE);
        tvCount.setTextColor(Color.parseColor("#676969"));
        RelativeLayout rlyt = (RelativeLayout) view.findViewById(R.id.parent);
        rlyt.addView(tvCount);
    }
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            logger.i("The clicked view = " + v.toString());
            switch (v.getId()) {
                case R.id.btn_universal_filter:

                    doFilter();
                    break;
            }
        }
    }
    /**
     * 筛选条件
     */
    private void doFilter() {

        logger.d();
        SelectHelper.preparedData();
        // The last argument of each field ('cname', 'unitNature', 'industryTypes') is the key that
        // onActivityResult reads from the SearchResult map.
        SelectHelper.addEditText("单位名称", "支持模糊查询", "cname");
        SelectHelper.addSpinner("单位性质", SelectHelper.getIsKeyData2(), "value", "index", "unitNature");
        SelectHelper.addSpinner("行业类型", SelectHelper.getIndustryTypeData(), "value", "index", "industryTypes");
        Intent intent = new Intent(mContext, ScreenTwoActivity.class);
        intent.putExtra("response", (ArrayList) SelectHelper.getData());
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with request code 1001.
        startActivityForResult(intent, 1001);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.d();
        Map<String, String> paramMap = Maps.newHashMap();
        switch (requestCode) {
            case 1001:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
                        logger.i("筛选条件：" + paramMap.toString());
                        String comName = "";
                        // Org and audit level start from the stored preferences and change only if
                        // the result map carries OrgId or AuditLevel; any other missing key stays
                        // empty and is left out of the body.
                        String orgId = mPrefHelper.getOrgIDStr();
                        String auditLevel = mPrefHelper.getAuditLevelStr();
                        String unitNature = "";
                        if (paramMap.containsKey("unitNature")) {
                            unitNature = paramMap.get("unitNature").toString();
                        }
                        String industryTypes = "";
                        if(paramMap.containsKey("industryTypes")){
                            industryTypes = paramMap.get("industryTypes").toString();
                        }
                        if (paramMap.containsKey("OrgId")) {
                            orgId = paramMap.get("OrgId").toString();
                        }
                        if (paramMap.containsKey("AuditLevel")) {
                            auditLevel = paramMap.get("AuditLevel").toString();
                        }
                        if (paramMap.containsKey("cname")) {
                            comName = paramMap.get("cname").toString();
                        }
                        // Paging restarts so that the filtered query begins again from its first
                        // page.
                        mLoadMoreTask.restart();
                        GainRequest(orgId, auditLevel, comName, unitNature, industryTypes);
                        // Each branch forwards to super and then returns, so super runs exactly
                        // once for each result.
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down drops any filter and reloads the default query from its first page.
        mLoadMoreTask.restart();
        GainRequest(mPrefHelper.getOrgIDStr(), mPrefHelper.getAuditLevelStr(), "", "","");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up fetches the next page of the query that GainRequest last registered with
        // replace.
        mLoadMoreTask.execute();
    }
}
