/*
 * Shows the fire rectification information list in a lazily loaded fragment with paging. lazyLoad,
 * pull-down and each filter result restart mLoadMoreTask and send a cmd 65 request for the current
 * month, while pull-up asks mLoadMoreTask for the next page. GainRequest hands each query to
 * mLoadMoreTask before sending it, and the reply fills WarningImparityAdapter, the no-data image
 * and a count label with the server's total. The filter button opens ScreenTwoActivity with
 * request code 1001; onActivityResult builds a filtered query from the returned map, and a later
 * pull-down goes back to the unfiltered query.
 */
package com.belmelio.fireproof.ui.rectification;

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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//消防整改信息
public class RectTwoFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	public static final String TAG = "RectTwoFragment";
	
	/** Context and View **/ 
	private View view;
	
	/**
	 * Typed as a plain View because only its visibility changes; findView fills it with the
	 * no-data ImageView.
	 */
	private View tvNotice;
	
	private Button btnFilter;
	private PullToRefreshListView mListView;
	private LinearLayout operationBar;
	
	/** Data **/
	private WarningImparityAdapter mAdapter;
	private List<Map<String,Object>> mList;
	/**
	 * Holds the current query for paging; it is created in initView and restarted before every new
	 * first-page request.
	 */
	private GeneralLoadMoreTask mLoadMoreTask;
	/**
	 * The count label currently in the layout, kept so addTextView can swap it out.
	 */
	private TextView mCountView;
	
	/** Control **/
	private boolean isPrepared;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_universal, container, false);
		
		initData();
		findView();
		addListener();
		initView();

		// Set only after every view and mLoadMoreTask exist, because lazyLoad uses them; lazyLoad
		// still waits until the fragment is also visible.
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
		btnFilter = (Button) operationBar.findViewById(R.id.btn_universal_filter);
	}

	private void addListener() {
		ClickListener clickListener = new ClickListener();
		btnFilter.setOnClickListener(clickListener);
		mListView.setOnRefreshListener(this);
	}

	private void initView() {
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		mAdapter = new WarningImparityAdapter(mContext, mList);
		mAdapter.notifyObservers();
		mListView.setAdapter(mAdapter);
		
		mLoadMoreTask = new GeneralLoadMoreTask(mContext, mListView, mAdapter);
	}
	
	@Override
	protected void lazyLoad() {
		// Loads only when the views exist (isPrepared) and the fragment is visible; otherwise it
		// returns and nothing is sent.
		if (!isPrepared || !isVisible) {
			return ;
		}
		// Paging is reset before the first-page request, which uses the stored organisation ID and
		// audit level and no filters.
		mLoadMoreTask.restart();
		GainRequest(mPrefHelper.getOrgIDStr(), mPrefHelper.getAuditLevelStr(), "", "", "");
	}
	
	/**
	 * 防火管理督查抽查不合格列表
	 * 参数条件：当前年月，OrgId，AuditLevel
	 */
	private void GainRequest(String OrgId, String AuditLevel, String ComName, String unitNature, String industryTypes) {
		showLoading();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			obj_header.put("cmd", 65);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");
			// YM is the first six characters of the formatted current time, sent as the month to
			// list. OrgId and AuditLevel are always sent, the other filters only when non-blank,
			// and unitNature goes out under the OrgType key.
			obj_body.put("YM", DateUtil.formatDateTime(new Date()).substring(0, 6));
			obj_body.put("OrgId", OrgId);
			obj_body.put("AuditLevel", AuditLevel);
			if (!CheckUtil.isBlank(ComName)) {
				obj_body.put("ComName", ComName);			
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
		logger.i("cmd=65请求");
		// The task gets the same request objects and the list key before the first page is sent,
		// so its execute on pull-up continues from this query.
		mLoadMoreTask.replace(65, obj, obj_body, "list");
		mRequestResponse.verify(5, obj, 65, new RequestResponse.OnResultListener_two() {
			@Override
			public void resultHandle(int responseMode,  
					Map<String, Object> mBody, Map<String, Object> mHeader) {
				dismissProgressDialog();
				// The dialog closes at once, while stopping the refresh indicator is posted to the
				// list view's message queue and runs after the current callback work.
				mListView.post(new Runnable() {
					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				});
				switch (responseMode) {
				case 5000:
					tvNotice.setVisibility(View.VISIBLE);
					mAdapter.update(Lists.<Map<String, Object>>newArrayList());
					mDialogHelper.toastStr("暂无数据");
					break;
				case 5001:
					List<Map<String,Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("list")));
					// The page size goes to mLoadMoreTask, while the label below shows the
					// server's total; a reply without total counts as 0 and shows the no-data
					// image even when this page has rows.
					mLoadMoreTask.replace_two(resultList.size());
					
					int totalCount = 0;
					if (mBody.containsKey("total")){
						totalCount = CheckUtil.checkInt(mBody.get("total")); //获取条数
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
				// Network failure and retry codes only show a toast; the list, the notice and the
				// label keep their previous state.
				case 1000:
					mDialogHelper.toastStr("网络连接失败");
					break;
				case 9000:
					mDialogHelper.toastStr("请稍后重试");
					break;
				}
			}
		});
	}
	
	/**
	 * 动态添加文本框
	 * @param num
	 */
	private void addTextView(int num) {
		// Built anew each time and swapped in for the previous label, so only one count label
		// stays in the parent RelativeLayout.
		TextView countView = new TextView(mContext);
		countView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		countView.setText("共" + num + "条数据");
		countView.setGravity(Gravity.CENTER);
		countView.setBackgroundColor(Color.WHITE);
		countView.setTextColor(Color.parseColor("#676969"));
		RelativeLayout rlyt = (RelativeLayout) view.findViewById(R.id.parent);
		if (mCountView != null) {
			rlyt.removeView(mCountView);
		}
		rlyt.addView(countView);
		mCountView = countView;
	}
	
	/**--------------------------------------------- Listeners ------------------------------------------------------------**/
	
	private class ClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			logger.i("The clicked view = " + v.toString());
			
			// Only btnFilter is given this listener, so the id switch has one real case.
			switch (v.getId()) {
			case R.id.btn_universal_filter:
				doFilter();
				break;

			default:
				break;
			}
		}
		
	}

	/** 筛选条件 **/
	private void doFilter() {
		logger.d();
		
		SelectHelper.preparedData();
		// The last argument of each add call is the key read back in onActivityResult: cname,
		// unitNature and industryTypes.
		SelectHelper.addEditText("单位名称", "支持模糊查询", "cname");
		SelectHelper.addSpinner("单位性质", SelectHelper.getIsKeyData2(), "value", "index", "unitNature");
		SelectHelper.addSpinner("行业类型", SelectHelper.getIndustryTypeData(), "value", "index", "industryTypes");

		Intent intent = new Intent(mContext, ScreenTwoActivity.class);
		// from tells ScreenTwoActivity which screen asked. Starting from the fragment sends the
		// 1001 result back to this fragment's onActivityResult.
		intent.putExtra("from", RectTwoFragment.class);
		intent.putExtra("response", (ArrayList<? extends Serializable>) (List) SelectHelper.getData());
		startActivityForResult(intent, 1001);
	}
	
	/** 监听回传值 -- 用于筛选条件 **/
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
				// Organisation ID and audit level default to the stored values and are replaced
				// only when the result map carries OrgId or AuditLevel; missing filter keys stay
				// empty and are left out of the request.
				String orgId = mPrefHelper.getOrgIDStr();
				String auditLevel = mPrefHelper.getAuditLevelStr();
				String unitNature = "";
				if (paramMap.containsKey("unitNature")) {
					unitNature = paramMap.get("unitNature").toString();
				}
				String industryTypes = "";
				if (paramMap.containsKey("industryTypes")) {
					industryTypes = paramMap.get("industryTypes").toString();
				}
				
				if (paramMap.containsKey("OrgId")) {
					orgId = paramMap.get("OrgId").toString();
				}
				
				if (paramMap.containsKey("AuditLevel")) {
					auditLevel = paramMap.get("AuditLevel").toString();
				}
				
				if (paramMap.containsKey("cname")) {
					comName = paramMap.get("cname").toString();
				}
				
				// Paging restarts before the filtered first page, so a later pull-up continues
				// from this filter.
				mLoadMoreTask.restart();
				GainRequest(orgId, auditLevel, comName, unitNature, industryTypes);

				super.onActivityResult(requestCode, resultCode, data);
				break;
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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mLoadMoreTask.restart();
		// A pull-down restarts paging with the stored organisation ID and audit level and no
		// filters, so it drops any filter applied through onActivityResult.
		GainRequest(mPrefHelper.getOrgIDStr(), mPrefHelper.getAuditLevelStr(), "", "", "");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up only asks mLoadMoreTask for the next page of the query last passed to its
		// replace call.
		mLoadMoreTask.execute();
	}
	
}
