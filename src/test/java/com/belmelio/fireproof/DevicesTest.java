/*
 * Robolectric tests that drive the app's alarm-device screens (自动报警, 电气火灾, 水压, 水位) against a stub
 * server and check them against that server's data store. Each test logs on, opens a home tile,
 * waits for the statistics charts, then presses status buttons to open lists. It compares totals,
 * banners and row text with counts taken straight from the store, then performs an action such as
 * confirming fire, applying for repair or urging, and reads the changed store records back. The
 * helpers at the end wrap clicking, waiting, filtering and counting. The store reached through
 * AppDriver.server() is shared by every test and is reset before each one.
 */
package com.belmelio.fireproof;

import static com.belmelio.fireproof.AppDriver.banner;
import static com.belmelio.fireproof.AppDriver.list;
import static com.belmelio.fireproof.AppDriver.row;
import static com.belmelio.fireproof.AppDriver.rows;
import static com.belmelio.fireproof.AppDriver.text;
import static com.belmelio.fireproof.AppDriver.tile;
import static com.belmelio.fireproof.AppDriver.waitRows;
import static com.belmelio.fireproof.AppDriver.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.belmelio.fireproof.ui.device.DeviceListActivity;
import com.belmelio.fireproof.ui.device.DqDeviceActivity;
import com.belmelio.fireproof.ui.device.FasDeviceActivity;
import com.belmelio.fireproof.ui.device.WaterDeviceActivity;
import com.belmelio.fireproof.ui.device.WaterLevelActivity;
import com.belmelio.fireproof.ui.notice.FlowCapacityActivity;
import com.belmelio.fireproof.ui.notice.FlowFasActivity;
import com.belmelio.fireproof.ui.notice.FlowHistoryActivity;
import com.belmelio.fireproof.ui.notice.FlowTrackingActivity;
import com.belmelio.fireproof.ui.smartdevice.ElectricListActivity;
import com.belmelio.fireproof.ui.waterlevel.WaterLevelListActivity;
import com.belmelio.fireproof.ui.watermeter.FirmListActivity;
import com.belmelio.fireproof.ui.watermeter.MunicipalWaterPressureListActivity;
import com.belmelio.fireproof.ui.watermeter.WaterListActivity;
import com.belmelio.fireproof.ui.watermeter.WaterListActivity_Two;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;

import stubserver.Store;

