/*
 * Robolectric tests for QuestionActivity: the student entry form and its checks, the scope check,
 * full and phonics-only runs to the result, sound playback, the debug question browser, per-type
 * answer judging, parsing and CatManager's step walk. openForm() logs in, opens the form and
 * registers the two sound files, and toScope() fills and submits the form for a new student.
 * answer() reads the shown question's key and drives the touch pad for whichever lists its type
 * fills. ActivityManager.isDebugging is static shared state that several tests set, so it is
 * cleared after each one.
 */
package com.drarenor.cat.questionview;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarenor.cat.ActivityManager;
import com.drarenor.cat.AppTest;
import com.drarenor.cat.MainActivity;
import com.drarenor.cat.QuestionActivity;
import com.drarenor.cat.R;
import com.drarenor.cat.data.CatXmlInfo;
import com.drarenor.cat.db.DBCtrl;
import com.drarenor.cat.etc.Utils;
import com.drarenor.cat.manager.CatManager;
import com.drarenor.cat.manager.SyncPopup;
import com.drarenor.cat.parser.ParserCtrl;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// the result page shows the textbook thumbnails from files, which the device decodes with native graphics
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionActivityTest extends AppTest {

	@After
	public void noDebugging() {
		// The static flag outlives a test in the same JVM; without this reset a later test would
		// see the browser's labels.
		ActivityManager.isDebugging = false;
	}

	private QuestionActivity openForm() {
		click(login(), R.id.main_menu_bt_2);
		QuestionActivity q = waitFor(QuestionActivity.class);
		// Both sounds get 500 ms of media info so the shadow player can prepare them.
		for (String src : new String[] {"/CAT/P001.mp3", "/CAT/C001.mp3"}) {
			// the device knows the sounds the intro downloaded
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Utils.getResourcePathName(q, src)), new ShadowMediaPlayer.MediaInfo(500, 0));
		}
		return q;
	}

	/** The entry form filled for a new student with one picker's choice (a school year or a level), then the scope check. */
	private QuestionActivity toScope(int picker, int position) {
		// picker is the year or the grade button, and position is the zero-based entry picked in
		// its list.
		QuestionActivity q = openForm();
		type(q, R.id.question_insert_name, "김하늘");
		type(q, R.id.question_insert_school_name, "역삼초등학교");
		type(q, R.id.question_insert_student_phone, "010-9876-5432");
		click(q, picker);
		pick(device.dialog(), R.id.spinner_list, position);
		click(q, R.id.question_insert_insert_bt);
		return q;
	}

	/** Starts the test (which saves the student), ends it and finds 김하늘 again in the form. */
	private void endAndFindAgain(QuestionActivity q) {
		// Starting the test saves the student; finishing asks for confirmation, which the right
		// button gives.
		click(q, R.id.question_type_question_bt);
		click(q, R.id.finish_bt);
		click(waitForDialog("평가를 종료하시겠습니까?"), R.id.bt_right);
		click(q, R.id.question_insert_search_member_bt);
		Dialog search = device.dialog();
		type(search, R.id.search_member_key_text, "김하늘");
		click(search, R.id.search_member_ok_bt);
		// The first search hit's own OK button loads the student back into the form.
		click(pick(search, R.id.search_member_list_view, 0).findViewById(R.id.search_member_list_ok_bt));
	}

	private View pick(Dialog d, int listId, int position) {
		ListView list = d.findViewById(listId);
		// The row is built through the adapter with no view to reuse, then passed to the item
		// click; the run lets posted work finish.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		device.run(50);
		return row;
	}

	private void type(Dialog d, int id, String text) {
		((TextView) d.findViewById(id)).setText(text);
	}

	private String text(QuestionActivity q, int id) {
		return ((TextView) q.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the first column of the first row, so the query must return a row.
	 */
	private String one(QuestionActivity q, String sql) {
		android.database.Cursor c = DBCtrl.getInstant(q).mDB.rawQuery(sql, null);
		c.moveToFirst();
		return c.getString(0);
	}

	private View pad(QuestionTypeObject qt) {
		return ((ViewGroup) qt.getChildAt(0)).getChildAt(1);
	}

	private void touch(View pad, int action, Rect r, int dy) {
		// dy shifts the touch vertically from the rect's centre.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, r.centerX(), r.centerY() + dy, 0));
	}

	/** Answers the shown question as its type asks: hears its sounds, then taps, drags or draws the right (or a wrong) answer. */
	private void answer(QuestionTypeObject qt, boolean right) {
		View pad = pad(qt);
		// The key holds one part per group, split on ||.
		String[] parts = qt.question.getAnswer().split("\\|\\|");
		for (SoundInfo s : qt.qInfo.getSoundList()) {
			// Every sound is heard first, as choosing before listening brings up a dialog.
			touch(pad, MotionEvent.ACTION_DOWN, s.touchRect, -50);
		}
		for (SelectNumberInfo n : qt.qInfo.getSelect_number_List()) {
			// Taps the first choice that matches the key's first part, or the first that does not
			// when a wrong answer is wanted.
			if (n.selNum.equals(parts[0]) == right) {
				touch(pad, MotionEvent.ACTION_DOWN, n.touchRect, -50);
				break;
			}
		}
		for (DragEndInfo box : qt.qInfo.getDrag_end_List()) {
			for (DragStartInfo word : qt.qInfo.getDrag_start_List()) {
				// A box with group 0 uses the first part, since max(0, 1) - 1 is 0; group 2 uses
				// the second. The drop ends on the box's centre with no offset.
				if (word.dragTextView.getText().toString().equals(parts[Math.max(box.groupID, 1) - 1]) == right) {
					touch(pad, MotionEvent.ACTION_DOWN, word.touchRect, -50);
					touch(pad, MotionEvent.ACTION_UP, box.touchRect, 0);
					break;
				}
			}
		}
		for (LineStartInfo start : qt.qInfo.getLine_start_List()) {
			for (LineEndInfo end : qt.qInfo.getLine_end_List()) {
				// The key part for the start's group is parsed as the end number; with key 2||1,
				// group 1 is joined to end 2 and group 2 to end 1.
				if ((end.selNum == Integer.parseInt(parts[start.groupID - 1])) == right) {
					touch(pad, MotionEvent.ACTION_DOWN, start.touchRect, -50);
					touch(pad, MotionEvent.ACTION_UP, end.touchRect, -50);
					break;
				}
			}
		}
	}

	@Test
	public void entryChecksSearchesAndPicks() {
		QuestionActivity q = openForm();
		int[] fields = {R.id.question_insert_name, R.id.question_insert_school_name, R.id.question_insert_student_phone, R.id.question_insert_student_phone};
		String[] values = {"박하늘", "역삼초등학교", "123-45", "02-555-1234"};
		String[] checks = {"이름을 입력하세요.", "학교명을 입력하세요.", "학생 연락처를 입력하세요.", "학생 연락처 형식이 맞지 않습니다."};
		// Round i shows the message for what is still missing, then types values[i]; 123-45 is
		// typed after the empty-phone message and brings the format message in the next round.
		for (int i = 0; i < checks.length; i++) {
			click(q, R.id.question_insert_insert_bt);
			click(waitForDialog(checks[i]), R.id.bt_right);
			type(q, fields[i], values[i]);
		}
		// An empty name goes to the search box as an empty key, which brings up the length
		// message.
		type(q, R.id.question_insert_name, "");
		click(q, R.id.question_insert_search_member_bt);
		Dialog search = device.dialog();
		click(search, R.id.search_member_ok_bt);
		click(waitForDialog("이름을 1자 이상 입력해 주십시오."), R.id.bt_right);
		type(search, R.id.search_member_key_text, "이민준");
		click(search, R.id.search_member_ok_bt);
		// Picking a found student fills the year, the grade and the level text from the stored
		// record.
		click(pick(search, R.id.search_member_list_view, 0).findViewById(R.id.search_member_list_ok_bt));
		assertEquals("이민준", text(q, R.id.question_insert_name));
		assertEquals("초등 3학년", text(q, R.id.question_insert_year_type));
		assertEquals("3 단계", text(q, R.id.question_insert_grade_type));
		assertEquals("Basic / 초등 3", text(q, R.id.question_insert_befl_text));

		click(q, R.id.question_insert_search_address_bt);
		search = device.dialog();
		type(search, R.id.search_address_key_text, "역삼");
		click(search, R.id.search_address_ok_bt);
		click(pick(search, R.id.search_address_list_view, 0).findViewById(R.id.search_address_list_ok_bt));
		assertEquals("서울 강남구 역삼동", text(q, R.id.question_insert_address1));

		click(q, R.id.question_insert_grade_type);
		// The grade list counts from 0, so entry 8 is step 9, and the level text follows the
		// grade.
		pick(device.dialog(), R.id.spinner_list, 8);
		assertEquals("9 단계", text(q, R.id.question_insert_grade_type));
		assertEquals("Fluent / 중등 1-2", text(q, R.id.question_insert_befl_text));
	}

	@Test
	public void studentFoundAgainKeepsTheGradePickedForHer() {
		QuestionActivity q = openForm();
		type(q, R.id.question_insert_name, "김하늘");
		type(q, R.id.question_insert_school_name, "역삼초등학교");
		type(q, R.id.question_insert_student_phone, "010-9876-5432");
		click(q, R.id.question_insert_year_type);
		// The year and the grade are picked separately, so the grade differs from any the year
		// alone would set.
		pick(device.dialog(), R.id.spinner_list, 3);
		click(q, R.id.question_insert_grade_type);
		pick(device.dialog(), R.id.spinner_list, 8);
		click(q, R.id.question_insert_insert_bt);
		// the test starts: the student is saved in year 3 with grade 9
		endAndFindAgain(q);
		assertEquals("9 단계", text(q, R.id.question_insert_grade_type));
		assertEquals("Fluent / 중등 1-2", text(q, R.id.question_insert_befl_text));
	}

	@Test
	public void studentWithoutASchoolYearFoundAgainShowsNoYear() {
		QuestionActivity q = toScope(R.id.question_insert_grade_type, 8);
		endAndFindAgain(q);
		// No year was picked, so the year text is empty and the joined string starts with a space.
		assertEquals(" 9 단계", text(q, R.id.question_insert_year_type) + " " + text(q, R.id.question_insert_grade_type));
	}

	@Test
	public void scopeShowsThePlanAndStartsPhonicsOnly() {
		QuestionActivity q = toScope(R.id.question_insert_year_type, 3);
		assertEquals("김하늘", text(q, R.id.question_type_check_name));
		assertEquals("6문항", text(q, R.id.question_type_check_question_number));
		assertEquals("40분", text(q, R.id.question_type_check_question_time));
		click(q, R.id.question_type_check_check);
		// The phonics-only check cuts the question count and the time shown.
		assertEquals("2문항", text(q, R.id.question_type_check_question_number));
		assertEquals("15분", text(q, R.id.question_type_check_question_time));
		click(q, R.id.question_type_question_bt);
		assertTrue(q.main_layout.getChildAt(0) instanceof QuestionMainDefault);
		// The newest evaluation stores its type, read back from the highest E_CODE.
		assertEquals("1", one(q, "SELECT EVAL_TYPE FROM CAT_EVALUATION ORDER BY E_CODE DESC"));

		click(q, R.id.finish_bt);
		click(waitForDialog("평가를 종료하시겠습니까?"), R.id.bt_right);
		// Ending the test returns to the entry form.
		assertTrue(q.main_layout.getChildAt(0) instanceof QuestionInsertView);
	}

	@Test
	public void fullTestRunsToItsEndAndUploads() {
		QuestionActivity q = toScope(R.id.question_insert_year_type, 3);
		click(q, R.id.question_type_question_bt);
		QuestionMainDefault main = (QuestionMainDefault) q.main_layout.getChildAt(0);
		click(q, R.id.next_question_bt);
		// Moving on without an answer brings up a dialog.
		click(waitForDialog("문제를 풀지 않았습니다."), R.id.bt_right);
		// Choosing before hearing the sound brings up another dialog.
		touch(pad(main.questionType), MotionEvent.ACTION_DOWN, main.questionType.qInfo.getSelect_number_List().get(0).touchRect, -50);
		click(waitForDialog("음성을 듣고 문제를 푸세요."), R.id.bt_right);
		// P001 P002 (all right: add-on) P003 C001 C002 L001 L002, as choice, drag and lines
		for (int i = 0; i < 7; i++) {
			answer(main.questionType, true);
			click(q, R.id.next_question_bt);
			if (i == 0) {
				// After the first answer the phonics progress is full.
				assertEquals(100, ((android.widget.ProgressBar) q.findViewById(R.id.p_progress)).getProgress());
			} else if (i == 1) {
				// Two right answers in phonics bring the add-on notice before P003.
				click(waitForDialog("성적이 우수하여 정밀한 진단을 위해 추가로 평가가 진행됩니다."), R.id.bt_right);
			} else if (i == 3) {
				assertEquals(View.VISIBLE, q.findViewById(R.id.c_progress).getVisibility());
			}
		}
		assertTrue(q.main_layout.getChildAt(0) instanceof CatResultMainView);
		assertTrue(shown(SyncPopup.class));
		// the stand-in took the results: nothing left to upload
		assertTrue(device.runUntil(() -> one(q, "SELECT COUNT(*) FROM CAT_EVALUATION_DETAIL WHERE OFFLINECUD IS NOT NULL").equals("0"), 20000));
		// The query joins the status, the three results, the sum of the detail marks and whether
		// the student's CATRESULT points to this evaluation, which SQLite writes as 1 or 0.
		assertEquals("1 KP3 4 4 10 1", one(q, "SELECT E.CAT_STATUS || ' ' || P_RESULT || ' ' || C_RESULT || ' ' || L_RESULT || ' ' || SUM(D.IS_CORRECT)"
				+ " || ' ' || (S.CATRESULT = E.E_CODE) FROM CAT_EVALUATION E JOIN CAT_EVALUATION_DETAIL D USING (E_CODE, M_CODE) JOIN BC_SOURCE S"
				+ " ON S.SCODE = E.M_CODE WHERE E.E_CODE = (SELECT MAX(E_CODE) FROM CAT_EVALUATION) AND E.OFFLINECUD IS NULL AND S.OFFLINECUD IS NULL"));
	}

	@Test
	public void soundTappedWhileAnotherPlaysLeavesThePlayToTheFirst() {
		QuestionActivity q = toScope(R.id.question_insert_year_type, 3);
		click(q, R.id.question_type_question_bt);
		QuestionTypeObject qt = ((QuestionMainDefault) q.main_layout.getChildAt(0)).questionType;
		SoundInfo first = qt.qInfo.getSoundList().get(0);
		// The second sound has an empty rect, so it is reached only through playSound.
		SoundInfo second = new SoundInfo(0, "", "/CAT/C001.mp3", new ImageView(q), new Rect());
		touch(pad(qt), MotionEvent.ACTION_DOWN, first.touchRect, -50);
		// Asked to play while the first sound is still playing, the second does not start.
		qt.playSound(second);
		// the first sound (500 ms) ends
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("1 0", first.playCount + " " + second.playCount);
	}

	@Test
	public void levelOneTestWithoutASchoolYearRunsToItsResult() {
		// Entry 0 of the grade list is step 1, and no year is picked.
		QuestionActivity q = toScope(R.id.question_insert_grade_type, 0);
		click(q, R.id.question_type_question_bt);
		QuestionMainDefault main = (QuestionMainDefault) q.main_layout.getChildAt(0);
		// P004, then C001 C002 L001 L002: the last answer sets the result without a school year's average
		for (int i = 0; i < 5; i++) {
			answer(main.questionType, true);
			click(q, R.id.next_question_bt);
		}
		assertTrue(q.main_layout.getChildAt(0) instanceof CatResultMainView);
		// The newest evaluation ends with status 1, KP1, and 4 in both other areas.
		assertEquals("1 KP1 2권 4 4", one(q, "SELECT CAT_STATUS || ' ' || P_RESULT || ' ' || C_RESULT || ' ' || L_RESULT"
				+ " FROM CAT_EVALUATION ORDER BY E_CODE DESC"));
	}

	@Test
	public void readingStartsAtTheScaleOfTheStepUnderAHigherListeningResult() {
		QuestionActivity q = toScope(R.id.question_insert_grade_type, 0);
		// the lines question L002 (scale 2) is of step 2, two steps under the listening result 4
		DBCtrl.getInstant(q).mDB.execSQL("UPDATE CAT_QUESTION SET BEFL_LEVEL = '2' WHERE Q_CODE = 'L002'");
		click(q, R.id.question_type_question_bt);
		QuestionMainDefault main = (QuestionMainDefault) q.main_layout.getChildAt(0);
		// P004 C001 C002 right
		for (int i = 0; i < 3; i++) {
			answer(main.questionType, true);
			click(q, R.id.next_question_bt);
		}
		// The shown question is the lines type with key 2||1, that is L002.
		assertEquals("4 2||1", main.questionType.question.getqType() + " " + main.questionType.question.getAnswer());
	}

	@Test
	public void debugBrowserShowsQuestionsWithLabelsAndFindsCodes() {
		ActivityManager.isDebugging = true;
		MainActivity m = login();
		click(m, R.id.main_test_bt);
		QuestionActivity q = waitFor(QuestionActivity.class);
		// The browser lists every question code, sorted.
		assertEquals(Arrays.asList("C001", "C002", "L001", "L002", "P001", "P002", "P003", "P004", "P005", "P006"), q.xmlList);
		// Entry 2 opens L001; next shows the following question, L002, and two backs return to
		// C002.
		q.question_test_list_view.performItemClick(null, 2, 2);
		assertEquals("L001 QTYPE: 선택형 정답: 2", text(q, R.id.qCodeTextView) + " " + text(q, R.id.qTypeTextView) + " " + text(q, R.id.answerTextView));
		click(q, R.id.next_question_bt);
		assertEquals("QTYPE: 선긋기", text(q, R.id.qTypeTextView));
		click(q, R.id.back_question_bt);
		click(q, R.id.back_question_bt);
		assertEquals("C002", text(q, R.id.qCodeTextView));

		for (String code : new String[] {"X999", "P002"}) {
			click(q, R.id.qCodeTextView);
			Dialog search = device.dialog();
			type(search, R.id.search_question_key_text, code);
			click(search, R.id.search_question_ok_bt);
			if (code.equals("X999")) {
				// An unknown code brings up a not-found dialog, and the browser stays as it was
				// until P002 is found.
				click(waitForDialog("문제 정보가 존재하지 않습니다."), R.id.bt_right);
			}
		}
		assertEquals("P002 QTYPE: 드래그", text(q, R.id.qCodeTextView) + " " + text(q, R.id.qTypeTextView));
		click(q, R.id.finish_bt);
		// Finishing returns to the question list.
		assertEquals(View.VISIBLE, q.question_test_list_view.getVisibility());
	}

	@Test
	public void browserWithoutDebuggingShowsQuestionsWithoutLabels() {
		ActivityManager.isDebugging = true;
		MainActivity m = login();
		// Debugging is on at login but off when the browser opens, so the questions show without
		// their labels.
		ActivityManager.isDebugging = false;
		click(m, R.id.main_test_bt);
		QuestionActivity q = waitFor(QuestionActivity.class);
		q.question_test_list_view.performItemClick(null, 2, 2);
		click(q, R.id.next_question_bt);
		// The entry after L001 is the lines question, of type 4.
		assertTrue(q.questionMainView.questionType instanceof QuestionType4);
		assertEquals(View.GONE, q.findViewById(R.id.qCodeTextView).getVisibility());
	}

	@Test
	public void eachTypeJudgesRightWrongAndUnanswered() {
		ActivityManager.isDebugging = true;
		click(login(), R.id.main_test_bt);
		QuestionActivity q = waitFor(QuestionActivity.class);
		q.question_test_list_view.performItemClick(null, 0, 0);
		for (String code : new String[] {"L001", "P002", "C002", "L002"}) {
			// Each code is shown afresh before each answer, so the wrong answer does not carry
			// into the right one.
			q.questionMainView.showTestQuestion(code);
			QuestionTypeObject qt = q.questionMainView.questionType;
			// With nothing answered, checkAnswer returns null.
			assertNull(qt.checkAnswer());
			answer(qt, false);
			assertFalse(qt.checkAnswer().isAllCorrect);
			q.questionMainView.showTestQuestion(code);
			qt = q.questionMainView.questionType;
			answer(qt, true);
			AnswerInfo a = qt.checkAnswer();
			assertTrue(a.isAllCorrect);
			// A right answer's parts, joined by ||, give back the question's key.
			assertEquals(qt.question.getAnswer(), String.join("||", a.answer));
		}
	}

	@Test
	public void anObjectWithoutAChoiceNumberIsReadAsNumberZero() {
		Question question = new ParserCtrl(RuntimeEnvironment.getApplication()).getXmlResult("<Question Qcode=\"X001\" QType=\"1\" Answer=\"1\""
				+ " GroupCount=\"1\"><PlainText Text=\"Listen.\" X=\"10\" Y=\"10\" W=\"300\" H=\"40\"/></Question>");
		// The object has no choice number, and the parser reads it as 0.
		assertEquals("0", question.getTypeList().get(0).getSelNum());
	}

	@Test
	public void walkStepsToTheRightOrWrongScaleThenTheNextProgram() {
		QuestionActivity q = openForm();
		CatManager cm = CatManager.getInstant();
		cm.setTeacherInfo();
		cm.setEvalType("3");
		// Saves a new student at level 3 and returns her code, which starts the phonics area at
		// level 3.
		String scode = cm.setExUserInfo(null, q.tcode, "한별", "역삼초등학교", "3", "", "", "010-1111-2222", "3", "0^0^0^0^0");
		assertEquals("P001", cm.getStartQuestion(scode, "P", 3).QCODE);
		CatXmlInfo next = cm.getNextQuestion(true, new String[] {"1"}, new boolean[] {true});
		// A right answer moves on to P002, shown at scale 2.
		assertEquals("P002 2", next.QCODE + " " + next.scale);

		cm.getStartQuestion(scode, "P", 3);
		// Restarting and then answering wrong leaves phonics for the first question of program C.
		next = cm.getNextQuestion(false, new String[] {"2"}, new boolean[] {false});
		assertEquals("C001 C", next.QCODE + " " + next.sBEFLProgram);
		// The first detail row of the newest evaluation keeps the given answer and a 0 mark.
		assertEquals("2 0", one(q, "SELECT ANSWER || ' ' || IS_CORRECT FROM CAT_EVALUATION_DETAIL WHERE E_CODE = (SELECT MAX(E_CODE) FROM CAT_EVALUATION) AND QUESTION_ORDER = 1"));
	}
}
