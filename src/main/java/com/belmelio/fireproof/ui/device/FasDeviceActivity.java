/*
 * Shows fire-alarm device counts by status and two line charts of alarm and fault counts, one over
 * twelve months and one over seven days. On the first onStart it sends three requests in a chain:
 * the count request's callback starts the monthly request, and that callback starts the weekly
 * one, whatever response mode each got. Counts fill a total label and five status buttons through
 * setText. Tapping a button runs its click animation, whose callback opens DeviceListActivity with
 * a status string as the "type" extra.
 */
package com.belmelio.fireproof.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.AnimHelper;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;
import com.belmelio.fireproof.util.Util_SetupChart;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FasDeviceActivity extends RootActivity {

	/**
	 * Passed to mRequestQueue.cancelAll in onStop.
	 */
	public static final String TAG = FasDeviceActivity.class.getSimpleName();

	/**
	 * Cleared at the start of GainRequest_one and never set back in this class, so the chain runs
	 * once per instance. Returning from DeviceListActivity neither refreshes counts nor appends
	 * another pair of charts to the layouts.
	 */
	private boolean doUpdata = true;

	/**
	 * Red shows fire, orange faults, red2 unconfirmed alarms, orange2 false reports and green
	 * normal devices. Each do* method maps its button to the status string sent on.
	 */
	private Button btnRed, btnOrange, btnRed2, btnOrange2, btnGreen;

	private TextView tvTotal;

	private LinearLayout monthLayout, weekLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout id goes to RootActivity's onCreate overload rather than to setContentView
		// here.
		super.onCreate(savedInstanceState, R.layout.activity_device_statistic);
		mActionBar.setTitle("自动报警设备");
	}

	@Override
	protected void initData() {

	}

	@Override
	protected boolean receiveData() {
		return true;
	}

	@Override
	protected void findView() {
		btnRed = (Button) findViewById(R.id.btn_devicestatistic_red);
		btnOrange = (Button) findViewById(R.id.btn_devicestatistic_orange);
		btnRed2 = (Button) findViewById(R.id.btn_devicestatistic_red2);
		btnOrange2 = (Button) findViewById(R.id.btn_devicestatistic_orange2);
		btnGreen = (Button) findViewById(R.id.btn_devicestatistic_green);
		tvTotal = (TextView) findViewById(R.id.tv_devicestatistic_total);
		monthLayout = (LinearLayout) findViewById(R.id.view_devicestatistic_month);
		weekLayout = (LinearLayout) findViewById(R.id.view_devicestatistic_week);
	}

	@Override
	protected void addListener() {
		// Each button gets its own listener instance, but all of them dispatch on view id, so they
		// behave the same.
		btnRed.setOnClickListener(new ClickListener());
		btnOrange.setOnClickListener(new ClickListener());
		btnRed2.setOnClickListener(new ClickListener());
		btnOrange2.setOnClickListener(new ClickListener());
		btnGreen.setOnClickListener(new ClickListener());
	}

	@Override
	protected void initView() {
		// Only the five status buttons get the creation animation; the label and chart layouts do
		// not.
		AnimHelper.animForViewCreate(btnRed);
		AnimHelper.animForViewCreate(btnOrange);
		AnimHelper.animForViewCreate(btnRed2);
		AnimHelper.animForViewCreate(btnOrange2);
		AnimHelper.animForViewCreate(btnGreen);
	}

	/**
	 * A total of zero overrides every other count, so setText(0, 3, 1, 0, 0, 0) still shows the
	 * "no alarm" texts. Otherwise each button shows its count and label on two lines, such as
	 * fireCount 2 giving "2\n火警", or a placeholder when that count is 0.
	 */
	private void setText(int totalCount, int alarmCount, int brokenCount,
			int normalCount, int fireCount, int mistakeCount) {
		tvTotal.setText("设备总数为：" + totalCount);
		if (totalCount == 0) {
			btnRed.setText("暂无火警");
			btnOrange.setText("暂无故障");
			btnRed2.setText("无未确认报警");
			btnOrange2.setText("暂无误报");
			btnGreen.setText("暂无设备");
		} else {
			if (normalCount == 0) {
				btnGreen.setText("暂无");
			} else {
				btnGreen.setText(normalCount + "\n正常");
			}

			if (alarmCount == 0) {
				btnRed2.setText("无未确认报警");
			} else {
				btnRed2.setText(alarmCount + "\n未确认报警");
			}

			if (brokenCount == 0) {
				btnOrange.setText("暂无故障");
			} else {
				btnOrange.setText(brokenCount + "\n故障");
			}

			if (fireCount == 0) {
				btnRed.setText("暂无火警");
			} else {
				btnRed.setText(fireCount + "\n火警");
			}

			if (mistakeCount == 0) {
				btnOrange2.setText("暂无误报");
			} else {
				btnOrange2.setText(mistakeCount + "\n误报");
			}
		}
	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			logger.d();
			// Clicks from ids not listed here fall to default and do nothing.
			switch (v.getId()) {
			case R.id.btn_devicestatistic_red:
				doRed(v);
				break;
			case R.id.btn_devicestatistic_orange:
				doOrange(v);
				break;
			case R.id.btn_devicestatistic_red2:
				doRed2(v);
				break;
			case R.id.btn_devicestatistic_orange2:
				doOrange2(v);
				break;
			case R.id.btn_devicestatistic_green:
				doGreen(v);
				break;
			default:
				break;
			}
		}
	}

	public void doGreen(View v) {
		logger.d();
		// The request is made inside the Function handed to AnimHelper.animForMainModuleClick, not
		// directly, so when it runs is up to that helper.
		AnimHelper.animForMainModuleClick(v, new Function<View, Void>() {

			public Void apply(View input) {
				// This exact string is passed on unchanged as the "type" extra.
				doRequest("正常");
				return null;
			}
		});
	}

	public void doRed(View v) {
		logger.d();
		AnimHelper.animForMainModuleClick(v, new Function<View, Void>() {

			public Void apply(View input) {
				doRequest("火警");
				return null;
			}
		});
	}

	public void doRed2(View v) {
		logger.d();
		AnimHelper.animForMainModuleClick(v, new Function<View, Void>() {

			public Void apply(View input) {
				doRequest("报警");
				return null;
			}
		});
	}

	public void doOrange(View v) {
		logger.d();
		AnimHelper.animForMainModuleClick(v, new Function<View, Void>() {

			public Void apply(View input) {
				doRequest("故障");
				return null;
			}
		});
	}

	public void doOrange2(View v) {
		logger.d();
		AnimHelper.animForMainModuleClick(v, new Function<View, Void>() {

			public Void apply(View input) {
				doRequest("误报");
				return null;
			}
		});
	}

	protected void doRequest(String type) {
		logger.d();
		// The list screen gets two extras: this class object under "from", which is Serializable
		// as a Class, and the status string under "type".
		Intent intent = new Intent(this, DeviceListActivity.class);
		intent.putExtra("from", FasDeviceActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (doUpdata) {
			GainRequest_one();
		}
	}

	// cmd=989 获取当前职能下的所有设备状态数量
	private void GainRequest_one() {
		// Cleared before the request is built, so a failed or cancelled run is not retried on a
		// later onStart.
		doUpdata = false;
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();
		// Any JSONException is only printed, and the request is still sent with whatever fields
		// were put.
		try {
			obj_header.put("cmd", 989);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			obj_body.put("OrgId", mPrefHelper.getOrgIDStr());
			obj_body.put("AuditLevel", mPrefHelper.getAuditLevelStr());
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.i("cmd=" + 989 + "请求");
		mRequestResponse.verify(3, obj, 989,
				new RequestResponse.OnResultListener_two() {

					@Override
					public void resultHandle(int responseMode,
							Map<String, Object> mBody,
							Map<String, Object> mHeader) {
						switch (responseMode) {
						case 9000:
							mDialogHelper.toastStr("请稍后重试");
							break;
						case 1000:
							mDialogHelper.toastStr("网络连接失败");
							break;
						case 5000:
							mDialogHelper.toastStr("暂无数据");
							break;
						case 5001:
							// Only the "fas" entry of the body is used. It goes through
							// CheckUtil.reform and then Converter.string2Map to give a map keyed
							// by status name.
							Map<String, Object> deviceMap = Converter
									.string2Map(CheckUtil.reform(mBody
											.get("fas")));
							// Every count defaults to 0, so a missing key shows the placeholder
							// text for that button.
							int totalCount = 0;
							int alarmCount = 0;
							int brokenCount = 0;
							int normalCount = 0;
							int fireCount = 0;
							int mistakeCount = 0;
							if (deviceMap.get("total") != null) {
								totalCount = Converter.object2Integer(deviceMap
										.get("total"));
							}
							if (deviceMap.get("alarm") != null) {
								alarmCount = Converter.object2Integer(deviceMap
										.get("alarm"));
							}
							if (deviceMap.get("broken") != null) {
								brokenCount = Converter
										.object2Integer(deviceMap.get("broken"));
							}
							if (deviceMap.get("normal") != null) {
								normalCount = Converter
										.object2Integer(deviceMap.get("normal"));
							}
							if (deviceMap.get("fire") != null) {
								fireCount = Converter.object2Integer(deviceMap
										.get("fire"));
							}
							if (deviceMap.get("mistake") != null) {
								mistakeCount = Converter
										.object2Integer(deviceMap.get("mistake"));
							}
							setText(totalCount, alarmCount, brokenCount,
									normalCount, fireCount, mistakeCount);
							break;
						case 5002:
							mDialogHelper.toastStr("暂无数据");
							break;
						}
						// Called after the switch, so the monthly request follows every response
						// mode, including failures and unlisted codes.
						GainRequest_two();
					}
				});
	}

	// cmd = 90 获取近12个月设备报警数和故障数
	private void GainRequest_two() {
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			obj_header.put("cmd", 90);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			obj_body.put("SysType", 1);
			obj_body.put("OrgId", mPrefHelper.getOrgIDStr());
			obj_body.put("AuditLevel", mPrefHelper.getAuditLevelStr());
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.i("cmd=" + 90 + "Fas请求");
		mRequestResponse.verify(3, obj, 90, new RequestResponse.OnResultListener_two() {

			@Override
			public void resultHandle(int responseMode,
					Map<String, Object> mBody, Map<String, Object> mHeader) {
				switch (responseMode) {
				case 9000:
					mDialogHelper.toastStr("请稍后重试");
					break;
				case 1000:
					mDialogHelper.toastStr("网络连接失败");
					break;
				case 5000:
					mDialogHelper.toastStr("暂无数据");
					break;
				case 5001:
					// These stay null if any conversion throws; the exception is only printed, and
					// the chart is still built from what was set.
					List<String> monthList = null;
					List<Integer> alarmList = null;
					List<Integer> brokenList = null;
					try {
						monthList = Converter.string2List(String.valueOf(mBody
								.get("months")));
						alarmList = Converter.string2IntegerList(String
								.valueOf(mBody.get("alarmNums")));
						brokenList = Converter.string2IntegerList(String
								.valueOf(mBody.get("brokenNums")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Series order, alarms then faults, must match the order of the names on the
					// next line.
					ArrayList<List<Integer>> mList = Lists.newArrayList();
					mList.add(alarmList);
					mList.add(brokenList);
					String[] name = new String[] { "设备报警数", "设备故障数" };
					// Inflated with a null parent, and only the chart view inside is kept and
					// added below.
					LineChart lineChart = (LineChart) mInflater.inflate(
							R.layout.unit_linechart, null).findViewById(
							R.id.lchart_unit_linechart);
					// 12 is the point count passed to the chart helper, matching the twelve-month
					// request.
					LineData data = Util_SetupChart.getLineData(mList,
							monthList, 12, name, mContext);
					Util_SetupChart.setupChart_one(lineChart, data,
							getResources().getColor(R.color.main_title),
							mContext);
					// Appended rather than replaced, so each successful run adds one more chart to
					// this layout.
					monthLayout.addView(lineChart);
					break;
				case 5002:
					mDialogHelper.toastStr("暂无数据");
					break;
				}
				// Called after the switch, so the weekly request follows whatever this response
				// was.
				GainRequest_three();
			}
		});
	}

	// cmd = 91 获取近7日设备报警数和故障数
	private void GainRequest_three() {
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			obj_header.put("cmd", 91);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			obj_body.put("SysType", 1);
			obj_body.put("OrgId", mPrefHelper.getOrgIDStr());
			obj_body.put("AuditLevel", mPrefHelper.getAuditLevelStr());
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.i("cmd=" + 91 + "fas请求");
		mRequestResponse.verify(3, obj, 91, new RequestResponse.OnResultListener_two() {

			@Override
			public void resultHandle(int responseMode,
					Map<String, Object> mBody, Map<String, Object> mHeader) {
				switch (responseMode) {
				case 9000:
					mDialogHelper.toastStr("请稍后重试");
					break;
				case 1000:
					mDialogHelper.toastStr("网络连接失败");
					break;
				case 5000:
					mDialogHelper.toastStr("暂无数据");
					break;
				case 5001:
					List<String> dateList = null;
					List<Integer> alarmList = null;
					List<Integer> brokenList = null;
					try {
						// Keys differ from the monthly response: dates, alarms and brokens instead
						// of months, alarmNums and brokenNums.
						dateList = Converter.string2List(String.valueOf(mBody
								.get("dates")));
						alarmList = Converter.string2IntegerList(String
								.valueOf(mBody.get("alarms")));
						brokenList = Converter.string2IntegerList(String
								.valueOf(mBody.get("brokens")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					ArrayList<List<Integer>> mList = Lists.newArrayList();
					mList.add(alarmList);
					mList.add(brokenList);
					String[] name = new String[] { "报警数", "故障数" };
					LineChart lineChart = (LineChart) mInflater.inflate(
							R.layout.unit_linechart, null).findViewById(
							R.id.lchart_unit_linechart);
					// 7 points here against 12 for the monthly chart; the rest of the chart setup
					// is the same.
					LineData data = Util_SetupChart.getLineData(mList,
							dateList, 7, name, mContext);
					Util_SetupChart.setupChart_one(lineChart, data,
							getResources().getColor(R.color.main_title),
							mContext);
					// Appended like the monthly chart, and nothing follows this last request.
					weekLayout.addView(lineChart);
					break;
				case 5002:
					mDialogHelper.toastStr("暂无数据");
					break;
				}
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels requests in mRequestQueue under TAG, so a callback pending when the screen stops
		// is dropped together with its follow-on requests. If that happens on the first start,
		// doUpdata is already false, so the counts and charts are not loaded again later.
		mRequestQueue.cancelAll(TAG);
	}
}
