/*
 * Robolectric tests drive the screens for hydrants, water sources, fire forces, organisations,
 * rescue teams and extinguishers against the stub server, whose Store is reset before each test.
 * Each test logs on through AppDriver and opens a screen from a home tile or grid row. It waits
 * for list rows, then taps, scans, picks dates or map points. It then checks views, toasts,
 * started intents and the rows the Store holds afterwards. A screen opened for result reaches its
 * caller only when the test hands the result back: the filter screen through receiveResult, the
 * scanner and map pick through answer.
 */
package com.belmelio.fireproof;

import static com.belmelio.fireproof.AppDriver.banner;
import static com.belmelio.fireproof.AppDriver.list;
import static com.belmelio.fireproof.AppDriver.row;
import static com.belmelio.fireproof.AppDriver.rows;
import static com.belmelio.fireproof.AppDriver.text;
import static com.belmelio.fireproof.AppDriver.tile;
import static com.belmelio.fireproof.AppDriver.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.belmelio.fireproof.map.AddHydrantMapActivity;
import com.belmelio.fireproof.map.WaterMapActivity;
import com.belmelio.fireproof.map.XFMapActivity;
import com.belmelio.fireproof.ui.extinguisher.MhqActivity;
import com.belmelio.fireproof.ui.extinguisher.MhqListActivity;
import com.belmelio.fireproof.ui.newinterface.MainActivity;
import com.belmelio.fireproof.ui.rescueteams.RescueDetailsActivity;
import com.belmelio.fireproof.ui.rescueteams.RescueStrengthActivity;
import com.belmelio.fireproof.ui.rescueteams.RescueTeamActivity;
import com.belmelio.fireproof.ui.xfll.JiGouListActivity;
import com.belmelio.fireproof.ui.xfll.PoliceListActivity;
import com.belmelio.fireproof.ui.xfxx.AddFireWaterAvtivity;
import com.belmelio.fireproof.ui.xfxx.AddHydrantActivity;
import com.belmelio.fireproof.ui.xfxx.HydrantListActivity;
import com.belmelio.fireproof.ui.xfxx.XfWaterListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zbar.lib.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.Store;

/** Hydrants, water sources, fire forces, organisations, rescue teams and extinguishers. */
@RunWith(RobolectricTestRunner.class)
public class WaterForcesTest {

	@Before
	public void cleanData() {
		// The store is reset before each test so that edits and additions from one test, such as
		// XHS-900 or a changed XHS-003, don't appear as duplicates or changed rows in the next.
		AppDriver.server().store().reset();
	}

	// ---- hydrants ----

	@Test
	public void hydrantListFromTilePagesAndFilters() {
		// XHS-002's use date is blanked before the list loads, so row 1 checks that an empty date
		// shows as empty text.
		AppDriver.server().store().find("hydrants", "FireplugNo", "XHS-002").put("UseDate", "");
		HydrantListActivity list = tile(AppDriver.logOn("admin3", "123456"), "市政消火栓", HydrantListActivity.class);
		// The first page holds 20 of the 24 stored hydrants. pullUp loads the other 4, which is
		// why the wait moves from 20 to 24.
		waitRows(list, 20);
		assertEquals("共24条数据", banner(list));
		View row = row(list, 0);
		assertEquals("XHS-001", text(row, R.id.tv_hydrant_number));
		assertEquals("工业区", text(row, R.id.tv_hydrant_yt));
		assertEquals("2023-02-01", text(row, R.id.tv_hydrant_UseDate));
		assertEquals("", text(row(list, 1), R.id.tv_hydrant_UseDate));
		pullUp(list);
		waitRows(list, 24);
		// filter: number contains "XHS-01", linked to a pressure meter
		list.findViewById(R.id.btn_universal_filter).performClick();
		// The filter screen is started for result. Passing its own intent to receiveResult lets
		// Robolectric match the reply to the request code the list used.
		Intent filter = shadowOf(list).getNextStartedActivityForResult().intent;
		// The criteria travel as a HashMap of strings under "SearchResult". With the store's data,
		// number XHS-01 plus isRelated 1 leaves two rows: XHS-012 first, then a row whose device
		// address is MAC-016.
		Intent result = new Intent().putExtra("SearchResult", map("number", "XHS-01", "isRelated", "1"));
		shadowOf(list).receiveResult(filter, Activity.RESULT_OK, result);
		waitRows(list, 2);
		assertEquals("XHS-012", text(row(list, 0), R.id.tv_hydrant_number));
		assertEquals("MAC-016", text(row(list, 1), R.id.tv_device_address));
	}

