// Stand-in for the tablet: runs the app's activities in Robolectric as a device would. It mounts
// external storage, keeps the activity stack (CLEAR_TOP and SINGLE_TOP as Android handles them),
// lets the main looper and the app's worker threads run, keeps the intents meant for other apps,
// and can save a PNG of each screen and dialog the app shows.
package com.drarenor.cat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class Device {
	/** Tablet landscape screen, 1280 x 800 px. */
	public static final String SCREEN = "w1280dp-h800dp-land-mdpi";

	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Intents the app sent to other apps (browser, mail, preview app). */
	public final List<Intent> outside = new ArrayList<>();
	private final File screens;
	private int shots = 0;
	private Object lastShown;
	private Object lastSeen;

	public Device(File screens) {
		this.screens = screens;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	public <T extends Activity> T start(Class<T> cls, Intent intent) {
		if (!stack.isEmpty()) {
			// The old top is stopped before the new one is created; Android stops it only after
			// the new one resumes.
			top().pause().stop();
		}
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		stack.add(c);
		return c.get();
	}

	public ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	public Activity activity() {
		return stack.isEmpty() ? null : top().get();
	}

	/** The dialog shown last, while it shows. */
	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Runs the looper and the app's threads until cond holds or timeoutMs passes; says whether it held. */
	public boolean runUntil(BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			step();
			if (cond.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Runs for ms milliseconds. */
	public void run(long ms) {
		runUntil(() -> false, ms);
	}

	private void step() {
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric hands out the newest start first: route them in the order the app made them
		List<Intent> started = new ArrayList<>();
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			started.add(0, next);
		}
		for (Intent intent : started) {
			route(intent);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				boolean wasTop = i == stack.size() - 1;
				ActivityController<? extends Activity> c = stack.remove(i);
				if (wasTop) {
					c.pause().stop();
					if (!stack.isEmpty()) {
						top().restart().resume();
					}
				}
				c.destroy();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		save();
	}

	@SuppressWarnings("unchecked")
	private void route(Intent intent) {
		Class<? extends Activity> cls = null;
		if (intent.getComponent() != null) {
			try {
				cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			} catch (ClassNotFoundException e) {
				cls = null;
			}
		}
		if (cls == null) {
			outside.add(intent);
			return;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			// an instance that finishes after asking for this start still takes it, as the system
			// handles the start first
			if (stack.get(i).get().getClass() == cls && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
				ActivityController<? extends Activity> c = stack.get(i);
				if (i == stack.size() - 1) {
					c.pause();
				} else {
					while (stack.size() > i + 1) {
						stack.remove(stack.size() - 1).pause().stop().destroy();
					}
					c.restart();
				}
				c.newIntent(intent).resume();
				return;
			}
		}
		start(cls, intent);
	}

	/** Saves a picture of the screen or dialog when it is new (only with a screens folder). */
	private void save() {
		if (screens == null || stack.isEmpty()) {
			return;
		}
		Dialog d = dialog();
		Object shown = d != null ? d : top().get();
		// a screen is saved on its second look, once it has been laid out and drawn
		if (shown == lastShown || shown != lastSeen) {
			lastSeen = shown;
			return;
		}
		View v = d != null ? d.getWindow().getDecorView() : top().get().getWindow().getDecorView();
		if (v.getWidth() == 0 || v.getHeight() == 0) {
			return;
		}
		lastShown = shown;
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		screens.mkdirs();
		String name = String.format("%02d-%s.png", ++shots, shown.getClass().getSimpleName());
		try (FileOutputStream out = new FileOutputStream(new File(screens, name))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
