/*
 * Shows device status counts and alarm trends for one water-pressure system type. On the first
 * onStart it sends three server requests in a chain (cmd 990, then 90, then 91), and each callback
 * starts the next one. The replies fill five status buttons and a total, then a monthly line chart
 * and a weekly line chart. The "SysType" intent extra sets the title, goes into every request
 * body, and decides which list screen a tapped button opens. A tap plays a click animation and
 * then opens that list filtered by the button's state code, "0" to "4".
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
import com.belmelio.fireproof.ui.watermeter.MunicipalWaterPressureListActivity;
import com.belmelio.fireproof.ui.watermeter.WaterListActivity_Two;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;
import com.belmelio.fireproof.util.Util_SetupChart;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WaterDeviceActivity extends RootActivity {
	public static final String TAG = "WaterDeviceActivity";
	private Button btnRed;
	private Button btnOrange1;
	private Button btnOrange2;
	private Button btnOrange3;
	private Button btnOrange4;
	private TextView tvTotal;
	private String sysType;
	private LinearLayout monthLayout;
	private LinearLayout weekLayout;
	/**
	 * Cleared by GainRequest_one, so a later onStart (for example, returning from a list screen)
	 * does not fetch again. A second run would add duplicate charts, because the chart layouts are
	 * only ever added to, never cleared.
	 */
	private boolean doUpdata = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_water_statistic);
	}
	@Override
	protected void initData() {
	}
	@Override
	protected boolean receiveData() {
		// This value is read again by every request and by doRequest. "21" gets the municipal
		// title, and every other value, including "16", gets the indoor title.
		sysType = this.getIntent().getStringExtra("SysType");
		if(sysType.equals("21")){
			mActionBar.setTitle("市政水压监测设备");
		}else{
			mActionBar.setTitle("室内水压监测设备");
		}
		return true;
	}
	@Override
	protected void findView() {
		btnRed = (Button) findViewById(R.id.btn_waterstatistic_red);
		btnOrange1 = (Button) findViewById(R.id.btn_waterstatistic_orange1);
		btnOrange2 = (Button) findViewById(R.id.btn_waterstatistic_orange2);
		btnOrange3 = (Button) findViewById(R.id.btn_waterstatistic_orange3);
		btnOrange4 = (Button) findViewById(R.id.btn_waterstatistic_orange4);
		tvTotal = (TextView) findViewById(R.id.tv_waterstatistic_total);
		monthLayout = (LinearLayout) findViewById(R.id.view_waterstatistic_month);
		weekLayout = (LinearLayout) findViewById(R.id.view_waterstatistic_week);
	}

	@Override
	protected void addListener() {
		// One listener class routes each click by view id. It keeps no state, so each button
		// getting its own instance changes nothing.
		btnRed.setOnClickListener(new ClickListener());
		btnOrange1.setOnClickListener(new ClickListener());
		btnOrange2.setOnClickListener(new ClickListener());
		btnOrange3.setOnClickListener(new ClickListener());
		btnOrange4.setOnClickListener(new ClickListener());
	}

	@Override
	protected void initView() {
		AnimHelper.animForViewCreate(btnRed);
		AnimHelper.animForViewCreate(btnOrange1);
		AnimHelper.animForViewCreate(btnOrange2);
		AnimHelper.animForViewCreate(btnOrange3);
		AnimHelper.animForViewCreate(btnOrange4);
	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			logger.d();
			switch (v.getId()) {
			case R.id.btn_waterstatistic_red:
				doRed(v);
				break;
			case R.id.btn_waterstatistic_orange1:
				doOrange1(v);
				break;
			case R.id.btn_waterstatistic_orange2:
				doOrange2(v);
				break;
			case R.id.btn_waterstatistic_orange3:
				doOrange3(v);
				break;
			case R.id.btn_waterstatistic_orange4:
				doOrange4(v);
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * num1 to num5 are the counts for states 0 to 4, in button order red, orange1 to orange4, and
	 * num6 is their total. A nonzero count shows the number, a line break, then the label, so num3
	 * = 4 shows "4" above the low-pressure label. A zero count shows a placeholder text with no
	 * number.
	 */
	private void setText(int num1,int num2,int num3,int num4,int num5,int num6){
		tvTotal.setText("设备总数："+num6);
		if(num1==0){
			btnRed.setText("暂无正常水表");
		}else{
			btnRed.setText(num1+"\n正常");
		}
		if(num2==0){
			btnOrange1.setText("暂无传感器故障");
		}else{
			btnOrange1.setText(num2+"\n传感器故障");
		}
		if(num3==0){
			btnOrange2.setText("暂无低压报警");
		}else{
			btnOrange2.setText(num3+"\n低压报警");
		}
		if(num4==0){
			btnOrange3.setText("暂无失去连接");
		}else{
			btnOrange3.setText(num4+"\n失去连接");
		}
		if(num5==0){
			btnOrange4.setText("暂无高压报警");
		}else{
			btnOrange4.setText(num5+"\n高压报警");
		}		
	}
	   
	public void doRed(View v) {
		logger.d();
		// The list screen is opened inside the callback, so it opens only when AnimHelper invokes
		// apply, not directly on the tap.
		AnimHelper.animForMainModuleClick(v, new Function<View, Void>() {
			@Override
			public Void apply(View arg0) {
				// State code "0" matches the state0 count shown on this button. Each orange button
				// below passes the code of its own count.
				doRequest("0");
				return null;
			}
		});
	}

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
	 * num becomes the "state" extra of the list screen, and "from" carries this class. Only system
	 * type "16" (indoor list) and "21" (municipal list) open a screen. Any other type makes the
	 * tap do nothing.
	 */
	protected void doRequest(String num) {
		logger.d();
		if(sysType.equals("16")){
			//室内水表
			Intent in = new Intent(WaterDeviceActivity.this, WaterListActivity_Two.class);
			in.putExtra("from", WaterDeviceActivity.class);
			in.putExtra("state", num);
			startActivity(in);
		}else if(sysType.equals("21")){
			//市政水表
			Intent in = new Intent(WaterDeviceActivity.this, MunicipalWaterPressureListActivity.class);
			in.putExtra("from", WaterDeviceActivity.class);
			in.putExtra("state", num);
			startActivity(in);
		}		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (doUpdata) {
			GainRequest_one();
		}
	}
	private void GainRequest_one() {
		// Cleared before sending, so a later onStart skips the whole chain even if this run fails
		// or is cancelled.
		doUpdata = false;
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			obj_header.put("cmd", 990);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			// The 990 body spells this key with a lowercase s, while the cmd 90 and 91 bodies
			// below use SysType.
			obj_body.put("sysType", sysType);
			obj_body.put("OrgId", mPrefHelper.getOrgIDStr());
			obj_body.put("AuditLevel", mPrefHelper.getAuditLevelStr());
			// 头部
			obj.put("Header", obj_header);
			// 内容
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.i("cmd=990请求");
		// The callback starts GainRequest_two whatever responseMode arrives. So the three commands
		// go out strictly one after another, never in parallel.
		mRequestResponse.verify(3, obj, 990,
				new RequestResponse.OnResultListener_two() {
					@Override
					public void resultHandle(int responseMode,
							Map<String, Object> mBody,
							Map<String, Object> mHeader) {
						String s;
						Map<String,Object> map;
						int num1 = 0;
						int num2 = 0;
						int num3 = 0;
						int num4 = 0;
						int num5 = 0;
						// Only mode 5001 reads the body. Modes 1000, 5000, 5002 and 9000 show a
						// toast, and any other mode is ignored silently.
						switch (responseMode) {
						case 1000:
							//网络连接失败
							mDialogHelper.toastStr("网络连接失败");
							break;
						case 5000:
							mDialogHelper.toastStr("暂无数据");
							break;
						case 5001:
							// The "water" value is parsed into a map keyed state0 to state4. A
							// missing key leaves that count at 0 instead of failing.
							s = CheckUtil.reform((mBody.get("water")));
							map = Converter.string2Map(s);
							if(map.get("state0")!=null){
								num1 = Converter.object2Integer(map.get("state0"));
							}
							if(map.get("state1")!=null){
								num2 = Converter.object2Integer(map.get("state1"));
							}
							if(map.get("state2")!=null){
								num3 = Converter.object2Integer(map.get("state2"));
							}
							if(map.get("state3")!=null){
								num4 = Converter.object2Integer(map.get("state3"));
							}
							if(map.get("state4")!=null){
								num5 = Converter.object2Integer(map.get("state4"));
							}
							// The total is the sum of the five counts. For example, counts 3, 1,
							// 0, 2, 1 show a total of 7.
							int num6 = 	num1+num2+num3+num4+num5;					
							setText(num1,num2,num3,num4,num5,num6);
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
						// Placed after the switch so the monthly request runs even after an error
						// toast.
						GainRequest_two();						
					}
					
				});
	}
	
	private void GainRequest_two() {
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			obj_header.put("cmd", 90);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			obj_body.put("SysType", sysType);
			obj_body.put("OrgId", mPrefHelper.getOrgIDStr());
			obj_body.put("AuditLevel", mPrefHelper.getAuditLevelStr());
			// 头部
			obj.put("Header", obj_header);
			// 内容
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
						List<String> month = null;
						List<Integer> alarmList = null;
						List<Integer> brokenList = null;
						switch (responseMode) {
						case 1000:
							//网络连接失败
							mDialogHelper.toastStr("网络连接失败");
							break;
						case 5000:
							mDialogHelper.toastStr("暂无数据");
							break;
						case 5001:
							try {
								// Each field is turned into a string and parsed. If parsing
								// throws, the exception is printed and the lists are left as they
								// were, which is null.
								month = Converter.string2List(String.valueOf(mBody.get("months")));
								alarmList = Converter.string2IntegerList(String.valueOf(mBody.get("alarmNums")));
								brokenList = Converter.string2IntegerList(String.valueOf(mBody.get("brokenNums")));
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The series order, alarms first and broken second, matches the order
							// of the name array used as series labels.
							ArrayList<List<Integer>> mList = Lists.newArrayList();
							mList.add(alarmList);
							mList.add(brokenList);
						    String[] name = { "设备报警数", "设备故障数" };
							View mView = mInflater.inflate(R.layout.unit_linechart, null);
							final LineChart mLineChart = (LineChart) mView.findViewById(R.id.lchart_unit_linechart);
							// This monthly chart passes 12 to getLineData, while the weekly chart
							// in GainRequest_three passes 7 with the same inputs.
							LineData data = Util_SetupChart.getLineData(mList, month, 12,name, WaterDeviceActivity.mContext);
							Util_SetupChart.setupChart_one(mLineChart, data,
									getResources().getColor(R.color.main_title), WaterDeviceActivity.mContext);
							monthLayout.addView(mLineChart);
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
						// Called after the switch so the weekly request always follows, whatever
						// the monthly result was.
						GainRequest_three();
					}
					
				});
	}
	
	private void GainRequest_three() {
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			obj_header.put("cmd", 91);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			obj_body.put("SysType", sysType);
			obj_body.put("OrgId", mPrefHelper.getOrgIDStr());
			obj_body.put("AuditLevel", mPrefHelper.getAuditLevelStr());
			// 头部
			obj.put("Header", obj_header);
			// 内容
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.i("cmd=91水压请求");
		// This is the last request in the chain, and its callback starts no further request.
		mRequestResponse.verify(3, obj, 91,
				new RequestResponse.OnResultListener_two() {
					@Override
					public void resultHandle(int responseMode,
							Map<String, Object> mBody,
							Map<String, Object> mHeader) {
						List<String> month = null;
						List<Integer> alarmList = null;
						List<Integer> brokenList = null;
						switch (responseMode) {
						case 1000:
							//网络连接失败
							mDialogHelper.toastStr("网络连接失败");
							break;
						case 5000:
							mDialogHelper.toastStr("暂无数据");
							break;
						case 5001:
							try {
								// The weekly reply uses the keys dates, alarms and brokens instead
								// of months, alarmNums and brokenNums. Its chart goes into
								// weekLayout.
								month = Converter.string2List(String.valueOf(mBody.get("dates")));
								alarmList = Converter.string2IntegerList(String.valueOf(mBody.get("alarms")));
								brokenList = Converter.string2IntegerList(String.valueOf(mBody.get("brokens")));
							} catch (Exception e) {
								e.printStackTrace();
							}
							ArrayList<List<Integer>> mList = Lists.newArrayList();
							mList.add(alarmList);
							mList.add(brokenList);
						    String[] name = { "报警数", "故障数" };
							View mView = mInflater.inflate(R.layout.unit_linechart, null);
							final LineChart mLineChart = (LineChart) mView.findViewById(R.id.lchart_unit_linechart);
							LineData data = Util_SetupChart.getLineData(mList, month, 7,name, WaterDeviceActivity.mContext);
							Util_SetupChart.setupChart_one(mLineChart, data,
									getResources().getColor(R.color.main_title), WaterDeviceActivity.mContext);
							weekLayout.addView(mLineChart);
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
	

	@Override
	public void onStop() {
		super.onStop();
		// Cancels all requests queued under TAG when the screen stops. doUpdata is already false
		// by then, so a cancelled chain is not restarted on the next onStart.
		mRequestQueue.cancelAll(TAG);
	}
	
}
