/*
 * Robolectric tests that drive the app through AppDriver against a fake server store, logged on as
 * admin3. They cover the warning statistics screen, the warning lists for each level, the warning
 * detail, the list of companies that never submitted, and the camera and P2P tabs of the video
 * screen. Helpers build on each other: statistic() and video() log on and open a tile, press()
 * clicks and then follows the activity that was started, list(), rows() and row() unwrap the
 * pull-to-refresh list, and filter() plays the part of the filter screen. The store and the static
 * VideoTwoFragment.state outlive single tests, so setup resets the store and the video tests wait
 * for the connection to settle before they end.
 */
package com.belmelio.fireproof;

import static com.belmelio.fireproof.AppDriver.banner;
import static com.belmelio.fireproof.AppDriver.follow;
import static com.belmelio.fireproof.AppDriver.text;
import static com.belmelio.fireproof.AppDriver.tile;
import static com.belmelio.fireproof.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belmelio.fireproof.ui.company.FirmActivity;
import com.belmelio.fireproof.ui.newinterface.MainActivity;
import com.belmelio.fireproof.ui.newinterface.ScreenTwoActivity;
import com.belmelio.fireproof.ui.smartdevice.VideoActivity;
import com.belmelio.fireproof.ui.smartdevice.VideoTwoFragment;
import com.belmelio.fireproof.ui.warning.WarningDetailActivity;
import com.belmelio.fireproof.ui.warning.WarningImparityActivity;
import com.belmelio.fireproof.ui.warning.WarningListActivity;
import com.belmelio.fireproof.ui.warning.WarningStatisticActivity;
import com.boromax.hkwscontrol.MonitorActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jwkj.CallActivity;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WarningsVideoTest {

	@Before
	public void cleanStore() {
		// Tests change the store by removing a warncoms row, rewriting p2pusers UsrIds and saving
		// a device password, so it is reset before every test to keep the expected counts
		// independent of test order.
		AppDriver.server().store().reset();
		// A click animation left running by an earlier test would stall this test's animations.
		ValueAnimator.clearAllAnimations();
	}

	private static WarningStatisticActivity statistic() {
		final WarningStatisticActivity a = tile(AppDriver.logOn("admin3", "123456"), "预警统计", WarningStatisticActivity.class);
		// Waits until a chart view exists in the month container, which means the statistics have
		// loaded; the count and chart assertions read the screen only after this.
		waitUntil(() -> ((LinearLayout) a.findViewById(R.id.view_warnstatistic_month)).getChildCount() > 0);
		return a;
	}

	/** Clicks a button that runs its action after the click animation, and opens what it started. */
	private static <T extends Activity> T press(Activity a, int id, Class<T> cls) {
		a.findViewById(id).performClick();
		// Idling 500 ms lets the delayed action run, so follow() finds the activity it started.
		AppDriver.idleFor(500);
		return follow(a, cls);
	}

	private static ListView list(View root) {
		// PullToRefreshListView wraps a plain ListView, and item clicks and adapters are reached
		// through that inner view.
		return ((PullToRefreshListView) root.findViewById(R.id.lv_universal_list)).getRefreshableView();
	}

	private static ListAdapter rows(View root) {
		// The inner list's adapter is a HeaderViewListAdapter; the wrapped adapter holds only data
		// rows, so getCount() and getView() ignore header and footer views.
		return ((HeaderViewListAdapter) list(root).getAdapter()).getWrappedAdapter();
	}

	private static void waitRows(final View root, final int n) {
		waitUntil(() -> rows(root).getCount() == n);
	}

	private static View row(View root, int i) {
		// A null convertView makes the adapter inflate a fresh row for position i, so the row can
		// be read even when it is not on screen.
		return rows(root).getView(i, null, list(root));
	}

	private static WarningListActivity redList() {
		WarningListActivity l = press(statistic(), R.id.btn_warnstatistic_red, WarningListActivity.class);
		// The first page shows 20 of the 21 red warnings; warningListPagesAndFilters pulls up to
		// load the 21st.
		waitRows(l.getWindow().getDecorView(), 20);
		return l;
	}

	/** Answers the filter screen as ScreenTwoActivity does, with these entries. */
	private static void filter(Activity a, String... kv) {
		a.findViewById(R.id.btn_universal_filter).performClick();
		// The click starts the filter screen for a result, and the shadow hands back that pending
		// intent so the same intent can be answered below.
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ScreenTwoActivity.class.getName(), asked.getComponent().getClassName());
		HashMap<String, String> result = new HashMap<>();
		// Every answer carries OrgId O-300 and AuditLevel 3; the kv pairs are added after them, so
		// a repeated key overrides a default. For example, filter(l, "cname", "五金") sends {OrgId:
		// O-300, AuditLevel: 3, cname: 五金}.
		result.put("OrgId", "O-300");
		result.put("AuditLevel", "3");
		// kv is read in key/value pairs, so an odd count throws on kv[i + 1].
		for (int i = 0; i < kv.length; i += 2) result.put(kv[i], kv[i + 1]);
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("SearchResult", result));
	}

	@Test
	public void statisticShowsCountsAndTheMonthChart() throws Exception {
		WarningStatisticActivity a = statistic();
		assertEquals("企业总数：32", text(a.getWindow().getDecorView(), R.id.tv_warnstatistic_total));
		// Each level button shows its count, a line break, then the level name.
		assertEquals("21\n红色预警", ((Button) a.findViewById(R.id.btn_warnstatistic_red)).getText().toString());
		assertEquals("3\n橙色预警", ((Button) a.findViewById(R.id.btn_warnstatistic_orange)).getText().toString());
		assertEquals("4\n从未提交", ((Button) a.findViewById(R.id.btn_warnstatistic_grey)).getText().toString());
		LineChart chart = (LineChart) ((LinearLayout) a.findViewById(R.id.view_warnstatistic_month)).getChildAt(0);
		// The x values are the twelve months of 2024 in order, and the chart has two data sets.
		List<String> months = chart.getData().getXVals();
		assertEquals("2024-01", months.get(0));
		assertEquals("2024-12", months.get(11));
		assertEquals(2, chart.getData().getDataSets().size());
	}

	@Test
	public void warningListPagesAndFilters() {
		WarningListActivity l = redList();
		View root = l.getWindow().getDecorView();
		assertEquals("红色预警列表", l.getActionBar().getTitle());
		assertEquals("共21条数据", banner(l));
		assertEquals("龙城五金制品厂", text(row(root, 0), R.id.tv_warning_content));
		assertEquals("重点单位", text(row(root, 0), R.id.tv_warning_type));
		((PullToRefreshListView) l.findViewById(R.id.lv_universal_list)).demandPullUp();
		waitRows(root, 21);

		filter(l, "cname", "五金");
		waitRows(root, 2);
		assertEquals("共2条数据", banner(l));
		assertEquals("龙城五金制品厂", text(row(root, 1), R.id.tv_warning_content));
		// Each filter() call builds a new map, so this answer carries unitNature without the
		// earlier cname, and the list grows to 7 rows.
		filter(l, "unitNature", "1");
		waitRows(root, 7);
	}

	@Test
	public void overviewTilesOpenTheOtherLevels() {
		MainActivity main = AppDriver.logOn("admin3", "123456");
		// The green-level and camera tiles on the main screen are clicked directly; the orange
		// list is reached through the statistics screen.
		WarningListActivity green = press(main, R.id.rl_statistic_YjGreen, WarningListActivity.class);
		waitRows(green.getWindow().getDecorView(), 4);
		assertEquals("正常预警列表", green.getActionBar().getTitle());
		assertEquals("视频监控", press(main, R.id.rl_statistic_Jkzc, VideoActivity.class).getActionBar().getTitle());
		WarningListActivity orange = press(statistic(), R.id.btn_warnstatistic_orange, WarningListActivity.class);
		waitRows(orange.getWindow().getDecorView(), 3);
		assertEquals("橙色预警列表", orange.getActionBar().getTitle());
		// a key company's first review names its reviewer
		list(orange.getWindow().getDecorView()).performItemClick(null, 1, 0);
		// waitForStart waits for the intent the list started, and launch builds the detail
		// activity from it.
		WarningDetailActivity d = AppDriver.launch(WarningDetailActivity.class, AppDriver.waitForStart(orange));
		ListAdapter journal = ((ListView) d.findViewById(R.id.lv_warningDetail_journal)).getAdapter();
		assertEquals("2024-11-03\n由新源社区工作站对资料真实性复核确认", journal.getItem(1));
	}

	@Test
	public void warningDetailShowsJournalDialsAndOpensTheCompany() {
		WarningListActivity l = redList();
		list(l.getWindow().getDecorView()).performItemClick(null, 1, 0);
		WarningDetailActivity d = AppDriver.launch(WarningDetailActivity.class, AppDriver.waitForStart(l));
		View root = d.getWindow().getDecorView();
		assertEquals("红色预警", text(root, R.id.tv_warningDetail_level));
		assertEquals("龙城五金制品厂", text(root, R.id.tv_warningDetail_company));
		assertEquals("重点单位", text(root, R.id.tv_warningDetail_type));
		// The detail screen shows the inspection findings, the assessment score, the
		// self-assessment verdict and the device alarm counts as single strings.
		assertEquals("1、疏散通道   堵塞 2、灭火器   过期", text(root, R.id.fire_safety_inspection));
		assertEquals("评估得分:58", text(root, R.id.tv_warningDetail_score));
		assertEquals("不符合要求", text(root, R.id.tv_warningDetail_selfAssessContent));
		assertEquals("报警数量:2,故障数量:1,火警数量:0,误报数量:3", text(root, R.id.tv_warningDetail_terDev));
		ListAdapter journal = ((ListView) d.findViewById(R.id.lv_warningDetail_journal)).getAdapter();
		// The journal has five entries: a submission first, then reviews, where a rejection adds a
		// line with its reason, and a closing "current status" entry.
		assertEquals(5, journal.getCount());
		assertEquals("2024-01-01\n由龙城五金制品厂填表人张工1提交消防检查表", journal.getItem(0));
		assertEquals("2024-01-05\n由龙城派出所对资料真实性复核驳回\n驳回意见：资料不全", journal.getItem(1));
		assertEquals("当前状态：责令限期整改", journal.getItem(4));

		// The phone menu item opens a list dialog of contact numbers; entry 2 is the fire safety
		// director.
		shadowOf(d).clickMenuItem(R.id.action_phone);
		AlertDialog dial = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("消防安全主任电话(王主任13700000001)", shadowOf(dial).getItems()[2].toString());
		// Choosing entry 0 starts ACTION_DIAL with a tel: URI, which opens the dialer and does not
		// place a call.
		shadowOf(dial).clickOnItem(0);
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:0755-88000101", call.getData().toString());

		d.findViewById(R.id.tl_warningDetail_info).performClick();
		Intent firm = shadowOf(d).getNextStartedActivity();
		assertEquals(FirmActivity.class.getName(), firm.getComponent().getClassName());
		// the card of the company the warning names (cmd 26)
		assertEquals("C-001", firm.getStringExtra("ComID"));
		FirmActivity card = AppDriver.launch(FirmActivity.class, firm);
		// The company card loads asynchronously; the indicator becomes visible once it has loaded,
		// and only then is the name read.
		waitUntil(() -> card.findViewById(R.id.indicator).getVisibility() == View.VISIBLE);
		assertEquals("龙城五金制品厂", text(card.getWindow().getDecorView(), R.id.tv_company_OrgName));
	}

	@Test
	public void warningDetailOfAVanishedCompanySaysNoData() {
		WarningListActivity l = redList();
		// The row is removed after the list has loaded, so the list still shows the company but
		// opening its detail finds nothing: a "暂无数据" toast appears and no activity starts.
		AppDriver.server().store().table("warncoms").remove(0);
		list(l.getWindow().getDecorView()).performItemClick(null, 1, 0);
		waitUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(l).getNextStartedActivity());
	}

	@Test
	public void unsubmittedCompaniesDialTheirManager() {
		WarningImparityActivity a = press(statistic(), R.id.btn_warnstatistic_grey, WarningImparityActivity.class);
		View root = a.getWindow().getDecorView();
		waitRows(root, 4);
		assertEquals("未提交企业列表", a.getActionBar().getTitle());
		View first = row(root, 0);
		assertEquals("锦绣涂装有限公司", text(first, R.id.tv_warningImparity_cname));
		assertEquals("龙岗示范企业有限公司", text(first, R.id.tv_warningImparity_pf));
		// The first row's dial button opens a dialog holding that company's phone number.
		first.findViewById(R.id.btn_warningImparity_dial).performClick();
		AlertDialog dial = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("13900000031", ((TextView) dial.findViewById(R.id.tv_dialog_phone)).getText().toString());
		// The fourth row has no phone number, so its dial button only shows a toast.
		row(root, 3).findViewById(R.id.btn_warningImparity_dial).performClick();
		assertEquals("暂无电话", ShadowToast.getTextOfLatestToast());

		filter(a, "cname", "科技");
		waitRows(root, 1);
		assertEquals("龙城科技园", text(row(root, 0), R.id.tv_warningImparity_cname));
	}

	private static VideoActivity video() {
		return tile(AppDriver.logOn("admin3", "123456"), "视频监控", VideoActivity.class);
	}

	private static View page(FragmentActivity a, int i) {
		// Fragments added to the ViewPager by a FragmentPagerAdapter are tagged
		// "android:switcher:<pager id>:<position>"; page 0 holds the cameras and page 1 the P2P
		// devices.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
		return f.getView();
	}

	@Test
	public void camerasOpenTheMonitorAndFilter() {
		VideoActivity v = video();
		View cams = page(v, 0);
		waitRows(cams, 4);
		View first = row(cams, 0);
		assertEquals("cam1.example.com", text(first, R.id.tv_videotwo_DevNO));
		assertEquals("是", text(first, R.id.tv_videotwo_isTurn));
		first.findViewById(R.id.bt_videotwo_DevInfo).performClick();
		MonitorActivity m = follow(v, MonitorActivity.class);
		// The monitor screen shows its connection details as text in the first child of the
		// content view, including the camera's address and password.
		String shown = ((TextView) ((ViewGroup) m.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
		assertTrue(shown, shown.contains("ip: cam1.example.com") && shown.contains("passWord: cam1"));

		// Built inline rather than through filter(): the camera filter sends comName, not cname,
		// and no AuditLevel, and the target activity is not checked.
		cams.findViewById(R.id.btn_universal_filter).performClick();
		Intent asked = shadowOf(v).getNextStartedActivityForResult().intent;
		HashMap<String, String> result = new HashMap<>();
		result.put("OrgId", "O-300");
		result.put("comName", "五金");
		shadowOf(v).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("SearchResult", result));
		waitRows(cams, 2);
		assertEquals("二楼车间", text(row(cams, 1), R.id.tv_videotwo_location));
		// The P2P tab connects in the background even in this camera test, so the test waits for
		// it to finish before ending.
		waitConnected();
	}

	@Test
	public void p2pDevicesConnectAndCall() {
		VideoActivity v = video();
		View devs = page(v, 1);
		waitRows(devs, 4);
		// A state of "1" means the P2P connection finished; the store then shows that p2p_user1
		// was given UsrId 3.
		waitUntil(() -> "1".equals(VideoTwoFragment.state));
		assertEquals("3", AppDriver.server().store().find("p2pusers", "P2PUsr", "p2p_user1").getString("UsrId"));
		// The first device has an address and a password, so its button is enabled and labelled
		// "进入现场".
		Button go = (Button) row(devs, 0).findViewById(R.id.bt_video_do2cu);
		assertTrue(go.isEnabled());
		assertEquals("进入现场", go.getText().toString());
		go.performClick();
		CallActivity call = AppDriver.launch(CallActivity.class, AppDriver.waitForStart(v));
		// The call screen receives the device's callId and password as extras.
		assertEquals("2CU00001", call.getIntent().getStringExtra("callId"));
		assertEquals("123456", call.getIntent().getStringExtra("password"));
	}

	@Test
	public void deviceWithoutPasswordGetsOne() {
		VideoActivity v = video();
		View devs = page(v, 1);
		waitRows(devs, 4);
		// The second device has no password, so clicking it shows a warning toast and a dialog
		// that asks for one twice.
		row(devs, 1).findViewById(R.id.bt_video_do2cu).performClick();
		waitUntil(() -> "缺少设备地址或密码！".equals(ShadowToast.getTextOfLatestToast()));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.et_dialog_DevPwd)).setText("4321");
		((EditText) d.findViewById(R.id.et_dialog_NextDevPwd)).setText("1234");
		d.findViewById(R.id.btn_dialog_commit).performClick();
		// Mismatched entries only show a toast and leave the dialog open, so the second field can
		// be corrected and the form submitted again.
		assertEquals("两次输入不一致!请重新输入", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.et_dialog_NextDevPwd)).setText("4321");
		d.findViewById(R.id.btn_dialog_commit).performClick();
		waitUntil(() -> "添加密码成功".equals(ShadowToast.getTextOfLatestToast()));
		// After a matching submit, the password is stored on device V-2 in the server store.
		assertEquals("4321", AppDriver.server().store().find("videodevs", "DevId", "V-2").getString("DevPwd"));
		waitConnected();
	}

	/** The video tab connects in the background; a connection left running would land in the next test. */
	private static void waitConnected() {
		// VideoTwoFragment.state is static, so it keeps its value from test to test and is read
		// straight from the class.
		waitUntil(() -> "1".equals(VideoTwoFragment.state));
	}

	@Test
	public void noFreeP2pAccountMeansNoConnection() {
		// Giving every P2P account the same UsrId U999 leaves no account to connect with, so the
		// tab shows "信息不全,无法连接视频设备！" and the devices' buttons stay disabled.
		for (JSONObject a : AppDriver.server().store().table("p2pusers")) a.put("UsrId", "U999");
		VideoActivity v = video();
		waitUntil(() -> "信息不全,无法连接视频设备！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(((Button) row(page(v, 1), 0).findViewById(R.id.bt_video_do2cu)).isEnabled());
	}
}
