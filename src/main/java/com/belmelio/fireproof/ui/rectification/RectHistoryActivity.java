/*
 * Lists the rectification history of one company and opens a selected record in
 * RectDetailActivity. GainRequest sends command 60 with the ComId from the intent on every
 * onResume and on each pull-to-refresh. It feeds the returned "Hislist" into the adapter and adds
 * a total-count label. A tap sends command 61 with the item's SeqId, and a 5001 reply starts
 * RectDetailActivity with the reply body, the seq and this class as "from".
 */
package com.belmelio.fireproof.ui.rectification;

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
import com.belmelio.fireproof.adapter.RectHistoryAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RectHistoryActivity extends RootActivity {
	/**
	 * Empty-state view, shown when the history is empty or a no-data code arrives.
	 */
	private View tvNotice;
	private PullToRefreshListView mListView;
	private LinearLayout operationsBar;
	private Button btnFilter;
	
	 
	private RectHistoryAdapter adapter;
	private List<Map<String, Object>> mList;
	private String comId;
	/**
	 * Count label currently in the parent layout, kept so addTextView can remove it before adding
	 * a new one.
	 */
	private TextView countTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_universal);
	}

	@Override
	protected void initData() {
		mActionBar.setTitle("整改表历史");
		mList = Lists.newArrayList();
	}

	@Override
	protected boolean receiveData() {
		// Always returns true; the ComId extra is not checked here.
		comId = getIntent().getStringExtra("ComId");
		
		return true;
	}

	@Override
	protected void findView() {
		tvNotice = findViewById(R.id.iv_universal_nodata);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);
		operationsBar = (LinearLayout) findViewById(R.id.ll_universal_operationBar);
		btnFilter = (Button) operationsBar.findViewById(R.id.btn_universal_filter);
	}

	@Override
	protected void addListener() {
		mListView.setOnItemClickListener(new ItemClickListener());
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
		// BOTH lets a pull from either end trigger onRefresh, and each pull reloads the full list.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new RectHistoryAdapter(mContext, mList);
		mListView.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes the list each time the screen returns to the foreground, such
		// as after leaving RectDetailActivity.
		GainRequest(comId);
	}
	
	
	/**
	 * 整改表历史查询     请求
	 */
	private void GainRequest(String comId){
		// The loading indicator and the pull-to-refresh spinner are both ended at the top of
		// resultHandle, whatever the response code.
		showLoading();
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
    	JSONObject obj_body = new JSONObject();
		try {
        	obj_header.put("cmd", 60);
        	obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");
			
			obj_body.put("ComId",comId);

			obj.put("Header", obj_header);
	    	obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.i("cmd=40请求");
		mRequestResponse.verify(3, obj,60, new RequestResponse.OnResultListener_two() {

			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
				dismissProgressDialog();
				mListView.onRefreshComplete();
				switch (responseMode) {
				case 1000:
					mDialogHelper.toastStr("网络连接失败");
					// 网络请求失败
					break;

				// 暂无数据
				case 5000:
					tvNotice.setVisibility(View.VISIBLE);
					// 5000 and 5002 replace the list with an empty one so stale rows don't remain.
					adapter.update(Lists.<Map<String, Object>>newArrayList());
					mDialogHelper.toastStr("暂无数据");
					break;

				case 5001:
					List<Map<String, Object>> mListData = Converter.string2ListMap(CheckUtil.reform(mBody.get("Hislist")));
					// An empty Hislist still shows the notice and a label reading 0; five entries
					// give the label 共5条数据.
					int totalCount = mListData.size();
					if (totalCount == 0) {
						tvNotice.setVisibility(View.VISIBLE);
						addTextView(0);
					}else {
						tvNotice.setVisibility(View.GONE);
						addTextView(totalCount);
					}
					adapter.update(mListData);
					break;

				// 暂无数据
				case 5002:
					tvNotice.setVisibility(View.VISIBLE);
					adapter.update(Lists.<Map<String, Object>>newArrayList());
					mDialogHelper.toastStr("暂无数据");
					break;
				// 请稍后重试
				case 9000:
					mDialogHelper.toastStr("请稍后重试");
					break;
				}
			}
		});
	}
	

	// 添加数据总数文字到界面
		private void addTextView(int num) {
			TextView countView = new TextView(this);
			countView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			countView.setText("共"+num+"条数据");
			countView.setGravity(Gravity.CENTER);
			countView.setBackgroundColor(Color.WHITE);
			countView.setTextColor(Color.parseColor("#676969"));

			// Removing the previous label first keeps a single label in the layout however many
			// times the list reloads.
			RelativeLayout rlyt = (RelativeLayout) findViewById(R.id.parent);
			if (countTextView != null) {
				rlyt.removeView(countTextView);
			}
			countTextView = countView;
			rlyt.addView(countView);
		}
	
	
	private class ItemClickListener implements AdapterView.OnItemClickListener{
		/**
		 * Time of the last accepted tap; it starts at 0, so the first tap always passes.
		 */
		long lastClick;
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps within 1000 ms of the last accepted one are ignored: a tap 600 ms later is
			// dropped, one 1200 ms later is taken.
			if (System.currentTimeMillis() - lastClick > 1000) {
				lastClick = System.currentTimeMillis();
				Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
				final String seq = CheckUtil.reform(map.get("SeqId"));
				JSONObject obj_header = new JSONObject();
		    	JSONObject obj_body = new JSONObject();
		    	JSONObject obj = new JSONObject();
		    	try {
		    		obj_header.put("cmd", 61);
		        	obj_header.put("time", DateUtil.formatDateTime(new Date()));
					obj_header.put("token", mPrefHelper.getTokenStr());
					obj_header.put("sno", "12");
					
					obj_body.put("SeqId", seq);

					obj.put("Header", obj_header);
					obj.put("Body", obj_body);

		    	} catch (Exception e) {
					e.printStackTrace();
				}
		    	logger.i("cmd=61请求");
		    	mRequestResponse.verify(3, obj,61, new RequestResponse.OnResultListener_two() {
					
					@Override
					public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
						// Failure codes only toast, and no loading indicator is shown for this
						// request.
						switch (responseMode) {
						case 1000:
							mDialogHelper.toastStr("网络连接失败");
							// 网络请求失败
							break;

						// 暂无数据
						case 5000:
							mDialogHelper.toastStr("暂无数据");
							break;

						case 5001:
							//获取公司数据
							String mbody = Converter.map2String(mBody);
							Intent intent = new Intent(mContext,RectDetailActivity.class);
					    	intent.putExtra("response", mbody);
					    	intent.putExtra("seq", seq);
					    	// No IsKey extra is passed; RectDetailActivity reads it only when
					    	// "from" is RectOneFragment.
					    	intent.putExtra("from", RectHistoryActivity.class);
					        startActivity(intent);
							break;

						// 暂无数据
						case 5002:
							mDialogHelper.toastStr("暂无数据");
							break;
						// 请稍后重试
						case 9000:
							mDialogHelper.toastStr("请稍后重试");
							break;
						}
					}
				});
				
			}
			
		}
	}
	
	
}
