/*
 * Runs a drag-and-drop answer question inside a QuestionType3 parent. The owner passes in sound
 * areas, drag sources, drop targets and a per-group answer grid through the setters before any
 * touch arrives. A press plays a sound, picks up a source label as an 80×80 bitmap, or empties a
 * filled drop target. Moves repaint that bitmap under the finger: blue over a target that fits the
 * source's group, yellow elsewhere. Release writes the label into the target and the grid, and
 * checkAnswer later reads the grid back as '^'- and '||'-joined strings.
 */
package com.drarenor.cat.questionview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.drarenor.cat.QuestionActivity;
import com.drarenor.cat.etc.CustomDialog;

import java.util.ArrayList;

class DragView extends View {
	private ArrayList<SoundInfo> soundList;
	private ArrayList<DragStartInfo> drag_start_List;
	private ArrayList<DragEndInfo> drag_end_List;
	/**
	 * Indexed by a drop target's [groupID][answerIndex]; null means empty, and pressing a filled
	 * target sets its slot back to null.
	 */
	private String[][] drag_answer_Array; 

	private Bitmap mDragBitmap;
	private float drag_x = 0, drag_y = 0;
	private TextView dragTextView;
	/**
	 * -1 while idle; 0 marks a source that fits any group, and other values must equal the
	 * target's groupID.
	 */
	private int select_groupID = -1;
	/**
	 * Draws into mDragBitmap; it is recreated on each pick-up so move handling can recolor the
	 * same bitmap.
	 */
	private Canvas canvas;
	private Paint paint = new Paint();
	private QuestionType3 qType3;
	private QuestionActivity questionActivity;
	
	public DragView(Context context, QuestionType3 qType3) {
		super(context);
		this.qType3 = qType3;
		this.questionActivity = qType3.questionActivity;
		paint.setColor(Color.BLACK);
		paint.setTextSize(20);
	}
	
	public void setSoundList(ArrayList<SoundInfo> soundList) {
		this.soundList = soundList;
	}
	
	public void setDrag_start_List(ArrayList<DragStartInfo> drag_start_List) {
		this.drag_start_List = drag_start_List;
	}
	
	public void setDrag_end_List(ArrayList<DragEndInfo> drag_end_List) {
		this.drag_end_List = drag_end_List;
	}
	
