package com.drarenor.cat;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.drarenor.cat.etc.Utils;
import com.drarenor.cat.manager.SyncPopup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

	@Test
	public void eachMenuButtonOpensItsScreen() {
		MainActivity main = login();
		int[] buttons = {R.id.main_menu_bt_1, R.id.main_menu_bt_2, R.id.main_menu_bt_3,
				R.id.main_menu_bt_4, R.id.main_menu_bt_5, R.id.main_menu_bt_6};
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
	public void logoutAsksThenSyncsAndShowsLogin() {
		MainActivity main = login();
		click(main, R.id.main_logout_bt);
		click(waitForDialog("로그 아웃 하시겠습니까?"), R.id.bt_right);
		waitFor(LoginActivity.class);
		assertTrue(shown(SyncPopup.class));
		assertEquals("", Utils.getTCode(main));
	}

	@Test
	public void backAsksThenUploadsAndCloses() {
		MainActivity main = login();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = waitForDialog("프로그램을 종료 하시겠습니까?");
		click(exit, R.id.bt_right);
		assertTrue(device.runUntil(main::isFinishing, 20000));
		assertTrue(shown(SyncPopup.class));
	}
}
