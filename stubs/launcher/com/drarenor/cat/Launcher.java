// The start: runs the app from IntroActivity on the Robolectric device (Device) for
// -Dlauncher.seconds (60 by default) and saves a PNG of each screen it shows into target/screens/.
// Run through the README's start command; surefire's normal test run leaves it out.
package com.drarenor.cat;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void start() {
		Device device = new Device(new File("target/screens"));
		device.start(IntroActivity.class, new Intent(Intent.ACTION_MAIN));
		device.run(Long.getLong("launcher.seconds", 60) * 1000);
		for (Intent intent : device.outside) {
			System.out.println("to another app: " + intent);
		}
	}
}
