/*
 * Collects a user name and password, checks them against the server the user chose, and hands off
 * to LoadingActivity on success. initView prefills the fields and the server label from saved
 * preferences, and setServer's dialog can replace that choice and srvUrl. The login button and the
 * keyboard's done action both go through logonMain, which runs validate and then sendToServer. A
 * success reply stores the credentials and the raw reply, then starts LoadingActivity with the
 * server URL; this screen stays open until LoadingActivity closes it through the static
 * logonActivity field. On screens up to six inches, an inner listener animates the layout as the
 * keyboard shows and hides.
 */
package com.belmelio.fireproof.ui.start;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Maps;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.consts.GlobalConsts;
import com.belmelio.fireproof.helper.AnimHelper;
import com.belmelio.fireproof.helper.KeyBoardHelper;
import com.belmelio.fireproof.helper.VerificationService;
import com.belmelio.fireproof.util.CheckUtil;

import java.util.Map;

public class LogonActivity extends RootActivity implements View.OnClickListener {

	/**
	 * Holds the live instance from initData until onDestroy. LoadingActivity finishes it through
	 * this field after a successful server lookup.
	 */
	public static LogonActivity logonActivity;
	private SoftKeyBoardVisibleListener keyBoardVisibleListener;
	public static int roleId;

	private EditText etUsr, etPwd;
	private TextView tvServer;
	private Button btnLogon;
	private RelativeLayout rlytBg;
	private LinearLayout llytIn;
	private ImageView ivLogo;
	/**
	 * realPwd keeps the trimmed password as typed. pwd is overwritten in validate with the
	 * CheckUtil.encode result, which is what gets sent.
	 */
	private String realPwd, usr, pwd, srvUrl; // pwd用于加密
	private boolean isSuccessLogon = false;
	private double screenInches;
	// 登录实例
	private VerificationService mVerificationService;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 软键盘弹出时平移窗口
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		super.onCreate(savedInstanceState, R.layout.activity_logon, false);
		// 点击控件是输入光标消失
		findViewById(R.id.rlyt_logon_bg).setOnClickListener(this);

	}


	@Override
	protected void onDestroy() {
		// Clears the static field only if it still points here, so a newer instance that already
		// replaced it is not wiped.
		if (logonActivity == this) {
			logonActivity = null;
		}
		super.onDestroy();
	}


	@SuppressLint("NewApi")
    @Override
	protected void initData() {
		logger.d();
		logonActivity = this;

		mVerificationService = new VerificationService(mContext);

		Point point = new Point();
		getWindowManager().getDefaultDisplay().getRealSize(point);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Same diagonal formula as LoadingActivity, e.g. 1440x2560 px at 560 dpi gives about 2.57
		// and 4.57 inches, and a diagonal near 5.25. addListener reads the result, so it must run
		// after this.
		double x = Math.pow(point.y / dm.ydpi, 2);
		double y = Math.pow(point.x / dm.xdpi, 2);
		screenInches = Math.sqrt(x + y);// 屏幕尺寸
		logger.d("英寸：" + screenInches);
	}


	@Override
	protected boolean receiveData() {
		logger.d();
		return true;
	}


	@Override
	protected void findView() {
		logger.d();
		etUsr = (EditText) findViewById(R.id.et_logon_usr);
		etPwd = (EditText) findViewById(R.id.et_logon_pwd);
		tvServer = (TextView) findViewById(R.id.tv_logon_server);
		btnLogon = (Button) findViewById(R.id.btn_logon_logon);
		ivLogo = (ImageView) findViewById(R.id.iv_logon_logo);
		rlytBg = (RelativeLayout) findViewById(R.id.rlyt_logon_bg);
		llytIn = (LinearLayout) findViewById(R.id.llyt_logon_input);
	}


	@Override
	protected void addListener() {
		logger.d();
		tvServer.setOnClickListener(this);
		btnLogon.setOnClickListener(this);
		rlytBg.setOnClickListener(this);
		// 输入法完成键触发登录
		etPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Any editor action shows the password cursor, but only the done action logs in.
				// Returning false leaves the event to default handling.
				etPwd.setCursorVisible(true);
				switch (actionId) {
					case EditorInfo.IME_ACTION_DONE:
						logonMain();
						break;
					default:
						break;
				}
				return false;
			}
		});
		// A 5.25-inch phone registers the listener; a 7-inch tablet does not and never gets the
		// focus animation.
		if (screenInches <= 6.0) {// 小屏手机软键盘监听
			keyBoardVisibleListener = new SoftKeyBoardVisibleListener();
			KeyBoardHelper.addOnSoftKeyBoardVisibleListener(
					(Activity) mContext, keyBoardVisibleListener);
		}
	}


	@Override
	protected void initView() {
		logger.d();
		try {
			// Prefills from the values handleResult saved on the last successful login; a read
			// failure is only printed.
			String name = CheckUtil.reform(mPrefHelper.getAllPrefs().get(
					"logonName"));
			String pwd = CheckUtil.reform(mPrefHelper.getAllPrefs().get(
					"logonPwd"));
			etUsr.setText(name);
			etPwd.setText(pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean flag = mPrefHelper.isExist("serverName");
		// Each stored server name maps to a label and URL prefix, the same pairs setServer writes.
		// An unrecognized name, or no stored name, leaves srvUrl unset.
		if (flag) {// 存在服务器名称
			String serverName = mPrefHelper.getServerName();
			if (serverName.equals("longhua")) {
				tvServer.setText("龙华服务器");
				srvUrl = GlobalConsts.LH_JSONURL_PREFIX;
			} else if (serverName.equals("longgang")) {
				tvServer.setText("龙岗服务器");
				srvUrl = GlobalConsts.JSONURL_PREFIX;
			} else if (serverName.equals("baoan")) {
				tvServer.setText("宝安服务器");
				srvUrl = GlobalConsts.BA_JSONURL_PREFIX;
			}
		}
	}


	@Override
	public void onClick(View v) {
		// 如果光标可见则光标消失，系统输入键盘消失
		logger.d("isCicked view = " + v.toString());
		InputMethodManager imm;
		// All three targets hide both cursors and the keyboard. Only the button then logs in, and
		// only the server label opens the server dialog.
		switch (v.getId()) {
			case R.id.btn_logon_logon:// 登录按钮监听 ， 默认键盘消失
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				etPwd.setCursorVisible(false);
				etUsr.setCursorVisible(false);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
				logonMain();
				break;
			case R.id.tv_logon_server:
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				etPwd.setCursorVisible(false);
				etUsr.setCursorVisible(false);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
				setServer();
				break;
			case R.id.rlyt_logon_bg:// 布局监听
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				etPwd.setCursorVisible(false);
				etUsr.setCursorVisible(false);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
				break;
		}
	}


	/**
	 * Nothing is stored until the commit button is pressed; dismissing keeps the previous server.
	 */
	private void setServer() {
		// 自定义dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择服务器");
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.dialog_select_server, null);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		dialog.show();

		final RadioButton rb_longgang = (RadioButton) view.findViewById(R.id.radio_setSrever_one);
		final RadioButton rb_longhua = (RadioButton) view.findViewById(R.id.radio_setSrever_two);
		final RadioButton rb_baoan = (RadioButton)view.findViewById(R.id.radio_setSrever_three);
		Button btnDismiss = (Button) view.findViewById(R.id.btn_dialog_dismiss);
		Button btnCommit = (Button) view.findViewById(R.id.btn_dialog_commit);
		btnCommit.setBackgroundResource(R.drawable.selector_btn_normal);
		btnDismiss.setBackgroundResource(R.drawable.selector_btn_normal);

		btnDismiss.setTextColor(getResources().getColor(R.color.white));
		btnCommit.setTextColor(getResources().getColor(R.color.white));

		btnDismiss.setPadding(0,0,10,0);
		btnCommit.setPadding(10,0,0,0);

		btnDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The options are tested one after another, so if more than one were checked the
				// last match, "baoan", would win. With none checked, the dialog closes and the old
				// choice stays.
				if(rb_longgang.isChecked()){
					mPrefHelper.write("serverName", "longgang");
                	tvServer.setText(rb_longgang.getText().toString());
                	srvUrl = GlobalConsts.JSONURL_PREFIX;
				}
				if(rb_longhua.isChecked()){
					mPrefHelper.write("serverName", "longhua");
					tvServer.setText(rb_longhua.getText().toString());
					srvUrl = GlobalConsts.LH_JSONURL_PREFIX;
				}
				if(rb_baoan.isChecked()){
					mPrefHelper.write("serverName", "baoan");
					tvServer.setText(rb_baoan.getText().toString());
					srvUrl = GlobalConsts.BA_JSONURL_PREFIX;
				}
				dialog.dismiss();
			}
		});
	}


	protected void logonMain() {
		logger.d();
		// showLogging's progress display is closed at the top of the reply handler for every mode.
		if (validate()) {
			showLogging();
			logger.i("非空验证成功，准备向服务器发送登录请求");
			sendToServer();
		} else {
			logger.i("非空验证失败");
		}
	}


	private boolean validate() {
		logger.d();
		boolean isNull = false;
		// Checks stop at the first failure, in the order server, user name, password, each with
		// its own centered toast. usr and pwd are filled only when their check is reached, and
		// true is returned only when all three pass.
		if (CheckUtil.isEmptyForJson(srvUrl)) {
			mDialogHelper.toastCenter("请选择服务器！", 1500);
		} else {
			usr = etUsr.getText().toString().trim();
			if (usr.equals("")) {
				mDialogHelper.toastCenter("用户名不能为空！", 1500);
				logger.i("用户名为空");
			} else {
				pwd = etPwd.getText().toString().trim();
				if (pwd.equals("")) {
					etPwd.setFocusable(true);
					etPwd.requestFocus();
					mDialogHelper.toastCenter("密码不能为空！", 1500);
					logger.i("密码为空");
				} else {
					// The plain copy must be taken before pwd is overwritten with its encoded
					// form.
					realPwd = new String(pwd);
					pwd = CheckUtil.encode(pwd);
					isNull = true;
				}
			}
		}
		return isNull;
	}


	/**
	 * Cancels queued requests tagged "tagExtra", then sends only the user name and encoded
	 * password to srvUrl.
	 */
	private void sendToServer() {
		logger.d();
		// 取消所有标记为tagExtra的请求
		mRequestQueue.cancelAll("tagExtra");
		// 传递数据
		Map<String, String> paramMap = Maps.newHashMap();
		paramMap.put("usr", usr);
		paramMap.put("pwd", pwd);
		mVerificationService.verify(srvUrl, paramMap, new VerificationService.OnResultListener() {
			@Override
			public void resultHandle(int responseMode, String response) {
				logger.i("Request success,  responseMode = " + responseMode + ", response = "
						 + response);
				dismissProgressDialog();
				String errorInfo = null;
				// Mode 5001 returns before the toast. Every other listed mode sets errorInfo for
				// the single toast after the switch.
				switch (responseMode) {
					case 1000:
						isSuccessLogon = false;
						errorInfo = "无法连接到网络";
						logger.i(errorInfo);
						break;
					case 5000:// 用户名或密码不正确
						isSuccessLogon = false;
						errorInfo = "用户名或密码不正确";
						break;
					case 5001:
						isSuccessLogon = true;
						logger.d("登陆成功");
						handleResult(response);
						return;
					case 5002:// 账号或密码错误
						isSuccessLogon = false;
						errorInfo = "账号或密码错误";
						logger.i(errorInfo);
						break;
					case 5003:// 账号或密码错误
						isSuccessLogon = false;
						errorInfo = "账号或密码错误";
						logger.i(errorInfo);
						break;
					case 5004:// 未知异常
						isSuccessLogon = false;
						errorInfo = "未知异常";
						logger.i(errorInfo);
						break;
					case 5005:// 此用户已失效
						isSuccessLogon = false;
						errorInfo = "此用户已失效";
						break;
					case 9000:// 网络连接失败
						isSuccessLogon = false;
						errorInfo = "网络连接失败";
						logger.i(errorInfo);
						break;
				}
				mDialogHelper.toastStr(errorInfo);
			}


			// Saves the name and typed password for the next prefill and the raw reply under
			// "userInfo". It then passes srvUrl as "SrvUrl", which LoadingActivity.receiveData
			// reads.
			private void handleResult(String response) {
				logger.d();
				logger.i("登录成功, isSuccessLogin = " + isSuccessLogon);
				// 必须要区分保存名字密码
				mPrefHelper.write("logonName", usr);
				mPrefHelper.write("logonPwd", realPwd);
				// 单独保存用户信息json字串
				mPrefHelper.write("userInfo", response);
				Intent intent = new Intent(mContext, LoadingActivity.class);
				intent.putExtra("SrvUrl", srvUrl);
				startActivity(intent);
			}
		});
	}


	/**
	 * Registered only on small screens. It also turns both cursors back on when the keyboard
	 * appears, undoing what onClick turned off.
	 */
	private class SoftKeyBoardVisibleListener implements
			KeyBoardHelper.OnSoftKeyBoardVisibleListener {

		@Override
		public void onSoftKeyBoardVisible(boolean visible) {
			logger.d("visible = " + visible);
			if (visible) {
				etUsr.setCursorVisible(true);
				etPwd.setCursorVisible(true);
				AnimHelper.animForLogonFocus(ivLogo, llytIn, tvServer, btnLogon);
			} else
				AnimHelper.animForLogonLostFocus(ivLogo, llytIn, tvServer,
						btnLogon);
		}
	}

}
