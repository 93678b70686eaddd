/*
 * Checks the word screen behind the fifth main-menu button. Four letter wheels build a word, and
 * two sound buttons play that word's syllable file and whole-word file, but only while the shown
 * word has them. Seven tabs list words in a help panel. Robolectric fakes the media players with a
 * 300-millisecond sound. The tap helper clicks the wheel row holding a letter and lets the device
 * run, so the activity learns the new word.
 */
package com.drarenor.cat;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.drarenor.cat.slides.SlidesHelpView;
import com.drarenor.cat.slides.SlidesView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SlidesWordActivityTest extends AppTest {
	private SlidesWordActivity slides;

	@Test
	public void wheelsComposeAWordWhoseSoundsPlayAndTabsShowTheWordsThatHaveSounds() throws Exception {
		// the device plays any sound file; a file descriptor's source is told by its place in the app
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(300, 0));
		// Reducing each descriptor to a string of its offset makes two descriptors for the same
		// asset compare equal in assertPlays.
		DataSource.setFileDescriptorTransform((fd, offset) -> "at " + offset);
		click(login(), R.id.main_menu_bt_5);
		slides = waitFor(SlidesWordActivity.class);
		device.run(200);
		assertFalse(slides.btn_play_sound01.isEnabled());
		assertFalse(slides.btn_play_sound02.isEnabled());

		// The second wheel is left as it is shown, so with c, t and a blank last wheel the word is
		// the one named in the asset paths below.
		tap(slides.SlidesView1, "c");
		tap(slides.SlidesView3, "t");
		tap(slides.SlidesView4, " ");
		assertTrue(slides.btn_play_sound01.isEnabled());
		assertTrue(slides.btn_play_sound02.isEnabled());
		click(slides.btn_play_sound01);
		assertPlays("SlidesSound/Syllabic/slides_cat_2.mp3");
		click(slides.btn_play_sound02);
		assertPlays("SlidesSound/Word/slides_cat.mp3");

		// a tap on a sound button as a wheel turns, before the wheel tells the new word: "cet" has no sound
		slides.SlidesView2.performItemClick(null, 5, 0);
		assertTrue(slides.btn_play_sound02.isEnabled());
		slides.btn_play_sound02.performClick();
		waitForDialog("조합 된 단어가 없습니다.\n[단어조합보기]를 참고 하세요.");
		// The press that finds no sound also disables the button.
		assertFalse(slides.btn_play_sound02.isEnabled());

		int[] tabs = {R.id.btn_tab01, R.id.btn_tab02, R.id.btn_tab03, R.id.btn_tab04, R.id.btn_tab05, R.id.btn_tab06, R.id.btn_tab07};
		String[] first = {"cat", "bet", "sit", "cot", "cut", "ship", "cute"};
		View help = slides.findViewById(R.id.layout_help);
		SlidesHelpView list = slides.findViewById(R.id.list_help);
		for (int i = 0; i < tabs.length; i++) {
			click(slides, tabs[i]);
			assertEquals(View.VISIBLE, help.getVisibility());
			assertEquals(first[i], ((TextView) list.getChildAt(0).findViewById(R.id.text1)).getText().toString());
			// each listed word has its two sounds
			ListAdapter words = list.getAdapter();
			for (int w = 0; w < words.getCount(); w++) {
				// openFd throws when an asset is missing, which fails the test, and each opened
				// descriptor is closed.
				slides.getAssets().openFd("SlidesSound/Syllabic/slides_" + words.getItem(w) + "_2.mp3").close();
				slides.getAssets().openFd("SlidesSound/Word/slides_" + words.getItem(w) + ".mp3").close();
			}
		}
		click(slides, R.id.btn_help_close);
		assertEquals(View.INVISIBLE, help.getVisibility());
	}

	@Test
	public void eachPressOfASoundButtonLetsGoOfTheEarlierPlayer() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(300, 0));
		click(login(), R.id.main_menu_bt_5);
		slides = waitFor(SlidesWordActivity.class);
		device.run(200);
		tap(slides.SlidesView1, "c");
		tap(slides.SlidesView3, "t");
		tap(slides.SlidesView4, " ");
		click(slides.btn_play_sound02);
		MediaPlayer first = slides.audio_play;
		click(slides.btn_play_sound02);
		// The earlier player has been released and sits in END before the new one starts.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(slides.audio_play.isPlaying());
	}

	private void assertPlays(String asset) throws Exception {
		AssetFileDescriptor afd = slides.getAssets().openFd(asset);
		// The expected source is built the same offset-based way as the player's, so the check
		// only passes for the named asset.
		assertEquals(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()), shadowOf(slides.audio_play).getDataSource());
		assertTrue(slides.audio_play.isPlaying());
		afd.close();
	}

	/** Taps the wheel's row of the letter. */
	private void tap(SlidesView wheel, String letter) {
		// The loop skips the adapter's first and last rows and clicks every inner row whose item
		// equals the letter.
		for (int row = 1; row < wheel.getAdapter().getCount() - 1; row++) {
			if (letter.equals(wheel.getAdapter().getItem(row))) {
				wheel.performItemClick(null, row, 0);
			}
		}
		device.run(100);
	}
}
