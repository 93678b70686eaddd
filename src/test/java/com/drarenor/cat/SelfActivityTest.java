/*
 * Exercises the self-study questionnaire across its screens. An entry form is filled by hand or
 * from member and address searches. Three pages each have six rows of tick columns, followed by a
 * result page whose scores, grade and message are also written to the examinee's BC_SOURCE row.
 * Tests enter from the main menu or from a student's row in the member list. Because the page
 * helper returns the visible child of the main layout, every step acts on whatever screen is
 * showing. A ticked column c counts c, and some rows count 3 − c.
 */
package com.drarenor.cat;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drarenor.cat.db.DBCtrl;
import com.drarenor.cat.selfview.SelfTestObject;
import com.drarenor.cat.selfview.SelfTestView_P1;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SelfActivityTest extends AppTest {

	@Test
	public void entryFillsTheFormFromTheRecordsAndStartsPageOne() {
		SelfActivity self = openSelf();
		type(self, R.id.self_insert_address2, "임시");
		click(self, R.id.self_insert_reset_bt);
		assertEquals("", text(self, R.id.self_insert_address2));
		type(self, R.id.self_insert_name, "민준");
		click(self, R.id.self_insert_search_member_bt);
		// The member search lists matches for the part of a name that was typed, and picking the
		// first row and pressing OK fills in both the full name and the grade.
		click(row(device.dialog(), R.id.search_member_list_view, 0), R.id.search_member_list_ok_bt);
		assertEquals("이민준", text(self, R.id.self_insert_name));
		assertEquals("초등 3학년", text(self, R.id.self_insert_year_type));
		click(self, R.id.self_insert_year_type);
		ListView years = device.dialog().findViewById(R.id.spinner_list);
		// Clicking list position 5 replaces the grade that was taken from the member record.
		years.performItemClick(null, 5, 5);
		assertEquals("초등 5학년", text(self, R.id.self_insert_year_type));
		click(self, R.id.self_insert_search_address_bt);
		type(device.dialog(), R.id.search_address_key_text, "역삼");
		click(device.dialog(), R.id.search_address_ok_bt);
		click(row(device.dialog(), R.id.search_address_list_view, 0), R.id.search_address_list_ok_bt);
		assertEquals("서울 강남구 역삼동", text(self, R.id.self_insert_address1));
		// Insert gives the examinee an scode and switches to page one.
		click(self, R.id.self_insert_insert_bt);
		assertEquals("3f2a9c1e-6b7d-4e8a-9c21-5d4b8e7f1a01", self.scode);
		assertEquals(SelfActivity.SELF_TEST_VIEW_1, self.nowPage);
		assertTrue(page(self) instanceof SelfTestView_P1);
	}

	@Test
	public void eachPageWantsEveryRowAndGoesBackAndForth() {
		SelfActivity self = newExaminee("한결");
		View first = page(self);
		answer(self, 0, 0, 0, 0, 0, 0);
		assertEquals(SelfActivity.SELF_TEST_VIEW_2, self.nowPage);
		View second = page(self);
		for (int r = 1; r <= 5; r++) {
			// Only rows 1 to 5 are ticked, so row 6 stays empty and the page must refuse to go on.
			click(check(second, r, 2));
		}
		click(second, R.id.self_test_next_bt);
		click(waitForDialog("체크가 안된 항목이 있습니다.\n모두 체크해주세요."), R.id.bt_right);
		assertEquals(SelfActivity.SELF_TEST_VIEW_2, self.nowPage);
		click(second, R.id.self_test_before_bt);
		// Going back shows the same view object, and pressing next on it moves on at once because
		// its ticks are kept.
		assertEquals(first, page(self));
		click(first, R.id.self_test_next_bt);
		answer(self, 1, 1, 1, 1, 1, 1);
		assertEquals(SelfActivity.SELF_TEST_VIEW_3, self.nowPage);
		answer(self, 1, 1, 1, 1, 1, 1);
		assertEquals(SelfActivity.SELF_RESULT_VIEW, self.nowPage);
		assertEquals(View.VISIBLE, page(self).findViewById(R.id.self_result_report_bt).getVisibility());
	}

	@Test
	public void resultShowsTheScoresAndIsSavedForTheNextUpload() {
		SelfActivity self = newExaminee("윤서");
		// Page 1 with every row at column 3 gives 6 × 3 = 18. Page 2 at column 1 gives 5 × 1 plus
		// reversed row 4 at 3 − 1 = 2, so 7. Page 3 at column 0 gives 0, except reversed rows 2
		// and 3 at 3 each, so 6.
		answer(self, 3, 3, 3, 3, 3, 3);
		answer(self, 1, 1, 1, 1, 1, 1);
		answer(self, 0, 0, 0, 0, 0, 0);
		View result = page(self);
		// The grade shown is whatever the form holds after its reset, since newExaminee only types
		// a name.
		assertEquals("18 7 6 윤서 취학전 김선생", text(result, R.id.self_result_score_text_1) + " " + text(result, R.id.self_result_score_text_2)
				+ " " + text(result, R.id.self_result_score_text_3) + " " + text(result, R.id.self_result_student_name)
				+ " " + text(result, R.id.self_result_student_grade) + " " + text(result, R.id.self_result_teacher_name));
		// SRESULT holds fields split by @#: three page scores, the grade, then one message from
		// that grade's message array.
		String[] saved = saved(self).split("@#");
		// The total 18 + 7 + 6 = 31 lies from 20 to 39, so the grade is 2.
		assertEquals("18 7 6 2", String.join(" ", Arrays.copyOf(saved, 4)));
		assertTrue(Arrays.asList(SelfActivity.RESULT_MSG_2).contains(saved[4]));
		Cursor c = DBCtrl.getInstant(self).mDB.rawQuery("SELECT NAME, OFFLINECUD FROM BC_SOURCE WHERE SCODE = ?", new String[]{self.scode});
		assertTrue(c.moveToFirst());
		assertEquals("윤서 C", c.getString(0) + " " + c.getString(1));
		c.close();
	}

	@Test
	public void storedResultShowsFromTheListAndItsListButtonReturns() {
		MemberActivity members = storedResult();
		View result = members.memberDefaultView.sResultView;
		assertEquals("정하늘 초등 3학년 12 10 9", text(result, R.id.self_result_student_name) + " " + text(result, R.id.self_result_student_grade)
				+ " " + text(result, R.id.self_result_score_text_1) + " " + text(result, R.id.self_result_score_text_2)
				+ " " + text(result, R.id.self_result_score_text_3));
		click(result, R.id.self_result_list_bt);
		assertEquals(View.GONE, result.getVisibility());
		assertEquals(View.VISIBLE, members.memberDefaultView.memberDefaultLayout.getVisibility());
	}

	@Test
	public void reportButtonMailsTheResultImage() {
		MemberActivity members = storedResult();
		click(members.memberDefaultView.sResultView, R.id.self_result_report_bt);
		Intent mail = device.outside.get(device.outside.size() - 1);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("[한빛교실] 정하늘 학생의 자기주도 학습능력 평가 결과표", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		File image = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The attachment must be a non-empty JPEG file written for the result.
		assertTrue(image.getName().equals("자기주도 학습 결과표.jpeg") && image.length() > 0);
	}

	@Test
	public void reportOfAFinishedQuestionnaireIsAddressedToTheParent() {
		MemberActivity members = memberList();
		click(row(members, "이민준"), R.id.search_memeber_list_self_test_bt);
		// With no stored result the app asks first, and bt_right accepts.
		click(waitForDialog("응시정보가 없습니다.\n자기주도 학습을 응시하시겠습니까?"), R.id.bt_right);
		SelfActivity self = waitFor(SelfActivity.class);
		click(self, R.id.self_insert_insert_bt);
		answer(self, 1, 1, 1, 1, 1, 1);
		answer(self, 1, 1, 1, 1, 1, 1);
		answer(self, 1, 1, 1, 1, 1, 1);
		click(page(self), R.id.self_result_report_bt);
		Intent mail = device.outside.get(device.outside.size() - 1);
		assertArrayEquals(new String[]{"parent1@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void studentWithoutResultStartsTheQuestionnaireFilledIn() {
		MemberActivity members = memberList();
		click(row(members, "이민준"), R.id.search_memeber_list_self_test_bt);
		click(waitForDialog("응시정보가 없습니다.\n자기주도 학습을 응시하시겠습니까?"), R.id.bt_right);
		SelfActivity self = waitFor(SelfActivity.class);
		assertEquals("이민준 초등 3학년", text(self, R.id.self_insert_name) + " " + text(self, R.id.self_insert_year_type));
		click(self, R.id.self_insert_insert_bt);
		assertEquals("3f2a9c1e-6b7d-4e8a-9c21-5d4b8e7f1a01", self.scode);
		assertTrue(page(self) instanceof SelfTestView_P1);
	}

	@Test
	public void row4OfPage2AndRows2And3OfPage3ScoreReversed() {
		SelfActivity self = openSelf();
		self.changeView(SelfActivity.SELF_TEST_VIEW_2);
		// These are the columns for rows 1 to 6: reversed row 4 is ticked at column 0, which
		// counts 3, so every row counts 3 and the page reaches 18.
		tick(page(self), 3, 3, 3, 0, 3, 3);
		assertTrue(((SelfTestObject) page(self)).completeCheck());
		self.changeView(SelfActivity.SELF_TEST_VIEW_3);
		tick(page(self), 3, 0, 0, 3, 3, 3);
		assertTrue(((SelfTestObject) page(self)).completeCheck());
		// Both pages reach the six-row maximum only because row 4 on page 2 and rows 2 and 3 on
		// page 3 count 3 minus the column.
		assertEquals("18 18", self.self_test_view_p2_score + " " + self.self_test_view_p3_score);
	}

	@Test
	public void gradeIsThreeUnder20TwoUnder40ElseOne() {
		SelfActivity self = newExaminee("경계");
		int[] totals = {0, 19, 20, 39, 40, 54};
		String[] grades = {"3", "3", "2", "2", "1", "1"};
		String[][] messages = {SelfActivity.RESULT_MSG_3, SelfActivity.RESULT_MSG_3, SelfActivity.RESULT_MSG_2,
				SelfActivity.RESULT_MSG_2, SelfActivity.RESULT_MSG_1, SelfActivity.RESULT_MSG_1};
		for (int i = 0; i < totals.length; i++) {
			// Each total is split over the three page scores so that their sum is exact: for
			// example, 19 gives 6, 6 and 7, and 54 gives 18, 18 and 18.
			self.self_test_view_p1_score = totals[i] / 3;
			self.self_test_view_p2_score = totals[i] / 3;
			self.self_test_view_p3_score = totals[i] - 2 * (totals[i] / 3);
			// Each switch to the result view writes the grade and message again for the same
			// scode, so every pass reads fresh values.
			self.changeView(SelfActivity.SELF_RESULT_VIEW);
			String[] saved = saved(self).split("@#");
			// The total is the failure message. The pair 19 and 20 straddles the grade-3 limit,
			// and the pair 39 and 40 straddles the grade-2 limit.
			assertEquals(totals[i] + "", grades[i], saved[3]);
			assertTrue(Arrays.asList(messages[i]).contains(saved[4]));
		}
	}

	private SelfActivity openSelf() {
		click(login(), R.id.main_menu_bt_3);
		return waitFor(SelfActivity.class);
	}

	private SelfActivity newExaminee(String name) {
		SelfActivity self = openSelf();
		click(self, R.id.self_insert_reset_bt);
		type(self, R.id.self_insert_name, name);
		click(self, R.id.self_insert_insert_bt);
		return self;
	}

	/** The member list from 2024 on: the stand-in's students. */
	private MemberActivity memberList() {
		// Sets the search's start day with the date picker and confirms it with the positive
		// button before searching, so the list covers the students these tests use.
		click(login(), R.id.main_menu_bt_6);
		MemberActivity members = waitFor(MemberActivity.class);
		click(members, R.id.start_day_text);
		DatePickerDialog from = (DatePickerDialog) device.dialog();
		from.updateDate(2024, 0, 1);
		click(from.getButton(DialogInterface.BUTTON_POSITIVE));
		click(members, R.id.member_search_bt);
		return members;
	}

	private MemberActivity storedResult() {
		MemberActivity members = memberList();
		click(row(members, "정하늘"), R.id.search_memeber_list_self_test_bt);
		return members;
	}

	/** The shown screen of the questionnaire. */
	private View page(SelfActivity self) {
		ViewGroup main = self.findViewById(R.id.self_main_layout);
		for (int i = 0; i < main.getChildCount(); i++) {
			if (main.getChildAt(i).getVisibility() == View.VISIBLE) {
				return main.getChildAt(i);
			}
		}
		return null;
	}

	private View check(View page, int row, int column) {
		// Rows are numbered from 1 but columns are passed from 0, so column 2 of row 1 becomes
		// self_test_check_1_3.
		return page.findViewById(page.getResources().getIdentifier("self_test_check_" + row + "_" + (column + 1), "id", "com.drarenor.cat"));
	}

	private void tick(View page, int... columns) {
		// Exactly six rows are ticked, so passing fewer than six columns throws.
		for (int r = 0; r < 6; r++) {
			click(check(page, r + 1, columns[r]));
		}
	}

	/** Ticks a column in each of the six rows of the shown page, then goes on. */
	private void answer(SelfActivity self, int... columns) {
		View page = page(self);
		tick(page, columns);
		// On a page whose next button is not visible, the result button is pressed instead, which
		// is how the third page is finished.
		click(page, page.findViewById(R.id.self_test_next_bt).getVisibility() == View.VISIBLE ? R.id.self_test_next_bt : R.id.self_test_result_bt);
	}

	private View row(Dialog d, int list, int i) {
		// Running first lets the list lay out its rows, because getChildAt only counts rows that
		// have been laid out.
		device.run(200);
		return ((ListView) d.findViewById(list)).getChildAt(i);
	}

	private void click(View parent, int id) {
		click(parent.findViewById(id));
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Sets the text directly on the field, with no key events or focus change.
	 */
	private void type(Dialog d, int id, String text) {
		((TextView) d.findViewById(id)).setText(text);
	}

	private String saved(SelfActivity self) {
		// Reads the SRESULT column of the row for the current scode, and the assert fails when no
		// such row exists.
		Cursor c = DBCtrl.getInstant(self).mDB.rawQuery("SELECT SRESULT FROM BC_SOURCE WHERE SCODE = ?", new String[]{self.scode});
		assertTrue(c.moveToFirst());
		String saved = c.getString(0);
		c.close();
		return saved;
	}
}
