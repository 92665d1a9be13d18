/*
 * Lists municipal water-pressure devices with pull-to-refresh paging and an optional filter
 * screen. GainRequest builds a command-187 Header/Body request and hands it to GeneralLoadMoreTask
 * with the "devList" key, so pull-up pages work from the current query. It then sends the first
 * page and feeds the reply into the adapter. A request is sent on the first onStart, on each
 * pull-down, and with filter values when the filter screen returns RESULT_OK for request code
 * 1001. After a 5001 reply, a bar showing the server's total is rebuilt in the layout.
 */
package com.belmelio.fireproof.ui.watermeter;

import android.content.Intent;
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

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.MunicipalWaterPressureListAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SelectHelper;
import com.belmelio.fireproof.task.GeneralLoadMoreTask;
import com.belmelio.fireproof.ui.newinterface.OneFragmentActivity;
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
 * 市政水压器列表
 */
public class MunicipalWaterPressureListActivity extends RootActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView mListView;
	private List<Map<String, Object>> mList;// 用来显示列表数据
	private MunicipalWaterPressureListAdapter adapter;
	private GeneralLoadMoreTask mLoadMoreTask;
	private LinearLayout operationsBar;
	private Button btnFilter;
	/**
	 * Optional "state" extra; when non-null it is added to every request Body, whether or not
	 * filters are applied.
	 */
	private String state;
	/**
	 * Keeps onStart from fetching again when the activity returns to the foreground; later loads
	 * come only from pull-down or the filter result.
	 */
	private boolean isFirstIn = true;
	private View tvNotice;
	/**
	 * The count bar now attached to the parent layout, kept so addTextView can remove it before
	 * adding the next one; null until the first 5001 reply.
	 */
	private TextView mCountView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState, R.layout.activity_universal);
		mActionBar.setTitle("市政水压列表");
	}

	@Override
	protected void initData() {
		mList = Lists.newArrayList();
	}

	@Override
	protected boolean receiveData() {
		state = getIntent().getStringExtra("state");
		return true;
	}

	@Override
	protected void findView() {
		tvNotice = findViewById(R.id.iv_universal_nodata);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);

		operationsBar = (LinearLayout) findViewById(R.id.ll_universal_operationBar);
		btnFilter = (Button) operationsBar
				.findViewById(R.id.btn_universal_filter);
	}

	@Override
	protected void addListener() {
		btnFilter.setOnClickListener(new ClickListener());
		mListView.setOnRefreshListener(this);
	}

	@Override
	protected void initView() {
		// Hidden at first; the 5001 branch shows it only when the server's total is non-zero, so
		// filtering is offered only once data exists.
		btnFilter.setVisibility(View.GONE);

		// BOTH enables pull-down, which reloads from the first page, and pull-up, which asks
		// mLoadMoreTask for the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		adapter = new MunicipalWaterPressureListAdapter(mContext, mList);
		mListView.setAdapter(adapter);

		// Created after the adapter exists because it is given both the list view and that
		// adapter; onPullUpToRefresh drives it.
		mLoadMoreTask = new GeneralLoadMoreTask(mContext, mListView, adapter);

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (isFirstIn) {
			isFirstIn = false;
			GainRequest(OneFragmentActivity.orgIdStr, "", "", "", "", "");
		}
	}

	/**
	 * Only orgId is always sent, falling back to the stored org id when blank; any other empty
	 * argument is left out of the Body. For example, GainRequest("", "", "", "", "", "") sends
	 * just the stored orgId, plus state when it is set. onActivityResult passes the installation
	 * site as pos and the yes/no spinner value as isRelation.
	 */
	private void GainRequest(String orgId, String devMac, String startTime,
			String endTime, String pos, String isRelation) {
		showLoading();
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		try {

			obj_header.put("cmd", 187);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");

			if (CheckUtil.isBlank(orgId)) {
				obj_body.put("orgId", mPrefHelper.getOrgIDStr());
			} else {
				obj_body.put("orgId", orgId);
			}

			// These checks call equals on the argument, so callers must pass "" and not null for
			// unused filters.
			if (!devMac.equals("")) {
				obj_body.put("devMac", devMac);
			}

			if (!startTime.equals("")) {
				obj_body.put("startTime", startTime);
			}

			if (!endTime.equals("")) {
				obj_body.put("endTime", endTime);
			}

			if (!pos.equals("")) {
				obj_body.put("pos", pos);
			}
			if (!isRelation.equals("")) {
				obj_body.put("isRelation", isRelation);
			}

			if (state != null) {
				obj_body.put("state", state);
			}

			obj.put("Header", obj_header);
			obj.put("Body", obj_body);

		} catch (Exception e) {
			e.printStackTrace();
		}

		logger.i("cmd=187请求");

		// Called before sending so the paging task holds this exact request, its Body and the
		// "devList" key; a later pull-up then continues the current query, not an earlier one.
		mLoadMoreTask.replace(187, obj, obj_body, "devList");

		mRequestResponse.verify(3, obj, 187, new RequestResponse.OnResultListener_two() {
			@Override
			public void resultHandle(int responseMode,
					Map<String, Object> mBody, Map<String, Object> mHeader) {

				dismissProgressDialog();

				// Posted to the list's message queue so the pull-to-refresh header is reset for
				// every reply mode, including failures.
				mListView.post(new Runnable() {
					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				});

				switch (responseMode) {
				case 1000:
					mDialogHelper.toastStr("网络连接失败");
					break;
				case 5000:
					tvNotice.setVisibility(View.VISIBLE);
					adapter.update(Lists.<Map<String, Object>>newArrayList());
					mDialogHelper.toastStr("暂无数据");
					break;
				case 5001:
					List<Map<String, Object>> mListData = Converter
							.string2ListMap(CheckUtil.reform(mBody
									.get("devList")));
					// Tells the paging task how many rows this first page returned.
					mLoadMoreTask.replace_two(mListData.size());

					// The count bar uses the server's total, not the page size; a reply without
					// "total" counts as 0 and shows the no-data notice even when rows came back.
					int totalCount = 0;
					if (mBody.containsKey("total")) {
						totalCount = CheckUtil.checkInt(mBody.get("total"));
					}
					if (totalCount == 0) {
						tvNotice.setVisibility(View.VISIBLE);
						addTextView(0);
					} else {
						tvNotice.setVisibility(View.GONE);
						btnFilter.setVisibility(View.VISIBLE);
						addTextView(totalCount);
					}

					adapter.update(mListData);
					break;
				case 5002:
					tvNotice.setVisibility(View.VISIBLE);
					adapter.update(Lists.<Map<String, Object>>newArrayList());
					mDialogHelper.toastStr("暂无数据");
					break;
				case 9000:
					mDialogHelper.toastStr("请稍后重试");
				default:
					break;
				}
			}
		});
	}

	/**
	 * Builds a new centred white bar reading the count and adds it to the RelativeLayout with id
	 * parent. The previous bar is removed first, so repeated replies never stack two bars.
	 */
	private void addTextView(int num) {
		TextView countView = new TextView(this);
		countView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		countView.setText("共" + num + "条数据");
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

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_universal_filter:
				doFilter();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * SelectHelper is used only through static calls: preparedData comes first, then three fields,
	 * each with the key its value returns under. The field list goes to ScreenTwoActivity with
	 * flags to show the end date and duration, and request code 1001 routes the answer to
	 * onActivityResult.
	 */
	private void doFilter() {

		SelectHelper.preparedData();
		SelectHelper.addEditText("安装位置", "支持模糊搜索", "installationSite");
		SelectHelper.addEditText("设备地址", "", "deviceAddress");
		SelectHelper.addSpinner("是否关联消火栓", SelectHelper.getWhetherOrNot(),
				"value", "index", "orgClassify");

		Intent intent = new Intent(mContext, ScreenTwoActivity.class);
		intent.putExtra("from", MunicipalWaterPressureListActivity.class);
		intent.putExtra("response", (ArrayList<?>) SelectHelper.getData());
		intent.putExtra("ShownEndDate", true);
		intent.putExtra("ShownDuration", true);
		startActivityForResult(intent, 1001);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mLoadMoreTask.restart();
		GainRequest(OneFragmentActivity.orgIdStr, "", "", "", "", "");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mLoadMoreTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mRequestResponse.mCancelAll();
	}

	/**
	 * 处理返回结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.d();
		Map<String, String> paramMap = Maps.newHashMap();
		switch (requestCode) {
		case 1001:
			switch (resultCode) {
			case RESULT_OK:
				// Cast without a check; with RESULT_OK the returned intent must carry a
				// String-to-String map under "SearchResult", because data is used directly.
				paramMap = (Map<String, String>) data
						.getSerializableExtra("SearchResult");
				logger.i("筛选条件：" + paramMap.toString());

				// Each filter defaults to "" so GainRequest leaves it out, and orgId defaults to
				// the stored org id; any key present in the result overrides its default. For
				// example, a result of {deviceAddress=A1} sends the stored orgId plus devMac=A1,
				// and state if it is set.
				String orgId = mPrefHelper.getOrgIDStr();
				String deviceAddress = "";
				String startdate = "";
				String enddate = "";
				String orgClassify = "";
				String installationSite = "";

				if (paramMap.containsKey("installationSite")) {
					installationSite = paramMap.get("installationSite")
							.toString();
				}

				if (paramMap.containsKey("deviceAddress")) {
					deviceAddress = paramMap.get("deviceAddress").toString();
				}

				if (paramMap.containsKey("orgClassify")) {
					orgClassify = paramMap.get("orgClassify").toString();
				}
				if (paramMap.containsKey("startdate")) {
					startdate = paramMap.get("startdate").toString();
				}

				if (paramMap.containsKey("enddate")) {
					enddate = paramMap.get("enddate").toString();
				}
				if (paramMap.containsKey("OrgId")) {
					orgId = paramMap.get("OrgId").toString();
				}

				// Called before the filtered request so paging follows the new query from its
				// first page.
				mLoadMoreTask.restart();
				GainRequest(orgId, deviceAddress, startdate, enddate,
						installationSite, orgClassify);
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

}
