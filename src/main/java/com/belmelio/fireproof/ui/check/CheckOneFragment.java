/*
 * Lazily loads a paged, filterable list of companies for the check screens. Comparing
 * CheckActivity.mClass against CheckSubjectActivity or ThreeFragmentActivity picks the cmd 58 or
 * the cmd 131 request. onCreateView sets up the views and only then sets isPrepared, so lazyLoad
 * fetches data only when that flag and the inherited isVisible are both true. Each request
 * registers its query with GeneralLoadMoreTask through replace before sending. A pull-up then asks
 * that task for more rows, while becoming visible, a pull-down, or a filter result restarts the
 * task and reloads. Filter choices come back from ScreenTwoActivity as a map and are passed into
 * the same request builders.
 */
package com.belmelio.fireproof.ui.check;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.belmelio.fireproof.adapter.CheckListAdapter;
import com.belmelio.fireproof.base.LazyFragment;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SelectHelper;
import com.belmelio.fireproof.task.GeneralLoadMoreTask;
import com.belmelio.fireproof.ui.newinterface.ScreenTwoActivity;
import com.belmelio.fireproof.ui.newinterface.ThreeFragmentActivity;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CheckOneFragment extends LazyFragment implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * The inflated root; findView searches inside it rather than in the host activity.
     */
    private View view;
    private List<Map<String, Object>> mList;
    private View tvNotice;
    private LinearLayout operationsBar;
    private Button btnFilter;
    private PullToRefreshListView mListView;
    private CheckListAdapter mAdapter;
    private GeneralLoadMoreTask mLoadMoreTask;
    private TextView mCountView;

    /**
     * Stays false until onCreateView has bound every view and created mLoadMoreTask, so a lazyLoad
     * call that arrives earlier returns without touching null fields.
     */
    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: findView needs this view, initView needs the list and creates
        // mLoadMoreTask, and lazyLoad uses that task, so isPrepared is set only after all of them.
        view = inflater.inflate(R.layout.activity_universal, container, false);
        initData();
        findView();
        addListener();
        initView();

        isPrepared = true;
        lazyLoad();

        return view;
    }

    private void initData() {
        mList = Lists.newArrayList();
    }

    private void findView() {
        tvNotice = view.findViewById(R.id.iv_universal_nodata);
        operationsBar = (LinearLayout) view.findViewById(R.id.ll_universal_operationBar);
        // Unlike the history screen, this button stays visible and opens the filter form.
        btnFilter = (Button) operationsBar.findViewById(R.id.btn_universal_filter);
        mListView = (PullToRefreshListView) view
                .findViewById(R.id.lv_universal_list);
    }

    private void addListener() {
        mListView.setOnItemClickListener(this);
        ClickListener clickListener = new ClickListener();
        btnFilter.setOnClickListener(clickListener);
        mListView.setOnRefreshListener(this);
    }

    private void initView() {
        mAdapter = new CheckListAdapter(mContext, mList);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mAdapter);
        // The load-more task shares mListView and mAdapter, so rows it fetches reach the same
        // adapter. It gets its query only when GainRequest or SelectGainRequest calls replace.
        mLoadMoreTask = new GeneralLoadMoreTask(mContext, mListView, mAdapter);
    }

    /**
     * Fragment的懒加载方法，在每次看到这个页面的时候获取一次数据
     */
    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        // Restarting before each fresh query resets the task's paging, so a later pull-up
        // continues from the reloaded first page.
        mLoadMoreTask.restart();
        if (CheckActivity.mClass == CheckSubjectActivity.class) {
            // Only the preference org id and audit level go out; all the empty filter strings are
            // skipped by the isBlank checks. If mClass matches neither class, no request is sent.
            GainRequest(mPrefHelper.getOrgIDStr(), mPrefHelper.getAuditLevelStr(), "", "", "", "", "", "");
        }
        if (CheckActivity.mClass == ThreeFragmentActivity.class) {
            SelectGainRequest(mPrefHelper.getOrgIDStr(), mPrefHelper.getAuditLevelStr(), "", "", "", "", "", "");
        }
    }

    /**
     * The body always has OrgId and AuditLevel. Each filter is added only when not blank, under
     * the server's key: unitNature becomes OrgType, grade becomes AlertLevel, and industryTypes
     * becomes IndustryType.
     */
    private void GainRequest(String OrgId, String AuditLevel, String ComName, String iskey, String state,
                             String grade, String unitNature, String industryTypes) {
        showLoading();
        JSONObject obj = new JSONObject();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        try {
            obj_header.put("cmd", 58);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12");

            obj_body.put("OrgId", OrgId);
            obj_body.put("AuditLevel", AuditLevel);
            if (!CheckUtil.isBlank(ComName)) {
                obj_body.put("ComName", ComName);
            }
            if (!CheckUtil.isBlank(state)) {
                obj_body.put("State", state);
            }
            if (!CheckUtil.isBlank(unitNature)) {
                obj_body.put("OrgType", unitNature);
            }
            if (!CheckUtil.isBlank(industryTypes)) {
                obj_body.put("IndustryType", industryTypes);
            }
            if (!CheckUtil.isBlank(grade)) {
                obj_body.put("AlertLevel", grade);
            }
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registers this exact request and body with the load-more task before sending it, so a
        // pull-up repeats this query with the same filters. ComitFCComList is the key this
        // callback also reads rows from.
        mLoadMoreTask.replace(58, obj, obj_body, "ComitFCComList");

        mRequestResponse.verify(3, obj, 58, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                dismissProgressDialog();
                // onRefreshComplete is posted to the list's message queue, so it runs on the UI
                // thread after the work already queued there.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                });
                switch (responseMode) {
                    case 1000:
                        mDialogHelper.toastStr("网络连接失败");
                        break;
                    case 5001:
                        List<Map<String, Object>> mListData = Converter.string2ListMap(CheckUtil.reform(mBody
                                .get("ComitFCComList")));
                        // Tells the load-more task how many rows the first page returned. The
                        // label uses the server's total instead: 20 rows with a total of 57 list
                        // 20 rows under 共57条数据.
                        mLoadMoreTask.replace_two(mListData.size());

                        int totalCount = 0;
                        // A missing total counts as 0, which takes the no-data branch.
                        if (mBody.containsKey("total")) {
                            totalCount = CheckUtil.checkInt(mBody.get("total"));
                        }
                        if (totalCount == 0) {
                            tvNotice.setVisibility(View.VISIBLE);
                            addTextView(totalCount);
                        } else {
                            tvNotice.setVisibility(View.GONE);
                            addTextView(totalCount);
                        }
                        mAdapter.update(mListData);
                        break;
                    case 5000:
                    case 5002:
                        tvNotice.setVisibility(View.VISIBLE);
                        // Replaces the adapter contents with a new empty list, so rows from an
                        // earlier query disappear.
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
     * Builds the same envelope and filter fields as GainRequest but sends cmd 131; lazyLoad,
     * pull-down and the filter result call it when mClass is ThreeFragmentActivity.
     */
    private void SelectGainRequest(String OrgId, String AuditLevel, String ComName, String iskey, String state,
                                   String grade, String unitNature, String industryTypes) {
        showLoading();
        JSONObject obj = new JSONObject();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        try {
            obj_header.put("cmd", 131);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12");

            obj_body.put("OrgId", OrgId);
            obj_body.put("AuditLevel", AuditLevel);
            if (!CheckUtil.isBlank(ComName)) {
                obj_body.put("ComName", ComName);
            }
            if (!CheckUtil.isBlank(state)) {
                obj_body.put("State", state);
            }
            if (!CheckUtil.isBlank(unitNature)) {
                obj_body.put("OrgType", unitNature);
            }
            if (!CheckUtil.isBlank(industryTypes)) {
                obj_body.put("IndustryType", industryTypes);
            }
            if (!CheckUtil.isBlank(grade)) {
                obj_body.put("AlertLevel", grade);
            }
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // As in GainRequest, the query is registered with the load-more task under cmd 131 before
        // sending, so a pull-up repeats this query too.
        mLoadMoreTask.replace(131, obj, obj_body, "ComitFCComList");

        mRequestResponse.verify(3, obj, 131, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                dismissProgressDialog();
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                });
                switch (responseMode) {
                    case 1000:
                        mDialogHelper.toastStr("网络连接失败");
                        break;
                    case 5001:
                        List<Map<String, Object>> mListData = Converter.string2ListMap(CheckUtil
                                .reform(mBody.get("ComitFCComList")));
                        mLoadMoreTask.replace_two(mListData.size());

                        // The label again shows the server's total, not the number of rows on this
                        // page.
                        int totalCount = 0;
                        if (mBody.containsKey("total")) {
                            totalCount = CheckUtil.checkInt(mBody
                                    .get("total"));
                        }
                        if (totalCount == 0) {
                            tvNotice.setVisibility(View.VISIBLE);
                        } else {
                            tvNotice.setVisibility(View.GONE);
                            addTextView(totalCount);
                        }
                        mAdapter.update(mListData);
                        break;
                    case 5000:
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
     * The parent layout is looked up through getActivity(), so the search covers the host
     * activity's whole hierarchy rather than only this fragment's view.
     */
    private void addTextView(int num) {
        TextView countView = new TextView(mContext);
        countView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        countView.setText("共" + num + "条数据");
        countView.setGravity(Gravity.CENTER);
        countView.setBackgroundColor(Color.WHITE);
        countView.setTextColor(Color.parseColor("#676969"));
        // The cast requires the view with id parent to be a RelativeLayout.
        RelativeLayout rlyt = (RelativeLayout) getActivity().findViewById(R.id.parent);
        if (mCountView != null) {
            rlyt.removeView(mCountView);
        }
        mCountView = countView;
        rlyt.addView(countView);
    }

    /**
     * Dispatches by view id; only the filter button is registered with this listener.
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            logger.i("The clicked view = " + v.toString());
            switch (v.getId()) {
                case R.id.btn_universal_filter:
                    doFilter();
                    break;
            }
        }
    }

    /**
     * preparedData is called first, then each add call registers one form field under the key its
     * choice comes back with in SearchResult (cname, state, grade, unitNature, industryTypes).
     * Request code 1001 routes the answer to onActivityResult.
     */
    private void doFilter() {
        logger.d();
        SelectHelper.preparedData();
        SelectHelper.addEditText("单位名称", "支持模糊查询", "cname");
        SelectHelper.addSpinner("状态", SelectHelper.getFinalStateData3(), "value", "index", "state");
        SelectHelper.addSpinner("等级", SelectHelper.getAlertLevelData(), "value", "index", "grade");
        SelectHelper.addSpinner("单位性质", SelectHelper.getIsKeyData2(), "value", "index", "unitNature");
        SelectHelper.addSpinner("行业类型", SelectHelper.getIndustryTypeData(), "value", "index", "industryTypes");

        Intent intent = new Intent(mContext, ScreenTwoActivity.class);
        // putExtra needs a Serializable, so getData is cast to ArrayList; a List of another type
        // would throw ClassCastException here.
        intent.putExtra("response", (ArrayList) SelectHelper.getData());
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.d();
        Map<String, String> searchCondition = Maps.newHashMap();
        switch (requestCode) {
            case 1001:
                switch (resultCode) {
                    // Only RESULT_OK for request 1001 reloads. Cancelled filters and request 1002
                    // from the detail screen go straight to super.
                    case Activity.RESULT_OK:
                        // A key missing from the result map leaves that filter empty, so the
                        // request builder omits it. A returned OrgId replaces the stored org id.
                        Map<String, String> paramMap = (Map<String, String>) data
                                .getSerializableExtra("SearchResult");
                        logger.i("筛选条件：" + paramMap.toString());
                        String comName = "";
                        if (paramMap.containsKey("cname")) {
                            comName = paramMap.get("cname")
                                    .toString();
                        }
                        String state = "";
                        if (paramMap.containsKey("state")) {
                            state = paramMap.get("state").toString();
                        }
                        String grade = "";
                        if (paramMap.containsKey("grade")) {
                            grade = paramMap.get("grade").toString();
                        }
                        String unitNature = "";
                        if (paramMap.containsKey("unitNature")) {
                            unitNature = paramMap.get("unitNature").toString();
                        }
                        String industryTypes = "";
                        if (paramMap.containsKey("industryTypes")) {
                            industryTypes = paramMap.get("industryTypes").toString();
                        }
                        String orgId = mPrefHelper.getOrgIDStr();
                        if (paramMap.containsKey("OrgId")) {
                            orgId = paramMap.get("OrgId").toString();
                        }
                        // Paging restarts before the filtered request, so later pull-ups page
                        // through the new filter rather than the old query.
                        mLoadMoreTask.restart();
                        if (CheckActivity.mClass == CheckSubjectActivity.class) {
                            GainRequest(orgId, mPrefHelper.getAuditLevelStr(), comName, "", state, grade, unitNature, industryTypes);
                        }
                        if (CheckActivity.mClass == ThreeFragmentActivity.class) {
                            SelectGainRequest(orgId, mPrefHelper.getAuditLevelStr(), comName, "", state, grade, unitNature, industryTypes);
                        }

                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Time of the last accepted item tap; taps within 1000 ms of it are ignored, and the first tap
     * always passes because it starts at 0.
     */
    long lastClick;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (System.currentTimeMillis() - lastClick > 1000) {
            lastClick = System.currentTimeMillis();

            // Rows from this list use the lower-case key seqId.
            String seq = CheckUtil.reform(((Map<String, Object>) parent
                    .getItemAtPosition(position)).get("seqId"));
            Intent intent = new Intent(mContext, CheckDetailActivity.class);
            intent.putExtra("checkSeq", seq);
            // Request code 1002 reaches onActivityResult, which passes it to super without
            // reloading.
            startActivityForResult(intent, 1002);
        }
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // A pull-down drops any active filters: like lazyLoad, it restarts paging and reloads with
        // only the preference values.
        mLoadMoreTask.restart();
        if (CheckActivity.mClass == CheckSubjectActivity.class) {
            GainRequest(mPrefHelper.getOrgIDStr(), mPrefHelper.getAuditLevelStr(), "", "", "", "", "", "");
        }
        if (CheckActivity.mClass == ThreeFragmentActivity.class) {
            SelectGainRequest(mPrefHelper.getOrgIDStr(), mPrefHelper.getAuditLevelStr(), "", "", "", "", "", "");
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // No request is built here. Fetching more rows is left to the load-more task, which holds
        // the query last registered with replace.
        mLoadMoreTask.execute();
    }
}
