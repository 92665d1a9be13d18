/*
 * Activity base that drives a fixed setup order from the layout-taking onCreate overloads. Each
 * sets the layout, styles the action bar (unless the three-argument form passes false), creates
 * the helpers, and calls prepare and initData. It then asks receiveData whether the intent carried
 * what the screen needs: on false it shows a network-failure toast and finishes, and on true it
 * runs findView, addListener, initView and end. It also keeps a static context pointing at the
 * active screen, listens for the token broadcast while in the foreground, and adds slide
 * transitions to screen changes.
 */
package com.belmelio.fireproof.base;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.google.common.base.Function;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.helper.DialogHelper;
import com.belmelio.fireproof.helper.ProgressDialogHelper;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SharedPrefHelper;
import com.belmelio.fireproof.receiver.ToKenReceiver;
import com.belmelio.fireproof.util.AdLog;

public abstract class RootActivity extends FragmentActivity{
	
	
	// context
	public static Context mContext;
	protected Class<?> fromClass;
	// dialog & progress
	protected DialogHelper mDialogHelper;
	protected ProgressDialogHelper mProgressDialogHelper;
	
	protected LayoutInflater mInflater;
	protected FragmentManager mFragmentManager;
	protected RequestQueue mRequestQueue;
	protected SharedPrefHelper mPrefHelper;
	protected RequestResponse mRequestResponse;
	protected ActionBar mActionBar;
	protected View tvNotice;  // "无通知"提示栏
	
	public AdLog logger = AdLog.clog();
	// 令牌失效时弹出重新连接对话框
	private final ToKenReceiver tokenReceiver = new ToKenReceiver();

	protected static final long INTERVAL_OF_CLICK = 800; // 以ms为单位
	protected static final String TAG_SWITCH = "tagSwitch";
	protected static final String TAG_FILTER = "tagFilter";
	protected static final String TAG_ITEM = "tagOnItemClick";
	protected static final String TAG_EXTRA = "tagExtra";
	protected static final String REQUEST_ONSTART = "onStart";
	
