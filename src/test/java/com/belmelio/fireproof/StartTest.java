/*
 * Drives the app through Robolectric from its launcher: the splash screen is launched, idled past
 * its display time and followed to the logon form, whose fields are checked. A second test logs on
 * as two accounts and compares the tab titles of the main screen's pager.
 */
package com.belmelio.fireproof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.belmelio.fireproof.consts.GlobalConsts;
import com.belmelio.fireproof.ui.newinterface.MainActivity;
import com.belmelio.fireproof.ui.start.LogonActivity;
import com.belmelio.fireproof.ui.start.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherReachesLogonScreen() {
		SplashActivity splash = AppDriver.launch(SplashActivity.class, new Intent());
		// Idling 100 ms beyond the splash duration lets whatever the splash schedules for its end
		// run before follow looks for the next screen.
		AppDriver.idleFor(GlobalConsts.SPLASH_DURATION + 100);
		LogonActivity logon = AppDriver.follow(splash, LogonActivity.class);
		assertTrue(logon.findViewById(R.id.et_logon_usr) instanceof EditText);
		assertTrue(logon.findViewById(R.id.et_logon_pwd) instanceof EditText);
		assertEquals("选择服务器", ((TextView) logon.findViewById(R.id.tv_logon_server)).getText().toString());
		assertTrue(logon.findViewById(R.id.btn_logon_logon).isShown());
	}

	@Test
	public void mainScreenHasTheTabsOfTheRole() {
		assertEquals("首页 统计预览 待办事项", titles(AppDriver.logOn("admin3", "123456")));
		assertEquals("首页 网格化 统计预览", titles(AppDriver.logOn("admin4", "123456")));
	}

	/**
	 * Joins the pager's page titles in page order with single spaces, so a missing, extra or
	 * reordered tab changes the string; a pager with no pages gives an empty string.
	 */
	private static String titles(MainActivity main) {
		PagerAdapter adapter = ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			sb.append(i > 0 ? " " : "").append(adapter.getPageTitle(i));
		}
		return sb.toString();
	}
}
