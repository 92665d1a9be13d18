/*
 * Shows the app version, then chooses where to go. With a stored login name and server name, it
 * maps the server name to a URL prefix and verifies the stored credentials through
 * VerificationService; otherwise it goes to LogonActivity. Every outcome ends in splash, which
 * posts a delayed jump carrying url and finishes this screen. onDestroy clears the handler so a
 * pending jump does not fire after the activity is gone. A successful verification (mode 5001)
 * stores the raw response under userInfo before moving to LoadingActivity.
 */
package com.belmelio.fireproof.ui.start;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import cn.jpush.android.api.InstrumentedActivity;

import com.google.common.collect.Maps;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.consts.GlobalConsts;
import com.belmelio.fireproof.helper.DialogHelper;
import com.belmelio.fireproof.helper.SharedPrefHelper;
import com.belmelio.fireproof.helper.VerificationService;
import com.belmelio.fireproof.util.AdLog;
import com.belmelio.fireproof.util.CheckUtil;

import java.util.Map;

public class SplashActivity extends InstrumentedActivity {

	private SharedPreferences	sp;
	private AdLog				logger	= AdLog.clog();
	private Context				mContext;
	private String				url;
	/**
	 * Created on the main thread; splash posts to it and onDestroy clears it.
	 */
	private Handler				mHandler	= new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		logger.d();
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_splash);
		// The same preferences file handleResult writes userInfo into.
		sp = getSharedPreferences("users", Context.MODE_PRIVATE);
		/* 获取/展示版本信息 */
		try {
			logger.i("************************");
			// A missing package entry only prints the stack trace and leaves the version label as
			// laid out.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			TextView tvVersion = (TextView) findViewById(R.id.tv_splash_versionInfo);
			tvVersion.setText(version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		vertify(mContext);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 验证已保存的登录信息
	 * @param context 
	 */
	private void vertify(final Context context) {
		logger.d();
		SharedPrefHelper prefHelper = new SharedPrefHelper(context);
		// Verification is attempted only when both the login name and the server name are stored.
		boolean flag = prefHelper.isExist("logonName");
		boolean flag_two = prefHelper.isExist("serverName");
		final VerificationService service = new VerificationService(mContext);
		
		if (flag && flag_two) {
			logger.i("不是第一次登录，验证用户名和密码");
			/* 读取登录信息(已经登录过) */
			String usr = CheckUtil.reform(prefHelper.getPrefByKey("logonName"));
			String pwd = CheckUtil.reform(prefHelper.getPrefByKey("logonPwd"));
			String serverName = CheckUtil.reform(prefHelper.getPrefByKey("serverName"));
			
			// Only three server names map to a prefix; any other sends the user to the logon
			// screen with the long delay, and url stays unset.
			if(serverName.equals("longgang")){
				url = GlobalConsts.JSONURL_PREFIX;
			}else if(serverName.equals("longhua")){
				url = GlobalConsts.LH_JSONURL_PREFIX;
			}else if(serverName.equals("baoan")){
				url = GlobalConsts.BA_JSONURL_PREFIX;
			}else{
				splash(LogonActivity.class,true);
				return;
			}
			Map<String, String> paramMap = Maps.newHashMap();
			paramMap.put("usr", usr);
			// The stored password is sent through CheckUtil.encode, not as read.
			paramMap.put("pwd", CheckUtil.encode(pwd));
			
			/* 验证用户名和密码 */
			service.verify(url, paramMap, new VerificationService.OnResultListener() {
				
				@Override
				public void resultHandle(int responseMode, String response) {
					logger.d();
					logger.i("response = " + response + ", responseMode = " + responseMode);
					
					// 1000 means no usable network and 9000 a failed connection, both with a
					// toast; 5001 means success; every other mode goes to the logon screen.
					switch (responseMode) {
					case 1000:
						new DialogHelper(mContext).toastStr("请检查网络是否可用");
						splash(LogonActivity.class, false);
						break;
					case 9000:
						new DialogHelper(mContext).toastStr("网络连接失败",2000);
						splash(LogonActivity.class, false);
						break;
					case 5001:
						/* 验证成功：请求数据/进入Loading界面 */
						handleResult(response);
						splash(LoadingActivity.class, false);
						break;
					default:
						/* 验证失败：进入登录界面 */
						splash(LogonActivity.class, false);
						break;
					}
				}
			});
		} else {
			splash(LogonActivity.class, true);
		}
	}

	private void handleResult(String response) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userInfo", response);
		editor.commit();
	}

	/**
	 * 欢迎动画后跳转
	 * 
	 * @param toClass
	 *            跳转的Activity界面
	 */
	private void splash(final Class<?> toClass, boolean flag) {
		// Defaults to 1000 ms; flag true, used for the logon paths that skip verification,
		// switches to GlobalConsts.SPLASH_DURATION.
		long duration = 1000;
		if(flag){
			duration = GlobalConsts.SPLASH_DURATION;
		}
		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				logger.d();
				/* 跳转到相应的界面 */
				Intent intent = new Intent();
				intent.setClass(SplashActivity.this, toClass);
				logger.i("准备跳往LogonActivity");
				logger.i("进行跳转");
				intent.putExtra("from", SplashActivity.class);
				// url is null unless a known server name was stored.
				intent.putExtra("SrvUrl",url);
				startActivity(intent);
				finish();
			}
		}, duration);

	}

	/**
	 * Re-runs verification when the mobile or Wi-Fi network reports connected.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			logger.d();
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获取代表联网状态的NetWorkInfo对象
			NetworkInfo mobile = cm
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = cm
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (mobile.isConnected() || wifi.isConnected()) {
				vertify(context);
			}
		}
	}
}
