/*
 * Shows the fire inspection spot-check records for the user's organisation in a pull-to-refresh
 * list, and lets the user narrow them by company name, state, level and industry type. The base
 * activity's hooks wire the views first. Then onStart issues the first request through
 * GainRequest, which saves its arguments in lastQuery, builds a Header/Body JSON command 94 and
 * hands it to the request helper. The result callback fills the adapter, shows or hides the
 * no-data image and the filter button, and redraws the row-count banner. The filter button opens
 * ScreenTwoActivity with request code 1001, onActivityResult turns the returned map into a new
 * GainRequest, and tapping a row opens CheckDetailActivity with that record's seq.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.CheckRecordAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SelectHelper;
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
 * 消防检查抽查列表
 */
public class CheckSpotListActivity extends RootActivity {

    /**
     * Spot-check list of fire inspection records. It loads once on first start, again after
     * each filter, and on a pull, which repeats the last request. There is no paging.
     */
    private PullToRefreshListView mListView;
    private LinearLayout operationBar;              // 工具条

    private Button btnFilter;                       // 筛选按钮

    /**
     * Starting data handed to the adapter when it is built; each response reaches the adapter
     * through mAdapter.update, not through this list.
     */
    private List<Map<String, Object>> mList;
    private CheckRecordAdapter mAdapter;
    /**
     * The count banner currently attached to the parent layout, kept so addTextView can remove it
     * before adding the next one; null until the first successful response.
     */
    private TextView mCountView;
    /**
     * Arguments of the latest GainRequest in parameter order (org, company name, state, level,
     * industry type); the pull listener replays them, so it stays null until onStart has issued
     * the first request.
     */
    private String[] lastQuery;

    /**
     * Cleared on the first onStart so that coming back to this screen, which runs onStart again,
     * does not reload and drop a filter the user applied.
     */
    private boolean isFirstIn = true;               // 判断是否第一次进入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_universal);
        mActionBar.setTitle("消防检查抽查列表");
    }

    @Override
    protected void initData() {

        // Empty starting list so initView can build the adapter before any response arrives.
        mList = Lists.newArrayList();
    }

    @Override
    protected boolean receiveData() {
        return true;
    }

    @Override
    protected void findView() {
        // tvNotice is inherited from the base activity; here it holds the no-data image that the
        // result callback shows and hides.
        tvNotice = (ImageView) findViewById(R.id.iv_universal_nodata);
        operationBar = (LinearLayout) findViewById(R.id.ll_universal_operationBar);
        // The filter button sits inside the operation bar, so it is looked up through that view.
        btnFilter = (Button) operationBar.findViewById(R.id.btn_universal_filter);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);

    }

    @Override
    protected void addListener() {

        mListView.setOnItemClickListener(new ItemClickListener());
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Replays the saved query, so a refresh keeps any filter applied through
                // onActivityResult; because initView sets Mode.BOTH, pulling in either direction
                // lands here.
                GainRequest(lastQuery[0], lastQuery[1], lastQuery[2], lastQuery[3], lastQuery[4]);
            }
        });
        btnFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logger.d();
                // The last argument of each field ('cname', 'state', 'grade', 'industryTypes') is
                // the key that onActivityResult looks up in the returned SearchResult map.
                SelectHelper.preparedData();
                SelectHelper.addEditText("单位名称", "支持模糊查询", "cname");
                SelectHelper.addSpinner("状态", SelectHelper.getFinalStateData3(), "value", "index", "state");
                SelectHelper.addSpinner("等级", SelectHelper.getAlertLevelData(), "value", "index", "grade");
                SelectHelper.addSpinner("行业类型", SelectHelper.getIndustryTypeData(), "value", "index", "industryTypes");
                Intent intent = new Intent(mContext, ScreenTwoActivity.class);
                intent.putExtra("response", (ArrayList) SelectHelper.getData());
                // Request code 1001 is the only code onActivityResult acts on.
                startActivityForResult(intent, 1001);
            }
        });
    }

    @Override
    protected void initView() {

        logger.d();
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Stays hidden until a successful response with at least one row, so filtering is offered
        // only over a non-empty list.
        btnFilter.setVisibility(View.GONE);
        mAdapter = new CheckRecordAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
    }
