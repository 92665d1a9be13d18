/*
 * Shows a pull-to-refresh list of companies fetched with request command 71 for the organisation
 * and audit level passed in the launching intent. GainRequest builds a Header/Body JSON request
 * and hands the same objects to the shared GeneralLoadMoreTask for later rows. It then sends the
 * request, and its callback fills the adapter, toggles the no-data image and rebuilds the
 * total-count label. Pull-down restarts the task and reloads with the intent values, while pull-up
 * leaves the next rows to the task. The filter button opens ScreenTwoActivity, and its result
 * triggers a reload with a company name.
 */
package com.belmelio.fireproof.ui.warning;

import android.app.Activity;
import android.content.Intent;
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
import com.google.common.collect.Maps;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.WarningImparityAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SelectHelper;
import com.belmelio.fireproof.task.GeneralLoadMoreTask;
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
 * <p>
 * 未提交企业列表
 * </p>
 */
public class WarningImparityActivity extends RootActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>{

	/**
	 * 列表的适配器
	 */
	private WarningImparityAdapter mAdapter;
	
	/**
	 * 适配器的数据源
	 */
	private List<Map<String, Object>> mList;
	
	/**
	 * 列表视图
	 */
	private PullToRefreshListView mListView;
	 
	/**
	 * 筛选按钮
	 */
	private Button btnFilter;

	/**
	 * 操作窗口
	 * Operation window
	 */
	private LinearLayout operationBar;
	
	/**
	 * 加载任务，用于刷新和加载
	 * Loading tasks, refresh and load
	 */
	private GeneralLoadMoreTask mLoadMoreTask;
	/**
	 * Count label currently attached to R.id.parent; it stays null until the first 5001 response,
	 * and afterwards addTextView removes it before adding the replacement, so only one label is
	 * shown.
	 */
	private TextView mCountView;
	
	/**
	 * 机构id
	 */
	private String OrgId;
	
