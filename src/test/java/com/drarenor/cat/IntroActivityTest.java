package com.drarenor.cat;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ProgressBar;

import com.drarenor.cat.db.DBCtrl;
import com.drarenor.cat.etc.Utils;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class IntroActivityTest extends AppTest {
	private static final String SYNC_FAIL = "다운로드 중 장애가 발생 하여 다운로드가 중단 됩니다.";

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