	protected static final int INTENT_REQUEST_CODE = 1001;
	protected static final int RESULT_LOG_OFF = 1004; // 登出，回到登录界面
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.d();
	}
	
	protected void onCreate(Bundle savedInstanceState, int layoutResID) {
		onCreate(savedInstanceState, layoutResID, true);
	}

	protected void onCreate(Bundle savedInstanceState, int layoutResID, boolean hasActionBar) {
		logger.d();
		super.onCreate(savedInstanceState);

		setContentView(layoutResID); // 置于init()的前面执行

		if (hasActionBar) {
			rebuildActionBar();
		}

		// init runs before initData and receiveData, so subclasses can already use mContext, the
		// helpers and the request queue inside them.
		init();
		prepare();
		initData();
		if (!receiveData()) { // intent里面没有数据
			Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			findView();
			addListener();
			initView();
			end();
		}
	}

	protected void onCreate(Bundle savedInstanceState, int[] layoutResIDs, Function<Context, Integer> functionBeforeSetView) {
		super.onCreate(savedInstanceState);

		// 由functionBeforeSetView决定使用哪个布局
		int index = functionBeforeSetView.apply(this);
		// The function's result must be a valid index into layoutResIDs; this path always styles
		// the action bar.
		setContentView(layoutResIDs[index]);

		rebuildActionBar();
		init();
		prepare();
		initData();
		if (!receiveData()) { // intent里面没有数据
			Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			findView();
			addListener();
			initView();
			end();
		}
	}
	// 重建actionBar
	private void rebuildActionBar() {

		// getActionBar is used without a check, so screens that ask for the action bar need a
		// theme that provides a framework action bar.
		mActionBar = getActionBar();
		mActionBar.setBackgroundDrawable(getResources().getDrawable(R.color.main_title));
		mActionBar.setDisplayHomeAsUpEnabled(true);
	}

	// actionbar的返回键响应
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled; only the home item finishes the screen.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
			default:
				break;
		}
		return true;
	}
		
	private void init() {
		mContext = this;
		mFragmentManager = getSupportFragmentManager();
		// The queue is created once inside MyApp and returned on later calls, so every screen
		// shares it.
		mRequestQueue = ((MyApp) getApplication()).getRequestQueue();
		mDialogHelper = new DialogHelper(mContext);
		mProgressDialogHelper = new ProgressDialogHelper(mContext);
		mPrefHelper = new SharedPrefHelper(mContext);
		mRequestResponse = new RequestResponse(mContext);
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// isExit starts as false for each new screen.
		isExit = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Set again on resume so the shared context points at the screen in front after returning
		// from another one.
		mContext = this;
		// Registered here and unregistered in onPause, so token broadcasts reach only the
		// foreground screen; the pair must stay balanced because unregistering a receiver that is
		// not registered throws.
		registerReceiver(tokenReceiver, new IntentFilter("tokenaction"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(tokenReceiver);
	}

	@Override
	protected void onDestroy() {
		if (mContext == this) {
			// Falls back to the application context so the shared field does not keep a destroyed
			// screen; a value set by another screen is left alone.
			mContext = getApplicationContext();
		}
		super.onDestroy();
	}

	/**
	 * Returning false makes the setup finish the screen before findView runs, so the view steps
	 * may assume the data is present.
	 */
	protected abstract boolean receiveData();

	protected abstract void findView();

	protected abstract void addListener();

	protected abstract void initData();

	protected abstract void initView();
	
	// 重新设置layoutView,如不是AppCompatActivity
	protected void prepare() {
	}
	
	protected void end() {
	}
	
	protected void startActivity(Class<?> toClass) {
		Intent intent = new Intent(mContext, toClass);
		intent.putExtra("from", getClass());
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);   // 注意动画转换时间
	}

	protected void startActivity(String strKey, String str, Class<?> toClass) {
		Intent intent = new Intent(mContext, toClass);
		intent.putExtra("from", getClass());
		intent.putExtra(strKey, str);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);   // 注意动画转换时间
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);   // 注意动画转换时间
	}

	/**
	 * Passing false calls the framework method directly and skips the slide transition added by
	 * the override above.
	 */
	public void startActivity(Intent intent, boolean hasAnim) {
		if (hasAnim) {
			startActivity(intent);
		} else {
			super.startActivity(intent);
		}
	}
	
	protected void finishActivity() {
		finish();
	}

	@Override
	public void onBackPressed() {

        // Closes a showing progress dialog before the default back handling, then plays the
        // reverse slide.
        if (mProgressDialogHelper != null && mProgressDialogHelper.isShowing()) {
            mProgressDialogHelper.dismiss();
        }
		super.onBackPressed();

		overridePendingTransition(R.anim.in_from_right2, R.anim.out_to_left2);
	}

	protected void changeFragment(int containerId, Fragment fragment, String fragmentTag) {
		// This commit is allowed after state has been saved, but the replacement may be lost on
		// restore. removeFragment uses commit, which throws in that state. An answer that arrives
		// after the screen was left or recreated has no screen to show in.
		if (isDestroyed()) return;
		mFragmentManager.beginTransaction().replace(containerId, fragment, fragmentTag).commitAllowingStateLoss();
	}

	protected void removeFragment(Fragment fragment) {
		mFragmentManager.beginTransaction().remove(fragment).commit();
	}
	
	protected boolean isExit; // 是否准备退出软件
	
	/**
	 * 显示圈圈
	 */
	protected void showLoading() {
		// Needs init to have run, since the helper is only assigned there.
		mProgressDialogHelper.loading();
	}
	/**
	 * 显示圈圈
	 */
	protected void showLogging() {
		mProgressDialogHelper.logging();
	}
	/**
	 * 取消圈圈
	 */
	protected void dismissProgressDialog() {
		mProgressDialogHelper.dismiss();
	}
	
}
