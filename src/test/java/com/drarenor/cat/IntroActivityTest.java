package com.drarenor.cat;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ProgressBar;

import com.drarenor.cat.db.DBCtrl;
import com.drarenor.cat.etc.Utils;
import com.drarenor.cat.manager.CatManager;
import com.drarenor.cat.manager.SyncPopup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IntroActivityTest extends AppTest {
	private static final String SYNC_FAIL = "다운로드 중 장애가 발생 하여 다운로드가 중단 됩니다.";

	@Test
	public void startDownloadsTheContentThenShowsLogin() {
		IntroActivity intro = start(IntroActivity.class);
		ProgressBar bar = intro.findViewById(R.id.progress_horizontal);
		waitFor(LoginActivity.class);
		assertEquals(100, bar.getProgress());
		assertFalse(ActivityManager.isOffLine);
		assertTrue(DBCtrl.getInstant(intro).mDB.rawQuery("SELECT * FROM CAT_QUESTION_XML", null).getCount() > 0);
		assertTrue(new File(Utils.getResourcePathName(intro, "/CAT/P001.png")).length() > 0);
	}

	@Test
	public void questionXmlSentInTwoColumnsIsStoredWhole() {
		start(IntroActivity.class);
		waitFor(LoginActivity.class);
		assertEquals("<Question Qcode=\"P001\" </Question>",
				query("SELECT substr(XML, 1, 22) || ' ' || substr(XML, -11) FROM CAT_QUESTION_XML WHERE Q_CODE = 'P001'"));
	}

	@Test
	public void aNewerVersionOnTheServerOpensItsUrlInstead() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.drarenor.cat").versionName = "0.9.9";
		IntroActivity intro = start(IntroActivity.class);
		assertTrue(device.runUntil(() -> !device.outside.isEmpty(), 20000));
		assertEquals(Intent.ACTION_VIEW, device.outside.get(0).getAction());
		assertEquals("market://details?id=com.drarenor.cat", device.outside.get(0).getDataString());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void aStoredTeacherWithAutoLoginGoesStraightToTheMainMenu() {
		Utils.putTCode(RuntimeEnvironment.getApplication(), "1001");
		Utils.putUserInfo(RuntimeEnvironment.getApplication(), "Y#teacher");
		start(IntroActivity.class);
		waitFor(MainActivity.class);
		assertTrue(CatManager.getInstant().isTeacherInfo());
		assertTrue(shown(SyncPopup.class));
	}

	@Test
	public void startWithoutServerInstallsOnceThenRetriesOrGoesOnOffline() {
		serverDown();
		IntroActivity intro = start(IntroActivity.class);
		ProgressBar bar = intro.findViewById(R.id.progress_horizontal);
		Dialog failed = waitForDialog(SYNC_FAIL);
		File files = new File(Utils.getExternalStoragePublicPath(intro));
		assertTrue(new File(files, "WordCheck_WEB/beflyc_PhonicsCheck.html").exists());
		assertTrue(new File(files, DBCtrl.ASSETS_DB_FILE_NAME).exists());
		assertEquals(60, bar.getProgress());

		// the copied database is the one the app keeps: a second copy does not replace it
		DBCtrl.getInstant(intro).mDB.execSQL("INSERT INTO BC_ZIP (DONG) VALUES ('kept')");
		click(failed, R.id.bt_left);
		Dialog again = waitForDialog(SYNC_FAIL);
		assertNotSame(failed, again);
		SQLiteDatabase db = DBCtrl.getInstant(intro).mDB;
		assertEquals(1, db.rawQuery("SELECT * FROM BC_ZIP WHERE DONG = 'kept'", null).getCount());

		click(again, R.id.bt_right);
		waitFor(LoginActivity.class);
		assertTrue(ActivityManager.isOffLine);
	}
}
