/*
 * Shows a pull-to-refresh list of municipal water sources fetched with command 161, with a count
 * bar, a filter screen and menu actions for adding a source or opening the rows on a map. initView
 * builds the adapter and load-more task and sends the first request for the org ID and audit level
 * stored in preferences. GainRequest2 builds the JSON request, registers it with the load-more
 * task and updates the list, notice, filter button and count bar from the response. A filter
 * result or a pull-down restarts paging and sends a new request, and pull-up lets the load-more
 * task fetch further pages.
 */
package com.belmelio.fireproof.ui.xfxx;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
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
import com.belmelio.fireproof.adapter.XfWaterListAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SelectHelper;
import com.belmelio.fireproof.map.WaterMapActivity;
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

/***
 *
 * 消防水源信息
 */
public class XfWaterListActivity extends RootActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	
	/**
	 * Row list handed to the adapter; the map action checks it for emptiness and serialises it as
	 * the map data.
	 */
	private List<Map<String, Object>> mList;

	private PullToRefreshListView mListView;
	private LinearLayout operationsBar;
	private Button btnFilter;
	private XfWaterListAdapter mAdapter;

	/**
	 * Keeps the last request so pull-up can page through it; restart() precedes each new query.
	 */
	private GeneralLoadMoreTask mLoadMoreTask;
	private TextView mCountView;
	/**
	 * Last accepted tap time in ms, shared by the menu and the list item listener, so a tap on
	 * either blocks both for one second.
	 */
	long lastClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_universal);
	}

	@Override
	protected void initData() {

		mList = Lists.newArrayList();
	}

	/**
	 * Reads no extras: every request takes its org ID and audit level from preferences or the
	 * filter result.
	 */
	@Override
	protected boolean receiveData() {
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
		mListView.setOnRefreshListener(this);

		btnFilter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				SelectHelper.preparedData();
				
				// The last argument of each field is the key read back from SearchResult in
				// onActivityResult: number, location and waterType.
				SelectHelper.addEditText("编号", "支持模糊查询", "number");
				SelectHelper.addEditText("位置", "支持模糊查询", "location");
				SelectHelper.addSpinner("类型", SelectHelper.getWaterTypeData(), "value", "index", "waterType");
				
				Intent intent = new Intent(mContext, ScreenTwoActivity.class);
				intent.putExtra("response", (ArrayList) SelectHelper.getData());
				intent.putExtra("from", XfWaterListActivity.class);

				// Request code 1011 is the only one onActivityResult handles.
				startActivityForResult(intent, 1011);

			}
		});

	}

	@Override
	protected void initView() {


		mActionBar.setTitle("市政水源信息");

		// Hidden until a response reports a non-zero total.
		btnFilter.setVisibility(View.GONE);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new XfWaterListAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);

		mLoadMoreTask = new GeneralLoadMoreTask(mContext, mListView, mAdapter);
		// First load: stored org ID and audit level, no filter values.
		GainRequest2(mPrefHelper.getOrgIDStr(), mPrefHelper.getAuditLevelStr(), "", "", "");
	}

	/** 请求服务器返回数据 **/
	private void GainRequest2(String orgId, String auditLevel, String number, String location, String waterType) {

		showLoading();

		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();

		try {
			obj_header.put("cmd", 161);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");

			// OrgId and AuditLevel are always sent, even when blank; the three filters are added
			// only when non-blank, e.g. number "W3" alone adds FWSrcNo.
			obj_body.put("OrgId", orgId);
			obj_body.put("AuditLevel", auditLevel);

			if (!CheckUtil.isBlank(number)) {
				obj_body.put("FWSrcNo", number);
			}
			if (!CheckUtil.isBlank(location)) {
				obj_body.put("Pos", location);
			}
			if (!CheckUtil.isBlank(waterType)) {
				obj_body.put("UseType", waterType);
			}


			obj.put("Header", obj_header);
			obj.put("Body", obj_body);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Registers command 161, the request, its body and the "list" key so execute() on pull-up
		// repeats this query.
		mLoadMoreTask.replace(161, obj, obj_body, "list");

		mRequestResponse.verify(3, obj, 161,
				new RequestResponse.OnResultListener_two() {

					@Override
					public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {

						dismissProgressDialog();

						// Posted so the pull indicator is reset on the UI thread for every
						// response mode.
						mListView.post(new Runnable() {

							@Override
							public void run() {

								mListView.onRefreshComplete();
							}
						});

						// 5001 shows rows, 5000 and 5002 show the empty state, 1000 and 9000 show
						// error toasts, and other modes change nothing beyond closing the dialog
						// and pull indicator.
						switch (responseMode) {
						case 5001:

							// Made visible again because a previous 5000 or 5002 response hides
							// the list.
							mListView.setVisibility(View.VISIBLE);
							List<Map<String, Object>> resultList = Converter
									.string2ListMap(CheckUtil.reform(mBody.get("list")));

							mLoadMoreTask.replace_two(resultList.size());

							int totalCount = 0;
							if (mBody.containsKey("total")) {
								totalCount = CheckUtil.checkInt(mBody.get("total"));
							}

							// The filter button tracks the total: total 0 hides it and shows the
							// notice, total 12 shows it with the bar 共12条数据; a missing total
							// counts as 0.
							if (totalCount == 0) {
								btnFilter.setVisibility(View.GONE);
								tvNotice.setVisibility(View.VISIBLE);
								addTextView(totalCount);
							} else {
								btnFilter.setVisibility(View.VISIBLE);
								tvNotice.setVisibility(View.GONE);
								addTextView(totalCount);
							}

							mAdapter.update(resultList);

							break;

						case 5000:
						case 5002:

							// The adapter is not updated here; the list view is hidden instead and
							// the bar shows 0.
							tvNotice.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
							btnFilter.setVisibility(View.GONE);
							addTextView(0);
							mDialogHelper.toastStr("暂无数据");
							break;

						case 1000:
							mDialogHelper.toastStr("网络连接失败");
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
	
	private void addTextView(int num){	
		
		TextView countView = new TextView(this);
		countView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		countView.setText("共"+num+"条数据");
		countView.setGravity(Gravity.CENTER);
		countView.setBackgroundColor(Color.WHITE);
		countView.setTextColor(Color.parseColor("#676969"));
		// Removes the previous bar before adding the new one, so the parent holds at most one bar
		// from this method; e.g. num 5 reads 共5条数据.
		RelativeLayout rlyt = (RelativeLayout) findViewById(R.id.parent);
		if (mCountView != null) {
			rlyt.removeView(mCountView);
		}
		rlyt.addView(countView);
		mCountView = countView;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Audit levels 3 and 5 get R.menu.map_add; every other level gets R.menu.one_map.
		if (mPrefHelper.getAuditLevelID() != 3 && mPrefHelper.getAuditLevelID() != 5) {

			getMenuInflater().inflate(R.menu.one_map, menu);

		} else {
			getMenuInflater().inflate(R.menu.map_add, menu);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// A tap within 1000 ms of the last accepted tap, e.g. 700 ms after it, is consumed but
		// ignored.
		if (System.currentTimeMillis() - lastClick <= 1000) {

			return true;
		}

		lastClick = System.currentTimeMillis();

		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			finish();
			break;

		case R.id.action_add:
			doAddDataRequest();
			break;

		case R.id.map_one:

			// With no rows, a toast is shown instead of opening the map.
			if (mList.size() == 0) {

				mDialogHelper.toastStr("无显示信息");
				return true;

			} else {

				doWaterMapRequest();
			}
			break;

		default:
			break;
		}

		return true;
	}

	private void doAddDataRequest() {

		Intent intent = new Intent(this, AddFireWaterAvtivity.class);
		intent.putExtra("from", getClass());
		// Started without a result, so nothing here reloads when that screen returns.
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	private void doWaterMapRequest() {

		Intent intent = new Intent(this, WaterMapActivity.class);
		intent.putExtra("from", getClass());
		intent.putExtra("data", Converter.listMap2String(mList));

		// "2" marks this list as the source for the map screen; the hydrant list sends "1".
		intent.putExtra("source", "2");

		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			logger.i("position = " + position + ", id = " + id);

			// Shares lastClick with the menu handler, so an item tap within a second of a menu tap
			// is dropped.
			if (System.currentTimeMillis() - lastClick <= 1000) {

				return;
			}
			lastClick = System.currentTimeMillis();
			Map<String, Object> item = (Map<String, Object>) parent.getItemAtPosition(position);

		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		// Pull-down drops any filter and reloads with the stored org ID and audit level.
		mLoadMoreTask.restart();
		GainRequest2(mPrefHelper.getOrgIDStr(), mPrefHelper.getAuditLevelStr(), "", "", "");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		// Fetches the next page of the query registered through replace().
		mLoadMoreTask.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.d();

		// super runs first here, before the filter result is read.
		super.onActivityResult(requestCode, resultCode, data);
		Map<String, String> paramMap = Maps.newHashMap();

		switch (requestCode) {

		case 1011:
			switch (resultCode) {

			case RESULT_OK:

				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件：" + paramMap.toString());

				String number = "";
				String location = "";
				String waterType = "";
				// orgID stays empty when the filter result has no OrgId; it is not saved to a
				// field, so a later pull-down returns to the stored org ID.
				String orgID = "";

				if (paramMap.containsKey("number")) {
					number = paramMap.get("number").toString();
				}

				if (paramMap.containsKey("location")) {
					location = paramMap.get("location").toString();
				}

				if (paramMap.containsKey("waterType")) {
					waterType = paramMap.get("waterType").toString();
				}

				if (paramMap.containsKey("OrgId")) {

					orgID = paramMap.get("OrgId").toString();
				}

				// Paging is reset so pull-up continues from this filtered query.
				mLoadMoreTask.restart();

				GainRequest2(orgID, mPrefHelper.getAuditLevelStr(), number, location, waterType);
			default:
				break;
			}

			break;
		}

	}

}
