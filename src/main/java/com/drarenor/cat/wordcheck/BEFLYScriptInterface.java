/*
 * Lets WebView JavaScript play a stored audio clip for a word, one clip at a time, through a
 * single MediaPlayer.
 */
package com.drarenor.cat.wordcheck;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.webkit.JavascriptInterface;

import com.drarenor.cat.etc.Utils;

import java.io.IOException;

public class BEFLYScriptInterface {

	private Context context;

	public BEFLYScriptInterface(Context context) {
		this.context = context;

		mediaPlayer = new MediaPlayer();
		// Resetting on completion lets the player accept a new data source and reopens playback.
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.reset();
				isPlay = false;
			}
		});
	}

	private MediaPlayer mediaPlayer;
	private boolean isPlay = false;

	@JavascriptInterface
	public void setAudioURL(final String word) {

		// Calls made while a clip plays are dropped. On IOException the player is reset so a later
		// call can try again.
		if (!isPlay) {

			try {
				// The path is the external storage public path, then the word, then a fixed
				// suffix.
				mediaPlayer.setDataSource(Utils.getExternalStoragePublicPath(context) + word + "YOONS");
				mediaPlayer.prepare();
				mediaPlayer.start();
				isPlay = true;
			} catch (IOException e) {
				mediaPlayer.reset();
			}

		}
	}

	public void release() {
		mediaPlayer.release();
	}
}
