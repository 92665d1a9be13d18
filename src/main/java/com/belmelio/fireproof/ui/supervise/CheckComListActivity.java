/*
 * Lets the user search for a company by name and pick one from a pull-to-refresh list. A typed
 * query, or a pull-down with no query, sends a cmd 173 request built in GainRequest. The request
 * is also handed to GeneralLoadMoreTask, so pull-up can fetch later pages with the same
 * parameters. Tapping a row passes that row's "orgId" to AddCheckComActivity.
 */
package com.belmelio.fireproof.ui.supervise;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.CheckComListAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.task.GeneralLoadMoreTask;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *@Description 企业名称列表
 *
 */

public class CheckComListActivity extends RootActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
    private View tvNotice;
    private List<Map<String, Object>> mList;

    private LinearLayout operationsBar;
    //搜索框
    private EditText etContent;
    //搜索按钮
    private Button btnFilter;
    private PullToRefreshListView mListView;
    private CheckComListAdapter mAdapter;
    private GeneralLoadMoreTask mLoadMoreTask;
    /**
     * Time in milliseconds of the last accepted row tap. It starts at 0, so the first tap always
     * passes the debounce check.
     */
    long lastClick;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_universal_list);
    }

    @Override
    protected void initData() {
        mList= Lists.newArrayList();
    }

    @Override
    protected boolean receiveData() {
        return true;
    }

    @Override
    protected void findView() {
        tvNotice=findViewById(R.id.iv_universal_nodata_2);
        operationsBar= (LinearLayout) findViewById(R.id.ll_universal_top_2);
        etContent= (EditText) operationsBar.findViewById(R.id.et_universal_top1_content);
        btnFilter= (Button) operationsBar.findViewById(R.id.btn_universal_top1_confirm);

        mListView= (PullToRefreshListView) findViewById(R.id.lv_universal_list_2);
    }

    @Override
    protected void addListener() {
        btnFilter.setOnClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initView() {
        mActionBar.setTitle("选择企业");
        operationsBar.setVisibility(View.VISIBLE);
        etContent.setHint("输入企业名称模糊查询");
        mAdapter=new CheckComListAdapter(mContext,mList);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mAdapter);
        mLoadMoreTask=new GeneralLoadMoreTask(mContext,mListView,mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps within 1000 ms of the last accepted tap are dropped. For example, a tap at 5000 is
        // accepted, one at 5600 is ignored (600 ≤ 1000), and one at 6100 is accepted. lastClick
        // moves only on accepted taps.
        if(System.currentTimeMillis()-lastClick>1000){
            lastClick=System.currentTimeMillis();
            // Reads the row through the adapter the ListView actually holds, not mAdapter. That
            // adapter resolves the position, including any header rows the pull-to-refresh list
            // adds.
            Map<String,Object> itemMap= (Map<String, Object>) parent.getAdapter().getItem(position);
            // A row without an "orgId" key keeps this empty string, and the blank check below
            // turns it into a toast instead of a navigation.
            String orgId="";
            if(itemMap.containsKey("orgId")){
                orgId=itemMap.get("orgId").toString();
            }
            if (CheckUtil.isBlank(orgId)){
                mDialogHelper.toastStr("缺失企业ID");
            }else {
                startActivity("orgId",orgId,AddCheckComActivity.class);
            }
        }
    }

    @Override
    public void onClick(View v) {
        String str=etContent.getText().toString();
        // A blank query only toasts. Otherwise paging state is reset before the fresh first-page
        // request, so pull-up starts from the new search.
        if (CheckUtil.isBlank(str)){
            mDialogHelper.toastStr("请输入企业名称");
        }else {
            mLoadMoreTask.restart();
            GainRequest(str);
        }
    }


    /**
     * Builds the Header/Body envelope for cmd 173. The body always carries the user's own orgId
     * from preferences and Ver 2. "orgName" is added only for a non-blank name, so GainRequest("")
     * asks for the unfiltered list.
     */
    private void GainRequest(String name){
        showLoading();
        JSONObject obj = new JSONObject();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        try {
            obj_header.put("cmd", 173);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12");
            obj_body.put("orgId", mPrefHelper.getOrgIDStr());
            if(!CheckUtil.isBlank(name)){
                obj_body.put("orgName",name);
            }
            obj_body.put("Ver", 2);
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.i("cmd=173请求");
        // Gives the load-more task the request, its body and the response key "list", so later
        // pull-up pages reuse these parameters.
        mLoadMoreTask.replace(173, obj, obj_body, "list");
        mRequestResponse.verify(3, obj, 173, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                dismissProgressDialog();
                // Stops the pull indicator for both searches and pull-downs. It is posted to the
                // list view's queue, so it runs after this callback returns.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                });
                switch (responseMode) {
                    case 5001:
                        // The "list" value is normalised by CheckUtil.reform and then parsed from
                        // a string into a list of row maps.
                        List<Map<String, Object>> resultList = Converter
                                .string2ListMap(CheckUtil.reform(mBody.get("list")));
                        // Reports how many rows the first page returned to the load-more task.
                        mLoadMoreTask.replace_two(resultList.size());
                        // An empty first page shows the no-data notice. 5000 and 5002 empty the
                        // list; any other response mode keeps the old rows and only toasts.
                        if (resultList.size() == 0) {
                            tvNotice.setVisibility(View.VISIBLE);
                        } else {
                            tvNotice.setVisibility(View.GONE);
                        }
                        mAdapter.update(resultList);
                        break;
                    case 5000:
                    case 5002:
                        tvNotice.setVisibility(View.VISIBLE);
                        mAdapter.update(Lists.<Map<String, Object>>newArrayList());
                        mDialogHelper.toastStr("未搜索到企业");
                        break;
                    default:
                        mDialogHelper.toastStr("未搜索到企业");
                        break;
                }
            }
        });
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets paging and re-queries with no name. Any text still in the search box is not
        // applied to this request.
        mLoadMoreTask.restart();
        GainRequest("");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Loads the next page using whatever request GainRequest last registered with the task.
        mLoadMoreTask.execute();
    }
}
