/*
 * Shows one fire extinguisher record, either read-only or as an empty form for a new one, and
 * sends the form to the server. The intent extra next picks the mode. With "0", itemData is parsed
 * from a string extra, the fields are filled and locked, and a menu item can unlock them after
 * confirmation by setting state to "1". Any other value leaves an empty form with state "0". On
 * submit, panduan checks the fields in order and then sends cmd 170 (new) or cmd 171 (edit, with
 * FEGId from itemData) through mRequestResponse. Scanning starts CaptureActivity, and the scanned
 * number is checked with cmd 168 before it fills the number and licence fields.
 */
package com.belmelio.fireproof.ui.extinguisher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zbar.lib.CaptureActivity;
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

/**
 * 
 * 灭火器 编辑和新增界面
 *
 */
public class MhqActivity extends RootActivity{


	/**
	 * Mode read from the intent extra next. "0" means an existing record and any other value means
	 * a new one. receiveData, initView and onCreateOptionsMenu all dereference it, so initData
	 * must set it before they run.
	 */
	private String mNext;
	/**
	 * Record parsed from the itemData extra. It is only filled when mNext is "0", and edit mode
	 * later reads FEGId from it.
	 */
	private Map<String, Object> itemData;
	private EditText et_mhq_FEGNo;
	private EditText et_mhq_LicenceNo;
	private EditText et_mhq_MaintOrg;
	private EditText et_mhq_MaintOrgAddr;
	private EditText et_mhq_MaintPhone;
	private EditText et_mhq_Pressure;
	private EditText et_mhq_CheckMan;
	private TextView tv_mhq_ewm;
	private TextView tv_mhq_MaintDate;
	private TextView tv_mhq_NMaintDate;
	private Spinner sp_mhq_UseType;
	/**
	 * Label copied from useTypes when the spinner reports a selection; panduan checks it before
	 * any request is sent.
	 */
	private String useType;
	private String shapeType;
	
