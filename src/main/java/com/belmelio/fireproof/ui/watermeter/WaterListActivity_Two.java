/*
 * Shows one status group of water meters in a pull-to-refresh list, chosen by the "state" intent
 * extra, which also picks the action bar title. GainRequest builds a command 119 JSON request,
 * hands it to the shared GeneralLoadMoreTask and sends it through mRequestResponse; the callback
 * fills the adapter, a total-count banner and the no-data notice according to the response code.
 * The filter button opens ScreenTwoActivity, and its result reruns GainRequest with the chosen
 * filters; pulling down reruns it without filters, and pulling up calls the load-more task's
 * execute. Tapping a row opens FlowCapacityActivity for that row's DevId.
 */
package com.belmelio.fireproof.ui.watermeter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.WaterListAdapter_two;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SelectHelper;
import com.belmelio.fireproof.task.GeneralLoadMoreTask;
import com.belmelio.fireproof.ui.device.DeviceListActivity;
import com.belmelio.fireproof.ui.newinterface.OneFragmentActivity;
import com.belmelio.fireproof.ui.newinterface.ScreenTwoActivity;
import com.belmelio.fireproof.ui.notice.FlowCapacityActivity;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 *
 * 功能描述：故障水表、正常水表、失去连接水表、低压报警、高压报警水表列表
 */
