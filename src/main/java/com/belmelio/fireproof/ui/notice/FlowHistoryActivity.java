/*
 * Shows a pull-to-refresh list of history records for one device, whose id comes from the "devId"
 * intent extra. The first fetch runs from onStart once, and every later one comes from a pull
 * gesture; both call GainRequest, which builds a cmd 85 message with a Header and a Body and
 * passes it to mRequestResponse.verify. The callback clears the loading and refresh indicators,
 * then chooses by response mode between a toast, an emptied list with the no-data notice, or the
 * parsed "List" entries with a count banner from addTextView.
 */
package com.belmelio.fireproof.ui.notice;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.FlowHistoryAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.AdLog;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity of 智能设备历史记录
 */
public class FlowHistoryActivity extends RootActivity{

	public static final String TAG = FlowHistoryActivity.class.getSimpleName();
    private AdLog logger = AdLog.clog();

	private PullToRefreshListView mListView;
	private FlowHistoryAdapter mAdapter;
	private List<Map<String, Object>> mList;
	private String id;
	/**
	 * Cleared on the first onStart, so coming back to this screen later does not fetch again;
	 * after that only pull-to-refresh fetches.
	 */
	private boolean isFirstIn = true;
	/**
	 * The banner now attached to the parent layout, kept so addTextView can remove it before
	 * adding the next one.
	 */
	private TextView mCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState,R.layout.activity_universal);
    }

    @Override
    protected void initData() {
        logger.d();
		mActionBar.setTitle("智能设备历史记录");
		mList = Lists.newArrayList();
    }

    @Override
    protected boolean receiveData() {
        logger.d();
		id = getIntent().getStringExtra("devId");
		return true;
    }

    @Override
    protected void findView() {
        logger.d();
		tvNotice = findViewById(R.id.iv_universal_nodata);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);
    }

    @Override
    protected void addListener() {

    }

    @Override
    protected void initView() {
        logger.d();
		findViewById(R.id.ll_universal_operationBar).setVisibility(View.GONE);
		mAdapter = new FlowHistoryAdapter(mContext, mList);
		// With Mode.BOTH, pulling down and pulling up both call onRefresh, and each runs the same
		// full request for the device rather than loading another page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				GainRequest(id);
			}
		});

		mListView.setAdapter(mAdapter);
    }

	@Override
	protected void onStart() {
        logger.d();
		super.onStart();
		if (isFirstIn) {
			isFirstIn = false;
			// id is read in receiveData; if the "devId" extra is absent it is null and is sent as
			// such.
			GainRequest(id);
		}
	}

	/**
	 * cmd = 85 智能设备历史记录
	 * @param devid 设备ID
	 */
	private void GainRequest(String devid) {
		showLoading();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();

		try {
			obj_header.put("cmd", 85);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			obj_body.put("DevId", devid);
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.i("cmd=85请求");
		mRequestResponse.verify(3, obj, 85, new RequestResponse.OnResultListener_two() {

			public void resultHandle(int responseMode,
					Map<String, Object> mBody,
					Map<String, Object> mHeader) {
				// Both indicators are stopped before the switch, so every response mode, even one
				// with no case, ends the spinner and the pull gesture.
				dismissProgressDialog();
				mListView.onRefreshComplete();
				switch (responseMode) {
				// For 1000 and 9000 only a toast is shown, and the adapter keeps whatever it showed
				// before. 5000 and 5002 also empty it and show the no-data notice.
				case 1000:
					mDialogHelper.toastStr("网络连接失败");
					break;
				case 5000:
					tvNotice.setVisibility(View.VISIBLE);
					mAdapter.update(Lists.<Map<String, Object>>newArrayList());
					mDialogHelper.toastStr("暂无数据");
					break;
				case 5001:
					// The body's "List" value goes through CheckUtil.reform and is then parsed
					// into a list of maps; for example, three entries hide the notice and give the
					// banner "共3条数据".
					List<Map<String, Object>> mListData = Converter
							.string2ListMap(CheckUtil.reform(mBody.get("List")));
					if (mListData.size() == 0) {
						// An empty list still gets a banner, reading "共0条数据", alongside the
						// no-data notice.
						addTextView(0);
						tvNotice.setVisibility(View.VISIBLE);
					} else {
						tvNotice.setVisibility(View.GONE);
						addTextView(mListData.size());
					}
					mAdapter.update(mListData);
					break;
				case 5002:
					tvNotice.setVisibility(View.VISIBLE);
					mAdapter.update(Lists.<Map<String, Object>>newArrayList());
					mDialogHelper.toastStr("暂无数据");
					break;
				case 9000:
					mDialogHelper.toastStr("请稍后重试");
				}
			}
		});
	}

	/**
	 * 添加一个显示数据条数的头布局
	 */
	private void addTextView(int num) {
		// Each call replaces the previous count view in the parent RelativeLayout. With no layout
		// rules set, it is placed at the layout's top left.
		TextView countView = new TextView(this);
		countView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		countView.setText("共" + num + "条数据");
		countView.setGravity(Gravity.CENTER);
		countView.setBackgroundColor(Color.WHITE);
		countView.setTextColor(Color.parseColor("#676969"));

		// The layout must hold a RelativeLayout with id parent, or this cast throws.
		RelativeLayout rlyt = (RelativeLayout) findViewById(R.id.parent);
		if (mCountView != null) {
			rlyt.removeView(mCountView);
		}
		rlyt.addView(countView);
		mCountView = countView;
	}
}
