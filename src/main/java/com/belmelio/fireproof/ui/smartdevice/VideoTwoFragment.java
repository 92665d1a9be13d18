/*
 * Shows the device list for the stored organization and, when the list has rows, signs in to a
 * video account and opens a P2P connection. The list request (command 81) runs once per created
 * view from onStart; a non-empty reply calls do2cu (command 140), whose credentials start
 * LoginTask. A successful login saves the account and starts MainService_AsyncTask, which
 * connects, sets the public static state to "1" and redraws the adapter. onDestroyView cancels
 * both tasks, releases the account with command 141 and disconnects.
 */
package com.belmelio.fireproof.ui.smartdevice;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.common.collect.Lists;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jwkj.P2PConnect;
import com.jwkj.P2PListener;
import com.jwkj.SettingListener;
import com.jwkj.entity.Account;
import com.jwkj.global.AccountPersist;
import com.jwkj.global.NpcCommon;
import com.jwkj.utils.Utils;
import com.p2p.core.P2PHandler;
import com.p2p.core.network.LoginResult;
import com.p2p.core.network.NetManager;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.VideoListAdapter;
import com.belmelio.fireproof.helper.DialogHelper;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SharedPrefHelper;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <dl>
 * <dd>Description: 视频播放-首页</dd>
 * <dd>FileName: VideoTwoFragment.java</dd>
 *
 */
public class VideoTwoFragment extends Fragment {

	private PullToRefreshListView mListView;
	private View tvNotice;
	/**
	 * Static, so one value is shared by every instance and readable from other classes: initView
	 * sets "0", and a successful P2P connection sets "1".
	 */
	public static String state = "0";

	private Button btnFilter;
	private LinearLayout operationsBar;

	private DialogHelper mDialogHelper;
	private VideoListAdapter mAdapter;
	private SharedPrefHelper mPrefHelper;
	private RequestResponse mRequestResponse;
	private List<Map<String, Object>> mList;

	/**
	 * Set together with P2PPwd from the command 140 reply; a non-null value is what makes
	 * onDestroyView release the account and disconnect.
	 */
	private String P2PUsr;
	
	/**
	 * 首次进入时才发起列表请求
	 */
	private boolean isFirstIn = true;

	private Context context;

	private String P2PPwd;

	/**
	 * Holds the newest login task, since each 998 retry replaces it, so onDestroyView cancels the
	 * one still pending.
	 */
	private LoginTask mLoginTask;

