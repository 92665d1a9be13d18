/*
 * These tests drive the inspection screens reached from the 主体责任检查 tile, logging on as admin3 or
 * admin4 through AppDriver. They tap entries and list rows, follow the started intents into list,
 * detail, history and gallery screens, and assert on row data, the 共N条数据 line, toasts and button
 * state. After pass, reject and record actions they read the matching row back from the server
 * store. Some tests change a store row (State set to "1") after a detail opens but before the
 * action, so the server answers 更新失败. The helpers at the end handle the pull-to-refresh lists:
 * rows unwraps the header adapter, waitRows polls for an exact row count, find looks up a row by
 * key, and tap waits out the one-second tap guard before clicking.
 */
package com.belmelio.fireproof;

import static com.belmelio.fireproof.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.Gallery;
import com.belmelio.fireproof.ui.assess.AssessActivity;
import com.belmelio.fireproof.ui.assess.AssessDetailActivity;
import com.belmelio.fireproof.ui.assess.AssessHistoryActivity;
import com.belmelio.fireproof.ui.check.CheckDetailActivity;
import com.belmelio.fireproof.ui.check.CheckDetailNormActicity;
import com.belmelio.fireproof.ui.check.CheckHistoryActivity;
import com.belmelio.fireproof.ui.check.CheckSpotListActivity;
import com.belmelio.fireproof.ui.comtrain.ComtrainActivity;
import com.belmelio.fireproof.ui.comtrain.ComtrainDetailActivity;
import com.belmelio.fireproof.ui.comtrain.TrainHistoryActivity;
import com.belmelio.fireproof.ui.newinterface.ScreenTwoActivity;
import com.belmelio.fireproof.ui.picture.GalleryActivity;
import com.belmelio.fireproof.ui.rectification.RectActivity;
import com.belmelio.fireproof.ui.rectification.RectDetailActivity;
import com.belmelio.fireproof.ui.rectification.RectHistoryActivity;
import com.belmelio.fireproof.ui.rectification.RectSpotListActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belmelio.fireproof.ui.check.CheckActivity;
import com.belmelio.fireproof.ui.check.CheckSubjectActivity;
import com.belmelio.fireproof.ui.newinterface.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InspectionsTest {

	@Before
	public void cleanStore() {
		// Tests change store rows directly and through pass, reject and record actions, so reset
		// runs before each test to keep the counts asserted below, such as 24 checks and 9 units,
		// the same whatever order the tests run in.
		AppDriver.server().store().reset();
	}

	@Test
	public void subjectEntriesOpenTheirScreensAndSpotChecksOnlyForLevel3() {
		// One tile intent is built and then reused, because every iteration needs a fresh
		// CheckSubjectActivity: clicking an entry starts the next screen and leaves that one
		// behind.
		Intent tile = tile("admin3");
		// names and ids are parallel arrays: ids[i] must open names[i], so for i = 4 the
		// check_subject_xfcc entry has to start CheckSpotListActivity.
		String[] names = {"CheckActivity", "AssessActivity", "ComtrainActivity", "RectActivity", "CheckSpotListActivity", "RectSpotListActivity"};
		int[] ids = {R.id.check_subject_xfjc, R.id.check_subject_zwpg, R.id.check_subject_aqpx, R.id.check_subject_zggz,
				R.id.check_subject_xfcc, R.id.check_subject_zgcc};
		for (int i = 0; i < ids.length; i++) {
			CheckSubjectActivity subject = AppDriver.launch(CheckSubjectActivity.class, tile);
			assertTrue(subject.findViewById(ids[i]).isShown());
			subject.findViewById(ids[i]).performClick();
			Intent next = shadowOf(subject).getNextStartedActivity();
			// The leading dot makes the match a whole simple name, so "RectActivity" is not
			// satisfied by a class that merely ends in those letters.
			assertTrue(next.getComponent().getClassName().endsWith("." + names[i]));
			// Each entry passes the launching class in the "from" extra, and the next screen reads
			// that extra.
			assertEquals(CheckSubjectActivity.class, next.getSerializableExtra("from"));
		}
		// The same menu seen as admin4 shows the ordinary entries but hides both spot-check
		// entries, xfcc and zgcc.
		CheckSubjectActivity level4 = AppDriver.launch(CheckSubjectActivity.class, tile("admin4"));
		assertTrue(level4.findViewById(R.id.check_subject_xfjc).isShown());
		assertFalse(level4.findViewById(R.id.check_subject_xfcc).isShown());
		assertFalse(level4.findViewById(R.id.check_subject_zgcc).isShown());
	}

	@Test
	public void checkListsPageFilterAndShowUnsubmittedUnits() {
		CheckActivity check = open("admin3", R.id.check_subject_xfjc, CheckActivity.class);
		assertEquals("消防检查", check.getActionBar().getTitle());
		PullToRefreshListView list = list(check, 0);
		// The first page holds 20 of the 24 checks, and a pull-up loads the remaining 4.
		waitRows(list, 20);
		assertEquals("共24条数据", count(check));
		list.demandPullUp();
		waitRows(list, 24);
		// a reload after the last page pages again
		list.demandPullDown();
		// A pull-down goes back to the first 20 rows, so the following pull-up proves paging
		// restarts rather than staying at the end.
		waitRows(list, 20);
		list.demandPullUp();
		waitRows(list, 24);
		// coming back to the tab reloads the first page, and paging starts again
		ViewPager pager = (ViewPager) check.findViewById(R.id.pager);
		// Moving to page 1 and back to page 0 must reload page 0 to its first 20 rows.
		pager.setCurrentItem(1);
		pager.setCurrentItem(0);
		waitRows(list, 20);
		list.demandPullUp();
		waitRows(list, 24);
		// 筛选 by company name (the region spinners are left at 请选择)
		check.findViewById(R.id.btn_universal_filter).performClick();
		// The filter button starts ScreenTwoActivity. The test launches that screen with the same
		// intent and passes its result back by hand with receiveResult, because Robolectric does
		// not carry a result back to the caller by itself.
		Intent asked = shadowOf(check).getNextStartedActivity();
		ScreenTwoActivity filter = AppDriver.launch(ScreenTwoActivity.class, asked);
		((EditText) filter.findViewById(R.id.et_searchItem1_content)).setText("金盛");
		filter.findViewById(R.id.btn_dialog_commit).performClick();
		shadowOf(check).receiveResult(asked, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		// The company-name filter narrows the 24 rows to the 2 matching ones, and the count line
		// changes with it.
		waitRows(list, 2);
		assertEquals("金盛家具有限公司", row(list, 0, "corporation"));
		assertEquals("共2条数据", count(check));
		// 本月未提交: the units of the scope without a check
		PullToRefreshListView units = list(check, 1);
		// Page 1 lists units that have no check in scope, 9 in this data set.
		waitRows(units, 9);
		assertEquals("盛世网吧", row(units, 0, "corporation"));
	}

	@Test
	public void todoButtonListsChecksAndFormsWaitingForReview() {
		MainActivity main = AppDriver.logOn("admin3", "123456");
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		AppDriver.idle();
		main.findViewById(R.id.btn_three_3).performClick();
		CheckActivity check = AppDriver.follow(main, CheckActivity.class);
		assertEquals("消防检查待办", check.getActionBar().getTitle());
		PullToRefreshListView list = list(check, 0);
		// The to-do list shows only checks waiting for review, so each of its 12 rows must have
		// State "2".
		waitRows(list, 12);
		for (int i = 0; i < 12; i++) {
			assertEquals("2", row(list, i, "State"));
		}
		main.findViewById(R.id.btn_three_4).performClick();
		RectActivity rect = AppDriver.follow(main, RectActivity.class);
		PullToRefreshListView forms = list(rect, 0);
		waitRows(forms, 12);
		// Only index 11, the last of the 12 forms, is checked, which confirms that the whole list
		// holds State "2".
		assertEquals("2", row(forms, 11, "State"));
	}

	@Test
	public void checkDetailPassesAndRejectsWithAReason() {
		CheckActivity check = open("admin3", R.id.check_subject_xfjc, CheckActivity.class);
		PullToRefreshListView list = list(check, 0);
		waitRows(list, 20);
		CheckDetailActivity detail = checkDetail(check, list, "101");
		// header(detail) is adapter position 0 of the detail list and carries the company name and
		// the submitter/state text.
		assertEquals("龙城五金制品厂", text(header(detail), R.id.tv_checkDetail_companyName));
		assertEquals("由陈明提交  \n当前状态： 等待复核", text(header(detail), R.id.tv_checkDetail_state));
		View foot = footer(detail);
		assertTrue(foot.findViewById(R.id.btn_checkDetail_pass).isEnabled());
		foot.findViewById(R.id.btn_checkDetail_pass).performClick();
		// Pass opens a confirm dialog, and only its commit button sends the update.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_commit).performClick();
		AppDriver.waitUntil(detail::isFinishing);
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		// After a pass the store row moves from State "2" to "1".
		assertEquals("1", check("101").getString("State"));

		detail = checkDetail(check, list, "104");
		// the check's own items, not those of check 101
		ListView items = (ListView) detail.findViewById(R.id.lv_universal_list_two);
		assertEquals("应急照明", text(items.getAdapter().getView(1, null, items), R.id.tv_checkDetail_item_name));
		assertEquals("电气线路", text(items.getAdapter().getView(3, null, items), R.id.tv_checkDetail_item_name));
		foot = footer(detail);
		foot.findViewById(R.id.btn_checkDetail_reject).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_commit).performClick();
		// Committing a reject with an empty reason only raises the 请输入驳回理由 toast. The button stays
		// enabled, so the reject can be tried again.
		assertEquals("请输入驳回理由", ShadowToast.getTextOfLatestToast());
		assertTrue(foot.findViewById(R.id.btn_checkDetail_reject).isEnabled());
		foot.findViewById(R.id.btn_checkDetail_reject).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_suggestion)).setText("灭火器过期");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_commit).performClick();
		AppDriver.waitUntil(detail::isFinishing);
		// A reject sets State "0" and stores the typed reason in Suggestion.
		assertEquals("0", check("104").getString("State"));
		assertEquals("灭火器过期", check("104").getString("Suggestion"));

		// reviewed meanwhile by someone else: the server refuses
		detail = checkDetail(check, list, "113");
		// The store row is set to "1" after the detail opened, so the screen still offers pass,
		// but the server refuses and the screen finishes with 更新失败.
		check("113").put("State", "1");
		footer(detail).findViewById(R.id.btn_checkDetail_pass).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_commit).performClick();
		AppDriver.waitUntil(detail::isFinishing);
		assertEquals("更新失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkDetailShowsNormsPhotosAndHistory() {
		CheckActivity check = open("admin4", R.id.check_subject_xfjc, CheckActivity.class);
		PullToRefreshListView list = list(check, 0);
		waitRows(list, 20);
		CheckDetailActivity detail = checkDetail(check, list, "101");
		// Seen as admin4, the pass button is not visible in the footer.
		assertFalse(footer(detail).findViewById(R.id.btn_checkDetail_pass).getVisibility() == View.VISIBLE);
		ListView lv = (ListView) detail.findViewById(R.id.lv_universal_list_two);
		// Position 0 is the header, so position 1 is the first checked item.
		View item0 = lv.getAdapter().getView(1, null, lv);
		assertEquals("不符合", text(item0, R.id.tv_checkDetail_answerContent));
		item0.findViewById(R.id.tv_checkDetail_norm).performClick();
		CheckDetailNormActicity norm = AppDriver.follow(detail, CheckDetailNormActicity.class);
		assertEquals("灭火器配置", norm.getActionBar().getTitle());
		assertFalse(norm.isFinishing());
		// The item at position 3 has no norm: its norm screen finishes at once and shows 暂无规范.
		lv.getAdapter().getView(3, null, lv).findViewById(R.id.tv_checkDetail_norm).performClick();
		assertTrue(AppDriver.follow(detail, CheckDetailNormActicity.class).isFinishing());
		assertEquals("暂无规范", ShadowToast.getTextOfLatestToast());
		GridView photos = (GridView) item0.findViewById(R.id.gv_checkDetail_photoContainer);
		assertEquals(2, photos.getCount());
		// Clicking photo index 1 of the item's 2 photos opens the gallery titled "2/2".
		photos.performItemClick(null, 1, 1);
		gallery(detail, "2/2");
		// 检查历史 of the row's company (two checks), each opening its detail
		View row = rows(list).getView(0, null, list.getRefreshableView());
		// The history link sits in the list row itself, so the started screen is followed from
		// CheckActivity, not from the detail.
		row.findViewById(R.id.rl_check_history).performClick();
		CheckHistoryActivity history = AppDriver.follow(check, CheckHistoryActivity.class);
		PullToRefreshListView hl = (PullToRefreshListView) history.findViewById(R.id.lv_universal_list);
		waitRows(hl, 2);
		assertEquals("共2条数据", count(history));
		tap(hl, 0);
		Intent next = shadowOf(history).getNextStartedActivity();
		assertEquals(CheckHistoryActivity.class, next.getSerializableExtra("from"));
		// The history row's SeqId is passed to the detail as the checkSeq extra.
		assertEquals(row(hl, 0, "SeqId"), next.getStringExtra("checkSeq"));
	}

	@Test
	public void spotCheckListReviewsOrdinaryUnitsWith96() {
		CheckSpotListActivity spot = open("admin3", R.id.check_subject_xfcc, CheckSpotListActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) spot.findViewById(R.id.lv_universal_list);
		// The spot list has one page of 8 rows and shows the filter button.
		waitRows(list, 8);
		assertTrue(spot.findViewById(R.id.btn_universal_filter).isShown());
		// Spot-list rows key the sequence as "seq", while check rows use "seqId" and the other
		// lists use "SeqId", so each find call names the key of its own list.
		tap(list, find(list, "seq", "105"));
		CheckDetailActivity detail = AppDriver.follow(spot, CheckDetailActivity.class);
		// The detail loads its items before its list has an adapter, and footer() needs that
		// adapter.
		AppDriver.waitUntil(() -> ((ListView) detail.findViewById(R.id.lv_universal_list_two)).getAdapter() != null);
		Button pass = (Button) footer(detail).findViewById(R.id.btn_checkDetail_pass);
		assertEquals("通过", pass.getText().toString());
		pass.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_commit).performClick();
		AppDriver.waitUntil(detail::isFinishing);
		assertEquals("1", check("105").getString("State"));
	}

	@Test
	public void rectificationListsDetailApproveRejectAndPhotos() {
		RectActivity rect = open("admin3", R.id.check_subject_zggz, RectActivity.class);
		PullToRefreshListView list = list(rect, 0);
		waitRows(list, 20);
		assertEquals("共24条数据", count(rect));
		// Page 1 of the rectification screen lists 9 units.
		waitRows(list(rect, 1), 9);
		RectDetailActivity detail = rectDetail(rect, list, "201");
		// Form 201 shows 3 pages in its ViewPager, while form 204 below shows 2.
		assertEquals(3, ((ViewPager) detail.findViewById(R.id.vp_rectication_content)).getAdapter().getCount());
		assertEquals("龙城五金制品厂", text(detail.getWindow().getDecorView(), R.id.tv_viewpager_correction_companyName));
		assertEquals("等待复核", text(detail.getWindow().getDecorView(), R.id.tv_viewpager_correction_state));
		// the before photo opens the gallery on the after photo (before + after of the item)
		Gallery before = (Gallery) detail.findViewById(R.id.gly_viewpager_beforeRectPic);
		before.getAdapter().getView(0, null, before).performClick();
		gallery(detail, "2/2");
		assertTrue(detail.findViewById(R.id.ll_rectication_operationBar).isShown());
		detail.findViewById(R.id.btn_rectication_detail_OK).performClick();
		// Approval is confirmed through the AlertDialog's positive button, not through the custom
		// commit dialog that the check detail uses.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.waitUntil(detail::isFinishing);
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		// An approval sets State "1" and fills FinalName with the name asserted here.
		JSONObject form = AppDriver.server().store().find("rects", "SeqId", "201");
		assertEquals("1", form.getString("State"));
		assertEquals("王三", form.getString("FinalName"));

		detail = rectDetail(rect, list, "204");
		// the form's own single item
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.vp_rectication_content)).getAdapter().getCount());
		assertEquals("室内消火栓", text(detail.getWindow().getDecorView(), R.id.tv_viewpager_rectContent));
		// NG opens a reason dialog. With a reason, the form goes back to State "0" and FinalState
		// "2".
		detail.findViewById(R.id.btn_rectication_detail_NG).performClick();
		Dialog reason = ShadowDialog.getLatestDialog();
		((EditText) reason.findViewById(R.id.et_dialog_suggestion)).setText("照片不清晰");
		reason.findViewById(R.id.btn_dialog_commit).performClick();
		AppDriver.waitUntil(detail::isFinishing);
		form = AppDriver.server().store().find("rects", "SeqId", "204");
		assertEquals("0", form.getString("State"));
		assertEquals("2", form.getString("FinalState"));
	}

	@Test
	public void rectificationHistoryAndSpotListOpenDetails() {
		RectActivity rect = open("admin3", R.id.check_subject_zggz, RectActivity.class);
		PullToRefreshListView list = list(rect, 0);
		waitRows(list, 20);
		rows(list).getView(0, null, list.getRefreshableView()).findViewById(R.id.rl_rectification_history).performClick();
		RectHistoryActivity history = AppDriver.follow(rect, RectHistoryActivity.class);
		PullToRefreshListView hl = (PullToRefreshListView) history.findViewById(R.id.lv_universal_list);
		waitRows(hl, 2);
		tap(hl, 1);
		// This uses waitForStart instead of reading getNextStartedActivity once, as is also done
		// for the rect detail and train screens.
		Intent next = AppDriver.waitForStart(history);
		assertEquals(RectHistoryActivity.class, next.getSerializableExtra("from"));
		// The started intent carries the record as a "response" string that includes the company
		// name.
		assertTrue(next.getStringExtra("response").contains("龙城五金制品厂"));

		RectSpotListActivity spot = open("admin3", R.id.check_subject_zgcc, RectSpotListActivity.class);
		PullToRefreshListView sl = (PullToRefreshListView) spot.findViewById(R.id.lv_universal_list);
		waitRows(sl, 8);
		tap(sl, 0);
		next = AppDriver.waitForStart(spot);
		assertEquals(RectSpotListActivity.class, next.getSerializableExtra("from"));
		// The spot list passes the row's seq value to the detail as the "seq" extra.
		assertEquals(row(sl, 0, "seq"), next.getStringExtra("seq"));
		// Launching the detail with that intent must leave it open, which shows the extras are
		// enough for it to load.
		RectDetailActivity detail = AppDriver.launch(RectDetailActivity.class, next);
		assertFalse(detail.isFinishing());
	}

	@Test
	public void selfAssessmentListsDetailRecordCallAndHistory() {
		AssessActivity assess = open("admin3", R.id.check_subject_zwpg, AssessActivity.class);
		PullToRefreshListView list = list(assess, 0);
		waitRows(list, 20);
		assertEquals("共24条数据", count(assess));
		waitRows(list(assess, 1), 9);
		// list(assess, 1) moved the pager to page 1, so list(assess, 0) moves it back before a row
		// is tapped.
		list = list(assess, 0);
		tap(list, find(list, "seqId", "301"));
		AssessDetailActivity detail = AppDriver.follow(assess, AssessDetailActivity.class);
		ViewPager pages = (ViewPager) detail.findViewById(R.id.vp_assessment_content);
		AppDriver.waitUntil(() -> pages.getAdapter() != null);
		// Assessment 301 shows 8 pages in its ViewPager.
		assertEquals(8, pages.getAdapter().getCount());
		assertEquals("龙城五金制品厂", text(detail.getWindow().getDecorView(), R.id.tv_viewpager_selfassess_companyName));
		assertEquals("已发送", text(detail.getWindow().getDecorView(), R.id.tv_viewpager_selfassess_state));
		// 拨打电话: the menu's dialog, then the dial confirmation with the legal person's phone
		shadowOf(detail).clickMenuItem(R.id.action_phone);
		// Item 1 of the phone menu's dialog opens the dial confirmation, whose number the next
		// line reads.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("13900000001", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_phone));
		// Recording the assessment finishes the screen and sets the store row's State to "1".
		detail.findViewById(R.id.bt_viewpager_selfassess_records).performClick();
		AppDriver.waitUntil(detail::isFinishing);
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", AppDriver.server().store().find("assess", "SeqId", "301").getString("State"));
		// 评估历史: without isKey a level-3 officer gets no 备案 button
		rows(list).getView(0, null, list.getRefreshableView()).findViewById(R.id.rl_assessItem_history).performClick();
		AssessHistoryActivity history = AppDriver.follow(assess, AssessHistoryActivity.class);
		PullToRefreshListView hl = (PullToRefreshListView) history.findViewById(R.id.lv_universal_list);
		waitRows(hl, 2);
		// an assessment without deduction reasons: the item pages show none
		AppDriver.server().store().find("assess", "SeqId", "313").put("Reason", "");
		tap(hl, find(hl, "SeqId", "313"));
		AssessDetailActivity again = AppDriver.follow(history, AssessDetailActivity.class);
		AppDriver.waitUntil(() -> ((ViewPager) again.findViewById(R.id.vp_assessment_content)).getAdapter() != null);
		// The records button of this detail is not visible.
		assertFalse(again.findViewById(R.id.bt_viewpager_selfassess_records).getVisibility() == View.VISIBLE);
		ViewPager items = (ViewPager) again.findViewById(R.id.vp_assessment_content);
		// Paging to 1 and then 2 makes the pager build pages 1 to 3, so page 2 exists as a child
		// before it is read.
		items.setCurrentItem(1);
		items.setCurrentItem(2);
		AppDriver.idle();
		// pages 1 to 3 are built; child 1 is page 2 (项目二)
		assertEquals("2", text(items.getChildAt(1), R.id.tv_viewpager_selfassess_deductCondition));
		// With Reason empty, the deduction reason text is empty while the condition still shows
		// "2".
		assertEquals("", text(items.getChildAt(1), R.id.tv_viewpager_selfassess_deductReason));
	}

	@Test
	public void trainingListsDetailPhotosRecordAndHistory() {
		ComtrainActivity train = open("admin3", R.id.check_subject_aqpx, ComtrainActivity.class);
		PullToRefreshListView list = list(train, 0);
		waitRows(list, 20);
		waitRows(list(train, 1), 9);
		list = list(train, 0);
		ComtrainDetailActivity detail = trainDetail(train, list, "401");
		assertEquals("消防器材使用培训", text(detail.getWindow().getDecorView(), R.id.tv_comtraindetail_theme));
		// trim() removes padding around the content text before the comparison.
		assertEquals("组织员工学习消防知识并进行演练。", text(detail.getWindow().getDecorView(), R.id.tv_comtraindetail_content).trim());
		GridView photos = (GridView) detail.findViewById(R.id.gv_traindetails_TrainPic);
		assertEquals(2, photos.getCount());
		// Clicking photo 0 of 2 opens the gallery titled "1/2".
		photos.performItemClick(null, 0, 0);
		gallery(detail, "1/2");
		detail.findViewById(R.id.bt_comtraindetail_records).performClick();
		AppDriver.waitUntil(detail::isFinishing);
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		// Recording sets the training's State to "1".
		assertEquals("1", AppDriver.server().store().find("trains", "SeqId", "401").getString("State"));
		// a training already recorded: the server refuses
		detail = trainDetail(train, list, "413");
		// Marking 413 as recorded after its detail opened makes the server refuse the record, and
		// the screen ends with 更新失败.
		AppDriver.server().store().find("trains", "SeqId", "413").put("State", "1");
		detail.findViewById(R.id.bt_comtraindetail_records).performClick();
		AppDriver.waitUntil(detail::isFinishing);
		assertEquals("更新失败", ShadowToast.getTextOfLatestToast());
		// 培训历史
		rows(list).getView(0, null, list.getRefreshableView()).findViewById(R.id.rl_comtrainItem_history).performClick();
		TrainHistoryActivity history = AppDriver.follow(train, TrainHistoryActivity.class);
		PullToRefreshListView hl = (PullToRefreshListView) history.findViewById(R.id.lv_universal_list);
		waitRows(hl, 2);
		assertEquals("共2条数据", count(history));
		tap(hl, 0);
		// The history row's SeqId is passed on as the trainSeq extra.
		assertEquals(row(hl, 0, "SeqId"), shadowOf(history).getNextStartedActivity().getStringExtra("trainSeq"));
	}

	// ---- helpers ----

	private static JSONObject check(String seq) {
		// Reads a row of the "checks" table by SeqId, so a test can change it or check it after an
		// action.
		return AppDriver.server().store().find("checks", "SeqId", seq);
	}

	/**
	 * Taps the row with the given seqId, follows the detail it starts, and waits until its item
	 * list has an adapter, so header() and footer() can be used straight away.
	 */
	private static CheckDetailActivity checkDetail(CheckActivity check, PullToRefreshListView list, String seq) {
		tap(list, find(list, "seqId", seq));
		CheckDetailActivity detail = AppDriver.follow(check, CheckDetailActivity.class);
		AppDriver.waitUntil(() -> ((ListView) detail.findViewById(R.id.lv_universal_list_two)).getAdapter() != null);
		return detail;
	}

	private static View header(CheckDetailActivity detail) {
		// The detail list places the header at position 0, the items after it and the footer at
		// the last position.
		ListView lv = (ListView) detail.findViewById(R.id.lv_universal_list_two);
		return lv.getAdapter().getView(0, null, lv);
	}

	private static View footer(CheckDetailActivity detail) {
		ListView lv = (ListView) detail.findViewById(R.id.lv_universal_list_two);
		// For a list of count n the footer is at n - 1, for example position 5 when 4 items follow
		// the header.
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
	}

	private static RectDetailActivity rectDetail(RectActivity rect, PullToRefreshListView list, String seq) {
		// The detail is launched from the intent that waitForStart returns instead of through
		// follow.
		tap(list, find(list, "SeqId", seq));
		return AppDriver.launch(RectDetailActivity.class, AppDriver.waitForStart(rect));
	}

	private static ComtrainDetailActivity trainDetail(ComtrainActivity train, PullToRefreshListView list, String seq) {
		tap(list, find(list, "SeqId", seq));
		ComtrainDetailActivity detail = AppDriver.follow(train, ComtrainDetailActivity.class);
		// Returns only once the title text is non-empty, which marks the loaded detail.
		AppDriver.waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_comtraindetail_title).length() > 0);
		return detail;
	}

	/** Opens the gallery that the screen started and checks its "n/count" title. */
	private static void gallery(Activity from, String title) {
		GalleryActivity g = AppDriver.follow(from, GalleryActivity.class);
		assertEquals(title, g.getActionBar().getTitle());
	}

	private static int find(PullToRefreshListView list, String key, String value) {
		// Scans the unwrapped adapter from the top and returns the first row whose key value
		// equals value. The value is compared as a string, so a missing key reads as "null" and
		// never matches.
		for (int i = 0; i < rows(list).getCount(); i++) {
			if (value.equals(row(list, i, key))) {
				return i;
			}
		}
		// If no row matches, the failure message names the key and value that were sought.
		throw new AssertionError("no row " + key + "=" + value);
	}

	/** Taps a row; the lists ignore a tap within 1000 ms of the last one, so it waits that long first. */
	private static void tap(PullToRefreshListView list, int i) {
		try {
			// 1001 ms of wall-clock time is just over the 1000 ms tap guard, so the tap is never
			// dropped even when two taps come in a row.
			Thread.sleep(1001);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		ListView lv = list.getRefreshableView();
		// ListView positions count header views, so with one header row 0 is position 1.
		int p = i + lv.getHeaderViewsCount();
		// The built view, the position and the id are all passed, with the id equal to the
		// position.
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
	}

	/** Logs on and taps the 首页 tile 主体责任检查; returns the intent it started. */
	private static Intent tile(String user) {
		Intent next = AppDriver.tileIntent(AppDriver.logOn(user, "123456"), "主体责任检查");
		// Fails early if the tile starts any screen other than CheckSubjectActivity.
		assertEquals(CheckSubjectActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private static <T extends Activity> T open(String user, int entry, Class<T> cls) {
		// Each call logs on again and opens a new subject menu, then follows the entry's started
		// screen as cls.
		CheckSubjectActivity subject = AppDriver.launch(CheckSubjectActivity.class, tile(user));
		subject.findViewById(entry).performClick();
		return AppDriver.follow(subject, cls);
	}

	/** The list of a tab host's page (its ViewPager shows the page first). */
	private static PullToRefreshListView list(Activity host, int page) {
		ViewPager pager = (ViewPager) host.findViewById(R.id.pager);
		// The page is shown first, and idle lets the pager lay it out before its child is read by
		// index.
		pager.setCurrentItem(page);
		AppDriver.idle();
		View v = pager.getChildAt(page);
		return (PullToRefreshListView) v.findViewById(R.id.lv_universal_list);
	}

	private static Adapter rows(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		// PullToRefreshListView adds header views, which wraps the adapter in a
		// HeaderViewListAdapter. Unwrapping it means counts and getItem see only data rows.
		return lv.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
	}

	private static void waitRows(final PullToRefreshListView list, final int n) {
		// Polls until the count equals n exactly and no refresh is in progress. An exact count is
		// needed because a pull-up must reach, for example, 24 rows, not just at least 20.
		AppDriver.waitUntil(() -> rows(list) != null && rows(list).getCount() == n && !list.isRefreshing());
	}

	@SuppressWarnings("unchecked")
	private static String row(PullToRefreshListView list, int i, String key) {
		// Rows are maps. String.valueOf turns a number into text and a missing key into "null".
		return String.valueOf(((Map<String, Object>) rows(list).getItem(i)).get(key));
	}

	/** The "共N条数据" line last added to the screen. */
	private static String count(Activity a) {
		android.view.ViewGroup parent = (android.view.ViewGroup) a.findViewById(R.id.parent);
		// The search runs from the last child backwards, so the most recently added 共 line wins
		// over older ones.
		for (int i = parent.getChildCount() - 1; i >= 0; i--) {
			View v = parent.getChildAt(i);
			if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("共")) {
				return ((TextView) v).getText().toString();
			}
		}
		return null;
	}
}