	private CheckBox cb_mhq_a;
	private CheckBox cb_mhq_b;
	private CheckBox cb_mhq_c;
	private CheckBox cb_mhq_e;
	/**
	 * Comma-joined letters of the checked scope boxes. setCheckBox rebuilds it at the start of
	 * every submit, so earlier values never carry over.
	 */
	private String AppScope;
	private Button bt_mhq_tijiao;
	/**
	 * Array order must match the index checks in initView. Position 0 here is setSelection(0)
	 * there, and the same holds for shapeTypes.
	 */
	private String[] useTypes = new String[]{"干粉","二氧化碳","1211","泡沫"};
	private String[] shapeTypes = new String[]{"手提","推车"};
	/**
	 * Only the confirm button of the menu dialog sets this to "1". panduan reads it to choose
	 * between cmd 170 and cmd 171.
	 */
	private String state = "0";//0新增状态，1修改状态
	private TextView tv_mhq_AppScopeXQ;
	private TextView tv_mhq_AppScope;
	private Spinner sp_mhq_ShapeType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_mhq);
	}
	
	@Override
	protected void initData() {
		mNext = getIntent().getStringExtra("next");
		// The next extra is dereferenced with no fallback, so every caller has to supply it.
		if(mNext.equals("0")){
			mActionBar.setTitle("灭火器详情");
		}else{
			mActionBar.setTitle("新增灭火器");
			state = "0";//0是新增，1是修该
		}
	}
	@Override
	protected boolean receiveData() {
		if(mNext.equals("0")){
			// The record arrives as one string and Converter.string2Map turns it into the map that
			// initView and panduan read by key.
			String str = getIntent().getStringExtra("itemData");
			System.out.println(str);
			itemData = Converter.string2Map(str);
		}
		return true;
	}
	
	@Override
	protected void findView() {
		et_mhq_FEGNo = (EditText) findViewById(R.id.et_mhq_FEGNo);
		et_mhq_LicenceNo = (EditText) findViewById(R.id.et_mhq_LicenceNo);
		et_mhq_MaintOrg = (EditText) findViewById(R.id.et_mhq_MaintOrg);
		et_mhq_MaintOrgAddr = (EditText) findViewById(R.id.et_mhq_MaintOrgAddr);
		et_mhq_MaintPhone = (EditText) findViewById(R.id.et_mhq_MaintPhone);
		et_mhq_Pressure = (EditText) findViewById(R.id.et_mhq_Pressure);
		et_mhq_CheckMan = (EditText) findViewById(R.id.et_mhq_CheckMan);
		tv_mhq_ewm = (TextView) findViewById(R.id.tv_mhq_ewm);//二维码
		tv_mhq_MaintDate = (TextView) findViewById(R.id.tv_mhq_MaintDate);
		tv_mhq_NMaintDate = (TextView) findViewById(R.id.tv_mhq_NMaintDate);
		tv_mhq_AppScopeXQ =  (TextView) findViewById(R.id.tv_mhq_AppScopeXQ);
		tv_mhq_AppScope =	(TextView) findViewById(R.id.tv_mhq_AppScope);
		sp_mhq_UseType = (Spinner) findViewById(R.id.sp_mhq_UseType);
		sp_mhq_ShapeType = (Spinner) findViewById(R.id.sp_mhq_ShapeType);
		cb_mhq_a = (CheckBox) findViewById(R.id.cb_mhq_a);
		cb_mhq_b = (CheckBox) findViewById(R.id.cb_mhq_b);
		cb_mhq_c = (CheckBox) findViewById(R.id.cb_mhq_c);
		cb_mhq_e = (CheckBox) findViewById(R.id.cb_mhq_e);
		bt_mhq_tijiao = (Button) findViewById(R.id.bt_mhq_tijiao);
	}
	@Override
	protected void addListener() {
		ClickListener mClickListener = new ClickListener();
		tv_mhq_ewm.setOnClickListener(mClickListener);
		tv_mhq_MaintDate.setOnClickListener(mClickListener);
		tv_mhq_NMaintDate.setOnClickListener(mClickListener);
		bt_mhq_tijiao.setOnClickListener(mClickListener);
	
		sp_mhq_UseType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// position can index useTypes directly because the adapter in initView is built
				// from the same array.
				useType = useTypes[position];
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		sp_mhq_ShapeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				shapeType = shapeTypes[position];
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}

	@Override
	protected void initView() {
		// Both spinners are fed from the label arrays, so the listener positions line up with the
		// array indexes.
		ArrayAdapter<String> mUseTypes = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,useTypes);
		ArrayAdapter<String> mShapeTypes = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,shapeTypes);
		mUseTypes.setDropDownViewResource(android.R.layout.simple_spinner_item);
		mShapeTypes.setDropDownViewResource(android.R.layout.simple_spinner_item);
		sp_mhq_UseType.setAdapter(mUseTypes);
		sp_mhq_ShapeType.setAdapter(mShapeTypes);
		
		// Detail mode fills every field from itemData before initEnabled locks them.
		if(mNext.equals("0")){//详情 
			
			et_mhq_FEGNo.setText(CheckUtil.reform(itemData.get("FEGNo")));//编号
			et_mhq_LicenceNo.setText(CheckUtil.reform(itemData.get("LicenceNo")));//许可证号
			tv_mhq_MaintDate.setText(CheckUtil.reform(itemData.get("MaintDate")));//维修日期
			tv_mhq_NMaintDate.setText(CheckUtil.reform(itemData.get("NMaintDate")));//下次维修日期
			et_mhq_MaintOrg.setText(CheckUtil.reform(itemData.get("MaintOrg")));//维修单位
			et_mhq_MaintOrgAddr.setText(CheckUtil.reform(itemData.get("MaintOrgAddr")));//维修单位地址
			et_mhq_CheckMan.setText(CheckUtil.reform(itemData.get("CheckMan")));//检验员
			et_mhq_MaintPhone.setText(CheckUtil.reform(itemData.get("MaintPhone")));//联系电话
			et_mhq_Pressure.setText(CheckUtil.reform(itemData.get("Pressure")));//压力
			
			
			//使用种类
			String storedUseType = CheckUtil.reform(itemData.get("UseType"));
			// Maps the stored label back to its spinner index. A value matching no label leaves
			// the spinner where it was.
			if(storedUseType.equals("干粉")){
				sp_mhq_UseType.setSelection(0, true);
			}else if(storedUseType.equals("二氧化碳")){
				sp_mhq_UseType.setSelection(1, true);
			}else if(storedUseType.equals("1211")){
				sp_mhq_UseType.setSelection(2, true);
			}else if(storedUseType.equals("泡沫")){
				sp_mhq_UseType.setSelection(3, true);
			}
			//外形分类
			String storedShapeType = CheckUtil.reform(itemData.get("ShapeType"));
			// Same label-to-index mapping for the shape spinner. Example: "推车" selects index 1,
			// which the listener turns back into shapeTypes[1].
			if(storedShapeType.equals("手提")){
				sp_mhq_ShapeType.setSelection(0, true);
			}else if(storedShapeType.equals("推车")){
				sp_mhq_ShapeType.setSelection(1, true);
			}
			// Locks the form once it is filled. The edit menu item is the only path that unlocks
			// it again.
			initEnabled();//设置控件是否可用
			
			// In read mode the stored scope text is shown in this label instead of the checkboxes,
			// which initEnabled hides.
			tv_mhq_AppScope.setText(CheckUtil.reform(itemData.get("AppScope")));
		}
	}

	/**
	 * 控件设置是否可用
	 */
	private void initEnabled() {
		// Clearing the date listeners stops the date pickers from opening. Hiding the scan label
		// and the submit button leaves no way to change or send data.
		et_mhq_FEGNo.setEnabled(false);
		et_mhq_LicenceNo.setEnabled(false);
		tv_mhq_ewm.setVisibility(View.GONE);
		et_mhq_MaintOrg.setEnabled(false);
		et_mhq_MaintOrgAddr.setEnabled(false);
		et_mhq_CheckMan.setEnabled(false);
		et_mhq_MaintPhone.setEnabled(false);
		et_mhq_Pressure.setEnabled(false);
		tv_mhq_MaintDate.setOnClickListener(null);
		tv_mhq_NMaintDate.setOnClickListener(null);
		tv_mhq_AppScopeXQ.setVisibility(View.VISIBLE);
		tv_mhq_AppScope.setVisibility(View.VISIBLE);
		cb_mhq_a.setVisibility(View.GONE);
		cb_mhq_b.setVisibility(View.GONE);
		cb_mhq_c.setVisibility(View.GONE);
		cb_mhq_e.setVisibility(View.GONE);
		bt_mhq_tijiao.setVisibility(View.GONE);
	}
	
	/**
	 * 控件设置是否可用背设置修改状态下
	 */
	private void initEnabled_two() {
		// Undoes every change made by initEnabled. A new ClickListener is needed because
		// initEnabled set the date labels' listeners to null.
		ClickListener mClickListener = new ClickListener();
		et_mhq_FEGNo.setEnabled(true);
		et_mhq_LicenceNo.setEnabled(true);
		tv_mhq_ewm.setVisibility(View.VISIBLE);
		et_mhq_MaintOrg.setEnabled(true);
		et_mhq_MaintOrgAddr.setEnabled(true);
		et_mhq_CheckMan.setEnabled(true);
		et_mhq_MaintPhone.setEnabled(true);
		et_mhq_Pressure.setEnabled(true);
		tv_mhq_MaintDate.setOnClickListener(mClickListener);
		tv_mhq_NMaintDate.setOnClickListener(mClickListener);
		tv_mhq_AppScopeXQ.setVisibility(View.GONE);
		tv_mhq_AppScope.setVisibility(View.GONE);
		cb_mhq_a.setVisibility(View.VISIBLE);
		cb_mhq_b.setVisibility(View.VISIBLE);
		cb_mhq_c.setVisibility(View.VISIBLE);
		cb_mhq_e.setVisibility(View.VISIBLE);
		bt_mhq_tijiao.setVisibility(View.VISIBLE);
	}
	
	/**
	 * One listener serves the scan label, both date labels and the submit button, and it
	 * dispatches on the view id.
	 */
	private class ClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_mhq_ewm://二维码识别
				// Request code 1001 is the one onActivityResult matches. The from extra passes
				// this class to the scanner.
				Intent intent = new Intent(MhqActivity.this, CaptureActivity.class);
				intent.putExtra("from", MhqActivity.class);
				startActivityForResult(intent, 1001);
				break;
				
			case R.id.tv_mhq_MaintDate://维修日期选择
				// The date label is passed in, and panduan later reads the date back from its
				// text.
				DateUtil.doSelectDate(tv_mhq_MaintDate, 1, MhqActivity.this);
				break;
				
			case R.id.tv_mhq_NMaintDate://下次维修日期选择
				DateUtil.doSelectDate(tv_mhq_NMaintDate, 1, MhqActivity.this);
				break;
				
			case R.id.bt_mhq_tijiao://点击提交数据
				panduan();
				break;
			}
		}
		/**
		 * 提交数据前判断数据的完整性
		 */
		private void panduan() {
			// setCheckBox has to run first because AppScope is the last value checked below.
			setCheckBox();
			/* 新增和修改都必须需要填写的数据 */
			String FEGNo = et_mhq_FEGNo.getText().toString();//编号
			// Checks stop at the first missing field. Each failure shows a prompt and returns, so
			// no request is sent.
			if(CheckUtil.isEmptyForJson(FEGNo)){
				mDialogHelper.toastStr("请输入编号");
				return;
			}
			String LicenceNo = et_mhq_LicenceNo.getText().toString();//许可证号
			if(CheckUtil.isEmptyForJson(LicenceNo)){
				mDialogHelper.toastStr("请输入许可证号");
				return;
			}
			
			String MaintDate = tv_mhq_MaintDate.getText().toString();//维修日期
			if(CheckUtil.isEmptyForJson(MaintDate)){
				mDialogHelper.toastStr("请输入维修日期");
				return;
			}
			
			String NMaintDate = tv_mhq_NMaintDate.getText().toString();//下次维修日期
			if(CheckUtil.isEmptyForJson(NMaintDate)){
				mDialogHelper.toastStr("请输入下次维修日期");
				return;
			}
			
			String MaintOrg = et_mhq_MaintOrg.getText().toString();//维修单位
			if(CheckUtil.isEmptyForJson(MaintOrg)){
				mDialogHelper.toastStr("请输入维修单位");
				return;
			}
			
			String MaintOrgAddr = et_mhq_MaintOrgAddr.getText().toString();//维修单位地址
			if(CheckUtil.isEmptyForJson(MaintOrgAddr)){
				mDialogHelper.toastStr("请输入维修单位地址");
				return;
			}
			
			String MaintPhone = et_mhq_MaintPhone.getText().toString();//电话
			if(CheckUtil.isEmptyForJson(MaintPhone)){
				mDialogHelper.toastStr("请输入电话");
				return;
			}
			
			String Pressure = et_mhq_Pressure.getText().toString();//压力
			if(CheckUtil.isEmptyForJson(Pressure)){
				mDialogHelper.toastStr("请输入压力");
				return;
			}else {//Pressure大于等于10为错误
				// Values outside (0, 10) are rejected. For example, "9.5" passes and "0" or "10" fails.
				float f = CheckUtil.checkFloat(Pressure);
				if(f<=0 || f>=10){
					mDialogHelper.toastStr("压力值范围(0,10)");
					return;
				}
			}
			
			String CheckMan = et_mhq_CheckMan.getText().toString();//检验员
			if(CheckUtil.isEmptyForJson(CheckMan)){
				mDialogHelper.toastStr("请输入检验员");
				return;
			}
			
			// The spinner choices and scope are checked after the typed fields, in the same
			// stop-at-first-failure order.
			if(CheckUtil.isEmptyForJson(useType)){//使用类型
				mDialogHelper.toastStr("请选择使用种类");
				return;
			}
			
			if(CheckUtil.isEmptyForJson(shapeType)){//外形分类
				mDialogHelper.toastStr("请选择外形分类");
				return;
			}
			
			if(CheckUtil.isEmptyForJson(AppScope)){//适用范围
				mDialogHelper.toastStr("请选择适用范围");
				return;
			}
			
			// Both branches send Status "0". The edit branch needs FEGId from itemData. It is only
			// reachable after the menu set state to "1", and that menu exists only when mNext is
			// "0", so itemData has been loaded.
			if(state.equals("0")){//新增状态
				GainRequest(FEGNo,LicenceNo,MaintDate,NMaintDate,MaintOrg,MaintOrgAddr,MaintPhone,Pressure,CheckMan,useType,shapeType,AppScope,"0");
			}else if(state.equals("1")){//编辑状态
				GainRequest1(FEGNo,CheckUtil.reform(itemData.get("FEGId")), LicenceNo, MaintDate, NMaintDate, MaintOrg, MaintOrgAddr, MaintPhone, Pressure, CheckMan, useType, shapeType, AppScope,"0");
			}
		}
		
	}
	
	
	/**
	 * 新增
	 * 
	 */
	private void GainRequest(final String FEGNo,final String LicenceNo,String MaintDate
			,String NMaintDate,String MaintOrg,String MaintOrgAddr,String MaintPhone
			,String Pressure,String CheckMan,String useType,String shapeType,
			String AppScope,String status) {

		// Pairs with dismissProgressDialog, which the callback calls first for every response
		// mode, including modes the switch ignores.
		showLoading();
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		try{
			// The envelope holds a Header with cmd, time, token and sno, and a Body with the org
			// id and every form value.
			obj_header.put("cmd", 170);
			obj_header.put("time",DateUtil.formatDateTime(new Date()));
			obj_header.put("token",mPrefHelper.getTokenStr());
			obj_header.put("sno","12");
			obj_body.put("OrgId",mPrefHelper.getOrgIDStr());
			obj_body.put("FEGNo",FEGNo);
			obj_body.put("Pressure",Pressure);
			obj_body.put("UseType",useType);
			obj_body.put("Status",status);
			obj_body.put("ShapeType",shapeType);
			obj_body.put("AppScope",AppScope);
			obj_body.put("MaintDate", MaintDate);
			obj_body.put("NMaintDate", NMaintDate);
			obj_body.put("MaintOrg",MaintOrg);
			obj_body.put("MaintOrgAddr",MaintOrgAddr);
			obj_body.put("CheckMan",CheckMan);
			obj_body.put("MaintPhone",MaintPhone);
			obj_body.put("LicenceNo", LicenceNo);
			obj.put("Header",obj_header);
			obj.put("Body",obj_body);
		}catch(Exception e){
			e.printStackTrace();
		}
		logger.i("cmd=170请求");
		// The listener receives a response mode together with the body and header maps. Modes
		// missing from the switch show no message.
		mRequestResponse.verify(3, obj,170,
				new RequestResponse.OnResultListener_two(){
					@Override
					public void resultHandle(int responseMode,
							Map<String, Object> mBody,Map<String, Object> mHeader) {
						dismissProgressDialog();		
						switch (responseMode) {
						case 1000:
							mDialogHelper.toastStr("网络连接失败");
							break;
						case 5001:
							// For mode 5001, error_no decides the outcome. "0" shows success and
							// closes the screen. Any other value shows failure and keeps the form
							// open for another try.
							if(CheckUtil.reform(mBody.get("error_no")).equals("0")){
								mDialogHelper.toastStr("新增灭火器成功！");
								finish();
							}else{
								mDialogHelper.toastStr("新增灭火器失败！");
							}
							break;
						case 5000:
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
	
	/**
	 * 修改
	 * 
	 */
	private void GainRequest1(final String FEGNo,String FEGId,final String LicenceNo,String MaintDate
			,String NMaintDate,String MaintOrg,String MaintOrgAddr,String MaintPhone
			,String Pressure,String CheckMan,String useType,String shapeType,
			String AppScope,String status) {

		showLoading();
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		try{
			// Same envelope as the cmd 170 request, plus FEGId in the body so the server can tell
			// which record to change.
			obj_header.put("cmd", 171);
			obj_header.put("time",DateUtil.formatDateTime(new Date()));
			obj_header.put("token",mPrefHelper.getTokenStr());
			obj_header.put("sno","12");
			obj_body.put("OrgId",mPrefHelper.getOrgIDStr());
			obj_body.put("FEGNo",FEGNo);
			obj_body.put("FEGId",FEGId);
			obj_body.put("Pressure",Pressure);
			obj_body.put("UseType",useType);
			obj_body.put("Status",status);
			obj_body.put("ShapeType",shapeType);
			obj_body.put("AppScope",AppScope);
			obj_body.put("MaintDate", MaintDate);
			obj_body.put("NMaintDate", NMaintDate);
			obj_body.put("MaintOrg",MaintOrg);
			obj_body.put("MaintOrgAddr",MaintOrgAddr);
			obj_body.put("CheckMan",CheckMan);
			obj_body.put("MaintPhone",MaintPhone);
			obj_body.put("LicenceNo", LicenceNo);
			obj.put("Header",obj_header);
			obj.put("Body",obj_body);
		}catch(Exception e){
			e.printStackTrace();
		}
		logger.i("cmd=171请求");
		mRequestResponse.verify(3, obj,171,
				new RequestResponse.OnResultListener_two(){
					@Override
					public void resultHandle(int responseMode,
							Map<String, Object> mBody,Map<String, Object> mHeader) {
						dismissProgressDialog();		
						switch (responseMode) {
						case 1000:
							mDialogHelper.toastStr("网络连接失败");
							break;
						case 5001:
							// Same error_no rule as the add request: only "0" closes the screen.
							if(CheckUtil.reform(mBody.get("error_no")).equals("0")){
								mDialogHelper.toastStr("修改灭火器信息成功！");
								finish();
							}else{
								mDialogHelper.toastStr("修改灭火器信息失败！");
							}
							break;
						case 5000:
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
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1001 with RESULT_OK is handled here. Every other path just defers to super.
		switch (requestCode) {
		case 1001:
			switch (resultCode) {
			case RESULT_OK:
				// The scanner returns the code text under the mhq extra, and parsing it as a URI
				// lets its query parameters be read. Example: text ending in
				// ?DeviceNo=X1&License=L9 gives DeviceNo X1 and License L9.
				Uri mUri = Uri.parse(data.getStringExtra("mhq"));
				String DeviceNo = CheckUtil.reform(mUri.getQueryParameter("DeviceNo"));
				// Both values go to the four-argument GainRequest below, which fills the fields
				// only if the server finds no record with that number.
				String License = CheckUtil.reform(mUri.getQueryParameter("License"));
				
				//判断灭火器编号是否已经存在
				GainRequest(mPrefHelper.getOrgIDStr(), mPrefHelper.getAuditLevelStr(), DeviceNo, License);
				
				
				super.onActivityResult(requestCode, resultCode, data);
				break;

			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
			
			break;
		
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
		
	}
	
	
	/**
	 * 扫描二维码判断灭火器编号是否已经存在
	 * 
	 * @param orgId
	 * @param auditLevel
	 * @param FEGNo//灭火器编号
	 * @param LicenceNo//许可证编号
	 */
	private void GainRequest(final String orgId, final String auditLevel, final String FEGNo, final String LicenceNo) {
		// Java picks this overload by its four parameters. LicenceNo is not put in the body; it is
		// kept only so the callback can fill the licence field.
		showLoading();
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		
		try {
			obj_header.put("cmd", 168);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			
			// 传递参数
			obj_body.put("OrgId", orgId);
			// The body carries the org, the audit level from preferences and the scanned number,
			// and the server answers with a list.
			obj_body.put("AuditLevel", auditLevel);
			obj_body.put("FEGNo", FEGNo);
			
			obj.put("Header", obj_header);// 头部数据
			obj.put("Body", obj_body);// 身体数据
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.i("cmd = 168请求");
		mRequestResponse.verify(3, 
				obj, 168, new RequestResponse.OnResultListener_two() {
					@Override
					public void resultHandle(int responseMode,
							Map<String, Object> mBody,Map<String, Object> mHeader) {
						dismissProgressDialog();
						switch (responseMode) {
						case 1000:
							mDialogHelper
									.toastStr("网络连接失败");
							break;
						case 5001:
							// The list comes back as a string in the body and is parsed into maps;
							// only its size is used.
							List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("list")));
							// An empty list means no record has this number, so the scanned values
							// are written into the number and licence fields. Otherwise the fields
							// stay as they are and a toast says the number is already registered.
							if(resultList.size() == 0){
								
								//将二维码上的数据赋值给编号和许可证号
								
								et_mhq_FEGNo.setText(FEGNo);
								et_mhq_LicenceNo.setText(LicenceNo);
							}else{
								mDialogHelper.toastStr("此编号已经注册");
							}
							
							
							
							break;
						case 5000:
						case 5002:
							mDialogHelper
									.toastStr("暂无数据");
							break;
						case 9000:
							mDialogHelper
									.toastStr("请稍后重试");
							break;
						}
					}
				});
	}
	/**
	 * 为适用范围赋值
	 */
	private void setCheckBox() {
		boolean cb_a = cb_mhq_a.isChecked();
		boolean cb_b = cb_mhq_b.isChecked();
		boolean cb_c = cb_mhq_c.isChecked();
		boolean cb_e = cb_mhq_e.isChecked();
		
		logger.i(cb_a+","+cb_b+","+cb_c+","+cb_e);
		// Each checked box adds its letter followed by a comma, in the fixed order A, B, C, E.
		// Example: A and C checked gives "A,C,".
		String a = cb_a?"A,":"";
		String b = cb_b?"B,":"";
		String c = cb_c?"C,":"";
		String e = cb_e?"E,":"";
		if(cb_a||cb_b||cb_c||cb_e){
			AppScope = a+b+c+e;
			// Drops the trailing comma, so the example becomes "A,C". The guard ensures at least
			// one letter and its comma, so the length is at least 2.
			AppScope = AppScope.substring(0, AppScope.length()-1);
			logger.i("****"+AppScope);
		}else{
			// No box checked yields an empty string, and panduan then asks the user to choose a
			// scope.
			AppScope = "";
		}
	}
	
	
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The edit menu is only inflated for an existing record, so new-record screens offer no
		// switch to edit mode.
		if(mNext.equals("0")){
			getMenuInflater().inflate(R.menu.xiugai,menu);
		}
		return true;
	}
	
	/*上次点击时间*/
	long lastClick = 0;
	/**
	 * 顶部ActionBar点击事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ignores clicks within 1000 ms of the last accepted one. Example: accepted at 5000 ms, so
		// 5600 is ignored and 6100 is accepted. lastClick starts at 0, so the first click always
		// passes.
		if(System.currentTimeMillis() - lastClick > 1000){
			lastClick = System.currentTimeMillis();
			int id = item.getItemId();
			switch (id) {
			case android.R.id.home:
				finish();
				break;
			case R.id.xiugai:
				// Only the confirm button switches to edit mode. Cancel just dismisses the dialog
				// and leaves the form locked.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("确认修改吗？");
				builder.setTitle("提示");
				builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// state must be "1" before submit so that panduan sends cmd 171 with the
						// record's FEGId.
						state = "1";
						initEnabled_two();
					}
				});
				
				builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				break;
			default:
				break;
			}
		}
		// Returns true for every item, including clicks the time check ignored.
		return true;
	}
	
}
