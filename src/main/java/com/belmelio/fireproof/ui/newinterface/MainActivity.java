/*
 * Main screen shown after login: it sets the action-bar title from the configured server name,
 * measures the screen, and shows a three-tab pager whose tab order depends on the user's role
 * level. It also serves an options menu for changing the password, personal info, an update check,
 * about and logout, and sends a logout request when the activity is finishing. roleId and usr are
 * read from preferences in initData and later used by the pager adapter and by logOut. Each server
 * request is a JSON object with a Header (cmd, time, token, sno) and a Body, sent through
 * mRequestResponse.verify; a callback then switches on the returned response mode.
 */
package com.belmelio.fireproof.ui.newinterface;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.viewpagerindicator.TabPageIndicator;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.Update_two;
import com.belmelio.fireproof.ui.menu.InformationActivity;
import com.belmelio.fireproof.ui.start.LogonActivity;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录后主界面
 */
public class MainActivity extends RootActivity {

	protected boolean isClicked = false;
	/**
	 * Chooses the highlighted or plain icon set in onCreateOptionsMenu; this class only reads it.
	 */
	protected boolean doRemind = false;// 判断有没有消息提醒
	/**
	 * Makes initData run the update check only on its first call for this activity instance.
	 */
	private boolean isFirstIn = true;// 第一次进入，检查新版本
	private String usr = "";

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	/**
	 * Tab fragments that getItem adds and then indexes by position.
	 */
	List<Fragment> pagers;// fragement界面集合
	private int roleId;
	private MenuItem menuItemUpdate;
	/**
	 * Public static, so these screen values are shared by every instance and written by whichever
	 * instance last ran initData.
	 */
	public static int screenWidth;// 屏幕宽度（像素）
	public static double screenInches;// 屏幕尺寸（英寸）
	public static double inches;// 判断屏幕尺寸大小
	private String[] MainTitle = { "首页", "统计预览", "待办事项" };
	/**
	 * MainTitle is used for role levels up to 3 and MainTitle2 for level 4 and above, matching the
	 * fragment orders built in getItem.
	 */
	private String[] MainTitle2 = { "首页", "网格化", "统计预览" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.main1);
		logger.d();
		String nowserver = mPrefHelper.getServerName();
		// Titles are set only for the two known server names; for any other name the action bar
		// keeps its existing title.
		if (nowserver.equals("longgang")) {
			mActionBar.setTitle("消防管理信息系统");
		} else if (nowserver.equals("longhua")) {
			mActionBar.setTitle("龙华消防信息管理");
		}
		pagers = new ArrayList<Fragment>();
		preferences = getSharedPreferences("firststart", Context.MODE_PRIVATE);
		logger.i("preferences = " + preferences);
		// The flag defaults to true, so only an install without the stored key enters here; it is
		// written false with a synchronous commit before doFirstStart runs.
		if (preferences.getBoolean("firststart", true)) {
			editor = preferences.edit();
			editor.putBoolean("firststart", false);
			editor.commit();
			doFirstStart();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void initData() {
		// 获取屏幕英寸
		Point mPoint = new Point();
		// getRealSize gives the full display size in pixels, and dividing by dpi turns it into
		// inches. For example, 1080x1920 at 480 dpi gives 2.25 and 4.0, and sqrt(5.0625 + 16) ≈
		// 4.59 inches.
		getWindowManager().getDefaultDisplay().getRealSize(mPoint);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// 屏幕宽度（英寸）的平方
		double x = Math.pow(mPoint.x / dm.xdpi, 2);
		// 屏幕高度（英寸）的平方
		double y = Math.pow(mPoint.y / dm.ydpi, 2);
		screenInches = Math.sqrt(x + y);// 屏幕尺寸
		logger.d("英寸：" + screenInches);
		// Unlike screenInches, the width comes from the resource display metrics, not from the
		// real display size.
		screenWidth = dm.widthPixels; // 屏幕宽度（像素）
		logger.d("宽度(像素)：" + screenWidth);
		roleId = mPrefHelper.getAuditLevelID();
		usr = mPrefHelper.getUserIDStr();
		logger.i(roleId);
		// 获取启动时屏幕尺寸
		String in = getIntent().getStringExtra("Inches");
		// Defaults to 5.0 when the "Inches" extra is missing or not a number; a null extra makes
		// parseDouble throw, and that is caught too.
		inches = 5.0;
		try {
			inches = Double.parseDouble(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isFirstIn) {
			isFirstIn = false;
			doUpdate_two();
		}
	}
	

	// 接收数据
	@Override
	protected boolean receiveData() {

		return true;
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void addListener() {

	}

	@Override
	protected void initView() {
		TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(
				getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	};

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment_gridding = new GriddingFragmentActivity();// 网格化
			Fragment fragment1 = new OneFragmentActivity();// 统计预览
			Fragment fragment2 = new YuJingFragmentActivity();// 首页
			Fragment fragment3 = new ThreeFragmentActivity();// 待办事项

			// Levels up to 3 get home, statistics and to-do; levels 4 and above get home, gridding
			// and statistics. The two upper ranges build the same order.
			if (roleId <= 3) {
				pagers.add(fragment2);
				pagers.add(fragment1);
				pagers.add(fragment3);
			}
			if (roleId >= 4 && roleId < 6) {
				pagers.add(fragment2);
				pagers.add(fragment_gridding);
				pagers.add(fragment1);
			}
			if (roleId >= 6) {
				pagers.add(fragment2);
				pagers.add(fragment_gridding);
				pagers.add(fragment1);
			}
			return pagers.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the three-element title arrays.
			return roleId <= 3 ? MainTitle[position % MainTitle.length]
					: (roleId >= 4 && roleId < 6) ? MainTitle2[position
							% MainTitle2.length]
							: roleId >= 6 ? MainTitle2[position
									% MainTitle2.length] : null;
		}

		@Override
		public int getCount() {
			// Every role level gets three tabs.
			int i = 3;
			if (roleId >= 4 && roleId < 6) {
				i = 3;
			}
			if (roleId >= 6) {
				i = 3;
			}
			return i;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		logger.d();
		getMenuInflater().inflate(R.menu.caidan_two, menu);
		menuItemUpdate = menu.findItem(R.id.menu_update);
		// Item 0 of the inflated menu and the update item switch together between the reminder and
		// normal icons.
		if (doRemind) {
			menu.getItem(0).setIcon(R.drawable.menu_more1);
			menuItemUpdate.setIcon(R.drawable.ic_menu_update2);
		} else {
			menu.getItem(0).setIcon(R.drawable.menu_more);
			menuItemUpdate.setIcon(R.drawable.ic_menu_update1);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			// Returns false without calling super, unlike the other items, which fall through to
			// super after their action.
			doubleClickToQuit();
			return false;
		case R.id.menu_pwd:
			doPwd();
			break;
		case R.id.menu_personInfo:
			doPersonInfo();
			break;
		case R.id.menu_update:
			doUpdate_two();
			break;
		case R.id.menu_about:
			doAbout();
			break;
		case R.id.menu_quit:
			doLogoff();
			break;
		default:
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 第一次启动处理
	 */
	private void doFirstStart() {
		logger.d();

	}

	/**
	 * 转到个人信息
	 */
	private void doPersonInfo() {
		logger.d();
		startActivity(InformationActivity.class);
	}

	/**
	 * 修改密码
	 */
	@SuppressLint("InflateParams")
	private void doPwd() {
		logger.d();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("修改密码");

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_modify_pwd, null);// 填充视图
		builder.setView(view);
		final AlertDialog dialog = builder.create();// 新建对话框
		dialog.show();
		// 获取各控件
		final EditText etOldPwd = (EditText) view
				.findViewById(R.id.et_dialog_oldPwd);// 旧密码
		final EditText etNewPwd = (EditText) view
				.findViewById(R.id.et_dialog_newPwd);// 新密码
		final EditText etNewCPwd = (EditText) view
				.findViewById(R.id.et_dialog_newPwdComfirm);// 确认新密码
		Button btnDismiss = (Button) view.findViewById(R.id.btn_dialog_dismiss);// 取消
		Button btnCommit = (Button) view.findViewById(R.id.btn_dialog_commit);// 确定
		btnDismiss.setBackgroundResource(R.color.main_title);
		btnCommit.setBackgroundResource(R.color.main_title);
		btnDismiss
				.setTextColor(mContext.getResources().getColor(R.color.white));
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
				String oldPwd = etOldPwd.getText().toString();
				String newPwd = etNewPwd.getText().toString();
				String newPwdComfirm = etNewCPwd.getText().toString();
				// Checks run in order and only the first failure is reported. Both passwords must
				// be 6-20 characters long, the new one must differ from the old one, and the
				// confirmation must match. The mismatch error is shown on the new-password field,
				// not on the confirmation field.
				if (CheckUtil.isBlank(oldPwd)) {
					etOldPwd.requestFocus();// 获得焦点
					etOldPwd.setError("旧密码不能为空");
				} else if (oldPwd.length() < 6 || oldPwd.length() > 20) {
					etOldPwd.requestFocus();
					etOldPwd.setError("旧密码长度不正确，长度应为6-20");
				} else if (CheckUtil.isBlank(newPwd)) {
					etNewPwd.requestFocus();
					etNewPwd.setError("新密码不能为空");
				} else if (newPwd.length() < 6 || newPwd.length() > 20) {
					etNewPwd.requestFocus();
					etNewPwd.setError("新密码长度不正确，长度应为6-20");
				} else if (CheckUtil.equal(oldPwd, newPwd)) {
					etNewPwd.requestFocus();
					etNewPwd.setError("新旧密码不能相同");
				} else if (!(CheckUtil.equal(newPwd, newPwdComfirm))) {
					etNewPwd.requestFocus();
					etNewPwd.setError("两次新密码不一致");
				} else {
					// Both passwords are passed through CheckUtil.encode before sending. The
					// dialog is dismissed right away, so the result arrives only as a toast.
					oldPwd = CheckUtil.encode(oldPwd);
					newPwd = CheckUtil.encode(newPwd);
					// 修改密码
					modificationPwd(oldPwd, newPwd);
					dialog.dismiss();
				}
			}

			private void modificationPwd(String oldPwd, String newPwd) {
				// Paired with dismissProgressDialog at the start of the response callback, so
				// every response mode clears the loading indicator.
				showLoading();
				JSONObject obj = new JSONObject(); // 根对象
				JSONObject obj_header = new JSONObject(); // Header 分支对象
				JSONObject obj_body = new JSONObject(); // Body 分支对象
				try {
					obj_header.put("cmd", 7); // 键对值
					obj_header
							.put("time", DateUtil.formatDateTime(new Date()));
					obj_header.put("token", mPrefHelper.getTokenStr());
					obj_header.put("sno", "12345");
					obj_body.put("Usr", mPrefHelper.getUsr());
					obj_body.put("OldPwd", oldPwd);
					obj_body.put("NewPwd", newPwd);

					obj.put("Header", obj_header); // 将分支对象添加到根对象上
					obj.put("Body", obj_body); // 将分支对象添加到根对象上

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 发送修改密码请求
				mRequestResponse.verify(3, obj, 7,
						new RequestResponse.OnResultListener_two() {

							@Override
							public void resultHandle(int responseMode,
									Map<String, Object> mBody,
									Map<String, Object> mHeader) {
								dismissProgressDialog();
								switch (responseMode) {
								case 1000:
									mDialogHelper.toastStr("网络连接失败");
									break;
								case 5000:
									mDialogHelper.toastStr("暂无数据");

									break;
								case 5001:
									if (mBody.get("error_no").equals("0")) {
										// On success, the text in the new-password field, read
										// when the response arrives, is stored under "logonPwd".
										// Failure and other modes only show a toast.
										mPrefHelper.write("logonPwd", etNewPwd.getText().toString());
										mDialogHelper.toastStr("修改密码成功");

									} else {
										mDialogHelper.toastStr("修改密码失败");

									}
									break;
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
		});
	}

	/**
	 * 获取更新
	 */
	private void doUpdate_two() {
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			obj_header.put("cmd", 2);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			obj_body.put("AppId", "a001");
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Every response mode except 5001 shows the same failure toast.
		mRequestResponse.verify(3, obj, 2, new RequestResponse.OnResultListener_two() {

			@Override
			public void resultHandle(int responseMode,
					Map<String, Object> mBody, Map<String, Object> mHeader) {

				switch (responseMode) {
				case 1000:
					mDialogHelper.toastStr("获取版本信息失败");
					break;
				case 5000:
					mDialogHelper.toastStr("获取版本信息失败");
					break;
				case 5001:
					String versionName = getAppVersions().trim();
					String latestVersionName = CheckUtil.reform(mBody.get("Version"))
							.trim();
					// Any difference between the trimmed strings offers a download, not only a
					// newer server version. If getAppVersions returned "" after a lookup failure,
					// a non-empty server version also counts as different.
					if (!latestVersionName.equals(versionName)) {
						String url = "";
						if (mBody.get("Url") == null) {
							url = "https://www.apps.example/apkversion/alast.apk";
						} else {
							url = "http://" + mPrefHelper.getSrvIPStr()
									+ ":9095" + CheckUtil.reform(mBody.get("Url"));
						}
						// 更新
						showDownloadAppDialog(url);
					} else {// 已是最新版本
						Toast.makeText(getApplication(), "已是最新版本！",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 5002:
					mDialogHelper.toastStr("获取版本信息失败");
					break;
				case 9000:
					mDialogHelper.toastStr("获取版本信息失败");
					break;
				}
			}
		});
	}

	/**
	 * 下载apk
	 * 
	 * @param url
	 */
	private void showDownloadAppDialog(final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.check_update);
		builder.setMessage("版本更新");
		builder.setNegativeButton(R.string.cancel, null);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						// The captured url is passed as the only argument to Update_two, which
						// runs only after the user confirms; cancel does nothing.
						new Update_two(getApplicationContext(),
								getApplicationContext().getString(
										R.string.app_name))
								.execute(new String[] { url });
					}
				});

		builder.show();
	}

	/**
	 * 获取自身当前版本号
	 * 
	 * @return
	 */
	public String getAppVersions() {
		String pName = getPackageName();
		String versionName = "";
		try {
			// Returns an empty string if the package lookup throws.
			versionName = getPackageManager().getPackageInfo(pName, 0).versionName;
			logger.i("自身版本号：" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 关于
	 */
	private void doAbout() {
		startActivity(AboutUsActivity.class);
	}

	/**
	 * 退出
	 */
	private void doLogoff() {
		logger.d();

		mDialogHelper.showDialog("退出登录", "", "确定", "取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button acts; it opens the login screen and calls
						// finishActivity. If that finishes this activity, onDestroy sends the
						// logout request.
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							startActivity(LogonActivity.class);
							finishActivity();
							break;
						}
					}
				});
	}

	/**
	 * 重写后退事件
	 */
	@Override
	public void onBackPressed() {
		doubleClickToQuit();
	}

	private boolean isExit = false;

	/**
	 * 双击退出
	 */
	private void doubleClickToQuit() {

		// The first press arms isExit and shows a hint. A Timer clears it after 1500 ms and then
		// cancels itself, so only a second press within that window calls finish.
		if (!isExit) {
			isExit = true;
			mDialogHelper.toastStr("再按一次退出程序");
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {

				@Override
				public void run() {
					isExit = false;
					tExit.cancel();
				}
			}, 1500);

		} else {
			logger.i("结束MainActivity");

			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The logout request is sent only when a "SrvIPUrl" preference exists.
		boolean flag = mPrefHelper.isExist("SrvIPUrl");
		// A destroy that only recreates the screen (rotation, other configuration changes) keeps
		// the session.
		if (flag && isFinishing()) {
			logOut();
		}
	}

	/**
	 * 登出
	 */
	private void logOut() {
		// 组成数据
		JSONObject obj = new JSONObject(); // 根对象
		JSONObject obj_header = new JSONObject(); // Header 分支对象
		JSONObject obj_body = new JSONObject(); // Body 分支对象
		try {
			obj_header.put("cmd", 6); // 键对值
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			// Uses the user ID captured in initData, not a fresh preference read.
			obj_body.put("Usr", usr);
			obj.put("Header", obj_header); // 将分支对象添加到根对象上
			obj.put("Body", obj_body); // 将分支对象添加到根对象上

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 发送数据
		mRequestResponse.verify(3, obj, 6, new RequestResponse.OnResultListener_two() {

			@Override
			public void resultHandle(int responseMode,
					Map<String, Object> mBody, Map<String, Object> mHeader) {

				// The result is only shown or logged; nothing waits for this request, since it
				// starts while the activity is being destroyed.
				switch (responseMode) {
				case 1000:
					mDialogHelper.toastStr("网络连接失败");
					break;
				case 5000:
					mDialogHelper.toastStr("暂无数据");

					break;
				case 5001:
					if (mBody.get("error_no").equals("0")) {
						logger.i("录出成功");
					} else {
						logger.i("录出失败");
					}
					break;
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
}
