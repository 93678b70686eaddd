/*
 * Checks the word-check screen behind the fourth main-menu button. Its WebView loads test pages
 * from the app's assets, and their links call setAudioURL through a JavaScript interface named
 * getAndroid. A Robolectric create listener records every media player the app makes. Each audio
 * file in the installed folder is given a 300-millisecond length, so idling the main looper lets a
 * played word run to its end.
 */
package com.drarenor.cat;

import android.net.Uri;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.drarenor.cat.etc.Utils;
import com.drarenor.cat.wordcheck.BEFLYScriptInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WordCheckActivityTest extends AppTest {
	/**
	 * The create listener fills this in creation order, and playWords uses the first entry.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Test
	public void buttonsSwitchThePagesAndEachWordOfAPagePlaysItsAudio() throws Exception {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		click(login(), R.id.main_menu_bt_4);
		WordCheckActivity check = waitFor(WordCheckActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		ShadowWebView web = shadowOf((WebView) check.findViewById(R.id.word_check_webview));
		// the pages come from the app itself, where no other app can change them
		assertEquals("file:///android_asset/WordCheck_WEB/beflyc_PhonicsCheck.html", web.getLastLoadedUrl());
		// the device plays the audio files that the intro installed
		String files = Utils.getExternalStoragePublicPath(check);
		// listFiles needs the folder to exist, since it returns null otherwise and the loop would
		// throw.
		for (File audio : new File(files, "WordCheck_WEB/audio").listFiles()) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new MediaInfo(300, 0));
		}
		BEFLYScriptInterface js = (BEFLYScriptInterface) web.getJavascriptInterface("getAndroid");
		// The annotation must be present for page script to reach the method on current Android
		// versions.
		assertTrue(js.getClass().getMethod("setAudioURL", String.class).isAnnotationPresent(JavascriptInterface.class));
		playWords(js, files, web.getLastLoadedUrl());

		click(check, R.id.elementary_bt);
		assertTrue(web.getLastLoadedUrl().endsWith("/WordCheck_WEB/beflyc_ElementaryCheck.html"));
		playWords(js, files, web.getLastLoadedUrl());
		click(check, R.id.phonics_bt);
		assertTrue(web.getLastLoadedUrl().endsWith("/WordCheck_WEB/beflyc_PhonicsCheck.html"));
	}

	/** Taps each word of the loaded page as its link calls the interface, and hears it to the end. */
	private void playWords(BEFLYScriptInterface js, String files, String url) throws Exception {
		String page = new String(RuntimeEnvironment.getApplication().getAssets().open("WordCheck_WEB/" + Uri.parse(url).getLastPathSegment()).readAllBytes(), "UTF-8");
		// Captures the quoted argument of each setAudioURL call in the page source.
		Matcher call = Pattern.compile("getAndroid\\.setAudioURL\\('([^']+)'\\)").matcher(page);
		// Every call is checked against this one player, so the activity must reuse it for each
		// word.
		ShadowMediaPlayer player = players.get(0);
		int words = 0;
		for (; call.find(); words++) {
			js.setAudioURL(call.group(1));
			assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
			// The player is given the storage path joined with the link's argument and a fixed
			// suffix.
			assertEquals(DataSource.toDataSource(files + call.group(1) + "YOONS"), player.getDataSource());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			// Once the 300-millisecond sound ends, the same player is back in IDLE, ready for the
			// next word.
			assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());
		}
		// Each page must hold exactly four such calls.
		assertEquals(4, words);
	}
}
