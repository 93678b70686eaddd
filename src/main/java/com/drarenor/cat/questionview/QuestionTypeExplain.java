/*
 * Shows a graded review of a question that has already been answered; CreateTypeCtrl is built with
 * a true flag here. The answer stored in catXmlInfo.mAnswer and the question's key are each split
 * by pCtrl into first-level and second-level arrays. Four layers are stacked: the question layout,
 * selectLayout, dragLayout and a LineAndSoundView. Each group gets an ok or wrong marker, type "1"
 * marks the stored number as checked and the key number in red, and type "3" fills the drop
 * targets and adds red corrections. checkAnswer returns null, so no new grade comes from this
 * view.
 */
package com.drarenor.cat.questionview;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarenor.cat.R;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestionTypeExplain extends QuestionTypeObject {

	public QuestionTypeExplain(QuestionMainObject qMainObject, Question question) {
		super(qMainObject, question);

		createCtrl = new CreateTypeCtrl(this, true);
		
		qInfo = createCtrl.createQuestion(question);
		soundList = qInfo.getSoundList();
		select_number_List = qInfo.getSelect_number_List();
		drag_end_List = qInfo.getDrag_end_List();
		line_start_List = qInfo.getLine_start_List();
		line_end_List = qInfo.getLine_end_List();
		answer_check_img_Map = qInfo.getAnswer_check_img_Map();
		
		mAnswer = qMainObject.catXmlInfo.mAnswer;
		answer = question.getAnswer();

		// Both strings are split by the same pCtrl methods so that index i in one array lines up
		// with index i in the other.
		mAnswerFirstArray = qMainObject.pCtrl.getAnswerResult_FirstArray(mAnswer);
		answerFirstArray = qMainObject.pCtrl.getAnswerResult_FirstArray(answer);
		
		mAnswerSecondArray = qMainObject.pCtrl.getAnswerResult_SecondArray(mAnswer);
		answerSecondArray = qMainObject.pCtrl.getAnswerResult_SecondArray(answer);
		
		frameLayout = new FrameLayout(qCtx);
		selectLayout = new FrameLayout(qCtx);
		dragLayout = new FrameLayout(qCtx);
		lineAndSoundView = new LineAndSoundView(
				qCtx, this, soundList, line_start_List, line_end_List);
		
		frameLayout.addView(qInfo.getQuestionLayout());
		frameLayout.addView(selectLayout);
		frameLayout.addView(dragLayout);
		// The LineAndSoundView is added last, so it is drawn over all the other layers.
		frameLayout.addView(lineAndSoundView);

		this.addView(frameLayout);
		
		ImageView answerCheckImage;
		FrameLayout.LayoutParams answerCheckImageparams;
		
		// With group count "1", only key 0 is read and the loop breaks; otherwise index 0 is
		// skipped and keys 1 through size() are read, so three groups need keys 1, 2 and 3 in the
		// map.
		for(int i=0;i<=answer_check_img_Map.size();i++){
			answerCheckImage = new ImageView(qCtx);
			answerCheckImageparams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			
			if(i==0){
				if(question.getGroupCount().equals("1")){
					Point XY = answer_check_img_Map.get(i);
					
					answerCheckImageparams.leftMargin = XY.x;
					answerCheckImageparams.topMargin = XY.y;
					
					// The marker shows ok when the stored answer and the key agree at the same
					// first-level index, and wrong otherwise.
					if(mAnswerFirstArray[i].equals(answerFirstArray[i])){
						answerCheckImage.setImageResource(R.drawable.test_navi_ok);
					} else{
						answerCheckImage.setImageResource(R.drawable.test_navi_wrong);
					}
					
					answerCheckImage.setLayoutParams(answerCheckImageparams);
					dragLayout.addView(answerCheckImage);
					break;
				}
			} else{
				Point XY = answer_check_img_Map.get(i);
				

				answerCheckImageparams.leftMargin = XY.x;
				answerCheckImageparams.topMargin = XY.y;
				
				if(mAnswerFirstArray[i].equals(answerFirstArray[i])){
					answerCheckImage.setImageResource(R.drawable.test_navi_ok);
				} else{
					answerCheckImage.setImageResource(R.drawable.test_navi_wrong);
				}
				
				answerCheckImage.setLayoutParams(answerCheckImageparams);
				dragLayout.addView(answerCheckImage);
			}
		}

		if(question.getqType().equals("1")){
			ImageView mAnswerImage = new ImageView(qCtx);

			ImageView answerImage = new ImageView(qCtx);
			
			for (int i = 0; i < select_number_List.size(); i++) {
				SelectNumberInfo selectNumberInfo = select_number_List
						.get(i);
				String selNum = selectNumberInfo.selNum;

				// The stored number gets its checked image only for values 1 to 5; any other value
				// falls to default and leaves the icon unchanged.
				if(selNum.equals(mAnswer)) {
					switch (Integer.parseInt(selNum)) {
					case 1:
						selectNumberInfo.numberImageView
								.setImageResource(R.drawable.test_answer_check_01);
						break;
					case 2:
						selectNumberInfo.numberImageView
								.setImageResource(R.drawable.test_answer_check_02);
						break;
					case 3:
						selectNumberInfo.numberImageView
								.setImageResource(R.drawable.test_answer_check_03);
						break;
					case 4:
						selectNumberInfo.numberImageView
								.setImageResource(R.drawable.test_answer_check_04);
						break;
					case 5:
						selectNumberInfo.numberImageView
								.setImageResource(R.drawable.test_answer_check_05);
						break;
					default:
						break;
					}
				}
			}
			
			selectLayout.addView(mAnswerImage);
			
			// When the two answers differ, the key's number is redrawn in red; for example, stored
			// "2" and key "4" leave 2 checked and show 4 in red.
			if(!answer.equals(mAnswer)){
				int[] select_correct_array = new int[6];
				select_correct_array[1] = R.drawable.test_answer_red_01;
				select_correct_array[2] = R.drawable.test_answer_red_02;
				select_correct_array[3] = R.drawable.test_answer_red_03;
				select_correct_array[4] = R.drawable.test_answer_red_04;
				select_correct_array[5] = R.drawable.test_answer_red_05;

				
				for (int i = 0; i < select_number_List.size(); i++) {

					SelectNumberInfo selectNumberInfo = select_number_List.get(i);
					String selNum = selectNumberInfo.selNum;

					if(selNum.equals(answer)) {
						ImageView numberImageView = selectNumberInfo.numberImageView;
						numberImageView.setImageResource(select_correct_array[
								Integer.parseInt(answer)]);
						break;
					}
				}
			
				selectLayout.addView(answerImage);
			}
		}else if (question.getqType().equals("3")){
			
			for(int i=0;i<drag_end_List.size();i++){
					DragEndInfo dragEndInfo = drag_end_List.get(i);
					TextView dropTextView = dragEndInfo.dropTextView;
					// Each drop target shows the stored answer found at its own groupID and
					// answerIndex.
					dropTextView.setText(mAnswerSecondArray[dragEndInfo.groupID][dragEndInfo.answerIndex]);
			}
			
			
			// For each non-null key slot that differs from the stored answer, every drop target
			// with that group and index gets a red TextView holding the key text.
			for (int i = 0; i < answerSecondArray.length; i++) {
				for (int j = 0; j < answerSecondArray[i].length; j++) {
					if(answerSecondArray[i][j]!=null){
						if(!answerSecondArray[i][j].equals(mAnswerSecondArray[i][j])){

							for(int k=0;k<drag_end_List.size();k++){
								DragEndInfo dragEndInfo = drag_end_List.get(k);
								
								if (dragEndInfo.groupID == i
									&& dragEndInfo.answerIndex == j) {

								TextView dropTextView = dragEndInfo.dropTextView;
								
								Rect touchRect = dragEndInfo.touchRect;

								FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
										touchRect.width(),
										FrameLayout.LayoutParams.WRAP_CONTENT);
								
								params.leftMargin = touchRect.left;
								// The correction has the target's width and starts 10 px below the
								// target's vertical center, and the next lines give it the same
								// pixel text size as the drop text.
								params.topMargin = touchRect.centerY()+10;

								TextView textView = new TextView(qCtx);
								textView.setGravity(Gravity.CENTER);
								textView.setTextColor(Color.RED);
								textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dropTextView.getTextSize());
								textView.setText(answerSecondArray[dragEndInfo.groupID][dragEndInfo.answerIndex]);
								
								dragLayout.addView(textView, params);
								}
							}
						}
					}
				}
			}
		} 
	}

	private FrameLayout frameLayout;
	private FrameLayout selectLayout;
	private FrameLayout dragLayout;
	
	private LineAndSoundView lineAndSoundView;
	
	private ArrayList<SoundInfo> soundList;
	private ArrayList<SelectNumberInfo> select_number_List;
	private ArrayList<DragEndInfo> drag_end_List;
	private ArrayList<LineStartInfo> line_start_List;
	private ArrayList<LineEndInfo> line_end_List;
	private HashMap<Integer, Point> answer_check_img_Map;
	
	private String mAnswer, answer;
	protected String[] mAnswerFirstArray, answerFirstArray;
	protected String[][] mAnswerSecondArray, answerSecondArray;
	

	/**
	 * Always returns null, since this review view holds no new answer to grade.
	 */
	@Override
	public AnswerInfo checkAnswer() {
		return null;
	}

}
