/*
 * Lists auto-alarm device history records for the status given in the "state" intent extra, with
 * pull-to-refresh and a filter screen. Each request uses cmd 88 with an organisation and an audit
 * level; blank values fall back to those stored in mPrefHelper. The first load and pull-to-refresh
 * take these values from static fields of OneFragmentActivity. The filter button opens
 * ScreenTwoActivity under request code 1001, and its "SearchResult" map supplies the organisation,
 * audit level and start date for a new request; the date is applied on the client to the returned
 * "Hislist". Tapping a row opens FlowFasActivity for that row's device and record.
 */
package com.belmelio.fireproof.ui.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.NoticeListAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SelectHelper;
import com.belmelio.fireproof.ui.newinterface.OneFragmentActivity;
import com.belmelio.fireproof.ui.newinterface.ScreenTwoActivity;
import com.belmelio.fireproof.util.AdLog;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 自动报警设备记录
 */
public class FlowTrackingActivity extends RootActivity {

    public static final String TAG = FlowTrackingActivity.class.getSimpleName();

    private PullToRefreshListView mListView;
    private NoticeListAdapter adapters;
    private List<Map<String, Object>> mList;
    /**
     * Read from the "state" extra and sent unchanged as StatusName in every request.
     */
    private String state;
    private LinearLayout operationsBar;
    private Button btnFilter;
    /**
     * Cleared on the first onStart, so only the first start of this instance triggers a load.
     */
    private boolean isFirstIn = true;
    private AdLog logger = AdLog.clog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_universal);
        // mActionBar is set from getActionBar() here before the title is set on it.
        mActionBar = getActionBar();
        mActionBar.setTitle("自动报警设备历史记录");
    }

    @Override
    protected void initData() {
        mList = Lists.newArrayList();
    }

    @Override
    protected boolean receiveData() {
        state = getIntent().getStringExtra("state");
        return true;
    }

    @Override
    protected void findView() {
        tvNotice = findViewById(R.id.iv_universal_nodata);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);
        operationsBar = (LinearLayout) findViewById(R.id.ll_universal_operationBar);
        btnFilter = (Button) operationsBar.findViewById(R.id.btn_universal_filter);
    }

    @Override
    protected void addListener() {
        mListView.setOnItemClickListener(new ItemClickListener());
        btnFilter.setOnClickListener(new ClickListener());
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh passes an empty time and the OneFragmentActivity values again, so any
                // organisation, audit level or date picked on the filter screen is dropped on
                // refresh.
                GainRequest(state, OneFragmentActivity.orgIdStr,
                        OneFragmentActivity.auditLevelStr, "");
            }
        });
    }

    @Override
    protected void initView() {
        adapters = new NoticeListAdapter(mContext, mList);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(adapters);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isFirstIn) {
            isFirstIn = false;
            GainRequest(state, OneFragmentActivity.orgIdStr,
                    OneFragmentActivity.auditLevelStr, "");
        }
    }

    /** cmd = 88 请求 */
    private void GainRequest(String StatusName, String orgId,
                             String auditLevel, final String time) {
        showLoading();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            obj_header.put("cmd", 88);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12");
            // Blank means CheckUtil.isBlank is true; for example, an empty orgIdStr sends the
            // organisation id saved in mPrefHelper instead.
            if (CheckUtil.isBlank(orgId)) {
                obj_body.put("OrgId", mPrefHelper.getOrgIDStr());
            } else {
                obj_body.put("OrgId", orgId);
            }
            if (CheckUtil.isBlank(auditLevel)) {
                obj_body.put("AuditLevel", mPrefHelper.getAuditLevelStr());
            } else {
                obj_body.put("AuditLevel", auditLevel);
            }
            obj_body.put("StatusName", StatusName);
            // DoState is always sent as 0.
            obj_body.put("DoState", 0);
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            // A failed put is only printed; the request is still sent.
            e.printStackTrace();
        }
        logger.i("cmd=88请求");
        mRequestResponse.verify(3, obj, 88, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody,
                                     Map<String, Object> mHeader) {
                dismissProgressDialog();
                // Both indicators stop before the switch, so every mode ends the spinner and the
                // pull gesture, including modes with no case.
                mListView.onRefreshComplete();
                switch (responseMode) {
                    case 1000:
                        mDialogHelper.toastStr("网络连接失败");
                        break;
                    case 5000:
                        tvNotice.setVisibility(View.VISIBLE);
                        adapters.update(Lists.<Map<String, Object>>newArrayList());
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 5001:
                        List<Map<String, Object>> mListData = Converter
                                .string2ListMap(CheckUtil.reform(mBody.get("Hislist")));
                        // time is final because the callback reads it. An empty time skips
                        // filtering; any other value is passed to Converter.listFilter with the
                        // "Ctime" key and the numbers 0 and 10, and the size check and adapter
                        // update below read mListData after this call.
                        if (!time.equals("")) {
                            Converter.listFilter(mListData, "Ctime",
                                    time, 0, 10);
                        }
                        // The no-data notice reflects the list after filtering, so a non-empty
                        // reply that the date filter reduces to nothing still shows it.
                        if (mListData.size() == 0) {
                            tvNotice.setVisibility(View.VISIBLE);
                        } else {
                            tvNotice.setVisibility(View.GONE);
                        }
                        adapters.update(mListData);
                        break;
                    case 5002:
                        tvNotice.setVisibility(View.VISIBLE);
                        adapters.update(Lists.<Map<String, Object>>newArrayList());
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 9000:
                        mDialogHelper.toastStr("请稍后重试");
                }
            }
        });
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            logger.i("The clicked view = " + v.toString());
            switch (v.getId()) {
                case R.id.btn_universal_filter:
                    doFilter();
                    break;
                default:
                    break;
            }
        }

    }

    private void doFilter() {
        // preparedData is called before getData, so the filter screen receives data prepared just
        // now.
        SelectHelper.preparedData();
        Intent intent = new Intent(mContext, ScreenTwoActivity.class);
        intent.putExtra("from", FlowTrackingActivity.class);
        intent.putExtra("ShownDuration", true);
        // The cast requires getData to return an ArrayList at run time; any other list type throws
        // ClassCastException here.
        intent.putExtra("response", (ArrayList) SelectHelper.getData());
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.d();
        // This empty map is replaced by the result's "SearchResult" map when the filter screen
        // returns RESULT_OK.
        Map<String, String> paramMap = Maps.newHashMap();
        switch (requestCode) {
            case 1001:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // 获取本次筛选的条件
                        paramMap = (Map<String, String>) data
                                .getSerializableExtra("SearchResult");
                        // Missing keys keep their defaults: the organisation and audit level saved
                        // in mPrefHelper, not the OneFragmentActivity values used at first load,
                        // and an empty time. For example, a result holding only "startdate"
                        // requests with the saved organisation and audit level and then filters
                        // the reply by that date.
                        logger.i("筛选条件：" + paramMap.toString());
                        String orgId = mPrefHelper.getOrgIDStr();
                        String auditLevel = mPrefHelper.getAuditLevelStr();
                        String time = "";
                        if (paramMap.containsKey("OrgId")) {
                            orgId = paramMap.get("OrgId").toString();
                        }
                        if (paramMap.containsKey("AuditLevel")) {
                            auditLevel = paramMap.get("AuditLevel").toString();
                        }
                        if (paramMap.containsKey("startdate")) {
                            time = paramMap.get("startdate").toString();
                        }
                        GainRequest(state, orgId, auditLevel, time);
                        break;
                }
                break;
        }
        // super runs for every request code and result, after this screen's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the screen stops, everything in mRequestQueue tagged with TAG is cancelled.
        mRequestQueue.cancelAll(TAG);
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            logger.d("The item of " + parent.getClass().getName()
                    + " is clicked");
            // The row is taken from the parent's adapter at the clicked position and cast to a
            // map, so items must be maps.
            Map<String, Object> itemMap = (Map<String, Object>) parent.getAdapter()
                    .getItem(position);
            // The row's "DevId" is passed on as "tid" and its "ID" as "dshid", each turned into a
            // string by CheckUtil.reform.
            String tid = CheckUtil.reform(itemMap.get("DevId"));
            String dshid = CheckUtil.reform(itemMap.get("ID"));
            Intent intent = new Intent(mContext,
                    FlowFasActivity.class);
            intent.putExtra("from", FlowTrackingActivity.class);
            intent.putExtra("tid", tid);
            intent.putExtra("dshid", dshid);
            startActivity(intent);
        }
    }
}
