/*
 * Builds a single-choice question with up to five numbered answers. CreateTypeCtrl produces the
 * question layout together with a list of sound hotspots and a list of numbered-answer hotspots.
 * An empty LinearLayout is stacked above that layout in a FrameLayout and receives the touches. On
 * a press, the handler tries the sound hotspots first and plays the hit sound unless audio is
 * already playing. It then tries the number hotspots, which call changeNumberImage to store the
 * choice and redraw every number icon, and checkAnswer later grades that stored choice.
 */
package com.drarenor.cat.questionview;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarenor.cat.R;
import com.drarenor.cat.etc.CustomDialog;

import java.util.ArrayList;

public class QuestionType1 extends QuestionTypeObject {

	public QuestionType1(QuestionMainObject qMainObject, Question question) {
		super(qMainObject, question);

		createCtrl = new CreateTypeCtrl(this, false);

		qInfo = createCtrl.createQuestion(question);
		soundList = qInfo.getSoundList();
		select_number_List = qInfo.getSelect_number_List();

		frameLayout = new FrameLayout(qCtx);
		selectLayout = new LinearLayout(qCtx);
		
		// The question layout is added before selectLayout, so selectLayout is drawn on top and
		// receives touches before the question content.
		frameLayout.addView(qInfo.getQuestionLayout());
		frameLayout.addView(selectLayout);
		this.addView(frameLayout);

		// The listener returns true for every action, so views beneath never get the touch, and
		// only ACTION_DOWN does any work.
		selectLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					float tmp_x = event.getX();
					float tmp_y = event.getY() + 50; // 터치 y좌표를 50만큼 보정

					// While isPlay is true the loop breaks on its first pass, so a tap during
					// playback skips the sounds and is tested against the number hotspots instead
					// of restarting audio.
					for (int i = 0; i < soundList.size(); i++) {

						if (!isPlay) {
							SoundInfo soundInfo = soundList.get(i);
							Rect touchRect = soundInfo.touchRect;

							if (touchRect.contains((int) tmp_x, (int) tmp_y)) {
								playSound(soundInfo);
								return true;
							}
						} else
							break;
					}

					// The first number rectangle that contains the corrected point wins, and a tap
					// outside every rectangle is still consumed.
					for (int i = 0; i < select_number_List.size(); i++) {

						SelectNumberInfo selectNumberInfo = select_number_List
								.get(i);
						String selNum = selectNumberInfo.selNum;
						Rect touchRect = selectNumberInfo.touchRect;

						if (touchRect.contains((int) tmp_x, (int) tmp_y)) {
							// Stops this view's ancestors from intercepting the rest of the
							// gesture once a number has been hit.
							requestDisallowInterceptTouchEvent(true);
							changeNumberImage(selNum);

							return true;
						}
					}
					return true;
				} else
					return true;
			}
		});
	}

	private FrameLayout frameLayout;
	private LinearLayout selectLayout;

	private ArrayList<SoundInfo> soundList;
	private ArrayList<SelectNumberInfo> select_number_List;

	/**
	 * Stays null until a number is accepted, and checkAnswer returns null while it is null.
	 */
	private String answer_number = null;

	public void changeNumberImage(String selectNum) {
		// A choice is accepted only when the question has no sounds or soundPlayed.get(0) is
		// non-null; otherwise a dialog asks the user to listen to the audio first.
		if (qInfo.getSoundList().size() == 0 || soundPlayed.get(0) != null) {
			answer_number = selectNum;

			// Both arrays are indexed directly by the answer number 1 to 5, and slot 0 is unused;
			// tapping "3" gives item 3 test_answer_check_03 and the other items their green
			// images.
			int[] normalImages = new int[6];
			normalImages[1] = R.drawable.test_answer_green_01;
			normalImages[2] = R.drawable.test_answer_green_02;
			normalImages[3] = R.drawable.test_answer_green_03;
			normalImages[4] = R.drawable.test_answer_green_04;
			normalImages[5] = R.drawable.test_answer_green_05;

			int[] checkedImages = new int[6];
			checkedImages[1] = R.drawable.test_answer_check_01;
			checkedImages[2] = R.drawable.test_answer_check_02;
			checkedImages[3] = R.drawable.test_answer_check_03;
			checkedImages[4] = R.drawable.test_answer_check_04;
			checkedImages[5] = R.drawable.test_answer_check_05;

			for (int i = 0; i < select_number_List.size(); i++) {
				SelectNumberInfo selectNumberInfo = select_number_List.get(i);
				String selNum = selectNumberInfo.selNum;
				ImageView numberImageView = selectNumberInfo.numberImageView;

				// selNum must parse to an integer from 1 to 5; any other value throws during
				// parsing or array indexing.
				int number = Integer.parseInt(selNum);

				if (number == Integer.parseInt(answer_number))
					numberImageView.setImageResource(checkedImages[number]);
				else
					numberImageView.setImageResource(normalImages[number]);
			}
		} else {
			CustomDialog dialog = new CustomDialog(questionActivity,
					0, "확인",
					"음성을 듣고 문제를 푸세요.",
					0, null, null);
			dialog.show();
		}
	}

	/**
	 * Compares the stored choice with question.getAnswer() as strings; for example, choice "2"
	 * against key "4" yields AnswerInfo(false, {"2"}, {false}), since new boolean[1] starts as
	 * false.
	 */
	@Override
	public AnswerInfo checkAnswer() {
		if(answer_number==null)
			return null;
		else{
		String[] answer = new String[] { answer_number };
		return answer_number.equals(question.getAnswer()) == true ? new AnswerInfo(true,
				answer, new boolean[] { true })
				: new AnswerInfo(false, answer, new boolean[1]);
		}
	}
}
