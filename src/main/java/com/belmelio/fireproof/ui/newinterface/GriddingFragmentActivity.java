/*
 * Lists rows fetched from the server for an org and audit level in a lazily loaded fragment.
 * onCreateView inflates once and reads the starting audit level and org from preferences. It then
 * wires the widgets, and lazyLoad sends the first request only when the view is built and the
 * fragment is visible. GainRequest wraps a Header/Body JSON command in a call to
 * mRequestResponse.verify, whose callback either fills the adapter or shows an empty-state notice.
 * The filter button opens ScreenTwoActivity. A confirmed result for request code 1001 replaces the
 * org and audit level, relabels the button and reloads the list.
 */
package com.belmelio.fireproof.ui.newinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.common.collect.Maps;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.GriddingAdapter_two;
import com.belmelio.fireproof.base.LazyFragment;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SelectHelper;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GriddingFragmentActivity extends LazyFragment implements AdapterView.OnItemClickListener {

    private View tvNotice;
    private Button bt_gridding_jigou;
    private ListView mListView;
    private GriddingAdapter_two mAdapter;
    private Context context;
    /**
     * Static, so every instance shares it and other classes can read it; initData resets it from
     * preferences and a filter result overwrites it.
     */
    public static int AuditLevel;
    /**
     * The org that goes with AuditLevel: the user's own, or the last filter result.
     */
    private String orgId;
    public static final String TAG = "GriddingFragmentActivity";
    private View view;
    /**
     * Set only after the views exist, so lazyLoad cannot run a request before tvNotice and
     * mAdapter are assigned.
     */
    private boolean isPrepared;
    @Override
    protected void lazyLoad() {
        // The sub level is always one below the current level, so level 3 requests SubAuditLevel
        // 2.
        if(isPrepared&&isVisible){
            GainRequest(orgId, AuditLevel, AuditLevel - 1);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and set-up runs only on first creation. A later onCreateView
        // returns the same tree, which is why onDestroyView detaches it from its parent.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_gridding, container, false);
            initData();
            findView();
            addListener();
            initView();
            isPrepared = true;
            //若界面可见，调用懒加载方法
            lazyLoad();
        }
        return view;

    }
        /**
         * 初始页数据
         */
        private void initData() {
            context = getActivity();
            // Both values must be set before lazyLoad at the end of onCreateView sends the first
            // request.
            AuditLevel = mPrefHelper.getAuditLevelID();
            orgId = mPrefHelper.getOrgIDStr();

        } /**
         * 初始化页面控件
         */
        private void findView() {
            tvNotice =view.findViewById(R.id.iv_universal_nodata);
            bt_gridding_jigou = (Button) view.findViewById(R.id.bt_gridding_jigou);
            mListView = (ListView) view.findViewById(R.id.lv_gridding);
        }

        /**
         * 添加事件监听
         */
        private void addListener() {
            ClickListener clickListener = new ClickListener();
            bt_gridding_jigou.setOnClickListener(clickListener);
            mListView.setOnItemClickListener(this);
        }

        /**
         * 初始化页面数据和界面
         */
        private void initView() {

            // Starts with an empty list; the response callback fills it through update.
            mAdapter = new GriddingAdapter_two(context, new ArrayList<Map<String, Object>>());
            mListView.setAdapter(mAdapter);
            bt_gridding_jigou.setText(mPrefHelper.getUserName());
        }

        /**
         * 从服务器获取数据
         */
        private void GainRequest(String OrgId, int AuditLevel, int SubAuditLevel) {
            // The loading indicator shown here is closed by dismissProgressDialog at the start of
            // the result callback, whatever the response mode.
            showLoading();
            JSONObject obj_header = new JSONObject();
            JSONObject obj_body = new JSONObject();
            JSONObject obj = new JSONObject();
            try {
                // The same command code 152 is also passed as the third argument to verify below.
                obj_header.put("cmd", 152);
                obj_header.put("time", DateUtil.formatDateTime(new Date()));
                obj_header.put("token", mPrefHelper.getTokenStr());
                obj_header.put("sno", "12345");
                // Uses the parameters rather than the fields; the filter path passes the newly
                // chosen org and level.
                obj_body.put("OrgId", OrgId);
                obj_body.put("AuditLevel", AuditLevel);
                obj_body.put("SubAuditLevel", SubAuditLevel);
                obj.put("Header", obj_header);
                obj.put("Body", obj_body);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRequestResponse.verify(3, obj, 152, new RequestResponse.OnResultListener_two() {
                @Override
                public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                    dismissProgressDialog();
                    switch (responseMode) {
                        // Mode 5001 is the only case that updates the list. Any other mode shows
                        // the notice and leaves the adapter's earlier rows in place.
                        case 5001: {
                            // The list entry is turned into a string by CheckUtil.reform and
                            // parsed into row maps. An empty result still goes to update, so old
                            // rows are replaced while the notice is shown.
                            List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("list")));
                            if (resultList.size() == 0){
                                tvNotice.setVisibility(View.VISIBLE);
                            }else {
                                tvNotice.setVisibility(View.GONE);
                            }
                            mAdapter.update(resultList);
                            break;
                        }
                        default:
                            tvNotice.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });

        }

        private class ClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.bt_gridding_jigou:
                        dobtnFilter();
                        break;
                }

            }
        }

        /**
         * btnFilter事件
         */
        private void dobtnFilter() {
            // preparedData runs before getData is read, so the intent carries the data prepared by
            // this call.
            SelectHelper.preparedData();
            Intent intent = new Intent(getActivity(), ScreenTwoActivity.class);
            intent.putExtra("response", (ArrayList<Map<String, Object>>) SelectHelper.getData());
            // Passes the Class object itself as the "from" extra; Class is Serializable.
            intent.putExtra("from", GriddingFragmentActivity.class);
            startActivityForResult(intent, 1001);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Map<String, String> paramMap = Maps.newHashMap();
            switch (requestCode) {
                case 1001:
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
                            logger.i("筛选条件：" + paramMap.toString());
                            // The chained assignment also stores the new org in the field, so
                            // later lazyLoad calls keep the filter choice. For example, AuditLevel
                            // "4" leads to a request with level 4 and sub level 3.
                            String orgIdStr = orgId = paramMap.get("OrgId").toString();
                            AuditLevel = Integer.parseInt(paramMap.get("AuditLevel").toString());
                            String userName = paramMap.get("UserName").toString();
                            bt_gridding_jigou.setText("当前：" + userName);
                            GainRequest(orgIdStr, AuditLevel, AuditLevel - 1);
                            super.onActivityResult(requestCode, resultCode, data);
                            return;
                        default:
                            super.onActivityResult(requestCode, resultCode, data);
                            return;
                    }
                // For request code 1002 the returned conditions are only logged; nothing is
                // reloaded.
                case 1002:
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
                            logger.i("筛选条件：" + paramMap.toString());
                            super.onActivityResult(requestCode, resultCode, data);
                            return;
                        default:
                            super.onActivityResult(requestCode, resultCode, data);
                            return;
                    }
                default:
                    break;

            }
            // Reached only for request codes other than 1001 and 1002, because every inner case
            // returns.
            super.onActivityResult(requestCode, resultCode, data);

        }

        @Override
        public void onDestroyView() {
            ((ViewGroup)view.getParent()).removeView(view);
            super.onDestroyView();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            logger.i("position = " + position + ", id = " + id);
            // Each row is a map. Its OrgId is normalised by CheckUtil.reform before the adapter
            // toggles the image on the clicked row view.
            Map itemMap = (Map) parent.getItemAtPosition(position);
            String OrgId = CheckUtil.reform(itemMap.get("OrgId"));
            mAdapter.changeImageVisable(view, position, OrgId);
        }
    }
