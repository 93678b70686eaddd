/*
 * Drives the screen behind the first main-menu button, which holds a Gallery of pages. Each of
 * four buttons selects its page, shows its selected image and leaves the others on their normal
 * image. Some pages hold their own inner controls. The jump helper clicks a button and lets the
 * device run. It then checks both the selected position and the page class before returning the
 * page view, so later steps can reach that page's children by index.
 */
package com.drarenor.cat;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;

import com.drarenor.cat.questionexview.QuestionEX_P2;
import com.drarenor.cat.questionexview.QuestionEX_P4;
import com.drarenor.cat.questionexview.QuestionEX_P6;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionEXActivityTest extends AppTest {
	private QuestionEXActivity ex;
	/**
	 * Both fields are set at the start of each test, and must be, because jump and assertMarked
	 * read them.
	 */
	private Gallery gallery;

	@Test
	public void buttonsJumpToTheirPagesAndMarkThemAndAPageOpensTheTest() {
		click(login(), R.id.main_menu_bt_1);
		ex = waitFor(QuestionEXActivity.class);
		gallery = ex.findViewById(R.id.question_ex_gallery);
		device.run(200);
		assertMarked(R.id.question_ex_bt_1, R.drawable.diagnosis_submenu_btn_sel_01);

		ViewGroup p6 = jump(R.id.question_ex_bt_4, 5, QuestionEX_P6.class);
		assertMarked(R.id.question_ex_bt_4, R.drawable.diagnosis_submenu_btn_sel_04);
		// On this page, child 0 is the inner Gallery of tables, child 1 the previous arrow and
		// child 2 the next arrow, as the selections below show.
		Gallery tables = (Gallery) p6.getChildAt(0);
		click(p6.getChildAt(2));
		device.run(200);
		assertEquals(1, tables.getSelectedItemPosition());
		click(p6.getChildAt(1));
		click(p6.getChildAt(1));
		// Two presses from table 1 end on table 0, so the previous arrow stops at the first table
		// rather than going below it.
		assertEquals(0, tables.getSelectedItemPosition());

		jump(R.id.question_ex_bt_3, 3, QuestionEX_P4.class);
		assertMarked(R.id.question_ex_bt_3, R.drawable.diagnosis_submenu_btn_sel_03);
		ViewGroup p2 = jump(R.id.question_ex_bt_2, 1, QuestionEX_P2.class);
		assertMarked(R.id.question_ex_bt_2, R.drawable.diagnosis_submenu_btn_sel_02);
		// Child 0 of the second button's page opens the test screen.
		click(p2.getChildAt(0));
		waitFor(QuestionActivity.class);
	}

	@Test
	public void tableArrowsStepFromTheShownTableAfterASwipe() {
		click(login(), R.id.main_menu_bt_1);
		ex = waitFor(QuestionEXActivity.class);
		gallery = ex.findViewById(R.id.question_ex_gallery);
		device.run(200);
		ViewGroup p6 = jump(R.id.question_ex_bt_4, 5, QuestionEX_P6.class);
		Gallery tables = (Gallery) p6.getChildAt(0);
		click(p6.getChildAt(2));
		device.run(200);
		// a short swipe shows the next table's edge, then the second table settles back
		long t = SystemClock.uptimeMillis();
		// Each row is an action, an x position and a time offset: a 300-pixel leftward drag that
		// rests at x 600 from 100 to 900 milliseconds before the lift.
		for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 900, 0}, {MotionEvent.ACTION_MOVE, 700, 50}, {MotionEvent.ACTION_MOVE, 600, 100}, {MotionEvent.ACTION_MOVE, 600, 900}, {MotionEvent.ACTION_UP, 600, 1000}}) {
			tables.dispatchTouchEvent(MotionEvent.obtain(t, t + move[2], move[0], move[1], 100, 0));
		}
		// Moving the clock two seconds past the touch start lets the settling finish during the
		// run that follows.
		SystemClock.setCurrentTimeMillis(t + 2000);
		device.run(200);
		assertEquals(1, tables.getSelectedItemPosition());
		click(p6.getChildAt(1));
		device.run(200);
		assertEquals(0, tables.getSelectedItemPosition());
	}

	private ViewGroup jump(int button, int page, Class<?> cls) {
		click(ex, button);
		device.run(200);
		// The expected page is a Gallery position, which is 1, 3 or 5 for the buttons used here
		// rather than the button's index.
		assertEquals(page, gallery.getSelectedItemPosition());
		assertTrue(cls.isInstance(gallery.getSelectedView()));
		return (ViewGroup) gallery.getSelectedView();
	}

	/** The button shows its selected image, the others their normal one. */
	private void assertMarked(int button, int selected) {
		int[] buttons = {R.id.question_ex_bt_1, R.id.question_ex_bt_2, R.id.question_ex_bt_3, R.id.question_ex_bt_4};
		int[] normal = {R.drawable.diagnosis_submenu_btn_01, R.drawable.diagnosis_submenu_btn_02,
				R.drawable.diagnosis_submenu_btn_03, R.drawable.diagnosis_submenu_btn_04};
		for (int i = 0; i < buttons.length; i++) {
			Button b = ex.findViewById(buttons[i]);
			assertEquals(buttons[i] == button ? selected : normal[i], shadowOf(b.getBackground()).getCreatedFromResId());
		}
	}
}
