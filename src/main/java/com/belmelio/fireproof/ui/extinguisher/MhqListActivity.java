/*
 * Shows a pull-to-refresh list of extinguisher records for the organisation and audit level stored
 * in preferences, and opens MhqActivity to add a record or view one. initView builds the adapter,
 * binds it to a GeneralLoadMoreTask and calls GainRequest, whose response callback fills the
 * adapter, toggles the empty notice and keeps a total-count label up to date. Pull-down restarts
 * the load-more task and sends the request again, while pull-up lets the task fetch further pages
 * from the query GainRequest stored in it. Menu taps and item taps share one timestamp, so a tap
 * within a second of the last accepted one is ignored.
 */
package com.belmelio.fireproof.ui.extinguisher;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.MhqListAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.task.GeneralLoadMoreTask;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 灭火器列表
 */
public class MhqListActivity extends RootActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    public static final String TAG = "ExtinguisherListActivity";

    private PullToRefreshListView mListView;
    /**
     * Backing list handed to the adapter; initData must create it before initView builds
     * MhqListAdapter with it.
     */
    private List<Map<String, Object>> mList;
    private MhqListAdapter mAdapter;

    private LinearLayout operationsBar;
    private Button btnFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_universal);

    }

    @Override
    protected void initData() {
        mActionBar.setTitle("灭火器列表");

        mList = Lists.newArrayList();
    }

    @Override
    protected boolean receiveData() {
        // getSerializableExtra returns null when the "from" extra is absent, so fromClass can be
        // null; the method always returns true.
        fromClass = (Class<?>) getIntent().getSerializableExtra("from");
        return true;
    }


    @Override
    protected void findView() {
        tvNotice = findViewById(R.id.iv_universal_nodata); // 无数据提示
        mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);
        operationsBar = (LinearLayout) findViewById(R.id.ll_universal_operationBar);
        // The filter button is looked up inside the operations bar rather than the whole window;
        // initView hides it.
        btnFilter = (Button) operationsBar.findViewById(R.id.btn_universal_filter);
    }

    @Override
    protected void addListener() {
        mListView.setOnItemClickListener(new ItemClickListener());
        mListView.setOnRefreshListener(this);
    }

    @Override
    protected void initView() {
        // hide btn_universal_filter
        btnFilter.setVisibility(View.GONE);

        // init mListView
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Mode BOTH enables pull-down refresh and pull-up load-more, which reach the two
        // OnRefreshListener2 callbacks at the end of the class.
        mAdapter = new MhqListAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);

        // bind PullToRefreshListView
        mLoadMoreTask = new GeneralLoadMoreTask(mContext, mListView, mAdapter);

        // 请求数据
        String orgID = mPrefHelper.getOrgIDStr();
        String auditLevel= mPrefHelper.getAuditLevelStr();
        // The load-more task is created just above, before this first request, because GainRequest
        // registers its query with it.
        GainRequest(orgID, auditLevel);

    }


    /**
     * Builds a Header/Body JSON request for command 168, stores it in the load-more task and sends
     * it; all UI updates happen in the listener. A JSON error is only printed, so the request
     * still goes out with whatever fields were set.
     */
    private void GainRequest(String orgID, String auditLevel) {

        showLoading();

        JSONObject obj = new JSONObject();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();

        try {
            obj_header.put("cmd", 168);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12345");

            obj_body.put("OrgId", orgID);
            obj_body.put("AuditLevel", auditLevel);
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);

        } catch (Exception e) {
            e.printStackTrace();
        }

        logger.i("cmd = 168请求");
        // Stores the command, full request, body and the "list" key so that later pull-up loads
        // repeat this query.
        mLoadMoreTask.replace(168, obj, obj_body, "list");
        mRequestResponse.verify(3, obj, 168, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                dismissProgressDialog();
                // onRefreshComplete is posted to the list view's queue, so the pull indicator is
                // reset after the current message, whether the request came from initView or a
                // pull-down.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                });

                switch (responseMode) {

                    case 1000:
                        // 网络连接失败
                        mDialogHelper.toastStr("网络连接失败");
                        break;
                    // Modes 5000 and 5002 both clear the adapter with a new empty list, show the
                    // no-data notice and toast.
                    case 5000:
                        tvNotice.setVisibility(View.VISIBLE);
                        mAdapter.update(Lists.<Map<String, Object>>newArrayList());
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 5001:
                        List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("list")));
                        // Reports to the load-more task how many rows this first page returned.
                        mLoadMoreTask.replace_two(resultList.size());
                        // A missing "total" key leaves the count at 0. Both branches show the
                        // count label and differ only in the notice: total 12 hides the notice and
                        // shows 共12条数据, while total 0 shows the notice and 共0条数据.
                        int totalCount = 0;
                        if (mBody.containsKey("total")) {
                            totalCount = CheckUtil.checkInt(mBody.get("total"));
                        }

                        if (totalCount == 0){
                            tvNotice.setVisibility(View.VISIBLE);
                            addTextView(totalCount);
                        } else {
                            tvNotice.setVisibility(View.GONE);
                            addTextView(totalCount);
                        }
                        // The adapter gets the parsed page even when total is 0, so any rows
                        // returned still appear.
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
     * Count label that addTextView creates on its first call; null until the first mode 5001
     * response.
     */
    private TextView mCountView;

    /**
     * 动态添加TextView
     */
    private void addTextView (int num){
        // A TextView is added to R.id.parent on the first call and its text updated afterwards, e.g. num 12 shows "共12条数据".
        if (mCountView != null) {
            mCountView.setText("共" + num + "条数据");
            return;
        }
        TextView countView = new TextView(this);

        // These params carry no RelativeLayout rules, so the label sits at the top of R.id.parent
        // at full width.
        countView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        countView.setText("共" + num + "条数据");
        countView.setGravity(Gravity.CENTER);
        countView.setBackgroundColor(Color.WHITE);
        countView.setTextColor(Color.parseColor("#676969"));

        RelativeLayout rlyt = (RelativeLayout) findViewById(R.id.parent);
        rlyt.addView(countView);
        mCountView = countView;

    }


    /**
     * Timestamp of the last accepted menu or list tap, shared by both handlers. For example, a
     * menu tap at 0 ms followed by an item tap at 800 ms is ignored, because 800 is not over 1000.
     */
    long lastClick;

    /**
     * 菜单栏
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Selections within 1000 ms of the last accepted tap are dropped, yet true is still
        // returned, so the event counts as handled.
        if (System.currentTimeMillis() - lastClick > 1000) {
            lastClick = System.currentTimeMillis();

            int id = item.getItemId();
            switch (id) {
                case R.id.action_add:
                    Intent intent = new Intent(mContext, MhqActivity.class);
                    // "next" is "1" here and no itemData is sent, while item taps send "0" plus
                    // the row data.
                    intent.putExtra("next", "1");
                    startActivity(intent);
                    break;
                case android.R.id.home:
                    finish();
                    break;
                default:
                    break;
            }

        }

        return true;
    }

    /**
     * 列表项点击事件监听器实现类
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            logger.i("position = " + position + ", id = " + id);
            if (System.currentTimeMillis() - lastClick > 1000) {
                lastClick = System.currentTimeMillis();
                // The row is read through the parent so the position maps to the adapter item,
                // then passed to MhqActivity as a fastjson string.
                Map<String, Object> itemData = (Map<String, Object>) parent.getItemAtPosition(position);
                Intent intent = new Intent(mContext, MhqActivity.class);
                intent.putExtra("next", "0");
                intent.putExtra("itemData", com.alibaba.fastjson.JSONObject.toJSONString(itemData));
                startActivity(intent);
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Requests in the shared queue that are tagged with TAG are cancelled when the screen
        // stops.
        mRequestQueue.cancelAll(TAG);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 下拉刷新
        mLoadMoreTask.restart();
        // The load-more task is restarted first, then the first page is requested again with the
        // current preference values.
        String orgID = mPrefHelper.getOrgIDStr();
        String auditLevel= mPrefHelper.getAuditLevelStr();
        GainRequest(orgID, auditLevel);
    }

    /**
     * Pull-up only calls execute, relying on the query that GainRequest stored through replace.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 上拉加载更多
        mLoadMoreTask.execute();
    }

    /**
     * Created in initView and used by GainRequest, its callback and both pull handlers, so it is
     * null before initView runs.
     */
    private GeneralLoadMoreTask mLoadMoreTask;
}
