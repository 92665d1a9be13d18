/*
 * Shows the sign-in history for the organisation ID stored in preferences. initView builds the
 * adapter on mList and a GeneralLoadMoreTask_three on the same list view and adapter, then calls
 * GainRequest. GainRequest posts command 184 through mRequestResponse and passes the parsed
 * "userSignList" rows to both the load task and the adapter. Pulling up runs the load task, while
 * pulling down only closes the refresh indicator.
 */
package com.belmelio.fireproof.ui.newinterface;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.SignInListAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.task.GeneralLoadMoreTask_three;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SignInListActivity extends RootActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private Button btnFilter;
    private SignInListAdapter mAdapter;
    /**
     * Row list the adapter is built on in initView. It is created empty in initData, so it must
     * exist before initView runs.
     */
    private List<Map<String, Object>> mList;
    private PullToRefreshListView mListView;
    private GeneralLoadMoreTask_three mLoadMoreTask;
    private LinearLayout operationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_universal);
        this.mActionBar.setTitle("签到历史");
    }

    @Override
    protected void initData() {
        this.logger.d();
        this.mList = Lists.newArrayList();
    }

    @Override
    protected boolean receiveData() {
        this.logger.d();
        return true;
    }

    @Override
    protected void findView() {
        this.logger.d();
        this.tvNotice = (ImageView) findViewById(R.id.iv_universal_nodata);
        this.operationBar = (LinearLayout) findViewById(R.id.ll_universal_operationBar);
        // The filter button is looked up inside the operation bar, so operationBar has to be found
        // first.
        this.btnFilter = (Button) this.operationBar.findViewById(R.id.btn_universal_filter);
        this.mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);
    }

    @Override
    protected void addListener() {
        this.logger.d();
        this.mListView.setOnRefreshListener(this);
    }

    @Override
    protected void initView() {
        this.logger.d();
        // This screen has no filter.
        this.btnFilter.setVisibility(View.GONE);
        // Mode BOTH enables both pull gestures. They reach onPullDownToRefresh and
        // onPullUpToRefresh through the listener set in addListener.
        this.mListView.setMode(PullToRefreshBase.Mode.BOTH);
        this.mAdapter = new SignInListAdapter(this.mContext, this.mList);
        this.mListView.setAdapter(this.mAdapter);
        // The load task gets the same list view and adapter that GainRequest fills, so both work
        // on one adapter.
        this.mLoadMoreTask = new GeneralLoadMoreTask_three(this.mContext, this.mListView, this.mAdapter);
        GainRequest();
    }

    /**
     * Builds {"Header": {cmd, time, token, sno}, "Body": {orgId}} and sends it with mode 3. Before
     * sending, the same request, its body and the "userSignList" result key are handed to the load
     * task through replace.
     */
    private void GainRequest() {
        showLoading();
        JSONObject obj = new JSONObject();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        try {
            obj_header.put("cmd", 184);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", this.mPrefHelper.getTokenStr());
            obj_header.put("sno", "12345");
            obj_body.put("orgId", this.mPrefHelper.getOrgIDStr());
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mLoadMoreTask.replace(184, obj, obj_body, "userSignList");
        // In every response mode the callback first hides the progress dialog and posts the end of
        // the pull indicator. Modes 1000, 5000, 5002 and 9000 then only show a toast, mode 5001
        // reads the rows, and any other mode does nothing more.
        this.mRequestResponse.verify(3, obj, 184, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                SignInListActivity.this.dismissProgressDialog();
                SignInListActivity.this.mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        SignInListActivity.this.mListView.onRefreshComplete();
                    }
                });
                switch (responseMode) {
                    case 1000:
                        SignInListActivity.this.mDialogHelper.toastStr("网络连接失败");
                        break;
                    case 5000:
                        SignInListActivity.this.mDialogHelper.toastStr("暂无数据");
                        break;
                    case 5001: {
                        // The "userSignList" value is passed through CheckUtil.reform and then
                        // parsed by Converter.string2ListMap into one map per row.
                        List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("userSignList")));
                        // An empty result shows the no-data image and a count of 0. Otherwise the
                        // image is hidden and the row count is shown, so 7 rows give "共7条数据".
                        if (resultList.size() == 0) {
                            SignInListActivity.this.tvNotice.setVisibility(View.VISIBLE);
                            SignInListActivity.this.addTextView(0);
                        } else {
                            SignInListActivity.this.tvNotice.setVisibility(View.GONE);
                            int totalCount = resultList.size();
                            SignInListActivity.this.addTextView(totalCount);
                        }
                        // The load task is told how many rows this first response held before the
                        // adapter receives them.
                        SignInListActivity.this.mLoadMoreTask.replace_two(resultList.size());
                        SignInListActivity.this.mAdapter.update(resultList);
                        break;
                    }
                    case 5002:
                        SignInListActivity.this.mDialogHelper.toastStr("暂无数据");
                        break;
                    case 9000:
                        SignInListActivity.this.mDialogHelper.toastStr("请稍后重试");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Creates a full-width, centred, white label reading "共<num>条数据" and appends it to the
     * RelativeLayout with id parent. Each call adds another label.
     */
    private void addTextView(int num) {
        TextView countView = new TextView(this);
        countView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        countView.setText("共" + num + "条数据");
        countView.setGravity(Gravity.CENTER);
        countView.setBackgroundColor(Color.WHITE);
        countView.setTextColor(Color.parseColor("#676969"));
        RelativeLayout rlyt = (RelativeLayout) findViewById(R.id.parent);
        rlyt.addView(countView);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Posting queues the call on the view, so the indicator closes after the pull callback
        // returns. No request is made on a pull-down.
        this.mListView.post(new Runnable() {
            @Override
            public void run() {
                SignInListActivity.this.mListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling up hands paging to the load task, which was configured by replace and
        // replace_two in GainRequest.
        this.mLoadMoreTask.execute();
    }
}
