/*
 * Robolectric tests for the CAT result view and the CatManager and ParserCtrl data behind it. The
 * view is reached in two ways: from the member screen, through a list row's or the detail's CAT
 * button, or as the last screen of a test in QuestionActivity. The helpers chain together:
 * members() logs in and opens the member screen, open() presses the right CAT button and returns
 * that host's result view, and swipe() strokes and waits until paging stops. texts() joins several
 * TextViews with spaces so a whole page is checked in one assert, and sql() edits the seeded
 * database. Tests that change data call sql() before open() or before the CatManager query they
 * check.
 */
package com.drarenor.cat.questionview;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarenor.cat.AppTest;
import com.drarenor.cat.MemberActivity;
import com.drarenor.cat.QuestionActivity;
import com.drarenor.cat.R;
import com.drarenor.cat.data.CatResult;
import com.drarenor.cat.data.CatResultInfoList;
import com.drarenor.cat.data.CatResultList;
import com.drarenor.cat.db.DBCtrl;
import com.drarenor.cat.etc.Utils;
import com.drarenor.cat.manager.CatManager;
import com.drarenor.cat.parser.ParserCtrl;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// the result page shows the textbook thumbnails from files, which the device decodes with native graphics
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatResultMainViewTest extends AppTest {
	/**
	 * Member key passed to the CatManager result, result-list and textbook queries in the data
	 * tests.
	 */
	static final String HANEUL = "5a6b7c8d-1e2f-4a3b-8c4d-9e0f1a2b3c11";

	@Test
	public void pagesShowTheResultAndMoveByFlingOrListWithTheDots() {
		MemberActivity m = members();
		CatResultMainView c = open(m, false);
		assertEquals("정하늘 초등 3학년 75% KP2 50% 초등 3-1 KP2 초3-1 초등 3-1 정하늘 학생은 파닉스 KP2 과정을 권장합니다. Phonics Kids 3 짧은 문장 듣고 읽기",
				texts(c, R.id.result1_name, R.id.result1_grade, R.id.pPoint_text_1, R.id.pResult_text_1, R.id.cPoint_text_1, R.id.cResult_text_1,
				R.id.pAvgResult_text, R.id.cAvgResult_text, R.id.table_cell_2_text, R.id.pRecommand, R.id.pGuideBook, R.id.bStudyAim));
		// the bars and the red box under the step of the weaker area
		assertEquals(63, c.findViewById(R.id.pPoint).getLayoutParams().height);
		// The bar height and the box margin are the laid-out pixel values for the seeded results.
		assertEquals(276, ((ViewGroup.MarginLayoutParams) c.findViewById(R.id.red_box).getLayoutParams()).leftMargin);

		// A leftward stroke from x 900 to x 300 turns to the next page, and nowPage counts from 0,
		// so the second page is 1.
		swipe(c, c, 900, 300);
		assertEquals(1, c.nowPage);
		// The page dots live on the activity, not on the result view, and a dot counts as on only
		// when its drawable came from main_scroll_btn_on.
		assertTrue(dotOn(m, R.id.scroll_index_2) && !dotOn(m, R.id.scroll_index_1));
		ListView rows = c.findViewById(R.id.result2_list);
		// The third row holds the area, the order, the mark, the target and the level of one
		// question, joined with spaces.
		assertEquals("파닉스 3 X Phonics: first letters 2", texts(rows.getChildAt(2), R.id.b_pro, R.id.question_order, R.id.is_correct, R.id.target, R.id.b_level));
		// A stroke begun on the list still turns the page; the page left behind becomes INVISIBLE
		// rather than GONE.
		swipe(c, rows, 700, 300);
		assertTrue(c.mPages[2].getVisibility() == View.VISIBLE && c.mPages[1].getVisibility() == View.INVISIBLE && dotOn(m, R.id.scroll_index_3));
	}

	@Test
	public void phonicsOnlyTestEndsOnItsResultWithTheUntakenParts() {
		click(login(), R.id.main_menu_bt_2);
		QuestionActivity q = waitFor(QuestionActivity.class);
		// The shadow player can prepare only sources it has been given media info for, here 500 ms
		// long.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Utils.getResourcePathName(q, "/CAT/P001.mp3")), new ShadowMediaPlayer.MediaInfo(500, 0));
		type(q, R.id.question_insert_name, "김하늘");
		type(q, R.id.question_insert_school_name, "역삼초등학교");
		type(q, R.id.question_insert_student_phone, "010-9876-5432");
		click(q, R.id.question_insert_year_type);
		((ListView) device.dialog().findViewById(R.id.spinner_list)).performItemClick(null, 3, 3);
		click(q, R.id.question_insert_insert_bt);
		// The check limits the test to phonics; the other areas then appear as untaken on the
		// result.
		click(q, R.id.question_type_check_check);
		click(q, R.id.question_type_question_bt);
		QuestionTypeObject qt = ((QuestionMainDefault) q.main_layout.getChildAt(0)).questionType;
		// The sound is heard first because choosing before listening brings up a dialog instead of
		// taking the answer.
		tap(qt, qt.qInfo.getSoundList().get(0).touchRect);
		tap(qt, qt.qInfo.getSelect_number_List().get(1).touchRect);
		click(q, R.id.next_question_bt);

		// After the last question the result view replaces the question view as the first child of
		// main_layout.
		CatResultMainView c = (CatResultMainView) q.main_layout.getChildAt(0);
		assertEquals("김하늘 0% KP1 1권 미시행 응시하지 않았습니다. 미시행", texts(c, R.id.result1_name, R.id.pPoint_text_1, R.id.pResult_text_1,
				R.id.cPoint_text_1, R.id.cResult_text_1, R.id.lPoint_text_1));
		// With untaken areas the no-data notice shows and the list button on the first page is
		// removed from the layout.
		assertTrue(c.findViewById(R.id.no_test_data).getVisibility() == View.VISIBLE && c.findViewById(R.id.result1_list_bt).getVisibility() == View.GONE);
	}

	@Test
	public void reviewShowsTheStoredAndTheRightAnswersAndReturns() {
		MemberActivity m = members();
		CatResultMainView c = open(m, false);
		swipe(c, c, 900, 300);
		// The fifth row's button opens the review, which is added as the fourth child of the
		// result view over the three pages.
		click(((ListView) c.findViewById(R.id.result2_list)).getChildAt(4).findViewById(R.id.showQuestion));
		QuestionMainReview review = (QuestionMainReview) c.getChildAt(3);
		assertEquals(View.GONE, c.mPages[1].getVisibility());
		// The stored answer keeps one entry per group, joined by ||.
		assertEquals("C002 one||one", review.catXmlInfo.QCODE + " " + review.catXmlInfo.mAnswer);
		for (DragEndInfo blank : review.questionType.qInfo.getDrag_end_List()) {
			assertEquals("one", blank.dropTextView.getText().toString());
		}
		List<String> red = new ArrayList<>();
		// The right answers that differ from the stored ones are drawn in red, collected here in
		// tree order.
		red(review.questionType, red);
		assertEquals("[two, three]", red.toString());

		// Two steps from C002 reach the last reviewable question, so the next button hides there.
		click(m, R.id.next_question_bt);
		click(m, R.id.next_question_bt);
		assertEquals("L002 7", review.catXmlInfo.QCODE + " " + review.catXmlInfo.mOrder);
		assertEquals(View.GONE, m.findViewById(R.id.next_question_bt).getVisibility());
		click(m, R.id.back_question_bt);
		assertEquals("L001", review.catXmlInfo.QCODE);
		click(m, R.id.finish_bt);
		// Finishing removes the review, leaving the three pages, and shows the page and its dot
		// again.
		assertTrue(c.getChildCount() == 3 && c.mPages[1].getVisibility() == View.VISIBLE && m.findViewById(R.id.scroll_index_2).getVisibility() == View.VISIBLE);
	}

	@Test
	@Config(qualifiers = "+hdpi")
	public void reviewWritesTheRightAnswersAsLargeAsTheSlots() {
		CatResultMainView c = open(members(), false);
		swipe(c, c, 900, 300);
		click(((ListView) c.findViewById(R.id.result2_list)).getChildAt(4).findViewById(R.id.showQuestion));
		QuestionTypeObject qt = ((QuestionMainReview) c.getChildAt(3)).questionType;
		List<String> sizes = new ArrayList<>();
		sizes(qt, sizes);
		// Both red answers must match the first drop slot's text size exactly, compared as strings
		// of the floats.
		float slot = qt.qInfo.getDrag_end_List().get(0).dropTextView.getTextSize();
		assertEquals("[" + slot + ", " + slot + "]", sizes.toString());
	}

	@Test
	public void reportMailsTheResultSheetToTheParent() {
		// The report is opened from the member detail, whose result view has the report button on
		// its first page.
		CatResultMainView c = open(members(), true);
		click(c.findViewById(R.id.result1_report_bt));
		// device.outside records the intents the app sends out, so the last one is the mail.
		Intent mail = device.outside.get(device.outside.size() - 1);
		assertEquals(Intent.ACTION_SEND + " [mira@daum.net] [한빛학습] 정하늘 학생의 CAT진단평가 결과표", mail.getAction() + " "
				+ Arrays.toString(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)) + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The attachment's Uri path points to the written sheet, which must be non-empty.
		File sheet = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(sheet.getName().equals("CAT 진단평가 결과표.jpeg") && sheet.length() > 0);
	}

	@Test
	public void reportSentAfterAFailedWriteOnceTheSheetCanBeWritten() {
		CatResultMainView c = open(members(), true);
		File sheet = new File(c.imgPath);
		// a folder where the sheet goes: the write fails and nothing is sent
		assertTrue(sheet.mkdirs());
		int sent = device.outside.size();
		click(c.findViewById(R.id.result1_report_bt));
		// No intent is added while the write fails.
		assertEquals(sent, device.outside.size());
		// Once the directory is gone, the same button writes the sheet and sends it.
		assertTrue(sheet.delete());
		click(c.findViewById(R.id.result1_report_bt));
		Intent mail = device.outside.get(device.outside.size() - 1);
		assertTrue(new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
	}

	@Test
	public void textbooksShowTheirDetailsAndOpenThePreviewApp() {
		CatResultMainView c = open(members(), false);
		assertEquals("Phonics Kids Book 1 파닉스 6권 2개 알파벳과 첫소리를 노래로 익히는 입문 교재", texts(c, R.id.result3_pname, R.id.result3_programnm,
				R.id.result3_book_number, R.id.result3_audio_number, R.id.result3_book_info));
		assertTrue(((ImageView) c.findViewById(R.id.result3_book_thumb)).getDrawable() != null);
		// Tapping the third row's name swaps the detail panel to that book.
		click(((ListView) c.findViewById(R.id.result3_list)).getChildAt(2).findViewById(R.id.p_pname));
		assertEquals("Reading Step 3 읽기 2권 1개", texts(c, R.id.result3_pname, R.id.result3_programnm, R.id.result3_book_number, R.id.result3_audio_number));

		click(c.findViewById(R.id.result3_preview_bt));
		// Without the preview app installed, a dialog appears and nothing is launched; the right
		// button closes it.
		click(waitForDialog("BeflyC 어플리케이션이 설치 되지 않았습니다."), R.id.bt_right);
		ComponentName app = new ComponentName("com.kibnet.befly_c", "com.kibnet.befly_c.MainActivity");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Registering the activity with a MAIN and LAUNCHER filter lets the package manager
		// resolve a launch for it.
		pm.addActivityIfNotPresent(app);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(app, launcher);
		click(c.findViewById(R.id.result3_preview_bt));
		Intent preview = device.outside.get(device.outside.size() - 1);
		// The launch carries the chosen book's code in the Preview extra.
		assertEquals(app + " 3102", preview.getComponent() + " " + preview.getStringExtra("Preview"));
	}

	@Test
	public void textbookWithoutAudioShowsZeroAudioItems() {
		MemberActivity m = members();
		// With nothing after the slash in PRODUCT_INFO, the audio count shows 0 while the book
		// count is still read.
		sql("UPDATE BC_TEXT_CURRICULUM SET PRODUCT_INFO = '(6/)'");
		CatResultMainView c = open(m, false);
		assertEquals("6권 0개", texts(c, R.id.result3_book_number, R.id.result3_audio_number));
	}

	@Test
	public void reportWithoutTextbooksMailsTheSheet() {
		MemberActivity m = members();
		sql("DELETE FROM BC_TEXT_CURRICULUM");
		CatResultMainView c = open(m, false);
		int sent = device.outside.size();
		click(c.findViewById(R.id.result3_report_bt));
		// the page sends 100 ms after it is reset
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		device.run(50);
		assertEquals(sent + 1, device.outside.size());
	}

	@Test
	public void listButtonsAndBackCloseTheResult() {
		MemberActivity m = members();
		CatResultMainView c = open(m, false);
		// Back closes the result and brings back the member list with its first dot hidden.
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(c.getVisibility() == View.GONE && m.memberDefaultView.memberDefaultLayout.getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, m.findViewById(R.id.scroll_index_1).getVisibility());
		for (int id : new int[] {R.id.result1_list_bt, R.id.result2_list_bt, R.id.result3_list_bt}) {
			// The first page's list button is tried from the member list; the other two are tried
			// from the detail.
			c = open(m, id != R.id.result1_list_bt);
			click(c.findViewById(id));
			assertEquals(View.GONE, c.getVisibility());
			// Each button returns to the layout the result was opened from.
			assertEquals(View.VISIBLE, (id == R.id.result1_list_bt ? m.memberDefaultView.memberDefaultLayout : m.memberDetailView.memberDetailLayout).getVisibility());
		}
	}

	@Test
	public void resultIsBuiltFromTheFinishedEvaluation() {
		login();
		// one line a question, numbered per area, right when all its groups are
		StringBuilder list = new StringBuilder();
		for (CatResultList.CatResultData d : CatManager.getInstant().getCatResultList(HANEUL).mLists) {
			// Each row appends its order, sub-order and mark, so 330 is question 3, third of its
			// area, wrong; the sub-orders run 1 2 3, 1 2, 1 2.
			list.append(d.QUESTION_ORDER).append(d.QUESTION_ORDER_SUB).append(d.IS_CORRECT).append(' ');
		}
		assertEquals("111 221 330 411 520 611 720 ", list.toString());

		// Raising C_RESULT to 4 for every evaluation changes the step, the semesters and the
		// recommendation text read back.
		sql("UPDATE CAT_EVALUATION SET C_RESULT = '4'");
		CatResult r = CatManager.getInstant().getCatResult(HANEUL);
		// C above L: the other step-4 semester, the text of that pair
		assertEquals("4 초등 4-1 초등 3-2 정하늘 학생은 듣기 4단계, 읽기 3단계로 3단계 과정을 권장합니다.", r.B_RESULT_STEP + " " + r.C_SEMESTER + " " + r.B_SEMESTER + " " + r.B_RECOMMAND);
	}

	@Test
	public void textbooksFollowThePhonicsResultTheWeakerAreaAndTheHigherSteps() {
		login();
		// C, L, P results: the weaker area picks the programs, MASTER drops a phonics book
		String[][] cases = {{"3", "3", "KP2", "AAA Phonics Master, 3 Writing Step 3/Reading Step 3, 3 Science Talk 3, 4 Test Prep 4"},
				{"4", "3", "KP2", "AAA Phonics Master, 3 Writing Step 3/Reading Step 3, 4 Test Prep 4"},
				{"3", "4", "MASTER", "3 Science Talk 3, 4 Test Prep 4"}, {"4", "4", "KP3", "AAA Phonics Master, 4 Test Prep 4"}};
		// Each case rewrites all three results on every evaluation row, then re-reads the textbook
		// list.
		for (String[] k : cases) {
			sql("UPDATE CAT_EVALUATION SET C_RESULT = '" + k[0] + "', L_RESULT = '" + k[1] + "', P_RESULT = '" + k[2] + "'");
			List<String> books = new ArrayList<>();
			for (CatResultInfoList.CatResultInfo b : CatManager.getInstant().getCatResultInfo(HANEUL).mLists) {
				// A row is its step and main program, with a slash and the second program only
				// when that name is not empty.
				books.add(b.STEP + " " + b.M_PNAME + (b.P_PNAME.isEmpty() ? "" : "/" + b.P_PNAME));
			}
			// The phonics book row leads every case; the case's rows follow it.
			assertEquals("P Phonics Kids Book 1/Phonics Kids Workbook 1, " + k[3], String.join(", ", books));
		}
	}

	@Test
	public void answerGroupsOfThreeBlanksAreSplitForTheReview() {
		ParserCtrl p = new ParserCtrl(RuntimeEnvironment.getApplication());
		// Each inner array leaves slot 0 null and puts the three blanks from slot 1, as the review
		// reads them.
		assertEquals(Arrays.asList(null, "a", "b", "c"), Arrays.asList(p.getAnswerResult_SecondArray("a^b^c")[0]));
		assertEquals(Arrays.asList(null, "d", "e", "f"), Arrays.asList(p.getAnswerResult_SecondArray("a||d^e^f")[2]));
	}

	private MemberActivity members() {
		// The sixth main-menu button opens the member screen; the run lets its list load before a
		// row is looked up.
		click(login(), R.id.main_menu_bt_6);
		MemberActivity m = waitFor(MemberActivity.class);
		device.run(100);
		return m;
	}

	/** 정하늘's result from her CAT button in the member list or in her detail. */
	private CatResultMainView open(MemberActivity m, boolean detail) {
		// The detail view exists only after a name has been clicked, so it is opened once and
		// reused.
		if (detail && m.memberDetailView == null) {
			click(row(m).findViewById(R.id.search_memeber_list_name_text));
		}
		click(detail ? m.memberDetailView.findViewById(R.id.member_detail_list_cat_bt) : row(m).findViewById(R.id.search_memeber_list_cat_bt));
		// The member list and the detail each own a separate result view.
		return detail ? m.memberDetailView.cResultView : m.memberDefaultView.cResultView;
	}

	private View row(MemberActivity m) {
		// Scans the list's attached rows by name until the seeded student's row is found.
		ListView list = m.memberDefaultView.findViewById(R.id.search_member_list);
		int i = 0;
		while (!texts(list.getChildAt(i), R.id.search_memeber_list_name_text).equals("정하늘")) {
			i++;
		}
		return list.getChildAt(i);
	}

	/** A quick horizontal stroke, as a finger flings. */
	private void swipe(CatResultMainView c, View v, int fromX, int toX) {
		// Three points, start, midpoint and end, at y 300 and 30 ms apart, make a fast fling.
		int[] xs = {fromX, (fromX + toX) / 2, toX};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 3; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, i * 30, actions[i], xs[i], 300, 0));
		}
		// Fails if paging has not settled within 5000 ms.
		assertTrue(device.runUntil(() -> !c.isChanging(), 5000));
	}

	private boolean dotOn(MemberActivity m, int id) {
		return shadowOf(((ImageView) m.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.main_scroll_btn_on;
	}

	/**
	 * The pad is the second child of the type view's first child; the tap lands 50 px above the
	 * rect's centre, the same offset the question tests use.
	 */
	private void tap(QuestionTypeObject qt, Rect r) {
		((ViewGroup) qt.getChildAt(0)).getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY() - 50, 0));
	}

	/** The text sizes of the texts in red in a view tree. */
	private void sizes(View v, List<String> sizes) {
		// Same walk as red(), but records each red text's size in pixels.
		if (v instanceof TextView && ((TextView) v).getCurrentTextColor() == Color.RED) {
			sizes.add(String.valueOf(((TextView) v).getTextSize()));
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sizes(((ViewGroup) v).getChildAt(i), sizes);
		}
	}

	/** The texts in red in a view tree. */
	private void red(View v, List<String> red) {
		if (v instanceof TextView && ((TextView) v).getCurrentTextColor() == Color.RED) {
			red.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			red(((ViewGroup) v).getChildAt(i), red);
		}
	}

	private static String texts(View parent, int... ids) {
		List<String> all = new ArrayList<>();
		for (int id : ids) {
			// Joined with single spaces, so an empty text leaves two spaces in a row.
			all.add(((TextView) parent.findViewById(id)).getText().toString());
		}
		return String.join(" ", all);
	}

	private static void sql(String sql) {
		// Runs raw SQL on the shared database handle, outside DBCtrl's own methods.
		DBCtrl.getInstant(null).mDB.execSQL(sql);
	}
}
