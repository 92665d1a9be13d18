/*
 * Robolectric tests of the main screen's tabs and of the app's broadcast receivers, checked
 * against the server's own answers. Tests log on through AppDriver, switch the pager, tap tiles,
 * labels and buttons, and compare each started intent's class and extras with small tables of
 * strings. Expected panel numbers are fetched with ask, which posts a command to the same server
 * with the logged-on token, so they follow whatever the store holds. Filter screens are opened
 * through filterScreen and answered through submit, which share the pending request and must be
 * called in that order.
 */
package com.belmelio.fireproof;

import static com.belmelio.fireproof.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belmelio.fireproof.helper.SelectHelper;
import com.belmelio.fireproof.helper.SharedPrefHelper;
import com.belmelio.fireproof.receiver.BootReceiver;
import com.belmelio.fireproof.receiver.PushMsgReceiver;
import com.belmelio.fireproof.service.RequestService;
import com.belmelio.fireproof.ui.newinterface.MainActivity;
import com.belmelio.fireproof.ui.newinterface.OneFragmentActivity;
import com.belmelio.fireproof.ui.newinterface.ScreenTwoActivity;
import com.belmelio.fireproof.ui.newinterface.SignInListActivity;
import com.belmelio.fireproof.ui.newinterface.YuJingFragmentActivity;
import com.belmelio.fireproof.ui.notice.FlowCapacityActivity;
import com.belmelio.fireproof.ui.notice.FlowFasActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	@Before
	public void cleanData() {
		// Tests below add rows to the store and edit them, so each test starts from a reset store.
		AppDriver.server().store().reset();
	}

	@Test
	public void homeTilesOpenTheirScreensWithTheirExtras() throws Exception {
		MainActivity main = AppDriver.logOn("admin3", "123456");
		Map<String, String> expected = new HashMap<>();
		// Each entry reads title=ActivityName key=value...; splitting on the first = only keeps
		// the extras whole, so 电气火灾=DqDeviceActivity SysType=7 maps 电气火灾 to DqDeviceActivity
		// SysType=7.
		for (String e : ("社会单位=CompanyListActivity;电气火灾=DqDeviceActivity SysType=7;可燃气体=DqDeviceActivity SysType=6;"
				+ "疏散指示=DqDeviceActivity SysType=4;电气设备=DqDeviceActivity SysType=3;室内水压=WaterDeviceActivity SysType=16;"
				+ "市政水压=WaterDeviceActivity SysType=21;水位监测=WaterLevelActivity;视频监控=VideoActivity;"
				+ "工作动态=NewsListActivity source=gzdt;工作简报=NewsListActivity source=gzjb;签到历史=SignInListActivity;"
				+ "模拟考试历史=ExamListActivity TestType=0;在线考试历史=ExamListActivity TestType=1;消防机构=JiGouListActivity OrgId=O-300 SubAuditLevel=2;"
				+ "新增企业=CompanyDetailsActivity Type=1")
				.split(";")) {
			expected.put(e.split("=", 2)[0], e.split("=", 2)[1]);
		}
		GridView grid = (GridView) main.findViewById(R.id.gv_yujing);
		// More than 20 tiles are shown; tiles missing from the table are still checked for the
		// from extra and for launching.
		assertTrue(grid.getAdapter().getCount() > 20);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			String title = (String) grid.getAdapter().getItem(i);
			grid.performItemClick(null, i, i);
			Intent next = shadowOf(main).getNextStartedActivity();
			assertNotNull(title, next);
			// Every tile intent must carry the YuJingFragmentActivity class as its serializable
			// from extra.
			assertEquals(title, YuJingFragmentActivity.class, next.getSerializableExtra("from"));
			String want = expected.get(title);
			if (want != null) {
				String[] parts = want.split(" ");
				// Matching a dot plus the simple name keeps a class whose name merely ends in the
				// same letters from passing.
				assertTrue(title + " " + next.getComponent(), next.getComponent().getClassName().endsWith("." + parts[0]));
				for (int p = 1; p < parts.length; p++) {
					assertEquals(title, parts[p].split("=")[1], next.getStringExtra(parts[p].split("=")[0]));
				}
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			assertNotNull(title, AppDriver.launch(cls, next));
		}
	}

	@Test
	public void statisticsTabLoadsPanelsNotifiesAlarmsAndOpensTiles() throws Exception {
		MainActivity main = AppDriver.logOn("admin1", "123456");
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		// admin1 is checked on tab 1, its statistics tab; scope mirrors its OrgId and AuditLevel,
		// and ask turns it into the figures each panel should show.
		JSONObject scope = JSON.parseObject("{\"OrgId\":\"O-100\",\"AuditLevel\":\"1\"}");
		JSONObject fas = ask(989, scope).getJSONObject("fas");
		waitText(main, R.id.tv_statistic_fasbj, fas.getString("alarm"));
		// The bracketed total is the sum of the five fas counts: alarm, broken, normal, fire and
		// mistake.
		assertEquals("(总数:" + (fas.getIntValue("alarm") + fas.getIntValue("broken") + fas.getIntValue("normal")
				+ fas.getIntValue("fire") + fas.getIntValue("mistake")) + ")", text(main, R.id.tv_statistic_Fasnum));
		JSONObject com = ask(77, scope).getJSONObject("com");
		waitText(main, R.id.tv_statistic_qyzd, com.getString("Emphases"));
		// scope is one shared object, so from here on every ask carries the last sysType put into
		// it.
		scope.put("sysType", "10");
		waitText(main, R.id.tv_statistic_waterLevelzc, ask(990, scope).getJSONObject("water").getString("state0"));
		scope.put("sysType", "21");
		waitText(main, R.id.tv_statistic_szwaterzc, ask(990, scope).getJSONObject("water").getString("state0"));
		waitText(main, R.id.tv_statistic_jkzc, ask(98, scope).getString("cameraNum"));
		JSONObject dq = null;
		// The electrical total comes from the StatList entry whose SysType is 7; if several match
		// the last one wins, and if none does dq stays null and the next line fails.
		for (Object o : ask(80, scope).getJSONArray("StatList")) {
			if ("7".equals(((JSONObject) o).getString("SysType"))) dq = (JSONObject) o;
		}
		waitText(main, R.id.tv_statistic_DqTcnum, "(总数:" + dq.getString("Num") + ")");
		waitText(main, R.id.tv_statistic_yjRed, ask(75, scope).getJSONObject("com").getString("red"));
		// a level-1 user with alarms gets the status-bar notification, which opens the alarm list
		assertTrue(fas.getIntValue("alarm") > 0);
		// The alarm notification is read by id 100; its content intent carries type 报警, which is
		// what opens the alarm list.
		Notification n = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
		assertEquals("您有" + fas.getIntValue("alarm") + "条报警信息需要操作", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("报警", open.getStringExtra("type"));

		// tiles: panel tile -> target list with its extras
		String[] tiles = {"rl_statistic_YjRed WarningListActivity calertlevel=3 OrgId=O-100 AuditLevel=1",
				"rl_statistic_YjGray WarningImparityActivity OrgId=O-100", "rl_statistic_Qysx CompanyListActivity OrgType=3 OrgId=O-100",
				"rl_statistic_Fasgz DeviceListActivity type=故障", "rl_statistic_Smokewb ElectricListActivity SysType=1 dianqi=5 DevType=-1",
				"rl_statistic_Waterdy WaterListActivity_Two state=2", "rl_statistic_szWatergz MunicipalWaterPressureListActivity state=1",
				"rl_statistic_DqTcsl ElectricListActivity SysType=7 dianqi=4", "rl_statistic_Krbj ElectricListActivity SysType=6 dianqi=2",
				"rl_statistic_Sszc ElectricListActivity SysType=4 dianqi=1", "rl_statistic_Jkzc VideoActivity"};
		for (String t : tiles) {
			String[] p = t.split(" ");
			main.findViewById(R.id.class.getField(p[0]).getInt(null)).performClick();
			// Half a second of idle time is given after each tap before the started intent is
			// read.
			AppDriver.idleFor(500);
			Intent next = shadowOf(main).getNextStartedActivity();
			assertNotNull(t, next);
			assertTrue(t, next.getComponent().getClassName().endsWith("." + p[1]));
			for (int i = 2; i < p.length; i++) {
				assertEquals(t, p[i].split("=")[1], next.getStringExtra(p[i].split("=")[0]));
			}
		}
		// This tile passes state as an int extra, which the string table cannot express; the
		// camera-fault tile only shows a toast.
		main.findViewById(R.id.rl_statistic_WaterLevelgy).performClick();
		AppDriver.idleFor(500);
		assertEquals(4, shadowOf(main).getNextStartedActivity().getIntExtra("state", -1));
		main.findViewById(R.id.rl_statistic_Jkgz).performClick();
		assertEquals("暂不开放", ShadowToast.getTextOfLatestToast());

		// pull to refresh and the push refresh broadcast reload from the server's current data
		JSONObject row = (JSONObject) AppDriver.server().store().table("fasdevs").get(0).clone();
		row.put("OrgId", "O-100");
		row.put("Status", "故障");
		AppDriver.server().store().table("fasdevs").add(row);
		String broken = ask(989, scope).getJSONObject("fas").getString("broken");
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.one_SwipeRefreshLayout);
		// SwipeRefreshLayout keeps its listener in the private field mListener, so the test calls
		// onRefresh through reflection, as a user pull would.
		java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
		waitText(main, R.id.tv_statistic_fasgz, broken);
		// A second broken copy and two normal SysType 16 water devices moved into O-100 change the
		// data again; the ACTION_FINISH broadcast, the one a push sends, must bring the new
		// figures, which are again computed from the store.
		AppDriver.server().store().table("fasdevs").add((JSONObject) row.clone());
		for (JSONObject d : AppDriver.server().store().rows("devs", JSON.parseObject("{\"SysType\":\"16\",\"StatusName\":\"正常\"}"), "SysType", "StatusName").subList(0, 2)) {
			d.put("OrgId", "O-100");
		}
		main.sendBroadcast(new Intent(OneFragmentActivity.ACTION_FINISH));
		waitText(main, R.id.tv_statistic_fasgz, ask(989, scope).getJSONObject("fas").getString("broken"));
		scope.put("sysType", "16");
		waitText(main, R.id.tv_statistic_waterzc, ask(990, scope).getJSONObject("water").getString("state0"));
	}

	@Test
	public void statisticsScopeFilterGoesThroughTheRegionLists() throws Exception {
		MainActivity main = AppDriver.logOn("admin4", "123456");
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		// admin4's tab 2 is its statistics tab, going by the titles 首页 网格化 统计预览 checked in
		// StartTest.
		AppDriver.idle();
		main.findViewById(R.id.bt_statistic_yonhu).performClick();
		// The scope button starts ScreenTwoActivity for a result; its sb row is hidden for this
		// level, and the pd spinner lists two entries whose second is 龙城派出所.
		ScreenTwoActivity screen = filterScreen(main);
		assertEquals("筛选数据", screen.getActionBar().getTitle());
		assertEquals(View.GONE, screen.findViewById(R.id.lll_comAdd_sb).getVisibility());
		Spinner pd = waitSpinner(screen, R.id.spp_comAdd_pd, 2);
		pd.setSelection(1);
		AppDriver.idle();
		assertEquals("龙城派出所", ((Map<?, ?>) pd.getSelectedItem()).get("OrgName"));
		waitSpinner(screen, R.id.spp_comAdd_pf, 2);
		// Choosing it makes the scope O-300 at level 3, relabels the button, and the panels reload
		// with that org's counts.
		Map<String, String> result = submit(main, screen);
		assertEquals("O-300", result.get("OrgId"));
		assertEquals("3", result.get("AuditLevel"));
		assertEquals("当前：龙城派出所", text(main, R.id.bt_statistic_yonhu));
		JSONObject fas = ask(989, JSON.parseObject("{\"OrgId\":\"O-300\",\"AuditLevel\":\"3\"}")).getJSONObject("fas");
		waitText(main, R.id.tv_statistic_faszc, fas.getString("normal"));
	}

	@Test
	public void filterFormReturnsItemsBuildingsAndCheckedDates() {
		AppDriver.logOn("admin1", "123456");
		SelectHelper.preparedData();
		// The form is built from the response extra: each map describes one field by layout id,
		// label, hint and the key its value is returned under; the Shown extras add the date range
		// and building rows.
		ArrayList<Map<String, Object>> items = new ArrayList<>();
		Map<String, Object> name = new HashMap<>();
		name.put("ItemLayoutId", 0);
		name.put("IndexString", "单位名称");
		name.put("ItemData", "请输入单位名称");
		name.put("ReturnTag", "cname");
		items.add(name);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenTwoActivity.class)
				.putExtra("response", items).putExtra("ShownDuration", true).putExtra("ShownEndDate", true)
				.putExtra("ShownBuilding", true);
		ScreenTwoActivity screen = AppDriver.launch(ScreenTwoActivity.class, intent);
		assertEquals(View.GONE, screen.findViewById(R.id.lll_area_screen).getVisibility());
		((EditText) screen.findViewById(android.R.id.content).findViewWithTag("cname")).setText("五金");
		// Picking building 1 fills the floor spinner with three drawings.
		Spinner building = waitSpinner(screen, R.id.spp_comAdd_building, 3);
		building.setSelection(1);
		AppDriver.idleFor(100);
		Spinner floor = waitSpinner(screen, R.id.spp_comAdd_floor, 3);
		// the building may be reported twice, so a second drawing list can still replace this one
		sleep(300);
		AppDriver.idleFor(100);
		floor.setSelection(2);
		AppDriver.idleFor(100);
		// Month 5 is June because the picker counts from 0; a start after the end is refused with
		// a toast and the screen stays open, and moving the end past the start lets it return.
		pickDate(screen, R.id.tvv_select_date, 2024, 5, 20);
		pickDate(screen, R.id.tvv_select_date_two, 2024, 5, 1);
		screen.findViewById(R.id.btn_dialog_commit).performClick();
		assertEquals("起始时间在结束时间之前", ShadowToast.getTextOfLatestToast());
		assertTrue(!screen.isFinishing());
		pickDate(screen, R.id.tvv_select_date_two, 2024, 5, 30);
		screen.findViewById(R.id.btn_dialog_commit).performClick();
		ShadowActivity shadow = shadowOf(screen);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		@SuppressWarnings("unchecked")
		Map<String, String> r = (Map<String, String>) shadow.getResultIntent().getSerializableExtra("SearchResult");
		assertEquals("五金", r.get("cname"));
		assertEquals("2024-06-20", r.get("startdate"));
		assertEquals("2024-06-30", r.get("enddate"));
		// Buildings and drawings come back as ids, B-1 and D-2 for selections 1 and 2; OrgId and
		// UserName, which the form never asked for, also come back in SearchResult.
		assertEquals("B-1", r.get("buildingId"));
		assertEquals("D-2", r.get("drawingId"));
		assertEquals("O-100", r.get("OrgId"));
		assertEquals("龙岗示范企业有限公司", r.get("UserName"));
	}

	@Test
	public void griddingTabListsSubOrgsOpensFiguresAndFilters() throws Exception {
		// admin5's tab 1 lists its two sub-orgs; q below spells the org key both ways so one body
		// serves all four commands asked there.
		MainActivity main = AppDriver.logOn("admin5", "123456");
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		ListView lv = (ListView) main.findViewById(R.id.lv_gridding);
		waitCount(lv, 2);
		assertEquals("龙城街道", ((Map<?, ?>) lv.getAdapter().getItem(0)).get("OrgName"));
		assertEquals("坂田街道", ((Map<?, ?>) lv.getAdapter().getItem(1)).get("OrgName"));
		// The ListView is measured and laid out by hand at 720 by 2000 so it creates child views
		// and row 1 can be tapped and inspected.
		lv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 720, 2000);
		View row = lv.getChildAt(1);
		// Tapping a row toggles its detail block: this tap shows it and fills the bracketed
		// counts, the second tap at the end hides it.
		lv.performItemClick(row, 1, 1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_gridding_xq).getVisibility());
		JSONObject q = JSON.parseObject("{\"OrgId\":\"O-401\",\"orgId\":\"O-401\",\"AuditLevel\":4}");
		waitText(row, R.id.tv_gridding_zddw, "重点单位(" + ask(77, q).getJSONObject("com").getString("Emphases") + ")");
		waitText(row, R.id.tv_gridding_hsyj, "红色预警(" + ask(75, q).getJSONObject("com").getString("red") + ")");
		waitText(row, R.id.tv_gridding_zzxfd, "街道专职消防队(" + ask(1006, q).getJSONObject("data").getString("fullTimeTeam") + ")");
		waitText(row, R.id.tv_gridding_xhs, "市政消火栓(" + ask(160, q).getString("total") + ")");
		// Same table form as the statistics tiles; rescue and hydrant screens take lower-case
		// orgId instead of OrgId and AuditLevel, so only the other three are checked for those two
		// extras.
		String[] labels = {"tv_gridding_csyj WarningListActivity calertlevel=2", "tv_gridding_bywtj WarningImparityActivity",
				"tv_gridding_ybqy CompanyListActivity OrgType=1", "tv_gridding_xfz RescueStrengthActivity orgClassify=3 orgId=O-401",
				"tv_gridding_xhs HydrantListActivity orgId=O-401"};
		for (String t : labels) {
			String[] p = t.split(" ");
			row.findViewById(R.id.class.getField(p[0]).getInt(null)).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertTrue(t, next.getComponent().getClassName().endsWith("." + p[1]));
			if (!p[1].startsWith("Rescue") && !p[1].startsWith("Hydrant")) {
				assertEquals(t, "O-401", next.getStringExtra("OrgId"));
				assertEquals(t, "4", next.getStringExtra("AuditLevel"));
			}
			for (int i = 2; i < p.length; i++) {
				assertEquals(t, p[i].split("=")[1], next.getStringExtra(p[i].split("=")[0]));
			}
		}
		lv.performItemClick(row, 1, 1);
		assertEquals(View.GONE, row.findViewById(R.id.ll_gridding_xq).getVisibility());

		main.findViewById(R.id.bt_gridding_jigou).performClick();
		ScreenTwoActivity screen = filterScreen(main);
		// The org filter hides the area row and starts at sb with three entries; choosing entry 1
		// loads pd, and submitting relabels the button to 龙城街道 and reloads the list with its one
		// sub-org.
		assertEquals(View.GONE, screen.findViewById(R.id.lll_comAdd_ar).getVisibility());
		Spinner sb = waitSpinner(screen, R.id.spp_comAdd_sb, 3);
		sb.setSelection(1);
		AppDriver.idle();
		waitSpinner(screen, R.id.spp_comAdd_pd, 2);
		submit(main, screen);
		assertEquals("当前：龙城街道", text(main, R.id.bt_gridding_jigou));
		waitCount(lv, 1);
		assertEquals("龙城派出所", ((Map<?, ?>) lv.getAdapter().getItem(0)).get("OrgName"));
		// leaving the tab and coming back keeps the filtered org with its level
		pager.setCurrentItem(0);
		AppDriver.idle();
		pager.setCurrentItem(1);
		AppDriver.idleFor(500);
		waitCount(lv, 1);
		assertEquals("龙城派出所", ((Map<?, ?>) lv.getAdapter().getItem(0)).get("OrgName"));
	}

	@Test
	public void todoTabShowsCountsAndOpensEachList() {
		MainActivity main = AppDriver.logOn("admin3", "123456");
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		// admin3's tab 2 is the to-do tab, whose buttons show their counts in brackets once
		// loaded; ids[i] is tapped in order and want[i] gives the activity and extras it must
		// start.
		waitText(main, R.id.btn_three_1, "未确认(3)");
		assertEquals("消防检查(4)", text(main, R.id.btn_three_3));
		assertEquals("低压报警(2)", text(main, R.id.btn_three_5));
		assertEquals("故障(1)", text(main, R.id.btn_three_12));
		String[] want = {"DeviceListActivity type=报警", "DeviceListActivity type=故障", "CheckActivity", "RectActivity",
				"WaterListActivity_Two state=2", "WaterListActivity_Two state=4", "WaterListActivity_Two state=3",
				"WaterListActivity_Two state=1", "ElectricListActivity SysType=3 DevType=18 dianqi=2",
				"ElectricListActivity SysType=3 DevType=18 dianqi=3", "ElectricListActivity SysType=3 DevType=17 dianqi=2",
				"ElectricListActivity SysType=3 DevType=17 dianqi=3"};
		int[] ids = {R.id.btn_three_1, R.id.btn_three_2, R.id.btn_three_3, R.id.btn_three_4, R.id.btn_three_5, R.id.btn_three_6,
				R.id.btn_three_7, R.id.btn_three_8, R.id.btn_three_9, R.id.btn_three_10, R.id.btn_three_11, R.id.btn_three_12};
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			String[] p = want[i].split(" ");
			assertTrue(want[i], next.getComponent().getClassName().endsWith("." + p[0]));
			for (int k = 1; k < p.length; k++) {
				assertEquals(want[i], p[k].split("=")[1], next.getStringExtra(p[k].split("=")[0]));
			}
		}
	}

	@Test
	public void tabsWithAnExpiredSessionSayTheRequestFailed() {
		MainActivity main = AppDriver.logOn("admin3", "123456");
		// Tokens are expired after logon, so the tab requests fail and the to-do labels stay bare
		// with no count.
		AppDriver.server().expireTokens();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		AppDriver.waitUntil(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("未确认", text(main, R.id.btn_three_1));
		// Clearing recorded toasts makes the count below cover only tab 1's requests, at least 8
		// toasts among which are 网络连接失败 and 无Body值.
		ShadowToast.reset();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		AppDriver.waitUntil(() -> ShadowToast.shownToastCount() >= 8);
		assertTrue(ShadowToast.showedToast("网络连接失败") && ShadowToast.showedToast("无Body值"));
	}

	@Test
	public void signInHistoryPagesByFifty() {
		// The sign-in tile is found by title; the list loads 50 rows a page and shows 共50条数据, one
		// pull-up adds the remaining 15 for 65, and a further pull-up only shows the all-loaded
		// toast.
		MainActivity main = AppDriver.logOn("admin3", "123456");
		GridView grid = (GridView) main.findViewById(R.id.gv_yujing);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("签到历史".equals(grid.getAdapter().getItem(i))) grid.performItemClick(null, i, i);
		}
		SignInListActivity list = AppDriver.follow(main, SignInListActivity.class);
		assertEquals("签到历史", list.getActionBar().getTitle());
		PullToRefreshListView plv = (PullToRefreshListView) list.findViewById(R.id.lv_universal_list);
		final android.widget.Adapter rows = ((android.widget.HeaderViewListAdapter) plv.getRefreshableView().getAdapter()).getWrappedAdapter();
		AppDriver.waitUntil(() -> rows.getCount() == 50);
		assertEquals("2024-05-31 08:30:00", ((Map<?, ?>) rows.getItem(0)).get("signTime"));
		android.view.ViewGroup parent = (android.view.ViewGroup) list.findViewById(R.id.parent);
		assertEquals("共50条数据", ((TextView) parent.getChildAt(parent.getChildCount() - 1)).getText().toString());
		plv.demandPullUp();
		AppDriver.waitUntil(() -> rows.getCount() == 65);
		plv.demandPullUp();
		AppDriver.waitUntil(() -> "数据全部加载完成！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(65, rows.getCount());
	}

	@Test
	public void pushAlarmPlaysSoundReloadsAndOpensItsFlow() throws Exception {
		// Each media source is given a 100 ms duration so the shadow MediaPlayer can prepare and
		// play the alarm sound.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		Context app = RuntimeEnvironment.getApplication();
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "火灾报警")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"tp\":0,\"state\":\"6\",\"sysType\":\"1\"}");
		List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(push);
		// The first receiver registered for the notification-received action is the push receiver;
		// its player is read from the private field mp by reflection.
		PushMsgReceiver receiver = (PushMsgReceiver) receivers.get(0);
		app.sendBroadcast(push);
		AppDriver.idle();
		boolean refresh = false;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// A received push must broadcast OneFragmentActivity.ACTION_FINISH, the refresh the
			// statistics tab reloads on.
			refresh |= OneFragmentActivity.ACTION_FINISH.equals(i.getAction());
		}
		assertTrue(refresh);
		java.lang.reflect.Field mp = PushMsgReceiver.class.getDeclaredField("mp");
		mp.setAccessible(true);
		final android.media.MediaPlayer player = (android.media.MediaPlayer) mp.get(receiver);
		AppDriver.waitUntil(() -> player.isPlaying());

		// Opening a notification stops the sound; tp 0 starts FlowFasActivity with devId and
		// devStatusHisId as tid and dshid, tp 1 starts FlowCapacityActivity with terId and hisId
		// as DevId and HisId.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"tp\":0,\"devId\":\"T001\",\"devStatusHisId\":\"H001\"}"));
		AppDriver.idle();
		assertFalse(player.isPlaying());
		Intent fas = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FlowFasActivity.class.getName(), fas.getComponent().getClassName());
		assertEquals("T001", fas.getStringExtra("tid"));
		assertEquals("H001", fas.getStringExtra("dshid"));
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"tp\":1,\"terId\":\"D0701\",\"hisId\":\"9\"}"));
		AppDriver.idle();
		Intent cap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FlowCapacityActivity.class.getName(), cap.getComponent().getClassName());
		assertEquals("D0701", cap.getStringExtra("DevId"));
		assertEquals("9", cap.getStringExtra("HisId"));

		// a notification without a title still sounds the alarm
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"tp\":0,\"state\":\"6\",\"sysType\":\"1\"}"));
		AppDriver.idle();
		// mp is read again because the receiver may hold a new player for this notification.
		final android.media.MediaPlayer untitled = (android.media.MediaPlayer) mp.get(receiver);
		AppDriver.waitUntil(() -> untitled.isPlaying());
	}

	@Test
	public void bootStartsTheRequestService() {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// The first receiver for BOOT_COMPLETED must be BootReceiver; onReceive is called directly
		// and the started service is read from the shadow application.
		BroadcastReceiver r = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(boot).get(0);
		assertTrue(r instanceof BootReceiver);
		r.onReceive(RuntimeEnvironment.getApplication(), boot);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(RequestService.class.getName(), started.getComponent().getClassName());
	}

	// --- helpers ---

	/** Posts a command to the stand-in server with the logged-on user's token and returns the Body. */
	private static JSONObject ask(int cmd, JSONObject body) throws Exception {
		// Builds the envelope {Header:{cmd, token}, Body} with the token the app saved at logon,
		// posts it as UTF-8 JSON to the base URL and parses the reply; a reply without Body gives
		// null.
		JSONObject req = new JSONObject();
		JSONObject h = new JSONObject();
		h.put("cmd", cmd);
		h.put("token", new SharedPrefHelper(RuntimeEnvironment.getApplication()).getTokenStr());
		req.put("Header", h);
		req.put("Body", body);
		HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.server().baseUrl()).openConnection();
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(req.toJSONString().getBytes("UTF-8"));
		}
		return JSON.parseObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getJSONObject("Body");
	}

	/**
	 * Set by filterScreen and read by submit, so submit answers the last screen filterScreen
	 * opened; calling submit first fails on a null request.
	 */
	private static ShadowActivity.IntentForResult request;

	private static ScreenTwoActivity filterScreen(Activity from) {
		// Takes the next activity started for a result, checks it is the filter screen and
		// launches it with that intent.
		request = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(ScreenTwoActivity.class.getName(), request.intent.getComponent().getClassName());
		return AppDriver.launch(ScreenTwoActivity.class, request.intent);
	}

	/**
	 * Commits the filter, hands the result code and intent back to the opener under the original
	 * request intent, idles so the opener reacts, and returns the SearchResult map.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, String> submit(Activity from, ScreenTwoActivity screen) {
		screen.findViewById(R.id.btn_dialog_commit).performClick();
		Intent data = shadowOf(screen).getResultIntent();
		shadowOf(from).receiveResult(request.intent, shadowOf(screen).getResultCode(), data);
		AppDriver.idle();
		return (Map<String, String>) data.getSerializableExtra("SearchResult");
	}

	/**
	 * Real sleeping, unlike idling, lets other threads move on; an interruption is rethrown
	 * unchecked so callers need no throws clause.
	 */
	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private static Spinner waitSpinner(Activity a, int id, final int count) {
		final Spinner s = (Spinner) a.findViewById(id);
		// Waits until the spinner has an adapter with exactly count entries, so a list still
		// loading or grown larger does not match.
		AppDriver.waitUntil(() -> s.getAdapter() != null && s.getAdapter().getCount() == count);
		return s;
	}

	/**
	 * Month is counted from 0, as DatePickerDialog.updateDate takes it.
	 */
	private static void pickDate(Activity a, int id, int y, int m, int d) {
		a.findViewById(id).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(y, m, d);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
	}

	private static void waitCount(final ListView lv, final int n) {
		AppDriver.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
	}

	private static void waitText(final Activity a, final int id, final String want) {
		waitText(a.getWindow().getDecorView(), id, want);
	}

	/**
	 * If waitUntil gives up with an AssertionError, it is replaced by one naming the wanted text
	 * and the text shown.
	 */
	private static void waitText(final View root, final int id, final String want) {
		try {
			AppDriver.waitUntil(() -> want.equals(((TextView) root.findViewById(id)).getText().toString()));
		} catch (AssertionError e) {
			throw new AssertionError("want " + want + " got " + ((TextView) root.findViewById(id)).getText());
		}
	}
}
