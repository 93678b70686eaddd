/*
 * Checks the main menu after a full login. Each menu button must set its screen number and start
 * its activity. Logout and the exit dialog must both upload a queued student delete.
 * deleteAStudent builds that queue through the member screen, and assertUploaded then checks that
 * the local log is empty and that the name has gone from the server.
 */
package com.drarenor.cat;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.drarenor.cat.etc.Utils;
import com.drarenor.cat.manager.SyncPopup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

	@Test
	public void eachMenuButtonOpensItsScreen() {
		MainActivity main = login();
		int[] buttons = {R.id.main_menu_bt_1, R.id.main_menu_bt_2, R.id.main_menu_bt_3,
				R.id.main_menu_bt_4, R.id.main_menu_bt_5, R.id.main_menu_bt_6};
		// Screen numbers in button order. After each click mActivityNumber is set back to
		// MAIN_ACTIVITY, and the started intents are cleared so getNextStartedActivity returns
		// only the newest one.
		int[] screens = {12, 13, 14, 15, 16, 11};
		Class<?>[] classes = {QuestionEXActivity.class, QuestionActivity.class, SelfActivity.class,
				WordCheckActivity.class, SlidesWordActivity.class, MemberActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i], main.actManager.mActivityNumber);
			Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(classes[i].getName(), opened.getComponent().getClassName());
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			main.actManager.mActivityNumber = ActivityManager.MAIN_ACTIVITY;
		}
	}

	@Test
	public void logoutAsksThenUploadsThePendingDeleteAndShowsLogin() {
		// Each test deletes a different name, so a student left on the server by the other test
		// can't make the check pass.
		MainActivity main = deleteAStudent(login(), "문가온");
		click(main, R.id.main_logout_bt);
		click(waitForDialog("로그 아웃 하시겠습니까?"), R.id.bt_right);
		waitFor(LoginActivity.class);
		assertTrue(shown(SyncPopup.class));
		// Logout leaves the stored teacher code as an empty string.
		assertEquals("", Utils.getTCode(main));
		assertUploaded("문가온");
	}

	@Test
	public void backAsksThenUploadsThePendingDeleteAndCloses() {
		MainActivity main = deleteAStudent(login(), "문나래");
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = waitForDialog("프로그램을 종료 하시겠습니까?");
		click(exit, R.id.bt_right);
		assertTrue(device.runUntil(main::isFinishing, 20000));
		assertTrue(shown(SyncPopup.class));
		assertUploaded("문나래");
	}

	/**
	 * Registers a student, sends it with the member screen's sync, deletes it, which queues the delete
	 * for the next upload, and goes home.
	 */
	private MainActivity deleteAStudent(MainActivity main, String name) {
		click(main, R.id.main_menu_bt_6);
		MemberActivity m = waitFor(MemberActivity.class);
		click(m, R.id.member_reg_bt);
		type(m.memberRegView, R.id.member_reg_name, name);
		click(m.memberRegView.findViewById(R.id.member_reg_save_bt));
		sync(m);
		// The student must reach the server first, or the queued delete would have nothing there
		// to remove.
		assertTrue(serverMembers().contains(name));
		click(row(m, name).findViewById(R.id.search_memeber_list_checkbox));
		click(m, R.id.member_delete_bt);
		click(waitForDialog("삭제하시겠습니까?"), R.id.bt_right);
		// The delete is local for now; exactly one entry waits in BC_QUERYLOG for the next upload.
		assertEquals("1", query("SELECT COUNT(*) FROM BC_QUERYLOG"));
		click(m, R.id.main_tab_1_bt1);
		return waitFor(MainActivity.class);
	}

	private void assertUploaded(String name) {
		// An upload both empties the local queue and removes the name from the server's list.
		assertEquals("0", query("SELECT COUNT(*) FROM BC_QUERYLOG"));
		assertFalse(serverMembers().contains(name));
	}
}
