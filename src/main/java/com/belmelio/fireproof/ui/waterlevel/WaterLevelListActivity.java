/*
 * Lists water-level monitoring devices for one state, taken from the intent extra "state" with
 * default 1; the state also chooses the action bar title. GainRequest builds a command 119 request
 * from the org id and optional filters. It hands the same request to GeneralLoadMoreTask_two
 * before sending it, so pulling up fetches further pages with the same conditions. Pulling down
 * restarts paging with no filters. The filter button opens ScreenTwoActivity with text fields
 * prepared in SelectHelper, and onActivityResult rebuilds the request from the returned
 * conditions. Each successful load shows a row count banner. Tapping a row opens
 * FlowCapacityActivity for that device, with taps at most one per second.
 */
package com.belmelio.fireproof.ui.waterlevel;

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
import com.belmelio.fireproof.adapter.WaterLevelListAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SelectHelper;
import com.belmelio.fireproof.task.GeneralLoadMoreTask_two;
import com.belmelio.fireproof.ui.newinterface.OneFragmentActivity;
import com.belmelio.fireproof.ui.newinterface.ScreenTwoActivity;
import com.belmelio.fireproof.ui.notice.FlowCapacityActivity;
import com.belmelio.fireproof.ui.watermeter.WaterListActivity_Two;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>文件描述：水位计量列表</p>
 */