	private MainService_AsyncTask mConnectTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_universal, container,
				false);

		initData();
		// 查找子view
		findView(view);
		// 在此处集中存放onClickListener
		addListener();
		// 初始化控件显示
		initView();

		return view;
	}
	
	

	private void initData() {
		context = getActivity();
		mList = Lists.newArrayList();
		mPrefHelper = new SharedPrefHelper(context);
		mDialogHelper = new DialogHelper(context);
		mRequestResponse = new RequestResponse(context);
	}

	private void findView(View view) {
		tvNotice = (ImageView) view.findViewById(R.id.iv_universal_nodata);
		operationsBar = (LinearLayout) view
				.findViewById(R.id.ll_universal_operationBar);
		btnFilter = (Button) operationsBar.findViewById(R.id.btn_universal_filter);
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.lv_universal_list);
	}

	private void addListener() {
	}

	private void initView() {
		state = "0";
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new VideoListAdapter(context, mList);
		mListView.setAdapter(mAdapter);
		// The filter button is hidden, and this class sets no click handler for it.
		btnFilter.setVisibility(View.GONE);
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs on every return to the foreground. The flag lets only the first call after
		// each view creation load the list, so a recreated view loads again.
		if (isFirstIn) {
			isFirstIn = false;
			GainRequest();
		}
	}

	private void GainRequest() {
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		try {
			obj_header.put("cmd", 81);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			obj_body.put("DevType", "-1");
			obj_body.put("SysType", "5");
			obj_body.put("StatusType","0");
			obj_body.put("OrgId", mPrefHelper.getOrgIDStr());
			obj_body.put("AuditLevel", mPrefHelper.getAuditLevelStr());
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mRequestResponse.verify(3, obj, 81, new RequestResponse.OnResultListener_two() {

			@Override
			public void resultHandle(int ret, Map<String, Object> mBody,
					Map<String, Object> mHeader) {
				switch (ret) {
				case 1000:
					mDialogHelper.toastStr("网络连接失败");
					break;
				case 5000:
					// 返回信息不对
					mDialogHelper.toastStr("暂无数据");

					// Unlike the empty 5001 case, 5000 leaves any earlier rows in the adapter and
					// only shows the marker.
					tvNotice.setVisibility(View.VISIBLE);
					break;
				case 5001:

					List<Map<String, Object>> resultList = Converter
							.string2ListMap(CheckUtil.reform(mBody
									.get("DevList")));
					// Only a non-empty list calls do2cu; an empty one shows the marker and no
					// video account is requested.
					if (resultList.size() == 0) {
						tvNotice.setVisibility(View.VISIBLE);
					} else {
						/**
						 * 进行视频的初始化
						 */
						do2cu();
						tvNotice.setVisibility(View.GONE);
						if (resultList.size() > 0) {
						}
					}
					mAdapter.update(resultList);
					break;

				case 5002:
					// 令牌失效
					mDialogHelper.toastStr("暂无数据");
					break;

				case 9000:
					// 超时
					mDialogHelper.toastStr("请稍后重试");
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * 获取视频账号
	 */
	private void do2cu() {
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			obj_header.put("cmd", 140);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mRequestResponse.verify(3, obj, 140, new RequestResponse.OnResultListener_two() {

			@Override
			public void resultHandle(int ret, Map<String, Object> mBody,
					Map<String, Object> mHeader) {
				switch (ret) {
				case 1000:
					mDialogHelper.toastStr("网络连接失败");
					break;
				case 5000:
					mDialogHelper.toastStr("暂无数据");
					break;
				case 5001:
					// Both values must be present; with either missing no login starts and P2PUsr
					// is not set from this reply.
					if (mBody.get("P2PUsr") != null && mBody.get("P2PPwd") != null) {
						P2PUsr = mBody.get("P2PUsr").toString();
						P2PPwd = mBody.get("P2PPwd").toString();
						mLoginTask = new LoginTask();
						mLoginTask.execute();
					} else {
						mDialogHelper.toastStr("信息不全,无法连接视频设备！");
					}
					break;

				case 5002:
					// 令牌失效
					mDialogHelper.toastStr("暂无数据");
					break;

				case 9000:
					// 超时
					mDialogHelper.toastStr("请稍后重试");
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * 释放视频账号
	 */
	private void doFree(String P2PUsr){
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			obj_header.put("cmd", 141);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			obj_body.put("P2PUsr", P2PUsr);
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mRequestResponse.verify(3, obj, 141, new RequestResponse.OnResultListener_two() {

			@Override
			public void resultHandle(int ret, Map<String, Object> mBody,
					Map<String, Object> mHeader) {
				switch (ret) {
				case 1000:
					mDialogHelper.toastStr("网络连接失败");
					break;
				case 5000:
					mDialogHelper.toastStr("暂无数据");
					break;
				case 5002:
					// 令牌失效
					mDialogHelper.toastStr("暂无数据");
					break;

				case 9000:
					// 超时
					mDialogHelper.toastStr("请稍后重试");
					break;
				default:
					break;
				}
			}
		});
	}



	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isFirstIn = true;
		// cancel(false) does not interrupt a running doInBackground; it keeps onPostExecute from
		// running, which ends the 998 retry chain and stops a finished connect from setting state.
		if (mLoginTask != null) {
			mLoginTask.cancel(false);
		}
		if (mConnectTask != null) {
			mConnectTask.cancel(false);
		}
		// P2PUsr is non-null only after an account reply with both credentials, so the release and
		// disconnect happen just for a view that got one; a failure in p2pDisconnect is printed
		// and ignored.
		if (null != P2PUsr) {
			doFree(P2PUsr);
			try {
				P2PHandler.getInstance().p2pDisconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	// ================//视频账号登陆//======================
	class LoginTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... parm) {
			// Waits one second on the background thread before each login, which also spaces out
			// the 998 retries.
			Utils.sleepThread(1000L);
			return NetManager.getInstance(context).login(P2PUsr,
					P2PPwd);
		}

		@Override
		protected void onPostExecute(Object object) {
			LoginResult result = NetManager
					.createLoginResult((JSONObject) object);
			// 0 stores the account and connects, 998 starts a new login, and any other code ends
			// the attempt with no message.
			switch (Integer.parseInt(result.error_code)) {
			case 0:// 连接成功
				// Parsing then formatting normalizes the codes, so "0042" becomes "42"; a value
				// that is not a valid long throws NumberFormatException.
				String codeStr1 = String.valueOf(Long
						.parseLong(result.rCode1));
				String codeStr2 = String.valueOf(Long
						.parseLong(result.rCode2));

				// An existing active account is updated in place, otherwise a new one is filled;
				// it is saved before p2pInit and before the connect task reads it back.
				Account account = AccountPersist.getInstance()
						.getActiveAccountInfo(context);
				if (account == null) {
					account = new Account();
				}
				account.three_number = result.contactId;
				account.phone = result.phone;
				account.email = result.email;
				account.sessionId = result.sessionId;
				account.rCode1 = codeStr1;
				account.rCode2 = codeStr2;
				account.countryCode = result.countryCode;

				AccountPersist.getInstance().setActiveAccount(context,
						account);

				NpcCommon.mThreeNum = AccountPersist.getInstance()
						.getActiveAccountInfo(context).three_number;

				P2PHandler.getInstance().p2pInit(context,
						new P2PListener(),new SettingListener());

				// Created after setActiveAccount, which matters because the task's account field
				// is read when the task object is constructed.
				mConnectTask = new MainService_AsyncTask();
				mConnectTask.execute();
				break;
			case 998:// 连接失败，重试
				// Each 998 starts a new task, so retries repeat one second apart until the view is destroyed.
				mLoginTask = new LoginTask();
				mLoginTask.execute();
				break;
			default:
				break;
			}
		}
	}
	
	
	class MainService_AsyncTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Initialized on construction, so it captures the account saved just before in
		 * LoginTask.onPostExecute.
		 */
		Account account = AccountPersist.getInstance().getActiveAccountInfo(
				context);

		@Override
		protected Boolean doInBackground(Void... params) {
			// The long values are narrowed to int, keeping the low 32 bits: 4294967297 becomes 1
			// and 2147483648 becomes -2147483648.
			int codeStr1 = (int) Long.parseLong(account.rCode1);
			int codeStr2 = (int) Long.parseLong(account.rCode2);
			boolean result = P2PHandler.getInstance().p2pConnect(
					account.three_number, codeStr1, codeStr2);

			return result;
		}

		@Override
		protected void onCancelled(Boolean result) {
			// Runs instead of onPostExecute after cancel; a connection that completed anyway is
			// dropped here, while a null or false result needs no cleanup.
			if (result != null && result) {
				try {
					P2PHandler.getInstance().p2pDisconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// result is the boxed p2pConnect boolean; on false state keeps its value and no new
			// attempt is made.
			if (result) {
				// The P2PConnect object is created and not kept; the list is then redrawn with
				// state at "1".
				new P2PConnect(context);
				state = "1";
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
