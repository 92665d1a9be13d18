/*
 * Robolectric tests of the company screens, run through AppDriver against the StubServer. They
 * cover the 社会单位 and 重点单位 lists with paging, search and risk filter, and the FirmActivity card
 * with its sub-screens for fields, pictures, facilities, chemicals, industry, map location and
 * staff. They also cover the two add-company forms. Each test resets the store, logs on and opens
 * screens from home tiles. It then checks both what the screen shows and what the store holds,
 * through com or store().find. Sub-screens are started for a result: open launches the last such
 * intent and remembers it in started, and back hands the sub-screen's result code and intent to
 * the same caller, so open and back must come in pairs.
 */
package com.belmelio.fireproof;

import static com.belmelio.fireproof.AppDriver.list;
import static com.belmelio.fireproof.AppDriver.tile;
import static com.belmelio.fireproof.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belmelio.fireproof.map.UpdateFirmMapActivity;
import com.belmelio.fireproof.nodelist.Node;
import com.belmelio.fireproof.ui.company.AddCDMListActivity;
import com.belmelio.fireproof.ui.company.AddFireFacilityActivity;
import com.belmelio.fireproof.ui.company.AddIndTypeActivity;
import com.belmelio.fireproof.ui.company.AddOrgStaffsActivity;
import com.belmelio.fireproof.ui.company.CompanyAddActivity;
import com.belmelio.fireproof.ui.company.CompanyDetailsActivity;
import com.belmelio.fireproof.ui.company.CompanyListActivity;
import com.belmelio.fireproof.ui.company.DustTypeActivity;
import com.belmelio.fireproof.ui.company.FirmActivity;
import com.belmelio.fireproof.ui.company.RiskGasActivity;
import com.belmelio.fireproof.ui.company.StaffsListActivity;
import com.belmelio.fireproof.ui.newinterface.MainActivity;
import com.belmelio.fireproof.ui.newinterface.ScreenTwoActivity;
import com.belmelio.fireproof.ui.picture.PictureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CompaniesTest {

	@Before
	public void cleanData() {
		AppDriver.server().store().reset();
	}

	/**
	 * The first load shows 20 rows of the 21 counted in the banner, and a pull-up loads the 21st.
	 * The filter screen's cname field then narrows the list to the one matching company.
	 */
	@Test
	public void homeTileListsCompaniesPagesAndSearches() {
		final CompanyListActivity list = tile(AppDriver.logOn("admin3", "123456"), "社会单位", CompanyListActivity.class);
		assertEquals("社会单位", list.getActionBar().getTitle());
		waitRows(list, 20);
		assertTrue(text(list).contains("共21条数据"));
		assertEquals("龙城五金制品厂", rowText(list, 0, R.id.tv_qiye_content));
		((PullToRefreshListView) list.findViewById(R.id.lv_universal_list)).demandPullUp();
		waitRows(list, 21);
		list.findViewById(R.id.btn_universal_filter).performClick();
		ScreenTwoActivity screen = open(list, ScreenTwoActivity.class);
		((EditText) screen.findViewById(android.R.id.content).findViewWithTag("cname")).setText("五金");
		submit(list, screen);
		waitRows(list, 1);
		assertEquals("龙城五金制品厂", rowText(list, 0, R.id.tv_qiye_content));
	}

	@Test
	public void statisticTileListsKeyCompaniesAndFiltersRisk() {
		MainActivity main = AppDriver.logOn("admin3", "123456");
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		AppDriver.idle();
		main.findViewById(R.id.rl_statistic_Qyzd).performClick();
		AppDriver.idleFor(300);
		CompanyListActivity list = AppDriver.follow(main, CompanyListActivity.class);
		assertEquals("重点单位", list.getActionBar().getTitle());
		waitRows(list, 7);
		list.getActionBar().setSelectedNavigationItem(1);
		AppDriver.idle();
		assertEquals(4, rows(list).getCount());
		list.getActionBar().setSelectedNavigationItem(2);
		AppDriver.idle();
		assertEquals(3, rows(list).getCount());
	}

	@Test
	public void cardShowsTheCompanyAndSavesAField() {
		FirmActivity firm = card("admin3", 0);
		assertEquals("龙城五金制品厂", ((TextView) firm.findViewById(R.id.tv_company_OrgName)).getText().toString());
		assertEquals("重点单位", ((TextView) firm.findViewById(R.id.tv_company_OrgType)).getText().toString());
		firm.findViewById(R.id.rl_company_OrgPhone).performClick();
		ScreenTwoActivity screen = open(firm, ScreenTwoActivity.class);
		((EditText) screen.findViewById(android.R.id.content).findViewWithTag("orgphone")).setText("0755-12345678");
		submit(firm, screen);
		waitToast("更新成功");
		assertEquals("0755-12345678", com("C-001").getString("OrgPhone"));
		assertEquals("0755-12345678", ((TextView) firm.findViewById(R.id.tv_company_OrgPhone)).getText().toString());
		final FirmActivity again = AppDriver.recreate(firm);
		waitUntil(() -> again.findViewById(R.id.indicator).getVisibility() == View.VISIBLE);
		AppDriver.idle();
		assertEquals("0755-12345678", ((TextView) again.findViewById(R.id.tv_company_OrgPhone)).getText().toString());
	}

	@Test
	public void acceptanceNeedsAPermitPicture() {
		FirmActivity firm = card("admin3", 2);
		page(firm, 1);
		firm.findViewById(R.id.rl_company_Acceptance).performClick();
		ScreenTwoActivity screen = open(firm, ScreenTwoActivity.class);
		((Spinner) screen.findViewById(android.R.id.content).findViewWithTag(spinnerTag(screen, "iskey"))).setSelection(1);
		submit(firm, screen);
		assertEquals("请先添加消防许可备案图片", ShadowToast.getTextOfLatestToast());
		assertEquals("3", com("C-003").getString("Acceptance"));
	}

	@Test
	public void pictureFromTheGalleryIsUploadedAndSaved() throws Exception {
		FirmActivity firm = card("admin3", 1);
		firm.findViewById(R.id.rl_company_Picture).performClick();
		PictureActivity picture = open(firm, PictureActivity.class);
		shadowOf(picture).clickMenuItem(R.id.action_add);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult pick = shadowOf(picture).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		Uri uri = Uri.parse("content://media/photo/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
		shadowOf(picture).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		waitUntil(() -> ((GridView) picture.findViewById(R.id.gv_picture)).getAdapter().getCount() == 1);
		picture.findViewById(R.id.bt_picture_submit).performClick();
		back(firm, picture);
		waitToast("更新成功");
		String url = com("C-002").getString("Picture");
		assertTrue(url, url.startsWith("/"));
	}

	@Test
	public void fireFacilitiesDustAndGasesAreSaved() {
		FirmActivity firm = card("admin3", 0);
		page(firm, 1);
		firm.findViewById(R.id.rl_company_FireFacility).performClick();
		AddFireFacilityActivity facility = open(firm, AddFireFacilityActivity.class);
		assertTrue(((CheckBox) facility.findViewById(R.id.cb_xhs)).isChecked());
		((CheckBox) facility.findViewById(R.id.cb_yg)).setChecked(true);
		tick(firm, facility);
		firm.findViewById(R.id.rl_company_FireFacility).performClick();
		assertTrue(((CheckBox) open(firm, AddFireFacilityActivity.class).findViewById(R.id.cb_yg)).isChecked());
		firm.findViewById(R.id.rl_company_DustType).performClick();
		DustTypeActivity dust = open(firm, DustTypeActivity.class);
		assertEquals("金属粉尘", ((EditText) dust.findViewById(R.id.et_dust_else)).getText().toString());
		((CheckBox) dust.findViewById(R.id.cb_dust_mei)).setChecked(true);
		tick(firm, dust);
		firm.findViewById(R.id.rl_company_RiskGas).performClick();
		RiskGasActivity gas = open(firm, RiskGasActivity.class);
		((CheckBox) gas.findViewById(R.id.cb_gas_co)).setChecked(true);
		tick(firm, gas);
		JSONObject c = com("C-001");
		assertTrue(c.getString("FireFacility"), c.getString("FireFacility").contains("烟感"));
		assertTrue(c.getString("DustType"), c.getString("DustType").contains(((CheckBox) dust.findViewById(R.id.cb_dust_mei)).getText()));
		assertTrue(c.getString("DustType"), c.getString("DustType").contains("金属粉尘"));
		assertTrue(c.getString("RiskGas"), c.getString("RiskGas").contains(((CheckBox) gas.findViewById(R.id.cb_gas_co)).getText()));
		assertEquals(c.getString("RiskGas"), ((TextView) firm.findViewById(R.id.tv_company_RiskGas)).getText().toString());
	}

	@Test
	public void chemicalsAreDeletedAddedAndSaved() {
		FirmActivity firm = card("admin3", 0);
		page(firm, 1);
		firm.findViewById(R.id.rl_company_CDMList).performClick();
		AddCDMListActivity cdm = open(firm, AddCDMListActivity.class);
		ListView lv = (ListView) cdm.findViewById(R.id.unit_list);
		assertEquals(2, lv.getAdapter().getCount() - 1);
		cdm.findViewById(R.id.btn_cdmlist_delete).performClick();
		waitToast("删除成功");
		assertEquals(1, JSONObject.parseArray(com("C-001").getString("CDMList")).size());
		cdm.findViewById(R.id.btn_cdmlist_add).performClick();
		shadowOf(cdm).clickMenuItem(R.id.tijiao);
		assertEquals("您有未填项", ShadowToast.getTextOfLatestToast());
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 2000);
		View row = lv.getChildAt(1);
		((EditText) row.findViewById(R.id.et_CDM_name)).setText("汽油");
		((EditText) row.findViewById(R.id.et_CDM_num)).setText("30");
		shadowOf(cdm).clickMenuItem(R.id.tijiao);
		waitToast("编辑危化品成功");
		back(firm, cdm);
		assertTrue(com("C-001").getString("CDMList").contains("汽油"));
		assertEquals(2, ((ListView) firm.findViewById(R.id.lv_company_CDMList)).getAdapter().getCount());
		firm.findViewById(R.id.rl_company_CDMList).performClick();
		ListView again = (ListView) open(firm, AddCDMListActivity.class).findViewById(R.id.unit_list);
		assertEquals("汽油", ((Map<?, ?>) again.getItemAtPosition(1)).get("CdmName"));
	}

	@Test
	public void industryIsPickedFromTheTree() throws Exception {
		FirmActivity firm = card("admin3", 0);
		firm.findViewById(R.id.rl_company_IndTypeName).performClick();
		AddIndTypeActivity ind = open(firm, AddIndTypeActivity.class);
		final ListView lv = (ListView) ind.findViewById(R.id.unit_list);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5);
		lv.performItemClick(null, 1, 1);
		waitUntil(() -> lv.getAdapter().getCount() == 8);
		assertEquals("学校", ((Node) lv.getAdapter().getItem(2)).getLabel());
		Thread.sleep(1100); // the screen ignores a second tap within a second
		lv.performItemClick(null, 3, 3);
		waitUntil(ind::isFinishing);
		back(firm, ind);
		waitToast("更新成功");
		assertEquals("IST00402", com("C-001").getString("IndTypeId"));
		assertEquals("幼儿园", com("C-001").getString("IndTypeName"));
	}

	@Test
	public void locationIsSavedFromTheMapAndNeedsCoordinates() {
		FirmActivity firm = card("admin3", 0);
		shadowOf(firm).clickMenuItem(R.id.map_one);
		UpdateFirmMapActivity map = open(firm, UpdateFirmMapActivity.class);
		map.findViewById(R.id.tv_addhydrant_sure).performClick();
		back(firm, map);
		waitToast("更新成功");
		assertEquals(22.722, Double.parseDouble(com("C-001").getString("Latitude")), 0.01);
		firm = card("admin3", 19);
		shadowOf(firm).clickMenuItem(R.id.map_one);
		assertEquals("缺少公司经纬度", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(firm).getNextStartedActivity());
	}

	@Test
	public void staffListShowsThePostAndEditsAPhone() {
		FirmActivity firm = card("admin3", 0);
		page(firm, 2);
		firm.findViewById(R.id.rl_company_FiremenName).performClick();
		final StaffsListActivity staffs = AppDriver.follow(firm, StaffsListActivity.class);
		waitRows(staffs, 2);
		assertTrue(text(staffs).contains("共2条数据"));
		assertEquals("黄志强", rowText(staffs, 0, R.id.tv_staffs_name));
		rowView(staffs, 1).findViewById(R.id.rl_staffs_phone).performClick();
		ScreenTwoActivity screen = open(staffs, ScreenTwoActivity.class);
		((EditText) screen.findViewById(android.R.id.content).findViewWithTag("phone")).setText("13912345678");
		submit(staffs, screen);
		waitToast("更新成功");
		assertEquals("13912345678", AppDriver.server().store().find("staffs", "StaffsId", "S004").getString("Phone"));
		assertEquals("13912345678", rowText(staffs, 1, R.id.tv_staffs_phone));
	}

	@Test
	public void staffIsAddedFromTheCardOnce() {
		FirmActivity firm = card("admin3", 1);
		page(firm, 2);
		firm.findViewById(R.id.rl_company_AddStaffs).performClick();
		AddOrgStaffsActivity add = open(firm, AddOrgStaffsActivity.class);
		((EditText) add.findViewById(R.id.et_staffs_name)).setText("赵新");
		((EditText) add.findViewById(R.id.et_staffs_phone)).setText("13600001111");
		EditText idcard = (EditText) add.findViewById(R.id.et_staffs_idcard);
		idcard.setText("1234");
		add.findViewById(R.id.btn_staffs_commit).performClick();
		assertEquals("身份证号码长度不正确", idcard.getError().toString());
		idcard.setText("440307199001010099");
		add.findViewById(R.id.btn_staffs_commit).performClick();
		waitToast("添加成功");
		JSONObject staff = AppDriver.server().store().find("staffs", "Idcard", "440307199001010099");
		assertEquals("C-002", staff.getString("OrgId"));
		assertEquals("法人", staff.getString("Post"));
		assertTrue(add.isFinishing());
		assertEquals("赵新", ((java.util.Map<?, ?>) shadowOf(add).getResultIntent().getSerializableExtra("Staffs")).get("Name"));
		back(firm, add);
		firm.findViewById(R.id.rl_company_AddStaffs).performClick();
		add = open(firm, AddOrgStaffsActivity.class);
		((EditText) add.findViewById(R.id.et_staffs_name)).setText("赵新");
		((EditText) add.findViewById(R.id.et_staffs_phone)).setText("13600001111");
		((EditText) add.findViewById(R.id.et_staffs_idcard)).setText("440307199001010099");
		add.findViewById(R.id.btn_staffs_commit).performClick();
		waitToast("用户名已存在");
		assertTrue(!add.isFinishing());
	}

	@Test
	public void newCompanyTakesItsRegionFromTheListsCachedAtLogonAndIsAdded() throws Exception {
		MainActivity main = AppDriver.logOn("admin3", "123456");
		CompanyAddActivity add = tile(main, "新增单位", CompanyAddActivity.class);
		// 分局 1 is chosen first, so only its two 派出所 are offered, then 片区 111 and its two 网格
		assertEquals(2, ((Spinner) add.findViewById(R.id.sp_comAdd_pd)).getCount());
		Spinner area = (Spinner) add.findViewById(R.id.sp_comAdd_ar);
		assertEquals(2, area.getCount());
		area.setSelection(1);
		((EditText) add.findViewById(R.id.et_comAdd_comId)).setText("xinhe_01");
		((EditText) add.findViewById(R.id.et_comAdd_comName)).setText("龙城鑫和五金厂");
		add.findViewById(R.id.btn_comAdd_commit).performClick();
		waitToast("新增企业成功");
		assertTrue(add.isFinishing());
		JSONObject c = AppDriver.server().store().find("coms", "ComName", "龙城鑫和五金厂");
		assertEquals("O-300", c.getString("ParentId"));
		assertEquals("1/11/111/1112", c.getString("SubburId") + "/" + c.getString("PdId") + "/" + c.getString("PrefectureId") + "/" + c.getString("AreaId"));
		assertEquals("5/4/3", c.getString("SubbureauId") + "/" + c.getString("PolicestationId") + "/" + c.getString("PolicingId"));
		add = tile(main, "新增单位", CompanyAddActivity.class);
		((EditText) add.findViewById(R.id.et_comAdd_comId)).setText("xinhe_02");
		((EditText) add.findViewById(R.id.et_comAdd_comName)).setText("龙城鑫和五金厂");
		add.findViewById(R.id.btn_comAdd_commit).performClick();
		waitToast("企业名称已存在");
		assertEquals("提交", ((TextView) add.findViewById(R.id.btn_comAdd_commit)).getText().toString());
		RuntimeEnvironment.getApplication().deleteFile("ar");
		CompanyAddActivity none = tile(main, "新增单位", CompanyAddActivity.class);
		assertTrue(ShadowToast.showedToast("请稍后重试"));
		assertTrue(none.isFinishing());
	}

	@Test
	public void olderCompanyFormNeedsANameAndAddsTheCompany() throws Exception {
		// The form is recreated before use and must still show the 新增企业 title. Its submit item
		// starts disabled and is enabled once the fields on all three pages are set. Without a
		// company name the submit gives 添加失败. With the name filled in on page 0, the add succeeds
		// and the chosen radio buttons are stored as codes.
		CompanyDetailsActivity form = AppDriver.recreate(tile(AppDriver.logOn("admin3", "123456"), "新增企业", CompanyDetailsActivity.class));
		assertEquals("新增企业", form.getActionBar().getTitle());
		AppDriver.idleFor(100); // the action bar builds its menu on the next frame
		View submit = form.getWindow().getDecorView().findViewById(R.id.submit);
		assertTrue(submit.isShown() && !submit.isEnabled());
		((EditText) form.findViewById(R.id.et_comAdd_comAddress)).setText("龙城大道88号");
		((RadioButton) form.findViewById(R.id.rb_comAdd_normal)).setChecked(true);
		((RadioButton) form.findViewById(R.id.rb_comAdd_isValid)).setChecked(true);
		page(form, 1);
		((RadioButton) form.findViewById(R.id.rb_comAdd_PriBiz_b)).setChecked(true);
		page(form, 2);
		((EditText) form.findViewById(R.id.et_comAdd_Corporater)).setText("陈立新");
		assertTrue(submit.isEnabled());
		submit.performClick();
		waitToast("添加失败");
		page(form, 0);
		((EditText) form.findViewById(R.id.et_comAdd_comName)).setText("龙城旧表五金厂");
		page(form, 2);
		Thread.sleep(1100); // the screen ignores a second tap within a second
		submit.performClick();
		waitToast("添加成功");
		JSONObject c = AppDriver.server().store().find("coms", "ComName", "龙城旧表五金厂");
		assertEquals("O-300", c.getString("ParentId"));
		assertEquals("龙城大道88号", c.getString("Address"));
		assertEquals("1", c.getString("OrgType"));
		assertEquals("2", c.getString("PriBiz"));
		assertEquals("陈立新", c.getString("Corporater"));
	}

	@Test
	public void olderCompanyFormShowsTheOwnCompanyAndEditsIt() throws Exception {
		final CompanyDetailsActivity form = tile(AppDriver.logOn("admin1", "123456"), "企业详情", CompanyDetailsActivity.class);
		waitUntil(() -> ((ViewPager) form.findViewById(R.id.pager)).getAdapter() != null);
		AppDriver.idleFor(100);
		EditText address = (EditText) form.findViewById(R.id.et_comAdd_comAddress);
		assertEquals("深圳市龙岗区龙城街道100号", address.getText().toString());
		assertTrue(!address.isEnabled());
		page(form, 1);
		page(form, 2);
		form.getWindow().getDecorView().findViewById(R.id.modification).performClick();
		assertEquals("编辑企业", form.getActionBar().getTitle());
		assertTrue(address.isEnabled());
		address.setText("龙城大道100号");
		Thread.sleep(1100); // the screen ignores a second tap within a second
		form.getWindow().getDecorView().findViewById(R.id.submit).performClick();
		waitToast("添加成功");
		assertEquals("龙城大道100号", com("O-100").getString("Address"));
		// a user whose organisation is no company finds no details
		tile(AppDriver.logOn("admin3", "123456"), "企业详情", CompanyDetailsActivity.class);
		waitToast("暂无数据");
	}

	// --- helpers ---

	private ShadowActivity.IntentForResult started;

	/** Opens the card of the n-th company of the 社会单位 list. */
	private static FirmActivity card(String user, int n) {
		// Opens the 社会单位 list for that user, waits for 20 rows and clicks row n. The click
		// position is n + 1 because the refreshable list holds a header view at position 0. The
		// card counts as loaded once its pager indicator turns visible.
		final CompanyListActivity list = tile(AppDriver.logOn(user, "123456"), "社会单位", CompanyListActivity.class);
		waitRows(list, 20);
		ListView lv = list(list);
		lv.performItemClick(null, n + 1, n + 1);
		final FirmActivity firm = AppDriver.follow(list, FirmActivity.class);
		waitUntil(() -> firm.findViewById(R.id.indicator).getVisibility() == View.VISIBLE);
		AppDriver.idle();
		return firm;
	}

	/**
	 * Moves the ViewPager to page n and idles, so that page's views exist before the test looks
	 * them up.
	 */
	private static void page(Activity firm, int n) {
		((ViewPager) firm.findViewById(R.id.pager)).setCurrentItem(n);
		AppDriver.idle();
	}

	/** Launches what caller started for a result. */
	private <T extends Activity> T open(Activity caller, Class<T> cls) {
		// Takes the caller's latest for-result start, fails unless it targets cls, and keeps it so
		// that back can answer that same request.
		started = shadowOf(caller).getNextStartedActivityForResult();
		assertNotNull(started);
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		return AppDriver.launch(cls, started.intent);
	}

	/** Hands the result of screen back to caller. */
	private void back(Activity caller, Activity screen) {
		// Delivers the sub-screen's result code and intent as the answer to the request kept by
		// open, so it has to follow the matching open.
		shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		AppDriver.idle();
	}

	private void submit(Activity caller, ScreenTwoActivity screen) {
		// Commits the ScreenTwoActivity form and passes its result to the caller.
		screen.findViewById(R.id.btn_dialog_commit).performClick();
		back(caller, screen);
	}

	/**
	 * Clearing toasts after the wait matters because this class's waitToast accepts any toast
	 * since the last reset. Without it, the next tick would pass on this tick's 更新成功.
	 */
	private void tick(FirmActivity firm, Activity screen) {
		shadowOf(screen).clickMenuItem(R.id.tijiao);
		back(firm, screen);
		waitToast("更新成功");
		ShadowToast.reset();
	}

	/**
	 * Returns the full tag of the Spinner in the select container whose tag contains
	 * ##returnTag##, so the test can then look it up with findViewWithTag.
	 */
	private static String spinnerTag(ScreenTwoActivity screen, String returnTag) {
		return find((ViewGroup) screen.findViewById(R.id.lll_select_container), returnTag);
	}

	/**
	 * Searches depth-first in child order and returns the first matching tag, or null when no
	 * nested Spinner carries it.
	 */
	private static String find(ViewGroup g, String returnTag) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (v instanceof Spinner && String.valueOf(v.getTag()).contains("##" + returnTag + "##")) return (String) v.getTag();
			if (v instanceof ViewGroup) {
				String t = find((ViewGroup) v, returnTag);
				if (t != null) return t;
			}
		}
		return null;
	}

	/**
	 * The data rows only: the inner ListView's adapter is unwrapped from its
	 * HeaderViewListAdapter, so header and footer views are not counted.
	 */
	private static Adapter rows(Activity a) {
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	private static void waitRows(final Activity a, final int n) {
		waitUntil(() -> rows(a).getCount() == n);
	}

	/**
	 * Builds the view for data row i straight from the unwrapped adapter, so the row need not be
	 * laid out on screen.
	 */
	private static View rowView(Activity a, int i) {
		return rows(a).getView(i, null, (ViewGroup) a.findViewById(R.id.lv_universal_list));
	}

	private static String rowText(Activity a, int i, int id) {
		return ((TextView) rowView(a, i).findViewById(id)).getText().toString();
	}

	/** All texts on the activity's screen, joined. */
	private static String text(Activity a) {
		// Walks the whole window tree and joins every TextView's text with '|', so a contains
		// check finds a line wherever the screen placed it.
		StringBuilder sb = new StringBuilder();
		collect(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/**
	 * Looks up a company record in the store's coms table by OrgId.
	 */
	private static JSONObject com(String id) {
		return AppDriver.server().store().find("coms", "OrgId", id);
	}

	/**
	 * Unlike AppDriver.waitToast, which checks only the latest toast, this passes once any toast
	 * since the last reset had the text, so a later toast can't hide it.
	 */
	private static void waitToast(final String text) {
		waitUntil(() -> ShadowToast.showedToast(text));
	}
}
