/*
 * Drives IntroActivity's start through AppTest's device. The tests cover the content download and
 * its progress bar, the version check that hands off to an outside view intent, saving a file
 * served without a length, recovering after a failed database copy, auto-login with a stored
 * teacher, and the offline path. serverDown, called before start, sends HTTP to a closed port so
 * the failure dialogs appear. The retry (bt_left) and go-on (bt_right) buttons of those dialogs
 * steer the later steps.
 */
package com.drarenor.cat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.ProgressBar;

import com.drarenor.cat.db.DBCtrl;
import com.drarenor.cat.etc.Utils;
import com.drarenor.cat.manager.CatManager;
import com.drarenor.cat.manager.SyncPopup;
import com.drarenor.cat.net.NetCtrl;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IntroActivityTest extends AppTest {
	/**
	 * The download-failure text; tests wait for a dialog holding it and then choose retry on
	 * bt_left or going on on bt_right.
	 */
	private static final String SYNC_FAIL = "다운로드 중 장애가 발생 하여 다운로드가 중단 됩니다.";

	@Test
	public void startDownloadsTheContentThenShowsLogin() {
		IntroActivity intro = start(IntroActivity.class);
		ProgressBar bar = intro.findViewById(R.id.progress_horizontal);
		waitFor(LoginActivity.class);
		// The bar is read only once LoginActivity is on top, so 100 means every step finished
		// before the hand-off.
		assertEquals(100, bar.getProgress());
		assertFalse(ActivityManager.isOffLine);
		assertTrue(DBCtrl.getInstant(intro).mDB.rawQuery("SELECT * FROM CAT_QUESTION_XML", null).getCount() > 0);
		assertTrue(new File(Utils.getResourcePathName(intro, "/CAT/P001.png")).length() > 0);
	}

	@Test
	public void questionXmlSentInTwoColumnsIsStoredWhole() {
		start(IntroActivity.class);
		waitFor(LoginActivity.class);
		// 22 characters cover the opening tag with its Qcode and 11 cover the closing tag, so the
		// test fails unless the stored XML keeps both its start and its end.
		assertEquals("<Question Qcode=\"P001\" </Question>",
				query("SELECT substr(XML, 1, 22) || ' ' || substr(XML, -11) FROM CAT_QUESTION_XML WHERE Q_CODE = 'P001'"));
	}

	@Test
	public void aNewerVersionOnTheServerOpensItsUrlInstead() {
		// Installing 0.9.9 makes the version check find a newer version on the server, so the
		// start goes to the store page.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.drarenor.cat").versionName = "0.9.9";
		IntroActivity intro = start(IntroActivity.class);
		// the reply comes on the app's worker thread, which asks for the url and then finishes
		assertTrue(device.runUntil(() -> !device.outside.isEmpty() && intro.isFinishing(), 20000));
		assertEquals(Intent.ACTION_VIEW, device.outside.get(0).getAction());
		assertEquals("market://details?id=com.drarenor.cat", device.outside.get(0).getDataString());
	}

	@Test
	public void versionsAreComparedPartByPartAndASuffixIsNoNumber() {
		// Each installed value must still lead to the store intent and a finishing intro; outside
		// is cleared so the next round waits for its own intent.
		for (String installed : new String[] {"0.10.0", "0.9.9-beta"}) {
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.getInternalMutablePackageInfo("com.drarenor.cat").versionName = installed;
			IntroActivity intro = start(IntroActivity.class);
			assertTrue(installed, device.runUntil(() -> !device.outside.isEmpty() && intro.isFinishing(), 20000));
			device.outside.clear();
		}
	}

	@Test
	public void filesServedWithoutTheirLengthAreSavedWhole() throws Exception {
		// Port 0 lets the system choose a free port, and a response length of 0 makes this server
		// send the body chunked, without a Content-Length header.
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("image".getBytes());
			ex.close();
		});
		chunked.start();
		// Points the app's HTTP at this server; resetApp sets the port back after the test.
		System.setProperty("http.proxyPort", String.valueOf(chunked.getAddress().getPort()));
		Context app = RuntimeEnvironment.getApplication();
		NetCtrl net = new NetCtrl(app);
		assertTrue(net.downloadRes("/CAT/P001.png") && net.downloadPreviewThumnil("1101"));
		chunked.stop(0);
		// 5 is the byte length of "image", so each file holds the whole chunked body.
		assertEquals(5, new File(Utils.getResourcePathName(app, "/CAT/P001.png")).length());
		assertEquals(5, new File(Utils.getPreViewThumnilPathName(app, "1101")).length());
	}

	@Test
	public void aFailedDatabaseCopyStopsTheStartUntilATryThatWorks() {
		serverDown();
		// the bundled files are in from an earlier start, and the storage is not there now
		RuntimeEnvironment.getApplication().getSharedPreferences("YOON_CATS_RES", Context.MODE_PRIVATE)
				.edit().putBoolean("YOON_CATS_RES", true).commit();
		// With the install flag already set and storage unmounted, the failure comes from the
		// database copy, and the database file is absent afterwards.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		IntroActivity intro = start(IntroActivity.class);
		Dialog failed = waitForDialog("파일 설치 중 장애가 발생 하여 설치가 중단 됩니다.");
		File db = new File(Utils.getExternalStoragePublicPath(intro), DBCtrl.ASSETS_DB_FILE_NAME);
		assertFalse(db.exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Storage is mounted again before confirming, so the retried copy works; the start then
		// fails only at the download, on the closed port.
		click(failed, R.id.bt_right);
		waitForDialog(SYNC_FAIL);
		assertTrue(db.length() > 0);
	}

	@Test
	public void aStoredTeacherWithAutoLoginGoesStraightToTheMainMenu() {
		// Storing the teacher code and user info that a saved login leaves lets the start skip the
		// login screen and open the main menu with the sync popup.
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
		assertTrue(new File(files, "WordCheck_WEB/audio/cat.mp3YOONS").exists());
		assertTrue(new File(files, DBCtrl.ASSETS_DB_FILE_NAME).exists());
		// 60 is where the bar stops when the install has finished and the download has failed.
		assertEquals(60, bar.getProgress());

		// the copied database is the one the app keeps: a second copy does not replace it
		DBCtrl.getInstant(intro).mDB.execSQL("INSERT INTO BC_ZIP (DONG) VALUES ('kept')");
		// The marker row must still be there after the retry, which proves the second attempt
		// reuses the copied database and does not copy it again.
		click(failed, R.id.bt_left);
		Dialog again = waitForDialog(SYNC_FAIL);
		// The retry shows a new dialog object, not the first one again.
		assertNotSame(failed, again);
		SQLiteDatabase db = DBCtrl.getInstant(intro).mDB;
		assertEquals(1, db.rawQuery("SELECT * FROM BC_ZIP WHERE DONG = 'kept'", null).getCount());

		// Going on with the server unreachable reaches login with isOffLine set.
		click(again, R.id.bt_right);
		waitFor(LoginActivity.class);
		assertTrue(ActivityManager.isOffLine);
	}
}
