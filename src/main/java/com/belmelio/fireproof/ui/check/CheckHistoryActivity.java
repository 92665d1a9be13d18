/*
 * Shows a pull-to-refresh list of check-history records for one company, whose ComId arrives as an
 * Intent extra. The overridden RootActivity hooks bind the views, wire the click and refresh
 * listeners, and attach a CheckHistoryAdapter built on the empty mList. Every onResume and every
 * pull calls GainRequest, which sends a cmd 51 request. Its callback passes the CheckList rows to
 * the adapter and replaces the count label through addTextView. Tapping a row opens
 * CheckDetailActivity with that row's SeqId.
 */
package com.belmelio.fireproof.ui.check;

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
import com.belmelio.fireproof.adapter.CheckHistoryAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CheckHistoryActivity extends RootActivity {

    /**
     * Starts empty and is given to the adapter in initView; fresh results are handed to
     * adapter.update rather than added here.
     */
    private List<Map<String, Object>> mList;
    /**
     * Company id from the launching Intent, or null if the extra is absent; it is sent unchanged
     * as the ComId of every request.
     */
    private String comId;

    private View tvNotice;
    private PullToRefreshListView mListView;
    private LinearLayout operationsBar;
    private Button btnFilter;

    private CheckHistoryAdapter adapter;
    /**
     * The count label currently attached to the parent layout, kept so the next addTextView can
     * remove it first and only one label is ever shown.
     */
    private TextView mCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the same universal layout that CheckOneFragment inflates, so both screens share the
        // view ids looked up below.
        super.onCreate(savedInstanceState, R.layout.activity_universal);
    }

    @Override
    protected void initData() {
        mActionBar.setTitle("检查表历史");
        mList = Lists.newArrayList();
    }

    @Override
    protected boolean receiveData() {
        comId = getIntent().getStringExtra("ComId");
        // Returns true whether or not the ComId extra was present.
        return true;
    }

    @Override
    protected void findView() {
        tvNotice = findViewById(R.id.iv_universal_nodata);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);
        operationsBar = (LinearLayout) findViewById(R.id.ll_universal_operationBar);
        // The filter button sits inside the operations bar; initView hides it, so this screen
        // offers no filtering.
        btnFilter = (Button) operationsBar.findViewById(R.id.btn_universal_filter);
    }

    @Override
    protected void addListener() {
        mListView.setOnItemClickListener(new ItemClickListener());
        // Both pull directions land here and reload the whole list, since this screen has no
        // paging.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                GainRequest(comId);
            }
        });
    }

    @Override
    protected void initView() {
        btnFilter.setVisibility(View.GONE);
        // Mode BOTH lets a pull from either end of the list fire onRefresh.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new CheckHistoryAdapter(mContext, mList);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, including the first, refreshes the list after returning from
        // the detail screen.
        GainRequest(comId);
    }

    /**
     * Builds a Header/Body JSON envelope and sends it through mRequestResponse.verify. A JSON
     * exception is only printed, so the request still goes out with whatever fields were set
     * before it.
     */
    private void GainRequest(String comId) {
        showLoading();
        JSONObject obj = new JSONObject();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        try {
            obj_header.put("cmd", 51);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12");

            obj_body.put("ComId", comId);
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        logger.i("cmd=51请求");

        // The callback first closes the progress dialog and the refresh indicator for every
        // response code, so neither stays on after a failure.
        mRequestResponse.verify(3, obj, 51, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                dismissProgressDialog();
                mListView.onRefreshComplete();
                switch (responseMode) {
                    case 1000:
                        mDialogHelper.toastStr("网络连接失败");
                        break;
                    case 5001:
                        // CheckList is turned into a string and parsed into row maps. An empty
                        // list still takes this branch: it shows the no-data view and a label for
                        // 0. Three rows give the label 共3条数据.
                        List<Map<String, Object>> mListData = Converter.string2ListMap(CheckUtil.reform(mBody.get("CheckList")));
                        int totalCount = mListData.size();
                        if (totalCount == 0) {
                            tvNotice.setVisibility(View.VISIBLE);
                            addTextView(0);
                        } else {
                            tvNotice.setVisibility(View.GONE);
                            addTextView(totalCount);
                        }
                        adapter.update(mListData);
                        break;
                    case 5000:
                    // Both codes clear the adapter with a new empty list and show the no-data
                    // view; the count label is not touched.
                    case 5002:
                        tvNotice.setVisibility(View.VISIBLE);
                        adapter.update(Lists.<Map<String, Object>>newArrayList());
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
     * Each call builds a new full-width, centered, white-backed label and swaps it into the layout
     * with id parent, removing the label from the previous call.
     */
    private void addTextView(int num) {
        TextView countView = new TextView(this);
        countView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        countView.setText("共" + num + "条数据");
        countView.setGravity(Gravity.CENTER);
        countView.setBackgroundColor(Color.WHITE);
        countView.setTextColor(Color.parseColor("#676969"));
        // The cast requires the view with id parent to be a RelativeLayout; with no layout rules,
        // the label is placed at its top-left.
        RelativeLayout rlyt = (RelativeLayout) findViewById(R.id.parent);
        if (mCountView != null) {
            rlyt.removeView(mCountView);
        }
        mCountView = countView;
        rlyt.addView(countView);
    }

    /**
     * Ignores any tap within 1000 ms of the last accepted one, so a quick double tap opens one
     * detail screen. lastClick starts at 0, so the first tap always passes.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        long lastClick;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (System.currentTimeMillis() - lastClick > 1000) {
                lastClick = System.currentTimeMillis();
                // This screen reads the key SeqId with a capital S, while CheckOneFragment rows
                // use seqId.
                String seq = CheckUtil.reform(((Map<String, Object>) parent
                        .getItemAtPosition(position)).get("SeqId"));
                Intent intent = new Intent(mContext, CheckDetailActivity.class);
                // A Class object is Serializable, so it is stored as a serializable extra under
                // from.
                intent.putExtra("from", CheckHistoryActivity.class);
                intent.putExtra("checkSeq", seq);
                startActivity(intent);
            }
        }
    }
}
