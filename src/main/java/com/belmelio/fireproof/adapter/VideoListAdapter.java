/*
 * Lists video devices: each row shows one device map from mList, writes "无" for any missing field
 * and picks the background from DevStatus. The row's button calls doHD, which sends command 142
 * with the device's DevId. A 5001 reply that carries DevMac and DevPwd opens CallActivity; a reply
 * missing either shows doPwd's dialog, whose commit sends command 143 with the password. The
 * mDevId field carries the chosen device from the button click through to that dialog's commit.
 */
package com.belmelio.fireproof.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jwkj.CallActivity;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.helper.DialogHelper;
import com.belmelio.fireproof.helper.ProgressDialogHelper;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SharedPrefHelper;
import com.belmelio.fireproof.ui.smartdevice.VideoTwoFragment;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.DateUtil;
import com.belmelio.fireproof.util.Util_DqPanDuan;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频设备列表
 */
public class VideoListAdapter extends RootBaseAdapter {
	private RequestResponse mRequestResponse;
	private SharedPrefHelper mPrefHelper;
	private DialogHelper mDialogHelper;
	
	/**
	 * Set on every row-button click and read later by the password dialog, so the password goes to
	 * the device whose button was pressed last.
	 */
	private String mDevId;
	private ProgressDialogHelper mProgressDialogHelper;

