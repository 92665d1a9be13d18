/*
 * Shows water-level device statistics: five status buttons with per-status counts, a total, and
 * two line charts of alarm and fault numbers, one by month and one by week. On the first onStart
 * it runs a chain of three server requests, cmd 990 for the counts, then cmd 90 for the month
 * chart, then cmd 91 for the week chart. Each request is sent from the previous request's result
 * callback, whatever that result was. Tapping a status button plays a click animation and then
 * opens WaterLevelListActivity filtered by that status. onStop cancels pending requests tagged
 * with TAG.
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
import com.belmelio.fireproof.ui.waterlevel.WaterLevelListActivity;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;
import com.belmelio.fireproof.util.Util_SetupChart;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页(主模块)下 - 设备统计 - 水位检测设备的统计
 * 显示月视图、周视图
 */
public class WaterLevelActivity extends RootActivity {

	/**
	 * Tag passed to mRequestQueue.cancelAll in onStop.
	 */
	public static final String TAG = WaterLevelActivity.class.getSimpleName();

	/**
	 * 按钮
	 */
	private Button btnRed, btnOrange1, btnOrange2, btnOrange3, btnOrange4;

	/**
	 * 设备总数
	 */
	private TextView tvTotal;

	/**
	 * 月视图、周视图的容器布局
	 */
	private LinearLayout monthLayout, weekLayout;

	/**
	 * 一个标识，用于判断界面是否第一次启动，第一次启动时进行数据的请求
	 */
	private boolean doUpdata = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passes the layout to RootActivity's two-argument onCreate, then titles the inherited
		// action bar.
		super.onCreate(savedInstanceState, R.layout.activity_water_statistic);
		mActionBar.setTitle("水位监测设备");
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
		btnRed = (Button) findViewById(R.id.btn_waterstatistic_red);
		btnOrange1 = (Button) findViewById(R.id.btn_waterstatistic_orange1);
		btnOrange2 = (Button) findViewById(R.id.btn_waterstatistic_orange2);
		btnOrange3 = (Button) findViewById(R.id.btn_waterstatistic_orange3);
		btnOrange4 = (Button) findViewById(R.id.btn_waterstatistic_orange4);

		tvTotal = (TextView) this.findViewById(R.id.tv_waterstatistic_total);

