/*
 * Drives MemberActivity after a real login, through its list, detail and registration views. The
 * tests cover narrowing the list by dates, search type and keyword, registering with the pickers
 * and the address search, and editing. They also cover mailing a result, queued deletes, offline
 * registration followed by sync, opening a test for a student, and how the form's fields are
 * stored in BC_SOURCE. Some tests call changeView directly with a student code to open the edit
 * form and then compare the saved columns with query(). The helpers read the list rows that are
 * laid out, so names beyond the visible rows are not found.
 */
package com.drarenor.cat;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarenor.cat.data.StudentInfoList;
import com.drarenor.cat.manager.CatManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemberActivityTest extends AppTest {
	/**
	 * Student codes of two seeded students: HANEUL serves the date-range checks, and SOMANG is the
	 * row the edit tests rewrite and the one whose test buttons are opened.
	 */
	static final String HANEUL = "5a6b7c8d-1e2f-4a3b-8c4d-9e0f1a2b3c11", SOMANG = "5a6b7c8d-1e2f-4a3b-8c4d-9e0f1a2b3c12";
	/**
	 * The count line starts with this prefix and ends with the number and 명.
	 */
	static final String COUNT = "[김선생] 선생님의 진단 회원수 : ";

	@Test
	public void listShowsTheLast30DaysNarrowedByDatesTypeAndKeyword() {
		MemberActivity m = members();
		List<String> names = names(m);
		assertTrue(names.containsAll(Arrays.asList("정하늘", "한소망", "오지우")));
		// The first list covers only the last 30 days, so an older student is missing, and the
		// count equals the rows shown.
		assertFalse(names.contains("이민준"));
		assertEquals(COUNT + names.size() + "명", text(m.memberDefaultView, R.id.member_number_text));

		// DatePickerDialog months count from 0, so month 2 here is the third month of the year.
		date(m, R.id.start_day_text, 2024, 2, 1);
		click(m, R.id.member_search_type);
		// Position 3 of the search-type list, together with the keyword, leaves exactly the two
		// rows asserted below, in that order.
		pick(3);
		type(m, R.id.member_search_text, "역삼중");
		click(m, R.id.member_search_bt);
		assertEquals(Arrays.asList("한소망", "최지호"), names(m));
		assertEquals(COUNT + "2명", text(m.memberDefaultView, R.id.member_number_text));

		// An end day before the start day is refused with a dialog, and no search runs.
		date(m, R.id.end_day_text, 2024, 1, 1);
		click(m, R.id.member_search_bt);
		waitForDialog("입력한 날짜를 확인해주세요.");
	}

	@Test
	public void nameOpensTheDetailAndCancelReturnsToTheList() {
		MemberActivity m = members();
		// Clicking the name opens the detail view and hides the list.
		click(row(m, "정하늘", R.id.search_memeber_list_name_text));
		View d = m.memberDetailView;
		assertEquals(View.GONE, m.memberDefaultView.getVisibility());
		assertEquals("정하늘 여 초등학교 3학년 어머니 윤미라 haneul@naver.com", texts(d, R.id.member_detail_name,
				R.id.member_detail_gender_type, R.id.member_detail_school_type, R.id.member_detail_year_type,
				R.id.member_detail_parent_type, R.id.member_detail_parnet_name, R.id.member_detail_student_email));
		click(d.findViewById(R.id.member_detail_cancel_bt));
		// Cancel drops the detail view entirely, so the field is null, and shows the list again.
		assertNull(m.memberDetailView);
		assertEquals(View.VISIBLE, m.memberDefaultView.getVisibility());
	}

	@Test
	public void registerWithThePickersAndTheAddressSearchThenEdit() {
		MemberActivity m = members();
		click(m, R.id.member_reg_bt);
		View f = m.memberRegView;
		type(f, R.id.member_reg_name, "서하은");
		type(f, R.id.member_reg_parnet_name, "문지영");
		type(f, R.id.member_reg_student_email, "haeun");
		// Pairs of field id and list position; each click opens the spinner dialog and pick
		// chooses that row.
		int[][] picks = {{R.id.member_reg_gender_type, 1}, {R.id.member_reg_school_type, 2}, {R.id.member_reg_year_type, 1},
				{R.id.member_reg_parent_type, 2}, {R.id.member_reg_student_email_type, 1}};
		for (int[] p : picks) {
			click(f.findViewById(p[0]));
			pick(p[1]);
		}
		click(f.findViewById(R.id.member_reg_search_address));
		Dialog search = device.dialog();
		// The dialog's content view is passed because the static type helper takes a View as
		// parent.
		type(search.findViewById(android.R.id.content), R.id.search_address_key_text, "역");
		click(search, R.id.search_address_ok_bt);
		// A one-character key is refused; confirming the notice leaves the search dialog open for
		// the second try.
		click(waitForDialog("지역명을 2자 이상 입력해 주십시오."), R.id.bt_right);
		type(search.findViewById(android.R.id.content), R.id.search_address_key_text, "역삼");
		click(search, R.id.search_address_ok_bt);
		ListView found = (ListView) search.findViewById(R.id.search_address_list_view);
		click(found.getChildAt(0).findViewById(R.id.search_address_list_ok_bt));
		assertEquals("서울 강남구 역삼동", text(f, R.id.member_reg_address1));
		click(f.findViewById(R.id.member_reg_save_bt));

		assertNull(m.memberRegView);
		assertTrue(names(m).contains("서하은"));
		// Traced from the picks: gender 1 is 여, stored as SEX 2; school 2 and year 1 give the
		// second middle-school year, which is 6 + 2 = 8; parent 2 is 어머니, so the name goes to
		// MONTH_NAME and FATHER_NAME stays empty, which leaves two spaces; email type 1 joins
		// naver.com to the typed name; OFFLINECUD is C.
		assertEquals("2 8 문지영  haeun@naver.com 서울 강남구 역삼동 C", query("SELECT SEX, SCHOOL_YEAR, MONTH_NAME, FATHER_NAME, "
				+ "EMAIL, ADDRESS1, OFFLINECUD FROM BC_SOURCE WHERE NAME = '서하은'"));

		click(row(m, "서하은", R.id.search_memeber_list_name_text));
		click(m.memberDetailView.findViewById(R.id.member_detail_modify_bt));
		f = m.memberRegView;
		// The edit form reopens with the stored values split back into pickers, so the email shows
		// as name and domain.
		assertEquals("서하은 여 중학교 2학년 haeun naver.com", texts(f, R.id.member_reg_name, R.id.member_reg_gender_type,
				R.id.member_reg_school_type, R.id.member_reg_year_type, R.id.member_reg_student_email, R.id.member_reg_student_email_type));
		type(f, R.id.member_reg_school_name, "역삼중학교");
		click(f.findViewById(R.id.member_reg_save_bt));
		// Saving an edit returns to the detail view, not to the list.
		assertEquals(View.VISIBLE, m.memberDetailView.getVisibility());
		assertEquals("역삼중학교", text(m.memberDetailView, R.id.member_detail_school_name));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the result page decodes its textbook thumbnails
	public void theDetailMailsTheResultToTheParentEmailJustSaved() {
		MemberActivity m = members();
		click(row(m, "정하늘", R.id.search_memeber_list_name_text));
		click(m.memberDetailView.findViewById(R.id.member_detail_modify_bt));
		type(m.memberRegView, R.id.member_reg_parent_email, "yoon");
		type(m.memberRegView, R.id.member_reg_parent_email_type, "gmail.com");
		click(m.memberRegView.findViewById(R.id.member_reg_save_bt));
		click(m.memberDetailView.findViewById(R.id.member_detail_list_cat_bt));
		click(m.memberDetailView.cResultView.findViewById(R.id.result1_report_bt));
		// device.outside gathers intents sent out of the app; the newest one is the mail intent.
		Intent mail = device.outside.get(device.outside.size() - 1);
		// The recipient joins the two parent-email fields just saved, not what the detail held
		// when it was first opened.
		assertEquals("[yoon@gmail.com]", Arrays.toString(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
	}

	@Test
	public void checkedRowsAndTheDetailAreDeletedHereAndByTheNextUploadOnTheServer() {
		MemberActivity m = members();
		// Delete with nothing checked only shows a notice.
		click(m, R.id.member_delete_bt);
		click(waitForDialog("선택 된 항목이 없습니다."), R.id.bt_right);
		click(row(m, "윤서준", R.id.search_memeber_list_checkbox));
		click(m, R.id.member_delete_bt);
		click(waitForDialog("삭제하시겠습니까?"), R.id.bt_right);
		assertFalse(names(m).contains("윤서준"));
		click(row(m, "강민재", R.id.search_memeber_list_name_text));
		click(m.memberDetailView.findViewById(R.id.member_detail_delete_bt));
		click(waitForDialog("삭제하시겠습니까?"), R.id.bt_right);
		assertFalse(names(m).contains("강민재"));
		// One delete from the list and one from the detail leave two queued entries; the sync
		// sends both and empties the queue.
		assertEquals("2", query("SELECT COUNT(*) FROM BC_QUERYLOG"));

		sync(m);
		assertEquals("0", query("SELECT COUNT(*) FROM BC_QUERYLOG"));
		String server = serverMembers();
		assertTrue(server.contains("정하늘"));
		assertFalse(server.contains("윤서준") || server.contains("강민재"));
	}

	@Test
	public void memberSyncSendsAStudentRegisteredOfflineAndBringsItBack() {
		MemberActivity m = members();
		// The server goes down after login, so the new student is saved only locally and the sync
		// fails.
		serverDown();
		click(m, R.id.member_reg_bt);
		type(m.memberRegView, R.id.member_reg_name, "임도현");
		click(m.memberRegView.findViewById(R.id.member_reg_save_bt));
		click(m, R.id.member_sync_bt);
		assertTrue(device.runUntil(() -> "동기화가 실패하였습니다. 잠시 후 다시 시도해 주십시오.".equals(toast()), 20000));
		assertTrue(ActivityManager.isOffLine);

		// Restores the server port by hand, as resetApp does, so the second sync reaches it.
		System.setProperty("http.proxyPort", System.getProperty("stub.port"));
		sync(m);
		assertFalse(ActivityManager.isOffLine);
		// the sync deleted the last 7 days here before downloading them again
		assertTrue(names(m).contains("임도현"));
		assertTrue(serverMembers().contains("임도현"));
	}

	@Test
	public void fadedTestButtonsAskThenOpenTheTestWithTheStudent() {
		MemberActivity m = members();
		View cat = row(m, "한소망", R.id.search_memeber_list_cat_bt), self = row(m, "한소망", R.id.search_memeber_list_self_test_bt);
		// The two students' cat buttons differ in alpha, 0.5 against 1; the faded one still opens
		// its test after a confirm.
		assertEquals(0.5f, cat.getAlpha(), 0);
		assertEquals(1f, row(m, "정하늘", R.id.search_memeber_list_cat_bt).getAlpha(), 0);
		assertOpens(cat, "진단평가를 응시하시겠습니까?", QuestionActivity.class);
		// The screen number is set back to the member screen so the second button acts as if
		// pressed from there.
		m.actManager.mActivityNumber = ActivityManager.MEMBER_ACTIVITY;
		assertOpens(self, "자기주도 학습을 응시하시겠습니까?", SelfActivity.class);
	}

	@Test
	public void theDateRangeHoldsItsFirstAndLastDay() {
		members();
		String day = query("SELECT substr(REG_DT, 1, 10) FROM BC_SOURCE WHERE SCODE = '" + HANEUL + "'");
		// The neighbouring days come from SQLite's date(), working on the YYYY-MM-DD prefix of
		// REG_DT.
		String before = query("SELECT date('" + day + "', '-1 day')"), after = query("SELECT date('" + day + "', '+1 day')");
		// Both ends of the range count: the registration day is found as start, as end, or as
		// both.
		assertTrue(lists(day, day) && lists(before, day) && lists(day, after));
		assertFalse(lists(after, after) || lists(before, before));
	}

	@Test
	public void sexParentAndEmailAreSavedAsTheFormReadsThem() {
		MemberActivity m = members();
		String[][] cases = {{"남", "기타", "직접입력", "a@b.kr", "1", "OTHER_NAME", "a@b.kr"},
				{"여", "아버지", "daum.net", "kim", "2", "FATHER_NAME", "kim@daum.net"},
				{"남", "어머니", "gmail.com", "lee", "1", "MONTH_NAME", "lee@gmail.com"}};
		int[] ids = {R.id.member_reg_gender_type, R.id.member_reg_parent_type, R.id.member_reg_student_email_type,
				R.id.member_reg_student_email};
		for (String[] k : cases) {
			// changeView with SOMANG opens the edit form for that student without clicking through
			// the list.
			m.changeView(MemberActivity.MEMBER_REG_VIEW, SOMANG, false);
			for (int i = 0; i < ids.length; i++) {
				type(m.memberRegView, ids[i], k[i]);
			}
			click(m.memberRegView.findViewById(R.id.member_reg_save_bt));
			assertEquals(k[4] + " 한정우 " + k[6], query("SELECT SEX, " + k[5] + ", EMAIL FROM BC_SOURCE WHERE SCODE = '" + SOMANG + "'"));
			m.changeView(MemberActivity.MEMBER_REG_VIEW, SOMANG, false);
			// Reopening must show the same picks and the parent name already stored, whichever
			// column it was saved in.
			assertEquals(String.join(" ", k[0], k[1], k[2], k[3], "한정우"), texts(m.memberRegView, ids[0], ids[1], ids[2], ids[3],
					R.id.member_reg_parnet_name));
		}
	}

	@Test
	public void theFirstYearOfEachSchoolIsSavedAsThatYear() {
		MemberActivity m = members();
		// Picking only the school leaves the year at its first entry: primary gives 1, middle 7
		// and high 10, after 6 primary and 3 middle years.
		String[][] cases = {{"1", "1", "초등학교 1학년"}, {"2", "7", "중학교 1학년"}, {"3", "10", "고등학교 1학년"}};
		for (String[] k : cases) {
			m.changeView(MemberActivity.MEMBER_REG_VIEW, SOMANG, false);
			click(m.memberRegView.findViewById(R.id.member_reg_school_type));
			pick(Integer.parseInt(k[0]));
			click(m.memberRegView.findViewById(R.id.member_reg_save_bt));
			assertEquals(k[1], query("SELECT SCHOOL_YEAR FROM BC_SOURCE WHERE SCODE = '" + SOMANG + "'"));
			m.changeView(MemberActivity.MEMBER_REG_VIEW, SOMANG, false);
			assertEquals(k[2], texts(m.memberRegView, R.id.member_reg_school_type, R.id.member_reg_year_type));
		}
	}

	@Test
	public void anEmailTypedAsADomainAloneOpensAsTyped() {
		MemberActivity m = members();
		m.changeView(MemberActivity.MEMBER_REG_VIEW, SOMANG, false);
		type(m.memberRegView, R.id.member_reg_student_email, "naver.com");
		click(m.memberRegView.findViewById(R.id.member_reg_save_bt));
		m.changeView(MemberActivity.MEMBER_REG_VIEW, SOMANG, false);
		// A domain typed with no @ reopens as typed, with the type set to 직접입력.
		assertEquals("naver.com 직접입력", texts(m.memberRegView, R.id.member_reg_student_email, R.id.member_reg_student_email_type));
	}

	@Test
	public void anApostropheInTheMemoComesBackFromTheSyncAsTyped() {
		MemberActivity m = members();
		m.changeView(MemberActivity.MEMBER_REG_VIEW, SOMANG, false);
		type(m.memberRegView, R.id.member_reg_memo, "Tom's sister");
		click(m.memberRegView.findViewById(R.id.member_reg_save_bt));
		sync(m);
		// The memo goes up with the sync and comes back down, and must keep its apostrophe.
		assertEquals("Tom's sister", query("SELECT PARENT_INTEREST FROM BC_SOURCE WHERE SCODE = '" + SOMANG + "'"));
	}

	// ------------------------------------------------------------------------------ helpers

	private MemberActivity members() {
		click(login(), R.id.main_menu_bt_6);
		return waitFor(MemberActivity.class);
	}

	private void assertOpens(View button, String ask, Class<?> screen) {
		click(button);
		// performClick is called without device.run, and the started intent is read straight away.
		waitForDialog(ask).findViewById(R.id.bt_right).performClick();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		// The test screen receives the student's code under the key scode.
		assertEquals(SOMANG, opened.getStringExtra("scode"));
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	private boolean lists(String start, String end) {
		// Asks CatManager directly for teacher 1001's students in the range, so the check does not
		// depend on the list view.
		for (StudentInfoList.StudentInfo s : CatManager.getInstant().getStudentInfoListEX("1001", start, end, -1, "").mLists) {
			if (s.SCODE.equals(HANEUL)) {
				return true;
			}
		}
		return false;
	}

	private void date(MemberActivity m, int id, int y, int month, int d) {
		click(m, id);
		// The dialog on top is the date picker the click just opened.
		DatePickerDialog picker = (DatePickerDialog) device.dialog();
		picker.updateDate(y, month, d);
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	private void pick(int position) {
		((ListView) device.dialog().findViewById(R.id.spinner_list)).performItemClick(null, position, position);
		device.run(50);
	}

	private List<String> names(MemberActivity m) {
		// Lets pending UI work run first; only the rows laid out in the list are read.
		device.run(100);
		ListView list = (ListView) m.memberDefaultView.findViewById(R.id.search_member_list);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(text(list.getChildAt(i), R.id.search_memeber_list_name_text));
		}
		return names;
	}

	private View row(MemberActivity m, String name, int id) {
		ListView list = (ListView) m.memberDefaultView.findViewById(R.id.search_member_list);
		// For a name not in the list, indexOf gives -1 and getChildAt returns null, so the test
		// fails with a NullPointerException.
		return list.getChildAt(names(m).indexOf(name)).findViewById(id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String texts(View parent, int... ids) {
		List<String> all = new ArrayList<>();
		for (int id : ids) {
			all.add(text(parent, id));
		}
		// Joined with single spaces, so an empty field shows as two spaces in a row.
		return String.join(" ", all);
	}
}
