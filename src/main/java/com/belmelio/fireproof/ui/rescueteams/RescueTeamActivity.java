/*
 * Shows the members of one organisation, given by the "orgId" extra, in a pull-to-refresh list
 * filled by request 186. onStart sends the first request once and pull-down repeats it, while
 * pull-up only ends the refresh indicator, so the list is never paged. GainRequest's result
 * handler ends the refresh indicator and, depending on the result code, replaces the adapter data
 * and toggles the no-data icon. The shared layout's filter button is hidden on this screen.
 */
package com.belmelio.fireproof.ui.rescueteams;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.RescueTeamAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RescueTeamActivity extends RootActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Tag whose requests in mRequestQueue are cancelled in onStop.
     */
    public static final String TAG = "RescueTeamActivity";
    private PullToRefreshListView mListView;

    //设置List数据集合
    private List<Map<String, Object>> mList;

    //设置List数据适配器
    private RescueTeamAdapter rescueTeamAdapter;

    /**
     * onStart runs each time the activity becomes visible again; this flag limits the automatic
     * request to the first start, so returning from another screen keeps the current list.
     */
    private boolean isFirstIn = true;

    //数据为空时的提示
    private View tvNotice;

    // 操作
    private LinearLayout operationsBar;
    private Button btnFilter;

    /**
     * Organisation from the intent, sent unchanged as the body orgId; unlike
     * RescueStrengthActivity, there is no fallback to the user's organisation.
     */
    private String orgId;

    /**
     * onCreate()方法
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_universal);
        mActionBar.setTitle("人员");
    }

    /**
     * initData()方法
     */
    @Override
    protected void initData() {
        mList = Lists.newArrayList();
    }

    /**
     * receiveData()方法
     *
     * @return
     */
    @Override
    protected boolean receiveData() {
        orgId = getIntent().getStringExtra("orgId");
        return true;
    }

    /**
     * findView()方法
     */
    @Override
    protected void findView() {
//        数据为空时的提示
        tvNotice = findViewById(R.id.iv_universal_nodata);
        // 取得列表
        mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);
        //引入操作栏
        operationsBar = (LinearLayout) findViewById(R.id.ll_universal_operationBar);
        btnFilter = (Button) operationsBar.findViewById(R.id.btn_universal_filter);
    }

    /**
     * addListener()方法
     */
    @Override
    protected void addListener() {
        mListView.setOnRefreshListener(this);
    }

    /**
     * initView()方法
     */
    @Override
    protected void initView() {
        // 三个选项：PULL_FROM_START, PULL_FROM_END, BOTH
        //setVisibility(View.GONE)取消显示
        btnFilter.setVisibility(View.GONE);
        // The adapter is built on mList from initData and later receives whole new lists through
        // update.
        rescueTeamAdapter = new RescueTeamAdapter(mContext, mList);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(rescueTeamAdapter);
    }

    /**
     * onStart()方法
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (isFirstIn) {
            isFirstIn = false;
            GainRequest(orgId);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels requests tagged with TAG when the activity stops being visible.
        mRequestQueue.cancelAll(TAG);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        GainRequest(orgId);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // There is no paging, so pull-up only resets the indicator; the reset is posted to run on
        // a later pass of the UI queue instead of inside the refresh callback.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                // Call onRefreshComplete when the list has been refreshed.
                mListView.onRefreshComplete();
            }
        });
    }

    /**
     * 请求数据
     */
    private void GainRequest(String orgId) {
        // 载入对话框
        showLoading();
        // 请求数据
        JSONObject obj = new JSONObject();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        try {
            obj_header.put("cmd", 186);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            //请求方标识
            obj_header.put("sno", "12");

            // A null extra leaves orgId out of the body, since JSONObject.put with a null value
            // removes the key.
            obj_body.put("orgId", orgId);

            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        logger.i("cmd=186请求");
        mRequestResponse.verify(3, obj, 186,
                new RequestResponse.OnResultListener_two() {

                    @Override
                    public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                        dismissProgressDialog();
                        // Posted for every response mode, so the indicator also clears after
                        // failures.
                        mListView.post(new Runnable() {

                            @Override
                            public void run() {
                                // Call onRefreshComplete when the list has been refreshed.
                                mListView.onRefreshComplete();
                            }
                        });
                        switch (responseMode) {
                            case 1000:// 网络连接失败
                                mDialogHelper
                                        .toastStr("网络连接失败");
                                break;
                            // 5000 and 5002 both clear the adapter so earlier rows are not left
                            // under the no-data icon.
                            case 5000:// 暂无数据
                                tvNotice.setVisibility(View.VISIBLE);
                                rescueTeamAdapter.update(Lists.<Map<String, Object>>newArrayList());
                                mDialogHelper
                                        .toastStr("暂无数据");
                                break;
                            case 5001:// 成功
                                // This response carries no total, so the count is the size of the
                                // parsed "rescuePersonList"; an empty list shows the no-data icon
                                // without a toast, unlike 5000 and 5002.
                                List<Map<String, Object>> mListData = Converter.string2ListMap(
                                        CheckUtil.reform(mBody.get("rescuePersonList")));
                                // 获取到的数据条数
                                int totalCount = mListData.size();
                                // 获取到的数据条数为0时，显示无数据图标
                                if (totalCount == 0) {
                                    tvNotice.setVisibility(View.VISIBLE);
                                } else {
                                    tvNotice.setVisibility(View.GONE);
                                }
                                rescueTeamAdapter.update(mListData);
                                break;
                            case 5002:// 暂无数据
                                tvNotice.setVisibility(View.VISIBLE);
                                rescueTeamAdapter.update(Lists.<Map<String, Object>>newArrayList());
                                mDialogHelper.toastStr("暂无数据");
                                break;
                            // Network failure and 9000 only show a toast and leave the list as it
                            // was.
                            case 9000:// 其他
                                mDialogHelper.toastStr("请稍后重试");
                                break;
                            default:
                                break;
                        }
                    }
                });
    }
}