	public VideoListAdapter(Context context, List<Map<String, Object>> data) {
		super(context, data);
		mRequestResponse = new RequestResponse(context);
		mPrefHelper = new SharedPrefHelper(context);
		mDialogHelper = new DialogHelper(context);
		mProgressDialogHelper = new ProgressDialogHelper(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is built once per inflated row. The button tag is refreshed on both paths so
		// that it always carries the row's current position.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_video,parent, false);
			holder = new ViewHolder();
			holder.DevMac = (TextView) convertView.findViewById(R.id.tv_video_DevMac);
			holder.DevNO = (TextView) convertView.findViewById(R.id.tv_video_DevNO);
			holder.DevStatus = (TextView) convertView.findViewById(R.id.tv_video_DevStatus);
			holder.DevType = (TextView) convertView.findViewById(R.id.tv_video_type);
			holder.UseType = (TextView) convertView.findViewById(R.id.tv_video_use);
			holder.Pos = (TextView) convertView.findViewById(R.id.tv_video_location);
			holder.Location = (TextView) convertView.findViewById(R.id.tv_video_loudon);
			holder.EstateMg = (TextView) convertView.findViewById(R.id.tv_video_wuye);
			holder.IsValid = (TextView) convertView.findViewById(R.id.tv_video_boolean);
			holder.CTime = (TextView) convertView.findViewById(R.id.tv_video_Ctime);
			
			holder.bt_video_do2cu = (Button) convertView.findViewById(R.id.bt_video_do2cu);
			holder.bt_video_do2cu.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.bt_video_do2cu.setTag(position);
		}

		if (mList.size() != 0) {
			
			notifyObservers();// 刷新下页面
			
			Map<String, Object> itemMap = mList.get(position);
			// Every field sets text on both branches, so a recycled row never keeps a value from
			// the device it showed before.
			if (itemMap.get("DevMac") != null) {
				String mDevMac = itemMap.get("DevMac").toString();
				holder.DevMac.setText(mDevMac);
			} else {
				holder.DevMac.setText("无");
			}
			if (itemMap.get("DevNO") != null) {
				holder.DevNO.setText((itemMap.get("DevNO").toString()));
			} else {
				holder.DevNO.setText("无");
			}
			// -102 must be tested before the general num < 0 case, or initializing devices would
			// show as faulty. A DevStatus that is not an integer makes parseInt throw. The
			// background is cleared when DevStatus is absent, so a recycled row does not keep
			// its previous background.
			if (itemMap.get("DevStatus") != null) {
				int num = Integer.parseInt(itemMap.get("DevStatus").toString());
				if (num == 0) {
					holder.DevStatus.setText("正常");
					convertView.setBackgroundResource(R.drawable.lan_14);
				} else if (num==-102) {
					holder.DevStatus.setText("初始化");
					convertView.setBackgroundResource(R.drawable.lan_14);
				} else if (num > 0) {
					holder.DevStatus.setText("告警");
					convertView.setBackgroundResource(R.drawable.hong_13);
				} else if (num < 0) {
					holder.DevStatus.setText("故障");
					convertView.setBackgroundResource(R.drawable.hong_13);
				}
				
			} else {
				holder.DevStatus.setText("无");
				convertView.setBackgroundResource(0);
			}
			if (itemMap.get("DevType") != null) {
				String str = itemMap.get("DevType").toString();
				// The raw DevType string is shown through Util_DqPanDuan.dianqitype rather than as
				// is.
				holder.DevType.setText(Util_DqPanDuan.dianqitype(str));
			} else {
				holder.DevType.setText("无");
			}
			if (itemMap.get("UseType") != null) {
				String str = itemMap.get("UseType").toString();
				holder.UseType.setText(str);
			} else {
				holder.UseType.setText("无");
			}
			if (itemMap.get("Pos") != null) {
				holder.Pos.setText(itemMap.get("Pos").toString());
			} else {
				holder.Pos.setText("无");
			}
			if (itemMap.get("Location") != null) {
				holder.Location.setText(itemMap.get("Location").toString());
			} else {
				holder.Location.setText("无");
			}
			if (itemMap.get("EstateMg") != null) {
				holder.EstateMg.setText(itemMap.get("EstateMg").toString());
			} else {
				holder.EstateMg.setText("无");
			}
			if (itemMap.get("IsValid") != null) {
				String str = itemMap.get("IsValid").toString();
				holder.IsValid.setText(Util_DqPanDuan.dianqiboolean(str));
			} else {
				holder.IsValid.setText("无");
			}
			if (itemMap.get("CTime") != null) {
				holder.CTime.setText(itemMap.get("CTime").toString());
			} else {
				holder.CTime.setText("无");
			}
			
			// The button is enabled and relabelled only when the fragment's static state equals
			// "1"; otherwise it keeps whatever state the layout or an earlier binding left.
			if (VideoTwoFragment.state.equals("1")) {
				holder.bt_video_do2cu.setEnabled(true);
				
				holder.bt_video_do2cu.setText("进入现场");
			}
			
			// A new listener replaces the old one on each bind, so a click uses the position
			// captured when the row was last bound.
			holder.bt_video_do2cu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDevId = mList.get(position).get("DevId").toString();
					
					doHD(mDevId);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Sends {Header: {cmd 142, time, token, sno}, Body: {DevId}} through RequestResponse.verify.
	 * The reply arrives in the callback, which handles each response mode separately.
	 */
	private void doHD(String DevId) {
		final JSONObject obj_header = new JSONObject();
		final JSONObject obj_body  = new JSONObject();
		final JSONObject obj  = new JSONObject();
		try {
			obj_header.put("cmd", 142);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");

			obj_body.put("DevId", DevId);

			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mRequestResponse.verify(3,obj,142, new RequestResponse.OnResultListener_two() {
			
						@Override
						public void resultHandle(int responseMode, Map<String, Object> mBody,Map<String, Object> mHeader) {
							// Handles modes 1000 (network failure), 9000, 5000/5002 (no data) and
							// 5001 (data returned); any other mode is ignored silently.
							switch (responseMode) {
							case 1000: // 网络连接失败
								mDialogHelper.toastStr("网络连接失败");
								break;
							case 9000: // 缺少请求数据
								mDialogHelper.toastStr("请稍后重试");
								break;
							case 5000: // 暂无数据
							case 5002: // 暂无数据
								mDialogHelper.toastStr("暂无数据");
								break;
							case 5001: // 有返回值
								// Both the address and the password are needed to start the call.
								// DevMac serves as both the call id and the contact name shown in
								// CallActivity.
								if (mBody.get("DevMac")!=null&&mBody.get("DevPwd")!=null) {
									String DevMac = mBody.get("DevMac").toString();
									String DevPwd = mBody.get("DevPwd").toString();
									
									Intent monitor = new Intent();
									monitor.setClass(mContext, CallActivity.class);
									monitor.putExtra("callId",DevMac);
									monitor.putExtra("contactName", DevMac);
									monitor.putExtra("password",DevPwd);
									monitor.putExtra("isOutCall", true);
									monitor.putExtra("type", 1);
									mContext.startActivity(monitor);
									
								}else {
									mDialogHelper.toastStr("缺少设备地址或密码！");
									// When either value is missing, the user is asked to enter a
									// password for the device held in mDevId.
									doPwd();
								}
								break;

							default:
								break;
							}

						}
					});
		
	}
	/**
	 * Shows a dialog that asks for a password twice and submits it for mDevId; Cancel only closes
	 * the dialog.
	 */
	protected void doPwd() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("添加密码");
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_video_pwd, null);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		dialog.show();
		final EditText etDevPwd = (EditText) view.findViewById(R.id.et_dialog_DevPwd);// 密码
		final EditText etDevNextPwd = (EditText) view.findViewById(R.id.et_dialog_NextDevPwd);// 重复密码
		Button btnDismiss = (Button) view.findViewById(R.id.btn_dialog_dismiss);
		Button btnCommit = (Button) view.findViewById(R.id.btn_dialog_commit);
		btnDismiss.setBackgroundResource(R.color.main_title);
		btnCommit.setBackgroundResource(R.color.main_title);
		btnDismiss.setTextColor(mContext.getResources().getColor(R.color.white));
		btnCommit.setTextColor(mContext.getResources().getColor(R.color.white));
		btnDismiss.setPadding(0, 0, 10, 0);
		btnCommit.setPadding(10, 0, 0, 0);
		btnDismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String Pwd = etDevPwd.getText().toString();
				// The checks run in order: empty password, empty confirmation, then mismatch. Each
				// failure returns and leaves the dialog open so the user can correct it.
				if (CheckUtil.isBlank(Pwd)) {
					etDevPwd.requestFocus();
					etDevPwd.setError("密码不能为空");
					return;
				}
				String NextPwd = etDevNextPwd.getText().toString();
				if (CheckUtil.isBlank(NextPwd)) {
					etDevNextPwd.requestFocus();
					etDevNextPwd.setError("确认密码不能为空");
					return;
				}
				if (!Pwd.equals(NextPwd)) {
					mDialogHelper.toastStr("两次输入不一致!请重新输入");
					return;
				}
				// The dialog closes as soon as the request is sent; the outcome is reported later
				// by a toast from the callback.
				modificationPwd(mDevId,Pwd);
				dialog.dismiss();
				
			}

			// The first argument is the device id (mDevId at the call site) and is sent in Body as
			// DevId together with Pwd.
			private void modificationPwd(String mDevMac, String pwd) {
				// The progress dialog is shown before the request, and the callback dismisses it
				// first, whatever the response mode.
				mProgressDialogHelper.loading();
				JSONObject obj = new JSONObject();
				JSONObject obj_header = new JSONObject();
				JSONObject obj_body  = new JSONObject();
				try {
					obj_header.put("cmd", 143);
					obj_header.put("time", DateUtil.formatDateTime(new Date()));
					obj_header.put("token", mPrefHelper.getTokenStr());
					obj_header.put("sno", "12345");
					
					obj_body.put("DevId", mDevMac);
					obj_body.put("Pwd", pwd);
					
					obj.put("Header", obj_header);
					obj.put("Body", obj_body);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				mRequestResponse.verify(3,obj,143, new RequestResponse.OnResultListener_two() {
					@Override
					public void resultHandle(int responseMode, Map<String, Object> mBody,Map<String, Object> mHeader) {
						mProgressDialogHelper.dismiss();

						switch (responseMode) {
						case 1000: // 网络连接失败
							mDialogHelper.toastStr("网络连接失败");
							break;
						case 9000: // 缺少请求数据
							mDialogHelper.toastStr("请稍后重试");
							break;
						case 5000: // 暂无数据
						case 5002: // 暂无数据
							mDialogHelper.toastStr("暂无数据");
							break;
						case 5001: // 有返回值
							// Success is reported only when error_no equals the string "0"; any
							// other value shows the failure toast.
							Object error_no = mBody.get("error_no");
							if (error_no.equals("0")) {
								mDialogHelper.toastStr("添加密码成功");
							} else {
								mDialogHelper.toastStr("添加密码失败");
							}
							break;

						default:
							break;
						}

					}
				});
			}

		});
	}

	/**
	 * Caches one row's views so that findViewById runs only when a row is inflated.
	 */
	private class ViewHolder {
		TextView DevMac;
		TextView DevNO;
		TextView DevStatus;
		TextView Pos;
		TextView Location;
		TextView DevType;
		TextView UseType;
		TextView EstateMg;
		TextView IsValid;
		TextView CTime;
		Button bt_video_do2cu;
	}

}
