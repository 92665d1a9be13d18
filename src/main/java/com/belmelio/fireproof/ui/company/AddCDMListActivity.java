/*
 * Edits a list of rows, each a map holding CdmName and CdmNum, which arrives as a JSON string in
 * the CDMList extra and is shown through CDMListAdapter with add and delete buttons in a list
 * footer. Add appends a blank row. Delete looks only at the last row: if it has no CdmSeq it is
 * dropped locally, otherwise command 29 is sent and the row is dropped only when the server
 * answers error_no "0". The menu submit refuses while any row has an empty name or number, then
 * sends the whole list as command 28, and on success hands the same JSON string back in the
 * updataCDM extra and finishes.
 */
package com.belmelio.fireproof.ui.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.CDMListAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddCDMListActivity extends RootActivity {

	private ListView mListView;
	private CDMListAdapter mAdapter;
	private View footView;
	private Button add;
	private Button delete;
	/**
	 * The rows being edited. It is handed to the adapter in initView and read again by delete and
	 * submit, so the adapter is built from whatever list this field holds when initView runs.
	 */
	private List<Map<String, Object>> mList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.unit_listview);
	}
	
	@Override
	protected void initData() {
		mActionBar.setTitle("编辑危险化学品");
		
		mList = Lists.newArrayList();
	}

	@Override
	protected boolean receiveData() {
		String str = getIntent().getStringExtra("CDMList");
		
		// A missing or empty extra, as judged by isEmptyForJson, leaves mList unchanged.
		if(!CheckUtil.isEmptyForJson(str)){
			mList = Converter.string2ListMap(str);
		}
		
		return true;
	}

	@Override
	protected void findView() {
		mListView = (ListView) findViewById(R.id.unit_list);
		
		// The footer is inflated without a parent, and its buttons are looked up inside footView
		// rather than the activity, because the footer is not yet part of the activity's view
		// hierarchy.
		footView = mInflater.inflate(R.layout.sublayout_cdmlist_food, null);
		add = (Button) footView.findViewById(R.id.btn_cdmlist_add);
		delete = (Button) footView.findViewById(R.id.btn_cdmlist_delete);
		
	}

	@Override
	protected void addListener() {
		ClickListener clickListener = new ClickListener();
		add.setOnClickListener(clickListener);
		delete.setOnClickListener(clickListener);
	}

	@Override
	protected void initView() {
		// The footer is added before setAdapter because older Android releases throw when a footer
		// is added to a ListView that already has an adapter.
		mListView.addFooterView(footView);
		mAdapter = new CDMListAdapter(mContext, mList);
	    mListView.setAdapter(mAdapter);
	}

	/**
	 * Builds a one-row list for the add button. The row has empty CdmName and CdmNum, so submit
	 * rejects it until both are filled. It has no CdmSeq, so the delete button removes it locally
	 * without a server call.
	 */
	private List<Map<String, Object>> addListMap(){
		Map<String, Object> map = Maps.newHashMap();

		map.put("CdmName", "");
		map.put("CdmNum", "");
		List<Map<String, Object>> lists = Lists.newArrayList();
		lists.add(map);
		
		return lists;
	}
	
	//定义按钮点击事件
	private class ClickListener implements View.OnClickListener {
	
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cdmlist_add:
				mAdapter.addAll(addListMap());
				break;
			case R.id.btn_cdmlist_delete:
				logger.i(mList.size());
				// With no rows there is nothing to delete and no request is made.
				if(mList.size() == 0)break;
				
				// Only the last row is considered. A row loaded from the extra with CdmSeq "15"
				// sends deleteCDM("15"). A row created by the add button has no CdmSeq, so it goes
				// straight to mAdapter.delete.
				String cdmSeq = CheckUtil.reform(mList.get(mList.size() - 1).get("CdmSeq"));
				
				if(CheckUtil.isEmptyForJson(cdmSeq)){
					mAdapter.delete(mList.size() - 1);
				}else{
					// The button stays disabled until the response callback re-enables it, so a
					// second tap cannot send another delete while one is pending.
					delete.setEnabled(false);
					deleteCDM(cdmSeq);
				}
				
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add_tijiao, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case android.R.id.home: // 返回
			finish();
			break;
		case R.id.tijiao:
			
			// Checks stop at the first row with an empty name or number: a toast is shown and true
			// is returned without sending anything. An empty list passes the check and is
			// submitted as an empty list.
			for (int i = 0; i < mList.size(); i++) {
				
				String mCdmName = CheckUtil.reform(mList.get(i).get("CdmName"));
				String mCdmNum = CheckUtil.reform(mList.get(i).get("CdmNum"));
				
				if(CheckUtil.isEmptyForJson(mCdmName)){
					mDialogHelper.toastStr("您有未填项");
					return true;
				}
				else if (CheckUtil.isEmptyForJson(mCdmNum)) {
					mDialogHelper.toastStr("您有未填项");
					return true;
				}
			}
			
			updataCDM(mList);
			break;

		default:
			break;
		}
		
		
		return true;
	}
	
	//删除CDM
	private void deleteCDM(String CdmId) {
		showLoading();
		
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();

		try {// 组装json
			obj_header.put("cmd", 29);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");

			obj_body.put("OrgId", getIntent().getStringExtra("OrgId"));
			obj_body.put("CdmId", CdmId);

			obj.put("Header", obj_header);
			obj.put("Body", obj_body);

		} catch (Exception e) {
			e.printStackTrace();
		}

		logger.i("cmd = 29请求");
		mRequestResponse.verify(3, obj, 29,
				new RequestResponse.OnResultListener_two() {

					@Override
					public void resultHandle(int responseMode,
											Map<String, Object> mBody, Map<String, Object> mHeader) {
						// The progress dialog is dismissed and the delete button re-enabled for
						// every responseMode, including values the switch does not list.
						dismissProgressDialog();	
						delete.setEnabled(true);
		                   switch (responseMode) {
							   case 1000:
								  mDialogHelper.toastStr("网络连接失败");
									break;
		                	  case 5000:
		                		mDialogHelper.toastStr("暂无数据");
		                		   break;
		                	  case 5001:
		                		  
		                		  String error_no = CheckUtil.reform(mBody.get("error_no"));
		                		  String error_info = CheckUtil.reform(mBody.get("error_info"));
		                		  // Only error_no "0" removes the row, and it removes whatever row
		                		  // is last when the response arrives. Any other value shows the
		                		  // server's error_info and keeps the row.
		                		  if(error_no.equals("0")){
		                			  
		                			  mAdapter.delete(mList.size() - 1);
		                			  
		                			  mDialogHelper.toastStr("删除成功");
		                			  
		                		  }else{
		                			  mDialogHelper.toastStr(error_info);
		                		  }
		                		  
		                		 
		                		   break;
		                	  case 5002:
		                		mDialogHelper.toastStr("暂无数据");
		                		   break;
		                	  case 9000:
		                		mDialogHelper.toastStr("请稍后重试");
		                		   break;
		                   }
					}
				});
	}
	
	//更新CDM信息
	private void updataCDM(final List<Map<String, Object>> uList){
		
		// Serialised once into a final local, so the callback returns exactly the string that was
		// sent in the CDMList body field.
		final String str = Converter.listMap2String(uList);
		
		showLoading();
		
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();

		try {// 组装json
			obj_header.put("cmd", 28);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");

			obj_body.put("OrgId", getIntent().getStringExtra("OrgId"));
			obj_body.put("CDMList", str);

			obj.put("Header", obj_header);
			obj.put("Body", obj_body);	
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		logger.i("cmd = 28请求");
		mRequestResponse.verify(3, obj, 28,
				new RequestResponse.OnResultListener_two() {

					@Override
					public void resultHandle(int responseMode,
											Map<String, Object> mBody, Map<String, Object> mHeader) {
						dismissProgressDialog();
						// Re-enables the delete button here as well, although only deleteCDM
						// disables it.
						delete.setEnabled(true);
		                   switch (responseMode) {
							   case 1000:
								  mDialogHelper.toastStr("网络连接失败");
									break;
		                	  case 5000:
		                		mDialogHelper.toastStr("暂无数据");
		                		   break;
		                	  case 5001:
		                		  
		                		  String error_no = CheckUtil.reform(mBody.get("error_no"));

		                		  // On error_no "0" the result extra updataCDM carries the
		                		  // submitted JSON string and the activity closes with RESULT_OK.
		                		  // Any other value only shows a failure toast and keeps the
		                		  // screen open.
		                		  if(error_no.equals("0")){
		                			  
		                			  mDialogHelper.toastStr("编辑危化品成功");
		                			  
		                			  Intent intent = new Intent();
		                			  intent.putExtra("updataCDM", str);
		                			  
		                			  setResult(RESULT_OK, intent);
		        					  finish();
		                		  }else{
		                			  mDialogHelper.toastStr("编辑危化品失败");
		                		  }
		                		  
		                		 
		                		   break;
		                	  case 5002:
		                		mDialogHelper.toastStr("暂无数据");
		                		   break;
		                	  case 9000:
		                		mDialogHelper.toastStr("请稍后重试");
		                		   break;
		                   }
					}
				});
	}

}
