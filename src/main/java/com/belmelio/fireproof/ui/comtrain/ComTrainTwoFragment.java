/*
 * Shows a paged, pull-to-refresh list of company records for the current month, with a count label
 * and a filter screen. onCreateView inflates the layout, wires the views and builds the adapter
 * and the paging task, then marks the fragment prepared so lazyLoad can send the first request
 * once it is visible. Every fresh load calls mLoadMoreTask.restart() and then GainRequest, which
 * hands the same request to the paging task. Pull-up paging then goes through that task alone. The
 * filter button opens ScreenTwoActivity, and its result comes back through onActivityResult as a
 * new filtered request.
 */
package com.belmelio.fireproof.ui.comtrain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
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

public class ComTrainTwoFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private View view;
	private View tvNotice;
	private LinearLayout operationBar;
	private PullToRefreshListView mListView;
	private Button btnFilter;
	private WarningImparityAdapter mAdapter;
	private List<Map<String, Object>> mList;
	private GeneralLoadMoreTask mLoadMoreTask;
	/**
	 * Set only at the end of onCreateView, so lazyLoad does nothing until the views, adapter and
	 * paging task exist.
	 */
	private boolean isPrepared;
	/**
	 * The count label currently attached to the parent layout, kept so the next one can replace
	 * it.
	 */
	private TextView mCountView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(
				R.layout.activity_universal, container, false);
		// initData must run before initView, because the adapter is built on mList.
		initData();
		findView();
		addListener();
		initView();
		isPrepared = true;
		// Covers the case where the fragment is already visible when its view is created.
		lazyLoad();
		return view;
	}

	private  void initData() {
		mList = Lists.newArrayList();
	}

	private void findView() {
		// The view is cast to ImageView but kept as a plain View, since only its visibility is
		// changed.
		tvNotice = (ImageView) view.findViewById(R.id.iv_universal_nodata);
		mListView = (PullToRefreshListView) view.findViewById(R.id.lv_universal_list);
		operationBar = (LinearLayout) view.findViewById(R.id.ll_universal_operationBar);
		btnFilter = (Button) operationBar.findViewById(R.id.btn_universal_filter);
	}

	private void addListener() {
		ClickListener clickListener = new ClickListener();
		btnFilter.setOnClickListener(clickListener);
		mListView.setOnRefreshListener(this);
	}

	private void initView() {
		// BOTH enables pull-down (reload from the first page) and pull-up (next page).
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new WarningImparityAdapter(mContext, mList);
		mAdapter.notifyObservers();
		mListView.setAdapter(mAdapter);
		mLoadMoreTask = new GeneralLoadMoreTask(mContext, mListView, mAdapter);
	}
	@Override
	protected void lazyLoad() 
	{
		if (!isPrepared || !isVisible) {
			return;
		}
		mLoadMoreTask.restart();
		// The request uses the org and audit level from preferences and empty filters.
		GainRequest(mPrefHelper.getOrgIDStr(), mPrefHelper.getAuditLevelStr(), "", "", "");
	}
	private void GainRequest(String OrgId, String AuditLevel, String ComName, String unitNature, String industryTypes) {
		showLoading();
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		try
		{
			obj_header.put("cmd", 44);
			// YM below reuses this formatter and keeps only its first six characters.
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");

			obj_body.put("YM", DateUtil.formatDateTime(new Date()).substring(0,6));
			obj_body.put("OrgId",OrgId);
			obj_body.put("AuditLevel",AuditLevel);
			obj_body.put("ComName", ComName);
			// OrgType and IndustryType are sent only when not blank, while ComName is always sent,
			// even as an empty string.
			if(!CheckUtil.isBlank(unitNature)){
				obj_body.put("OrgType", unitNature);
			}
			if(!CheckUtil.isBlank(industryTypes)) {
				obj_body.put("IndustryType", industryTypes);
			}
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Gives the paging task this request, its body and the key "ComList", so pull-up loads can
		// repeat the same query.
		mLoadMoreTask.replace(44, obj, obj_body, "ComList");
		mRequestResponse.verify(5, obj, 44,  new RequestResponse.OnResultListener_two() {
			@Override
			public void resultHandle(int responseMode,
									 Map<String, Object> mBody, Map<String, Object> mHeader) {
				dismissProgressDialog();
				// Finishing the refresh is posted to the list's own message queue rather than
				// called directly.
				mListView.post(new Runnable() {
					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				});
				// Only 5001 carries data. 5000 and 5002 empty the list, 1000 and 9000 just toast,
				// and any other code is ignored silently.
				switch (responseMode) {
					case 1000:
						mDialogHelper.toastStr("网络连接失败");
						break;
					case 5001:
						List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("ComList")));
						mLoadMoreTask.replace_two(resultList.size());
						int totalCount = 0;
						// A missing "total" leaves the count at 0, which shows the no-data image
						// even if resultList has rows.
						if (mBody.containsKey("total"))
							totalCount = CheckUtil.checkInt(mBody.get("total"));
						if (totalCount == 0) {
							tvNotice.setVisibility(View.VISIBLE);
							addTextView(totalCount);
						} else {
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
					case 9000:
						mDialogHelper.toastStr("请稍后重试");
						break;
				}
			}
		});
	}
	@SuppressLint("ResourceAsColor")
	private void addTextView(int num) {
		TextView countView = new TextView(mContext);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		countView.setLayoutParams(lp);
		countView.setText("共" + num + "条数据");
		countView.setGravity(Gravity.CENTER);
		countView.setBackgroundColor(Color.WHITE);
		countView.setTextColor(Color.parseColor("#676969"));
		// The label is added to the RelativeLayout with id parent, with no position rules, so it
		// sits at the layout's top-left.
		RelativeLayout rlyt = (RelativeLayout) view.findViewById(R.id.parent);
		if (mCountView != null) {
			rlyt.removeView(mCountView);
		}
		rlyt.addView(countView);
		mCountView = countView;

	}


	private void doFilter(){
		logger.d();
		SelectHelper.preparedData();
		// The keys cname, unitNature and industryTypes given here are the same keys
		// onActivityResult reads back.
		SelectHelper.addEditText("单位名称", "支持模糊查询", "cname");
		SelectHelper.addSpinner("单位性质", SelectHelper.getIsKeyData2(), "value", "index", "unitNature");
		SelectHelper.addSpinner("行业类型", SelectHelper.getIndustryTypeData(), "value", "index", "industryTypes");
		Intent intent= new Intent(mContext,ScreenTwoActivity.class);
		intent.putExtra("response", (ArrayList) SelectHelper.getData());
		intent.putExtra("from", ComTrainTwoFragment.class);
		// Request code 1001 is the only one onActivityResult handles.
		startActivityForResult(intent, 1001);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.d();
		Map<String, String> paramMap = Maps.newHashMap();
		switch (requestCode) {
			case 1001:
				switch (resultCode) {
					case Activity.RESULT_OK:
						paramMap = (Map<String, String>) data
								.getSerializableExtra("SearchResult");
						logger.i("筛选条件：" + paramMap.toString());
						String comName = "";
						// Org and audit level default to the preference values, and only keys
						// present in the result override them. For example, a result of
						// {cname=abc} keeps both preference values and sends ComName "abc".
						String orgId = mPrefHelper.getOrgIDStr();
						String auditLevel = mPrefHelper.getAuditLevelStr();
						String unitNature = "";
						if (paramMap.containsKey("unitNature"))
							unitNature = paramMap.get("unitNature").toString();
						String industryTypes = "";
						if (paramMap.containsKey("industryTypes"))
							industryTypes = paramMap.get("industryTypes").toString();
						if (paramMap.containsKey("OrgId"))
							orgId = paramMap.get("OrgId").toString();
						if (paramMap.containsKey("AuditLevel"))
							auditLevel = paramMap.get("AuditLevel").toString();
						if (paramMap.containsKey("cname"))
							comName = paramMap.get("cname").toString();
						mLoadMoreTask.restart();
						GainRequest(orgId, auditLevel, comName, unitNature, industryTypes);
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}

		// super is called for every request code, after this fragment's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			logger.i("The clicked view = " + v.toString());
			switch (v.getId()) {
				// Only the filter button is wired to this listener.
				case R.id.btn_universal_filter:
					doFilter();
					break;
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mLoadMoreTask.restart();
		// Pull-down always reloads with empty filters, so a filter applied earlier is not kept.
		GainRequest(mPrefHelper.getOrgIDStr(), mPrefHelper.getAuditLevelStr(), "", "", "");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Loads the next page with the request last given to the task through replace.
		mLoadMoreTask.execute();
	}
}
