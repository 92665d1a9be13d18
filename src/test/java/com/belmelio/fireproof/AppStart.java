/*
 * Runs the app once from its splash screen against the StubServer, as a user would. It waits out
 * the splash delay, follows to logon, picks the first server in the server dialog and logs on as
 * admin1, then follows loading to the main screen. Native graphics mode lets AppDriver.screenshot
 * draw each window, and the saved PNG paths for the logon and main screens are printed to standard
 * output. Apart from the class check on the loading intent, failures show up through AppDriver's
 * AssertionErrors from follow or from a waitForStart timeout.
 */
package com.belmelio.fireproof;

import static com.belmelio.fireproof.AppDriver.follow;
import static com.belmelio.fireproof.AppDriver.screenshot;
import static com.belmelio.fireproof.AppDriver.waitForStart;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.belmelio.fireproof.consts.GlobalConsts;
import com.belmelio.fireproof.ui.newinterface.MainActivity;
import com.belmelio.fireproof.ui.start.LoadingActivity;
import com.belmelio.fireproof.ui.start.LogonActivity;
import com.belmelio.fireproof.ui.start.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start command: the app from its launcher against stubs/server, as a user runs it.
 * It logs on with a seeded account and saves a PNG of each screen reached in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppDriver.server();
		SplashActivity splash = AppDriver.launch(SplashActivity.class, new Intent());
		AppDriver.idleFor(GlobalConsts.SPLASH_DURATION + 100);
		LogonActivity logon = follow(splash, LogonActivity.class);
		System.out.println("screen: " + screenshot(logon, "1-logon"));

		logon.findViewById(R.id.tv_logon_server).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((RadioButton) dialog.findViewById(R.id.radio_setSrever_one)).setChecked(true);
		dialog.findViewById(R.id.btn_dialog_commit).performClick();
		((EditText) logon.findViewById(R.id.et_logon_usr)).setText("admin1");
		((EditText) logon.findViewById(R.id.et_logon_pwd)).setText("123456");
		logon.findViewById(R.id.btn_logon_logon).performClick();

		Intent loading = waitForStart(logon);
		assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
		LoadingActivity loadingActivity = AppDriver.launch(LoadingActivity.class, loading);
		Intent main = waitForStart(loadingActivity);
		MainActivity mainActivity = AppDriver.launch(MainActivity.class, main);
		// One second of looper time lets the main screen's delayed work run before it is drawn.
		AppDriver.idleFor(1000);
		System.out.println("screen: " + screenshot(mainActivity, "2-main"));
	}
}
