/*
 * Shows a pull-to-refresh list fetched with command 33, narrowed through a filter screen, with a
 * detail screen opened on row tap. onCreateView inflates the layout, wires views and listeners,
 * and builds the adapter and one GeneralLoadMoreTask, then sets isPrepared and calls lazyLoad,
 * which sends the request only once the fragment is also visible. GainRequest builds a Header/Body
 * JSON request, hands it to the load-more task for pull-up paging and sends it through
 * mRequestResponse. Its callback fills the adapter, the empty-state view and a count label. The
 * filter button starts ScreenTwoActivity for request code 1001, and onActivityResult turns the
 * returned map into a new GainRequest.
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
import com.belmelio.fireproof.adapter.AssessListAdapter;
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

/**
 * Implements OnRefreshListener2 so the list's pull-down and pull-up gestures call back into this
 * fragment; addListener registers it.
 */
public class AssessOneFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	// UI references.
	private PullToRefreshListView mListView;
	private View tvNotice;
	private LinearLayout operationsBar;
	private Button btnFilter;

	private AssessListAdapter mAdapter;
	/**
	 * Empty list given to the adapter at construction; later results go to mAdapter.update rather
	 * than being added here.
	 */
	private List<Map<String, Object>> mList;

	private View view;
	/**
	 * lazyLoad returns early until this is true, which keeps it from using mLoadMoreTask and the
	 * views before onCreateView has built them.
	 */
	private boolean isPrepared;
	/**
	 * The count label now in the layout, kept so addTextView can remove it before adding a new
	 * one.
	 */
	private TextView mCountView;

	/**
	 * Each GainRequest registers its request with this one instance, and pull-up calls execute on
	 * it.
	 */
	private GeneralLoadMoreTask mLoadMoreTask;

	public static final String TAG = "AssessOneFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_universal, container, false);

		initData();
		findView();
		addListener();
		initView();


		// Set only after initView so the lazyLoad call just below finds mLoadMoreTask and the
		// adapter in place.
		isPrepared = true;
		lazyLoad();

		return view;
	}

	private void initData() {
		mList = Lists.newArrayList();
	}

	private void findView() {
		tvNotice = view.findViewById(R.id.iv_universal_nodata);
		operationsBar = (LinearLayout) view.findViewById(R.id.ll_universal_operationBar);
		btnFilter = (Button) operationsBar.findViewById(R.id.btn_universal_filter);
		mListView = (PullToRefreshListView) view.findViewById(R.id.lv_universal_list);
	}

	private void addListener() {
		ClickListener clickListener = new ClickListener();
		btnFilter.setOnClickListener(clickListener);
		mListView.setOnItemClickListener(new ItemClickListener());
		mListView.setOnRefreshListener(this);
	}


	private void initView() {
		mAdapter = new AssessListAdapter(mContext,mList);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setAdapter(mAdapter);
		mLoadMoreTask = new GeneralLoadMoreTask(mContext, mListView, mAdapter);
	}




	@Override
	protected void lazyLoad() {
		// isVisible is inherited from LazyFragment; both flags must hold before any request is
		// sent.
		if(!isPrepared||!isVisible) {
			return;
		}
		mLoadMoreTask.restart();

		// Empty strings mean no filter: GainRequest leaves blank optional fields out of the body.
		GainRequest(mPrefHelper.getOrgIDStr(), mPrefHelper.getAuditLevelStr(), "","","","","");
	}

	private void GainRequest(String OrgId, String AuditLevel, String ComName, String state, String grade, String unitNature, String industryTypes) {
		this.showLoading();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();

		try {
			obj_header.put("cmd", 33);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");
			// YM is the first six characters of the formatted current time.
			obj_body.put("YM", DateUtil.formatDateTime(new Date()).substring(0, 6));
			obj_body.put("OrgId", OrgId);
			obj_body.put("AuditLevel", AuditLevel);
			if(!CheckUtil.isBlank(ComName)){
				obj_body.put("ComName", ComName);
			}
			if(!CheckUtil.isBlank(state)){
				obj_body.put("State", state);
			}
			if(!CheckUtil.isBlank(grade)){
				// Grade arrives as an index string: "0" becomes "A", "1" "B", "2" "C"; any other
				// non-blank value adds no Grade key.
				if (grade.equals("0")){
					obj_body.put("Grade", "A");
				}
				else if (grade.equals("1")){
					obj_body.put("Grade", "B");
				}
				else if (grade.equals("2")){
					obj_body.put("Grade", "C");
				}
			}
			if(!CheckUtil.isBlank(unitNature)){
				// The filter keys are renamed for the server: unitNature is sent as OrgType and
				// industryTypes as IndustryType.
				obj_body.put("OrgType", unitNature);
			}
			if(!CheckUtil.isBlank(industryTypes)){
				obj_body.put("IndustryType", industryTypes);
			}
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			// On a JSON error the request still goes out with whatever fields were put before the
			// exception.
			e.printStackTrace();
		}

		// Gives the load-more task the command, full request, body and the "ComList" key that
		// holds rows in the response.
		mLoadMoreTask.replace(33, obj, obj_body, "ComList");
		// verify the request
		mRequestResponse.verify(3, obj, 33, new RequestResponse.OnResultListener_two() {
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
				// Codes 1000 and 9000 only show a toast and leave the list as it was; 5000 and
				// 5002 clear it and show the empty-state view.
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
						// ComList comes back as a value that is turned into a string and parsed
						// into row maps; its size goes to replace_two.
						List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("ComList")));
						mLoadMoreTask.replace_two(resultList.size());

						int totalCount = 0;
						// total defaults to 0 when absent. For example, total "12" hides the
						// empty-state view and shows "共12条数据"; both branches add the label.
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
	 * Builds a full-width centred count label and adds it to the RelativeLayout with id parent,
	 * first removing the previous label so only one is shown.
	 */
	private void addTextView(int num) {
		TextView countView = new TextView(mContext);
		countView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		countView.setText("共" + num + "条数据");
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

	/**
	 * preparedData is called before the add calls. The last argument of each add call matches a
	 * key that onActivityResult reads from the result map.
	 */
	private	void doFilter() {
		logger.d();

		SelectHelper.preparedData();
		//单位名称
		SelectHelper.addEditText("单位名称", "支持模糊查询", "cname");
		SelectHelper.addSpinner("状态",SelectHelper.getAssessStateData(),"value","index","state");
		SelectHelper.addSpinner("等级",SelectHelper.getAssessmentLevelData(),"value","index","grade");
		SelectHelper.addSpinner("单位性质",SelectHelper.getIsKeyData2(),"value","index","unitNature");
		SelectHelper.addSpinner("行业类型",SelectHelper.getIndustryTypeData(),"value","index","industryTypes");
		Intent intent = new Intent(mContext, ScreenTwoActivity.class);
		intent.putExtra("response",(ArrayList)SelectHelper.getData());
		// Request code 1001 is the only one onActivityResult acts on.
		startActivityForResult(intent,1001);
	}



	/**
	 * Only request 1001 with RESULT_OK sends a new request. OrgId and AuditLevel fall back to the
	 * stored preferences unless the result map holds them. super is called in every case.
	 */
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
						String state = "";
						String grade = "";
						String unitNature = "";
						String industryTypes = "";
						if(paramMap.containsKey("cname")){
							comName = paramMap.get("cname").toString();
						}
						if(paramMap.containsKey("OrgId")){
							orgId = paramMap.get("OrgId").toString();
						}
						if(paramMap.containsKey("AuditLevel")){
							auditLevel = paramMap.get("AuditLevel").toString();
						}
						if(paramMap.containsKey("state")){
							state = paramMap.get("state").toString();
						}
						if(paramMap.containsKey("grade")){
							grade = paramMap.get("grade").toString();
						}
						if(paramMap.containsKey("unitNature")){
							unitNature = paramMap.get("unitNature").toString();
						}
						if(paramMap.containsKey("industryTypes")){
							industryTypes = paramMap.get("industryTypes").toString();
						}
						// Restarts the load-more task before the filtered request, as lazyLoad and
						// pull-down do.
						mLoadMoreTask.restart();
						GainRequest(orgId, auditLevel, comName,state,grade,unitNature,industryTypes);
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
	 * Pull-down always reloads the unfiltered query from the stored preferences, so any filter
	 * applied earlier is dropped.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mLoadMoreTask.restart();
		GainRequest(mPrefHelper.getOrgIDStr(), mPrefHelper.getAuditLevelStr(), "","","","","");
	}

	/**
	 * Pull-up sends no new query; it only runs the task registered by the last GainRequest.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		//加载更多数据
		mLoadMoreTask.execute();
	}

	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			logger.d();
			switch (v.getId()){
				case R.id.btn_universal_filter:
					doFilter();
					break;
				default:
					break;
			}
		}
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Starts at 0, so the first tap always passes the one-second check.
		 */
		long lastClick;


		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// ignore clicks within one second of the previous one
			if((System.currentTimeMillis() - lastClick)>1000) {
				lastClick = System.currentTimeMillis();
				// Rows are the maps from the adapter; seqId and isKey are turned into strings and
				// passed to AssessDetailActivity.
				Map<String,Object> item = (Map<String,Object>)parent.getItemAtPosition(position);

				String seq = CheckUtil.reform(item.get("seqId"));
				String isKey = CheckUtil.reform(item.get("isKey"));


				Intent intent = new Intent(mContext, AssessDetailActivity.class);
				intent.putExtra("assessSeq",seq);
				intent.putExtra("isKey",isKey);

				startActivity(intent);
			}
		}
	}
}
