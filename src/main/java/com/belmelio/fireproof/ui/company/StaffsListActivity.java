/*
 * Shows the staff of one organisation for one post and sends single-field edits of a staff member
 * back to the server. The post and organisation id arrive as intent extras. On the first start a
 * cmd 18 request fetches the organisation's staff, and the rows are filtered by post, counted and
 * handed to the adapter. Results from edit screens arrive in onActivityResult, where each request
 * code picks one body key. A cmd 10 request then sends that key and value with the static staff
 * id, and on success the same key is written into the row at the static index num, so the list
 * changes in place.
 */
package com.belmelio.fireproof.ui.company;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.StaffsListAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StaffsListActivity extends RootActivity {

	/**
	 * Cleared on the first onStart so the staff request runs once; later starts, such as returning
	 * from an edit screen, keep the list as it is.
	 */
	private boolean isFirstIn = true;

	private LinearLayout operationsBar;
	private Button btnFilter;
	private PullToRefreshListView mListView;
	private StaffsListAdapter mAdapter;
	private View tvNotice;
	private String mType;
	private String mOrgId;
	/**
	 * Index into mList of the row that a successful cmd 10 update writes to; it is also printed in
	 * the filter logs.
	 */
	public static int num;
	/**
	 * Sent as UsrId in every cmd 10 update.
	 */
	public static String mStaffsId;
	/**
	 * Rows shown by the adapter; replaced wholesale by each cmd 18 response, then edited in place
	 * by updates.
	 */
	private List<Map<String, Object>> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_universal);
	}

	@Override
	protected void initData() {
		mList = Lists.newArrayList();
	}

	@Override
	protected boolean receiveData() {
		// The post is used both in the action bar title and as the value the fetched rows are
		// filtered against.
		mType = getIntent().getStringExtra("Post");
		mOrgId = getIntent().getStringExtra("OrgId");
		mActionBar.setTitle(mType + "人员列表");
		return true;
	}

	@Override
	protected void findView() {
		tvNotice = findViewById(R.id.iv_universal_nodata);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);
		operationsBar = (LinearLayout) findViewById(R.id.ll_universal_operationBar);
		btnFilter = (Button) operationsBar.findViewById(R.id.btn_universal_filter);
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void initView() {
		// The shared layout's filter button is hidden and pull-to-refresh is off, so the list is
		// loaded only from onStart.
		btnFilter.setVisibility(View.GONE);
		mAdapter = new StaffsListAdapter(mContext, mList);
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void addListener() {
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (isFirstIn) {
			isFirstIn = false;
			GainRequest();
		}
	}

	/**
	 * Builds the cmd 18 request from the intent's organisation id; a JSON error is only printed,
	 * so the request still goes out with whatever fields were set before it.
	 */
	private void GainRequest() {
		showLoading();
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		try {
			obj_header.put("cmd", 18);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");
			obj_body.put("OrgId", mOrgId);
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.i("cmd=18请求");
		mRequestResponse.verify(3, obj, 18, new RequestResponse.OnResultListener_two() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
				dismissProgressDialog();
				// 5001 carries the staff list; 1000, 5000, 5002 and 9000 only toast a message
				// (network failure, no data, no data, try later), and other codes do nothing.
				switch (responseMode) {
				case 5001:
					// mList now refers to a new list rather than the one the adapter was built
					// with, so it is passed to the adapter through update() below.
					mList = Converter.string2ListMap(CheckUtil.reform(mBody.get("List")));
					try {
						Converter.listFilter(mList, "Post", mType);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Counted after filtering, so the total is the number of staff with this post;
					// a zero count also shows the no-data view.
					int totalCount = mList.size();
					if (totalCount == 0) {
						tvNotice.setVisibility(View.VISIBLE);
						addTextView(totalCount);
					} else {
						tvNotice.setVisibility(View.GONE);
						addTextView(totalCount);
					}
					mAdapter.update(mList);
					break;
				case 1000:
					mDialogHelper.toastStr("网络连接失败");
					break;
				case 5000:
					mDialogHelper.toastStr("暂无数据");
					break;
				case 5002:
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
	 * @param num
	 *            总记录数
	 */
	private void addTextView(int num) {
		// Builds a full-width, centred label such as 共7条数据 for seven rows and adds it to the
		// RelativeLayout with id parent.
		TextView countView = new TextView(this);
		countView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		countView.setText("共" + num + "条数据");
		countView.setGravity(Gravity.CENTER);
		countView.setBackgroundColor(Color.WHITE);
		countView.setTextColor(Color.parseColor("#676969"));

		RelativeLayout rlyt = (RelativeLayout) findViewById(R.id.parent);
		rlyt.addView(countView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Map<String, String> paramMap = Maps.newHashMap();
		String val = "";
		// Each request code picks one field of the staff record: 1001 name, 1002 phone and 1003
		// idcard come from the SearchResult map, and 1004 sends a head image URL under
		// Qualification; results other than RESULT_OK do nothing.
		switch (requestCode) {
		case 1001:
			switch (resultCode) {
			case Activity.RESULT_OK:
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件：" + paramMap.toString() + "位置:" + num + "ID:" + mStaffsId);
				val = paramMap.get("name");
				GainRequest(mStaffsId, "Name", val);
				break;
			default:
				break;
			}
			break;
		case 1002:
			switch (resultCode) {
			case Activity.RESULT_OK:
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件：" + paramMap.toString() + "位置:" + num + "ID:" + mStaffsId);
				val = paramMap.get("phone");
				GainRequest(mStaffsId, "Phone", val);
				break;
			default:
				break;
			}
			break;
		case 1003:
			switch (resultCode) {
			case Activity.RESULT_OK:
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件：" + paramMap.toString() + "位置:" + num + "ID:" + mStaffsId);
				val = paramMap.get("idcard");
				GainRequest(mStaffsId, "Idcard", val);
				break;
			default:
				break;
			}
			break;
		case 1004:// 更新头像
			switch (resultCode) {
			case Activity.RESULT_OK:
				val = data.getStringExtra("headUrl");
				GainRequest(mStaffsId, "Qualification", val);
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

	/**
	 * strKey and value are final because the callback writes the same pair into the local row
	 * after the server accepts it.
	 */
	private void GainRequest(String UsrId, final String strKey, final String value) {
		showLoading();
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		try {
			obj_header.put("cmd", 10);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");
			obj_body.put("UsrId", UsrId);
			obj_body.put(strKey, value);
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.i("cmd=10请求");
		mRequestResponse.verify(3, obj, 10, new RequestResponse.OnResultListener_two() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
				dismissProgressDialog();
				String info = "";
				switch (responseMode) {
				case 5001:
					// error_no 0 means the server accepted the change; any other value toasts a
					// failure and leaves the row untouched.
					switch (Converter.object2Integer2(mBody.get("error_no"))) {
					case 0:
						info = "更新成功";
						// Applies the change to the row at index num, so the list shows it without
						// another cmd 18 fetch.
						mList.get(num).put(strKey, value);
						logger.i(mList);
						mAdapter.update(mList);
						break;
					default:
						info = "更新失败";
						break;
					}
					mDialogHelper.toastStr(info);
					break;
				case 1000:
					mDialogHelper.toastStr("网络连接失败");
					break;
				case 5000:
					mDialogHelper.toastStr("暂无数据");
					break;
				case 5002:
					mDialogHelper.toastStr("暂无数据");
					break;
				case 9000:
					mDialogHelper.toastStr("请稍后重试");
					break;
				}
			}
		});
	}
}
