/*
 * Provides the form for creating or editing one hydrant record and sending it to the server as
 * JSON. initData chooses the mode from the data extra: an empty extra means create, while any
 * other value is parsed into map and initView copies its fields into the form. Tapping tv_xfs_ewm
 * opens CaptureActivity, and the DeviceNo read from the returned text goes to GainRequest, which
 * checks it with the server before filling the number field. Tapping tv_xfs_map opens
 * AddHydrantMapActivity to fetch coordinates. The submit button runs panduan, which checks the
 * fields in order and then calls GainRequest_one in create mode or GainRequest_two in edit mode; a
 * success reply sets RESULT_OK and closes the screen.
 */
package com.belmelio.fireproof.ui.xfxx;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zbar.lib.CaptureActivity;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.map.AddHydrantMapActivity;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The radio listeners, initView and panduan share useType and state as the codes sent to the
 * server. source and map are set once in initData and read by every later step.
 */
public class AddHydrantActivity extends RootActivity {

	/**
	 * Holds the parsed contents of the data extra. It is set only in edit mode, so every read must
	 * sit behind a source of "1".
	 */
	private Map<String, Object> map;
	/**
	 * Mode flag: "0" when the data extra is empty (create) and "1" otherwise (edit). receiveData,
	 * initView and panduan all branch on it.
	 */
	private String source;
	private String data;
	/**
	 * Type code sent to the server: "1", "2" or "3" for the first, second and third type radio. It
	 * stays null until a radio is checked.
	 */
	private String useType;
	/**
	 * Status code "1" or "2" for the two state radios. It stays null until one of them is checked.
	 */
	private String state;
	private EditText et_xfs_addNo;
	private EditText et_xfs_addPos;
	private EditText et_xfs_devMac;
	private TextView tv_xfs_ewm;
	private TextView tv_xfs_addtime;
	private RadioGroup rg_xfs_addUseType;
	private RadioButton radio_xfs_UseType0;
	private RadioButton radio_xfs_UseType1;
	private RadioButton radio_xfs_UseType2;
	private EditText et_xfs_name;
	private EditText et_xfs_phone;
	private RadioGroup rg_state;
	private RadioButton radio_xfs_state0;;
	private RadioButton radio_xfs_state1;
	private Button bt_xfs_tijiao;
	private TextView tv_xfs_map;
	private TextView tv_xfs_longitude;
	private TextView tv_xfs_latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_addhydrant);
	}

	@Override
	protected void initData() {
		data = getIntent().getStringExtra("data");
		// An empty extra selects create mode and leaves map null.
		if (CheckUtil.isEmptyForJson(data)) {
			source = "0";
		} else {
			source = "1";
			logger.i(data);
			map = Converter.string2Map(data);
		}
	}

	@Override
	protected boolean receiveData() {
		// Needs initData to have run first, because source is only set there.
		if (source.equals("0")) {
			mActionBar.setTitle("新增消火栓");
		} else if (source.equals("1")) {
			mActionBar.setTitle("修改消火栓");
		}
		return true;
	}

	@Override
	protected void findView() {
		et_xfs_addNo = (EditText) findViewById(R.id.et_xfs_addNo);
		et_xfs_addPos = (EditText) findViewById(R.id.et_xfs_addPos);
		et_xfs_devMac = (EditText) findViewById(R.id.et_xfs_devMac);
		et_xfs_name = (EditText) findViewById(R.id.et_xfs_name);
		et_xfs_phone = (EditText) findViewById(R.id.et_xfs_phone);
		tv_xfs_ewm = (TextView) findViewById(R.id.tv_xfs_ewm);
		tv_xfs_addtime = (TextView) findViewById(R.id.tv_xfs_addtime);
		tv_xfs_map = (TextView) findViewById(R.id.tv_xfs_map);
		tv_xfs_longitude = (TextView) findViewById(R.id.tv_xfs_longitude);
		tv_xfs_latitude = (TextView) findViewById(R.id.tv_xfs_latitude);
		rg_xfs_addUseType = (RadioGroup) findViewById(R.id.rg_xfs_addUseType);
		radio_xfs_UseType0 = (RadioButton) findViewById(R.id.radio_xfs_UseType0);
		radio_xfs_UseType1 = (RadioButton) findViewById(R.id.radio_xfs_UseType1);
		radio_xfs_UseType2 = (RadioButton) findViewById(R.id.radio_xfs_UseType2);
		rg_state = (RadioGroup) findViewById(R.id.rg_xfs_state);
		radio_xfs_state0 = (RadioButton) findViewById(R.id.radio_xfs_state0);
		radio_xfs_state1 = (RadioButton) findViewById(R.id.radio_xfs_state1);
		bt_xfs_tijiao = (Button) findViewById(R.id.bt_xfs_tijiao);
	}

	@Override
	protected void addListener() {
		ClickListener clickListener = new ClickListener();
		tv_xfs_ewm.setOnClickListener(clickListener);
		tv_xfs_map.setOnClickListener(clickListener);
		tv_xfs_addtime.setOnClickListener(clickListener);
		bt_xfs_tijiao.setOnClickListener(clickListener);
		// Keeps useType in step with the type radios as the user taps them. panduan reads the
		// radios again before sending, so the sent value also matches a radio that was checked
		// from code.
		rg_xfs_addUseType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 获取选中项id
				switch (checkedId) {
				case R.id.radio_xfs_UseType0:
					useType = "1";
					break;
				case R.id.radio_xfs_UseType1:
					useType = "2";
					break;
				case R.id.radio_xfs_UseType2:
					useType = "3";
					break;
				default:
					break;
				}
			}
		});
		// Keeps state in step with the two state radios, using the same codes that initView maps
		// back from Status.
		rg_state.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 获取选中项id
				switch (checkedId) {
				case R.id.radio_xfs_state0:
					state = "1";
					break;
				case R.id.radio_xfs_state1:
					state = "2";
					break;
				default:
					break;
				}
			}
		});

	}

	/**
	 * One listener serves all four clickable views and dispatches by view id. The request codes
	 * 1001 and 1002 used here are matched again in onActivityResult.
	 */
	private class ClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_xfs_ewm:
				// 扫描二维码
				Intent intent = new Intent(AddHydrantActivity.this, CaptureActivity.class);
				intent.putExtra("from", AddHydrantActivity.class);
				startActivityForResult(intent, 1001);
				break;
			case R.id.tv_xfs_addtime:
				// 选择日期
				DateUtil.doSelectDate(tv_xfs_addtime, 1, AddHydrantActivity.this);
				break;
			case R.id.tv_xfs_map:
				// 获取位置
				Intent intent_two = new Intent(AddHydrantActivity.this, AddHydrantMapActivity.class);
				intent_two.putExtra("from", AddHydrantActivity.class);
				startActivityForResult(intent_two, 1002);
				break;
			case R.id.bt_xfs_tijiao:
				// 提交
				panduan();
				break;
			default:
				break;
			}
		}
	}

	// 页面
	@Override
	protected void initView() {
		// Fills the form only in edit mode, reading from map. Each key is optional, and a missing
		// key leaves its view as laid out. Needs findView to have bound the views and initData to
		// have set source and map.
		if (source.equals("1")) {
			if (map.containsKey("FireplugNo")) {
				et_xfs_addNo.setText(map.get("FireplugNo").toString());
			}
			if (map.containsKey("DevMac")) {
				et_xfs_devMac.setText(map.get("DevMac").toString());
			}
			if (map.containsKey("Pos")) {
				et_xfs_addPos.setText(map.get("Pos").toString());
			}
			if (map.containsKey("Phone")) {
				et_xfs_phone.setText(map.get("Phone").toString());
			}
			if (map.containsKey("Manager")) {
				et_xfs_name.setText(map.get("Manager").toString());
			}

			if (map.containsKey("UseDate")) {
				// Keeps the first 10 characters, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd".
				// A value shorter than 10 characters is kept whole.
				String useDate = map.get("UseDate").toString();
				tv_xfs_addtime.setText(useDate.substring(0, Math.min(10, useDate.length())));
			}
			if (map.containsKey("Status")) {
				String status = map.get("Status").toString();
				// Maps stored codes back to the radios, the inverse of the listeners: "1" checks
				// state0 and "2" checks state1. Any other value checks neither radio.
				if (status.equals("1")) {
					radio_xfs_state0.setChecked(true);
				} else if (status.equals("2")) {
					radio_xfs_state1.setChecked(true);
				}
			}
			if (map.containsKey("FireplugType")) {
				String type = map.get("FireplugType").toString();
				// For example, "2" checks radio_xfs_UseType1. A value outside "1" to "3" leaves
				// every type radio unchecked.
				if (type.equals("1")) {
					radio_xfs_UseType0.setChecked(true);
				} else if (type.equals("2")) {
					radio_xfs_UseType1.setChecked(true);
				} else if (type.equals("3")) {
					radio_xfs_UseType2.setChecked(true);
				}
			}
			if (map.containsKey("Longitude")) {
				String mLongitude = map.get("Longitude").toString();
				tv_xfs_longitude.setText(mLongitude);
			}
			if (map.containsKey("Latitude")) {
				String mLatitude = map.get("Latitude").toString();
				tv_xfs_latitude.setText(mLatitude);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each handled request code calls super itself and then returns. The trailing super call
		// therefore runs only for other codes, and every path calls it exactly once.
		switch (requestCode) {
		case 1001:
			switch (resultCode) {
			case RESULT_OK:
				// Only a successful scan is used, and the scanned text is read from the "hydrant"
				// extra.
				String old_str = data.getStringExtra("hydrant");
				logger.i(old_str);
				String DeviceNo = "";
				String License = "";
				try {
					// The scanned text is read as a URI and its query supplies both values; a
					// query of DeviceNo=A1&License=B2 yields A1 and B2. A text that is not a
					// hierarchical URI makes getQueryParameter throw, which is caught here and
					// leaves both as empty strings that are still sent.
					Uri mUri = Uri.parse(old_str);
					DeviceNo = CheckUtil.reform(mUri.getQueryParameter("DeviceNo"));
					License = CheckUtil.reform(mUri.getQueryParameter("License"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// DeviceNo is sent as FireplugNo. The org id and audit level come from
				// mPrefHelper.
				GainRequest(mPrefHelper.getOrgIDStr(), mPrefHelper.getAuditLevelStr(), DeviceNo, License);

				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
			return;
		case 1002:
			switch (resultCode) {
			case RESULT_OK:
				// The map screen returns the coordinates as strings. They are shown as given, and
				// panduan later reads them back from these two views.
				String longitude = CheckUtil.reform(data.getStringExtra("longitude"));
				String latitude = CheckUtil.reform(data.getStringExtra("latitude"));
				tv_xfs_longitude.setText(longitude);
				tv_xfs_latitude.setText(latitude);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
			return;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 扫二维码接口获取信息 **/
	private void GainRequest(String orgId, String auditLevel, String FireplugNo, String LicenceNo) {
		// Asks the server with cmd 160 whether FireplugNo is already registered. The number goes
		// into et_xfs_addNo only when the reply list is empty; a non-empty list shows a toast and
		// leaves the field as it was.
		showLoading();
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		try {
			obj_header.put("cmd", 160);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");

			obj_body.put("OrgId", orgId);
			obj_body.put("AuditLevel", auditLevel);
			obj_body.put("FireplugNo", FireplugNo);

			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The code passed to verify matches the header cmd: 0x00A0 is 160.
		mRequestResponse.verify(3, obj, 0x00A0, new RequestResponse.OnResultListener_two() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
				// The loading view is dismissed before the switch, so every response code clears
				// it.
				dismissProgressDialog();
				switch (responseMode) {
				case 1000:// 连接错误
					mDialogHelper.toastStr("网络连接失败");
					break;
				case 5000:
					mDialogHelper.toastStr("暂无数据");
					break;
				case 5001:// 请求成功
					// The list arrives as text and is parsed into maps, and only its size is
					// checked.
					String str_two = CheckUtil.reform(mBody.get("list"));
					List<Map<String, Object>> resultList = Converter.string2ListMap(str_two);
					if (resultList.size() == 0) {
						et_xfs_addNo.setText(FireplugNo);
					} else {
						mDialogHelper.toastStr("此编号已经注册");
					}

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

	/** 检查数据是否填写完整 **/
	private void panduan() {
		// Validates in a fixed order: number, date, position, manager name, phone, then both
		// coordinates. It stops at the first empty field with that field's own toast, so at most
		// one message shows per tap.
		String addNo = et_xfs_addNo.getText().toString();
		if (CheckUtil.isEmptyForJson(addNo)) {
			mDialogHelper.toastStr("请输入编号");
		} else {
			String addTime = tv_xfs_addtime.getText().toString();
			// 只保留日期部分
			if (addTime.length() > 10) {
				addTime = addTime.substring(0, 10);
			}
			if (CheckUtil.isEmptyForJson(addTime)) {
				mDialogHelper.toastStr("请输入创建日期");
			} else {
				String addPos = et_xfs_addPos.getText().toString();
				if (CheckUtil.isEmptyForJson(addPos)) {
					mDialogHelper.toastStr("请输入位置描述");
				} else {
					String name = et_xfs_name.getText().toString();
					if (CheckUtil.isEmptyForJson(name)) {
						mDialogHelper.toastStr("请输入管理人员姓名");
					} else {
						String phone = et_xfs_phone.getText().toString();
						if (CheckUtil.isEmptyForJson(phone)) {
							mDialogHelper.toastStr("请输入联系电话");
						} else {
							String longitude = tv_xfs_longitude.getText().toString();
							String latitude= tv_xfs_latitude.getText().toString();
							// Both coordinates must be non-empty. If either one is missing, a
							// single location toast is shown.
							if(!CheckUtil.isEmptyForJson(longitude)&&!CheckUtil.isEmptyForJson(latitude)){
								String devMac = "";
								try {
									 // The device MAC is optional. It may stay empty, and the
									 // request builders then leave it out of the body.
									 devMac = et_xfs_devMac.getText().toString();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// The codes are read again from the radios, so the values sent
								// match the screen. If no radio in a group is checked, the field
								// keeps its previous value, which is null if none was ever picked.
								if (radio_xfs_UseType0.isChecked()) {
									useType = "1";
								} else if (radio_xfs_UseType1.isChecked()) {
									useType = "2";
								} else if (radio_xfs_UseType2.isChecked()) {
									useType = "3";
								}
								if (radio_xfs_state0.isChecked()) {
									state = "1";
								} else if (radio_xfs_state1.isChecked()) {
									state = "2";
								}
								if (source.equals("0")) {
								GainRequest_one(addNo,addPos,useType,state,longitude,latitude,addTime,devMac,name,phone);
								}else if(source.equals("1")){
									// Edit mode sends the same fields through GainRequest_two,
									// which also needs FireplugId from map.
									GainRequest_two(addNo,addPos,useType,state,longitude,latitude,addTime,devMac,name,phone);
								}
								
							}else{
								mDialogHelper.toastStr("请输入定位信息");
							}
						}
					}
				}
			}
		}
	}

	/**新增请求**/
	private void GainRequest_one(String FireplugNo,String Pos,String UseType,String Status,String longitude,String latitude,String Ctime,String devMac,String name,String phone) {
		// Sends a create request with cmd 164, and verify gets the same number as 0x00A4.
		showLoading();
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		try {
			obj_header.put("cmd", 164);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");

			obj_body.put("OrgId", mPrefHelper.getOrgIDStr());
			obj_body.put("FireplugNo", FireplugNo);
			// devMac is added only when non-empty, so a blank field sends no devMac key.
			if (!CheckUtil.isEmptyForJson(devMac)) {
				obj_body.put("devMac", devMac);
			}
			obj_body.put("Pos", Pos);
			obj_body.put("FireplugType", UseType);
			obj_body.put("Status", Status);
			obj_body.put("Longitude", longitude);
			obj_body.put("Latitude",latitude );
			obj_body.put("UseDate", Ctime);
			obj_body.put("Manager", name);
			obj_body.put("Phone", phone);
			obj.put("Header",obj_header);
			obj.put("Body",obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mRequestResponse.verify(3, obj, 0x00A4, new RequestResponse.OnResultListener_two() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
				dismissProgressDialog();
				switch (responseMode) {
				case 5001:// 请求成功
					// Success needs both response mode 5001 and an error_no of "0". Any other
					// error_no shows the server's error_info when present, and any other mode
					// shows the generic failure toast.
					String error_no = CheckUtil.reform(mBody.get("error_no"));
					if (error_no.equals("0")) {
						mDialogHelper.toastStr("新增消防栓成功！");
						Intent intent = new Intent();
						// The caller receives RESULT_OK before finish closes this screen.
						setResult(RESULT_OK, intent);
						intent.putExtra("SearchResult", "");
						finish();
					} else {
						if(mBody.containsKey("error_info")){
							mDialogHelper.toastStr(mBody.get("error_info").toString());
						}else{
							mDialogHelper.toastStr("新增消防栓失败！");
						}
						
					}
					break;
				default:
					mDialogHelper.toastStr("新增消防栓失败！");
					break;
				}
			}
		});
	}
	
	
	/**修改请求**/
	private void GainRequest_two(String FireplugNo,String Pos,String UseType,String Status,String longitude,String latitude,String Ctime,String devMac,String name,String phone) {
		// Sends an edit request with cmd 166 (0x00A6 to verify). It carries the same fields as the
		// create request plus FireplugId.
		showLoading();
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		try {
			obj_header.put("cmd", 166);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");

			obj_body.put("OrgId", mPrefHelper.getOrgIDStr());
			obj_body.put("FireplugNo", FireplugNo);
			// FireplugId comes from the map built from the data extra, so edit mode needs that key
			// present.
			obj_body.put("FireplugId", map.get("FireplugId").toString());
			obj_body.put("Pos", Pos);
			if (!CheckUtil.isEmptyForJson(devMac)) {
				obj_body.put("devMac", devMac);
			}
			// This request sends the type code under FIREPLUG_TYPE, while the create request uses
			// FireplugType.
			obj_body.put("FIREPLUG_TYPE", UseType);
			obj_body.put("Status", Status);
			obj_body.put("Longitude", longitude);
			obj_body.put("Latitude",latitude );
			obj_body.put("UseDate", Ctime);
			obj_body.put("Manager", name);
			obj_body.put("Phone", phone);
			obj.put("Header",obj_header);
			obj.put("Body",obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mRequestResponse.verify(3, obj, 0x00A6, new RequestResponse.OnResultListener_two() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
				dismissProgressDialog();
				
				switch (responseMode) {
				case 5001:// 请求成功
					// Uses the same success rule as the create reply: mode 5001 with error_no "0"
					// returns RESULT_OK and closes the screen.
					String error_no = CheckUtil.reform(mBody.get("error_no"));
					if (error_no.equals("0")) {
						mDialogHelper.toastStr("修改消防栓成功！");
						Intent intent = new Intent();
						intent.putExtra("SearchResult", "");
						setResult(RESULT_OK, intent);
						finish();
					} else {
						if(mBody.containsKey("error_info")){
							mDialogHelper.toastStr(mBody.get("error_info").toString());
							}else{
								mDialogHelper.toastStr("修改消防栓失败！");
								
							}
					}
					break;
				default:
					mDialogHelper.toastStr("修改消防栓失败！");
					break;
				}
			}
		});
	}
}
