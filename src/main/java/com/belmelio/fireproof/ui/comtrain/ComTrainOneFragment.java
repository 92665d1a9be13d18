/*
 * Shows a paged, filterable list of units in a lazily loaded fragment. Views are built in
 * onCreateView, and lazyLoad fetches the first page only when the fragment is both prepared and
 * visible. Every fresh query, whether the first load, a pull-down or a filter result, restarts the
 * load-more task and sends cmd 43. The same request is also handed to that task, whose execute()
 * runs on pull-up. Each response updates the adapter and a single total-count bar, and tapping a
 * row opens the detail screen with the row's SeqId and IsKey.
 */
package com.belmelio.fireproof.ui.comtrain;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.belmelio.fireproof.adapter.ComtrainAdapter;
import com.belmelio.fireproof.base.LazyFragment;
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

public class ComTrainOneFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Set only at the end of onCreateView, so lazyLoad does nothing before the views and the
	 * load-more task exist.
	 */
	private boolean isPrepared;

	private View view;
	private LinearLayout operationsBar;
	private Button btnFilter;

	private PullToRefreshListView mListView;
	private GeneralLoadMoreTask mLoadMoreTask;
	private ComtrainAdapter mAdapter;
	private View tvNotice;
	/**
	 * The count bar currently in the host layout, kept so that the next query's bar can replace
	 * it.
	 */
	private TextView mCountView;
	private List<Map<String, Object>> mList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: initView builds the adapter around the list from initData, and
		// addListener and initView both need the views from findView.
		view = inflater.inflate(R.layout.activity_universal, container, false);

		initData();
		findView();
		addListener();
		initView();
		isPrepared = true;
		lazyLoad();
		return view;
	}

	private void findView() {

		tvNotice = view.findViewById(R.id.iv_universal_nodata);
		mListView = (PullToRefreshListView) view.findViewById(R.id.lv_universal_list);
		operationsBar = (LinearLayout) view.findViewById(R.id.ll_universal_operationBar);
		btnFilter = (Button) operationsBar.findViewById(R.id.btn_universal_filter);
	}

	private void initData() {
		mList = Lists.newArrayList();
	}

	private void addListener() {
		ClickListener clickListener = new ClickListener();
		btnFilter.setOnClickListener(clickListener);

		mListView.setOnItemClickListener(new ItemClickListener());
		mListView.setOnRefreshListener(this);
	}

	private void initView() {
		// BOTH enables pull-down, which runs a fresh query, and pull-up, which asks mLoadMoreTask
		// for more rows.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new ComtrainAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mLoadMoreTask = new GeneralLoadMoreTask(mContext, mListView, mAdapter);
	}

	@Override
	protected void lazyLoad() {
		if (isPrepared && isVisible) {
			mLoadMoreTask.restart();
			// The first load uses the stored organisation and audit level with every filter empty.
			GainRequest(mPrefHelper.getOrgIDStr(), mPrefHelper.getAuditLevelStr(), "", "", "", "", "");
		}
	}

	/**
	 * 请求单位列表 (cmd=43)，空的筛选条件不提交
	 */
	private void GainRequest(String OrgId, String AuditLevel, String ComName, String iskey, String state, String unitNature, String industryTypes) {
		showLoading();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			obj_header.put("cmd", 43);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");

			// YM is the first six characters of the current formatted time.
			obj_body.put("YM", DateUtil.formatDateTime(new Date()).substring(0, 6));
			// OrgId and AuditLevel are sent even when blank; only the optional filters below are
			// checked.
			obj_body.put("OrgId", OrgId);
			obj_body.put("AuditLevel", AuditLevel);
			if (!CheckUtil.isBlank(ComName)) {
				obj_body.put("ComName", ComName);
			}
			if (!CheckUtil.isBlank(state)) {
				obj_body.put("State", state);
			}
			if (!CheckUtil.isBlank(unitNature)) {
				obj_body.put("OrgType", unitNature);
			}
			if (!CheckUtil.isBlank(industryTypes)) {
				obj_body.put("IndustryType", industryTypes);
			}

			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Registered before the request goes out, with ComList as the key for rows, so the
		// load-more task holds the filters of the query now shown.
		mLoadMoreTask.replace(43, obj, obj_body, "ComList");
		mRequestResponse.verify(3, obj, 43, new RequestResponse.OnResultListener_two() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
				dismissProgressDialog();
				// Posted to the list's queue, so the refresh header closes after this callback
				// returns, for the first load and pull-down alike.
				mListView.post(new Runnable() {
					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				});
				switch (responseMode) {
				case 5001:
					List<Map<String, Object>> mListData = Converter.string2ListMap(CheckUtil.reform(mBody.get("ComList")));
					// Tells the load-more task how many rows the first page held.
					mLoadMoreTask.replace_two(mListData.size());
					int totalCount = 0;
					// The bar shows the server's total rather than the page size: 20 rows with a
					// total of 135 read 共135条数据, and a missing total counts as zero and shows the
					// no-data view.
					if (mBody.containsKey("total")) {
						totalCount = CheckUtil.checkInt(mBody.get("total"));
					}
					if (totalCount == 0) {
						tvNotice.setVisibility(View.VISIBLE);
						addTextView(totalCount);
					} else {
						tvNotice.setVisibility(View.GONE);
						addTextView(totalCount);
					}
					mAdapter.update(mListData);
					break;
				case 1000:
					mDialogHelper.toastStr("网络连接失败");
					break;
				case 5000:
				// Both no-data codes also clear the list and show the no-data view, so rows from
				// an earlier filter do not stay on screen.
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
	 * 手动添加显示总记录数的TextView
	 * 
	 * @param totalCount
	 *            总记录数
	 */
	private void addTextView(int totalCount) {
		TextView countView = new TextView(mContext);
		countView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		countView.setText("共" + totalCount + "条数据");
		countView.setGravity(Gravity.CENTER);
		countView.setBackgroundColor(Color.WHITE);
		countView.setTextColor(Color.parseColor("#676969"));

		RelativeLayout rlyt = (RelativeLayout) getActivity().findViewById(R.id.parent);
		// Removing the previous bar keeps exactly one count bar in the host layout across repeated
		// queries.
		if (mCountView != null) {
			rlyt.removeView(mCountView);
		}
		rlyt.addView(countView);
		mCountView = countView;
	}

	// 筛选
	private void doFilter() {
		logger.d();
		// Resets the filter definition, then adds a text field and three spinners; their last
		// arguments, cname, state, unitNature and industryTypes, are the keys onActivityResult
		// reads from SearchResult.
		SelectHelper.preparedData();
		SelectHelper.addEditText("单位名称", "支持模糊查询", "cname");
		SelectHelper.addSpinner("状态", SelectHelper.getAssessStateData(), "value", "index", "state");
		SelectHelper.addSpinner("单位性质", SelectHelper.getIsKeyData2(), "value", "index", "unitNature");
		SelectHelper.addSpinner("行业类型", SelectHelper.getIndustryTypeData(), "value", "index", "industryTypes");

		Intent intent = new Intent(mContext, ScreenTwoActivity.class);
		intent.putExtra("response", (ArrayList) SelectHelper.getData());
		intent.putExtra("from", ComTrainOneFragment.class);
		// Started from the fragment itself, so the result comes back to this fragment's
		// onActivityResult with code 1001.
		ComTrainOneFragment.this.startActivityForResult(intent, 1001);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.d();
		Map<String, String> paramMap = Maps.newHashMap();

		switch (requestCode) {
		case 1001:
			switch (resultCode) {
			case Activity.RESULT_OK:
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件：" + paramMap.toString());
				// A missing key falls back to an empty string, which GainRequest then leaves out
				// of the body.
				String comName = "";
				if (paramMap.containsKey("cname")) {
					comName = paramMap.get("cname").toString();
				}
				String state = "";
				if (paramMap.containsKey("state")) {
					state = paramMap.get("state").toString();
				}
				String unitNature = "";
				if (paramMap.containsKey("unitNature")) {
					unitNature = paramMap.get("unitNature").toString();
				}
				String industryTypes = "";
				if (paramMap.containsKey("industryTypes")) {
					industryTypes = paramMap.get("industryTypes").toString();
				}

				// An OrgId returned by the filter screen replaces the stored organisation.
				String orgID = mPrefHelper.getOrgIDStr();
				if (paramMap.containsKey("OrgId")) {
					orgID = paramMap.get("OrgId").toString();
				}
				// Restarting before the request makes paging start over for the new filters.
				mLoadMoreTask.restart();
				GainRequest(orgID, mPrefHelper.getAuditLevelStr(), comName, "", state, unitNature, industryTypes);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pending requests are cancelled whenever the fragment stops.
		mRequestResponse.mCancelAll();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mLoadMoreTask.restart();
		// Pull-down drops any active filters and reloads with the stored organisation and audit
		// level.
		GainRequest(mPrefHelper.getOrgIDStr(), mPrefHelper.getAuditLevelStr(), "", "", "", "", "");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up leaves paging to the load-more task; no request is built here.
		mLoadMoreTask.execute();
	}

	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			logger.i("The clicked view = " + v.toString());
			switch (v.getId()) {
			case R.id.btn_universal_filter:
				ComTrainOneFragment.this.doFilter();
				break;
			default:
				break;
			}
		}
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {
		long lastClick;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// ignore repeated clicks within one second
			if ((System.currentTimeMillis() - lastClick) <= 1000) {
				return;
			}
			// lastClick starts at 0, so the first tap always passes; taps at 5000 and 5800 ms
			// differ by 800, so the second is dropped.
			lastClick = System.currentTimeMillis();
			Map<String, Object> item = (Map<String, Object>) parent.getItemAtPosition(position);
			String seq = CheckUtil.reform(item.get("SeqId"));
			String isKey = CheckUtil.reform(item.get("IsKey"));

			Intent intent = new Intent(mContext, ComtrainDetailActivity.class);
			intent.putExtra("from", ComTrainOneFragment.class);
			intent.putExtra("trainSeq", seq);
			intent.putExtra("IsKey", isKey);
			// Request code 1002 has no case in onActivityResult, so returning from the detail
			// screen does not reload the list.
			ComTrainOneFragment.this.startActivityForResult(intent, 1002);
		}
	}

}
