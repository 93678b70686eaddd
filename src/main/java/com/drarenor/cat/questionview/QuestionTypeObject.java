/*
 * Abstract question view that owns one MediaPlayer and plays a question's sound clips, showing
 * each clip's play count on its icon. playSound starts the first file of a SoundInfo (or its
 * single src when sndSrc starts empty) and records its group in soundPlayed. The completion
 * listener then steps playIndex through the remaining ';'-separated files and, after the last one,
 * updates the icon. isPlay keeps playbacks from overlapping, and soundInfo is the state both paths
 * share, so playSound sets it before any completion can fire. Subclasses supply checkAnswer.
 */
package com.drarenor.cat.questionview;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarenor.cat.QuestionActivity;
import com.drarenor.cat.R;
import com.drarenor.cat.etc.Utils;

import java.util.HashMap;

public abstract class QuestionTypeObject extends LinearLayout{

	public QuestionMainObject qMainObject;
	public Context qCtx;
	public Question question;
	public QuestionInfo qInfo;
	public CreateTypeCtrl createCtrl;
	public QuestionActivity questionActivity;

	/**
	 * One player is shared by every sound on this view, so it is reset before each new source.
	 */
	public MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * Position in the split sndSrc list of the file now playing; playSound sets it back to 0 only
	 * when it uses sndSrc.
	 */
	public int playIndex = 0;
	public boolean isPlay = false;
	/**
	 * Group IDs whose sound has started at least once; entries are only ever set to true.
	 */
	public HashMap<Integer, Boolean> soundPlayed = new HashMap<Integer, Boolean>();
	public SoundInfo soundInfo;
	
	public abstract AnswerInfo checkAnswer();


	
	public QuestionTypeObject(QuestionMainObject qMainObject, Question question){
		super(qMainObject.context);
		this.questionActivity = qMainObject.questionActivity;
		this.qCtx = qMainObject.context;
		this.qMainObject = qMainObject;
		this.question = question;
		// plays the remaining ";"-separated files in order, then updates the sound icon
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// soundInfo is the one stored by the playSound call that started this player.
				String[] sndSrc = soundInfo.sndSrc.split(";");
				ImageView soundView = soundInfo.soundView;
				
				// Same test as in playSound: a non-empty first entry means the list plays file by
				// file, while an empty one means the single src just ended.
				if(!sndSrc[0].equals("")){
					playIndex++;
					if(playIndex < sndSrc.length){
						mediaPlayer.reset();
						try {
							mediaPlayer.setDataSource(Utils.getResourcePathName(qCtx, sndSrc[playIndex]));
							mediaPlayer.prepare();
							mediaPlayer.start();
						} catch (Exception e) {
							e.printStackTrace();
							// no completion follows a file that fails to load: the list ends here
							isPlay = false;
						}
					}else{
						isPlay = false;
						// Explain views only swap the icon and never count plays, so their sounds
						// stay replayable.
						if(QuestionTypeObject.this instanceof QuestionTypeExplain){
							soundView.setImageResource(R.drawable.test_sound_02);
						}else{
							// Example: the first full play sets playCount to 1 and shows
							// test_sound_01; the second sets 2, shows test_sound_no, and playSound
							// then refuses the clip.
							soundInfo.playCount++;
							isPlay = false;
							if(soundInfo.playCount == 1){
								soundView.setImageResource(R.drawable.test_sound_01);
							}else if(soundInfo.playCount == 2){
								soundView.setImageResource(R.drawable.test_sound_no);
							}
						}
					}
				}else{
					isPlay = false;
					if(QuestionTypeObject.this instanceof QuestionTypeExplain){
						soundView.setImageResource(R.drawable.test_sound_02);
					}else{
						soundInfo.playCount++;
						if(soundInfo.playCount == 1){
							soundView.setImageResource(R.drawable.test_sound_01);
						}else if(soundInfo.playCount == 2){
							soundView.setImageResource(R.drawable.test_sound_no);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Ignores the call while a sound is playing; a second soundInfo passed mid-play leaves
	 * this.soundInfo to the sound that plays.
	 */
	public void playSound(SoundInfo soundInfo){
		// playCount reaches 2 only on non-explain views, so only those clips are locked after two
		// plays.
		if(soundInfo.playCount == 2){
			return;
		}
		
		int groupID = soundInfo.groupID;
		// Splitting an empty sndSrc gives one empty element, which is what the check below tests
		// for.
		String[] sndSrc = soundInfo.sndSrc.split(";");
		String src = soundInfo.src;
		ImageView soundView = soundInfo.soundView;
		// While isPlay is true, new requests are dropped, not queued.
		if(!isPlay ){
			isPlay = true;
			this.soundInfo = soundInfo;
			try {
				mediaPlayer.reset();
				if(!sndSrc[0].equals("")){
					mediaPlayer.setDataSource(Utils.getResourcePathName(qCtx, sndSrc[0]));			
					playIndex = 0;
				}else{
					mediaPlayer.setDataSource(Utils.getResourcePathName(qCtx, src));
				}
				mediaPlayer.prepare();
				mediaPlayer.start();
				soundView.setImageResource(R.drawable.test_sound_icon);
				// Marked only after start succeeds; if setup throws, the exception is printed and
				// isPlay is cleared, so a later tap can play again.
				soundPlayed.put(groupID, true);
			} catch (Exception e) {
				e.printStackTrace();
				isPlay = false;
			}
		}
	}
		
}
