/*
 * Lists records for the OrgId, AuditLevel and SubAuditLevel passed in the Intent, fetched by a
 * command-152 request, and opens a map for a tapped row. receiveData stores the extras, initData
 * creates the backing list, and initView binds adapter and load-more task before sending the first
 * request. Pull-down restarts the task and resends the request; pull-up lets the task fetch the
 * next page. The shared callback updates the no-data image, the count banner and the adapter. A
 * tap opens XFMapActivity with the row's polygons, with the audit levels shifted down one.
 */
package com.belmelio.fireproof.ui.xfll;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.belmelio.fireproof.adapter.JiGouListAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse.OnResultListener_two;
import com.belmelio.fireproof.map.XFMapActivity;
import com.belmelio.fireproof.task.GeneralLoadMoreTask;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JiGouListActivity extends RootActivity implements
		OnRefreshListener2<ListView> {

	// 日志记录标记
	public static final String TAG = "JiGouListActivity";

	// 初始化组件
	private PullToRefreshListView mListView;
	/**
	 * Built over mList in initView; each successful result hands the adapter its rows through
	 * update.
	 */
	private JiGouListAdapter mAdapter;
	/**
	 * GainRequest gives it the command, full request, body and row key before sending, and the row
	 * count of each result afterwards.
	 */
	private GeneralLoadMoreTask mLoadMoreTask;
	private List<Map<String, Object>> mList;

	private LinearLayout operationBar;
	/**
	 * Null until the first successful result; after that the same view only has its text changed.
	 */
	private TextView mCountView;

	// 从之前Activity中获取的值
	private String SubAuditLevel; // 审核等级
	private String OrgId; // 机构ID
	/**
	 * Forwarded to the server as received; only SubAuditLevel is passed on to the map.
	 */
	private String AuditLevel;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_universal);
		mActionBar.setTitle("消防机构");
	}

	@Override
	protected void initData() {
		mList = Lists.newArrayList();
	}

	@Override
	protected boolean receiveData() {
		fromClass = (Class<? extends Activity>) getIntent().getSerializableExtra("from");
		// getStringExtra returns null for a missing key, so any of these fields can be null if the
		// caller left it out.
		SubAuditLevel = getIntent().getStringExtra("SubAuditLevel");
		OrgId = getIntent().getStringExtra("OrgId");
		AuditLevel = getIntent().getStringExtra("AuditLevel");
		return true;
	}

	@Override
	protected void findView() {
		tvNotice = (ImageView) findViewById(R.id.iv_universal_nodata);
		operationBar = (LinearLayout) findViewById(R.id.ll_universal_operationBar);
		// The whole operation bar of the shared layout is hidden on this screen.
		operationBar.setVisibility(View.GONE);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);
	}

	@Override
	protected void addListener() {
		mListView.setOnItemClickListener(new ItemClickListener());
		mListView.setOnRefreshListener(this);
	}

	@Override
	protected void initView() {
		// BOTH enables both callbacks below: pull-down reloads from the start, pull-up asks for
		// more.
		mListView.setMode(Mode.BOTH);
		mAdapter = new JiGouListAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mLoadMoreTask = new GeneralLoadMoreTask(mContext, mListView, mAdapter);
		// Uses the views from findView, mList from initData and the extras from receiveData, so it
		// must run after all three.
		GainRequest(OrgId, AuditLevel, SubAuditLevel);
	}

	// 消防机构列表
	private void GainRequest(String OrgId, String AuditLevel,
			String SubAuditLevel) {
		// 初始化条件
		showLoading();

		// 封装Json
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();

		// A failure here is only printed; the partly filled request is still handed on and sent.
		try {
			obj_header.put("cmd", 152);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			obj_body.put("OrgId", OrgId);
			obj_body.put("AuditLevel", AuditLevel);
			obj_body.put("SubAuditLevel", SubAuditLevel);

			obj.put("Header", obj_header);
			obj.put("Body", obj_body);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Registered before sending so pull-up paging reuses this command and body; "list" is the
		// same key the callback reads rows from.
		mLoadMoreTask.replace(152, obj, obj_body, "list");

		// 发出请求，进行验证
		mRequestResponse.verify(3, obj, 152,
				new OnResultListener_two() {

					public void resultHandle(int responseMode,
							Map<String, Object> mBody,
							Map<String, Object> mHeader) {
						dismissProgressDialog();
						// onRefreshComplete is posted to the list's queue rather than called
						// inline in the callback.
						mListView.post(new Runnable() {
							@Override
							public void run() {
								mListView.onRefreshComplete(); // 结束刷新
							}
						});

						// Only 5001 touches the count banner; every other code leaves it as it
						// was.
						switch (responseMode) {
						case 5001:
							List<Map<String, Object>> resultList = Converter
									.string2ListMap(CheckUtil.reform(mBody
											.get("list")));
							// The task learns how many rows this page held, e.g. 10 for a ten-row
							// list.
							mLoadMoreTask.replace_two(resultList.size());

							int totalCount = 0;
							if (mBody.containsKey("total")) {
								totalCount = CheckUtil.checkInt(mBody
										.get("total"));
							}
						
							// The no-data image follows total, not the rows received: a total of 0
							// shows it even when rows arrived; both branches refresh the banner.
							if(totalCount==0){
							tvNotice.setVisibility(View.VISIBLE);
							addTextView(totalCount);
							}else{
							tvNotice.setVisibility(View.GONE);
							addTextView(totalCount);
							}
							mAdapter.update(resultList);

							break;
						// Only a toast; the rows already shown stay in the list.
						case 1000:
							mDialogHelper.toastStr("网络连接失败");
							break;
						case 5000:
						case 5002:
							tvNotice.setVisibility(View.VISIBLE);
							// Empties the list through the adapter; the banner keeps its last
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
	 * Shows a full-width white banner with the count, building it and appending it to the root
	 * RelativeLayout the first time. For 25 rows it reads "共25条数据".
	 */
	private void addTextView(int num) {
		if (mCountView != null) {
			mCountView.setText("共" + num + "条数据");
			return;
		}
		TextView countView = new TextView(this);
		// Stored at once, so every later call takes the early return and the banner is added only
		// one time.
		mCountView = countView;
		countView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		countView.setText("共" + num + "条数据");
		countView.setGravity(Gravity.CENTER);
		countView.setBackgroundColor(Color.WHITE);
		countView.setTextColor(Color.parseColor("#676969"));

		// Needs a RelativeLayout with id parent in activity_universal; added without rules, the
		// banner sits at the layout's top left over the full width.
		RelativeLayout rlyt = (RelativeLayout) findViewById(R.id.parent);
		rlyt.addView(countView);
	}

	/**
	 * Item事件点击监听器
	 * 
	 */
	private class ItemClickListener implements OnItemClickListener {
		// 连击判断变量
		long lastClick;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			logger.i("position = " + position + ", id = " + id);
			// lastClick starts at 0, so the first tap passes; after a tap at t, a tap at t+800 ms
			// is dropped and one at t+1200 ms is handled, and dropped taps leave lastClick
			// unchanged.
			if (System.currentTimeMillis() - lastClick <= 1000) { // 连击判断
				return;
			} else {
				lastClick = System.currentTimeMillis();
				@SuppressWarnings("unchecked")
				Map<String, Object> item = (Map<String, Object>) parent
						.getItemAtPosition(position);
				String location = CheckUtil.reform(item.get("Location")); // 定位信息

				// Falls back to the stored org ID when the row has no OrgId key.
				String orgId = mPrefHelper.getOrgIDStr();
				if (item.containsKey("OrgId")) {
					orgId = item.get("OrgId").toString();
				}

				if (CheckUtil.isEmptyForJson(location)) {
					mDialogHelper.toastStr("暂无定位信息", 3000);
					logger.i(location);
				} else {
					// Splits "Location" on ";" into polygons, each "lng:lat,lng:lat,...", and
					// passes the result to the map as an array.
					String[] locations = location.split(";");
					Intent intent = new Intent(mContext, XFMapActivity.class);
					intent.putExtra("from", JiGouListActivity.class);
					intent.putExtra("Location", locations);
					intent.putExtra("OrgId", orgId);
					// Moves one level down: SubAuditLevel "3" becomes the map's AuditLevel "3" and
					// its SubAuditLevel "2".
					intent.putExtra("AuditLevel", SubAuditLevel);
					intent.putExtra("SubAuditLevel",
							CheckUtil.checkInt(SubAuditLevel) - 1 + "");

					startActivity(intent); // 进入地图
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				}
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The task is reset before the first page is requested again.
		mLoadMoreTask.restart();
		GainRequest(OrgId, AuditLevel, SubAuditLevel);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only the load-more task acts on pull-up; GainRequest is not called.
		mLoadMoreTask.execute();
	}
}
