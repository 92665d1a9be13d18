/*
 * Lists automatic devices for the status name passed in the type extra, paging through command-995
 * results with a load-more task. initView sets a title for that status and sends the first request
 * with the organisation values held by OneFragmentActivity. Pull-down restarts paging with those
 * same values and blank filters, while pull-up calls the load-more task. The filter button opens
 * ScreenTwoActivity, whose result rebuilds the request with the chosen organisation, name, dates,
 * position, device address and type. Tapping a device opens FlowFasActivity, and the menu item
 * opens FlowTrackingActivity for the same status.
 */
package com.belmelio.fireproof.ui.device;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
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
import com.belmelio.fireproof.adapter.DeviceListAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SelectHelper;
import com.belmelio.fireproof.task.GeneralLoadMoreTask;
import com.belmelio.fireproof.ui.newinterface.OneFragmentActivity;
import com.belmelio.fireproof.ui.newinterface.ScreenTwoActivity;
import com.belmelio.fireproof.ui.notice.FlowFasActivity;
import com.belmelio.fireproof.ui.notice.FlowTrackingActivity;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DeviceListActivity extends RootActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	
	public static final String TAG = "DeviceListActivity";

	private PullToRefreshListView mListView;
	private LinearLayout operationsBar;

	private Button btnFilter;

	/**
	 * Backing list handed to DeviceListAdapter in initView; later pages reach the adapter through
	 * mAdapter.update.
	 */
	private List<Map<String, Object>> mList;
	private GeneralLoadMoreTask mLoadMoreTask;
	private DeviceListAdapter mAdapter;
	
	/**
	 * Status name from the type extra; it picks the title and is sent as StatusName in every
	 * request.
	 */
	private String type;

	/**
	 * Count bar now in the parent layout, replaced on each addTextView call.
	 */
	private TextView mCountView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_universal);
	}
	
	@Override
	protected void initData() {

		mList = Lists.newArrayList();
	}

	@Override
	protected boolean receiveData() {

		fromClass = (Class<?>) getIntent().getSerializableExtra("from");
		type = getIntent().getStringExtra("type");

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
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.lishi, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				finish();
				break;
			// Opens the flow-tracking screen for the same status, passed as the state extra.
			case R.id.lishi:
				Intent intent=new Intent(mContext,FlowTrackingActivity.class);
				intent.putExtra("state", type);
				startActivity(intent);

		}
		// Every item, including ones matched by neither case, is reported as handled.
		return true;
	}

	@Override
	protected void addListener() {

		mListView.setOnItemClickListener(new ItemClickListener());
		btnFilter.setOnClickListener(new ClickListener());
		mListView.setOnRefreshListener(this);
	}

	@Override
	protected void initView() {

		// Each of the five known status names gets its own title; any other value gets the generic
		// device list title.
		if (type.equals("报警")){
			mActionBar.setTitle("报警自动设备列表");
		}else if(type.equals("故障")){
			mActionBar.setTitle("故障自动设备列表");
		}else if(type.equals("火警")){
			mActionBar.setTitle("火警自动设备列表");
		}else if(type.equals("误报")){
			mActionBar.setTitle("误报自动设备列表");
		}else if(type.equals("正常")){
			mActionBar.setTitle("正常自动设备列表");
		}else{
			mActionBar.setTitle("自动设备列表");
		}

		mAdapter = new DeviceListAdapter(mContext, mList);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setAdapter(mAdapter);
		mLoadMoreTask = new GeneralLoadMoreTask(mContext, mListView, mAdapter);
		// The six blank strings leave every optional filter out of the body, since each is added
		// only when not blank.
		GainRequest(OneFragmentActivity.orgIdStr, OneFragmentActivity.auditLevelStr, "", "", "", "", "", "");
	}

	/**
	 * The order is orgName, startdate, TerType, enddate, so callers must pass the device type
	 * fifth, as onActivityResult does.
	 */
	private void GainRequest(String orgId, String auditLevel, String orgName,
							 String startdate, String TerType, String enddate,
							 String installation, String deviceAddress) {

		showLoading();

		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();

		try {
			obj_header.put("cmd", 995);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");

			// A blank orgId falls back to the organisation id stored in preferences.
			if (CheckUtil.isBlank(orgId)) {
				obj_body.put("OrgId", mPrefHelper.getOrgIDStr());
			} else {
				obj_body.put("OrgId", orgId);
			}

			if (!CheckUtil.isBlank(orgName))
				obj_body.put("OrgName", orgName);

			if (!CheckUtil.isBlank(startdate))
				obj_body.put("StartTime", startdate);

			if (!CheckUtil.isBlank(enddate))
				obj_body.put("EndTime", enddate);

			if (!CheckUtil.isBlank(installation))
				obj_body.put("Pos", installation);

			if (!CheckUtil.isBlank(deviceAddress))
				obj_body.put("DevMac", deviceAddress);

			if (!CheckUtil.isBlank(TerType))
				obj_body.put("TerType", TerType);

			// AuditLevel and StatusName are put without the blank check used for the optional
			// filters above.
			obj_body.put("AuditLevel", auditLevel);

			//设备状态名称
			obj_body.put("StatusName", type);

			obj.put("Header", obj_header);
			obj.put("Body", obj_body);

		} catch (Exception e) {

			e.printStackTrace();
		}

		// The load-more task receives the same command, request, body and TerList key that this
		// first page uses.
		mLoadMoreTask.replace(995, obj, obj_body, "TerList");
		mRequestResponse.verify(5, obj, 995, new RequestResponse.OnResultListener_two() {

			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {

				dismissProgressDialog();

				// onRefreshComplete is posted to the list view instead of being called directly,
				// so it runs from the view's message queue after this handler.
				mListView.post(new Runnable() {
					
					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				});

				switch (responseMode) {
				case 5001:
					
					List<Map<String, Object>> resultList = 
						Converter.string2ListMap(CheckUtil.reform(mBody.get("TerList")));

					// The task is told how many rows this page returned.
					mLoadMoreTask.replace_two(resultList.size());
					
					// The count bar shows the server's total, not the page size. For example, a
					// total of 37 with a 20-row page shows "共37条数据". Without a total key the count
					// stays 0 and the notice is shown even if rows arrived.
					int totalCount = 0;
					if(mBody.containsKey("total")) {
						totalCount = CheckUtil.checkInt(mBody.get("total"));
					}
					
					if(totalCount == 0) {
						tvNotice.setVisibility(View.VISIBLE);
						addTextView(totalCount);
					}else{
						tvNotice.setVisibility(View.GONE);
						addTextView(totalCount);
					}

					// The list and filter button are shown again here because a 5002 response
					// hides the list.
					mAdapter.update(resultList);
					mListView.setVisibility(View.VISIBLE);
					btnFilter.setVisibility(View.VISIBLE);
					break;
				case 1000:
					mDialogHelper.toastStr("网络连接失败");
					break;
				case 9000:
					mDialogHelper.toastStr("请稍后重试");
					break;
				// Empties the adapter with a new list but leaves the count bar and list visibility
				// as they were.
				case 5000:
					tvNotice.setVisibility(View.VISIBLE);
					mAdapter.update(Lists.<Map<String, Object>>newArrayList());
					mDialogHelper.toastStr("暂无数据");
					break;
				case 5002:
					// 5002 hides the list, keeps the filter button, and shows a zero count bar with
					// the notice.
					tvNotice.setVisibility(View.VISIBLE);
					btnFilter.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);

					addTextView(0);

					mDialogHelper.toastStr("暂无数据");
					break;
				default:
					break;
				}
			}
		});
	}

	private void addTextView(int num) {

		TextView countView = new TextView(this);

		countView.setLayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		);

		countView.setText("共" + num + "条数据");
		countView.setGravity(Gravity.CENTER);
		countView.setBackgroundColor(Color.WHITE);
		countView.setTextColor(Color.parseColor("#676969"));

		// Only one count bar is kept: the previous one is removed before the new one is added to
		// the parent RelativeLayout.
		RelativeLayout rlyt = (RelativeLayout) findViewById(R.id.parent);
		if (mCountView != null) {
			rlyt.removeView(mCountView);
		}
		rlyt.addView(countView);
		mCountView = countView;

	}


	private class ItemClickListener implements AdapterView.OnItemClickListener {

		long lastClick;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Taps within 1000 ms of the last accepted one are ignored; lastClick starts at 0, so
			// the first tap passes.
			if (System.currentTimeMillis() - lastClick > 1000) {

				lastClick = System.currentTimeMillis();

				Map<String, Object> itemMap = (Map<String, Object>) ((Adapter) parent.getAdapter()).getItem(position);
				// A row without an Id shows a toast instead of navigating; otherwise its Id and
				// DshId go on as the tid and dshid strings.
				if (itemMap.get("Id")==null) {
					mDialogHelper.toastStr("暂无设备ID详情，请拨打电话",3000);
				} else {
					String tid = (itemMap.get("Id")).toString();
					String dshid = CheckUtil.reform(itemMap.get("DshId"));
					Intent intent = new Intent(mContext, FlowFasActivity.class);
					intent.putExtra("from", DeviceListActivity.class);
					intent.putExtra("tid", String.valueOf(tid));
					intent.putExtra("dshid",String.valueOf(dshid));
					startActivity(intent);
				}
			}
		}
	}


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

	private void doFilter() {
		
		// The helper's data is prepared before the fields are added. The keys comName,
		// installation, deviceAddress and deviceType given here are the ones onActivityResult
		// reads back from SearchResult.
		SelectHelper.preparedData();
	
		SelectHelper.addEditText("单位名称", "支持模糊筛选", "comName");
		SelectHelper.addEditText("安装位置", "支持模糊筛选","installation");
		SelectHelper.addEditText("设备地址", "","deviceAddress");
		SelectHelper.addSpinner("设备类型", SelectHelper.getDevType2(),"DevType_value1", "DevType_index1", "deviceType");
	
		Intent intent = new Intent(mContext, ScreenTwoActivity.class);
		intent.putExtra("from", DeviceListActivity.class);
		intent.putExtra("ShownDuration", true);	
		intent.putExtra("ShownEndDate", true);
		
		intent.putExtra("response", (ArrayList) SelectHelper.getData());
		// Request code 1001 is the one onActivityResult matches.
		startActivityForResult(intent, 1001);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		logger.d();
		Map<String, Object> requestMap = Maps.newHashMap();

		switch (requestCode) {
		case 1001:
			switch (resultCode) {
			case Activity.RESULT_OK:

				Map<String, String> paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件：" + paramMap.toString());

				// The organisation id and audit level default to the stored preferences and the
				// other filters to empty strings, so any filter the screen did not return is left
				// out of the request.
				String orgId = mPrefHelper.getOrgIDStr();
				String auditLevel = mPrefHelper.getAuditLevelStr();
				String name = "";
				String startdate = "";
				String enddate = "";
				String installation = "";
				String deviceAddress = "";
				String deviceType = "";

				if (paramMap.containsKey("OrgId"))
					orgId = paramMap.get("OrgId").toString();

				if (paramMap.containsKey("comName"))
					name = paramMap.get("comName").toString();

				if (paramMap.containsKey("AuditLevel"))
					auditLevel = paramMap.get("AuditLevel").toString();

				if (paramMap.containsKey("startdate"))
					startdate = paramMap.get("startdate").toString();

				if (paramMap.containsKey("enddate"))
					enddate = paramMap.get("enddate").toString();

				if (paramMap.containsKey("installation"))
					installation = paramMap.get("installation").toString();

				if (paramMap.containsKey("deviceAddress"))
					deviceAddress = paramMap.get("deviceAddress").toString();

				if (paramMap.containsKey("deviceType"))
					deviceType = paramMap.get("deviceType").toString();

				// Paging is restarted before the filtered request is sent, as pull-down refresh
				// also does.
				mLoadMoreTask.restart();
				GainRequest(orgId, auditLevel, name, startdate, deviceType, enddate, installation, deviceAddress);

				break;

			default:
				break;
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		// Pull-down drops any filter chosen on the filter screen: it resends with
		// OneFragmentActivity's organisation values and blank filters.
		mLoadMoreTask.restart();
		GainRequest(OneFragmentActivity.orgIdStr, OneFragmentActivity.auditLevelStr, "", "", "", "", "", "");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		// Pull-up builds no request itself; it only calls execute on the task set up by
		// GainRequest.
		mLoadMoreTask.execute();
	}

}
