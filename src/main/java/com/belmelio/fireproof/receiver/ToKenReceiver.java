/*
 * Shows a reconnect dialog whenever a broadcast arrives, pre-filled with the saved `logonName` and
 * `logonPwd`. On commit it checks that both fields are non-blank, then sends a cmd-5 request with
 * the encoded password. The target is the JSON URL picked by the saved server name. On result 5001
 * the response body, plus the header token, is stored as `userInfo` in the "users" preferences;
 * the other listed codes only show a toast.
 */
package com.belmelio.fireproof.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.consts.GlobalConsts;
import com.belmelio.fireproof.helper.DialogHelper;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SharedPrefHelper;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class ToKenReceiver extends BroadcastReceiver{
	private SharedPrefHelper mPrefHelper;
	private RequestResponse mRequestResponse;
	private DialogHelper mDialogHelper;
	@Override
	public void onReceive(final Context context, Intent intent) {
		// The helpers are rebuilt on every broadcast, bound to that broadcast's context, and used
		// later by the button callbacks.
		mPrefHelper = new SharedPrefHelper(context);
		mRequestResponse = new RequestResponse(context);
		mDialogHelper = new DialogHelper(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("重新连接");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_reconnection,null, false);
				builder.setView(layout);
	    final AlertDialog dialog = builder.create();
		dialog.show();
		// Both fields come from the inflated layout, so they must be looked up after `inflate` and
		// before the listeners capture them.
		final EditText etUsr = (EditText)layout.findViewById(R.id.et_dialog_reconnection_Usr);
		final EditText etPwd = (EditText)layout.findViewById(R.id.et_dialog_reconnection_Pwd);
		String oldUsr = CheckUtil.reform(mPrefHelper.getPrefByKey("logonName"));
		String oldPwd = CheckUtil.reform(mPrefHelper.getPrefByKey("logonPwd"));
		etUsr.setText(oldUsr);
		etPwd.setText(oldPwd);
		Button btnDismiss = (Button)layout.findViewById(R.id.btn_dialog_reconnection_dismiss);
		Button btnCommit = (Button)layout.findViewById(R.id.btn_dialog_reconnection_commit);
		btnDismiss.setBackgroundResource(R.color.main_title);
		btnCommit.setBackgroundResource(R.color.main_title);
		btnDismiss.setTextColor(context.getResources().getColor(R.color.white));
		btnCommit.setTextColor(context.getResources().getColor(R.color.white));
		btnDismiss.setPadding(0, 0, 10, 0);
		btnCommit.setPadding(10, 0, 0, 0);
		btnDismiss.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
		});
		btnCommit.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String mUsr = etUsr.getText().toString();
						String mPwd = etPwd.getText().toString();
						// The account is checked first; an error is shown on the password field
						// only once the account is non-blank.
						if(CheckUtil.isBlank(mUsr)){
							etUsr.requestFocus();
							etUsr.setError("账号不能为空");
						}else if(CheckUtil.isBlank(mPwd)){
							etPwd.requestFocus();
							etPwd.setError("密码不能为空");
						}else{
							// The dialog is dismissed right after the request is sent, without
							// waiting for its result.
							reconnection(mUsr,mPwd);
							dialog.dismiss();// 关闭
						}
					}
					private void reconnection(String mUsr,String mPwd) {
						//重新请求token和存储token
						JSONObject obj = new JSONObject();
						JSONObject obj_header = new JSONObject();
						JSONObject obj_body = new JSONObject();
						try {
							obj_header.put("cmd", 5);//cmd用5验证是否正确
							// The request header carries cmd 5 and the current time formatted by
							// `DateUtil`.
							obj_header.put("time", DateUtil.formatDateTime(new Date()));
							obj_header.put("token", "xxxxx");
							obj_header.put("sno", "12345");
							obj_body.put("Usr", mUsr);
							obj_body.put("Pwd", CheckUtil.encode(mPwd));
							obj.put("Header", obj_header);
							obj.put("Body", obj_body);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						String server = mPrefHelper.getServerName();
						// "longhua" selects the LH prefix and "baoan" the BA prefix. Any other
						// value, including null, falls back to the default prefix, because the
						// literal is on the left of `equals`.
						mRequestResponse.replaceUrl("longhua".equals(server) ? GlobalConsts.LH_JSONURL_PREFIX : "baoan".equals(server) ? GlobalConsts.BA_JSONURL_PREFIX : GlobalConsts.JSONURL_PREFIX);
						mRequestResponse.verify(4, obj, 5, new RequestResponse.OnResultListener_two() {
							@Override
							public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
								switch (responseMode) {
									case 5001://登陆成功
										// The header token is copied into the body map, so the
										// stored `userInfo` string carries it alongside the user
										// data.
										mBody.put("token",mHeader.get("token").toString());
										String str = Converter.map2String(mBody);
										SharedPreferences preferences = context.getSharedPreferences("users",0);
										// The old entry is removed with `apply()`, then written
										// again from a fresh editor and saved with `commit()`.
										preferences.edit().remove("userInfo").apply();
										SharedPreferences.Editor editor = preferences.edit();
										editor.putString("userInfo", str);
										editor.commit();
										break;
									case 5000://暂无数据
										mDialogHelper.toastStr("暂无数据");
										break;
									// 5002 shows the same message as 5000. Codes not listed in
									// this switch cause no action.
									case 5002:
										mDialogHelper.toastStr("暂无数据");
										break;
									case 9000:
										mDialogHelper.toastStr("请稍后重试");
										break;
									case 1000:
										mDialogHelper.toastStr("网络连接失败");
										break;
								}
							}
						});
					}
		});
	}
}
