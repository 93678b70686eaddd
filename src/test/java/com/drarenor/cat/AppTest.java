package com.drarenor.cat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarenor.cat.data.ParamList;
import com.drarenor.cat.db.DBCtrl;
import com.drarenor.cat.manager.CatManager;
import com.drarenor.cat.manager.SyncManager;
import com.drarenor.cat.net.NetCtrl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;

/** Runs the app on the Robolectric device against the back-end stand-in that the build starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Device device;

	@Before
	public void startDevice() {
		// A new Device for each test, so no activity or dialog carries over.
		device = new Device(null);
	}

	@After
	public void resetApp() throws ReflectiveOperationException {
		// Undoes serverDown. stub.port must be set by the build, as System.setProperty throws on a
		// null value.
		System.setProperty("http.proxyPort", System.getProperty("stub.port"));
		DBCtrl db = DBCtrl.getInstant(null);
		if (db != null && db.mDB != null) {
			db.close();
		}
		// The static mDBManager is cleared so the next test opens a new controller instead of the
		// one closed above.
		Field dbCtrl = DBCtrl.class.getDeclaredField("mDBManager");
		dbCtrl.setAccessible(true);
		dbCtrl.set(null, null);
		// The singletons and ActivityManager's static flags are reset so no login or offline state
		// leaks into the next test.
		SyncManager.closeInstant();
		CatManager.closeInstant();
		ActivityManager am = ActivityManager.getInstant();
		am.setMainActivity(null);
		am.mActivityNumber = 0;
		ActivityManager.isOffLine = false;
		ActivityManager.isTest = false;
	}

	/** Sends the app's HTTP to a closed port, as if the back-end were down. */
	protected static void serverDown() {
		// Nothing listens on port 1, so every connection is refused.
		System.setProperty("http.proxyPort", "1");
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return device.start(cls, new Intent());
	}

	/** Waits for a screen of the class on top. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T waitFor(Class<T> cls) {
		// Up to 30 seconds; the failure message names the activity that is on top instead.
		boolean shown = device.runUntil(() -> cls.isInstance(device.activity()), 30000);
		assertTrue("no " + cls.getSimpleName() + " but " + device.activity(), shown);
		return (T) device.activity();
	}

	/** Waits for a dialog whose text holds the words, and returns it. */
	protected Dialog waitForDialog(String words) {
		// Only dialogs with a tv_content view match, and a part of the message is enough.
		assertTrue("no dialog: " + words, device.runUntil(() -> device.dialog() != null
				&& device.dialog().findViewById(R.id.tv_content) != null
				&& ((TextView) device.dialog().findViewById(R.id.tv_content)).getText().toString().contains(words), 30000));
		return device.dialog();
	}

	/** Starts the app, waits for the login screen and logs the stand-in's teacher in: the main menu. */
	protected MainActivity login() {
		start(IntroActivity.class);
		LoginActivity login = waitFor(LoginActivity.class);
		type(login, R.id.login_id_text, "teacher");
		type(login, R.id.login_pass_text, "cat1234");
		click(login, R.id.login_ok_bt);
		return waitFor(MainActivity.class);
	}

	protected void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void type(View parent, int id, String text) {
		((TextView) parent.findViewById(id)).setText(text);
	}

	protected void click(View v) {
		v.performClick();
		// Runs the device for 50 ms so work posted by the click happens before the next step.
		device.run(50);
	}

	protected void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	protected void click(Dialog d, int id) {
		click(d.findViewById(id));
	}

	/** Whether a dialog of the class has been shown. */
	protected boolean shown(Class<? extends Dialog> cls) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (cls.isInstance(d)) {
				return true;
			}
		}
		return false;
	}

	protected String toast() {
		device.run(50);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The member screen's sync, to its end. */
	protected void sync(MemberActivity m) {
		click(m, R.id.member_sync_bt);
		// The sync is over once no dialog is up; the extra 200 ms lets the list refresh.
		assertTrue(device.runUntil(() -> device.dialog() == null, 30000));
		device.run(200);
	}

	/** The student's row, found by the name search (other tests' students can push it off the screen). */
	protected View row(MemberActivity members, String name) {
		type(members, R.id.member_search_text, name);
		click(members, R.id.member_search_bt);
		device.run(200);
		ListView list = members.findViewById(R.id.search_member_list);
		// Only the rows now laid out are children, which is why the search narrows the list first.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.search_memeber_list_name_text)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** The teacher's members as the stand-in holds them. */
	protected static String serverMembers() {
		// 1001 is the teacher code that login stores.
		ParamList p = new ParamList("sTcode", "1001");
		p.addParamData("sTabName", "BC_SOURCE");
		p.addParamData("sMaxDate", "");
		p.addParamData("sTerm", "0");
		return new NetCtrl(RuntimeEnvironment.getApplication()).getMethodResult("readSynchFromServer", p).mData;
	}

	/** The first row of a query, cells joined by spaces. */
	protected static String query(String sql) {
		// Fails unless there is a row. Null cells become empty strings, so cells "2", null and "C"
		// read "2  C".
		Cursor c = DBCtrl.getInstant(null).mDB.rawQuery(sql, null);
		assertTrue(c.moveToFirst());
		List<String> cells = new ArrayList<>();
		for (int i = 0; i < c.getColumnCount(); i++) {
			cells.add(c.isNull(i) ? "" : c.getString(i));
		}
		c.close();
		return String.join(" ", cells);
	}
}