		monthLayout = (LinearLayout) this
				.findViewById(R.id.view_waterstatistic_month);
		weekLayout = (LinearLayout) this
				.findViewById(R.id.view_waterstatistic_week);
	}

	@Override
	protected void addListener() {
		// Each button gets its own ClickListener, which picks the handler from the clicked view's
		// id, so the shared instance type needs no per-button state.
		btnRed.setOnClickListener(new ClickListener());
		btnOrange1.setOnClickListener(new ClickListener());
		btnOrange2.setOnClickListener(new ClickListener());
		btnOrange3.setOnClickListener(new ClickListener());
		btnOrange4.setOnClickListener(new ClickListener());
	}

	@Override
	protected void initView() {
		// Plays the entry animation on all five status buttons.
		AnimHelper.animForViewCreate(btnRed);
		AnimHelper.animForViewCreate(btnOrange1);
		AnimHelper.animForViewCreate(btnOrange2);
		AnimHelper.animForViewCreate(btnOrange3);
		AnimHelper.animForViewCreate(btnOrange4);
	}

	/**
	 * 设置数据
	 * 
	 * @param state0Count
	 * @param state1Count
	 * @param state2Count
	 * @param state3Count
	 * @param state4Count
	 * @param totalCount
	 */
	private void setText(int state0Count, int state1Count, int state2Count,
			int state3Count, int state4Count, int totalCount) {
		// totalCount is computed by the caller as the sum of the five states, so it always matches
		// the buttons.
		tvTotal.setText("水位监测设备总数：" + totalCount);

		// Buttons map to states as red=0 normal, orange1=1 sensor fault, orange2=2 low-level
		// alarm, orange3=3 disconnected, orange4=4 high-level alarm. A zero count shows a "none"
		// message instead of a number; for example state2Count=3 gives "3\n低位报警", while 0 gives
		// "暂无低位报警".
		if (state0Count == 0) {
			btnRed.setText("暂无正常水表");
		} else {
			btnRed.setText(String.valueOf(state0Count) + "\n正常");
		}
		if (state1Count == 0) {
			btnOrange1.setText("暂无传感器故障");
		} else {
			btnOrange1.setText(String.valueOf(state1Count) + "\n传感器故障");
		}
		if (state2Count == 0) {
			btnOrange2.setText("暂无低位报警");
		} else {
			btnOrange2.setText(String.valueOf(state2Count) + "\n低位报警");
		}
		if (state3Count == 0) {
			btnOrange3.setText("暂无失去连接");
		} else {
			btnOrange3.setText(String.valueOf(state3Count) + "\n失去连接");
		}
		if (state4Count == 0) {
			btnOrange4.setText("暂无高位报警");
		} else {
			btnOrange4.setText(String.valueOf(state4Count) + "\n高位报警");
		}
	}

	/**
	 * 正常按钮的监听
	 * 
	 * @param v
	 */
	public void doRed(View v) {

		logger.d();
		// Navigation is handed to AnimHelper as a callback, so the list screen opens from the
		// animation helper rather than directly from the tap.
		AnimHelper.animForMainModuleClick(v, new Function<View, Void>() {
			@Override
			public Void apply(View arg0) {
				doRequest("0");
				return null;
			}
		});
	}

	/**
	 * 传感器故障按钮的监听
	 * 
	 * @param v
	 */
	public void doOrange1(View v) {

		logger.d();
		AnimHelper.animForMainModuleClick(v, new Function<View, Void>() {
			@Override
			public Void apply(View arg0) {
				doRequest("1");
				return null;
			}
		});
	}

	/**
	 * 低位报警按钮的监听
	 * 
	 * @param v
	 */
	public void doOrange2(View v) {

		logger.d();
		AnimHelper.animForMainModuleClick(v, new Function<View, Void>() {
			@Override
			public Void apply(View arg0) {
				doRequest("2");
				return null;
			}
		});
	}

	/**
	 * 失去连接按钮的监听
	 * 
	 * @param v
	 */
	public void doOrange3(View v) {

		logger.d();
		AnimHelper.animForMainModuleClick(v, new Function<View, Void>() {
			@Override
			public Void apply(View arg0) {
				doRequest("3");
				return null;
			}
		});
	}

	/**
	 * 高位报警按钮的监听
	 * 
	 * @param v
	 */
	public void doOrange4(View v) {

		logger.d();
		AnimHelper.animForMainModuleClick(v, new Function<View, Void>() {
			@Override
			public Void apply(View arg0) {
				doRequest("4");
				return null;
			}
		});
	}

	/**
	 * 点击按钮跳转
	 * 
	 * @param state
	 */
	protected void doRequest(String state) {

		logger.d();

		Intent intent = new Intent(this, WaterLevelListActivity.class);
		// "from" carries the Class object itself as a Serializable extra, telling the list screen
		// which statistics screen launched it.
		intent.putExtra("from", WaterLevelActivity.class);
		// The state is an int from 0 to 4 (read with getIntExtra), using the same numbering as the
		// state0 to state4 keys in the cmd=990 response.
		intent.putExtra("state", Integer.parseInt(state));
		// The state strings come only from doRed and doOrange1 to doOrange4, so parseInt here only
		// sees "0" to "4".
		startActivity(intent);

	}

	@Override
	public void onStart() {
		super.onStart();
		// The flag is cleared inside GainRequest_one, so later onStart calls, such as returning
		// from the list screen, neither reload the counts nor append more charts to the layouts.
		if (doUpdata) {
			GainRequest_one();
		}
	}

	/**
	 * 第一次发起请求
	 */
	private void GainRequest_one() {

		// The flag is cleared before the request is sent, so a second onStart while the chain is
		// still running does not start a second chain.
		doUpdata = false;

		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();

		// 设置请求头和请求体
		try {
			// Header for cmd 990. The body below sends sysType as the string "10", whereas cmd 90
			// and 91 send SysType as an int, so the key and its type differ per command.
			obj_header.put("cmd", 990);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");

			obj_body.put("sysType", "10");
			obj_body.put("OrgId", mPrefHelper.getOrgIDStr());
			obj_body.put("AuditLevel", mPrefHelper.getAuditLevelStr());

			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}

		logger.i("cmd=990请求");
		mRequestResponse.verify(3, obj, 990,
				new RequestResponse.OnResultListener_two() {

					@Override
					public void resultHandle(int responseMode,
							Map<String, Object> mBody,
							Map<String, Object> mHeader) {

						// Response modes handled: 1000 network failure, 5000 and 5002 no data,
						// 5001 success, 9000 retry later; any other mode is ignored silently.
						switch (responseMode) {

						case 1000:// 网络错误
							mDialogHelper.toastStr("网络连接失败");
							break;

						case 5000:// 暂无数据
							mDialogHelper.toastStr("暂无数据");
							break;

						case 5001:// 获取数据成功

							// The "water" body entry is passed through CheckUtil.reform and parsed
							// into a map holding the keys state0 to state4.
							Map<String, Object> waterMap = Converter
									.string2Map(CheckUtil.reform(mBody
											.get("water")));
							
							//0:正常  1:传感器故障  2:低位报警  3:失去连接  4:高位报警
							int state0Count = 0, state1Count = 0, state2Count = 0, state3Count = 0, state4Count = 0;

							// A missing key leaves its count at 0, so absent states show the
							// "none" text.
							if (waterMap.get("state0") != null) {
								state0Count = Converter.object2Integer(waterMap
										.get("state0"));
							}
							if (waterMap.get("state1") != null) {
								state1Count = Converter.object2Integer(waterMap
										.get("state1"));
							}
							if (waterMap.get("state2") != null) {
								state2Count = Converter.object2Integer(waterMap
										.get("state2"));
							}
							if (waterMap.get("state3") != null) {
								state3Count = Converter.object2Integer(waterMap
										.get("state3"));
							}
							if (waterMap.get("state4") != null) {
								state4Count = Converter.object2Integer(waterMap
										.get("state4"));
							}

							// Example: state0..4 = 4, 1, 0, 2, 0 gives a total of 7.
							int totalCount = state0Count + state1Count
									+ state2Count + state3Count + state4Count;

							setText(state0Count, state1Count, state2Count,
									state3Count, state4Count, totalCount);

							break;

						case 5002:// 暂无数据
							mDialogHelper.toastStr("暂无数据");
							break;

						case 9000:// 请稍后重试
							mDialogHelper.toastStr("请稍后重试");
							break;

						default:
							break;
						}
						// The month request follows whatever the outcome of cmd 990, so the charts
						// still load when the counts fail.
						GainRequest_two();
					}
				});
	}

	/**
	 * 月视图-请求数据
	 */
	private void GainRequest_two() {

		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();

		// 设置请求头和请求体
		try {
			// cmd 90 returns month labels plus alarm and fault counts, which become the month
			// chart.
			obj_header.put("cmd", 90);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");

			obj_body.put("SysType", 10);// 水位检测
			obj_body.put("OrgId", mPrefHelper.getOrgIDStr());
			obj_body.put("AuditLevel", mPrefHelper.getAuditLevelStr());

			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}

		logger.i("cmd=90水表请求");
		mRequestResponse.verify(3, obj, 90,
				new RequestResponse.OnResultListener_two() {

					@Override
					public void resultHandle(int responseMode,
							Map<String, Object> mBody,
							Map<String, Object> mHeader) {

						switch (responseMode) {

						case 1000:// 网络错误
							mDialogHelper.toastStr("网络连接失败");
							break;

						case 5000:// 暂无数据
							mDialogHelper.toastStr("暂无数据");
							break;

						case 5001:// 获取数据成功

							// If parsing throws, the failure is only printed and any list not yet
							// assigned stays null.
							List<String> monthList = null;
							List<Integer> alarmList = null, brokenList = null;

							try {
								// 水位检测设备
								monthList = Converter.string2List(String
										.valueOf(mBody.get("months")));
								alarmList = Converter.string2IntegerList(String
										.valueOf(mBody.get("alarmNums")));
								brokenList = Converter.string2IntegerList(String
										.valueOf(mBody.get("brokenNums")));
							} catch (Exception e) {
								e.printStackTrace();
							}

							// 先把Y轴坐标系的数据装起来
							ArrayList<List<Integer>> mList = Lists
									.newArrayList();
							// The series order (alarms, then faults) must match the order of the
							// name array, which labels the lines.
							mList.add(alarmList);
							mList.add(brokenList);

							// 说明每条线代指的名称
							String[] name = new String[] { "设备报警数", "设备故障数" };

							// 初始化
							LineChart lineChart = (LineChart) mInflater
									.inflate(R.layout.unit_linechart, null)
									.findViewById(R.id.lchart_unit_linechart);

							// 生成折线数据
							LineData data = Util_SetupChart.getLineData(mList,
									monthList, 12, name, mContext);
							// 将X轴序列和Y轴序列装载进去
							Util_SetupChart.setupChart_one(lineChart, data,
									getResources().getColor(R.color.main_title),
									mContext);

							// 将画好的图表添加到容器中
							monthLayout.addView(lineChart);
							// On success a newly inflated chart is appended to monthLayout, with
							// 12 passed as the point count for the month axis; the doUpdata flag
							// keeps this to once per activity instance.
							break;

						case 5002:// 暂无数据
							mDialogHelper.toastStr("暂无数据");
							break;

						case 9000:// 请稍后重试
							mDialogHelper.toastStr("请稍后重试");
							break;

						default:
							break;
						}
						// The week request is chained here, whatever the month result was.
						GainRequest_three();
					}
				});
	}

	/**
	 * 周视图-请求数据
	 */
	private void GainRequest_three() {

		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();

		// 设置请求头和请求体
		try {
			// cmd 91 returns date labels plus alarm and fault counts, read from the keys dates,
			// alarms and brokens, which differ from the cmd 90 key names.
			obj_header.put("cmd", 91);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");

			obj_body.put("SysType", 10);
			obj_body.put("OrgId", mPrefHelper.getOrgIDStr());
			obj_body.put("AuditLevel", mPrefHelper.getAuditLevelStr());

			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}

		logger.i("cmd=91水压请求");
		mRequestResponse.verify(3, obj, 91,
				new RequestResponse.OnResultListener_two() {

					@Override
					public void resultHandle(int responseMode,
							Map<String, Object> mBody,
							Map<String, Object> mHeader) {

						switch (responseMode) {

						case 1000:// 网络错误
							mDialogHelper.toastStr("网络连接失败");
							break;

						case 5000:// 暂无数据
							mDialogHelper.toastStr("暂无数据");
							break;

						case 5001:// 获取数据成功

							// As with the month chart, a parse failure is only printed and leaves
							// unassigned lists null.
							List<String> dateList = null;
							List<Integer> alarmList = null, brokenList = null;

							try {
								dateList = Converter.string2List(String
										.valueOf(mBody.get("dates")));
								alarmList = Converter.string2IntegerList(String
										.valueOf(mBody.get("alarms")));
								brokenList = Converter.string2IntegerList(String
										.valueOf(mBody.get("brokens")));
							} catch (Exception e) {
								e.printStackTrace();
							}

							// 先把Y轴坐标系的数据装起来
							ArrayList<List<Integer>> mList = Lists
									.newArrayList();
							// Alarms first and faults second, matching the name array; the week
							// chart is built with 7 as its point count.
							mList.add(alarmList);
							mList.add(brokenList);

							// 说明每条线代指的名称
							String[] name = new String[] { "报警数", "故障数" };

							// 初始化
							LineChart lineChart = (LineChart) mInflater
									.inflate(R.layout.unit_linechart, null)
									.findViewById(R.id.lchart_unit_linechart);

							// 生成折线数据
							LineData data = Util_SetupChart.getLineData(mList,
									dateList, 7, name, mContext);
							// 将X轴序列和Y轴序列装载进去
							Util_SetupChart.setupChart_one(lineChart, data,
									getResources().getColor(R.color.main_title),
									mContext);

							// 将画好的图表添加到容器中
							weekLayout.addView(lineChart);

							// After the week chart has been appended to weekLayout, the chain
							// ends, since this callback starts no further request.
							break;
						case 5002:// 暂无数据
							mDialogHelper.toastStr("暂无数据");
							break;

						case 9000:// 请稍后重试
							mDialogHelper.toastStr("请稍后重试");
							break;

						default:
							break;
						}
					}
				});

	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels queued requests carrying TAG when the screen leaves the foreground. doUpdata is
		// already false by then, so a cancelled chain is not resent on the next onStart.
		mRequestQueue.cancelAll(TAG);
	}

	/**
	 * 控件监听
	 * 
	 */
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			logger.d();

			// Dispatches by view id to the matching doRed or doOrange handler; any other id falls
			// through and nothing happens.
			switch (v.getId()) {
			case R.id.btn_waterstatistic_red:
				doRed(v);
				break;
			case R.id.btn_waterstatistic_orange3:
				doOrange3(v);
				break;
			case R.id.btn_waterstatistic_orange2:
				doOrange2(v);
				break;
			case R.id.btn_waterstatistic_orange1:
				doOrange1(v);
				break;
			case R.id.btn_waterstatistic_orange4:
				doOrange4(v);
				break;
			}
		}
	}
}
