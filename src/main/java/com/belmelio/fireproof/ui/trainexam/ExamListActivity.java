/*
 * Lists the user's exam history for one test type. The type comes from the "TestType" intent
 * extra, selects the title and is sent in each request. A cmd 204 request is sent on the first
 * onStart and on every pull-to-refresh. On success, the reply's "list" string is parsed into maps
 * for ExamListAdapter, and a count line is added to the layout. onStop cancels requests in
 * mRequestQueue tagged with TAG.
 */
package com.belmelio.fireproof.ui.trainexam;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.ExamListAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 考试信息列表界面
 */
public class ExamListActivity extends RootActivity {
	private PullToRefreshListView mListView;
	private ExamListAdapter mAdapter;
	public static final String TAG = "ExamListActivity";
	private Button btnFilter;
	private View tvNotice;
	private String mTestType;
	private LinearLayout operationsBar;
	private TextView mCountView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_universal);
	}

	@Override
	protected void initData() {
		// A missing extra makes mTestType null, and equals then throws. Values other than "0" and
		// "1" leave the default title.
		mTestType = getIntent().getStringExtra("TestType");
		if (mTestType.equals("0")) {
			mActionBar.setTitle("模拟考试历史");
		}
		if (mTestType.equals("1")) {
			mActionBar.setTitle("在线考试历史");
		}
	}

	@Override
	protected boolean receiveData() {
		return true;
	}

	@Override
	protected void findView() {
		tvNotice = findViewById(R.id.iv_universal_nodata);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);
		operationsBar = (LinearLayout) findViewById(R.id.ll_universal_operationBar);
		btnFilter = (Button) operationsBar.findViewById(R.id.btn_universal_filter);

	}

	@Override
	protected void addListener() {
		// A pull at either end reloads the whole list with the same arguments and an empty ExamId,
		// so there is no paging.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				GainRequest(mPrefHelper.getUserIDStr(), mTestType, "");
			}
		});

	}

	@Override
	protected void initView() {
		btnFilter.setVisibility(View.GONE);

		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter starts empty and is filled only when a response arrives.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
		mAdapter = new ExamListAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);

	}
	/**
	 * onStart runs each time the screen becomes visible. This flag limits the automatic load to
	 * the first time, and later loads happen only by pulling.
	 */
	private boolean isFirstIn = true;
	@Override
	protected void onStart() {
		super.onStart();
		if (isFirstIn){
			isFirstIn=false;
			//首次进入时请求考试历史
			GainRequest(mPrefHelper.getUserIDStr(),mTestType,"");
		}
	}

	/**
	 * Method:GainRequest 请求考试历史
	 *
	 * @param Tester
	 *            考试人用户ID
	 * @param TestType
	 *            训练类型
	 * @param ExamId
	 *            考试编号
	 */

	private void GainRequest(String Tester, String TestType, String ExamId) {
		showLoading();
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();

		try {
			obj_header.put("cmd", 204);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");
			obj_body.put("Tester", Tester);
			obj_body.put("TestType", TestType);
			obj_body.put("ExamId", ExamId);
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.i("cmd=204请求");
		mRequestResponse.verify(3, obj, 204, new RequestResponse.OnResultListener_two() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
				dismissProgressDialog();
				// Ends the pull indicator for every response mode, including the codes that fall
				// to default.
				mListView.onRefreshComplete();
				switch (responseMode) {
					case 5001: //请求正常完成后，进行response的业务逻辑处理
						// The list arrives as a string and is parsed here. Zero rows show the
						// no-data view and "共0条数据".
						List<Map<String, Object>> mListData = Converter.string2ListMap(CheckUtil.reform(mBody.get("list")));
						int totalCount = mListData.size();
						if (totalCount == 0) {
							tvNotice.setVisibility(View.VISIBLE);
							addTextView(0);
						} else {
							tvNotice.setVisibility(View.GONE);
							addTextView(totalCount);
						}
						mAdapter.update(mListData);
						break;
					// These codes clear the rows and show the no-data view. The count line from an
					// earlier load is left unchanged.
					case 5000:
					case 5002:
						tvNotice.setVisibility(View.VISIBLE);
						mAdapter.update(new ArrayList<Map<String, Object>>());
						mDialogHelper.toastStr("暂无数据");
						break;
					// The 9000 and 1000 codes only show a toast, so rows from the previous load
					// stay on screen.
					case 9000:
						mDialogHelper.toastStr("请稍后重试");
						break;
					case 1000: //网络请求失败
						mDialogHelper.toastStr("网络连接失败");
						break;

					default:

						break;
				}

			}
		});

	}

	/**
	 * Each call replaces the previous count line in the parent layout with a new one.
	 */
	private void addTextView(int totalCount) {
		TextView textView = new TextView(this);
		textView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		textView.setText("共" + totalCount + "条数据");
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundColor(Color.WHITE);
		textView.setTextColor(Color.parseColor("#676969"));
		// The layout must contain a RelativeLayout with id "parent". mCountView tracks the line
		// added last, so at most one count line is present.
		RelativeLayout rlyt = (RelativeLayout) findViewById(R.id.parent);
		if (mCountView != null) {
			rlyt.removeView(mCountView);
		}
		mCountView = textView;
		rlyt.addView(textView);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels requests in the queue tagged with TAG when the screen is no longer visible.
		mRequestQueue.cancelAll(TAG);
	}



}