	@Test
	public void hydrantRowOpensMapAndDialer() {
		HydrantListActivity list = tile(AppDriver.logOn("admin3", "123456"), "市政消火栓", HydrantListActivity.class);
		waitRows(list, 20);
		View row = row(list, 1);
		// The row's phone area starts an ACTION_DIAL intent with the row's number as a tel: URI,
		// not a direct call.
		row.findViewById(R.id.rl_list_strength_phone).performClick();
		Intent dial = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000002", dial.getDataString());
		row.findViewById(R.id.ll_hydrant).performClick();
		WaterMapActivity map = AppDriver.follow(list, WaterMapActivity.class);
		// Opening the map from one row places only that hydrant's marker. The menu route in the
		// next test places one marker per loaded row.
		assertEquals(1, baiduMap(map).getOverlays().size());
		assertEquals("市政消防栓", map.getActionBar().getTitle());
	}

	@Test
	public void hydrantMapShowsMarkersInfoWindowAndMapType() {
		HydrantListActivity list = tile(AppDriver.logOn("admin3", "123456"), "市政消火栓", HydrantListActivity.class);
		waitRows(list, 20);
		shadowOf(list).clickMenuItem(R.id.map_one);
		WaterMapActivity map = AppDriver.follow(list, WaterMapActivity.class);
		BaiduMap baidu = baiduMap(map);
		// There are twenty overlays, one marker for each row of the first page, and the map is
		// zoomed to 15.
		assertEquals(20, baidu.getOverlays().size());
		assertEquals(15f, baidu.getMapStatus().zoom, 0.01);
		// Overlays keep the order of the rows, so index 2 is the third row, XHS-003.
		// performMarkerClick returns what the screen's listener returns, and true here means it
		// handled the tap and showed the info window.
		assertTrue(baidu.performMarkerClick((Marker) baidu.getOverlays().get(2)));
		View popup = baidu.getInfoWindow().getView();
		assertEquals("XHS-003", text(popup, R.id.popup_xfs_Num));
		assertEquals("市政", text(popup, R.id.popup_xfs_UseType));
		assertEquals("龙城派出所", text(popup, R.id.popup_xfs_AreaName));
		// The satellite menu item switches the same BaiduMap's type, so the map object read
		// earlier sees the change.
		shadowOf(map).clickMenuItem(R.id.ic_actionbar_wxmap);
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, baidu.getMapType());
	}

	@Test
	public void editHydrantFromMapInfoWindow() {
		HydrantListActivity list = tile(AppDriver.logOn("admin3", "123456"), "市政消火栓", HydrantListActivity.class);
		waitRows(list, 20);
		row(list, 2).findViewById(R.id.ll_hydrant).performClick();
		WaterMapActivity map = AppDriver.follow(list, WaterMapActivity.class);
		BaiduMap baidu = baiduMap(map);
		// The map opened from row 2 holds a single marker, so index 0 is XHS-003.
		baidu.performMarkerClick((Marker) baidu.getOverlays().get(0));
		// Tapping the info window's view opens the edit screen for that hydrant with its stored
		// values.
		baidu.getInfoWindow().getView().performClick();
		AddHydrantActivity edit = AppDriver.follow(map, AddHydrantActivity.class);
		assertEquals("修改消火栓", edit.getActionBar().getTitle());
		assertEquals("XHS-003 2023-04-01", text(edit, R.id.et_xfs_addNo) + " " + text(edit, R.id.tv_xfs_addtime));
		assertTrue(((RadioButton) edit.findViewById(R.id.radio_xfs_UseType0)).isChecked());
		EditText number = (EditText) edit.findViewById(R.id.et_xfs_addNo);
		number.setText("XHS-004");
		edit.findViewById(R.id.bt_xfs_tijiao).performClick();
		// The duplicate check waits on the server's reply, so the test polls for the toast instead
		// of reading it straight after the click.
		AppDriver.waitUntil(() -> "此编号已经注册".equals(ShadowToast.getTextOfLatestToast()));
		number.setText("XHS-903");
		((EditText) edit.findViewById(R.id.et_xfs_addPos)).setText("龙城大道3号东侧");
		edit.findViewById(R.id.bt_xfs_tijiao).performClick();
		// The screen finishes only after a successful save, which is when the store holds the
		// change.
		AppDriver.waitUntil(edit::isFinishing);
		assertEquals("修改消防栓成功！", ShadowToast.getTextOfLatestToast());
		JSONObject row = AppDriver.server().store().find("hydrants", "FireplugId", "3");
		// FireplugId 3 keeps its type and status, 1 and 1, while its number and position take the
		// typed values.
		assertEquals("XHS-903 龙城大道3号东侧 1 1", Store.str(row, "FireplugNo") + " " + Store.str(row, "Pos") + " "
				+ Store.str(row, "FireplugType") + " " + Store.str(row, "Status"));
	}

	@Test
	public void addHydrantWithScanDateAndMapPick() {
		HydrantListActivity list = tile(AppDriver.logOn("admin3", "123456"), "市政消火栓", HydrantListActivity.class);
		waitRows(list, 20);
		shadowOf(list).clickMenuItem(R.id.action_add);
		AddHydrantActivity add = AppDriver.follow(list, AddHydrantActivity.class);
		// a taken number is refused, a free one fills the field
		scan(add, R.id.tv_xfs_ewm, "http://x/y?DeviceNo=XHS-005&License=L5");
		AppDriver.waitUntil(() -> "此编号已经注册".equals(ShadowToast.getTextOfLatestToast()));
		scan(add, R.id.tv_xfs_ewm, "http://x/y?DeviceNo=XHS-900&License=L9");
		AppDriver.waitUntil(() -> "XHS-900".equals(text(add, R.id.et_xfs_addNo)));
		// The month is zero-based, as in DatePicker, so (2024, 4, 6) is saved as UseDate
		// 2024-05-06.
		pickDate(add, R.id.tv_xfs_addtime, 2024, 4, 6);
		add.findViewById(R.id.tv_xfs_map).performClick();
		AddHydrantMapActivity pick = AppDriver.follow(add, AddHydrantMapActivity.class);
		// Moving the map centre to 22.75, 114.26 before confirming sets the coordinates the pick
		// screen hands back.
		baiduMap(pick).setMapStatus(MapStatusUpdateFactory.newMapStatus(
				new MapStatus.Builder().target(new LatLng(22.75, 114.26)).build()));
		pick.findViewById(R.id.tv_addhydrant_sure).performClick();
		// The longitude field is filled only after answer delivers the pick screen's result.
		answer(add, pick);
		assertEquals("114.26", text(add, R.id.tv_xfs_longitude));
		((EditText) add.findViewById(R.id.et_xfs_addPos)).setText("龙城广场东");
		((EditText) add.findViewById(R.id.et_xfs_name)).setText("陈工");
		add.findViewById(R.id.bt_xfs_tijiao).performClick();
		// This toast is read right after the click with no wait, so empty fields are checked on
		// the screen before anything is sent.
		assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_xfs_phone)).setText("13911112222");
		((RadioButton) add.findViewById(R.id.radio_xfs_UseType2)).setChecked(true);
		((RadioButton) add.findViewById(R.id.radio_xfs_state1)).setChecked(true);
		add.findViewById(R.id.bt_xfs_tijiao).performClick();
		AppDriver.waitUntil(add::isFinishing);
		assertEquals("新增消防栓成功！", ShadowToast.getTextOfLatestToast());
		JSONObject row = AppDriver.server().store().find("hydrants", "FireplugNo", "XHS-900");
		// OrgId O-300 is never typed in the form. The radio buttons UseType2 and state1 are stored
		// as FireplugType 3 and Status 2.
		assertEquals("2024-05-06 O-300 3 2 22.75 陈工", Store.str(row, "UseDate") + " " + Store.str(row, "OrgId") + " "
				+ Store.str(row, "FireplugType") + " " + Store.str(row, "Status") + " " + Store.str(row, "Latitude") + " "
				+ Store.str(row, "Manager"));
	}

	// ---- water sources ----

	@Test
	public void waterSourceListFiltersAndShowsMap() {
		XfWaterListActivity list = tile(AppDriver.logOn("admin3", "123456"), "市政水源", XfWaterListActivity.class);
		// As with hydrants, 20 of the 24 water sources load on the first page.
		waitRows(list, 20);
		assertEquals("共24条数据", banner(list));
		assertEquals("湖泊", text(row(list, 0), R.id.tv_xfwater_yt));
		shadowOf(list).clickMenuItem(R.id.map_one);
		WaterMapActivity map = AppDriver.follow(list, WaterMapActivity.class);
		BaiduMap baidu = baiduMap(map);
		assertEquals(20, baidu.getOverlays().size());
		// Marker 0 belongs to the first loaded water source, SY-001.
		baidu.performMarkerClick((Marker) baidu.getOverlays().get(0));
		assertEquals("SY-001", text(baidu.getInfoWindow().getView(), R.id.popup_xfs_Num));
		list.findViewById(R.id.btn_universal_filter).performClick();
		Intent filter = shadowOf(list).getNextStartedActivityForResult().intent;
		// Filtering by waterType 4 and location 水库1 leaves three rows, with SY-015 second.
		shadowOf(list).receiveResult(filter, Activity.RESULT_OK,
				new Intent().putExtra("SearchResult", map("waterType", "4", "location", "水库1")));
		waitRows(list, 3);
		assertEquals("SY-015", text(row(list, 1), R.id.tv_xfwater_number));
	}

	@Test
	public void addWaterSourceWithScanAndMapPick() {
		XfWaterListActivity list = tile(AppDriver.logOn("admin3", "123456"), "市政水源", XfWaterListActivity.class);
		waitRows(list, 20);
		shadowOf(list).clickMenuItem(R.id.action_add);
		AddFireWaterAvtivity add = AppDriver.follow(list, AddFireWaterAvtivity.class);
		scan(add, R.id.tv_xfsy_ewm, "http://x/y?DeviceNo=SY-900&License=L9");
		AppDriver.waitUntil(() -> "SY-900".equals(text(add, R.id.et_xfsy_addNo)));
		add.findViewById(R.id.tv_xfsy_map).performClick();
		AddHydrantMapActivity pick = AppDriver.follow(add, AddHydrantMapActivity.class);
		// The map is confirmed without being moved, so the saved Location is the pick screen's own
		// starting centre, stored as longitude:latitude 114.0579:22.5431.
		pick.findViewById(R.id.tv_addhydrant_sure).performClick();
		answer(add, pick);
		((EditText) add.findViewById(R.id.et_xfsy_WaterLevel)).setText("5");
		((EditText) add.findViewById(R.id.et_xfsy_area)).setText("1200");
		((EditText) add.findViewById(R.id.et_xfsy_addPos)).setText("龙城水库北岸");
		((EditText) add.findViewById(R.id.et_xfsy_Manager)).setText("何工");
		add.findViewById(R.id.bt_xfsy_tijiao).performClick();
		assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_xfsy_Phone)).setText("13800001111");
		((android.widget.Spinner) add.findViewById(R.id.sp_xfsy_addUseType)).setSelection(3);
		// Spinner index 3 is saved as UseType 4. Idling lets the selection callback run before the
		// form is submitted.
		AppDriver.idle();
		add.findViewById(R.id.bt_xfsy_tijiao).performClick();
		AppDriver.waitUntil(add::isFinishing);
		assertEquals("新增消防水源成功！", ShadowToast.getTextOfLatestToast());
		JSONObject row = AppDriver.server().store().find("fireWaters", "FWSrcNo", "SY-900");
		assertEquals("4 114.0579:22.5431 O-300", Store.str(row, "UseType") + " " + Store.str(row, "Location") + " "
				+ Store.str(row, "OrgId"));
	}

	// ---- fire forces ----

	@Test
	public void fireForceListFromTile() {
		PoliceListActivity list = tile(AppDriver.logOn("admin3", "123456"), "消防力量", PoliceListActivity.class);
		waitRows(list, 20);
		assertEquals("共24条数据", banner(list));
		View row = row(list, 0);
		// One row joins the member's name, organisation, duty and phone from the store.
		assertEquals("消防员1 龙城社区工作站 指导员 13700000001", text(row, R.id.tv_police_name) + " "
				+ text(row, R.id.tv_police_orgName) + " " + text(row, R.id.tv_police_zhize) + " " + text(row, R.id.tv_police_phone));
		pullUp(list);
		// As with the other lists, 20 rows come first and the pull-up brings all 24.
		waitRows(list, 24);
	}

	@Test
	public void organisationListOpensAreaMap() throws InterruptedException {
		// admin5 sees two organisations, each shown in a plain android.R.id.text1 row.
		JiGouListActivity list = tile(AppDriver.logOn("admin5", "123456"), "消防机构", JiGouListActivity.class);
		waitRows(list, 2);
		assertEquals("龙城街道", ((TextView) row(list, 0).findViewById(android.R.id.text1)).getText().toString());
		// 坂田街道 has no area: toast only
		click(list, 1);
		// 坂田街道 has no area, so the tap raises a toast and, as the next check shows, starts no
		// screen.
		assertEquals("暂无定位信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
		Thread.sleep(1001); // the list ignores taps within a second (wall clock)
		click(list, 0);
		XFMapActivity map = AppDriver.follow(list, XFMapActivity.class);
		BaiduMap baidu = baiduMap(map);
		// The area map has two overlays, zoom 14, and is centred at latitude 22.7.
		assertEquals(2, baidu.getOverlays().size());
		assertEquals(14f, baidu.getMapStatus().zoom, 0.01);
		assertEquals(22.7, baidu.getMapStatus().target.latitude, 1e-6);
		shadowOf(map).clickMenuItem(R.id.ic_actionbar_wxmap);
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, baidu.getMapType());
	}

	// ---- rescue ----

	@Test
	public void rescueListDetailMembersAndCall() {
		RescueStrengthActivity list = tile(AppDriver.logOn("admin3", "123456"), "救援队伍", RescueStrengthActivity.class);
		waitRows(list, 20);
		assertEquals("救援队伍", list.getActionBar().getTitle());
		View row = row(list, 0);
		assertEquals("街道专职消防队1队", text(row, R.id.tv_list_strength_name));
		row.findViewById(R.id.rl_list_strength_phone).performClick();
		Intent dial = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Rescue rows dial the team's landline, also through ACTION_DIAL.
		assertEquals("tel:0755-86000001", dial.getDataString());
		row.findViewById(R.id.tl_list_strength).performClick();
		RescueTeamActivity team = AppDriver.follow(list, RescueTeamActivity.class);
		// The team screen lists three members; the third is member 1-3 with work number JY103.
		waitRows(team, 3);
		View member = row(team, 2);
		assertEquals("队员1-3 JY103 队员", text(member, R.id.name) + " " + text(member, R.id.workNo) + " " + text(member, R.id.duty));
		click(list, 0);
		RescueDetailsActivity detail = AppDriver.follow(list, RescueDetailsActivity.class);
		// The detail screen fills in after loading, so the test waits for the unit name before
		// reading other fields.
		AppDriver.waitUntil(() -> "街道专职消防队1队".equals(text(detail, R.id.unitName)));
		assertEquals("0755-86000001", text(detail, R.id.phone));
		GridView photos = (GridView) detail.findViewById(R.id.gv_addcheck_photoContainer);
		assertEquals(2, photos.getAdapter().getCount());
		// The grid has two photos. Tapping the second starts a viewer whose "url" extra is that
		// photo's path.
		photos.getAdapter().getView(1, null, photos).findViewById(R.id.iv_picture_item).performClick();
		Intent gallery = shadowOf(detail).getNextStartedActivity();
		assertEquals("/files/placeholder.png", gallery.getStringExtra("url"));
	}

	@Test
	public void rescueFromGridRowKeepsClassifyOnRefresh() {
		MainActivity main = AppDriver.logOn("admin4", "123456");
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		AppDriver.idle();
		ListView grid = (ListView) main.findViewById(R.id.lv_gridding);
		AppDriver.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		// The adapter builds a row view, which is passed to performItemClick. The counts are then
		// read from that same view, so they appear on the view the click handler receives.
		View gridRow = grid.getAdapter().getView(0, null, grid);
		grid.performItemClick(gridRow, 0, 0);
		TextView squadrons = (TextView) gridRow.findViewById(R.id.tv_gridding_xfzd);
		TextView hydrants = (TextView) gridRow.findViewById(R.id.tv_gridding_xhs);
		AppDriver.waitUntil(() -> "武警消防中队(8)".equals(squadrons.getText().toString())
				&& "市政消火栓(24)".equals(hydrants.getText().toString()));
		// The hydrant count opens the full hydrant list with its first page of 20.
		hydrants.performClick();
		HydrantListActivity hydrantList = AppDriver.follow(main, HydrantListActivity.class);
		waitRows(hydrantList, 20);
		// The squadron count opens the rescue list limited to that class, 8 rows, with the class
		// as title.
		squadrons.performClick();
		RescueStrengthActivity list = AppDriver.follow(main, RescueStrengthActivity.class);
		waitRows(list, 8);
		assertEquals("武警消防中队", list.getActionBar().getTitle());
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.lv_universal_list);
		// After a pull-down refresh there are still 8 rows and a single banner. The refresh keeps
		// the class filter and replaces the banner instead of adding a second one.
		pull.demandPullDown();
		AppDriver.waitUntil(() -> !pull.isRefreshing());
		assertEquals("共8条数据", banner(list));
		assertEquals(1, countBanners(list));
		assertEquals(8, rows(list));
	}

	@Test
	public void rescueDetailOfUnknownTeamSaysNoData() {
		AppDriver.logOn("admin3", "123456");
		// No team R-999 is stored, so the detail screen only shows a toast.
		AppDriver.launch(RescueDetailsActivity.class,
				new Intent().putExtra("orgId", "R-999"));
		AppDriver.waitUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- extinguishers ----

	@Test
	public void extinguisherListAndEditThroughDialog() {
		MhqListActivity list = tile(AppDriver.logOn("admin3", "123456"), "灭火器", MhqListActivity.class);
		waitRows(list, 20);
		assertEquals("共24条数据", banner(list));
		assertEquals("MHQ-001", text(row(list, 0), R.id.tv_mhq_num));
		click(list, 1);
		MhqActivity mhq = AppDriver.follow(list, MhqActivity.class);
		assertEquals("MHQ-002", text(mhq, R.id.et_mhq_FEGNo));
		assertEquals("A,E", text(mhq, R.id.tv_mhq_AppScope));
		// In view mode the number field is disabled. The edit menu must be confirmed before the
		// fields open.
		assertTrue(!mhq.findViewById(R.id.et_mhq_FEGNo).isEnabled());
		shadowOf(mhq).clickMenuItem(R.id.xiugai);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确认修改吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertTrue(mhq.findViewById(R.id.et_mhq_FEGNo).isEnabled());
		((EditText) mhq.findViewById(R.id.et_mhq_Pressure)).setText("12");
		((CheckBox) mhq.findViewById(R.id.cb_mhq_c)).setChecked(true);
		mhq.findViewById(R.id.bt_mhq_tijiao).performClick();
		// Pressure must lie strictly between 0 and 10, so both 12 and 0 are refused.
		assertEquals("压力值范围(0,10)", ShadowToast.getTextOfLatestToast());
		((EditText) mhq.findViewById(R.id.et_mhq_Pressure)).setText("0");
		// Clearing toasts here makes the next check prove that 0 raised its own toast, not the one
		// left over from 12.
		ShadowToast.reset();
		mhq.findViewById(R.id.bt_mhq_tijiao).performClick();
		assertEquals("压力值范围(0,10)", ShadowToast.getTextOfLatestToast());
		((EditText) mhq.findViewById(R.id.et_mhq_Pressure)).setText("2.5");
		// (2026, 0, 15) is saved as 2026-01-15.
		pickDate(mhq, R.id.tv_mhq_NMaintDate, 2026, 0, 15);
		mhq.findViewById(R.id.bt_mhq_tijiao).performClick();
		AppDriver.waitUntil(mhq::isFinishing);
		assertEquals("修改灭火器信息成功！", ShadowToast.getTextOfLatestToast());
		JSONObject row = AppDriver.server().store().find("extinguishers", "FEGId", "2");
		// After the edit, the store's AppScope is "C" alone, not the "A,E" the screen first
		// showed.
		assertEquals("2.5 C 2026-01-15", Store.str(row, "Pressure") + " " + Store.str(row, "AppScope") + " "
				+ Store.str(row, "NMaintDate"));
	}

	@Test
	public void addExtinguisherWithScan() {
		MhqListActivity list = tile(AppDriver.logOn("admin3", "123456"), "灭火器", MhqListActivity.class);
		waitRows(list, 20);
		shadowOf(list).clickMenuItem(R.id.action_add);
		MhqActivity mhq = AppDriver.follow(list, MhqActivity.class);
		assertEquals("新增灭火器", mhq.getActionBar().getTitle());
		scan(mhq, R.id.tv_mhq_ewm, "http://x/y?DeviceNo=MHQ-003&License=XK-3");
		// MHQ-003 is already stored, so the scan is refused.
		AppDriver.waitUntil(() -> "此编号已经注册".equals(ShadowToast.getTextOfLatestToast()));
		scan(mhq, R.id.tv_mhq_ewm, "http://x/y?DeviceNo=MHQ-900&License=XK-900");
		// The License parameter fills the licence field, so XK-900 shows there.
		AppDriver.waitUntil(() -> "XK-900".equals(text(mhq, R.id.et_mhq_LicenceNo)));
		pickDate(mhq, R.id.tv_mhq_MaintDate, 2025, 2, 1);
		pickDate(mhq, R.id.tv_mhq_NMaintDate, 2026, 2, 1);
		((EditText) mhq.findViewById(R.id.et_mhq_MaintOrg)).setText("维修站");
		((EditText) mhq.findViewById(R.id.et_mhq_MaintOrgAddr)).setText("龙岗大道1号");
		((EditText) mhq.findViewById(R.id.et_mhq_MaintPhone)).setText("0755-1");
		((EditText) mhq.findViewById(R.id.et_mhq_Pressure)).setText("1.2");
		((EditText) mhq.findViewById(R.id.et_mhq_CheckMan)).setText("林工");
		mhq.findViewById(R.id.bt_mhq_tijiao).performClick();
		// With no scope box checked, the form stops before sending.
		assertEquals("请选择适用范围", ShadowToast.getTextOfLatestToast());
		((CheckBox) mhq.findViewById(R.id.cb_mhq_a)).setChecked(true);
		((CheckBox) mhq.findViewById(R.id.cb_mhq_e)).setChecked(true);
		mhq.findViewById(R.id.bt_mhq_tijiao).performClick();
		AppDriver.waitUntil(mhq::isFinishing);
		assertEquals("新增灭火器成功！", ShadowToast.getTextOfLatestToast());
		JSONObject row = AppDriver.server().store().find("extinguishers", "FEGNo", "MHQ-900");
		// Checking A and E stores "A,E". The use and shape types were never set by the test and
		// keep the form's values.
		assertEquals("A,E 干粉 手提 O-300", Store.str(row, "AppScope") + " " + Store.str(row, "UseType") + " "
				+ Store.str(row, "ShapeType") + " " + Store.str(row, "OrgId"));
	}

	// ---- helpers ----

	private static void click(Activity a, int i) {
		ListView l = list(a);
		// The list position counts header views, while the id is the adapter index. For example,
		// with one header, row 1 is clicked at position 2 with id 1.
		l.performItemClick(row(a, i), i + l.getHeaderViewsCount(), i);
	}

	private static void pullUp(Activity a) {
		((PullToRefreshListView) a.findViewById(R.id.lv_universal_list)).demandPullUp();
	}

	private static int countBanners(Activity a) {
		// The parent holds three fixed children plus one per banner shown. For example, 4 children
		// means 1 banner.
		return ((ViewGroup) a.findViewById(R.id.parent)).getChildCount() - 3;
	}

	private static BaiduMap baiduMap(Activity a) {
		// Every map screen here keeps its MapView under R.id.map_View.
		return ((MapView) a.findViewById(R.id.map_View)).getMap();
	}

	private static java.util.HashMap<String, String> map(String... kv) {
		java.util.HashMap<String, String> m = new java.util.HashMap<>();
		// Arguments are read as key/value pairs: none gives an empty map, and an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	/** Hands the finished child's result back to the screen that started it for result. */
	private static void answer(Activity from, Activity child) {
		// The first idle lets the child finish setting its result. The second lets the receiving
		// screen's result handling run before the test reads its fields.
		AppDriver.idle();
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppDriver.idle();
	}

	/** Taps the scan button and types the code into the scanner stand-in. */
	private static void scan(Activity from, int button, String code) {
		from.findViewById(button).performClick();
		// The scanner is the screen the button started, so its intent is the request to answer.
		CaptureActivity capture = AppDriver.follow(from, CaptureActivity.class);
		capture.returnResult(code);
		answer(from, capture);
	}

	private static void pickDate(Activity a, int field, int year, int month, int day) {
		a.findViewById(field).performClick();
		// The date field's click opens a DatePickerDialog, which is the latest dialog shown.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		// The field shows the chosen date with the month turned from zero-based to one-based. For
		// example, (2025, 2, 1) shows as 2025-03-01.
		assertEquals(String.format("%04d-%02d-%02d", year, month + 1, day), text(a, field));
	}
}