/** Alarm devices: 自动报警, 电气火灾, 水压 and 水位. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

	/**
	 * Resets the shared store before each test so that state changes, flow steps and uploaded
	 * photos written by one test never shift the counts expected by the next.
	 */
	@Before
	public void cleanData() {
		AppDriver.server().store().reset();
	}

	// ---- 自动报警 ----

	@Test
	public void fasStatisticsOpenListThatPagesAndFilters() {
		// Logs on as admin2 and opens the 自动报警 tile; every expected number below is counted from
		// store rows under org O-200.
		FasDeviceActivity fas = tile(AppDriver.logOn("admin2", "123456"), "自动报警", FasDeviceActivity.class);
		// The month and week charts filling up is the sign that the statistics have loaded, so the
		// totals are only read after it.
		waitCharts(fas, R.id.view_devicestatistic_month, R.id.view_devicestatistic_week);
		int all = count("fasdevs", "O-200");
		assertEquals("设备总数为：" + all, text(fas, R.id.tv_devicestatistic_total));
		int normal = count("fasdevs", "O-200", "Status", "正常");
		assertEquals(normal + "\n正常", text(fas, R.id.btn_devicestatistic_green));
		DeviceListActivity list = press(fas, R.id.btn_devicestatistic_green, DeviceListActivity.class);
		assertEquals("正常自动设备列表", list.getActionBar().getTitle());
		// Only 20 rows arrive on the first page, but the banner already reports the whole count;
		// pulling up loads the remaining rows.
		waitRows(list, 20);
		assertEquals("共" + normal + "条数据", banner(list));
		pullUp(list);
		waitRows(list, normal);
		// The last row after paging is still 正常, so the second page keeps the status the list was
		// opened with.
		assertEquals("正常", text(row(list, normal - 1), R.id.tv_description_terStatus));
		// The filter sends only part of a company name, while the expected count matches the full
		// Corporation value, so the test expects both to select the same rows.
		filter(list, "comName", "华达");
		waitRows(list, count("fasdevs", "O-200", "Status", "正常", "Corporation", "华达电子有限公司"));
		assertEquals("华达电子有限公司", text(row(list, 0), R.id.tv_description_cname));
	}

	@Test
	public void alarmConfirmedAsFireByTheCompany() {
		DeviceListActivity list = fasList("admin2", R.id.btn_devicestatistic_red2, "报警");
		assertEquals("报警自动设备列表", list.getActionBar().getTitle());
		waitRows(list, count("fasdevs", "O-200", "Status", "报警"));
		// Opens the first alarm; its detail screen fills in asynchronously, so the test waits for
		// the alarm-handling section to show before reading it.
		FlowFasActivity flow = open(list, 0, FlowFasActivity.class);
		AppDriver.waitUntil(() -> flow.findViewById(R.id.ll_notificationDetail_baojing).isShown());
		assertEquals("报警", text(flow, R.id.tv_notificationDetail_status));
		GridView photos = (GridView) flow.findViewById(R.id.gv_notificationDetail_photoContainer);
		// Tile count taken before a photo is added, so the wait below can detect exactly one new
		// tile.
		int tiles = photos.getAdapter().getCount();
		// Clicking the first tile shows a chooser dialog, and its second item leads to an
		// ACTION_GET_CONTENT pick, which the next lines check and answer.
		photos.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Intent pick = shadowOf(flow).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// An 8x8 PNG is served for a made-up content Uri so that the screen has real image bytes
		// to read when it receives the picked result.
		Uri uri = Uri.parse("content://media/photo/10");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(flow.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
		shadowOf(flow).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		AppDriver.waitUntil(() -> photos.getAdapter().getCount() == tiles + 1);
		((EditText) flow.findViewById(R.id.et_notificationDetail_bz)).setText("现场已起火");
		flow.findViewById(R.id.btn_notificationDetail_alarm).performClick();
		waitToast("确认火警");
		assertEquals("已确认火警", text(flow, R.id.tv_notificationDetail_result));
		assertFalse(flow.findViewById(R.id.ll_notificationDetail_baojing).isShown());
		// The alarm record is found in fashis through the dshid extra that the list passed to the
		// detail screen.
		JSONObject alarm = AppDriver.server().store().find("fashis", "ID", flow.getIntent().getStringExtra("dshid"));
		assertEquals("1", Store.str(alarm, "state"));
		// Step index 1 of the overflow array is the one just written: it holds the remark and a
		// /files/ path, so the picked photo was uploaded to the stub server.
		JSONObject step = alarm.getJSONArray("overflow").getJSONObject(1);
		assertEquals("现场已起火", step.getString("remark"));
		assertTrue(step.getString("remark_pic").startsWith("/files/"));
		// Confirming fire also changes the device's own row in fasdevs to 火警, not just the alarm
		// record.
		assertEquals("火警", Store.str(AppDriver.server().store().find("fasdevs", "Id", Store.str(alarm, "DevId")), "Status"));
		assertEquals(2, ((ListView) flow.findViewById(R.id.listView_notificationDetail_work)).getAdapter().getCount());
	}

	@Test
	public void falseAlarmAndRepairApplication() {
		DeviceListActivity alarms = fasList("admin2", R.id.btn_devicestatistic_red2, "报警");
		FlowFasActivity flow = open(alarms, 1, FlowFasActivity.class);
		AppDriver.waitUntil(() -> flow.findViewById(R.id.ll_notificationDetail_baojing).isShown());
		flow.findViewById(R.id.btn_notificationDetail_falseAlarm).performClick();
		waitToast("确认误报");
		JSONObject alarm = AppDriver.server().store().find("fashis", "ID", flow.getIntent().getStringExtra("dshid"));
		// A false alarm sets the alarm's state to 6, whereas confirming fire above sets it to 1.
		assertEquals("6", Store.str(alarm, "state"));
		// 历史记录 (DoState 0) lists the alarms still open: neither this one nor those closed before
		shadowOf(alarms).clickMenuItem(R.id.lishi);
		// follow takes the activity the menu click started, and the test waits for its 4 rows.
		FlowTrackingActivity pending = AppDriver.follow(alarms, FlowTrackingActivity.class);
		waitRows(pending, 4);
		for (int i = 0; i < 4; i++) assertEquals("报警未处理", text(row(pending, i), R.id.tv_notification_workFlowState));

		// Second half: the same user opens the 故障 list and applies for a repair on its first
		// fault.
		DeviceListActivity faults = fasList("admin2", R.id.btn_devicestatistic_orange, "故障");
		FlowFasActivity fault = open(faults, 0, FlowFasActivity.class);
		AppDriver.waitUntil(() -> fault.findViewById(R.id.ll_notificationDetail_gz).isShown());
		EditText days = (EditText) fault.findViewById(R.id.et_notificationDetail_days);
		Button repair = (Button) fault.findViewById(R.id.btn_notificationDetail_repair);
		// Nine days exceeds the one-week limit, so the screen only shows a toast, which is read at
		// once.
		days.setText("9");
		repair.performClick();
		assertEquals("维修所需天数不能超过一周", ShadowToast.getTextOfLatestToast());
		days.setText("3");
		// Waits past the screen's double-click guard; without it the second click could be
		// ignored.
		later();
		repair.performClick();
		// The repair button becomes disabled once the request has finished, so the store is read
		// only after that.
		AppDriver.waitUntil(() -> !repair.isEnabled());
		alarm = AppDriver.server().store().find("fashis", "ID", fault.getIntent().getStringExtra("dshid"));
		assertEquals("4", Store.str(alarm, "state"));
		// The message records the number of days entered, here 已申请维修3天 for 3.
		assertEquals("已申请维修3天", Store.str(alarm, "msg"));
		// the newest open fault, just handled, reads its step in 历史记录
		shadowOf(faults).clickMenuItem(R.id.lishi);
		FlowTrackingActivity tracking = AppDriver.follow(faults, FlowTrackingActivity.class);
		waitRows(tracking, 3);
		assertEquals("已申请维修3天", text(row(tracking, 0), R.id.tv_notification_workFlowState));
	}

	@Test
	public void trackingListAndUrgeByThePolice() {
		// Logs on as admin3, whose detail screen shows the policing section and the urge button
		// checked below.
		DeviceListActivity list = fasList("admin3", R.id.btn_devicestatistic_orange, "故障");
		shadowOf(list).clickMenuItem(R.id.lishi);
		FlowTrackingActivity tracking = AppDriver.follow(list, FlowTrackingActivity.class);
		// n counts fashis rows under O-300 whose StatusName is 故障; the tracking list must show
		// exactly that many.
		int n = count("fashis", "O-300", "StatusName", "故障");
		waitRows(tracking, n);
		int overdue = -1;
		for (int i = 0; i < n; i++) {
			assertEquals("故障", text(row(tracking, i), R.id.tv_notification_deviceState));
			// Remembers the row reading 确认火警已超期, and the last such row if there are several; the
			// test relies on the seed data holding one.
			if ("确认火警已超期".equals(text(row(tracking, i), R.id.tv_notification_workFlowState))) overdue = i;
		}
		FlowFasActivity flow = open(tracking, overdue, FlowFasActivity.class);
		AppDriver.waitUntil(() -> flow.findViewById(R.id.btn_notificationDetail_ducu).isShown());
		assertTrue(flow.findViewById(R.id.ll_notificationDetail_policing).isShown());
		assertTrue(text(flow, R.id.tv_policing_partitionName).startsWith("法人"));
		// Tapping the fireman row toasts 信息不全, which the test checks before waiting out the click
		// guard.
		flow.findViewById(R.id.tl_policing_fireman).performClick();
		assertEquals("信息不全", ShadowToast.getTextOfLatestToast());
		later();
		flow.findViewById(R.id.btn_notificationDetail_ducu).performClick();
		waitToast("督促成功");
		assertEquals("已督促单位处理", text(flow, R.id.tv_notificationDetail_gongzuoliu));
		// Urging sets the alarm's state to 9.
		assertEquals("9", Store.str(AppDriver.server().store().find("fashis", "ID", flow.getIntent().getStringExtra("dshid")), "state"));
	}

	// ---- 电气火灾 and smart devices ----

	@Test
	public void electricFireAlarmRepairAndHistory() {
		DqDeviceActivity dq = tile(AppDriver.logOn("admin2", "123456"), "电气火灾", DqDeviceActivity.class);
		waitCharts(dq, R.id.view_dianqi_month, R.id.view_dianqi_week);
		dq.findViewById(R.id.btn_dianqi_red).performClick();
		// The red button starts the electric list directly with no animation, so follow is used
		// rather than press.
		ElectricListActivity list = AppDriver.follow(dq, ElectricListActivity.class);
		assertEquals("告警设备列表", list.getActionBar().getTitle());
		// Alarm devices are devs rows under O-200 with SysType 7 and StatusType 2.
		int n = count("devs", "O-200", "SysType", "7", "StatusType", "2");
		waitRows(list, n);
		assertEquals("告警", text(row(list, 0), R.id.tv_dianqi_StatusName));
		FlowCapacityActivity flow = open(list, 0, FlowCapacityActivity.class);
		// The detail views are found only once loaded, so the wait repeats until none of the three
		// lookups return null.
		AppDriver.waitUntil(() -> flow.findViewById(R.id.btn_devatt_maintain) != null
				&& flow.findViewById(R.id.tv_devatt_sydl_monitor) != null && flow.findViewById(R.id.tv_devatt_status) != null);
		assertEquals("告警", text(flow, R.id.tv_devatt_status));
		assertEquals("320", text(flow, R.id.tv_devatt_sydl_monitor));
		((Spinner) flow.findViewById(R.id.sp_devatt_yy)).setSelection(1);
		((EditText) flow.findViewById(R.id.et_devatt_wx_a)).setText("更换漏电保护器");
		flow.findViewById(R.id.btn_devatt_maintain).performClick();
		waitToast("承诺维修成功");
		String devId = flow.getIntent().getStringExtra("DevId");
		// The newest row of devflows is the step that the maintain click just wrote.
		JSONObject step = last(AppDriver.server().store().table("devflows"));
		assertEquals(devId, Store.str(step, "DevId"));
		// Spinner position 1 is stored as alarmReason "1".
		assertEquals("1", Store.str(step, "alarmReason"));
		assertEquals("更换漏电保护器", Store.str(step, "repairBebore"));
		// After a successful repair promise the maintain button is hidden and the work-flow
		// container gets its steps.
		AppDriver.waitUntil(() -> !flow.findViewById(R.id.btn_devatt_maintain).isShown()
				&& ((ViewGroup) flow.findViewById(R.id.flyt_notificationDetail_workFlow)).getChildCount() > 0);
		shadowOf(flow).clickMenuItem(R.id.lishi);
		// The history menu starts FlowHistoryActivity with the device id under the lowercase devId
		// extra; the test launches it with that same intent.
		Intent next = shadowOf(flow).getNextStartedActivity();
		assertEquals(devId, next.getStringExtra("devId"));
		FlowHistoryActivity history = AppDriver.launch(FlowHistoryActivity.class, next);
		// h counts devhis rows for this device; the history list and its banner must both match
		// it.
		int h = AppDriver.server().store().rows("devhis", q("DevId", devId), "DevId").size();
		waitRows(history, h);
		assertEquals("共" + h + "条数据", banner(history));
	}

	@Test
	public void smartDeviceUrgedByThePolice() {
		// admin3 opens the StatusType 3 (orange) list and gets an urge button instead of maintain.
		DqDeviceActivity dq = tile(AppDriver.logOn("admin3", "123456"), "电气火灾", DqDeviceActivity.class);
		waitCharts(dq, R.id.view_dianqi_month, R.id.view_dianqi_week);
		dq.findViewById(R.id.btn_dianqi_orange).performClick();
		ElectricListActivity list = AppDriver.follow(dq, ElectricListActivity.class);
		waitRows(list, count("devs", "O-300", "SysType", "7", "StatusType", "3"));
		FlowCapacityActivity flow = open(list, 0, FlowCapacityActivity.class);
		AppDriver.waitUntil(() -> flow.findViewById(R.id.btn_devatt_urger) != null
				&& flow.findViewById(R.id.tv_devatt_status) != null);
		assertFalse(flow.findViewById(R.id.btn_devatt_maintain).isShown());
		flow.findViewById(R.id.btn_devatt_urger).performClick();
		waitToast("督促成功");
		// Urging writes a devflows step named 督促 for the opened device.
		JSONObject step = last(AppDriver.server().store().table("devflows"));
		assertEquals("督促", Store.str(step, "FlowName"));
		assertEquals(flow.getIntent().getStringExtra("DevId"), Store.str(step, "DevId"));
	}

	// ---- 水压 ----

	@Test
	public void indoorPressureListFirmsAndNextStep() {
		WaterDeviceActivity water = tile(AppDriver.logOn("admin2", "123456"), "室内水压", WaterDeviceActivity.class);
		waitCharts(water, R.id.view_waterstatistic_month, R.id.view_waterstatistic_week);
		// Indoor pressure devices are devs rows with SysType 16; the total label counts all of
		// them.
		assertEquals("设备总数：" + count("devs", "O-200", "SysType", "16"), text(water, R.id.tv_waterstatistic_total));
		WaterListActivity_Two list = press(water, R.id.btn_waterstatistic_red, WaterListActivity_Two.class);
		assertEquals("正常水表列表", list.getActionBar().getTitle());
		// Normal meters are State 0; as with the fire list, the first page holds 20 rows and the
		// banner gives the full count.
		int normal = count("devs", "O-200", "SysType", "16", "State", "0");
		waitRows(list, 20);
		assertEquals("共" + normal + "条数据", banner(list));
		pullUp(list);
		waitRows(list, normal);
		// Clicking the company cell opens a dialog listing two firms, with 龙城五金制品厂 first.
		row(list, 0).findViewById(R.id.rl_waterDev_comName).performClick();
		AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_universal_list) != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		ListView firms = (ListView) dialog.findViewById(R.id.lv_universal_list);
		assertEquals(2, firms.getCount());
		assertEquals("龙城五金制品厂", firms.getItemAtPosition(0));

		WaterListActivity_Two low = press(water, R.id.btn_waterstatistic_orange2, WaterListActivity_Two.class);
		waitRows(low, count("devs", "O-200", "SysType", "16", "State", "2"));
		FlowCapacityActivity flow = open(low, 0, FlowCapacityActivity.class);
		// Waits until the value is shown and the next-step list holds its two choices.
		AppDriver.waitUntil(() -> flow.findViewById(R.id.tv_devatt_nowValue) != null
				&& ((ListView) flow.findViewById(R.id.lv_notificationDetail_nextFlow)).getCount() == 2);
		assertEquals("低压告警", text(flow, R.id.tv_devatt_status));
		assertEquals("0.150(Mpa)", text(flow, R.id.tv_devatt_nowValue));
		ListView next = (ListView) flow.findViewById(R.id.lv_notificationDetail_nextFlow);
		// Picks the second next-step choice; its row view is built from the adapter so the click
		// handler receives a view.
		next.performItemClick(next.getAdapter().getView(1, null, next), 1, 1);
		waitToast("流程处理成功");
		// Once the flow ends the next-step list empties and the last devflows step is 流程终止.
		AppDriver.waitUntil(() -> next.getCount() == 0);
		assertEquals("流程终止", Store.str(last(AppDriver.server().store().table("devflows")), "FlowName"));
		// Rebuilding the activity checks that the current value loads again from the server rather
		// than only staying in the old views.
		FlowCapacityActivity again = AppDriver.recreate(flow);
		AppDriver.waitUntil(() -> again.findViewById(R.id.tv_devatt_nowValue) != null);
		assertEquals("0.150(Mpa)", text(again, R.id.tv_devatt_nowValue));
	}

	@Test
	public void municipalPressureList() {
		// The municipal tile reuses WaterDeviceActivity, with devices of SysType 21; State 2 rows
		// read 低压报警.
		WaterDeviceActivity water = tile(AppDriver.logOn("admin2", "123456"), "市政水压", WaterDeviceActivity.class);
		waitCharts(water, R.id.view_waterstatistic_month, R.id.view_waterstatistic_week);
		MunicipalWaterPressureListActivity list = press(water, R.id.btn_waterstatistic_orange2, MunicipalWaterPressureListActivity.class);
		int n = count("devs", "O-200", "SysType", "21", "State", "2");
		waitRows(list, n);
		assertEquals("共" + n + "条数据", banner(list));
		assertEquals("低压报警", text(row(list, 0), R.id.deviceStatus));
	}

	@Test
	public void waterMeterListOpensItsFirms() {
		// The 水表列表 tile opens the list with no charts first, so nothing waits for them.
		WaterListActivity list = tile(AppDriver.logOn("admin2", "123456"), "水表列表", WaterListActivity.class);
		int n = count("devs", "O-200", "SysType", "16");
		waitRows(list, n);
		row(list, 0).findViewById(R.id.tv_description_company).performClick();
		// waitForStart yields the intent started by the company click, which is launched by hand
		// as FirmListActivity.
		FirmListActivity firms = AppDriver.launch(FirmListActivity.class, AppDriver.waitForStart(list));
		ListView lv = (ListView) firms.findViewById(R.id.lv_universal_list_two);
		AppDriver.waitUntil(() -> lv.getAdapter() != null);
		// The firm list fills asynchronously; the test waits for its adapter, then reads position
		// 1.
		assertEquals("华达电子有限公司", lv.getItemAtPosition(1));
	}

	// ---- 水位 ----

	@Test
	public void waterLevelListPagesAgainAfterPullDownAndFiltersByOrg() {
		// This list pages 50 rows at a time; pulling down goes back to the first 50, and pulling
		// up loads all n again.
		WaterLevelActivity level = tile(AppDriver.logOn("admin2", "123456"), "水位监测", WaterLevelActivity.class);
		waitCharts(level, R.id.view_waterstatistic_month, R.id.view_waterstatistic_week);
		WaterLevelListActivity list = press(level, R.id.btn_waterstatistic_red, WaterLevelListActivity.class);
		assertEquals("正常水位监测列表", list.getActionBar().getTitle());
		int n = count("devs", "O-200", "SysType", "10", "State", "0");
		waitRows(list, 50);
		pullUp(list);
		waitRows(list, n);
		((PullToRefreshListView) list.findViewById(R.id.lv_universal_list)).demandPullDown();
		waitRows(list, 50);
		pullUp(list);
		waitRows(list, n);
		// Filtering by OrgId O-100 switches the expected count to rows under that org.
		filter(list, "OrgId", "O-100");
		waitRows(list, count("devs", "O-100", "SysType", "10", "State", "0"));
		assertEquals("正常", text(row(list, 0), R.id.tv_waterLevel_StatusName));
	}

	// ---- helpers ----

	private static DeviceListActivity fasList(String user, int button, String type) {
		// Shared by the three fire-alarm tests: logs on, presses the given status button, checks
		// the type extra the list got and waits for at least one row.
		FasDeviceActivity fas = tile(AppDriver.logOn(user, "123456"), "自动报警", FasDeviceActivity.class);
		waitCharts(fas, R.id.view_devicestatistic_month, R.id.view_devicestatistic_week);
		DeviceListActivity list = press(fas, button, DeviceListActivity.class);
		assertEquals(type, list.getIntent().getStringExtra("type"));
		AppDriver.waitUntil(() -> rows(list) > 0);
		return list;
	}

	/** Clicks a statistics button (its animation runs first) and opens the list it starts. */
	private static <T extends Activity> T press(Activity a, int id, Class<T> cls) {
		// The button's animation runs before the list starts, so press waits for the start and
		// then follows it.
		a.findViewById(id).performClick();
		started(a);
		return AppDriver.follow(a, cls);
	}

	/** Lets the click animation run until the screen has started another. */
	private static void started(Activity a) {
		// Polls at most 50 times with 100 ms of idle each, up to 5 seconds; peek leaves the
		// started intent in place for follow to take.
		for (int i = 0; i < 50 && shadowOf(a).peekNextStartedActivity() == null; i++) {
			AppDriver.idleFor(100);
		}
	}

	/**
	 * Waits until both chart containers have children, which is the sign that the statistics
	 * screen has loaded.
	 */
	private static void waitCharts(Activity a, int month, int week) {
		AppDriver.waitUntil(() -> ((LinearLayout) a.findViewById(month)).getChildCount() > 0
				&& ((LinearLayout) a.findViewById(week)).getChildCount() > 0);
	}

	/** Answers the filter screen the list opened with the given search result. */
	private static void filter(Activity list, String key, String value) {
		// The filter button starts a search screen for a result; the test answers it with a map
		// under SearchResult instead of driving that screen.
		list.findViewById(R.id.btn_universal_filter).performClick();
		Intent screen = shadowOf(list).getNextStartedActivityForResult().intent;
		HashMap<String, String> result = new HashMap<>();
		result.put(key, value);
		shadowOf(list).receiveResult(screen, Activity.RESULT_OK, new Intent().putExtra("SearchResult", result));
	}

	/**
	 * ListView positions count header views, but row counts data rows only; with one header, row 0
	 * is clicked at position 1 with id 0.
	 */
	private static <T extends Activity> T open(Activity list, int i, Class<T> cls) {
		ListView l = list(list);
		l.performItemClick(row(list, i), i + l.getHeaderViewsCount(), i);
		return AppDriver.follow(list, cls);
	}

	/**
	 * Turns alternating key/value arguments into a JSON query; an odd count of arguments makes
	 * kv[i + 1] go out of bounds.
	 */
	private static JSONObject q(String... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
		return o;
	}

	/** Rows of the table under the org with the given key/value pairs. */
	private static int count(String table, String org, String... kv) {
		// For example count("devs", "O-200", "SysType", "16") builds {SysType: 16, OrgId: O-200},
		// names the keys SysType and ^OrgId, and returns how many store rows match.
		JSONObject query = q(kv);
		query.put("OrgId", org);
		String[] keys = new String[query.size()];
		int k = 0;
		// Only the OrgId key is passed with a leading caret; every other key goes to the store as
		// it stands.
		for (String key : query.keySet()) keys[k++] = key.equals("OrgId") ? "^OrgId" : key;
		return AppDriver.server().store().rows(table, query, keys).size();
	}

	/** Waits out the screens' one-second guard against double clicks. */
	private static void later() {
		try {
			// 1100 ms leaves 100 ms of margin over the one-second guard; an interrupt is rethrown
			// unchecked so that callers need no throws clause.
			Thread.sleep(1100);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private static JSONObject last(List<JSONObject> rows) {
		// An empty list makes get(-1) throw, so this is only called after a step has been written.
		return rows.get(rows.size() - 1);
	}

	/**
	 * Triggers the pull-up load of the next page on the shared lv_universal_list view.
	 */
	private static void pullUp(Activity a) {
		((PullToRefreshListView) a.findViewById(R.id.lv_universal_list)).demandPullUp();
	}
}
