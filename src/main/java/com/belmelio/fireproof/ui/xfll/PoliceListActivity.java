/*
 * Shows a pull-to-refresh list for the OrgId passed in the Intent, loaded by a command-150
 * request, with a banner giving the server's total. initView binds adapter and load-more task,
 * hides the filter button and sends the first request. Pull-down restarts the task and resends;
 * pull-up lets the task fetch more. The callback updates the no-data image, the banner and the
 * adapter. Rows have no click handling, and onDestroy cancels queued requests under TAG.
 */
package com.belmelio.fireproof.ui.xfll;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.PoliceListAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse.OnResultListener_two;
import com.belmelio.fireproof.task.GeneralLoadMoreTask;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PoliceListActivity extends RootActivity implements OnRefreshListener2<ListView> {
	
	//日志记录标记
	public static final String TAG = "PoliceListActivity";
	
	//初始化组件
	private PullToRefreshListView mListView;
	private PoliceListAdapter mAdapter;
	/**
	 * GainRequest passes it the command, request, body and row key before each send, and each
	 * result's row count afterwards.
	 */
	private GeneralLoadMoreTask mLoadMoreTask;
	private List<Map<String, Object>> mList;
	
	private LinearLayout operationBar;
	private Button btnFilter;
	/**
	 * Holds the banner now in the layout so the next call can remove it before adding a new one.
	 */
	private TextView mCountView;
	
	//从之前Activity中获取的值
	private String OrgId; //机构ID
	private String AuditLevel; //审核等级
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_universal);
		mActionBar.setTitle("消防力量");
	}
	
	@Override
	protected void initData() {
		logger.d();
		mList = Lists.newArrayList();
	}
	
	@Override
	protected boolean receiveData() {
		logger.d();
		fromClass = (Class<? extends Activity>) getIntent().getSerializableExtra("from");
		OrgId = getIntent().getStringExtra("OrgId");
		AuditLevel = getIntent().getStringExtra("AuditLevel");
		return true;
	}
	
	@Override
	protected void findView() {
		logger.d();
		tvNotice = (ImageView)findViewById(R.id.iv_universal_nodata);
		operationBar = (LinearLayout)findViewById(R.id.ll_universal_operationBar);
		// Looked up inside the operation bar; initView hides only this button, so the bar itself
		// stays visible.
		btnFilter = (Button)operationBar.findViewById(R.id.btn_universal_filter);
		mListView = (PullToRefreshListView)findViewById(R.id.lv_universal_list);
	}
	
	@Override
	protected void addListener(){
		logger.d();
		// Only the refresh listener is set, so tapping a row does nothing here.
		mListView.setOnRefreshListener(this);
	}

	@Override
	protected void initView() {
		logger.d();
		btnFilter.setVisibility(View.GONE);
		// BOTH enables the pull-down reload and the pull-up load-more callbacks below.
		mListView.setMode(Mode.BOTH);
		mAdapter = new PoliceListAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mLoadMoreTask = new GeneralLoadMoreTask(mContext, mListView, mAdapter);

		// Relies on findView's views, initData's list and receiveData's extras, so it runs after
		// those steps.
		GainRequest(OrgId, AuditLevel);
	}
	
	//获取消防力量
	private void GainRequest(String OrgId, String AuditLevel){
		// 初始化条件
		showLoading();
		
		// 封装Json
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		
		try {
			obj_header.put("cmd", 150);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			// The body carries the same org ID under both key spellings.
			obj_body.put("orgId", OrgId);
			obj_body.put("OrgId", OrgId);

			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
			
		} catch (Exception e) {
			// A failure is only printed; the request is still sent with whatever was filled in.
			e.printStackTrace();
		}
		
		// Registered first so pull-up paging reuses command 150 and this body; "list" matches the
		// key the callback reads.
		mLoadMoreTask.replace(150, obj, obj_body, "list");
		
		// 发出请求，进行验证
		mRequestResponse.verify(3, obj,
				150, new OnResultListener_two() {

					public void resultHandle(int responseMode,
							Map<String, Object> mBody, Map<String, Object> mHeader) {
						dismissProgressDialog();
						// onRefreshComplete is posted to the list's queue instead of being run
						// inline.
						mListView.post(new Runnable() {
						    @Override
						    public void run() {
						        mListView.onRefreshComplete(); // 结束刷新
						    }
						});
						
						switch (responseMode) { // 反馈模式
						case 5001:
							
							List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("list")));
							// Reports this page's row count to the task, e.g. 10 for ten rows.
							mLoadMoreTask.replace_two(resultList.size());
							
							int totalCount = 0;
							if (mBody.containsKey("total")) {
								totalCount = CheckUtil.checkInt(mBody.get("total"));
							}
			
							// The image depends on total, not on rows received; the banner is
							// rebuilt in both branches.
							if(totalCount==0){
							tvNotice.setVisibility(View.VISIBLE);
							addTextView(totalCount);
							}else{
							tvNotice.setVisibility(View.GONE);
							addTextView(totalCount);
							}
							mAdapter.update(resultList);
							break;
						// Toast only; earlier rows stay on screen.
						case 1000:
							mDialogHelper.toastStr("网络连接失败");
							break;
						case 5000:
						case 5002:
							tvNotice.setVisibility(View.VISIBLE);
							// Clears the list with an empty one; the banner keeps its previous
							// count.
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
	 * Appends a full-width white banner reading "共N条数据" to the root RelativeLayout, replacing any
	 * earlier banner, e.g. "共0条数据" for an empty result.
	 */
	private void addTextView(int num){
		TextView countView = new TextView(this);
		countView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		countView.setText("共" + num + "条数据");
		countView.setGravity(Gravity.CENTER);
		countView.setBackgroundColor(Color.WHITE);
		countView.setTextColor(Color.parseColor("#676969"));
		
		RelativeLayout rlyt = (RelativeLayout)findViewById(R.id.parent);
		// Nothing to remove on the first call; later calls take the old banner out so only one is
		// ever in the layout.
		if (mCountView != null) {
			rlyt.removeView(mCountView);
		}
		rlyt.addView(countView);
		mCountView = countView;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets paging before the first page is requested again.
		mLoadMoreTask.restart();
		GainRequest(OrgId, AuditLevel);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// GainRequest is not called on pull-up; only the task loads more.
		mLoadMoreTask.execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after the base teardown and cancels everything queued under this activity's TAG.
		mRequestQueue.cancelAll(TAG);
	}
}
