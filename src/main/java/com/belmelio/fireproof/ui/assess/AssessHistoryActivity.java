/*
 * Lists the self-assessment history of one company, identified by the "ComId" extra, in a
 * pull-to-refresh list. Each onResume, and each pull from either end, sends command 30 for that
 * company. A success reply parses "GradeList" into the adapter and shows a count label, while a
 * no-data reply clears the list. Tapping an item opens AssessDetailActivity with that item's
 * SeqId, ignoring taps within one second of the last accepted one.
 */
package com.belmelio.fireproof.ui.assess;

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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.AssessHistoryAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 企业自我评估历史
 */
public class AssessHistoryActivity extends RootActivity {
    // 布局控件
    private PullToRefreshListView mListView;
    private LinearLayout operationsBar;
    /**
     * Filter button inside the operation bar; initView hides it and no listener is attached.
     */
    private Button btnFilter;

    // 数据
    private List<Map<String, Object>> mList;
    /**
     * Created in initView over mList; each reply replaces its content through update rather than
     * by changing mList.
     */
    private AssessHistoryAdapter adapter;
    /**
     * Company id from the "ComId" extra, sent as "ComId" in every command 30 request; it is null
     * if the extra is missing.
     */
    private String comId;

    // 提示控件
    private View tvNotice;
    /**
     * Count label currently attached to the parent layout; addTextView removes it before adding
     * the next one, so only one label is shown at a time.
     */
    private TextView mCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_universal);
    }

    @Override
    protected void initData() {
        mActionBar.setTitle("自我评估历史");
        mList = Lists.newArrayList();
    }

    @Override
    protected boolean receiveData() {
        final Intent intent = getIntent();
        comId = intent.getStringExtra("ComId");
        return true;
    }

    @Override
    protected void findView() {
        tvNotice = findViewById(R.id.iv_universal_nodata);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);
        operationsBar = (LinearLayout) findViewById(R.id.ll_universal_operationBar);
        // The filter button is looked up inside the operation bar, so the layout must place it
        // there.
        btnFilter = (Button) operationsBar.findViewById(R.id.btn_universal_filter);
    }

    @Override
    protected void addListener() {
        mListView.setOnItemClickListener(new ItemClickListener());
    }

    @Override
    protected void initView() {

        // 隐藏btnFilter
        btnFilter.setVisibility(View.GONE);

        // 设置mListView
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // With Mode.BOTH, pulls from the top and from the bottom both reach this listener, and
        // both reload the whole list with the same request, since command 30 carries no paging
        // field.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                GainRequest(comId);
            }
        });


        // The adapter wraps mList, so mList must already exist from initData.
        adapter = new AssessHistoryAdapter(mContext, mList);
        mListView.setAdapter(adapter);



    }

    @Override
    protected void onResume() {
        super.onResume();


        // This also covers first display and every return from the detail screen, so the list
        // shows changes made there.
        GainRequest(comId);// 每次回到页面时进行刷新
    }

    /**
     * 获取企业自我评估历史列表
     * @param comId
     */
    private void GainRequest(String comId) {
        showLoading();    // 显示"正在加载"提示
        // 构建请求参数
        JSONObject obj = new JSONObject();  // 总参数obj, 目前Map中有两个对象：Header,Body。
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();

        // A failure while building the JSON is only printed, and the request is still sent with
        // whatever was added before it.
        try {
            // 构建参数类Header
            obj_header.put("cmd", 30);                  // 指令
            obj_header.put("time", DateUtil.formatDateTime(new Date()));   // 系统当前时间
            obj_header.put("token", mPrefHelper.getTokenStr());   // token
            obj_header.put("sno", "12");                // 应用标识

            // 构建参数类Body
            obj_body.put("ComId", comId);

            obj.put("Header", obj_header);              // 加入"header"对象
            obj.put("Body", obj_body);                  // 加入"body"对象
        } catch (Exception e) {
            e.printStackTrace();
        }

        logger.i("cmd=30请求");
        // 发送网络请求
        mRequestResponse.verify(3, obj, 30, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                dismissProgressDialog();    // 网络响应后，取消显示"正在加载"提示
                // The pull animation ends on every response code, so a failed pull does not stay
                // in the refreshing state.
                mListView.onRefreshComplete();
                switch (responseMode){
                    case 5000:
                    case 5002:  // 无数据
                        // No data clears the adapter and shows the empty-state view, whereas codes
                        // 9000 and 1000 keep the previous list on screen.
                        tvNotice.setVisibility(View.VISIBLE);
                        adapter.update(Lists.<Map<String, Object>>newArrayList());
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 9000: // 请求失败
                        mDialogHelper.toastStr("请稍后重试");
                        break;
                    case 1000: // 网络连接失败
                        mDialogHelper.toastStr("网络连接失败");
                        break;
                    case 5001: // 请求成功

                        // 获取列表
                        List<Map<String, Object>> mListData = Converter.string2ListMap(CheckUtil.reform(mBody.get("GradeList")));

                        // Example: a GradeList with three entries hides the empty view and shows
                        // "共3条数据", while an empty one shows the empty view and "共0条数据".
                        int totalCount = mListData.size();
                        if (totalCount == 0){
                            tvNotice.setVisibility(View.VISIBLE);
                            addTextView(0);
                        }else{
                            tvNotice.setVisibility(View.GONE);
                            addTextView(totalCount);
                        }
                        // The parsed list replaces the adapter content in both branches.
                        adapter.update(mListData);
                        break;
                }
            }
        });
    }

    /**
     * 列表项监听("单击"进入"自我评估详情"页面)
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener{
        /**
         * Time of the last accepted click in milliseconds; starting at 0 means the first click
         * always passes.
         */
        long lastClick = 0;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Example: after an accepted click at 5000 ms, a click at 5600 ms is ignored and one
            // at 6100 ms is accepted, because only gaps over 1000 ms pass.
            if((System.currentTimeMillis() - lastClick) > 1000L){ // 防止连续点击
                lastClick = System.currentTimeMillis();

                // 获取单个item中Map对象
                final Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
                // SeqId becomes the detail screen's "assessSeq" extra, which that screen sends as
                // seqId in commands 31 and 35.
                final String seq = CheckUtil.reform(map.get("SeqId")); // 获取seqId

                final Intent intent = new Intent(mContext, AssessDetailActivity.class); // 企业自我评估详情
                // No "isKey" extra is put here, so the detail screen keeps its default mIsKey of 1.
                intent.putExtra("from", AssessHistoryActivity.class);
                intent.putExtra("assessSeq", seq); // 向"自我评估详情"页面传递"评估详情信息流水号"
                startActivity(intent);
            }
        }
    }

    /**
     * 添加数据条数提示语句
     * @param num
     */
    private void addTextView(int num) {
        final TextView countView = new TextView(this);
        countView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        countView.setText("共"+num+"条数据");
        countView.setGravity(Gravity.CENTER);
        countView.setBackgroundColor(Color.WHITE);
        countView.setTextColor(Color.parseColor("#676969"));
        // The label goes into the view with id parent, which must be a RelativeLayout; the earlier
        // label is removed first, so repeated refreshes do not stack labels.
        RelativeLayout rlyt = (RelativeLayout) findViewById(R.id.parent);
        if (mCountView != null) {
            rlyt.removeView(mCountView);
        }
        rlyt.addView(countView);
        mCountView = countView;
    }

}
