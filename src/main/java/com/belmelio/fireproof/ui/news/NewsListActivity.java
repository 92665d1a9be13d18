/*
 * Lists articles of one information type, with pull-to-refresh paging and a title and date filter.
 * receiveData maps the source tag to an InfoType (gzdt to 3, gzjb to 5), and initView builds the
 * adapter and a GeneralLoadMoreTask and sends the first command 20 request. GainRequest passes
 * each request, its body and the list key infoList to the load-more task, whose execute runs on
 * pull-up; pull-down and an accepted filter result call restart and resend. Tapping a row opens
 * NewsDetailActivity with the row's infoId and the same source tag.
 */
package com.belmelio.fireproof.ui.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Maps;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.NewsListAdapter;
import com.belmelio.fireproof.base.RootActivity;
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
 * 文章列表
 */
public class NewsListActivity extends RootActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	public static final String TAG = "NewsListActivity";

	// 文章列表
	private PullToRefreshListView mListView;

	private NewsListAdapter mAdapter;

	// 暂无数据提示
	private View tvNotice;
	// 操作按钮布局
	private LinearLayout operationsBar;
	// 筛选按钮
	private Button btnFilter;

	private GeneralLoadMoreTask mLoadMoreTask;

	/**
	 * Source tag from the intent, passed on to NewsDetailActivity on item clicks.
	 */
	private String source = "";

	/**
	 * Sent as InfoType in the request body; it stays null when source is neither gzdt nor gzjb.
	 */
	private String InfoType;

	// 数据条数提示
	private TextView mCountView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_universal);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected boolean receiveData() {
		// Expects a non-null source extra; the two checks are independent, and at most one of them
		// can match.
		source = getIntent().getStringExtra("source");
		if(source.equals("gzdt")){
			mActionBar.setTitle("工作动态");
			InfoType = "3";
		}
		if(source.equals("gzjb")){
			mActionBar.setTitle("工作简报");
			InfoType = "5";
		}
		return true;
	}

	@Override
	protected void findView() {
		tvNotice = findViewById(R.id.iv_universal_nodata);
		mListView = (PullToRefreshListView)findViewById(R.id.lv_universal_list);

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
				doFilter();
			}
		});
	}

	@Override
	protected void initView() {
		btnFilter.setVisibility(View.VISIBLE);
		// Mode BOTH turns on both pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh).
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new NewsListAdapter(mContext, new ArrayList<Map<String, Object>>());
		mListView.setAdapter(mAdapter);

		// This must come before the GainRequest call below, because GainRequest calls
		// mLoadMoreTask.replace.
		mLoadMoreTask = new GeneralLoadMoreTask(mContext, mListView, mAdapter);

		// The first load uses the org id and audit level from preferences, with no title or date
		// filter.
		GainRequest(InfoType, mPrefHelper.getOrgIDStr(), mPrefHelper.getAuditLevelStr(), "", "", "");
	}

	/**
	 * Builds and sends a command 20 request. A blank title, startdate or enddate is left out of
	 * the body, so passing "" for all three asks for the unfiltered list. On success the callback
	 * replaces the whole adapter content, whether the call came from initView, pull-down or the
	 * filter.
	 */
	private void GainRequest(String InfoType, String mOrgId, String mAuditLevel, final String title, String startdate, String enddate){
		showLoading();
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		try {
			obj_header.put("cmd", 20);
			obj_header.put("time",DateUtil.formatDateTime(new Date()));
			obj_header.put("token",mPrefHelper.getTokenStr());
			obj_header.put("sno","12");
			obj_body.put("OrgId",mOrgId);
			obj_body.put("AuditLevel",mAuditLevel);
			obj_body.put("InfoType",InfoType);
			if(!CheckUtil.isBlank(title)){
				obj_body.put("title",title);
			}
			if(!CheckUtil.isBlank(startdate)){
				obj_body.put("startDate",startdate);
			}
			if(!CheckUtil.isBlank(enddate)){
				obj_body.put("endDate",enddate);
			}

			obj.put("Header",obj_header);
			obj.put("Body",obj_body);
		}catch (Exception e){
			e.printStackTrace();
		}

		logger.i("cmd=20请求");

		// Hands the request, its body and the response list key to the load-more task before the
		// request is sent.
		mLoadMoreTask.replace(20,obj,obj_body,"infoList");
		mRequestResponse.verify(3,obj, 20, new RequestResponse.OnResultListener_two(){
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
				// For every response code, the progress dialog and the pull-to-refresh indicator
				// are cleared before the switch; onRefreshComplete is posted to run on the list
				// view.
				dismissProgressDialog();
				mListView.post(new Runnable(){
					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				});
				switch (responseMode) {
					case 5001:// 获取成功
						List<Map<String,Object>> mListData = Converter.string2ListMap(CheckUtil.reform(mBody.get("infoList")));
						// totalCount is only the size of this page, while total is the server's
						// overall count shown in the banner; e.g. a page of 10 rows out of 37
						// shows 37 in the banner.
						int totalCount = mListData.size();
						String total = CheckUtil.reform(mBody.get("total").toString());
						// The size of the page just received is reported to the load-more task.
						mLoadMoreTask.replace_two(mListData.size());
						if(totalCount == 0){
							tvNotice.setVisibility(View.VISIBLE);
							addTextView(0);
						}else {
							tvNotice.setVisibility(View.GONE);
							// parseInt throws if total is not an integer string.
							addTextView(Integer.parseInt(total));
						}
						mAdapter.update(mListData);
						break;
					// 5000 and 5002 clear the list and show the empty notice, while 1000 and 9000
					// only show a toast and keep the current rows.
					case 5000:
						tvNotice.setVisibility(View.VISIBLE);
						mAdapter.update(new ArrayList<Map<String, Object>>());
						mDialogHelper.toastStr("暂无数据");
						break;
					case 1000:
						mDialogHelper.toastStr("网络连接失败");
						break;
					case 9000:
						mDialogHelper.toastStr("请稍后重试");
						break;
					case 5002:
						tvNotice.setVisibility(View.VISIBLE);
						mAdapter.update(new ArrayList<Map<String, Object>>());
						mDialogHelper.toastStr("暂无数据");
						break;
					default:
						break;
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Calls restart before requesting the first page again, and resends with empty title and
		// dates, so pull-down drops any active filter.
		mLoadMoreTask.restart();
		GainRequest(InfoType, mPrefHelper.getOrgIDStr(), mPrefHelper.getAuditLevelStr(), "", "", "");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up runs the load-more task and does not call GainRequest.
		mLoadMoreTask.execute();
	}

	/**
	 * Shows the total as a white, centred TextView added to the parent RelativeLayout. The banner
	 * from the previous call, kept in mCountView, is removed first, so repeated refreshes leave
	 * one banner.
	 */
	private void addTextView(int num){
		TextView countView = new TextView(this);

		countView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		countView.setText("共" + num + "条数据");
		countView.setGravity(Gravity.CENTER);
		countView.setBackgroundColor(Color.parseColor("#ffffff"));
		countView.setTextColor(Color.parseColor("#676969"));

		RelativeLayout rlyt = (RelativeLayout)findViewById(R.id.parent);
		if (mCountView != null) {
			rlyt.removeView(mCountView);
		}
		rlyt.addView(countView);
		mCountView = countView;
	}

	private class ItemClickListener implements ListView.OnItemClickListener {
		long lastClick;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 防止快速点击
			if (System.currentTimeMillis() - lastClick > 1000) {
				lastClick = System.currentTimeMillis();
			} else {
				return;
			}

			//跳转到文章详情
			String articleID = CheckUtil.reform(((Map<String, Object>) parent.getItemAtPosition(position)).get("infoId"));
			Intent intent = new Intent(mContext, NewsDetailActivity.class);
			intent.putExtra("ArticleId", articleID);
			intent.putExtra("source",source);
			startActivity(intent);
		}
	}

	/**
	 * 筛选
	 */
	private void doFilter() {
		logger.d();
		SelectHelper.preparedData();
		// Adds a title text field keyed title, which onActivityResult reads back from
		// SearchResult.
		SelectHelper.addEditText("标题", "支持模糊查询", "title");

		Intent intent = new Intent(mContext, ScreenTwoActivity.class);
		intent.putExtra("response", (ArrayList) SelectHelper.getData());
		intent.putExtra("ShownRegion", false);// 是否显示区域选择
		intent.putExtra("ShownDuration", true);// 是否显示时间选择
		intent.putExtra("ShownEndDate", true);
		// onActivityResult matches request code 1001.
		startActivityForResult(intent, 1001);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.d();
		Map<String, String> searchRes = Maps.newHashMap();

		switch (requestCode) {
			case 1001:
				switch (resultCode) {
					case Activity.RESULT_OK:
						// Reads string values under title, startdate and enddate; a missing key
						// stays an empty string, which GainRequest then leaves out of the body.
						searchRes = (Map<String, String>) data.getSerializableExtra("SearchResult");

						logger.i("筛选条件：" + searchRes.toString());
						String title = "";

						if(searchRes.containsKey("title")){
							title = searchRes.get("title").toString();
						}
						String startdate = "";
						if(searchRes.containsKey("startdate")){
							startdate = searchRes.get("startdate").toString();
						}
						String enddate = "";
						if(searchRes.containsKey("enddate")){
							enddate = searchRes.get("enddate").toString();
						}

						// Calls restart before the filtered request, the same order as pull-down;
						// a non-OK result skips the reload and only reaches super.
						mLoadMoreTask.restart();
						GainRequest(InfoType, mPrefHelper.getOrgIDStr(), mPrefHelper.getAuditLevelStr(), title, startdate, enddate);
						break;

				}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