	public void setDrag_answer_Array(String[][] drag_answer_Array) {
		this.drag_answer_Array = drag_answer_Array;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// Zero coordinates double as the "no drag" marker set by clearValue, so nothing draws
		// before the first move; the 40 px offset centers the 80 px bitmap on the finger.
		if(mDragBitmap!=null && drag_x!=0 && drag_y!=0)
			canvas.drawBitmap(mDragBitmap, drag_x - 40, drag_y - 40, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent mEvent) {
		int action = mEvent.getAction();
		
		if(action==MotionEvent.ACTION_DOWN) {
			float tmp_x = mEvent.getX();
			// Press hit tests shift y down by 50 px, while move and release use the raw
			// coordinates.
			float tmp_y = mEvent.getY() + 50;
			
			for(int i=0;i<soundList.size();i++) {
				// While a sound is playing no other sound starts, but the press still falls
				// through to the drag sources.
				if(qType3.isPlay)
					break;
				
				SoundInfo soundInfo = soundList.get(i);
				Rect touchRect = soundInfo.touchRect;
				if(touchRect.contains((int) tmp_x, (int) tmp_y)) {
					qType3.playSound(soundInfo);
					return true;
				}
			}
			
			for(int i=0;i<drag_start_List.size();i++) {
				DragStartInfo dragStartInfo = drag_start_List.get(i);
				Rect touchRect = dragStartInfo.touchRect;
				TextView dragStartView = dragStartInfo.dragTextView;
				
				if (touchRect.contains((int) tmp_x, (int) tmp_y)) {
					// Keeps the parent from taking the gesture until ACTION_UP releases it.
					qType3.requestDisallowInterceptTouchEvent(true);
					
					select_groupID = dragStartInfo.groupID;
					dragTextView = dragStartView;
					mDragBitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
					canvas = new Canvas(mDragBitmap);
					canvas.drawColor(Color.YELLOW);
					// Text starts at 40 minus half the source view's width: a 60 px wide label
					// begins at x=10, baseline 40.
					canvas.drawText(dragTextView.getText().toString(),80/2 - dragTextView.getWidth()/2, 80/2, paint);
					
					dragStartView.setTextColor(Color.BLUE);
					return true;
				}
			}
			
			for(int i=0;i<drag_end_List.size();i++) {
				DragEndInfo dragEndInfo = drag_end_List.get(i);
				Rect touchRect = dragEndInfo.touchRect;
				
				// Pressing a filled target empties it; the loop breaks and the event is still
				// consumed at the end.
				if(touchRect.contains((int) tmp_x, (int) tmp_y)) {
					dragEndInfo.dropTextView.setText("");
					drag_answer_Array[dragEndInfo.groupID][dragEndInfo.answerIndex] = null;
					break;
				}
			}
		}
		
		else if(action==MotionEvent.ACTION_MOVE) {
			if(mDragBitmap != null) {
				drag_x = mEvent.getX();
				drag_y = mEvent.getY();
				
				for(int i=0;i<drag_end_List.size();i++) {
					DragEndInfo dragEndInfo = drag_end_List.get(i);
					Rect touchRect = dragEndInfo.touchRect;
					
					if(touchRect.contains((int) drag_x, (int) drag_y)) {
						// Blue marks a target whose group fits the source, e.g. source group 2
						// over a group-2 target, or a group-0 source over any target.
						if(select_groupID==0 || select_groupID==dragEndInfo.groupID) {
							canvas.drawColor(Color.BLUE);
							canvas.drawText(dragTextView.getText().toString(),80/2 - dragTextView.getWidth()/2, 80/2, paint);
							
							invalidate();
							break;
						}
						canvas.drawColor(Color.YELLOW);
						canvas.drawText(dragTextView.getText().toString(),80/2 - dragTextView.getWidth()/2, 80/2, paint);

						invalidate();
						break;
					}
					// Each target passed before a hit repaints yellow, so the final color comes
					// from the target under the finger, or is yellow when there is none.
					canvas.drawColor(Color.YELLOW);
					canvas.drawText(dragTextView.getText().toString(),80/2 - dragTextView.getWidth()/2, 80/2, paint);

					invalidate();
				}
			}
		}
	    
		else if(action==MotionEvent.ACTION_UP) {
			qType3.requestDisallowInterceptTouchEvent(false);
			
			if(mDragBitmap != null) {
				float tmp_x = mEvent.getX();
				float tmp_y = mEvent.getY();
				
				for(int i=0;i<drag_end_List.size();i++) {
					DragEndInfo dragEndInfo = drag_end_List.get(i);
					Rect touchRect = dragEndInfo.touchRect;
					
					if(touchRect.contains((int) tmp_x, (int) tmp_y)) {
						// A drop counts only if the question has no sounds or this target's group
						// sound has been played; otherwise a dialog asks the user to listen first
						// and nothing is written.
						if(qType3.qInfo.getSoundList().size()==0 || qType3.soundPlayed.get(dragEndInfo.groupID)!=null) {
							if(select_groupID==0 || select_groupID==dragEndInfo.groupID) {
								String select_answer = dragTextView.getText().toString();
								dragEndInfo.dropTextView.setText(select_answer);
								drag_answer_Array[dragEndInfo.groupID][dragEndInfo.answerIndex] = select_answer;
							}
						} else {
							new CustomDialog(questionActivity, 0, "확인", "음성을 듣고 문제를 푸세요.", 0, null, null).show();
						}
						break;
					}
				}
				// Runs after every release that began a drag, whether or not it landed on a
				// target.
				clearValue();
			}
		}
		return true;
	}
	
	/**
	 * Must only run while a drag is active: dragTextView is dereferenced without a null check.
	 */
	public void clearValue() {
		// Zeroed coordinates make onDraw stop drawing the dragged bitmap; the label color reset
		// undoes the blue set on pick-up.
		drag_x = 0; drag_y = 0;		select_groupID = -1;
		dragTextView.setTextColor(Color.BLACK);
		dragTextView = null;
		mDragBitmap = null;
		invalidate();
	}

	public AnswerInfo checkAnswer() {
		String qAnswer = qType3.question.getAnswer();
		String[] qAnswerArray = qAnswer.split("\\|\\|");
		String[] answer = new String[qAnswerArray.length];
		boolean[] isCorrect = new boolean[qAnswerArray.length];
		
		String resultAnswer = "";
		int index=0;
		int startIndex = 0;
		// With more than one group, row 0 of the grid is skipped and comparison starts at row 1.
		if(!qType3.question.getGroupCount().equals("1"))
			startIndex = 1;
		
		for(int i=startIndex;i<drag_answer_Array.length;i++) {
			String[] second_answer_Array = drag_answer_Array[i];
			String userAnswer_group = "";	//예시 : 997^987^889^877
			
			// A filled slot 0 becomes the whole group answer; otherwise slots 1..n are joined with
			// '^', e.g. {null,"997","987"} gives "997^987", and any empty slot after 0 returns
			// null.
			for(int j=0;j<second_answer_Array.length;j++) {
				String userAnswer_sub = second_answer_Array[j];	//예시 : 997
				if(j==0) {
					if(userAnswer_sub!=null) {
						userAnswer_group += userAnswer_sub;
						break;
					}
				} else {
					if(userAnswer_sub!=null) {
						userAnswer_group += userAnswer_sub;
						
						if(j!=second_answer_Array.length-1) {
							userAnswer_group += "^";
						}
					} else {
						return null;
					}
				}
			}
			
			resultAnswer += userAnswer_group;
			answer[index] = userAnswer_group;
			// index counts the rows compared, so qAnswerArray[0] pairs with the first row read,
			// which is row 1 when row 0 is skipped.
			isCorrect[index] = qAnswerArray[index].equals(userAnswer_group);
			index++;
			if(i!=drag_answer_Array.length-1) {
				resultAnswer += "||";
			}
		}
		
		// The overall result compares the whole '||'-joined string, e.g. "997^987||12", with the
		// stored answer.
		boolean isAllCorrect = qAnswer.equals(resultAnswer);
		return new AnswerInfo(isAllCorrect, answer, isCorrect);
	}
}
