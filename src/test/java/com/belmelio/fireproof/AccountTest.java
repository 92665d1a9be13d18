/*
 * Robolectric tests of the account flows, run against the StubServer that AppDriver starts on port
 * 9095. The flows are splash auto-logon, the logon screen, loading, password change, personal
 * info, update check, about, log off, back-to-exit and token expiry. Each test first resets the
 * server's store. It then drives real activities through AppDriver: launching them, following the
 * intents they start, clicking views and menu items, and idling the main looper with waitUntil. It
 * waits until an answer appears as a toast, a dialog or a saved preference. Logon state lives in
 * the "users" shared preferences, which the helpers read and seed directly.
 */
package com.belmelio.fireproof;

import static com.belmelio.fireproof.AppDriver.follow;
import static com.belmelio.fireproof.AppDriver.waitToast;
import static com.belmelio.fireproof.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belmelio.fireproof.consts.GlobalConsts;
import com.belmelio.fireproof.helper.SharedPrefHelper;
import com.belmelio.fireproof.ui.menu.InformationActivity;
import com.belmelio.fireproof.ui.newinterface.AboutUsActivity;
import com.belmelio.fireproof.ui.newinterface.MainActivity;
import com.belmelio.fireproof.ui.start.LoadingActivity;
import com.belmelio.fireproof.ui.start.LogonActivity;
import com.belmelio.fireproof.ui.start.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Resets the shared store before every test, so changes such as a new password or a raised
	 * version don't carry into later tests. The server itself is started once and reused, because
	 * AppDriver.server keeps it in a static field.
	 */
	@Before
	public void cleanStore() {
		AppDriver.server().store().reset();
	}

	/**
	 * The "users" preferences file in private mode 0, which holds the saved logon name and
	 * password, the server choice, the chosen server's URL and name, and userInfo.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("users", 0);
	}

	/**
	 * Seeds a saved admin2 logon with the given password, starts the splash screen and waits in
	 * 100 ms looper steps until splash starts another screen. LoadingActivity is reported only
	 * when it is the target; any other target is reported as LogonActivity.
	 */
	private static Class<?> splashTarget(String pwd) {
		prefs().edit().putString("logonName", "admin2").putString("logonPwd", pwd)
				.putString("serverName", "baoan").commit();
		SplashActivity splash = AppDriver.launch(SplashActivity.class, new Intent());
		// SPLASH_DURATION + 100 moves the looper clock just past the splash delay, so the delayed
		// post that decides the next screen runs.
		AppDriver.idleFor(GlobalConsts.SPLASH_DURATION + 100);
		final ShadowActivity shadow = shadowOf(splash);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AppDriver.idleFor(100);
				return shadow.peekNextStartedActivity() != null;
			}
		});
		// peekNextStartedActivity above leaves the intent in place, so it can still be taken here.
		Intent next = shadow.getNextStartedActivity();
		return next.getComponent().getClassName().equals(LoadingActivity.class.getName())
				? LoadingActivity.class : LogonActivity.class;
	}

	/**
	 * With the right saved password, splash goes to loading and stores a token longer than 8
	 * characters. With a wrong one it falls back to the logon screen. The second call reuses the
	 * same preferences and only changes the password.
	 */
	@Test
	public void splashLogsOnAgainWithTheSavedLogon() {
		assertEquals(LoadingActivity.class, splashTarget("123456"));
		assertTrue(new SharedPrefHelper(RuntimeEnvironment.getApplication()).getTokenStr().length() > 8);
		assertEquals(LogonActivity.class, splashTarget("wrong-pwd"));
	}

	/**
	 * Reads a toast shown with a custom view, for which getTextOfLatestToast gives null. The view
	 * is cast to TextView.
	 */
	private static String centeredToast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/**
	 * Fills in user and password and clears earlier toasts, so only this click's answer counts. It
	 * clicks logon, waits for any toast and returns its plain text, or the custom view's text when
	 * the toast has one.
	 */
	private static String logonWith(LogonActivity logon, String usr, String pwd) {
		((EditText) logon.findViewById(R.id.et_logon_usr)).setText(usr);
		((EditText) logon.findViewById(R.id.et_logon_pwd)).setText(pwd);
		ShadowToast.reset();
		logon.findViewById(R.id.btn_logon_logon).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast() : centeredToast();
	}

	@Test
	public void logonChecksItsFieldsAndTheServerAnswer() {
		// Only makes sure the server is running. Unlike logOn it seeds no serverName, so the first
		// click is refused for having no server chosen.
		AppDriver.server();
		LogonActivity logon = AppDriver.launch(LogonActivity.class, new Intent());
		assertEquals("请选择服务器！", logonWith(logon, "admin1", "123456"));

		// Picking the second radio button in the server dialog and committing shows 龙华服务器 and
		// stores "longhua" as serverName.
		logon.findViewById(R.id.tv_logon_server).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((RadioButton) dialog.findViewById(R.id.radio_setSrever_two)).setChecked(true);
		dialog.findViewById(R.id.btn_dialog_commit).performClick();
		assertEquals("龙华服务器", ((TextView) logon.findViewById(R.id.tv_logon_server)).getText().toString());
		assertEquals("longhua", prefs().getString("serverName", ""));

		// The checks come in order: empty user, empty password, then the answers for a wrong
		// password and for a disabled account. The final assert shows that none of these attempts
		// started another screen.
		assertEquals("用户名不能为空！", logonWith(logon, "", "123456"));
		assertEquals("密码不能为空！", logonWith(logon, "admin1", ""));
		assertEquals("账号或密码错误", logonWith(logon, "admin1", "654321"));
		assertEquals("此用户已失效", logonWith(logon, "disabled1", "123456"));
		assertEquals(null, shadowOf(logon).getNextStartedActivity());
	}

	/**
	 * After logOn with longgang chosen, loading saves the URL and name of the server it picked;
	 * the URL is the StubServer's address on port 9095.
	 */
	@Test
	public void loadingStoresTheServerOfTheList() {
		AppDriver.logOn("admin1", "123456");
		assertEquals("http://127.0.0.1:9095", prefs().getString("SrvIPUrl", ""));
		assertEquals("龙岗消防", prefs().getString("SrvName", ""));
	}

	/**
	 * Opens the change-password dialog from the options menu, fills in the old password, the new
	 * one and its repeat, then clicks commit. It returns the dialog so the caller can read the
	 * field errors.
	 */
	private static AlertDialog passwordDialog(MainActivity main, String oldPwd, String newPwd, String again) {
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_pwd));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_dialog_oldPwd)).setText(oldPwd);
		((EditText) dialog.findViewById(R.id.et_dialog_newPwd)).setText(newPwd);
		((EditText) dialog.findViewById(R.id.et_dialog_newPwdComfirm)).setText(again);
		dialog.findViewById(R.id.btn_dialog_commit).performClick();
		return dialog;
	}

	@Test
	public void changePasswordChecksTheDialogAndStoresTheNewOne() {
		final MainActivity main = AppDriver.logOn("admin5", "123456");
		// Each of these three attempts stops in the dialog with a field error: an old password of
		// 3 characters falls outside 6–20, a new password equal to the old one is refused, and a
		// repeat that differs is flagged on the new-password field.
		AlertDialog dialog = passwordDialog(main, "123", "abcdef", "abcdef");
		assertEquals("旧密码长度不正确，长度应为6-20", ((EditText) dialog.findViewById(R.id.et_dialog_oldPwd)).getError().toString());
		dialog = passwordDialog(main, "123456", "123456", "123456");
		assertEquals("新旧密码不能相同", ((EditText) dialog.findViewById(R.id.et_dialog_newPwd)).getError().toString());
		dialog = passwordDialog(main, "123456", "abcdef", "abcdeg");
		assertEquals("两次新密码不一致", ((EditText) dialog.findViewById(R.id.et_dialog_newPwd)).getError().toString());

		// A valid change reaches the server, and on success the app saves the new password under
		// logonPwd. A fresh logOn with it then proves the server took it.
		passwordDialog(main, "123456", "abcdef", "abcdef");
		waitToast("修改密码成功");
		assertEquals("abcdef", prefs().getString("logonPwd", ""));
		AppDriver.logOn("admin5", "abcdef");

		// A wrong old password of valid length passes the dialog's checks, so the failure toast
		// comes from the server's answer.
		passwordDialog(main, "wrong1", "abcdefg", "abcdefg");
		waitToast("修改密码失败");
	}

	@Test
	public void personInfoShowsTheUser() {
		MainActivity main = AppDriver.logOn("admin3", "123456");
		// The personal-info item starts InformationActivity, whose fields fill in only when the
		// server answers. That is why the test waits on the name before it checks the role.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_personInfo));
		final InformationActivity info = follow(main, InformationActivity.class);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "王三".equals(((TextView) info.findViewById(R.id.tv_information_managerName)).getText().toString());
			}
		});
		assertEquals("派出所民警", ((TextView) info.findViewById(R.id.tv_information_roleName)).getText().toString());
	}

	@Test
	public void checkForUpdateSaysUpToDateOrDownloadsTheNewVersion() {
		// The first check against the seeded version gives the up-to-date toast. Raising Version
		// for AppId a001 to 2.0 makes the next check show an update dialog.
		MainActivity main = AppDriver.logOn("admin1", "123456");
		ShadowToast.reset();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_update));
		waitToast("已是最新版本！");

		AppDriver.server().store().find("version", "AppId", "a001").put("Version", "2.0");
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_update));
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
		// The download lands in updatedemo/alast.apk under the external files dir. Deleting it
		// first means the final size check proves a fresh download, and external storage is
		// reported mounted before the positive button is clicked.
		final File apk = new File(main.getExternalFilesDir(null), "updatedemo/alast.apk");
		apk.delete();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The install step appears as an activity started on the application with the APK MIME
		// type.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return install != null && "application/vnd.android.package-archive".equals(install.getType());
			}
		});
		assertTrue(apk.isFile() && apk.length() > 0);
		apk.delete();
	}

	@Test
	public void eachAnswerReachesTheRequestThatAskedForIt() {
		MainActivity main = AppDriver.logOn("admin1", "123456");
		AppDriver.server().store().find("version", "AppId", "a001").put("Version", "2.0");
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_update));
		passwordDialog(main, "123456", "abcdef", "abcdef");
		waitToast("修改密码成功");
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
	}

	@Test
	public void recreatingTheMainScreenKeepsTheSession() throws Exception {
		MainActivity main = AppDriver.recreate(AppDriver.logOn("admin1", "123456"));
		Thread.sleep(500);
		AppDriver.idle();
		ShadowToast.reset();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_update));
		waitToast("已是最新版本！");
	}

	@Test
	public void aboutOffersTheSupportCall() {
		// Only digits and dots of the version text are compared, so any label around "1.0" is
		// ignored. Tapping the phone opens a chooser, and its first item leads to a dialog that
		// shows the support number.
		MainActivity main = AppDriver.logOn("admin1", "123456");
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_about));
		AboutUsActivity about = follow(main, AboutUsActivity.class);
		assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_about_us_versionsName)).getText().toString().replaceAll("[^0-9.]", ""));
		about.findViewById(R.id.tv_about_us_phone).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choose).clickOnItem(0);
		AppDriver.idle();
		assertEquals("13800000000", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_phone)).getText().toString());
	}

	@Test
	public void logOffAndBackTwiceLeaveTheMainScreen() {
		// Quit asks for confirmation first; the positive button finishes main and starts logon.
		MainActivity main = AppDriver.logOn("admin1", "123456");
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_quit));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		follow(main, LogonActivity.class);
		assertTrue(main.isFinishing());

		// The first back press only shows a toast and keeps the screen open, and the second one
		// finishes it.
		main = AppDriver.logOn("admin1", "123456");
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void expiredTokenAsksToLogOnAgainAndGoesOn() {
		// Expires every server token after admin4 logs on, so the next update check fails on its
		// token and shows a re-logon dialog prefilled with the saved user. Committing that dialog
		// must store a new token longer than 8 characters and refresh userInfo. A repeated update
		// check then has to succeed.
		MainActivity main = AppDriver.logOn("admin4", "123456");
		final String oldToken = new SharedPrefHelper(main).getTokenStr();
		AppDriver.server().expireTokens();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_update));
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_reconnection_Usr) != null;
			}
		});
		AlertDialog relogon = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("admin4", ((EditText) relogon.findViewById(R.id.et_dialog_reconnection_Usr)).getText().toString());
		relogon.findViewById(R.id.btn_dialog_reconnection_commit).performClick();
		final SharedPrefHelper prefs = new SharedPrefHelper(main);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return prefs.getTokenStr().length() > 8 && !prefs.getTokenStr().equals(oldToken);
			}
		});
		assertEquals("4", JSONObject.parseObject(prefs().getString("userInfo", "")).getString("AuditLevel"));
		ShadowToast.reset();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_update));
		waitToast("已是最新版本！");
	}
}
