/*
 * Shows a pull-to-refresh list of municipal hydrants loaded from the server with command 160, with
 * a total-count bar, a filter screen and menu actions for adding a hydrant or showing the rows on
 * a map. initView builds the adapter and load-more task and sends the first request. GainRequest1
 * builds the JSON request, registers it with the load-more task and renders the response.
 * Pull-down and a returned filter both restart paging and send a fresh request, while pull-up lets
 * the load-more task fetch the next page. orgId and devId arrive in the launching Intent and are
 * reused by every request.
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
import com.belmelio.fireproof.adapter.HydrantListAdapter;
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
 * 市政消火栓列表
 */
public class HydrantListActivity extends RootActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Row list handed to the adapter; the map menu action checks its size and serialises it as the
	 * map payload.
	 */
	private List<Map<String, Object>> mList;
	private HydrantListAdapter mAdapter;
	/**
	 * Holds the current query so pull-up paging repeats it; restart() is called on it before each
	 * new query.
	 */
	private GeneralLoadMoreTask mLoadMoreTask;

	private Button btnFilter;
	private PullToRefreshListView mListView;
	private LinearLayout operationsBar;
	/**
	 * The count bar currently added to the parent layout, kept so the next one can replace it;
	 * null until the first response.
	 */
	private TextView mCountView;

	/**组织机构ID **/
	private String orgId;
	private String devId;

	/**
	 * Time in ms of the last accepted menu tap, used to drop taps that come within one second of
	 * it.
	 */
	long lastClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_universal);
	}

	@Override
	protected void initData() {

		// Created here because initView hands this list to the adapter.
		mList = Lists.newArrayList();
	}

	@Override
	protected boolean receiveData() {

		// Both extras may be absent: a blank orgId later falls back to the stored org ID, and a
		// blank devId is left out of the request.
		orgId = getIntent().getStringExtra("orgId");
		devId = getIntent().getStringExtra("DevId");
		return true;
	}

	@Override
	protected void findView() {

		tvNotice = findViewById(R.id.iv_universal_nodata);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);
		operationsBar = (LinearLayout) findViewById(R.id.ll_universal_operationBar);
		btnFilter = (Button) operationsBar
				.findViewById(R.id.btn_universal_filter);
	}

	@Override
	protected void addListener() {

		btnFilter.setOnClickListener(new ClickListener());
		mListView.setOnRefreshListener(this);
	}

	@Override
	protected void initView() {

		mActionBar.setTitle("市政消火栓");
		
		// BOTH enables pull-down for refresh and pull-up for the next page, which reach the
		// OnRefreshListener2 callbacks below.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		mAdapter = new HydrantListAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);

		// Needs mListView and mAdapter, so it is created after both are set up.
		mLoadMoreTask = new GeneralLoadMoreTask(mContext, mListView, mAdapter);

		// First load uses no filters; blank arguments add no keys to the request body.
		GainRequest1(orgId,"", "", "", "", "");
	}

	/**
	 * 请求服务器返回数据
	 */
	private void GainRequest1(String mOrgId, String number, String hydrant,
			String weizhi, String address,String isRelated) {

		showLoading();

		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		try {
			obj_header.put("cmd", 160);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");

			// The body's OrgId is read from the orgId field; when that field is blank, the org ID
			// stored in preferences is sent instead.
			if (CheckUtil.isBlank(orgId)) {
				obj_body.put("OrgId", mPrefHelper.getOrgIDStr());
			} else {

				obj_body.put("OrgId", orgId);
			}
			
			if (!CheckUtil.isBlank(devId)) {
				obj_body.put("devId", devId);
			}
			// Each optional filter key is added only when its argument is non-blank, e.g. number
			// "A12" with the rest blank gives a body with only OrgId and FireplugNo, plus devId if
			// set.
			if (!CheckUtil.isBlank(number)) {
				obj_body.put("FireplugNo", number);
			}
			if (!CheckUtil.isBlank(weizhi)) {
				obj_body.put("Pos", weizhi);
			}
			if (!CheckUtil.isBlank(hydrant)) {
				obj_body.put("UseType", hydrant);
			}
			if (!CheckUtil.isBlank(address)) {
				obj_body.put("devMac", address);
			}
			
			if (!CheckUtil.isBlank(isRelated)) {
				obj_body.put("isRelated", isRelated);
			}
			
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);

		} catch (Exception e) {
			// A failed put is only logged; the request below still goes out with the keys added so
			// far.
			e.printStackTrace();
		}

		// Registers command 160, the full request, its body and the "list" result key with the
		// load-more task, so a later execute() on pull-up repeats this filtered query.
		mLoadMoreTask.replace(160, obj, obj_body,
				"list");

		mRequestResponse
				.verify(3,
						obj,
						160,

						new RequestResponse.OnResultListener_two() {

							@Override
							public void resultHandle(int responseMode,
									Map<String, Object> mBody,
									Map<String, Object> mHeader) {

								dismissProgressDialog();

								// Posted through the view's message queue so the pull indicator is
								// reset on the UI thread, whatever the response mode.
								mListView.post(new Runnable() {

									@Override
									public void run() {

										mListView.onRefreshComplete();
									}
								});

								switch (responseMode) {
								// 5001 fills the list and 5000 and 5002 empty it; every other mode
								// shows a toast and leaves the current rows as they were.
								case 5001:

									List<Map<String, Object>> resultList = Converter
											.string2ListMap(CheckUtil
													.reform(mBody.get("list")));

									// Tells the load-more task how many rows this page returned.
									mLoadMoreTask.replace_two(resultList.size());

									// total defaults to 0 when absent, which shows the empty
									// notice; e.g. total 37 hides the notice and the bar reads
									// 共37条数据.
									int totalCount = 0;
									if (mBody.containsKey("total")) {
										totalCount = CheckUtil
												.checkInt(mBody.get("total"));
									}

									if(totalCount==0){
										tvNotice.setVisibility(View.VISIBLE);
										addTextView(totalCount);
									}else{
										tvNotice.setVisibility(View.GONE);
										addTextView(totalCount);
									}

									mAdapter.update(resultList);

									break;

								case 5000:
								case 5002:
									tvNotice.setVisibility(View.VISIBLE);
									mAdapter.update(Lists.<Map<String, Object>>newArrayList());
									mDialogHelper.toastStr("暂无数据");
									break;

								default:

									mDialogHelper.toastStr("暂无数据");
									break;
								}
							}
						});
	}
	
	/**
	 * Appends a new count line to the R.id.parent layout on every call; the earlier count view is
	 * removed first.
	 */
	private void addTextView(int num){	
		
		TextView countView = new TextView(this);
		countView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		countView.setText("共"+num+"条数据");
		countView.setGravity(Gravity.CENTER);
		countView.setBackgroundColor(Color.WHITE);
		countView.setTextColor(Color.parseColor("#676969"));
		// The parent RelativeLayout comes from activity_universal; without removing the old bar,
		// each response would add another one.
		RelativeLayout rlyt = (RelativeLayout) findViewById(R.id.parent);
		if (mCountView != null) {
			rlyt.removeView(mCountView);
		}
		mCountView = countView;
		rlyt.addView(countView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.map_add, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Example: lastClick 4200 and now 5000 gives 800 ≤ 1000, so the tap is consumed but
		// ignored; lastClick is only updated for taps that pass.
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

			// mList is empty before any rows load, so the map is not opened with nothing to show.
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

		Intent intent = new Intent(mContext, AddHydrantActivity.class);
		// The launching class travels as a Serializable extra under "from".
		intent.putExtra("from", getClass());
		// Request code 1002 has no case in onActivityResult, so returning from this screen only
		// reaches the super call.
		startActivityForResult(intent,
				1002);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	private void doWaterMapRequest() {
		Intent intent = new Intent(this, WaterMapActivity.class);
		intent.putExtra("from", getClass());
		intent.putExtra("data", Converter.listMap2String(mList));

		// "1" is the source value this list sends to the map screen; the water-source list sends
		// "2".
		intent.putExtra("source", "1");

		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/** 筛选 */
	private void doFilter() {

		// The last argument of each field matches a key that onActivityResult reads back from
		// SearchResult: number, weizhi, address and isRelated.
		SelectHelper.preparedData();

		SelectHelper.addEditText("编号", "", "number");
		SelectHelper.addEditText("位置", "", "weizhi");
		SelectHelper.addEditText("设备地址", "", "address");

		SelectHelper.addSpinner("是否关联水压表",
				SelectHelper.getIsRelatedData(), "value", "index", "isRelated");

		Intent intent = new Intent(mContext, ScreenTwoActivity.class);
		intent.putExtra("from", HydrantListActivity.class);
		intent.putExtra("response", (ArrayList) SelectHelper.getData());
		startActivityForResult(intent, 1001);
	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			logger.i("The clicked view = " + v.toString());

			switch (v.getId()) {

			case R.id.btn_universal_filter:
				doFilter();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.d();

		// Replaced by the SearchResult map on a RESULT_OK filter return.
		Map<String, String> paramMap = Maps.newHashMap();

		switch (requestCode) {

		case 1001:
			switch (resultCode) {

			case RESULT_OK:

				paramMap = (Map<String, String>) data
						.getSerializableExtra("SearchResult");
				logger.i("筛选条件：" + paramMap.toString());

				// An OrgId in the filter result overwrites the orgId field, so later pull-down
				// refreshes also use that organisation.
				if (paramMap.containsKey("OrgId")) {

					orgId = paramMap.get("OrgId").toString();
				}

				// Keys absent from the result stay empty strings, which GainRequest1 leaves out of
				// the body.
				String fireplugNo = "";
				String fireplugType = "";
				String weizhi = "";
				String address = "";
				
				String isRelated = "";

				if (paramMap.containsKey("number")) {

					fireplugNo = paramMap.get("number").toString();
				}

				if (paramMap.containsKey("hydrant")) {
					fireplugType = paramMap.get("hydrant").toString();
				}

				if (paramMap.containsKey("weizhi")) {
					weizhi = paramMap.get("weizhi").toString();
				}

				if (paramMap.containsKey("address")) {
					address = paramMap.get("address").toString();
				}

				if (paramMap.containsKey("isRelated")) {
					isRelated = paramMap.get("isRelated").toString();
				}

				// Paging is reset before the filtered request so the next pull-up continues this
				// query.
				mLoadMoreTask.restart();

				GainRequest1(orgId, fireplugNo, fireplugType, weizhi, address,
						isRelated);

				break;

			default:
				break;
			}

			break;
      
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		// Pull-down drops the filter values but keeps orgId, and reloads from the first page.
		mLoadMoreTask.restart();

		GainRequest1(orgId, "", "", "", "", "");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		// Runs the query last registered through replace().
		mLoadMoreTask.execute();
	}
}
