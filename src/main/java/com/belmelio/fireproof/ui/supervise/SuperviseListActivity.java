/*
 * Shows the supervision inspection records returned by server command 172 in a pull-to-refresh
 * list, with a count banner and an empty-data notice. GainRequest builds the query and hands it to
 * both RequestResponse, for the first page, and GeneralLoadMoreTask, which serves later pages when
 * the user pulls up. The filter button collects criteria in ScreenTwoActivity under request code
 * 1011, and onActivityResult reruns GainRequest with them. Pulling down reloads with no criteria.
 * Tapping a row opens SuperviseDetailActivity with that row's checkSeq. Menu and row clicks share
 * the lastClick throttle.
 */
package com.belmelio.fireproof.ui.supervise;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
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
import com.belmelio.fireproof.adapter.SuperviseListAdapter;
import com.belmelio.fireproof.base.RootActivity;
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
 * 监管检查列表
 */
public class SuperviseListActivity extends RootActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * 数据为空的提示
     */
    private View tvNotice;
    /**
     * 下方筛选按钮的布局
     */
    private LinearLayout operationsBar;
    /**
     * 筛选按钮
     */
    private Button btnFilter;
    /**
     * 服务端返回的机构列表
     */
    private PullToRefreshListView mListView;
    /**
     * list中的数据
     */
    private List<Map<String, Object>> mList;
    /**
     * 上下拉刷新的ListView适配器
     */
    private SuperviseListAdapter mAdapter;
    /**
     * 加载更多/已加载全部 线程
     */
    private GeneralLoadMoreTask mLoadMoreTask;
    /**
     * 双击防止
     */
    long lastClick;
    /**
     * 当前显示的数据总数提示
     */
    private TextView mCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_universal);
    }

    @Override
    protected void initData() {
        mActionBar.setTitle("监管检查");
        // The adapter is built around this same list object in initView, so it must exist before
        // initView runs.
        mList = Lists.newArrayList();
    }

    @Override
    protected boolean receiveData() {
        return true;
    }

    @Override
    protected void findView() {
        tvNotice = findViewById(R.id.iv_universal_nodata);
        operationsBar = (LinearLayout) findViewById(R.id.ll_universal_operationBar);
        // The filter button is looked up inside the operations bar, so the layout must nest it
        // there.
        btnFilter = (Button) operationsBar.findViewById(R.id.btn_universal_filter);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);
    }

    @Override
    protected void addListener() {
        mListView.setOnItemClickListener(this);
        btnFilter.setOnClickListener(this);
        mListView.setOnRefreshListener(this);
    }

    @Override
    protected void initView() {
        btnFilter.setText("筛选");

        mAdapter = new SuperviseListAdapter(mContext, mList);
        // BOTH turns on the pull-down and pull-up gestures, which drive onPullDownToRefresh and
        // onPullUpToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mAdapter);
        // The task shares mListView and mAdapter, and GainRequest calls replace on it, so it must
        // be created before the first GainRequest below.
        mLoadMoreTask = new GeneralLoadMoreTask(mContext, mListView, mAdapter);
        // First load with every criterion blank, so the body carries only the stored orgId and
        // Ver.
        GainRequest("", "", "", "", "", "", "", "");
    }

    /**
     * @param name               公司名称
     * @param unitAddress        单位地址
     * @param unitNature         单位性质
     * @param rectificationState 整改状态
     * @param classification     行业分类
     * @param startdate          开始时间
     * @param enddate            结束时间
     * @param orgId              orgId
     */
    private void GainRequest(String name, String unitAddress, String unitNature, String rectificationState,
                             String classification, String startdate, String enddate, String orgId) {

        // Blank arguments are left out of the body, except orgId, which falls back to the org id
        // in preferences; for example name "abc" with the rest blank gives Body {orgName:"abc",
        // orgId:<stored id>, Ver:2}. The same request object is given to the load-more task, so
        // pull-up paging repeats this query with the same criteria.
        showLoading();
        JSONObject obj = new JSONObject();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        try {
            obj_header.put("cmd", 172);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12");
            if (!CheckUtil.isBlank(name)) {
                obj_body.put("orgName", name);
            }
            if (!CheckUtil.isBlank(unitAddress)) {
                obj_body.put("address", unitAddress);
            }
            if (!CheckUtil.isBlank(unitNature)) {
                obj_body.put("orgType", unitNature);
            }
            if (!CheckUtil.isBlank(rectificationState)) {
                obj_body.put("isQualified", rectificationState);
            }
            if (!CheckUtil.isBlank(classification)) {
                obj_body.put("indtype", classification);
            }
            if (!CheckUtil.isBlank(startdate)) {
                obj_body.put("startDate", startdate);
            }
            if (!CheckUtil.isBlank(enddate)) {
                obj_body.put("endDate", enddate);
            }

            if (!CheckUtil.isBlank(orgId)) {
                obj_body.put("orgId", orgId);
            } else {
                obj_body.put("orgId", mPrefHelper.getOrgIDStr());
            }
            obj_body.put("Ver", 2);

            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.i("cmd=173请求");

        //加载更多task
        mLoadMoreTask.replace(172, obj, obj_body, "list");

        // Mode 5001 carries data, 5000 and 5002 mean nothing found, and any other mode only
        // toasts.
        mRequestResponse.verify(3, obj, 172, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                // Runs for every response mode, so the progress dialog and the pull indicator are
                // cleared even when the request fails; the refresh reset is posted to the list
                // view's queue rather than called inline.
                dismissProgressDialog();
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                });
                switch (responseMode) {
                    case 5001:
                        // The page size is passed to the load-more task, which keeps it for its
                        // paging state.
                        List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody
                                .get("list")));
                        mLoadMoreTask.replace_two(resultList.size());
                        int totalCount = 0;
                        // total defaults to 0 when absent, which shows the empty notice even if
                        // the list itself has rows.
                        if (mBody.containsKey("total")) {
                            totalCount = CheckUtil.checkInt(mBody.get("total"));
                        }
                        // Both branches refresh the banner and differ only in notice visibility;
                        // for total 25 the banner reads "共25条数据" and the notice is hidden.
                        if (totalCount == 0) {
                            tvNotice.setVisibility(View.VISIBLE);
                            addTextView(totalCount);
                        } else {
                            tvNotice.setVisibility(View.GONE);
                            addTextView(totalCount);
                        }

                        mAdapter.update(resultList);
                        break;
                    case 5000:
                    case 5002:
                        tvNotice.setVisibility(View.VISIBLE);
                        // Giving the adapter an empty list clears rows left from an earlier query.
                        mAdapter.update(Lists.<Map<String, Object>>newArrayList());
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    default:
                        // Any other mode only toasts, leaving the list and the notice as they
                        // were.
                        mDialogHelper.toastStr("暂无数据");
                        break;
                }
            }
        });
    }

    /**
     * 添加数据总数提示
     *
     * @param num 数据总数
     */
    private void addTextView(int num) {
        // Builds a new banner on every call and removes the previous one tracked in mCountView
        // first, so R.id.parent holds at most one count banner at a time. That view must be a
        // RelativeLayout or the cast fails. The banner is added with no RelativeLayout rules.
        TextView countView = new TextView(this);

        countView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        countView.setText("共" + num + "条数据");
        countView.setGravity(Gravity.CENTER);
        countView.setBackgroundColor(Color.WHITE);
        countView.setTextColor(Color.parseColor("#676969"));
        RelativeLayout rlyt = (RelativeLayout) findViewById(R.id.parent);
        if (mCountView != null) {
            rlyt.removeView(mCountView);
        }
        mCountView = countView;
        rlyt.addView(countView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add, menu);
        // Inflates R.menu.add, whose action_add item is handled in onMenuItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // lastClick is shared with onItemClick, so any menu or row click within 1000 ms of the
        // last accepted one is ignored; for example, clicks at 5000, 5600 and 6100 ms run, skip
        // and run. The method returns true whether or not the click was acted on.
        if (System.currentTimeMillis() - lastClick > 1000) {
            lastClick = System.currentTimeMillis();
            int id = item.getItemId();
            switch (id) {
                case android.R.id.home:
                    finish();
                    break;
                case R.id.action_add:
                    // The add action opens CheckComListActivity.
                    startActivity(CheckComListActivity.class);
                    break;
            }
        }
        return true;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (System.currentTimeMillis() - lastClick > 1000) {
            lastClick = System.currentTimeMillis();
            @SuppressWarnings("unchecked")
            Map<String, Object> itemMap = (Map<String, Object>) ((Adapter) parent.getAdapter())
                    .getItem(position);
            // A row opens the detail screen only if it has a non-blank checkSeq; otherwise the
            // user gets the retry toast.
            if (itemMap.containsKey("checkSeq")) {
                String seqId = itemMap.get("checkSeq").toString();
                if (CheckUtil.isBlank(seqId)) {
                    mDialogHelper.toastStr("请稍后重试");
                } else {
                    startActivity("checkSeq", seqId,
                            SuperviseDetailActivity.class);
                }
            } else {
                mDialogHelper.toastStr("请稍后重试");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // SelectHelper is reset and then filled with the fields to show. The last argument of each
        // add call is the key under which onActivityResult reads that value back from
        // SearchResult.
        SelectHelper.preparedData();
        SelectHelper.addEditText("企业名称", "支持模糊查询", "cname");
        SelectHelper.addEditText("单位地址", "支持模糊查询", "unitAddress");
        SelectHelper.addSpinner("单位性质", SelectHelper.getIsKeyData2(), "value", "index", "unitNature");
        SelectHelper.addSpinner("整改状态", SelectHelper.getFinalStateData4(), "value", "index", "rectificationStatus");
        SelectHelper.addSpinner("行业分类", SelectHelper.getIndustryTypeData(), "value", "index", "classification");
        Intent intent = new Intent(mContext, ScreenTwoActivity.class);
        intent.putExtra("response", (ArrayList) SelectHelper.getData());
        intent.putExtra("from", SuperviseListActivity.class);
        intent.putExtra("ShownDuration", true);
        intent.putExtra("ShownEndDate", true);
        // Request code 1011 is the one onActivityResult matches.
        startActivityForResult(intent, 1011);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1011 with RESULT_OK reruns the query; a cancelled filter screen leaves the
        // current list as it is.
        Map<String, String> paramMap = Maps.newHashMap();
        switch (requestCode) {
            case 1011: // 筛选
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        paramMap = (Map<String, String>) data
                                .getSerializableExtra("SearchResult");
                        logger.i("筛选条件：" + paramMap.toString());

                        String cname = "";
                        if (paramMap.containsKey("cname")) {
                            cname = paramMap.get("cname").toString();
                        }
                        String unitAddress = "";
                        if (paramMap.containsKey("unitAddress")) {
                            unitAddress = paramMap.get("unitAddress").toString();
                        }
                        String unitNature = "";
                        if (paramMap.containsKey("unitNature")) {
                            unitNature = paramMap.get("unitNature").toString();
                        }
                        String rectificationStatus = "";
                        if (paramMap.containsKey("rectificationStatus")) {
                            rectificationStatus = paramMap.get("rectificationStatus").toString();
                        }
                        String classification = "";
                        if (paramMap.containsKey("classification")) {
                            classification = paramMap.get("classification").toString();
                        }
                        String startdate = "";
                        if (paramMap.containsKey("startdate")) {
                            startdate = paramMap.get("startdate").toString();
                        }
                        String enddate = "";
                        if (paramMap.containsKey("enddate")) {
                            enddate = paramMap.get("enddate").toString();
                        }
                        //监管检查 关键点orgId
                        String orgId = mPrefHelper.getOrgIDStr();
                        // An OrgId returned by the filter screen overrides the org id in
                        // preferences.
                        if (paramMap.containsKey("OrgId")) {
                            orgId = paramMap.get("OrgId").toString();
                        }
                        // The load-more task is reset before GainRequest gives it the filtered
                        // request, so paging follows the new query.
                        mLoadMoreTask.restart();
                        GainRequest(cname, unitAddress, unitNature, rectificationStatus, classification,
                                startdate, enddate, orgId);
                        break;
                }
                break;
        }
        // super is called for every request code, including ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down drops any active filter and reloads with empty criteria, after resetting the
        // load-more task.
        mLoadMoreTask.restart();
        GainRequest("", "", "", "", "", "", "", "");
    }

    /**
     * 上拉加载
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up pages through the request last passed to the task's replace, so filters stay in
        // effect until a pull-down or a new filter.
        mLoadMoreTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled when the activity is destroyed.
        mRequestResponse.mCancelAll();
    }
}
