/*
 * Shows device statistics for the system type passed in the "SysType" intent extra. On the first
 * onStart it chains three server requests, each started from the previous one's callback. The cmd
 * 80 request fills the total label and three status buttons, cmd 90 adds a monthly alarm/fault
 * line chart to the month layout, and cmd 91 adds a recent-week chart to the week layout. Each
 * step starts the next whatever its response mode, so a failed step only shows a toast and the
 * later charts still load. The buttons open ElectricListActivity filtered by a status code and the
 * same system type.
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
import com.google.common.collect.Lists;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.AnimHelper;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.ui.smartdevice.ElectricListActivity;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;
import com.belmelio.fireproof.util.Util_SetupChart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 所有电气设备类型统计界面
 */
public class DqDeviceActivity extends RootActivity {

	public static final String TAG = "DqDeviceActivity";

	/**
	 * Cleared at the start of the request chain, so only the first onStart fetches data. A later
	 * onStart, such as after returning from the list screen, would otherwise run the chart
	 * handlers again, and they only ever add chart views to the layouts.
	 */
	private boolean doUpdata = true;
	private String mSysType;
	private Button btnRed, btnOrange, btnGreen;
	private TextView mTotal;

	private LinearLayout monthLayout, weekLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.activity_dianqi_statistic);
	}
	@Override
	protected void initData() {
		
	}
	@Override
	protected boolean receiveData() {
		// The caller must supply this extra, since it is dereferenced immediately. Values other
		// than "3", "4", "6" and "7" leave the action bar title as it was; the value is also sent
		// in the cmd 90/91 bodies and forwarded to the list screen.
		mSysType = getIntent().getStringExtra("SysType");
		if(mSysType.equals("3")){
			mActionBar.setTitle("电气设备");
		}else if(mSysType.equals("4")){
			mActionBar.setTitle("疏散设备");
		}else if(mSysType.equals("6")){
			mActionBar.setTitle("可燃气体检测设备");
		}else if(mSysType.equals("7")){
			mActionBar.setTitle("电气火灾探测设备");
		}
		return true;
	}
	@Override
	protected void findView() {
		mTotal = (TextView) findViewById(R.id.tv_dianqi_total);
		btnRed = (Button) findViewById(R.id.btn_dianqi_red);
		btnOrange = (Button) findViewById(R.id.btn_dianqi_orange);
		btnGreen = (Button) findViewById(R.id.btn_dianqi_green);

		monthLayout = (LinearLayout) findViewById(R.id.view_dianqi_month);
		weekLayout = (LinearLayout) findViewById(R.id.view_dianqi_week);

	}
	@Override
	protected void addListener() {
		btnRed.setOnClickListener(new ClickListener());
		btnOrange.setOnClickListener(new ClickListener());
		btnGreen.setOnClickListener(new ClickListener());
	}
	@Override
	protected void initView() {
		AnimHelper.animForViewCreate(btnRed);
		AnimHelper.animForViewCreate(btnOrange);
		AnimHelper.animForViewCreate(btnGreen);
	}
	@Override
	public void onStart() {
		super.onStart();
		if (doUpdata) {
			GainRequest_one();
		}
	}

	/** 获取所有电器设备分类统计 */
	private void GainRequest_one() {
		// Cleared before the request is sent, so the chain cannot start twice even if onStart runs
		// again before the responses arrive.
		doUpdata = false;
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			obj_header.put("cmd", 80);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			// Unlike cmd 90 and 91, this body carries no SysType, so the handler picks this
			// activity's type out of the returned list itself.
			obj_body.put("StatType", "0");
			obj_body.put("OrgId", mPrefHelper.getOrgIDStr());
			obj_body.put("AuditLevel", mPrefHelper.getAuditLevelStr());
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.i("cmd=80请求");
		mRequestResponse.verify(3, obj,
				80,
				new RequestResponse.OnResultListener_two() {
					@Override
					public void resultHandle(int responseMode,
							Map<String, Object> mBody,
							Map<String, Object> mHeader) {
						switch (responseMode) {
							// 设备统计成功
						case 5001:
							// StatList arrives as a serialized list; after conversion each map is
							// one statistics entry carrying a "SysType" key.
							List<Map<String, Object>> mListData = 
								Converter.string2ListMap(CheckUtil.reform(mBody.get("StatList")));
							
							Map<String, Object> dianqiMap = null;
							// If no entry matches mSysType, the lookup throws, the exception is
							// caught and dianqiMap stays null, so the label and buttons keep their
							// layout text.
							try {
								dianqiMap = Converter.listFilter(mListData,"SysType",mSysType).get(0);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if(dianqiMap!=null){
								// Argument order matters for setText: NNum becomes the green
								// "normal" count, ANum the red "alarm" count and TNum the orange
								// "fault" count.
								int allnum = Converter.object2Integer(dianqiMap.get("Num"));
								int zcnum = Converter.object2Integer(dianqiMap.get("NNum"));
								int gjnum = Converter.object2Integer(dianqiMap.get("ANum"));
								int gznum = Converter.object2Integer(dianqiMap.get("TNum"));
								setText(allnum, zcnum, gjnum, gznum);
							}
							break;
						case 5000:
							mDialogHelper.toastStr("暂无数据");
							break;
						case 5002:
							mDialogHelper.toastStr("暂无数据");
							break;
						case 1000:
							mDialogHelper.toastStr("网络连接失败");
							break;
						case 9000:
							mDialogHelper.toastStr("请稍后重试");
							
							break;
						default:
							break;
						}
						// Runs after the switch for every response mode, including failures and
						// unknown codes, so the monthly chart is always requested.
						GainRequest_two();
					}

				});
	}

	/** 获取按月设备报警与故障统计 */
	private void GainRequest_two() {

		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			obj_header.put("cmd", 90);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			obj_body.put("SysType", mSysType);
			obj_body.put("OrgId", mPrefHelper.getOrgIDStr());
			obj_body.put("AuditLevel", mPrefHelper.getAuditLevelStr());
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.i("cmd=90电气设备请求");
		mRequestResponse.verify(3, obj,
				90,
				new RequestResponse.OnResultListener_two() {
					@Override
					public void resultHandle(int responseMode,
							Map<String, Object> mBody,
							Map<String, Object> mHeader) {
						switch (responseMode) {
						// 统计成功,重新设置视图
						case 5001:
							List<String> monthList = null;
							List<Integer> alarmList = null;
							List<Integer> brokenList = null;
							try {
								// A parse failure is only logged, leaving the affected list null,
								// and that null list is still handed to the chart builder below.
								monthList = Converter.string2List(String.valueOf(mBody.get("months")));
								alarmList = Converter.string2IntegerList(String.valueOf(mBody.get("alarmNums")));
								brokenList = Converter.string2IntegerList(String.valueOf(mBody.get("brokenNums")));
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Series order must match the name array: index 0 is alarms and index
							// 1 is faults, which gives each line its legend label.
							ArrayList<List<Integer>> mList = Lists.newArrayList();
							mList.add(alarmList);
							mList.add(brokenList);
							String[] name = new String[] { "设备报警数", "设备故障数" };

							// 图
							View dview = mInflater.inflate(R.layout.unit_linechart, null);
							LineChart lineChart = (LineChart) dview.findViewById(R.id.lchart_unit_linechart);
							// Month labels supply the x axis; the week chart builds the same way
							// but passes 7 here instead of 12.
							LineData data = Util_SetupChart.getLineData(mList,
									monthList, 12, name, mContext);
							Util_SetupChart.setupChart_one(lineChart, data, 
									getResources().getColor(R.color.main_title), mContext);
							
							// Each successful response appends a new chart rather than replacing
							// one, which is why doUpdata keeps the chain to a single run.
							monthLayout.addView(lineChart);
							break;
						case 5000:
							mDialogHelper.toastStr("暂无数据");
							break;
						case 5002:
							mDialogHelper.toastStr("暂无数据");
							break;
						case 1000:
							mDialogHelper.toastStr("网络连接失败");
							break;
						case 9000:
							mDialogHelper.toastStr("请稍后重试");
							break;
						default:
							break;
						}
						// Like the cmd 80 handler, the next request is issued regardless of this
						// response's outcome.
						GainRequest_three();
					}
				});

	}

	/** 获取近一周设备报警与故障统计 */
	private void GainRequest_three() {

		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			obj_header.put("cmd", 91);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			obj_body.put("SysType", mSysType);
			obj_body.put("OrgId", mPrefHelper.getOrgIDStr());
			obj_body.put("AuditLevel", mPrefHelper.getAuditLevelStr());
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.i("cmd=91电器请求");
		mRequestResponse.verify(3, obj,
				91,
				new RequestResponse.OnResultListener_two() {

					@Override
					public void resultHandle(int responseMode,
							Map<String, Object> mBody,
							Map<String, Object> mHeader) {
						switch (responseMode) {
							// 统计成功,重新设置视图
						case 5001:
							List<String> dateList = null;
							List<Integer> alarmList = null;
							List<Integer> brokenList = null;
							try {
								// The weekly response uses different keys ("dates", "alarms",
								// "brokens") from the monthly one, so the two parsers are not
								// interchangeable.
								dateList = Converter.string2List(String.valueOf(mBody.get("dates")));
								alarmList = Converter.string2IntegerList(String.valueOf(mBody.get("alarms")));
								brokenList = Converter.string2IntegerList(String.valueOf(mBody.get("brokens")));
							} catch (Exception e) {
								e.printStackTrace();
							}

							ArrayList<List<Integer>> mList = Lists.newArrayList();
							mList.add(alarmList);
							mList.add(brokenList);
							String[] name = new String[] { "报警数", "故障数" };

							// 图
							View dview = mInflater.inflate(R.layout.unit_linechart, null);
							LineChart lineChart = (LineChart) dview.findViewById(R.id.lchart_unit_linechart);
							LineData data = Util_SetupChart.getLineData(mList, 
									dateList, 7, name, mContext);
							Util_SetupChart.setupChart_one(lineChart, data,
									getResources().getColor(R.color.main_title), mContext);
							
							// This is the last step of the chain; nothing further is requested
							// after the week chart.
							weekLayout.addView(lineChart);
							break;
						case 5000:
							mDialogHelper.toastStr("暂无数据");
							break;
						case 5002:
							mDialogHelper.toastStr("暂无数据");
							break;
						case 1000:
							mDialogHelper.toastStr("网络连接失败");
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

	@Override
	public void onStop() {
		super.onStop();
		// Drops any queued requests tagged with TAG when the screen leaves the foreground.
		mRequestQueue.cancelAll(TAG);
	}

	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Button colours map to the status codes sent as "dianqi": red (alarm) sends "2",
			// orange (fault) sends "3" and green (normal) sends "1".
			case R.id.btn_dianqi_red:
				dodianqiRequest("2", mSysType);
				break;
			case R.id.btn_dianqi_orange:
				dodianqiRequest("3", mSysType);
				break;
			case R.id.btn_dianqi_green:
				dodianqiRequest("1", mSysType);
				break;
			default:
				break;
			}
		}
	}

	/** 电器类型筛选设备列表 */
	private void dodianqiRequest(String dianqi, String SysType) {
		Intent intent = new Intent(mContext, ElectricListActivity.class);
		// The activity class itself is passed as "from"; Class is Serializable, so it can travel
		// as an extra.
		intent.putExtra("from", DqDeviceActivity.class);
		// DevType is always "-1" from this screen, so the list is narrowed only by system type and
		// the "dianqi" status code.
		intent.putExtra("DevType", "-1");
		intent.putExtra("SysType", SysType);
		intent.putExtra("dianqi", dianqi);
		startActivity(intent);
	}

	private void setText(int allnum, int zcnum, int gjnum, int gznum) {
		// A zero total overrides the sub-counts, so all three buttons show their "none" text. For
		// example, allnum 5, zcnum 3, gjnum 0 and gznum 2 give the total line "设备统计\n（总数为：5）",
		// green "3\n正常", red "暂无设备报警" and orange "2\n故障".
		if (allnum == 0) {
			mTotal.setText("设备总数为：" + allnum);
			btnGreen.setText("暂无正常设备");
			btnRed.setText("暂无设备报警");
			btnOrange.setText("暂无设备故障");
		} else {
			mTotal.setText("设备统计\n（总数为：" + allnum + "）");
			if (zcnum == 0) {
				btnGreen.setText("暂无正常设备");
			} else {
				btnGreen.setText(zcnum + "\n正常");
			}
			if (gznum == 0) {
				btnOrange.setText("暂无设备故障");
			} else {
				btnOrange.setText(gznum + "\n故障");
			}
			if (gjnum == 0) {
				btnRed.setText("暂无设备报警");
			} else {
				btnRed.setText(gjnum + "\n报警");
			}
		}
	}

}
