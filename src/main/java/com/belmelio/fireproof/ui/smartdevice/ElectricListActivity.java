/*
 * Shows a pull-to-refresh list of devices for one system type and status tab, fetched from the
 * server with command 81. The intent extras read in receiveData pick the page title and the fixed
 * request fields. initView builds the adapter and mLoadMoreTask and sends the first request, so
 * GainRequest, onActivityResult and the refresh callbacks depend on it having run. The filter
 * button opens ScreenTwoActivity, and the result comes back through onActivityResult as a new
 * filtered request. Tapping a row opens FlowCapacityActivity, and pulling up hands paging to
 * mLoadMoreTask, which GainRequest loads with the current request.
 */
package com.belmelio.fireproof.ui.smartdevice;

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
import com.belmelio.fireproof.adapter.DqListAdapter_two;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SelectHelper;
import com.belmelio.fireproof.task.GeneralLoadMoreTask;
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
 * The activity is its own row-click and two-way refresh listener; addListener registers it on
 * mListView.
 */
public class ElectricListActivity extends RootActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView mListView;
    /**
     * Time in milliseconds of the last row tap that was accepted; it starts at 0, so the first tap
     * always passes the 3000 ms check in onItemClick.
     */
    long lastClick;
    /**
     * <p>标题：操作栏</p>
     */
    private LinearLayout operationsBar;
    /**
     * <p>标题：筛选按钮</p>
     */
    private Button btnFilter;
    /**
     * <p>标题：上拉加载更多任务</p>
     */
    private GeneralLoadMoreTask mLoadMoreTask;
    /**
     * Empty list made in initData and given to the adapter in initView; later rows reach the
     * adapter through mAdapter.update.
     */
    private List<Map<String, Object>> mList;
    private DqListAdapter_two mAdapter;
    /**
     * tab is sent as StatusType and, together with sysType, picks the title; sysType "7" also adds
     * the device-type spinner to the filter screen.
     */
    private String tab;
    private String devType;
    private String sysType;
    /**
     * Count banner now in the parent layout, kept so addTextView can remove it before adding the
     * next one.
     */
    private TextView countTextView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_universal);

    }
    @Override
    protected void initData() {

        mList = Lists.newArrayList();

    }

    @Override
    protected boolean receiveData() {

        // SysType and dianqi must be present, because initView and the filter button call equals
        // on them; DevType is only passed on to GainRequest.
        devType = getIntent().getStringExtra("DevType");
        tab=getIntent().getStringExtra("dianqi");
        sysType=getIntent().getStringExtra("SysType");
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
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keys given here (comName, installation, deviceAddress, deviceType) are the
                // ones onActivityResult reads back from SearchResult.
                SelectHelper.preparedData();
                SelectHelper.addEditText("所属单位", "支持模糊筛选", "comName");
                SelectHelper.addEditText("安装位置", "支持模糊筛选", "installation");
                SelectHelper.addEditText("设备地址", "", "deviceAddress");

                // Only system type 7 gets a device-type choice; for other types DevType in the
                // filtered request stays the intent value.
                if(sysType.equals("7")){
                    SelectHelper.addSpinner("设备类型", SelectHelper.getElectricalEquipmentData(), "value", "index","deviceType");
                }
                Intent intent = new Intent(mContext, ScreenTwoActivity.class);
                intent.putExtra("from", ElectricListActivity.class);
                intent.putExtra("ShownDuration", true);
                intent.putExtra("ShownEndDate", true);
                intent.putExtra("response", (ArrayList) SelectHelper.getData());
                // Request code 1001 is the only one onActivityResult acts on.
                startActivityForResult(intent, 1001);
            }
        });

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.d();

        Map<String, String> param = Maps.newHashMap();
        switch (requestCode) {
            case 1001:
                switch (resultCode) {
                    case RESULT_OK:

                        @SuppressWarnings("unchecked")
                        Map<String, String> map = (Map<String, String>) data.getSerializableExtra("SearchResult");
                        logger.i("筛选条件：" + map.toString());
                        // Stored org ID and audit level are the defaults, and each filter key that
                        // is present overrides one value. Example: a result of {comName=A} gives
                        // OrgName "A", blank Pos, DevMac and times, and DevType unchanged.
                        String OrgId = mPrefHelper.getOrgIDStr();
                        String AuditLevel = mPrefHelper.getAuditLevelStr();
                        String OrgName = "";
                        String Pos="";
                        String DevMac ="";
                        String StartTime="";
                        String EndTime="";
                        String DevType=devType;
                        if (map.containsKey("comName"))
                            OrgName = map.get("comName").toString();
                        if (map.containsKey("OrgId"))
                            OrgId = map.get("OrgId").toString();
                        if (map.containsKey("AuditLevel"))
                            AuditLevel = map.get("AuditLevel").toString();
                        if (map.containsKey("startdate"))
                            StartTime = map.get("startdate").toString();
                        if (map.containsKey("enddate"))
                            EndTime = map.get("enddate").toString();
                        if (map.containsKey("installation"))
                            Pos = map.get("installation").toString();
                        if (map.containsKey("deviceAddress"))
                            DevMac = map.get("deviceAddress").toString();
                        if (map.containsKey("deviceType"))
                            DevType = map.get("deviceType").toString();

                        // Paging is reset before the filtered request so later pull-ups continue
                        // the filtered query that GainRequest registers with the task.
                        mLoadMoreTask.restart();
                        GainRequest(DevType, sysType, tab, OrgId, StartTime, EndTime,Pos ,DevMac , AuditLevel, OrgName);

                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void initView() {
        // For system type 7, tab 4 means lost connection; for other types, tabs 4 and 5 mean
        // confirmed and false fire alarms. Any other tab leaves the title as it was.
        if(sysType.equals("7")){
            if (tab.equals("1")) {
                mActionBar.setTitle("正常设备列表");
            }
            if (tab.equals("2")) {
                mActionBar.setTitle("告警设备列表");
            }
            if (tab.equals("3")) {
                mActionBar.setTitle("故障设备列表");
            }
            if (tab.equals("4")) {
                mActionBar.setTitle("失去连接设备列表");
            }
        }else {
        if (tab.equals("1")) {
            mActionBar.setTitle("正常设备列表");
        }
        if (tab.equals("2")) {
            mActionBar.setTitle("告警设备列表");
        }
        if (tab.equals("3")) {
            mActionBar.setTitle("故障设备列表");
        }
        if (tab.equals("4")) {
            mActionBar.setTitle("已确认火警列表");
        }
        if (tab.equals("5")) {
            mActionBar.setTitle("误报火警列表");
        }
        }
        mAdapter = new DqListAdapter_two(mContext, mList);
        // BOTH enables pull-down, which reloads through onPullDownToRefresh, and pull-up, which
        // pages through onPullUpToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mAdapter);
        // Must exist before GainRequest runs, because GainRequest calls mLoadMoreTask.replace.
        mLoadMoreTask = new GeneralLoadMoreTask(mContext, mListView, mAdapter);

        // First load without filters; the blank OrgId and AuditLevel make GainRequest fall back to
        // the stored values.
        GainRequest(devType, sysType, tab,  "", "", "","", "" , "", "");
    }
    /**
     * Builds a Header/Body JSON request for command 81, gives it to mLoadMoreTask for later pages,
     * then sends it and updates the list, banner and filter button from the result code.
     */
    private void GainRequest(String DevType,String SysType,String StatusType,String OrgId,String StartTime,String EndTime,String Pos,String DevMac,String AuditLevel,String OrgName) {
        showLoading();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            obj_header.put("cmd", 81);//消息号码
            obj_header.put("time", DateUtil.formatDateTime(new Date()));//当前时间
            obj_header.put("token", mPrefHelper.getTokenStr());//身份验证标识
            obj_header.put("sno", "12345");//消息序列号
            obj_body.put("SysType", SysType);
            obj_body.put("StatusType",StatusType);

            // Stored values go in first; the checks below overwrite them through JSONObject.put
            // when the caller passes non-blank values.
            obj_body.put("OrgId",mPrefHelper.getOrgIDStr());
            obj_body.put("AuditLevel", mPrefHelper.getAuditLevelStr());

            if (CheckUtil.isBlank(AuditLevel))
                obj_body.put("AuditLevel", mPrefHelper.getAuditLevelStr());
            else
                obj_body.put("AuditLevel", AuditLevel);
            if (CheckUtil.isBlank(OrgId))
                obj_body.put("OrgId", mPrefHelper.getOrgIDStr());
            else
                obj_body.put("OrgId", OrgId);
            // Optional filters are added only when non-blank, so a blank filter leaves the key out
            // of the body instead of sending it empty.
            if (!CheckUtil.isBlank(OrgName))
                obj_body.put("OrgName", OrgName);
            if (!CheckUtil.isBlank(StartTime))
                obj_body.put("StartTime", StartTime);
            if (!CheckUtil.isBlank(EndTime))
                obj_body.put("EndTime", EndTime);
            if (!CheckUtil.isBlank(Pos))
                obj_body.put("Pos", Pos);
            if (!CheckUtil.isBlank(DevMac))
                obj_body.put("DevMac", DevMac);
            if (!CheckUtil.isBlank(DevType))
                obj_body.put("DevType", DevType);

            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The task keeps the request, its body and the list key DevList, which the 5001 branch
        // also reads, so execute can fetch further pages of this same query.
        mLoadMoreTask.replace(81, obj, obj_body, "DevList");

        mRequestResponse.verify(3,obj, 81, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int updateState, Map<String, Object> mBody, Map<String, Object> mHeader) {
                dismissProgressDialog();
                // onRefreshComplete is posted to the list's queue rather than called here, so it
                // runs in a later pass on the list view's thread.
                mListView.post(new Runnable() {

                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                });
                // Only 5001 carries a DevList. 5002 hides the list and the filter button. 5000
                // empties the list. 9000 and 1000 only show a toast and keep the rows already
                // shown.
                switch (updateState) {
                    case 9000:
                        mDialogHelper.toastStr("请稍后重试");
                        break;
                    case 5000:
                        tvNotice.setVisibility(View.VISIBLE);
                        mAdapter.update(Lists.<Map<String, Object>>newArrayList());
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 5002:
                        tvNotice.setVisibility(View.VISIBLE);
                        btnFilter.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                        addTextView(0);
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 5001:
                        // The DevList value is passed through CheckUtil.reform and then turned by
                        // Converter.string2ListMap into one map per row.
                        List<Map<String, Object>> result = Converter.string2ListMap(CheckUtil.reform(mBody.get("DevList")));
                        // An empty page hides the filter button and shows a count of 0. Otherwise
                        // the banner shows this response's row count: 20 rows give "共20条数据".
                        if(result.size()==0){
                            tvNotice.setVisibility(View.VISIBLE);
                            btnFilter.setVisibility(View.GONE);
                            addTextView(0);
                        }else {
                            tvNotice.setVisibility(View.GONE);
                            btnFilter.setVisibility(View.VISIBLE);
                            int totalCount = result.size();
                            addTextView(totalCount);
                        }
                        mAdapter.update(result);
                        // The load-more task is told how many rows the first page held.
                        mLoadMoreTask.replace_two(result.size());
                        break;
                    case 1000:
                        mDialogHelper.toastStr("网络连接失败");
                        break;
                    default:
                        break;
                }

            }
        });
    }
    /**
     * Builds a centered white count banner and adds it to the RelativeLayout with id parent. No
     * position rules are set, so it sits at the layout's default place. Removing the previous
     * banner first keeps only one on screen.
     */
    private void addTextView(int num){
        TextView countView = new TextView(this);
        countView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        countView.setText("共"+num+"条数据");
        countView.setGravity(Gravity.CENTER);
        countView.setBackgroundColor(Color.WHITE);
        countView.setTextColor(Color.parseColor("#676969"));
        RelativeLayout rlyt = (RelativeLayout) findViewById(R.id.parent);
        if (countTextView != null) {
            rlyt.removeView(countTextView);
        }
        countTextView = countView;
        rlyt.addView(countView);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps within 3000 ms of the last accepted tap are ignored. Example: a tap at 10000 is
        // accepted, one at 12000 is dropped, and one at 13001 is accepted.
        if (System.currentTimeMillis() - lastClick > 3000) {
            lastClick = System.currentTimeMillis();
            Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
            String DevId = "";//设备唯一ID
            String StatusName = "";//设备状态名称
            String DevStatus = "";//设备状态
            // A row without a key sends an empty string for it to the detail screen.
            if (map.containsKey("DevId"))
                DevId = map.get("DevId").toString();
            if (map.containsKey("StatusName"))
                StatusName = map.get("StatusName").toString();
            if (map.containsKey("DevStatus"))
                DevStatus = map.get("DevStatus").toString();
            Intent intent = new Intent(mContext, FlowCapacityActivity.class);
            intent.putExtra("DevId", DevId);
            intent.putExtra("StatusName", StatusName);
            intent.putExtra("DevStatus", DevStatus);
            startActivity(intent);
        }
    }


    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // A pull-down resets paging and reruns the request without filters, so any filter chosen
        // earlier is dropped.
        mLoadMoreTask.restart();
        GainRequest(devType, sysType, tab,  "", "", "","", "" , "", "");
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // A pull-up fetches the next page of the request most recently stored by GainRequest.
        mLoadMoreTask.execute();
    }

}
