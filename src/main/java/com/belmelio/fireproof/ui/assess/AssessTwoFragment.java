/*
 * Shows a pull-to-refresh list fetched with command 34 and narrowed through a filter screen; the
 * fragment itself attaches no row click handler. Setup mirrors AssessOneFragment: onCreateView
 * builds views, a WarningImparityAdapter and one GeneralLoadMoreTask, then sets isPrepared and
 * calls lazyLoad, which needs the fragment to be visible too. GainRequest builds the Header/Body
 * JSON, registers it with the load-more task and sends it through mRequestResponse. Its callback
 * updates the adapter, the empty-state view and a count label. The filter offers only a name, unit
 * nature and industry type. Its result comes back through onActivityResult as a new GainRequest.
 */
package com.belmelio.fireproof.ui.assess;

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

public class AssessTwoFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private View tvNotice;
	private PullToRefreshListView mListView;
	private View view;
	private WarningImparityAdapter mAdapter;
	private List<Map<String, Object>> mList;

	private Button btnFilter;

	private LinearLayout operationBar;

	/**
	 * lazyLoad returns early until this is set, so it never runs before the views and
	 * mLoadMoreTask exist.
	 */
	private boolean isPrepared;

	private GeneralLoadMoreTask mLoadMoreTask;

	/**
	 * Holds the count label last added, so addTextView can replace it instead of stacking labels.
	 */
	private TextView mCountView;

	public static final String TAG = "AssessTwoFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_universal, container, false);

		initData();
		findView();
		addListener();
		initView();

		// Set after initView so the lazyLoad call below finds mLoadMoreTask ready.
		isPrepared = true;
		lazyLoad();
		return view;
	}

	private void initData() {
		mList = Lists.newArrayList();
	}

	private void findView() {
		tvNotice = (ImageView) view.findViewById(R.id.iv_universal_nodata);
		mListView = (PullToRefreshListView) view.findViewById(R.id.lv_universal_list);
		operationBar = (LinearLayout) view.findViewById(R.id.ll_universal_operationBar);
		btnFilter = (Button)operationBar.findViewById(R.id.btn_universal_filter);
	}

	private void addListener() {
		ClickListener clickListener = new ClickListener();
		btnFilter.setOnClickListener(clickListener);

		mListView.setOnRefreshListener(this);
	}


	private void initView() {
		mAdapter = new WarningImparityAdapter(mContext,mList);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setAdapter(mAdapter);
		mLoadMoreTask = new GeneralLoadMoreTask(mContext, mListView, mAdapter);
	}




	@Override
	protected void lazyLoad() {
		if(!isPrepared||!isVisible) {
			return;
		}
		mLoadMoreTask.restart();

		// Blank name, unit nature and industry type mean no filter; GainRequest omits blank
		// fields.
		GainRequest(mPrefHelper.getOrgIDStr(), mPrefHelper.getAuditLevelStr(), "","","");
	}


	private void GainRequest(String OrgId, String AuditLevel, String ComName, String unitNature, String industryTypes) {
		this.showLoading();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();

		try {
			obj_header.put("cmd", 34);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");
			// YM is the first six characters of the formatted current time.
			obj_body.put("YM", DateUtil.formatDateTime(new Date()).substring(0,6));
			obj_body.put("OrgId", OrgId);
			obj_body.put("AuditLevel", AuditLevel);
			if(!CheckUtil.isBlank(ComName)){
				obj_body.put("ComName", ComName);
			}
			// unitNature is sent under OrgType and industryTypes under IndustryType.
			if(!CheckUtil.isBlank(unitNature)){
				obj_body.put("OrgType", unitNature);
			}
			if(!CheckUtil.isBlank(industryTypes)){
				obj_body.put("IndustryType", industryTypes);
			}
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			// On a JSON error the request is still sent with the fields put so far.
			e.printStackTrace();
		}



		// Registers command 34, the request, its body and the "ComList" row key with the load-more
		// task used by pull-up.
		mLoadMoreTask.replace(34, obj, obj_body, "ComList");
		// verify the request
		mRequestResponse.verify(5, obj, 34, new RequestResponse.OnResultListener_two() {
			@Override
			public void resultHandle(int responseMode,
									 Map<String, Object> mBody,
									 Map<String, Object> mHeader) {
				dismissProgressDialog();
				// Posted through the view so the refresh indicator is stopped on the UI thread.
				mListView.post(new Runnable() {
					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				});
				// 1000 and 9000 only toast and keep the current rows; 5000 and 5002 clear the list
				// and show the empty-state view.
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
						List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("ComList")));
						mLoadMoreTask.replace_two(resultList.size());
						int totalCount = 0;
						// total stays 0 when absent. For example, total "0" keeps the empty-state
						// view shown, yet the label "共0条数据" is still added.
						if(mBody.containsKey("total")){
							totalCount = CheckUtil.checkInt(mBody.get("total"));
						}
						if (totalCount == 0) {
							tvNotice.setVisibility(View.VISIBLE);
							addTextView(totalCount);
						} else {
							tvNotice.setVisibility(View.GONE);
							addTextView(totalCount);
						}
						mAdapter.update(resultList);
						break;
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
	 * Adds a centred count label to the RelativeLayout with id parent, removing the previous one
	 * first so only one is shown.
	 */
	private void addTextView(int num) {
		TextView countView = new TextView(mContext);
		countView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		countView.setText("共"+num+"条数据");
		countView.setGravity(Gravity.CENTER);
		countView.setBackgroundColor(Color.WHITE);
		countView.setTextColor(Color.parseColor("#676969"));
		RelativeLayout rlyt = (RelativeLayout) view.findViewById(R.id.parent);
		if (mCountView != null) {
			rlyt.removeView(mCountView);
		}
		mCountView = countView;
		rlyt.addView(countView);
	}

	private	void doFilter(){
		logger.d();

		// The last argument of each add call matches a key that onActivityResult reads back.
		SelectHelper.preparedData();
		//单位名称
		SelectHelper.addEditText("单位名称", "支持模糊查询", "cname");
		SelectHelper.addSpinner("单位性质", SelectHelper.getIsKeyData2(), "value", "index", "unitNature");
		SelectHelper.addSpinner("行业类型", SelectHelper.getIndustryTypeData(), "value", "index", "industryTypes");
		Intent intent = new Intent(mContext,ScreenTwoActivity.class);
		intent.putExtra("response", (ArrayList) SelectHelper.getData());
		// Also passes this fragment's class under "from" to ScreenTwoActivity.
		intent.putExtra("from",AssessTwoFragment.class);
		startActivityForResult(intent,1001);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.d();
		Map<String,String> paramMap = Maps.newHashMap();
		switch (requestCode){
			case 1001:
				switch (resultCode){
					case Activity.RESULT_OK:
						paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
						logger.i("筛选条件："+paramMap.toString());

						String comName = "";
						String orgId = mPrefHelper.getOrgIDStr();
						String auditLevel = mPrefHelper.getAuditLevelStr();
						String unitNature = "";
						String industryTypes = "";

						if(paramMap.containsKey("unitNature")){
							unitNature = paramMap.get("unitNature").toString();
						}
						if(paramMap.containsKey("industryTypes")){
							industryTypes = paramMap.get("industryTypes").toString();
						}
						// The three reads run in order and a missing key throws on toString. For
						// example, without "OrgId" both auditLevel and comName keep their defaults
						// even if present; values read before the failure are kept.
						try {
							orgId = paramMap.get("OrgId").toString();
							auditLevel = paramMap.get("AuditLevel").toString();
							comName = paramMap.get("cname").toString();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Restarts paging before sending the filtered query.
						mLoadMoreTask.restart();
						GainRequest(orgId, auditLevel, comName,unitNature,industryTypes);
						break;

					default:
						break;
				}


			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Pull-down reloads the unfiltered query from the stored preferences, discarding any applied
	 * filter.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mLoadMoreTask.restart();
		GainRequest(mPrefHelper.getOrgIDStr(), mPrefHelper.getAuditLevelStr(), "","","");
	}

	/**
	 * Pull-up only runs the task registered by the last GainRequest.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		//加载更多数据
		mLoadMoreTask.execute();
	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the filter button is handled; other ids fall through to default.
			logger.i("The clicked view = " + v.toString());
			switch (v.getId()){
				case R.id.btn_universal_filter:
					doFilter();
					break;
				default:
					break;
			}
		}
	}
}
