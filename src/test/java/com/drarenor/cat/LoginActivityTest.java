/*
 * Covers LoginActivity, reached from IntroActivity. The tests check the form and a wrong password,
 * both reported by toast, and a good login that stores the teacher, writes the teacher row and
 * opens the main menu. They also check the network dialog when the server is down and no teacher
 * is stored, the offline login of a teacher kept from an earlier run, and the exit dialog on back.
 */
package com.drarenor.cat;

import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drarenor.cat.db.DBCtrl;
import com.drarenor.cat.etc.Utils;
import com.drarenor.cat.manager.SyncPopup;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTest {

	@Test
	public void loginChecksTheFormThenSyncsTheTeacherAndOpensTheMainMenu() {
		start(IntroActivity.class);
		LoginActivity login = waitFor(LoginActivity.class);
		click(login, R.id.login_ok_bt);
		assertEquals("아이디를 입력하세요.", toast());
		type(login, R.id.login_id_text, "teacher");
		click(login, R.id.login_ok_bt);
		assertEquals("비밀번호를 입력하세요.", toast());
		type(login, R.id.login_pass_text, "wrong");
		click(login, R.id.login_ok_bt);
		// The wrong-password toast arrives only after a network round trip, so the test polls
		// toast() instead of reading it once.
		assertTrue(device.runUntil(() -> "아이디/비밀번호가 맞지 않습니다.\n다시한번 확인해 주세요.".equals(toast()), 10000));

		type(login, R.id.login_pass_text, "cat1234");
		// Checking save is what makes the next LoginActivity fill in the id and keep the box
		// checked, as asserted at the end.
		click(login, R.id.login_save_check);
		click(login, R.id.login_ok_bt);
		MainActivity main = waitFor(MainActivity.class);
		assertEquals("1001", Utils.getTCode(main));
		assertEquals("Y#teacher", Utils.getUserInfo(main));
		Cursor teacher = DBCtrl.getInstant(main).mDB.rawQuery(
				"SELECT T.TNAME FROM TB_SETUP S JOIN TB_TEACHER T ON S.TCODE = T.TCODE", null);
		assertTrue(teacher.moveToFirst());
		assertEquals("김선생", teacher.getString(0));
		// the teacher trace reached the stand-in: its reply reset the count of unsent events
		assertTrue(device.runUntil(() -> main.getSharedPreferences("YoonCatPreferences", 0).getAll().values().contains(0), 10000));

		// the id is filled in at the next start
		LoginActivity next = start(LoginActivity.class);
		assertEquals("teacher", ((TextView) next.findViewById(R.id.login_id_text)).getText().toString());
		assertTrue(((CheckBox) next.findViewById(R.id.login_save_check)).isChecked());
	}

	@Test
	public void withTheServerDownAndNoStoredTeacherTheNetworkDialogShows() {
		serverDown();
		start(IntroActivity.class);
		// bt_right on the download-failure dialog goes on without the server, so login starts with
		// no teacher stored.
		click(waitForDialog("다운로드 중 장애가 발생 하여"), R.id.bt_right);
		LoginActivity login = waitFor(LoginActivity.class);
		type(login, R.id.login_id_text, "teacher");
		type(login, R.id.login_pass_text, "cat1234");
		click(login, R.id.login_ok_bt);
		waitForDialog("네트워크 연결상태가 좋지 않습니다.");
	}

	@Test
	public void withTheServerDownAStoredTeacherGoesOnOffline() throws ReflectiveOperationException {
		MainActivity main = login();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(waitForDialog("프로그램을 종료 하시겠습니까?"), R.id.bt_right);
		assertTrue(device.runUntil(() -> device.activity() == null, 20000));

		// the next start of the app, with the server down
		resetApp();
		// resetApp, called by hand, clears the singletons and database handle as a new run would,
		// but keeps the preferences written by the first login.
		serverDown();
		start(IntroActivity.class);
		click(waitForDialog("다운로드 중 장애가 발생 하여"), R.id.bt_right);
		LoginActivity login = waitFor(LoginActivity.class);
		// Only the password is typed; the offline login relies on what the first login stored.
		type(login, R.id.login_pass_text, "cat1234");
		click(login, R.id.login_ok_bt);
		waitFor(MainActivity.class);
		assertTrue(ActivityManager.isOffLine);
	}

	@Test
	public void backAsksThenUploadsAndCloses() {
		start(IntroActivity.class);
		LoginActivity login = waitFor(LoginActivity.class);
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(waitForDialog("프로그램을 종료 하시겠습니까?"), R.id.bt_right);
		assertTrue(device.runUntil(() -> device.activity() == null, 20000));
		// The exit path shows the upload popup even though nobody has logged in.
		assertTrue(shown(SyncPopup.class));
	}
}