@Override
protected void onStart() {
    logger.d();
    super.onStart();
    if (isFirstIn) {
        isFirstIn = false;
        // The first load uses the stored org ID and no filter values.
        GainRequest(mPrefHelper.getOrgIDStr(), "", "", "", "");
    }
}
    private void GainRequest(String OrgId, String comName, String state, String grade, String industryTypes) {
        // Saved before the request is sent, so a pull-to-refresh repeats exactly this query even
        // if the request fails.
        lastQuery = new String[] {OrgId, comName, state, grade, industryTypes};
        showLoading();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        JSONObject obj = new JSONObject();

        try {
            obj_header.put("cmd", 94);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12345");

            // Body 值
            if (CheckUtil.isBlank(OrgId)) {
                // A blank org falls back to the stored org ID, so the body always carries OrgId;
                // each of the other fields is left out of the body when it is blank.
                obj_body.put("OrgId", mPrefHelper.getOrgIDStr());
            } else {
                obj_body.put("OrgId", OrgId);
            }
            if (!CheckUtil.isBlank(comName)) {
                obj_body.put("ComName", comName);
            }
            if (!CheckUtil.isBlank(state)) {
                obj_body.put("State", state);
            }
            if (!CheckUtil.isBlank(grade)) {
                obj_body.put("AlertLevel", grade);
            }
            if (!CheckUtil.isBlank(industryTypes)) {
                obj_body.put("IndustryType", industryTypes);
            }

            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The 94 passed here matches the header cmd; the callback receives a response mode plus
        // the body and header as maps.
        mRequestResponse.verify(3, obj, 94, new RequestResponse.OnResultListener_two() {

            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {

                // Both the loading dialog and the pull indicator are closed before the switch, so
                // every response mode, including an unknown one, ends the spinner.
                dismissProgressDialog();
                mListView.onRefreshComplete();
                switch (responseMode) {
                    case 1000:
                        mDialogHelper.toastStr("网络连接失败");
                        break;
                    // Modes 5000 and 5002 both clear the rows and show the no-data image, but
                    // leave the count banner and the filter button as they were.
                    case 5000:
                        tvNotice.setVisibility(View.VISIBLE);
                        mAdapter.update(Lists.<Map<String, Object>>newArrayList());
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 5001:
                        // checkCclist is normalised with CheckUtil.reform and parsed into row
                        // maps. The banner counts this list's size, because this screen does not
                        // page: for example, 12 rows give 共12条数据 and show the filter button.
                        List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("checkCclist")));
                        int totalCount = resultList.size();
                        if (totalCount == 0) {
                            tvNotice.setVisibility(View.VISIBLE);
                            // Zero rows still draw a banner reading 0, and the filter button is
                            // hidden again.
                            btnFilter.setVisibility(View.GONE);
                            addTextView(0);
                        } else {
                            tvNotice.setVisibility(View.GONE);
                            btnFilter.setVisibility(View.VISIBLE);
                            addTextView(totalCount);
                        }
                        mAdapter.update(resultList);
                        break;
                    case 5002:
                        tvNotice.setVisibility(View.VISIBLE);
                        mAdapter.update(Lists.<Map<String, Object>>newArrayList());
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 9000:
                        // Modes 9000 and 1000 only show a toast, so the previous rows stay on
                        // screen.
                        mDialogHelper.toastStr("请稍后重试");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds a new full-width, centred count label in the layout with id parent. It removes the
     * previous label first, so repeated responses never stack banners.
     */
    private void addTextView(int num) {
        TextView tvCount = new TextView(this);
        tvCount.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvCount.setText("共" + num+ "条数据");
        tvCount.setGravity(Gravity.CENTER);
        tvCount.setBackgroundColor(Color.WHITE);
        tvCount.setTextColor(Color.parseColor("#676969"));
        RelativeLayout rlyt = (RelativeLayout) findViewById(R.id.parent);
        if (mCountView != null) {
            rlyt.removeView(mCountView);
        }
        mCountView = tvCount;
        rlyt.addView(tvCount);
    }

    /**
     * 列表点击事件监听
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Time of the last accepted tap; it starts at 0, so the first tap always passes the 1000
         * ms check.
         */
        long lastClick;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            logger.d();
            logger.i("position = " + position + ", id = " + id);
            // A tap within one second of an accepted tap is ignored, so a double tap cannot open
            // the detail screen twice.
            if (System.currentTimeMillis() - lastClick > 1000) {
                lastClick = System.currentTimeMillis();
                // getItemAtPosition resolves the position through the list's own adapter, which
                // accounts for any header the pull-to-refresh list adds; the cast relies on each
                // row being a map.
                Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
                String seqId = CheckUtil.reform(map.get("seq"));
                // The record's seq goes to CheckDetailActivity under the extra key checkSeq.
                startActivity("checkSeq", seqId, CheckDetailActivity.class);
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.d();
        Map<String, String> paramMap = Maps.newHashMap();
        switch (requestCode) {
            case 1001:
                switch (resultCode) {
                    case RESULT_OK:
                        // SearchResult holds only the fields the user set. Each missing key
                        // becomes an empty string, which GainRequest leaves out of the body, and a
                        // missing OrgId falls back to the stored org.
                        paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
                        logger.i("筛选条件：" + paramMap.toString());
                        String comName = "";
                        if (paramMap.containsKey("cname")) {
                            comName = paramMap.get("cname").toString();
                        }
                        String state = "";
                        if (paramMap.containsKey("state")) {
                            state = paramMap.get("state").toString();
                        }
                        String grade = "";
                        if (paramMap.containsKey("grade")) {
                            grade = paramMap.get("grade").toString();
                        }
                        String industryTypes = "";
                        if (paramMap.containsKey("industryTypes")) {
                            industryTypes = paramMap.get("industryTypes").toString();
                        }
                        String OrgId = mPrefHelper.getOrgIDStr();
                        if (paramMap.containsKey("OrgId")) {
                            OrgId = paramMap.get("OrgId").toString();
                        }
                        GainRequest(OrgId, comName, state, grade,industryTypes);
                        // Each branch forwards to super and then returns, so super runs exactly
                        // once for each result.
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRequestResponse.mCancelAll();
    }
}
