/*
 * Shows the training records of one company, whose id comes in the ComId intent extra, in a
 * pull-to-refresh list. Each onResume and each pull sends a command-40 request with that id. The
 * response handler binds the TrainList rows through a SimpleAdapter, updates a count bar and shows
 * the no-data notice when needed. Tapping a row opens ComtrainDetailActivity with the row's SeqId.
 */
package com.belmelio.fireproof.ui.comtrain;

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
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TrainHistoryActivity extends RootActivity {

	/**
	 * Company id from the ComId extra, sent unchanged as the Body ComId of every request.
	 */
	private String comId;

	private PullToRefreshListView mListView;
	private LinearLayout operationsBar;
	private View tvNotice;
	/**
	 * Count bar now attached to the parent layout, kept so addTextView can remove it before adding
	 * the next one.
	 */
	private TextView mCountView;

	private Button btnFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_universal);
	}

	@Override
	protected void initData() {

		mActionBar.setTitle("培训历史");
	}

	@Override
	protected boolean receiveData() {

		comId = getIntent().getStringExtra("ComId");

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

		mListView.setOnItemClickListener(new ItemClickListener());
		// With Mode.BOTH set in initView, this one listener serves either pull direction, and each
		// pull reloads the whole list rather than adding a page.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				GainRequest(comId);
			}
		});
	}

	@Override
	protected void initView() {

		btnFilter.setVisibility(View.GONE);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Requesting here loads the list on first display and again whenever the screen returns to
		// the front, such as after coming back from the detail screen.
		GainRequest(comId);
	}

	private void GainRequest(String comId) {

		showLoading();

		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();

		// If building the JSON throws, the error is only printed and the request below is still
		// sent with whatever fields were set.
		try {
			obj_header.put("cmd", 40);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");

			obj_body.put("ComId", comId);

			obj.put("Header", obj_header);
			obj.put("Body", obj_body);

		} catch (Exception e) {
			e.printStackTrace();
		}

		logger.i("cmd=40请求");
		mRequestResponse.verify(3, obj, 40, new RequestResponse.OnResultListener_two() {

			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {

				// The dialog and the refresh spinner are cleared before the switch, so they stop
				// for every response code, including ones that fall to default.
				dismissProgressDialog();
				mListView.onRefreshComplete();
				switch (responseMode) {
					case 5001:

						// Each TrainList row becomes one map whose Title, TrainNum and TrainDate
						// fill the three text views of item_trainhistory.
						List<Map<String, Object>> mListData = Converter.string2ListMap(CheckUtil.reform(mBody.get("TrainList")));

						int totalCount = mListData.size();
						// An empty list shows the notice and a zero count bar, then returns before
						// any adapter is built.
						if (totalCount == 0) {
							tvNotice.setVisibility(View.VISIBLE);
							addTextView(0);
							return;
						} else {
							tvNotice.setVisibility(View.GONE);
							addTextView(totalCount);
						}

						// A new adapter is built on each successful response; for example, 3 rows
						// give three items and the text "共3条数据".
						SimpleAdapter adapter = new SimpleAdapter(
								mContext,
								mListData,
								R.layout.item_trainhistory,
								new String[] { "Title", "TrainNum", "TrainDate" },
								new int[] { R.id.tv_trainHistory_title, R.id.tv_trainHistory_num,
										R.id.tv_trainHistory_time });

						mListView.setAdapter(adapter);

						break;

					case 1000:
						
						mDialogHelper.toastStr("网络连接失败");

						break;

					case 9000:

						mDialogHelper.toastStr("请稍后重试");
						break;

					// Both codes show the notice and detach the adapter so no earlier rows stay
					// visible; the count bar is left as it was.
					case 5000:
					case 5002:

						tvNotice.setVisibility(View.VISIBLE);
						mListView.setAdapter(null);
						mDialogHelper.toastStr("暂无数据");
						break;

					default:
						break;
				}
			}
		});
	}
	
	/**
	 * Builds a centered count bar, e.g. num 3 shows "共3条数据". Each call replaces the previous
	 * count bar in the RelativeLayout with id parent.
	 */
	private void addTextView(int num){
		
		TextView countView = new TextView(this);
		
		countView.setLayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
			);
		
		countView.setText("共"+ num +"条数据");
		countView.setGravity(Gravity.CENTER);
		countView.setBackgroundColor(Color.WHITE);
		countView.setTextColor(Color.parseColor("#676969"));
		
		RelativeLayout rlyt = (RelativeLayout) findViewById(R.id.parent);
		if (mCountView != null) {
			rlyt.removeView(mCountView);
		}
		mCountView = countView;
		rlyt.addView(countView); 
		
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		long lastClick;
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// Taps within 1000 ms of the last accepted one are dropped; lastClick starts at 0, so
			// the first tap always passes.
			if(System.currentTimeMillis() - lastClick > 1000){
				
				lastClick = System.currentTimeMillis();
				String seq = CheckUtil.reform(((Map)parent.getItemAtPosition(position)).get("SeqId"));
				
				Intent intent = new Intent(mContext, ComtrainDetailActivity.class);
				intent.putExtra("from", TrainHistoryActivity.class);
				intent.putExtra("trainSeq", seq);

				startActivity(intent);
			}

		}
	}
}
