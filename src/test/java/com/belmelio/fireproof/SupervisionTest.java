/*
 * Exercises the supervision-check screens against the server's store. The list is opened from a
 * home tile, then paged and filtered; a detail screen shows norms and photos; a rectification is
 * judged; and a new check with photos, answers and a deadline is submitted. Each test starts from
 * a reset store, logs on as admin3 through openList, and walks screens by tapping views and
 * picking up the intents they started. Results from child screens are handed back by hand with
 * receiveResult, and server-side effects are read back from the store after the UI reports
 * success.
 */
package com.belmelio.fireproof;

import static com.belmelio.fireproof.AppDriver.follow;
import static com.belmelio.fireproof.AppDriver.text;
import static com.belmelio.fireproof.AppDriver.tile;
import static com.belmelio.fireproof.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.ui.check.CheckDetailNormActicity;
import com.belmelio.fireproof.ui.newinterface.ScreenTwoActivity;
import com.belmelio.fireproof.ui.picture.GalleryActivity;
import com.belmelio.fireproof.ui.supervise.AddCheckComActivity;
import com.belmelio.fireproof.ui.supervise.CheckComListActivity;
import com.belmelio.fireproof.ui.supervise.SuperviseDetailActivity;
import com.belmelio.fireproof.ui.supervise.SuperviseListActivity;
import com.belmelio.fireproof.ui.supervise.SuperviseRectActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** 监管检查 (ui/supervise) from the 首页 tile, against stubs/server (Supervision.java). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SupervisionTest {

	/**
	 * rectificationIsJudged and newCheckWithPhotosIsSubmitted write to the sv_checks table that
	 * the other tests read, so the store is reset before each test.
	 */
	@Before
	public void cleanStore() {
		AppDriver.server().store().reset();
	}

	/** Logs on as admin3 (O-300) and taps the 首页 tile 监管检查; waits for the first page. */
	private static SuperviseListActivity openList() {
		final SuperviseListActivity list = tile(AppDriver.logOn("admin3", "123456"), "监管检查", SuperviseListActivity.class);
		// An empty count is taken to mean the first page has not arrived yet, so waiting for text
		// keeps the caller off a half-loaded list.
		waitUntil(() -> !count(list).isEmpty());
		return list;
	}

	/** The latest "共N条数据" line the list screen shows. */
	private static String count(Activity a) {
		// The count line is looked for as the last child of the layout with id parent; a Button
		// has to be ruled out separately because Button extends TextView and would otherwise be
		// read as the count.
		RelativeLayout parent = (RelativeLayout) a.findViewById(R.id.parent);
		View last = parent.getChildAt(parent.getChildCount() - 1);
		return last instanceof TextView && !(last instanceof android.widget.Button) ? ((TextView) last).getText().toString() : "";
	}

	private static ListView listView(Activity a, int id) {
		// The pull-to-refresh widget wraps the real ListView; adapters, header views and item
		// clicks all live on the inner one.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The rows of a list as the user reads them: the text of one TextView of each row. */
	private static String rows(ListView lv, int textId) {
		// The ListView has header views, so its adapter is a HeaderViewListAdapter; unwrapping it
		// makes index i the i-th data row with no header positions to skip, and each row is
		// inflated fresh by getView without a recycled view.
		ListAdapter ad = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ad.getCount(); i++)
			sb.append(i > 0 ? "," : "").append(((TextView) ad.getView(i, null, lv).findViewById(textId)).getText());
		return sb.toString();
	}

	private static int rowCount(ListView lv) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Taps the list row of the company (the list's own header bar is position 0). */
	private static void tapRow(ListView lv, String name) {
		// Matches on the orgName of each data item rather than on shown text; the first matching
		// row wins.
		ListAdapter ad = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			if (name.equals(((Map<?, ?>) ad.getItem(i)).get("orgName"))) {
				// The ListView counts its header views before the data rows, so data index i is
				// clicked at i plus the header count; with one header the third company is
				// position 3.
				lv.performItemClick(null, i + lv.getHeaderViewsCount(), i);
				return;
			}
		}
		// Failing here keeps a missing company from passing as a tap that went nowhere.
		throw new AssertionError("no row " + name);
	}

	private static SuperviseDetailActivity openDetail(SuperviseListActivity list, String name) {
		tapRow(listView(list, R.id.lv_universal_list), name);
		final SuperviseDetailActivity detail = follow(list, SuperviseDetailActivity.class);
		// The detail screen is used only once its second list has an adapter, so later text and
		// row checks don't race its loading.
		waitUntil(() -> ((ListView) detail.findViewById(R.id.lv_universal_list_two)).getAdapter() != null);
		return detail;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void listPagesAndFilters() {
		SuperviseListActivity list = openList();
		final ListView lv = listView(list, R.id.lv_universal_list);
		// The store holds 22 checks for this login and the first page shows 20, so one pull-up
		// should bring in exactly the remaining 2.
		assertEquals("共22条数据", count(list));
		assertEquals(20, rowCount(lv));
		assertTrue(rows(lv, R.id.tv_list_supervise_comName).startsWith("龙城五金制品厂,龙城科技园,富康医院"));
		assertEquals("2024-03-19", ((TextView) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()
				.getView(0, null, lv).findViewById(R.id.tv_list_supervise_ctime)).getText().toString());

		((PullToRefreshListView) list.findViewById(R.id.lv_universal_list)).demandPullUp();
		waitUntil(() -> rowCount(lv) == 22);
		// The last four rows' statuses read 无,无,不合格,合格 after paging, which shows the second page
		// was appended after the first rather than replacing it.
		assertTrue(rows(lv, R.id.tv_list_supervise_zgbStatus).endsWith("无,无,不合格,合格"));

		list.findViewById(R.id.btn_universal_filter).performClick();
		// Robolectric records the filter screen's intent instead of starting it, so the test
		// launches ScreenTwoActivity itself, types into the field tagged cname, and later hands
		// the result back under that same intent.
		Intent asked = shadowOf(list).getNextStartedActivity();
		ScreenTwoActivity screen = AppDriver.launch(ScreenTwoActivity.class, asked);
		((EditText) screen.getWindow().getDecorView().findViewWithTag("cname")).setText("五金");
		screen.findViewById(R.id.btn_dialog_commit).performClick();
		assertTrue(screen.isFinishing());
		shadowOf(list).receiveResult(asked, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		// Filtering by the name fragment 五金 leaves two checks, both of the same company, and the
		// count line follows the filtered total.
		waitUntil(() -> rowCount(lv) == 2);
		assertEquals("共2条数据", count(list));
		assertEquals("龙城五金制品厂,龙城五金制品厂", rows(lv, R.id.tv_list_supervise_comName));
	}

	@Test
	public void detailShowsNormsAndPhotos() {
		SuperviseDetailActivity detail = openDetail(openList(), "新源纺织有限公司");
		assertEquals("新源纺织有限公司", text(detail, R.id.tv_detail_supervise_orgname));
		assertEquals("龙城派出所", text(detail, R.id.tv_detail_supervise_checkname));
		assertEquals("30", text(detail, R.id.tv_detail_supervise_score));
		assertEquals("已提交", text(detail, R.id.tv_detail_supervise_zgb));
		assertEquals("无", text(detail, R.id.tv_detail_supervise_zgbStatus));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_detail_supervise_look).getVisibility());

		// Rows are inflated straight from the unwrapped adapter, so the checks work on rows the
		// ListView has not laid out.
		ListView lv = (ListView) detail.findViewById(R.id.lv_universal_list_two);
		Adapter ad = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		assertEquals(3, ad.getCount());
		View first = ad.getView(0, null, lv), third = ad.getView(2, null, lv);
		assertEquals("已制定", ((TextView) first.findViewById(R.id.tv_checkDetail_answerContent)).getText().toString());
		assertEquals("未落实", ((TextView) third.findViewById(R.id.tv_checkDetail_answerContent)).getText().toString());
		assertEquals("现场检查不符合要求", ((TextView) third.findViewById(R.id.tv_checkDetail_description)).getText().toString());
		// Only the first norm has a photo: its grid holds one item, while the third norm's grid is
		// hidden.
		assertEquals(View.GONE, third.findViewById(R.id.gv_checkDetail_photoContainer).getVisibility());

		// Tapping a norm title starts CheckDetailNormActicity with the title and full norm text as
		// extras; tapping a photo starts GalleryActivity with the photo's server path as url.
		first.findViewById(R.id.tv_checkDetail_norm).performClick();
		Intent norm = shadowOf(detail).getNextStartedActivity();
		assertEquals(CheckDetailNormActicity.class.getName(), norm.getComponent().getClassName());
		assertEquals("消防安全制度是否健全", norm.getStringExtra("title"));
		assertTrue(norm.getStringExtra("text").contains("建立健全各项消防安全制度"));

		GridView photos = (GridView) first.findViewById(R.id.gv_checkDetail_photoContainer);
		assertEquals(1, photos.getAdapter().getCount());
		photos.performItemClick(null, 0, 0);
		Intent gallery = shadowOf(detail).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals("/files/placeholder.png", gallery.getStringExtra("url"));
	}

	@Test
	public void rectificationIsJudged() throws Exception {
		// The first half uses a check whose rectification is already judged and the second one
		// still open; the same list activity serves both openings.
		SuperviseListActivity list = openList();
		// 南岭酒店's rectification was judged 不合格 already: no buttons.
		SuperviseDetailActivity detail = openDetail(list, "南岭酒店");
		assertEquals("不合格", text(detail, R.id.tv_detail_supervise_zgbStatus));
		detail.findViewById(R.id.btn_detail_supervise_look).performClick();
		// waitForStart hands back the intent the detail screen started, which is then launched by
		// hand like the other child screens.
		SuperviseRectActivity rect = AppDriver.launch(SuperviseRectActivity.class, AppDriver.waitForStart(detail));
		assertEquals(View.GONE, rect.findViewById(R.id.ll_rectication_operationBar).getVisibility());

		Thread.sleep(1100); // the list takes one tap a second
		detail = openDetail(list, "新源纺织有限公司");
		detail.findViewById(R.id.btn_detail_supervise_look).performClick();
		rect = AppDriver.launch(SuperviseRectActivity.class, AppDriver.waitForStart(detail));
		ViewPager pager = (ViewPager) rect.findViewById(R.id.vp_rectication_content);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("项目2", pager.getAdapter().getPageTitle(2));
		assertEquals("新源纺织有限公司", text(rect, R.id.tv_supervise_companyName));
		assertEquals("负责人5", text(rect, R.id.tv_supervise_dutyPerson));
		assertEquals(View.VISIBLE, rect.findViewById(R.id.ll_rectication_operationBar).getVisibility());
		assertEquals("合格", text(rect, R.id.btn_rectication_detail_OK));

		// Judging 合格 finishes the rectification screen and the detail screen under it, and writes
		// isQualified 1 to the stored check whose zgSeq is Z5.
		rect.findViewById(R.id.btn_rectication_detail_OK).performClick();
		final SuperviseRectActivity r = rect;
		waitUntil(() -> r.isFinishing());
		assertEquals("更新成功", toast());
		assertTrue(detail.isFinishing());
		assertEquals("1", AppDriver.server().store().find("sv_checks", "zgSeq", "Z5").getString("isQualified"));
	}

	@Test
	public void newCheckWithPhotosIsSubmitted() throws Exception {
		SuperviseListActivity list = openList();
		// The add menu item opens the company picker; confirming its search with an empty box only
		// shows a toast.
		shadowOf(list).clickMenuItem(R.id.action_add);
		final CheckComListActivity coms = follow(list, CheckComListActivity.class);
		coms.findViewById(R.id.btn_universal_top1_confirm).performClick();
		assertEquals("请输入企业名称", toast());
		final ListView comList = listView(coms, R.id.lv_universal_list_2);
		((PullToRefreshListView) coms.findViewById(R.id.lv_universal_list_2)).demandPullDown();
		// A pull-down loads the first 20 companies and a pull-up adds the one remaining, 21 in
		// all; searching for 龙城 then narrows the list to two.
		waitUntil(() -> rowCount(comList) == 20);
		((PullToRefreshListView) coms.findViewById(R.id.lv_universal_list_2)).demandPullUp();
		waitUntil(() -> rowCount(comList) == 21);
		((EditText) coms.findViewById(R.id.et_universal_top1_content)).setText("龙城");
		coms.findViewById(R.id.btn_universal_top1_confirm).performClick();
		waitUntil(() -> rowCount(comList) == 2);
		assertEquals("龙城五金制品厂,龙城科技园", rows(comList, R.id.tv_list_checkCom_comName));
		tapRow(comList, "龙城科技园");
		final AddCheckComActivity add = follow(coms, AddCheckComActivity.class);
		final ListView lv = (ListView) add.findViewById(R.id.lv_universal_list_two);
		// The check form lists 4 items for the chosen company; idling lays the rows out so
		// getChildAt can reach their views.
		waitUntil(() -> lv.getAdapter().getCount() == 4);
		AppDriver.idle();
		assertEquals("灭火器配置及有效期", ((TextView) lv.getChildAt(1).findViewById(R.id.tv_addcheck_title)).getText().toString());

		// Every item starts on its first answer, which is a compliant one and needs a photo.
		add.findViewById(R.id.btn_addcheck_submit).performClick();
		assertEquals("您的第1项选择了符合，请填入图片", toast());

		// Photo 1 from the camera, photo 2 from the gallery; both are uploaded by cmd 300.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A 40 by 30 bitmap filled with one colour serves as both photos: as the camera's data
		// extra, and as a PNG temp file handed back as a file Uri for the gallery pick.
		Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xffcc3300);
		Intent camera = pick(add, lv, 0, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
		// data returns the adapter's own list, so polling it sees photo_url change as each upload
		// finishes without reading the screen again.
		final List<Map<String, Object>> rows = data(lv);
		waitUntil(() -> String.valueOf(rows.get(0).get("photo_url")).startsWith("/files/up"));
		File png = File.createTempFile("pick", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent gallery = pick(add, lv, 0, 1);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// photo_url holds the uploaded paths joined by commas, so the number of parts is the
		// number of photos on the item.
		waitUntil(() -> String.valueOf(rows.get(0).get("photo_url")).split(",").length == 2);
		String[] urls = String.valueOf(rows.get(0).get("photo_url")).split(",");
		// The second upload is fetched back and starts with bytes FF D8, the JPEG start marker, so
		// the picked PNG reached the server as JPEG data.
		try (InputStream in = new URL(AppDriver.server().baseUrl() + urls[1]).openStream()) {
			assertEquals(0xff, in.read());
			assertEquals(0xd8, in.read());
		}

		// Photos can be deleted, and at most five are taken.
		AppDriver.idle();
		// The grid holds the add tile followed by one cell per photo, 3 children for 2 photos;
		// deleting child 1 removes the first photo, leaving only urls[1].
		GridView grid = (GridView) lv.getChildAt(0).findViewById(R.id.gv_addcheck_photoContainer);
		assertEquals(3, grid.getChildCount());
		grid.getChildAt(1).findViewById(R.id.tv_picture_delete).performClick();
		assertEquals(urls[1], rows.get(0).get("photo_url"));
		// Four more gallery picks take the item from 1 to 5 photos, waiting after each for the new
		// path; tapping the add tile after that hits the limit of five.
		for (int n = 2; n <= 5; n++) {
			final int photos = n;
			shadowOf(add).receiveResult(pick(add, lv, 0, 1), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
			waitUntil(() -> String.valueOf(rows.get(0).get("photo_url")).split(",").length == photos);
		}
		AppDriver.idle();
		((GridView) lv.getChildAt(0).findViewById(R.id.gv_addcheck_photoContainer)).performItemClick(null, 0, 0);
		assertEquals("只能上传5张图片", toast());

		// Items 2 and 3 answered with their non-compliant answers, a remark on item 3.
		((Spinner) lv.getChildAt(1).findViewById(R.id.sp_addcheck_select)).setSelection(1);
		((Spinner) lv.getChildAt(2).findViewById(R.id.sp_addcheck_select)).setSelection(1);
		((EditText) lv.getChildAt(2).findViewById(R.id.et_addcheck_remark)).setText("通道堆放杂物");
		// A remark typed on item 2 and deleted again is not kept.
		EditText remark = (EditText) lv.getChildAt(1).findViewById(R.id.et_addcheck_remark);
		// Typing a remark and clearing it must leave no comment on item 2, as the stored check
		// shows further down.
		remark.setText("压力不足");
		remark.setText("");
		AppDriver.idle();

		// 需整改: the date must be picked and later than today, and a suggestion given.
		add.findViewById(R.id.radio_addcheck_true).performClick();
		// Checking 需整改 shows the deadline row; submit then asks in turn for a date, for a date
		// after today, and for a suggestion: today is refused and today plus 7 days accepted.
		assertEquals(View.VISIBLE, add.findViewById(R.id.rl_addcheck_xztime).getVisibility());
		add.findViewById(R.id.btn_addcheck_submit).performClick();
		assertEquals("请输入日期", toast());
		Calendar day = Calendar.getInstance();
		pickDate(add, day);
		add.findViewById(R.id.btn_addcheck_submit).performClick();
		assertEquals("请输入今天后的日期", toast());
		day.add(Calendar.DAY_OF_MONTH, 7);
		pickDate(add, day);
		add.findViewById(R.id.btn_addcheck_submit).performClick();
		assertEquals("整改意见", toast());
		((EditText) add.findViewById(R.id.et_addcheck_yijian)).setText("一周内清理疏散通道");
		add.findViewById(R.id.btn_addcheck_submit).performClick();
		waitUntil(() -> add.isFinishing());
		assertEquals("提交成功", toast());

		// The new check is stored with checkSeq 25; its deadline is compared in the yyyy-MM-dd
		// form that %tF gives.
		JSONObject saved = AppDriver.server().store().find("sv_checks", "checkSeq", "25");
		assertEquals("龙城科技园", saved.getString("orgName"));
		assertEquals("30", saved.getString("score"));
		assertEquals("一周内清理疏散通道", saved.getString("suggestion"));
		assertEquals(String.format("%tF", day), saved.getString("zgEndDate"));
		// Item 1's photo_url starts with the photo kept after the deletion, followed by the later
		// uploads; item 2, answered non-compliant, carries neither photo nor comment.
		assertTrue(saved.getJSONArray("checkItems").getJSONObject(0).getString("photo_url").startsWith(urls[1] + ",/files/up"));
		assertEquals("通道堆放杂物", saved.getJSONArray("checkItems").getJSONObject(2).getString("comment"));
		assertNull(saved.getJSONArray("checkItems").getJSONObject(1).get("photo_url"));
		assertNull(saved.getJSONArray("checkItems").getJSONObject(1).get("comment"));
	}

	/** Taps the add tile of row's photo grid and picks 拍照 (0) or 相册 (1); returns the intent started for it. */
	private static Intent pick(Activity add, ListView lv, int row, int which) {
		// Idles first so the row's grid has laid-out children, then taps position 0, the add tile,
		// answers the 图片来源 dialog and returns the intent it started so the caller can feed a
		// result back.
		AppDriver.idle();
		((GridView) lv.getChildAt(row).findViewById(R.id.gv_addcheck_photoContainer)).performItemClick(null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("图片来源", shadowOf(dialog).getTitle().toString());
		shadowOf(dialog).clickOnItem(which);
		return shadowOf(add).getNextStartedActivity();
	}

	/**
	 * Opens the deadline's date dialog, sets it from the Calendar and confirms; Calendar.MONTH and
	 * updateDate both count months from 0, so the month passes through unchanged, and the label
	 * must then read yyyy-MM-dd.
	 */
	private static void pickDate(Activity add, Calendar day) {
		add.findViewById(R.id.tv_addcheck_xztime).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertEquals(String.format("%tF", day), text(add, R.id.tv_addcheck_xztime));
	}

	/** The rows of the check being filled (the adapter's list, which the screen submits). */
	private static List<Map<String, Object>> data(ListView lv) {
		return ((RootBaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getData();
	}
}