	/**
	 * 审核级别
	 */
	private String AuditLevel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity_universal layout supplies every id looked up in findView and addTextView.
		super.onCreate(savedInstanceState, R.layout.activity_universal);
	}

	@Override
	protected void initData() {
		logger.d();
	
		mList = Lists.newArrayList();
	}

	@Override
	protected boolean receiveData() {
		logger.d();
		
		//获取来源界面的类
		fromClass = (Class<?>) getIntent().getSerializableExtra("from");
		// These may be null if the launcher left them out, since getStringExtra returns null for a
		// missing extra; they are the defaults for every reload and for filter results that lack
		// these keys.
		OrgId = getIntent().getStringExtra("OrgId");
		AuditLevel = getIntent().getStringExtra("AuditLevel");
		return true;
	}

	@Override
	protected void findView() {
		logger.d();

		// tvNotice is the no-data image, shown only when the server total is 0.
		tvNotice = (ImageView) findViewById(R.id.iv_universal_nodata);
		
		operationBar = (LinearLayout) findViewById(R.id.ll_universal_operationBar);
		btnFilter = (Button) operationBar.findViewById(R.id.btn_universal_filter);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);
		
	}

	@Override
	protected void addListener() {
		logger.d();
		
		ClickListener clickListener = new ClickListener();
		
		btnFilter.setOnClickListener(clickListener);
		mListView.setOnRefreshListener(this);
	}

	@Override
	protected void initView() {
		logger.d();
		
		mActionBar.setTitle("未提交企业列表");

		//初始化listview下拉刷新插件
		mListView.setMode(PullToRefreshBase.Mode.BOTH);  //设置上拉和下拉刷新模式
		// The adapter is built on mList from initData, so initData must have run before initView.
		mAdapter = new WarningImparityAdapter(mContext,mList);
		mListView.setAdapter(mAdapter);
	
		// The task must exist before GainRequest runs, because GainRequest calls replace on it.
		mLoadMoreTask = new GeneralLoadMoreTask(mContext, mListView, mAdapter);

		//请求接口
		GainRequest(OrgId,AuditLevel,"");
    }

	/**
	 * 访问网络，读取接口
	 */
	private void GainRequest(String OrgId,String AuditLevel,String ComName){
		// Paired with dismissProgressDialog, which is the first step of the callback for every
		// response mode.
		showLoading();

		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();
		
		// If any put throws, the trace is printed and the partly built request is still sent
		// below.
		try {
			obj_header.put("cmd", 71);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			
			obj_body.put("OrgId", OrgId);
			obj_body.put("AuditLevel", AuditLevel);
			
            // YM is the first seven characters of the formatted current time, so its shape follows
            // DateUtil.formatDateTime.
            obj_body.put("YM",DateUtil.formatDateTime(new Date()).substring(0,7));
			// A blank company name is left out of the body rather than sent empty, so the first
			// load and pull-down reloads carry no ComName.
			if (!CheckUtil.isBlank(ComName)) {
				obj_body.put("ComName", ComName);
			}
				
			
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);

		} catch (Exception e) {
			e.printStackTrace();
		}
		//上拉下拉刷新
		mLoadMoreTask.replace(71, obj, obj_body, "UncommiteComs");
		//请求接口
		mRequestResponse.verify(5, obj, 71, new RequestResponse.OnResultListener_two(){
			
			@Override
			public void resultHandle(int responseMode,Map<String, Object> mBody,Map<String, Object> mHeader) {
				dismissProgressDialog();
				// Ending the refresh indicator is posted to the list view so it runs on that
				// view's UI queue; it runs for every response mode, including the error toasts.
				mListView.post(new Runnable() {
					
					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				});
				// Response modes not listed here leave the rows, label and no-data image
				// untouched.
				switch (responseMode) {
				case 9000:
					mDialogHelper.toastStr("请稍后重试");
					break;
					
				case 1000:
					mDialogHelper.toastStr("网络连接失败");
					break;
					
				case 5001:
					// The rows arrive under UncommiteComs, the same key handed to the load-more
					// task, and are turned into a string before being parsed into row maps.
					String strResult = CheckUtil.reform(mBody.get("UncommiteComs"));
					List<Map<String, Object>> resultList = Converter.string2ListMap(strResult);
					//提供给下拉刷新组件
					mLoadMoreTask.replace_two(resultList.size());			
					// total is the server's overall count and is separate from resultList.size();
					// a missing total counts as 0.
					int totalCount = 0;
					if(mBody.containsKey("total")){
						totalCount = CheckUtil.checkInt(mBody.get("total"));
					}

					// Only the no-data image depends on the total, and both branches rebuild the
					// label; for example, a total of 0 shows the image and 共0条数据.
					if(totalCount == 0){
						tvNotice.setVisibility(View.VISIBLE);

						addTextView(totalCount);
					}else{
						tvNotice.setVisibility(View.GONE);
						
						addTextView(totalCount);
					}
					mAdapter.update(resultList);
					
					
					break;
					
				case 5000:
				// These modes clear the rows but leave the no-data image and the previous count
				// label as they were.
				case 5002:
					mAdapter.update(new ArrayList<Map<String, Object>>());
					mDialogHelper.toastStr("暂无数据");
					break;
				}
				
			}
		});
		
	}
	
	/**
	 * 在界面增加TextView,用来显示搜索出来的数据的条数
	 * @param num
	 */
	private void addTextView(int num) {
		// Every call replaces the previous count view in R.id.parent with a new one.
		TextView countView = new TextView(this);
		
		ViewGroup.LayoutParams pm = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		countView.setLayoutParams(pm);
		// For example, num 12 produces the text 共12条数据.
		countView.setText("共"+num+"条数据");
		countView.setGravity(Gravity.CENTER);
		countView.setBackgroundColor(Color.WHITE);
		countView.setTextColor(Color.parseColor("#676969"));
		
		RelativeLayout rlyt = (RelativeLayout)findViewById(R.id.parent);
		if (mCountView != null) {
			rlyt.removeView(mCountView);
		}
		mCountView = countView;
		rlyt.addView(countView);
	}

	
	/**
	 * 筛选
	 * Screening
	 */
	private void doFilter() {
		// The form is described through SelectHelper's static data, which getData hands to
		// ScreenTwoActivity; cname is the key under which the entered name comes back.
		SelectHelper.preparedData();
		SelectHelper.addEditText("企业名称", "支持模糊查询",  "cname");
		
		Intent intent = new Intent(mContext, ScreenTwoActivity.class);
        intent.putExtra("response", (ArrayList<Map<String, Object>>) SelectHelper.getData());
        intent.putExtra("from", WarningImparityActivity.class);
        // Request code 1001 is the one matched in onActivityResult.
        startActivityForResult(intent, 1001);
	}

    @Override
    @SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		logger.d();
		super.onActivityResult(requestCode, resultCode, data);
		Map<String, String> paramMap = Maps.newHashMap();
		
		switch(requestCode){
		
		case 1001: //ScreenTwoActivity
			switch(resultCode){
			case Activity.RESULT_OK:
				// On RESULT_OK the entered values arrive under SearchResult and replace the empty
				// map created above.
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件：" + paramMap.toString());
				String comName = ""; 
				String orgId = OrgId;
				String auditLevel = AuditLevel;
				
				// Keys missing from the result keep the intent values; for example, a result of
				// {cname=abc} reloads with the original OrgId and AuditLevel and ComName abc.
				if(paramMap.containsKey("OrgId")){
					orgId = paramMap.get("OrgId").toString();
				}
				if(paramMap.containsKey("AuditLevel")){
					auditLevel = paramMap.get("AuditLevel").toString();
				}
				if(paramMap.containsKey("cname")){
					comName = paramMap.get("cname").toString();
				}
				// The restart comes before the request so that paging starts again under the new
				// filter.
				mLoadMoreTask.restart();
				GainRequest(orgId,auditLevel,comName);
				break;
			case Activity.RESULT_CANCELED:
				break;
			}
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pull down
		//列表刷新得时候重置task
		mLoadMoreTask.restart();
		// Reloads with the intent values and no company name, so a name chosen through the filter
		// is dropped on pull-down.
		GainRequest(OrgId, AuditLevel, "");
	}

	/**
	 * Pull-up does not call GainRequest; it leaves loading the next rows to the load-more task, as
	 * last configured through replace.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pull up
		mLoadMoreTask.execute();
	}

	/*==============================监听器  start=============================*/
	private class ClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			logger.d();
			logger.i("The clicked view: " + v.getClass());
			
			switch(v.getId()){
			// The filter button is the only view given this listener.
			case R.id.btn_universal_filter: //筛选
				doFilter();
				break;
			}
			
		}
		
	}
	/*==============================监听器  end=============================*/

}
