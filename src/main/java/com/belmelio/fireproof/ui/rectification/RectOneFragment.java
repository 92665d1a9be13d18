/*
 * Shows a pull-to-refresh list of rectification records from the server, with filtering, paging
 * and a detail view for each row. Loading starts in lazyLoad once the views exist and the fragment
 * is visible. That path, pull-down and a filter result each restart the shared GeneralLoadMoreTask
 * and send one list request. RectActivity.mClass picks the command: 64 through GainRequest for
 * CheckSubjectActivity, 132 through SelectGainRequest for ThreeFragmentActivity, and none
 * otherwise. Each list response fills the adapter and a count label, while pull-up hands paging to
 * the task. Tapping a row sends command 61 and opens RectDetailActivity with the reply.
 */
package com.belmelio.fireproof.ui.rectification;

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
import com.belmelio.fireproof.adapter.RectListAdapter;
import com.belmelio.fireproof.base.LazyFragment;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SelectHelper;
import com.belmelio.fireproof.task.GeneralLoadMoreTask;
import com.belmelio.fireproof.ui.check.CheckSubjectActivity;
import com.belmelio.fireproof.ui.newinterface.ScreenTwoActivity;
import com.belmelio.fireproof.ui.newinterface.ThreeFragmentActivity;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RectOneFragment extends  LazyFragment implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>
{
    private Button btnFilter;
    private View view;
    public static final String TAG = "RectOneFragment";
    private PullToRefreshListView mListView;
    private RectListAdapter mAdapter;
    /**
     * Backing list given to the adapter in initView; it is created in initData, which must run
     * first.
     */
    private List<Map<String, Object>> mList;
    private LinearLayout operationsBar;
    /**
     * Shared by every list request: each request method primes it with replace before sending, and
     * pull-up calls execute on it for the next page.
     */
    private GeneralLoadMoreTask mLoadMoreTask;
    /**
     * Count label currently added to the activity's layout, null until the first list response;
     * kept so addTextView can remove it before adding a new one.
     */
    private TextView mCountView;

    /**
     * 防止多次点击
     */
    long lastClick;
    /**
     * Declared as View but holds the ImageView shown when there is no data.
     */
    private View tvNotice;
    /**
     * Set only at the end of onCreateView, so lazyLoad ignores visibility changes that arrive
     * before the views and load task exist.
     */
    private boolean isPrepared;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.activity_universal, container, false);
        // Order matters: initData creates mList before initView wraps it in the adapter, and
        // findView must run before addListener and initView use the views it finds.
        initData();
        findView();
        addListener();
        initView();
        isPrepared = true;
        // Called here because any earlier visibility call returned early while isPrepared was
        // still false.
        lazyLoad();
        return view;
    }
    private void initData()
    {
        mList = Lists.newArrayList();
    }
    private void findView()
    {

        tvNotice = (ImageView) view.findViewById(R.id.iv_universal_nodata);
        operationsBar = (LinearLayout) view.findViewById(R.id.ll_universal_operationBar);
        btnFilter = (Button) operationsBar.findViewById(R.id.btn_universal_filter); // 筛选按钮
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_universal_list);
    }
    private void addListener()
    {

        btnFilter.setOnClickListener(new ClickListener());
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
    }
    private void initView()
    {

        // BOTH enables pull-down, handled by onPullDownToRefresh, and pull-up, handled by
        // onPullUpToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new RectListAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        // The task gets the same list view and adapter, so the pages it loads go to the list this
        // fragment updates.
        mLoadMoreTask=new GeneralLoadMoreTask(mContext,mListView,mAdapter);
    }


    @Override
    protected void lazyLoad() {
        // Both flags must hold: isPrepared guards against running before onCreateView has built
        // the views, isVisible against loading a page the user can't see.
        if(!isPrepared||!isVisible){
            return;
        }else {
            // restart comes before the request so paging starts over for the fresh list.
            mLoadMoreTask.restart();
            // The two checks are separate ifs, but mClass can equal only one class, so at most one
            // request goes out; any other value sends nothing and leaves the list as it was.
            if (RectActivity.mClass==CheckSubjectActivity.class) {
                // Empty strings mean no filter: the request methods leave a blank State, OrgType
                // or IndustryType out of the body.
                GainRequest(mPrefHelper.getOrgIDStr(),mPrefHelper.getAuditLevelStr(),"","","","");
            }
             if (RectActivity.mClass== ThreeFragmentActivity.class) {
                SelectGainRequest(mPrefHelper.getOrgIDStr(),mPrefHelper.getAuditLevelStr(),"","","","");
            }
        }
    }


    /**
     * Builds a command 64 list request from the org and audit level plus optional filters, and
     * shows its result. ComName, State, OrgType and IndustryType are added only when not blank, so
     * an unfiltered call sends just OrgId and AuditLevel in the body.
     */
    private void GainRequest(final String OrgId,final String AuditLevel,final String ComName,final String state,final String unitNature,final String industryTypes) {
        showLoading();
        final JSONObject obj_header = new JSONObject();
        final JSONObject obj_body = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            // The header carries the command, the current time formatted by DateUtil, the saved
            // token and a fixed sno of "12".
            obj_header.put("cmd", 64);
            obj_header.put("time", DateUtil.formatDateTime(new java.util.Date()));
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
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.i("cmd=64请求");
        // Called before verify, so the task already holds this command, request, body and the key
        // "list" when the response arrives and when a later pull-up calls execute with no
        // arguments.
        mLoadMoreTask.replace(64, obj, obj_body, "list");
        mRequestResponse.verify(3, obj, 64,
                new RequestResponse.OnResultListener_two() {

                    @Override
                    public void resultHandle(int responseMode, Map<String, Object> mBody,
                                             Map<String, Object> mHeader) {
                        // Loading is cleared and the pull-to-refresh indicator reset for every
                        // response code, errors included.
                        dismissProgressDialog();
                        // Posted to the list view so onRefreshComplete runs from the view's
                        // message queue after this callback rather than inside it.
                        mListView.post(new Runnable() {
                            @Override
                            public void run() {
                                mListView.onRefreshComplete();
                            }
                        });
                        // 5001 fills the list and 5000 and 5002 empty it. The other codes only show
                        // a toast, and any code not listed is ignored.
                        switch (responseMode) {

                            case 1000:
                                mDialogHelper.toastStr("网络连接失败");
                                break;
                            case 5001:
                                List<Map<String, Object>> mListData = Converter.string2ListMap(CheckUtil.reform(mBody.get("list")));
                                // The task is told how many rows this page returned.
                                mLoadMoreTask.replace_two(mListData.size());
                                // The label shows total from the body, not the number of rows in
                                // this page, and a body without total counts as 0. Example: total
                                // 25 with 10 rows in list shows "共25条数据", hides the no-data image,
                                // and the adapter shows the 10 rows.
                                int totalCount = 0;
                                if (mBody.containsKey("total")) {
                                    totalCount = CheckUtil.checkInt(mBody.get("total"));
                                }

                                // Both branches refresh the label and differ only in the no-data
                                // image, so a missing total shows that image even when rows
                                // arrived.
                                if (totalCount == 0) {
                                    tvNotice.setVisibility(View.VISIBLE);
                                    addTextView(totalCount);
                                } else {
                                    tvNotice.setVisibility(View.GONE);
                                    addTextView(totalCount);
                                }

                                mAdapter.update(mListData);
                                break;
                            // The list is emptied but the count label is not touched, so the
                            // previous label stays on screen.
                            case 5002:
                            case 5000:
                                tvNotice.setVisibility(View.VISIBLE);
                                mAdapter.update(Lists.<Map<String, Object>>newArrayList());
                                mDialogHelper.toastStr("暂无数据");
                                break;
                            case 9000:
                                mDialogHelper.toastStr("请稍后重试");
                                break;
                        }


                    }
                });
    }
    /**
     * Same flow as GainRequest but with command 132, and ComName always goes into the body, as an
     * empty string when no name filter is set.
     */
    private void SelectGainRequest(final String OrgId,final String AuditLevel,final String ComName,final String state,final String unitNature,final String industryTypes) {
        showLoading();
        final JSONObject obj_header = new JSONObject();
        final JSONObject obj_body = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            obj_header.put("cmd", 132);
            obj_header.put("time", DateUtil.formatDateTime(new java.util.Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12");
            obj_body.put("OrgId", OrgId);
            obj_body.put("AuditLevel", AuditLevel);
            // Unlike GainRequest, there is no blank check here.
            obj_body.put("ComName", ComName);
            if (!CheckUtil.isBlank(state)) {
                obj_body.put("State", state);
            }
            if (!CheckUtil.isBlank(unitNature)) {
                obj_body.put("OrgType", unitNature);
            }
            if (!CheckUtil.isBlank(industryTypes)) {
                obj_body.put("IndustryType", industryTypes);
            }
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.i("cmd=132请求");
        // As in GainRequest, the task is primed with command 132 before the first page is sent, so
        // pull-up pages this query.
        mLoadMoreTask.replace(132, obj, obj_body, "list");
        mRequestResponse.verify(3, obj, 132,
                new RequestResponse.OnResultListener_two() {

                    @Override
                    public void resultHandle(int responseMode, Map<String, Object> mBody,
                                             Map<String, Object> mHeader) {
                        dismissProgressDialog();
                        mListView.post(new Runnable() {
                            @Override
                            public void run() {
                                mListView.onRefreshComplete();
                            }
                        });
                        // Handled as in GainRequest's callback: 5001 fills the list and label,
                        // 5000 and 5002 empty the list, and the other listed codes only show a
                        // toast.
                        switch (responseMode) {

                            case 1000:
                                mDialogHelper.toastStr("网络连接失败");
                                break;
                            case 5001:
                                List<Map<String, Object>> mListData = Converter.string2ListMap(CheckUtil.reform(mBody.get("list")));
                                mLoadMoreTask.replace_two(mListData.size());
                                int totalCount = 0;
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
                            case 5002:
                            case 5000:
                                tvNotice.setVisibility(View.VISIBLE);
                                mAdapter.update(Lists.<Map<String, Object>>newArrayList());
                                mDialogHelper.toastStr("暂无数据");
                                break;
                            case 9000:
                                mDialogHelper.toastStr("请稍后重试");
                                break;
                        }


                    }
                });
    }
    /**
     * Each call builds a new label, replacing the previous one, in the activity's view with id
     * parent, so the fragment must be attached to an activity. Example: num 25 shows "共25条数据".
     */
    private void addTextView(int num){
        // Removes the label added by the previous call so repeated responses don't stack labels;
        // on the first call mCountView is null and this is skipped.
        if (mCountView != null && mCountView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mCountView.getParent()).removeView(mCountView);
        }
        TextView countView = new TextView(mContext);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        countView.setLayoutParams(layoutParams);
        countView.setText("共" + num +"条数据");
        countView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        countView.setBackgroundColor(Color.WHITE);
        countView.setTextColor(Color.parseColor("#676969"));
        // The view with id parent must be a RelativeLayout or this cast throws. The label is added
        // without layout rules, so RelativeLayout places it at the top left, spanning the width.
        RelativeLayout rlyt = (RelativeLayout) this.getActivity().findViewById(R.id.parent);
        rlyt.addView(countView);
        mCountView = countView;
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v)
        {
            logger.i("The clicked view = " + v.toString());
            // Only btn_universal_filter has this listener; any other id falls through and does
            // nothing.
            switch (v.getId())
            {
                case R.id.btn_universal_filter: // 搜索筛选按钮
                    doFilter();
                    break;
            }
        }
    }
    private void doFilter()
    {
        logger.d();
        // preparedData runs before the fields are added. The keys cname, state, unitNature and
        // industryTypes are the ones onActivityResult reads back.
        SelectHelper.preparedData();
        SelectHelper.addEditText("单位名称","支持模糊查询","cname");
        SelectHelper.addSpinner("状态", SelectHelper.getFinalStateData3(),
                "value", "index", "state");
        SelectHelper.addSpinner("单位性质", SelectHelper.getIsKeyData2(),
                "value", "index", "unitNature");
        SelectHelper.addSpinner("行业类型", SelectHelper.getIndustryTypeData(),
                "value", "index", "industryTypes");

        Intent intent = new Intent(mContext, ScreenTwoActivity.class);
        // The fragment class goes in as a Serializable extra.
        intent.putExtra("from", RectOneFragment.class);
        // The double cast compiles for any List, but at run time getData must return an ArrayList,
        // or a ClassCastException is thrown.
        intent.putExtra("response", (ArrayList<? extends Serializable>) (List) SelectHelper.getData());
        // onActivityResult matches request code 1001 to treat the result as filter conditions.
        startActivityForResult(intent, 1001);
    }
    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        logger.d();
        Map<String, String> paramMap = Maps.newHashMap();
        // Every path calls super exactly once: case 1001 returns after its own call in both
        // branches, and other request codes reach the call at the end.
        switch (requestCode)
        {

            case 1001: // 筛选

                switch (resultCode)
                {
                    case Activity.RESULT_OK:
                       // SearchResult maps filter keys to values; any key that is absent keeps its
                       // default below.
                       paramMap = (Map<String, String>) data
                                .getSerializableExtra("SearchResult");
                        logger.i("筛选条件：" + paramMap.toString());
                        // Defaults: an empty name, state, nature or industry means no filter, and
                        // OrgId and AuditLevel come from preferences unless the result holds OrgId
                        // or AuditLevel keys.
                        String comName= "";
                        String orgId =mPrefHelper.getOrgIDStr();
                        String auditLevel =mPrefHelper.getAuditLevelStr();
                        String state = "";
                        if (paramMap.containsKey("state")) {
                            state = paramMap.get("state").toString();
                        }

                        String unitNature = "";
                        if (paramMap.containsKey("unitNature")) {

                            unitNature = paramMap.get("unitNature").toString();

                        }
                        String industryTypes = "";
                        if (paramMap.containsKey("industryTypes")) {

                            industryTypes = paramMap.get("industryTypes").toString();

                        }

                        if (paramMap.containsKey("OrgId")) {

                            orgId = paramMap.get("OrgId").toString();

                        }
                        if (paramMap.containsKey("AuditLevel")) {

                            auditLevel = paramMap.get("AuditLevel").toString();

                        }
                        if (paramMap.containsKey("cname")) {

                            comName = paramMap.get("cname").toString();

                        }
                        // Paging restarts before the filtered request is sent. These filters are
                        // not stored, so a later pull-down or lazyLoad goes back to an unfiltered
                        // list.
                        mLoadMoreTask.restart();

                        if (RectActivity.mClass==CheckSubjectActivity.class) {
                            GainRequest(orgId,auditLevel,comName,state,unitNature,industryTypes);
                        }
                        if (RectActivity.mClass==ThreeFragmentActivity.class) {
                            SelectGainRequest(orgId,auditLevel,comName,state,unitNature,industryTypes);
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
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Clicks within 1000 ms of the last accepted one are dropped and don't move lastClick.
        // Example: after a click accepted at 5000 ms, a click at 5800 (800 apart) is ignored and
        // one at 6001 (1001 apart) goes through. lastClick starts at 0, so the first click always
        // passes.
        if (System.currentTimeMillis() - lastClick <= 1000) {

            return;
        }

        lastClick = System.currentTimeMillis();
        // Rows are the maps from the list response; SeqId names the record for the detail request,
        // and IsKey is passed on to the detail screen.
        Map<String, Object> currentItem = (Map<String, Object>) parent
                .getItemAtPosition(position);
        final String seq = CheckUtil.reform(currentItem.get("SeqId"));
        final String isKey = CheckUtil.reform(currentItem.get("IsKey"));
        // Uses mProgressDialogHelper rather than showLoading, and the callback dismisses it for
        // every code.
        mProgressDialogHelper.loading();

        final JSONObject obj_header = new JSONObject();
        final JSONObject obj_body = new JSONObject();
        final JSONObject obj = new JSONObject();
        try
        {
            // Command 61 asks for one record's details, and its body carries only SeqId.
            obj_header.put("cmd", 61);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12");
            obj_body.put("SeqId", seq);
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        logger.i("cmd=61请求");
        mRequestResponse.verify(3, obj, 61,
                new RequestResponse.OnResultListener_two()
                {
                    @Override
                    public void resultHandle(int responseMode, Map<String, Object> mBody,
                                             Map<String, Object> mHeader)
                    {
                        mProgressDialogHelper.dismiss();
                        switch (responseMode)
                        {
                            case 1000:
                                mDialogHelper.toastStr("网络连接失败");
                                break;
                            case 5000:
                                mDialogHelper.toastStr("暂无数据");
                                break;
                            case 5001:
                                // Converter.map2String turns the whole reply body into a string,
                                // which goes to RectDetailActivity with seq, IsKey and the
                                // fragment class.
                                String mbody = Converter.map2String(mBody);
                                Intent intent = new Intent(mContext, RectDetailActivity.class);
                                intent.putExtra("response", mbody);
                                intent.putExtra("seq", seq);
                                intent.putExtra("IsKey", isKey);
                                intent.putExtra("from", RectOneFragment.class);
                                startActivity(intent);
                                break;
                            case 5002:
                                mDialogHelper.toastStr("暂无数据");
                                break;
                            case 9000:
                                mDialogHelper.toastStr("请稍后重试");
                                break;
                            // Codes not listed are ignored with no message.
                            default:
                                break;
                        }
                    }
                });
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // Same as lazyLoad without its guards: paging restarts and the unfiltered request is sent
        // again, dropping any filter chosen through doFilter.
        mLoadMoreTask.restart();
        if (RectActivity.mClass==CheckSubjectActivity.class) {
            GainRequest(mPrefHelper.getOrgIDStr(),mPrefHelper.getAuditLevelStr(),"","","","");
        }
        if (RectActivity.mClass==ThreeFragmentActivity.class) {
            SelectGainRequest(mPrefHelper.getOrgIDStr(),mPrefHelper.getAuditLevelStr(),"","","","");
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // execute gets no arguments; the query it pages is the one last handed to the task by
        // replace in GainRequest or SelectGainRequest.
        mLoadMoreTask.execute();

    }


}
