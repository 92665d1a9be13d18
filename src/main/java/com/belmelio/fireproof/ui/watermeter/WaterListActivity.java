/*
 * Lists water meters for one state code with pull-to-refresh paging, and opens
 * FlowCapacityActivity for a tapped meter. The "state" extra picks the action bar title in
 * initView and is sent as State in every command-120 request. GainRequest registers each request
 * with GeneralLoadMoreTask_two under "wtrList" before sending it. The first load runs once on the
 * first onStart; after that, pull-down restarts paging and reloads, and pull-up fetches the next
 * page. onStop cancels queued requests tagged with TAG.
 */
package com.belmelio.fireproof.ui.watermeter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.WaterListAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.task.GeneralLoadMoreTask_two;
import com.belmelio.fireproof.ui.newinterface.OneFragmentActivity;
import com.belmelio.fireproof.ui.notice.FlowCapacityActivity;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 水表列表
 */
public class WaterListActivity extends RootActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	public static final String TAG = "WaterListActivity";
	private PullToRefreshListView mListView;
	private List<Map<String, Object>> mList;
	private WaterListAdapter mAdapter;
	private GeneralLoadMoreTask_two mLoadMoreTask;
	private String state;
	/**
	 * Limits the automatic load to the first onStart, so returning to this screen keeps the
	 * current list.
	 */
	private boolean isFirstIn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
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
		fromClass = (Class<?>) getIntent().getSerializableExtra("from");
		return true;
	}

	@Override
	protected void findView() {
		logger.d();
		tvNotice = findViewById(R.id.iv_universal_nodata);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);
	}

	@Override
	protected void addListener() {
		logger.d();
		mListView.setOnItemClickListener(new ItemClickListener());
		mListView.setOnRefreshListener(this);
	}

	@Override
	protected void initView() {
		logger.d();
		// Read here in initView, not in receiveData. Any value outside "0" to "4" leaves the
		// action bar title unchanged. A missing extra is null, so org.json's put leaves State out
		// of the Body.
		state = getIntent().getStringExtra("state");
		logger.i("state123123123=" + state);

		if ("1".equals(state)) {
			mActionBar.setTitle("故障水表列表");
		}
		if ("2".equals(state)) {
			mActionBar.setTitle("低压报警水表列表");
		}
		if ("3".equals(state)) {
			mActionBar.setTitle("失去连接水表列表");
		}
		if ("4".equals(state)) {
			mActionBar.setTitle("高压报警水表列表");
		}
		if ("0".equals(state)) {
			mActionBar.setTitle("正常水表列表");
		}

		// The shared layout's operation bar is hidden, so this screen offers no filter.
		findViewById(R.id.ll_universal_operationBar).setVisibility(View.GONE);

		mAdapter = new WaterListAdapter(mContext, mList);

		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		mListView.setAdapter(mAdapter);

		mLoadMoreTask = new GeneralLoadMoreTask_two(mContext, mListView,
				mAdapter);
	}

	@Override
	protected void onStart() {
		logger.d();
		super.onStart();
		if (isFirstIn) {
			isFirstIn = false;
			GainRequest("", OneFragmentActivity.orgIdStr,
					OneFragmentActivity.auditLevelStr, state);
		}
	}

	private void GainRequest(String action, String OrgId, String AuditLevel,
			String State) {
		showLoading();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();
		try {

			obj_header.put("cmd", 120);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");

			// Blank org and audit values fall back to the stored ones; for example, a blank
			// orgIdStr sends mPrefHelper's org id as OrgId.
			if (CheckUtil.isBlank(OrgId)) {
				obj_body.put("OrgId", mPrefHelper.getOrgIDStr());
			} else {
				obj_body.put("OrgId", OrgId);
			}

			if (CheckUtil.isBlank(AuditLevel)) {
				obj_body.put("AuditLevel", mPrefHelper.getAuditLevelStr());
			} else {
				obj_body.put("AuditLevel", AuditLevel);
			}
			obj_body.put("State", State);

			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Registered before sending so later pull-up pages repeat this query with the same State,
		// org and audit level.
		mLoadMoreTask.replace(120, obj, obj_body, "wtrList");

		mRequestResponse.verify(5, obj, 120, new RequestResponse.OnResultListener_two() {
			@Override
			public void resultHandle(int responseMode,
					Map<String, Object> mBody, Map<String, Object> mHeader) {

				dismissProgressDialog();

				switch (responseMode) {
				case 1000:
					mDialogHelper.toastStr("网络连接失败");
					break;
				case 5000:
					tvNotice.setVisibility(View.VISIBLE);
					mAdapter.update(Lists.<Map<String, Object>>newArrayList());
					mDialogHelper.toastStr("暂无数据");
					break;
				case 5001:
					List<Map<String, Object>> mListData = Converter
							.string2ListMap(CheckUtil.reform(mBody
									.get("wtrList")));
					mLoadMoreTask.replace_two(mListData.size());

					// The notice follows this page's row count, while modes 5000 and 5002 clear
					// the adapter and show it.
					if (mListData.size() == 0) {
						tvNotice.setVisibility(View.VISIBLE);
					} else {
						tvNotice.setVisibility(View.GONE);
					}

					mAdapter.update(mListData);
					break;
				case 5002:
					tvNotice.setVisibility(View.VISIBLE);
					mAdapter.update(Lists.<Map<String, Object>>newArrayList());
					mDialogHelper.toastStr("暂无数据");
					break;
				case 9000:
					mDialogHelper.toastStr("请稍后重试");
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		mRequestQueue.cancelAll(TAG);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mLoadMoreTask.restart();
		GainRequest("", OneFragmentActivity.orgIdStr, OneFragmentActivity.auditLevelStr, state);
		// Posted right after the request is sent, so the refresh header is dismissed without
		// waiting for the reply.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				mListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mLoadMoreTask.execute();
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Time in milliseconds of the last accepted click; it starts at 0, so the first click
		 * always passes the one-second check.
		 */
		long lastClick;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// ignore repeated clicks within one second
			if (System.currentTimeMillis() - lastClick > 1000) {

				lastClick = System.currentTimeMillis();

				logger.d("The item of " + parent.getClass().getName() + " is clicked");

				// Reads the row map from the list's own adapter and needs an "id" entry. Its
				// string form goes to FlowCapacityActivity as the "DevId" extra, the same key
				// FirmListActivity reads.
				String tid = ((Map<?, ?>) parent.getAdapter().getItem(position))
						.get("id").toString();
				Intent intent = new Intent(mContext, FlowCapacityActivity.class);
				intent.putExtra("from", WaterListActivity.class);
				intent.putExtra("DevId", tid);
				startActivity(intent);
			}

		}

	}

}