public class WaterListActivity_Two extends RootActivity
        implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {


    private PullToRefreshListView mListView;
    private WaterListAdapter_two mAdapter;
    private List<Map<String, Object>> mList;
    /**
     * Built in initView over the same list view and adapter; GainRequest passes each new request
     * to it, and the pull handlers restart or execute it.
     */
    private GeneralLoadMoreTask mLoadMoreTask;
    private LinearLayout operationsBar;
    private Button btnFilter;
    /**
     * Count banner currently attached to R.id.parent, kept so addTextView can remove it; null
     * until the first result arrives.
     */
    private TextView mCountView;
    /**
     * Time in milliseconds of the last accepted row tap; it starts at 0, so the first tap always
     * passes the one-second check in onItemClick.
     */
    long lastClick;
    /**
     * Status code from the "state" extra; it is sent unchanged as State in every request and picks
     * the title.
     */
    private String state;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_universal);
    }

    @Override
    protected void initData() {
        // Starts empty; initView wraps this list in the adapter.
        mList = Lists.newArrayList();
    }

    @Override
    protected boolean receiveData() {
        // Returns true whatever the extra holds; a missing extra leaves state null, which no title
        // branch matches.
        state = getIntent().getStringExtra("state");
        return true;
    }

    @Override
    protected void findView() {
        // tvNotice is the inherited no-data notice view, which the response handler shows or
        // hides.
        tvNotice = findViewById(R.id.iv_universal_nodata);
        mListView = (PullToRefreshListView)
                findViewById(R.id.lv_universal_list);
        operationsBar = (LinearLayout)
                findViewById(R.id.ll_universal_operationBar);
        btnFilter = (Button)
                operationsBar.findViewById(R.id.btn_universal_filter);

    }

    @Override
    protected void addListener() {
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        btnFilter.setOnClickListener(new ClickListener());
    }

    @Override
    protected void initView() {

        // Codes other than 0 to 4 leave the action bar title as it was.
        if ("1".equals(state)) {
            mActionBar.setTitle("故障水表列表");
        } else if ("2".equals(state)) {
            mActionBar.setTitle("低压报警水表列表");
        } else if ("3".equals(state)) {
            mActionBar.setTitle("失去连接水表列表");
        } else if ("4".equals(state)) {
            mActionBar.setTitle("高压报警水表列表");
        } else if ("0".equals(state)) {
            mActionBar.setTitle("正常水表列表");
        }

        mAdapter = new WaterListAdapter_two(mContext, mList);

        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mAdapter);

        // Must be built before the GainRequest call below, which calls replace on it.
        mLoadMoreTask = new GeneralLoadMoreTask(mContext, mListView, mAdapter);
        // The first load uses the org id held by OneFragmentActivity and no filters; a blank org
        // id falls back to the stored one inside GainRequest.
        GainRequest(OneFragmentActivity.orgIdStr,state, "", "", "","","");

    }

    /**
     * 请求的数据
     *
     * @param OrgId         所属单位
     * @param State         水表状态
     * @param comName       所属单位
     * @param installation  安装位置
     * @param deviceAddress 设备地址
     */
    private void GainRequest(String OrgId, final String State, String comName,
                             String installation, String deviceAddress,String startdate,String enddate) {

        showLoading();

        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        JSONObject obj = new JSONObject();

        try {
            // The header carries command 119, the current time, the stored token and a fixed
            // serial string.
            obj_header.put("cmd", 119);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12345");

            obj_body.put("sysType", "16");
            // A blank OrgId, such as an empty orgIdStr, is replaced by the org id from
            // preferences.
            if (CheckUtil.isBlank(OrgId)) {
                obj_body.put("OrgId", mPrefHelper.getOrgIDStr());
            } else {
                obj_body.put("OrgId", OrgId);
            }
            obj_body.put("State", State);
            // Each optional filter is added only when non-blank, so the empty strings passed by
            // the first load and by pull-down send just sysType, OrgId and State.
            if (!CheckUtil.isBlank(comName)) {
                obj_body.put("OrgName", comName);
            }
            if (!CheckUtil.isBlank(installation)) {
                obj_body.put("Pos", installation);

            }
            if (!CheckUtil.isBlank(deviceAddress)) {
                obj_body.put("DevMac", deviceAddress);
            }
            if (!CheckUtil.isBlank(startdate)) {
                obj_body.put("StartTime", startdate);
            }
            if (!CheckUtil.isBlank(enddate)) {
                obj_body.put("EndTime", enddate);
            }


            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {

            // A JSON failure is only logged; the request is still sent with whatever fields were
            // set.
            e.printStackTrace();
        }


        // Gives the load-more task the same command, request, body and list key wtrShowList that
        // this first request uses.
        mLoadMoreTask.replace(119, obj, obj_body, "wtrShowList");
        mRequestResponse.verify(5, obj, 119, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                dismissProgressDialog();
                // For every response code, ending the refresh is posted to the list view's queue
                // rather than called inline.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                });

                switch (responseMode) {

                    // 1000 shows a network-failure toast and leaves the list as it was.
                    case 1000:
                        mDialogHelper.toastStr("网络连接失败");
                        break;

                    // 5000 clears the adapter and shows the notice without touching the count
                    // banner.
                    case 5000:
                        tvNotice.setVisibility(View.VISIBLE);
                        mAdapter.update(Lists.<Map<String, Object>>newArrayList());
                        mDialogHelper.toastStr("暂无数据");
                        break;

                    case 5001:

                        // Rows come from the wtrShowList value, and their count is passed to the
                        // load-more task.
                        List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("wtrShowList")));
                        mLoadMoreTask.replace_two(resultList.size());
                        // total defaults to 0 when absent. For example, total 12 hides the notice
                        // and shows 共12条数据, while 0 shows the notice but keeps the list visible.
                        int totalCount = 0;
                        if (mBody.containsKey("total")) {
                            totalCount = CheckUtil.checkInt(mBody.get("total"));
                            
                        }
                        mListView.setVisibility(View.VISIBLE);
                        if (totalCount == 0) {
                            tvNotice.setVisibility(View.VISIBLE);
                            addTextView(totalCount);
                        } else {
                            tvNotice.setVisibility(View.GONE);
                            addTextView(totalCount);
                        }
                        mAdapter.update(resultList);
                        break;
                    case 5002:
                        tvNotice.setVisibility(View.VISIBLE);
                        // This case hides the list and keeps the filter button, so a new search
                        // can be made. A later 5001 result shows the list again.
                        btnFilter.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        addTextView(0);
                        mDialogHelper.toastStr("暂无数据");

                        break;
                    case 9000:
                        // 9000 toasts a retry-later message; any other code only ends the refresh.
                        mDialogHelper.toastStr("请稍后重试");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Each call adds a new count banner to the R.id.parent layout, removing the previous one. A
     * total of 37 shows "共37条数据".
     */
    private void addTextView(int num){
        // A new view is built on each call, with full width, a white background and grey centred
        // text.
        TextView countView = new TextView(this);
        countView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        countView.setText("共"+num+"条数据");
        countView.setGravity(Gravity.CENTER);
        countView.setBackgroundColor(Color.WHITE);
        countView.setTextColor(Color.parseColor("#676969"));
        // R.id.parent is looked up on each call and cast to RelativeLayout.
        RelativeLayout rlyt = (RelativeLayout) findViewById(R.id.parent);
        if (mCountView != null) {
            rlyt.removeView(mCountView);
        }
        mCountView = countView;
        rlyt.addView(countView);
    }

    /**
     * Desc: 点击进行筛选页面, 并作出相应的处理
     */
    private void doFilter() {

        // SelectHelper is reset before fields are added; the keys comName, installation and
        // deviceAddress are the ones onActivityResult reads back.
        SelectHelper.preparedData();

        SelectHelper.addEditText("所属单位", "支持模糊筛选", "comName");

        SelectHelper.addEditText("安装位置", "支持模糊筛选", "installation");

        SelectHelper.addEditText("设备地址", "", "deviceAddress");

        Intent intent = new Intent(mContext, ScreenTwoActivity.class);
        intent.putExtra("from", DeviceListActivity.class);
        // These two boolean extras go to ScreenTwoActivity with the field list; its result may
        // carry startdate and enddate, which onActivityResult reads.
        intent.putExtra("ShownDuration", true);
        intent.putExtra("ShownEndDate",true);
        intent.putExtra("response", (ArrayList) SelectHelper.getData());
        // Request code 1001 is the one onActivityResult handles.
        startActivityForResult(intent, 1001);
    }


    @Override
    /**
     * 从过滤页面返回的时候执行
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.d();

        // Replaced by the SearchResult map on RESULT_OK.
        Map<String, String> param = Maps.newHashMap();

        switch (requestCode) {
            case 1001:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        param = (Map<String, String>) data.getSerializableExtra
                                ("SearchResult");
                        logger.i("筛选条件：" + param.toString());

                        // Defaults come from preferences, so when the result has no OrgId the
                        // stored org id is used, not the OneFragmentActivity.orgIdStr that
                        // initView and pull-down use.
                        String orgId = mPrefHelper.getOrgIDStr();
                        String AuditLevel = mPrefHelper.getAuditLevelStr();
                        String  startdate = "";
                        String  enddate   = "";
                        // Keys missing from the result stay empty strings, which GainRequest
                        // leaves out of the body.
                        String comName = "";
                        String installation = "";
                        String deviceAddress = "";
                        if (param.containsKey("OrgId")) {
                            orgId = param.get("OrgId").toString();
                        }
                        if(param.containsKey("AuditLevel")){
                             AuditLevel = param.get("AuditLevel").toString();
                        }
                        if (param.containsKey("comName")) {

                            comName = param.get("comName").toString();
                        }
                        if (param.containsKey("startdate")) {
                            startdate = param.get("startdate").toString();
                        }
                        if (param.containsKey("enddate")) {
                            enddate = param.get("enddate").toString();
                        }
                        if (param.containsKey("installation")) {

                            installation = param.get("installation").toString();
                        }
                        if (param.containsKey("deviceAddress")) {

                            deviceAddress = param.get("deviceAddress").toString();
                        }
                        // The load-more task is restarted before the filtered request, as
                        // pull-down does.
                        mLoadMoreTask.restart();

                        GainRequest(orgId,state, comName,
                                installation, deviceAddress,startdate,enddate);


                        super.onActivityResult(requestCode, resultCode, data);
                        break;

                    default:
                        // Cancelled or other results do nothing here beyond the superclass call.
                        super.onActivityResult(requestCode, resultCode, data);
                        break;

                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps less than 1000 ms after the last accepted one are ignored; for example, taps at
        // 5000 and 5600 ms open only one screen.
        if (System.currentTimeMillis() - lastClick > 1000) {
            lastClick = System.currentTimeMillis();
            @SuppressWarnings("unchecked")
            String tid = ((Map<String, Object>) parent.getAdapter().getItem(position)).get
                    ("DevId").toString();
            Intent intent = new Intent(mContext, FlowCapacityActivity.class);
            intent.putExtra("from", WaterListActivity_Two.class);
            intent.putExtra("DevId", tid);
            startActivity(intent);
        }
    }


    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            logger.i("The clicked view = " + v.toString());
            // Only the filter button is handled; other ids are ignored.
            switch (v.getId()) {
                case R.id.btn_universal_filter:
                    doFilter();
                    break;

                default:
                    break;
            }
        }
    }


    /*
 *
 * 功能描述：下拉刷新
 */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        // Pull-down drops any filters from the last search and reloads with the default org id.
        mLoadMoreTask.restart();
        GainRequest(OneFragmentActivity.orgIdStr,state, "", "", "","","");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // Pull-up only calls the load-more task, which GainRequest has already given the current
        // request.
        mLoadMoreTask.execute();
    }


}
