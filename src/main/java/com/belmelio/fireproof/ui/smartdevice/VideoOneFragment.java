/*
 * Lists camera records for the current organization and lets the user narrow them through a filter
 * screen. On view creation the helpers are built first, then views are found, the filter button is
 * wired and the first request is sent; initData has to come before initView, which uses the
 * preference helper and context. GainRequest posts a command 99 message through RequestResponse,
 * and its callback rewrites the adapter and the empty marker from the reply. The filter button
 * opens ScreenTwoActivity with request code 1001, and onActivityResult turns the returned map into
 * a new GainRequest.
 */
package com.belmelio.fireproof.ui.smartdevice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.VideoListTwoAdapter;
import com.belmelio.fireproof.helper.DialogHelper;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SelectHelper;
import com.belmelio.fireproof.helper.SharedPrefHelper;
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
 * <dl>
 * <dd>Description: 视频播放-单衍</dd>
 * <dd>FileName: VideoOneFragment.java</dd>
 *
 */
public class VideoOneFragment extends Fragment implements View.OnClickListener{

	private PullToRefreshListView mListView;
	private View tvNotice;
	private LinearLayout operationsBar;
	private Button btnFilter;
	
	private DialogHelper mDialogHelper;
	private VideoListTwoAdapter mAdapter;
	private SharedPrefHelper mPrefHelper;
	private RequestResponse mRequestResponse;
	private List<Map<String, Object>> mList;
	
	/**
	 * Time in milliseconds of the last click that onClick accepted; starting at 0 lets the first
	 * click pass.
	 */
	long lastClick;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The shared universal layout supplies the no-data image, the operation bar with its
		// filter button and the pull-to-refresh list.
		View view = inflater.inflate(R.layout.activity_universal, container, false);
		
		initData();
		//查找子view
		findView(view);
		//在此处集中存放onClickListener
		addListener();
		//初始化控件显示
		initView();
		
