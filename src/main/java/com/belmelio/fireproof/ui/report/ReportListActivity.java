/*
 * Shows the report list: GainRequest sends command 1023 with an empty body, and the callback
 * parses the body's list string into maps for ReportListAdapter, toggling tvNotice when there are
 * no rows. The first onStart and every pull from either end of the PullToRefreshListView call the
 * same GainRequest, so each pull reloads the whole list rather than a further page. Tapping a row,
 * at most once per three seconds, opens ReportDetailsActivity with that row's ArticleID. mList is
 * created in initData and must already exist when initView hands it to the adapter.
 */
package com.belmelio.fireproof.ui.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.ReportListAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ReportListActivity extends RootActivity implements AdapterView.OnItemClickListener{

    private LinearLayout operationsBar;
    private Button btnFilter;
    private PullToRefreshListView mListView;
    private ReportListAdapter mAdapter;
    /**
     * Given to the adapter only at construction; later results reach the adapter through
     * mAdapter.update.
     */
    private List<Map<String,Object>> mList;
    private boolean isFirstIn=true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_universal);
    }

    @Override
    protected void initData() {
        mActionBar.setTitle("举报列表");
        mList= Lists.newArrayList();
    }

    @Override
    protected boolean receiveData() {return true;}

    @Override
    protected void findView() {
        // tvNotice is inherited rather than declared here; it is the empty-state view toggled in
        // the callback.
        tvNotice=findViewById(R.id.iv_universal_nodata);
        mListView=(PullToRefreshListView)findViewById(R.id.lv_universal_list);
        operationsBar=(LinearLayout) findViewById(R.id.ll_universal_operationBar);
        btnFilter=(Button)operationsBar.findViewById(R.id.btn_universal_filter);
    }

    @Override
    protected void addListener() {
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                GainRequest();
            }
        });
    }

    @Override
    protected void initView() {
        mAdapter=new ReportListAdapter(mContext,mList);
        // BOTH enables pulling from either end; the refresh listener is registered in addListener.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mAdapter);
        // The shared layout's filter button has no use on this screen.
        btnFilter.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Later onStart calls leave refreshing to the pull gesture.
        if(isFirstIn){
            isFirstIn=false;
            GainRequest();
        }
    }

    private void GainRequest(){
        showLoading();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        JSONObject obj = new JSONObject();

        try {
            obj_header.put("cmd", 1023);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12345");

            obj.put("Header", obj_header);
            // The body stays an empty object, so no paging or filter values are sent, whichever
            // end was pulled.
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }


        mRequestResponse.verify(3, obj, 1023, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                dismissProgressDialog();
                // Called for every mode, so the pull indicator stops even on failure.
                mListView.onRefreshComplete();
                switch (responseMode) {
                    case 1000:
                        mDialogHelper.toastStr("网络连接失败");
                        break;
                    // 5000 and 5002 clear the rows and show the notice; 1000 and 9000 only toast
                    // and keep whatever rows are already on screen.
                    case 5000:
                        tvNotice.setVisibility(View.VISIBLE);
                        mAdapter.update(Lists.<Map<String, Object>>newArrayList());
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 5001:
                        // An empty result is still passed to update, with the notice shown instead
                        // of being left hidden.
                        List<Map<String,Object>> resultList= Converter.string2ListMap(CheckUtil.reform(mBody.get("list")));
                        if(resultList.size()==0){
                            tvNotice.setVisibility(View.VISIBLE);
                        }else{
                            tvNotice.setVisibility(View.GONE);
                        }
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
     * Package-private and starting at 0, so the first tap always passes the check.
     */
    long lastClick;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 防止重复点击
        if (System.currentTimeMillis() - lastClick > 3000L) {
            lastClick = System.currentTimeMillis();
        }else{
            return;
        }

        // Read through the adapter view rather than mList, so the position accounts for any header
        // rows the list adds.
        Map<String,Object> map=(Map<String, Object>)parent.getItemAtPosition(position);
        // Passed on as the ArticleID extra that ReportDetailsActivity reads in receiveData.
        String articleID=CheckUtil.reform(map.get("ArticleID"));


        Intent intent=new Intent(this, ReportDetailsActivity.class);
        intent.putExtra("ArticleID",articleID);
        startActivity(intent);
    }



}