public class WaterLevelListActivity extends RootActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

    //***************************************** View声明区域开始 *****************************************//
    private Button btnFilter;
    /**
     * The filter button is looked up inside this bar rather than in the whole layout.
     */
    private LinearLayout operationsBar;
    private PullToRefreshListView mListView;
    //***************************************** View声明区域结束 *****************************************//

    //***************************************** Data声明区域开始 *****************************************//
    private int state;

    /**
     * Built over mList in initView. Later results are passed through update rather than by
     * changing mList.
     */
    private WaterLevelListAdapter mAdapter;
    private List<Map<String, Object>>mList ;
    /**
     * Holds the request of the last GainRequest call, through replace, for paging. restart is
     * called before a fresh query so paging begins again.
     */
    private GeneralLoadMoreTask_two mLoadMoreTask;
    /**
     * The banner currently attached to the parent layout. It is kept so the next addTextView can
     * remove it, and only one banner is shown at a time.
     */
    private TextView mCountView;

    //***************************************** Data声明区域结束 *****************************************//

    //----------------------------------------------------------------------------------------------//

    //*********************************** Activity生命周期方法重载开始 ***********************************//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_universal);
    }
    //************************************ Activity生命周期方法重载结束 ***********************************//

    //----------------------------------------------------------------------------------------------//

    //*****************************************主要方法重载开始********************************************//
    @Override
    protected void initData() {
        // The empty list must exist before initView builds the adapter over it.
        mList = Lists.newArrayList();
    }

    @Override
    protected boolean receiveData() {
        // "from" is stored in the base class field fromClass.
        fromClass = (Class<?>) getIntent().getSerializableExtra("from");
        // Defaults to 1 when the extra is missing. The value is sent as "State" and picks the
        // title.
        state = getIntent().getIntExtra("state",1);
        return true;
    }

    @Override
    protected void findView() {
        //为此界面赋予全局变量
        tvNotice = findViewById(R.id.iv_universal_nodata);
        // A pull-to-refresh list that calls this activity back for both pull directions once it is
        // registered in addListener.
        mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);
        operationsBar = (LinearLayout) findViewById(R.id.ll_universal_operationBar);
        btnFilter = (Button) operationsBar.findViewById(R.id.btn_universal_filter);
    }

    @Override
    protected void addListener() {
        // Rows use a debounced listener, and the filter button uses its own listener.
        mListView.setOnItemClickListener(new ItemClickListener());
        btnFilter.setOnClickListener(new ClickListener());
        //下拉刷新、上拉加载
        mListView.setOnRefreshListener(this);
    }

    @Override
    protected void initView() {
        // A state outside 0 to 4 leaves the action bar title unchanged.
        switch (state){
            case 0:
                mActionBar.setTitle("正常水位监测列表");
                break;
            case 1:
                mActionBar.setTitle("故障水位监测列表");
                break;
            case 2:
                mActionBar.setTitle("低位水位监测列表");
                break;
            case 3:
                mActionBar.setTitle("失联水位监测列表");
                break;
            case 4:
                mActionBar.setTitle("高位水位监测列表");
                break;

        }
        //初始化，第一次进入，加载全数据
        mAdapter = new WaterLevelListAdapter(mContext, mList);
        //设置Listview可以“下拉刷新、上拉加载”
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Mode BOTH, set above, enables both pull-down and pull-up.
        mListView.setAdapter(mAdapter);
        // The load-more task needs the list view and the adapter, so it is created after both are
        // set up and before the first GainRequest.
        mLoadMoreTask = new GeneralLoadMoreTask_two(mContext, mListView, mAdapter);

        //请求得到数据
        GainRequest(OneFragmentActivity.orgIdStr,"","","","","","","");
    }
    //*****************************************主要方法重载结束********************************************//

    //----------------------------------------------------------------------------------------------//

    //*****************************************其他方法开始***********************************************//

    private void  GainRequest(String OrgId, String pos,
                              String comName,String DevMac, String startTime,
                              String endTime,String buildingId,String drawingId){
        // The response handler dismisses the progress dialog for every response mode, including
        // the default case.
        showLoading();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        JSONObject obj = new JSONObject();

        try {
            obj_header.put("cmd", 119);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12345");

            // sysType and State are always sent. OrgId is always sent too, either the argument or
            // the stored one.
            obj_body.put("sysType", "10");
            obj_body.put("State",state);
            // A blank org id argument falls back to the stored org id. For example, if
            // OneFragmentActivity.orgIdStr is blank on first load, the preference value is used.
            if (CheckUtil.isBlank(OrgId)){
                obj_body.put("OrgId", mPrefHelper.getOrgIDStr());
            }else{
                obj_body.put("OrgId",OrgId);
            }
            // Optional filters are added only when not blank. The initial call passes empty
            // strings, so it sends only sysType, State and OrgId.
            if (!CheckUtil.isBlank(pos)){
                obj_body.put("pos",pos);
            }
            if (!CheckUtil.isBlank(comName)) {
                obj_body.put("comName",comName);
            }
            if (!CheckUtil.isBlank(DevMac)) {
                obj_body.put("DevMac",DevMac);
            }
            if (!CheckUtil.isBlank(startTime)) {
                obj_body.put("startTime",startTime);
            }
            if (!CheckUtil.isBlank(endTime)) {
                obj_body.put("endTime",endTime);
            }
            if (!CheckUtil.isBlank(buildingId)) {
                obj_body.put("buildingId",buildingId);
            }
            if (!CheckUtil.isBlank(drawingId)) {
                obj_body.put("drawingId",drawingId);
            }
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);

        } catch (Exception e) {
            e.printStackTrace();
        }
        //加入加载更多
        mLoadMoreTask.replace(119, obj,obj_body, "wtrShowList");//请求头，请求体，数据集合的key
        // The load-more task has already been given command 119, the envelope, the body and the
        // list key "wtrShowList", so later pages reuse these exact filters.
        mRequestResponse.verify(5, obj, 119, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody,
                                     Map<String, Object> mHeader) {
                dismissProgressDialog();
                switch (responseMode) {
                    case 1000://请求失败
                        mDialogHelper.toastStr("网络连接失败");
                        break;
                    case 5000://5000--暂无数据
                        // Codes 5000 and 5002 both clear the list with an empty one and show the
                        // no-data image.
                        tvNotice.setVisibility(View.VISIBLE);
                        mAdapter.update(Lists.<Map<String, Object>>newArrayList());
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 5001://5001--成功

                        //1,新建数据列表
                        List<Map<String, Object>> mListData = null;
                        //2-1给数据列表赋值
                        mListData = Converter.string2ListMap(CheckUtil.reform(mBody.get("wtrShowList")));
                        // Gives the load-more task the number of rows in this first page.
                        mLoadMoreTask.replace_two(mListData.size());
                        // Both branches add the count banner, and only the no-data image differs.
                        // For example, 0 rows shows the image and "共0条数据".
                        if (mListData.size() == 0) {
                            //显示“暂无数据”的图片
                            tvNotice.setVisibility(View.VISIBLE);
                            //添加显示数据条数的 TextView
                            addTextView(mListData.size());
                        }else{
                            tvNotice.setVisibility(View.GONE);
                            //添加显示数据条数的 TextView
                            addTextView(mListData.size());
                        }
                        //3更新mAdapter
                        mAdapter.update(mListData);
                        break;
                    case 5002://5002--暂无数据

                        tvNotice.setVisibility(View.VISIBLE);
                        mAdapter.update(Lists.<Map<String, Object>>newArrayList());
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 9000://9000--请稍后重试
                        mDialogHelper.toastStr("请稍后重试");
                        break;
                    default:
                        break;
                }
            }
        });
    }
    //添加显示数据总条数的文本
    private void addTextView(int num){
        // A new TextView is built on each call, white with grey centred text, spanning the full
        // width.
        TextView countView = new TextView(this);
        countView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        countView.setText("共" + num + "条数据");
        countView.setGravity(Gravity.CENTER);
        countView.setBackgroundColor(Color.WHITE);
        countView.setTextColor(Color.parseColor("#676969"));

        // The banner is added to the RelativeLayout with id parent, not to the list.
        RelativeLayout rlyt=(RelativeLayout)findViewById(R.id.parent);
        // Removing the previous banner first keeps repeated loads from stacking banners.
        if (mCountView != null) {
            rlyt.removeView(mCountView);
        }
        mCountView = countView;
        rlyt.addView(countView);
    }

    // 进入二级筛选列表
    private void doFilter() {
        // 准备数据
        SelectHelper.preparedData();
        // The keys pos, comName and DevMac are the keys that onActivityResult reads back from
        // SearchResult.
        SelectHelper.addEditText("安装位置", "", "pos");
        SelectHelper.addEditText("单位名称", "", "comName");
        SelectHelper.addEditText("设备地址", "", "DevMac");

        // 跳转
        Intent intent = new Intent(mContext, ScreenTwoActivity.class);
        intent.putExtra("from", WaterLevelListActivity.class);
        // These flags ask the filter screen to also offer a time range and building or drawing
        // choices.
        intent.putExtra("ShownDuration", true);//时间
        intent.putExtra("ShownEndDate", true);//时间
        intent.putExtra("ShownBuilding", true);//建筑物和平面图
        // The prepared field list is cast to ArrayList so it can be put as a serializable extra.
        intent.putExtra("response", (ArrayList) SelectHelper.getData());
        // Request code 1001 is the only case onActivityResult handles itself.
        startActivityForResult(intent, 1001);
    }
    //*****************************************其他方法结束***********************************************//

    //----------------------------------------------------------------------------------------------//

    //*****************************************事件处理方法开始********************************************//
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.d();
        Map<String, String> paramMap = Maps.newHashMap();
        switch (requestCode) {
            case 1001:
                switch (resultCode) {
                    case RESULT_OK://返回
                        // The filter screen returns its choices as a string map under
                        // "SearchResult".
                        paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
                        logger.i("筛选条件：" + paramMap.toString());

                        // Filtering defaults to the stored org id, whereas the first load and
                        // pull-down use OneFragmentActivity.orgIdStr.
                        String orgId = (mPrefHelper.getOrgIDStr());

                        String startTime = "";
                        String endTime = "";
                        String pos = "";
                        String comName = "";
                        String DevMac = "";
                        String buildingId = "";
                        String drawingId = "";

                        // A missing key keeps its empty string, so GainRequest leaves that filter
                        // out. The keys startdate and enddate become startTime and endTime.
                        if (paramMap.containsKey("OrgId")){
                            orgId = paramMap.get("OrgId").toString();
                        }
                        if (paramMap.containsKey("startdate")){
                            startTime = paramMap.get("startdate").toString();
                        }
                        if (paramMap.containsKey("enddate")){
                            endTime = paramMap.get("enddate").toString();
                        }
                        if (paramMap.containsKey("pos")){
                            pos = paramMap.get("pos").toString();
                        }
                        if (paramMap.containsKey("comName")){
                            comName = paramMap.get("comName").toString();
                        }
                        if (paramMap.containsKey("DevMac")){
                            DevMac = paramMap.get("DevMac").toString();
                        }
                        if (paramMap.containsKey("buildingId")){
                            buildingId = paramMap.get("buildingId").toString();
                        }
                        if (paramMap.containsKey("drawingId")){
                            drawingId = paramMap.get("drawingId").toString();
                        }

                        //1,进行筛选查询
                        mLoadMoreTask.restart();
                        // Paging was restarted just before, so the new filtered query starts from
                        // the first page.
                        GainRequest(orgId,pos,comName,DevMac,startTime,endTime,buildingId,drawingId);
                        // The base handler still runs before the early return.
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                }
            default:
                break;
        }
        // Other request codes, and fall-through cases, are left to the base handler.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        //向下拽
        mLoadMoreTask.restart();
        // Pull-down reloads with the initial org id and no filters, so any conditions chosen on
        // the filter screen are dropped.
        GainRequest(OneFragmentActivity.orgIdStr,"","","","","","","");

        // Posted to the view's message queue, so the refresh indicator closes after this callback
        // returns, without waiting for the response.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.onRefreshComplete();
            }
        });

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        //向上拉
        mLoadMoreTask.execute();
        // Pull-up runs the load-more task for the next page with the stored request, then closes
        // the indicator the same way.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.onRefreshComplete();
            }
        });
    }

    // 点击事件监听器
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            logger.i("The clicked view = " + v.toString());
            switch (v.getId()) {
                // Only the filter button is handled. Other ids do nothing.
                case R.id.btn_universal_filter:
                    doFilter();
                    break;
            }
        }
    }
    // 单项点击事件处理程序
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Per-listener time of the last accepted tap. It starts at 0, so the first tap always
         * passes.
         */
        long lastClick;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 两次点击之间的间隔至少需要大于1秒，否则视为无效点击
            if ((System.currentTimeMillis() - lastClick) > 1000L) {
                // The time is recorded before the row is read, so a second tap within 1000 ms is
                // ignored even if this one shows the missing-ID toast.
                lastClick = System.currentTimeMillis();
                Map<String, Object> itemMap = (Map<String, Object>) parent.getAdapter().getItem(position);
                // Rows without "DevId" show a toast instead of opening the detail screen.
                if (itemMap.containsKey("DevId")){
                    String tid = itemMap.get("DevId").toString();
                    //进入流量强度界面
                    Intent intent = new Intent(mContext,FlowCapacityActivity.class);
                    // "from" is set to WaterListActivity_Two, not this class.
                    intent.putExtra("from",WaterListActivity_Two.class);
                    intent.putExtra("DevId",tid);
                    startActivity(intent);
                }else{
                    mDialogHelper.toastStr("缺少设备ID");
                }

            }
        }
    }
    //*****************************************事件处理方法结束********************************************//
}
