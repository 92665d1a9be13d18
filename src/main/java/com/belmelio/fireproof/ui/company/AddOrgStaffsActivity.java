/*
 * Collects a new company staff member's name, phone, ID number, role and an optional qualification
 * picture, then submits them to the server. The setup hooks (receiveData, findView, addListener,
 * initView, initData) fill the fields and wire the spinner and click handlers that the rest of the
 * class relies on. Tapping the picture row opens PictureActivity, and its returned path is stored
 * in headUrl and previewed. Commit validates the text fields, then GainRequest sends command 19.
 * On success the entered values go back to the caller and the screen closes.
 */
package com.belmelio.fireproof.ui.company;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.common.collect.Maps;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.ui.picture.PictureActivity;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 新增企业人员
 *
 */
public class AddOrgStaffsActivity extends RootActivity{
	private EditText et_staffs_name,et_staffs_phone,et_staffs_idcard;
	private Button btn_staffs_commit;
	/**
	 * Spinner positions index straight into this array because initView builds the adapter from
	 * it, so reordering the entries changes which Post value is sent.
	 */
	private String[] dutyType={"法人","消防安全主任","义务消防员"};
	/**
	 * duty is set only by the spinner listener; headUrl is set only when PictureActivity returns
	 * RESULT_OK, and until then it is sent as Qualification unchanged.
	 */
	private String duty,headUrl;
	private Spinner sp_staffs_duty;
	private String mComId;
	private RelativeLayout rl_staffs_Qualification;
	private ImageView iv_staffs_Qualification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_addorgstaffs);
	}
	
	@Override
	protected void initData() {
		mActionBar.setTitle("新增企业人员");
	}
	
	@Override
	protected boolean receiveData(){
		// The company id from the launching intent is later sent as OrgId in the request body.
		mComId=getIntent().getStringExtra("ComId");
		return true;
	}
	
	@Override
	protected void findView(){
		et_staffs_name=(EditText)findViewById(R.id.et_staffs_name);
		et_staffs_phone=(EditText)findViewById(R.id.et_staffs_phone);
		et_staffs_idcard=(EditText)findViewById(R.id.et_staffs_idcard);
		btn_staffs_commit=(Button)findViewById(R.id.btn_staffs_commit);
		sp_staffs_duty=(Spinner)findViewById(R.id.sp_staffs_duty);
		rl_staffs_Qualification=(RelativeLayout)findViewById(R.id.rl_staffs_Qualification);
		iv_staffs_Qualification=(ImageView)findViewById(R.id.iv_staffs_Qualification);
	}
	
	@Override
	protected void addListener(){
		btn_staffs_commit.setOnClickListener(new MyClickListener());
		rl_staffs_Qualification.setOnClickListener(new MyClickListener());
		sp_staffs_duty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Because the adapter and this lookup share dutyType, position 1 yields the second
				// entry.
				duty=dutyType[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	@Override
	protected void initView(){
		ArrayAdapter<String> dutyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dutyType);
		sp_staffs_duty.setAdapter(dutyAdapter);
	}
	
	private class MyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_staffs_Qualification:
				// Request code 1001 must match the case in onActivityResult, or the chosen picture
				// is ignored.
				Intent intent=new Intent(mContext, PictureActivity.class);
				intent.putExtra("from", AddOrgStaffsActivity.class);
				startActivityForResult(intent, 1001);
				break;
			case R.id.btn_staffs_commit:
				String name=et_staffs_name.getText().toString();
				String phone=et_staffs_phone.getText().toString();
				String idcard=et_staffs_idcard.getText().toString();
				// Checks run in order, and only the first failing field gets focus and an error
				// message; nothing is sent until all pass.
				if(CheckUtil.isBlank(name)){
					et_staffs_name.requestFocus();
					et_staffs_name.setError("姓名不能为空");
				}else if(CheckUtil.isBlank(phone)){
					et_staffs_phone.requestFocus();
					et_staffs_phone.setError("联系方式不能为空");
				}else if(CheckUtil.isBlank(idcard)){
					et_staffs_idcard.requestFocus();
					et_staffs_idcard.setError("身份证号码不能为空");
				}else if(!(idcard.length() >= 16 && idcard.length() <= 20)){
					et_staffs_idcard.requestFocus();
					et_staffs_idcard.setError("身份证号码长度不正确");
				}else{
					GainRequest(name,phone,idcard,headUrl);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * An empty path clears the image. Otherwise the path loses one leading dot and all spaces,
	 * gets the server base URL prefixed, and is fetched as a 60x60 bitmap. For example, "./up/a
	 * b.jpg" becomes base + "/up/ab.jpg".
	 */
	private void getImageRequest(final ImageView iv, String url) {
		if (url.equals("")) {
			iv.setImageBitmap(null);
		} else {
			String newurl = "";
			try {
				newurl = getNewUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			newurl = mPrefHelper.getSrvIPUrlStr()
					+ newurl.replace(" ", "");
			logger.i(newurl);

			ImageRequest imReq = new ImageRequest(newurl,
					new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap bitmap) {
							iv.setImageBitmap(bitmap);
						}
					}, 60, 60, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mDialogHelper.toastStr("暂无数据");
						}
					});
			mRequestQueue.add(imReq);
			mRequestQueue.start();
		}
	}
	
	/**
	 * Builds a Header/Body JSON envelope whose cmd value 19 matches the command passed to verify.
	 * The results come back through the listener on response modes.
	 */
	private void GainRequest( final String name, final String phone,final String idcard, final String url){
		showLoading();
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		try {
			obj_header.put("cmd", 19);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");

			obj_body.put("OrgId", mComId);
			obj_body.put("LoginName", mPrefHelper.getUsr());
			// The stored password goes through CheckUtil.encode before it is placed in the body.
			obj_body.put("Pwd", CheckUtil.encode(mPrefHelper.getPwdStr()));
			obj_body.put("Name", name);
			obj_body.put("Phone", phone);
			obj_body.put("Idcard", idcard);
			obj_body.put("Post", duty);
			obj_body.put("Qualification", url);

			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.i("cmd = 19请求");
		mRequestResponse.verify(3, obj, 19, new RequestResponse.OnResultListener_two() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
				// The progress dialog is dismissed first, whatever response mode arrives.
				dismissProgressDialog();
				switch (responseMode) {
				case 5001:
					// error_no 0 maps to the success message, 1 to a duplicate-name message, and
					// any other value to a generic failure.
					int errorNo = Converter.object2Integer2(mBody.get("error_no"));
					
					String info;
					switch (errorNo) {
					case 0:    
						info="添加成功";
						break;
					case 1:
						info="用户名已存在";
						break;
						
					default:
						info="未知原因失败";
						break;
					}
					mDialogHelper.toastStr(info);
					
					// Only on success are the entered values returned under the "Staffs" extra,
					// using the same keys as the request body, before the screen finishes.
					if (errorNo == 0) {
						Map<String, String> paramMap = Maps.newHashMap();
						paramMap.put("Name", name);
						paramMap.put("Phone", phone);
						paramMap.put("Idcard", idcard);
						paramMap.put("Post", duty);
						paramMap.put("Qualification", url);
						Intent intent = new Intent();
						// The cast is needed because putExtra takes a Serializable. Guava's
						// Maps.newHashMap returns a HashMap, so the cast holds.
						intent.putExtra("Staffs",(HashMap) paramMap);
						setResult(RESULT_OK, intent);
						AddOrgStaffsActivity.this.finish();
					}
					break;
				case 9000:
					mDialogHelper.toastStr("请稍后重试");
					break;

				case 1000:// 网络错误
					mDialogHelper.toastStr("网络连接失败");
					break;

				case 5000:// 没数据
					mDialogHelper.toastStr("暂无数据");

					break;

				case 5002:// 无数据
					mDialogHelper.toastStr("暂无数据");
					break;
				default:
					break;
				}
			}

		});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1001:
			switch (resultCode) {
			case RESULT_OK:
				// Storing the path here lets a later commit send it as Qualification.
				headUrl=data.getStringExtra("headUrl");
				logger.i(headUrl);
				getImageRequest(iv_staffs_Qualification,headUrl);
				// Each branch calls super before returning, just as the fall-through path at the
				// end does.
				super.onActivityResult(requestCode, resultCode, data);
				return;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
		default:
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private String getNewUrl(String url) {
		// Only one leading dot is removed, so "../x" becomes "./x".
		char firstChar = url.charAt(0);
		if (String.valueOf(firstChar).equals(".")) {
			url = url.substring(1, url.length());
		}
		return url;
	}
}