		return view;
	}
	
	private void initData(){
		context = getActivity();
		mList = Lists.newArrayList();
		mPrefHelper = new SharedPrefHelper(context);
		mDialogHelper = new DialogHelper(context);	
		mRequestResponse = new RequestResponse(context);
	}
	
	
	private void findView(View view){
		tvNotice = (ImageView) view.findViewById(R.id.iv_universal_nodata);
		operationsBar = (LinearLayout) view.findViewById(R.id.ll_universal_operationBar);
		btnFilter = (Button) operationsBar.findViewById(R.id.btn_universal_filter);
		mListView = (PullToRefreshListView)view.findViewById(R.id.lv_universal_list);
	}
	
	private void addListener(){
		btnFilter.setOnClickListener(this);
	}
	
	private void initView(){
		// Both pull directions run the same reload, which sends only the stored organization id,
		// so any filter picked earlier is dropped on refresh.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				GainRequest(mPrefHelper.getOrgIDStr(),"","","","","","","");
			}
		});
		// The adapter is built on mList; later data reaches it only through the update calls in
		// the request callback.
		mAdapter = new VideoListTwoAdapter(context, mList);
		mListView.setAdapter(mAdapter);
		
		GainRequest(mPrefHelper.getOrgIDStr(),"","","","","","","");
	}
	
	private void GainRequest(String orgId, String comName, String devPos,
			String buildingId, String drawingId, String domain,
			String startdate, String enddate){
		// Builds {"Header": {...}, "Body": {...}}; an exception from put is printed and whatever
		// was built so far is still passed to verify.
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		try {
			obj_header.put("cmd",99);
			obj_header.put("time",DateUtil.formatDateTime(new Date()));
			obj_header.put("token",mPrefHelper.getTokenStr());
			obj_header.put("sno","12345");
			//单位id
			if(!CheckUtil.isBlank(orgId)){
				obj_body.put("OrgId",orgId);
			}else {
				obj_body.put("OrgId",mPrefHelper.getOrgIDStr());
			}
			//单位名称
			if(!CheckUtil.isBlank(comName)){
				obj_body.put("comName",comName);
			}
			//安装位置
			if(!CheckUtil.isBlank(devPos)){
				obj_body.put("devPos",devPos);
			}
			//楼层id
			if(!CheckUtil.isBlank(buildingId)){
				obj_body.put("buildingId",buildingId);
			}
			//图纸id
			if(!CheckUtil.isBlank(drawingId)){
				obj_body.put("drawingId",drawingId);
			}
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mRequestResponse.verify(3, obj, 99, new RequestResponse.OnResultListener_two() {
				
				@Override
				public void resultHandle(int ret, Map<String, Object> mBody,
						Map<String, Object> mHeader) {
					// Called before the switch so the pull indicator is released for every reply
					// code, including ones not handled below.
					mListView.onRefreshComplete();
					// 1000 and 9000 only show a toast and keep the current rows, 5000 and 5002
					// empty the list and show the marker, and any other code changes nothing.
					switch (ret) {
					case 1000:
						mDialogHelper.toastStr("网络连接失败");
						break;
					case 5000:
						//返回信息不对
						mDialogHelper.toastStr("暂无数据");
						
						// Shows the empty marker and clears any earlier rows from the adapter.
						tvNotice.setVisibility(View.VISIBLE);
						mAdapter.update(Lists.<Map<String, Object>>newArrayList());
						break;
					case 5001:

						// 5001 is the only code that fills the rows. An empty CameraList still
						// goes through update, so old rows are cleared and the marker is shown.
						List<Map<String, Object>> resultList  = Converter.string2ListMap(CheckUtil.reform(mBody.get("CameraList")));
						if (resultList.size() == 0) {
							tvNotice.setVisibility(View.VISIBLE);
						}else {
							tvNotice.setVisibility(View.GONE);
						}
						mAdapter.update(resultList);
						break;
						
					
					case 5002:
						//令牌失效
						tvNotice.setVisibility(View.VISIBLE);
						mAdapter.update(Lists.<Map<String, Object>>newArrayList());
						mDialogHelper.toastStr("暂无数据");
						break;
						
					case 9000:
						//超时
						mDialogHelper.toastStr("请稍后重试");
						break;
					default:
						break;
					}
				}
			});
	}

	@Override
	public void onClick(View v) {
		// Clicks within 1000 ms of the last accepted one are dropped, and dropped clicks do not
		// move lastClick: with clicks at 0, 800 and 1200 ms, the second is ignored and the third
		// passes because 1200 - 0 > 1000.
		if (System.currentTimeMillis() - lastClick <= 1000) {
			return;
		}
		lastClick = System.currentTimeMillis();
		
		switch (v.getId()) {
		case R.id.btn_universal_filter:
			doFilter();
			break;

		default:
			break;
		}
	}
	
	

	private void doFilter() {
		/** 跳转页面筛选 转入单位ID或名称 */
		SelectHelper.preparedData();
		SelectHelper.addEditText("单位名称", "支持模糊搜索", "comName");
		SelectHelper.addEditText("安装位置", "支持模糊搜索", "pos");
		Intent intent = new Intent(context, ScreenTwoActivity.class);
		intent.putExtra("from", VideoActivity.class);
		intent.putExtra("ShownBuilding", true);// 显示楼层
		intent.putExtra("ShownDuration", false);// 不显示时间间隔
		intent.putExtra("ShownEndDate", false);
		intent.putExtra("response", (ArrayList) SelectHelper.getData());
		// Request code 1001 ties the reply to the case handled in onActivityResult.
		startActivityForResult(intent, 1001);
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			Intent data) {
		Map<String, String> paramMap = Maps.newHashMap();
		String domain = "";
		String orgId, pos, comName, buildingId, drawingId, startdate, enddate;
		switch (requestCode) {
		case 1001:

			switch (resultCode) {
			// -1 is Activity.RESULT_OK; other result codes and other request codes go to the
			// superclass.
			case -1:
				paramMap = (Map<String, String>) data
						.getSerializableExtra("SearchResult");

				// Each filter value starts as "" and orgId as the stored id, so a key missing from
				// SearchResult keeps its default, and GainRequest then leaves blank fields out.
				orgId = mPrefHelper.getOrgIDStr();
				pos = comName = buildingId = drawingId = startdate = enddate = "";

				if (paramMap.containsKey("OrgId")) {
					orgId = paramMap.get("OrgId").toString();
				}
				// The filter screen's "pos" key becomes the devPos argument of GainRequest.
				if (paramMap.containsKey("pos")) {
					pos = paramMap.get("pos").toString();
				}
				if (paramMap.containsKey("comName")) {
					comName = paramMap.get("comName").toString();
				}
				if (paramMap.containsKey("buildingId")) {
					buildingId = paramMap.get("buildingId").toString();
				}
				if (paramMap.containsKey("drawingId")) {
					drawingId = paramMap.get("drawingId").toString();
				}
				if (paramMap.containsKey("startdate")) {
					startdate = paramMap.get("startdate").toString();
				}
				if (paramMap.containsKey("enddate")) {
					enddate = paramMap.get("enddate").toString();
				}
				if (paramMap.containsKey("domain")) {
					domain = paramMap.get("domain").toString();				
				}
				GainRequest(orgId, comName, pos,
						buildingId, drawingId, domain, startdate,
						enddate);
				
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;

		}
	}
}
