/*
 * These tests cover the news, brief, report, training-practice, mock-exam and exam-history
 * screens. Each logs on through AppDriver, opens the screen from its home tile with tileIntent,
 * and waits on list rows, text or toasts. Some tests then check or clear server store tables. The
 * training tests build TrainActivity through train(), which clears the static
 * TrainActivity.SubjectName first, and they reach sub-screens through the circle menu, whose child
 * 0 is the centre. In the exam, the test sleeps over a second before each up or down tap, because
 * the screen ignores taps that come sooner.
 */
package com.belmelio.fireproof;

import static com.belmelio.fireproof.AppDriver.follow;
import static com.belmelio.fireproof.AppDriver.list;
import static com.belmelio.fireproof.AppDriver.text;
import static com.belmelio.fireproof.AppDriver.tileIntent;
import static com.belmelio.fireproof.AppDriver.waitToast;
import static com.belmelio.fireproof.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belmelio.fireproof.ui.news.NewsDetailActivity;
import com.belmelio.fireproof.ui.news.NewsListActivity;
import com.belmelio.fireproof.ui.newinterface.ScreenTwoActivity;
import com.belmelio.fireproof.ui.report.ReportDetailsActivity;
import com.belmelio.fireproof.ui.report.ReportListActivity;
import com.belmelio.fireproof.ui.trainexam.ChapterActivity;
import com.belmelio.fireproof.ui.trainexam.EndExamActivity;
import com.belmelio.fireproof.ui.trainexam.ExamActivity;
import com.belmelio.fireproof.ui.trainexam.ExamListActivity;
import com.belmelio.fireproof.ui.trainexam.ExercisesActivity;
import com.belmelio.fireproof.ui.trainexam.NextExamActivity;
import com.belmelio.fireproof.ui.trainexam.TrainActivity;
import com.belmelio.fireproof.ui.trainexam.TrainPopupWindow;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NewsExamsTest {

	@Before
	public void cleanStore() {
		// The tests write answers and exam records and clear the subjects table, so the store is
		// reset before each one.
		AppDriver.server().store().reset();
	}

	private static <T extends Activity> T open(String user, String title, Class<T> cls) {
		Intent intent = tileIntent(AppDriver.logOn(user, "123456"), title);
		// Fails early if the tile starts a screen other than the one the test expects.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return AppDriver.launch(cls, intent);
	}

	/** Rows of the list without header and footer, once at least min have arrived. */
	private static int rows(final ListView lv, final int min) {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Data rows are count minus headers and footers. For example, 22 items with one
				// header and one footer give 24 positions and 22 rows.
				return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() >= min;
			}
		});
		// idle runs after the condition is met, so pending UI work settles before the count is
		// taken again and returned.
		AppDriver.idle();
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static void tapRow(ListView lv, int row) {
		// No view is built. The position is shifted past the headers, and the id is passed as 0.
		lv.performItemClick(null, row + lv.getHeaderViewsCount(), 0);
	}

	private static void waitText(final Activity a, final int id, final String part) {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A substring match lets the test wait on part of a text that may also carry a
				// prefix or other content.
				return text(a, id).contains(part);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static String brief(ListView lv, int row) {
		// getItemAtPosition counts headers, so the row index is shifted by the header count before
		// the item's "brief" is read.
		return String.valueOf(((java.util.Map<String, Object>) lv.getItemAtPosition(row + lv.getHeaderViewsCount())).get("brief"));
	}

	@Test
	public void workNewsPagesAndOpensAnArticle() {
		NewsListActivity news = open("admin3", "工作动态", NewsListActivity.class);
		assertEquals("工作动态", news.getActionBar().getTitle());
		ListView lv = list(news);
		// The first page holds 20 articles, and pulling up loads the last 2, giving 22.
		assertEquals(20, rows(lv, 20));
		assertEquals("电动车充电安全专项行动（第22期）", brief(lv, 0));
		((PullToRefreshListView) news.findViewById(R.id.lv_universal_list)).demandPullUp();
		assertEquals(22, rows(lv, 22));

		// Row 1 is the second article, so its detail must show 第21期 after the newest, 第22期.
		tapRow(lv, 1);
		NewsDetailActivity detail = follow(news, NewsDetailActivity.class);
		waitText(detail, R.id.tv_newsDetail_title, "第21期");
		assertEquals("2024-03-21 09:00:00", text(detail, R.id.tv_newDetail_time));
		assertEquals("火灾预警模型管理门户", text(detail, R.id.tv_newsDetail_source));
	}

	@Test
	public void workBriefsFilterByTitleAndDate() {
		NewsListActivity news = open("admin4", "工作简报", NewsListActivity.class);
		assertEquals("工作简报", news.getActionBar().getTitle());
		ListView lv = list(news);
		assertEquals(2, rows(lv, 2));

		news.findViewById(R.id.btn_universal_filter).performClick();
		// The filter screen is never run. Its result is built here as a map under "SearchResult"
		// and handed back through receiveResult.
		ShadowActivity.IntentForResult req = shadowOf(news).getNextStartedActivityForResult();
		assertEquals(ScreenTwoActivity.class.getName(), req.intent.getComponent().getClassName());
		HashMap<String, String> res = new HashMap<String, String>();
		res.put("title", "三月");
		shadowOf(news).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putExtra("SearchResult", res));
		waitUntil(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 1);
		assertEquals("龙城派出所三月消防工作简报", brief(lv, 0));

		// Clearing the map drops the title, so only the date range filters the second request,
		// which reuses the same request intent.
		res.clear();
		res.put("startdate", "2024-04-01");
		res.put("enddate", "2024-04-30");
		shadowOf(news).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putExtra("SearchResult", res));
		// The list already shows one row from the title filter, so waiting on the count alone
		// could pass before the date-filtered reload arrives. The test waits for the other brief
		// instead.
		waitUntil(() -> "龙城街道第一季度消防工作简报".equals(brief(lv, 0)));
		assertEquals(1, rows(lv, 1));
	}

	@Test
	public void reportsOfOwnAreaAndADetailWithImages() {
		ReportListActivity reports = open("admin3", "举报", ReportListActivity.class);
		ListView lv = list(reports);
		assertEquals(3, rows(lv, 3));
		tapRow(lv, 0);
		ReportDetailsActivity detail = follow(reports, ReportDetailsActivity.class);
		waitText(detail, R.id.tv_report_theme, "楼道堆放杂物");
		assertEquals("龙城街道爱联小区3栋", text(detail, R.id.tv_report_place));
		assertEquals("消防通道", text(detail, R.id.tv_report_type));
		final LinearLayout images = (LinearLayout) detail.findViewById(R.id.ll_report);
		// The report has two pictures, so the image container holds two children.
		assertEquals(2, images.getChildCount());
		// The pictures come from the saved server address (GET /files/...), not the placeholders;
		// ImageLoader hands them over after a 100 ms batching delay.
		waitUntil(() -> {
			AppDriver.idleFor(100);
			// getCreatedFromResId identifies the drawable's resource, so a still-loading or failed
			// placeholder can be told apart from a loaded picture.
			int res = shadowOf(((ImageView) images.getChildAt(1)).getDrawable()).getCreatedFromResId();
			return res != R.drawable.img_load_loading && res != R.drawable.img_load_failed;
		});

		// R999 matches no report, so the detail shows 暂无数据.
		AppDriver.launch(ReportDetailsActivity.class, new Intent(reports, ReportDetailsActivity.class).putExtra("ArticleID", "R999"));
		waitToast("暂无数据");
	}

	private static ActivityController<TrainActivity> train(String user) {
		Intent intent = tileIntent(AppDriver.logOn(user, "123456"), "考试培训");
		TrainActivity.SubjectName = null; // kept by the app across screens, so an earlier test's subject would show at once
		// setup() runs the activity through create, start and resume, so the subject request
		// starts at once.
		ActivityController<TrainActivity> c = Robolectric.buildActivity(TrainActivity.class, intent).setup();
		final TrainActivity t = c.get();
		// Waits until the default subject has loaded before any menu item is tapped.
		waitText(t, R.id.tv_train_kemu, "消防安全基础知识");
		return c;
	}

	/** The circle menu's item pos (child 0 is the centre). */
	private static void menu(TrainActivity t, int pos) {
		((ViewGroup) t.findViewById(R.id.id_menulayout)).getChildAt(pos + 1).performClick();
	}

	@Test
	public void chapterPracticeJudgesAnswersAndWrongOnesComeBack() {
		TrainActivity t = train("admin3").get();
		// Menu item 4 opens the chapter list, and item 5 (used below) opens wrong-answer practice.
		menu(t, 4);
		ChapterActivity chapters = AppDriver.launch(ChapterActivity.class, AppDriver.waitForStart(t));
		ListView cl = chapters.getListView();
		assertEquals(2, cl.getCount());
		// Position 1 is the second of the 2 chapters, and its name travels in the SectionName
		// extra.
		cl.performItemClick(null, 1, 1);
		Intent ex = shadowOf(chapters).getNextStartedActivity();
		assertEquals("第二章 火灾预防", ex.getStringExtra("SectionName"));
		ExercisesActivity e = AppDriver.launch(ExercisesActivity.class, ex);
		assertEquals("章节练习", e.getActionBar().getTitle());
		waitText(e, R.id.tv_exercises_neiron, "常见的火灾隐患");
		assertEquals("(多选题)", text(e, R.id.tv_exercises_leixing));
		for (int id : new int[] {R.id.cb_exercises_A, R.id.cb_exercises_B, R.id.cb_exercises_D}) {
			((CheckBox) e.findViewById(id)).setChecked(true);
		}
		// The multi-choice answer is only judged when the duoxuan button is pressed, not when each
		// box is ticked.
		e.findViewById(R.id.bt_exercises_duoxuan).performClick();
		waitText(e, R.id.tv_exercises_daan, "正确。按时检查灭火器不是隐患。");

		shadowOf(e).clickMenuItem(R.id.nexttitle);
		waitText(e, R.id.tv_exercises_neiron, "初起火灾");
		// A radio answer is judged at once: the explanation appears and option B turns green,
		// which marks the correct answer.
		e.findViewById(R.id.rb_exercises_A).performClick();
		assertEquals("初起火灾应及时报警并扑救。", text(e, R.id.tv_exercises_daan));
		assertEquals(e.getResources().getColor(R.color.text_color_green),
				((TextView) e.findViewById(R.id.rb_exercises_B)).getCurrentTextColor());
		// By now both answered questions are stored, giving 2 rows in the answers table.
		waitUntil(() -> AppDriver.server().store().table("answers").size() == 2);

		shadowOf(e).clickMenuItem(R.id.nexttitle);
		waitText(e, R.id.tv_exercises_neiron, "乘坐电梯");
		shadowOf(e).clickMenuItem(R.id.nexttitle);
		// Moving past the last question changes the type label to 已经是最后一题了 instead of moving on.
		waitText(e, R.id.tv_exercises_leixing, "已经是最后一题了");

		menu(t, 5);
		ExercisesActivity wrong = AppDriver.launch(ExercisesActivity.class, AppDriver.waitForStart(t));
		assertEquals("错题练习", wrong.getActionBar().getTitle());
		// The question answered wrongly above comes back in wrong-answer practice.
		waitText(wrong, R.id.tv_exercises_neiron, "初起火灾");
	}

	@Test
	public void mockExamFromStartToResultAndOnAgain() throws InterruptedException {
		TrainActivity t = train("admin3").get();
		menu(t, 0);
		NextExamActivity next = AppDriver.launch(NextExamActivity.class, AppDriver.waitForStart(t));
		assertEquals("消防安全基础知识", text(next, R.id.tv_nextexam_kemu));
		next.findViewById(R.id.bt_nextexam).performClick();
		ExamActivity exam = AppDriver.launch(ExamActivity.class, AppDriver.waitForStart(next));
		assertTrue(text(exam, R.id.tv_exercises_neiron).startsWith("第1题:燃烧的三要素"));
		// One group of taps per question for questions 1 to 4, with question 3 a multi-choice.
		// After four down taps the exam is on question 5.
		int[][] answers = {{R.id.rb_exercises_A}, {R.id.rb_exercises_A},
				{R.id.cb_exercises_A, R.id.cb_exercises_B}, {R.id.rb_exercises_A}};
		for (int[] taps : answers) {
			for (int id : taps) {
				exam.findViewById(id).performClick();
			}
			Thread.sleep(1100); // the navigation buttons ignore taps within a second (wall clock)
			exam.findViewById(R.id.bt_exercises_down).performClick();
		}
		assertTrue(text(exam, R.id.tv_exercises_neiron).startsWith("第5题:"));
		// The down button is disabled on the last question.
		assertTrue(!exam.findViewById(R.id.bt_exercises_down).isEnabled());
		// back to question 3 (A and B ticked above): its boxes show ticked, and D is added
		for (int i = 0; i < 2; i++) {
			Thread.sleep(1100);
			exam.findViewById(R.id.bt_exercises_up).performClick();
		}
		assertTrue(text(exam, R.id.tv_exercises_neiron).startsWith("第3题:"));
		assertTrue(((CheckBox) exam.findViewById(R.id.cb_exercises_A)).isChecked());
		assertTrue(((CheckBox) exam.findViewById(R.id.cb_exercises_B)).isChecked());
		// performClick toggles D on, adding it to the A and B kept from before.
		exam.findViewById(R.id.cb_exercises_D).performClick();
		for (int i = 0; i < 2; i++) {
			Thread.sleep(1100);
			exam.findViewById(R.id.bt_exercises_down).performClick();
		}
		assertTrue(text(exam, R.id.tv_exercises_neiron).startsWith("第5题:"));

		shadowOf(exam).clickMenuItem(R.id.jiaojuan);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认交卷吗？", shadowOf(dialog).getMessage().toString());
		// Confirming the submit dialog finishes the exam and starts the result screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		EndExamActivity end = AppDriver.launch(EndExamActivity.class, AppDriver.waitForStart(exam));
		assertEquals("60", text(end, R.id.tv_endexam_fs));
		assertEquals("消防安全基础知识", text(end, R.id.tv_endexam_kemu));
		// Selects the records with Tester "3" and TestType "0" and takes the last one, which must
		// hold the score just shown.
		List<JSONObject> recs = AppDriver.server().store().rows("examrecords", JSONObject.parseObject("{\"Tester\":\"3\",\"TestType\":\"0\"}"), "Tester", "TestType");
		assertEquals("60", recs.get(recs.size() - 1).getString("Score"));
		assertTrue(exam.isFinishing());

		end.findViewById(R.id.bt_endexam).performClick();
		Intent again = AppDriver.waitForStart(end);
		assertEquals(ExamActivity.class.getName(), again.getComponent().getClassName());
		// Starting again creates a new exam, so its ExamId differs from that of the finished one.
		assertNotEquals(exam.getIntent().getStringExtra("ExamId"), again.getStringExtra("ExamId"));
	}

	@Test
	public void subjectWithoutChaptersOrExam() {
		ActivityController<TrainActivity> c = train("admin3");
		TrainActivity t = c.get();
		t.findViewById(R.id.tv_train_kemu).performClick();
		TrainPopupWindow pick = AppDriver.launch(TrainPopupWindow.class, AppDriver.waitForStart(t));
		assertEquals(3, pick.getListView().getCount());
		// Position 2 picks the third subject, and the picker finishes.
		pick.getListView().performItemClick(null, 2, 2);
		assertTrue(pick.isFinishing());
		// A pause and resume cycle makes TrainActivity show the newly picked subject in its label.
		c.pause().resume();
		assertEquals("消防法律法规\n(请选择)", text(t, R.id.tv_train_kemu));

		menu(t, 4);
		// This subject has no chapters, so the chapter item only shows a toast, and its exam start
		// shows 暂无此科目考试.
		waitToast("暂无章节信息");
		menu(t, 1);
		NextExamActivity next = AppDriver.launch(NextExamActivity.class, AppDriver.waitForStart(t));
		next.findViewById(R.id.bt_nextexam).performClick();
		waitToast("暂无此科目考试");
	}

	@Test
	public void trainingClosesWhenThereAreNoSubjects() {
		Intent intent = tileIntent(AppDriver.logOn("admin3", "123456"), "考试培训");
		// The subjects table is cleared after logging on but before launch, so TrainActivity finds
		// no subject, shows 无科目信息 and finishes.
		AppDriver.server().store().table("subjects").clear();
		final TrainActivity t = AppDriver.launch(TrainActivity.class, intent);
		waitToast("无科目信息");
		assertTrue(t.isFinishing());
	}

	@Test
	public void examHistoryByTestType() {
		ExamListActivity mock = open("admin3", "模拟考试历史", ExamListActivity.class);
		assertEquals("模拟考试历史", mock.getActionBar().getTitle());
		ListView lv = list(mock);
		assertEquals(2, rows(lv, 2));
		// The first data row sits after the header views, at position getHeaderViewsCount().
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals("消防安全基础知识", ((TextView) row.findViewById(R.id.tv_examlist_kemu)).getText().toString());
		assertEquals("80", ((TextView) row.findViewById(R.id.tv_examlist_fs)).getText().toString());

		ExamListActivity online = open("admin6", "在线考试历史", ExamListActivity.class);
		assertEquals("在线考试历史", online.getActionBar().getTitle());
		// admin6 has no online exam records, so the no-data view shows and the list has 0 rows.
		waitUntil(() -> online.findViewById(R.id.iv_universal_nodata).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(list(online), 0));
	}
}
