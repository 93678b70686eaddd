/*
 * Runs a line-matching question inside a QuestionType4 parent. A press on a start dot begins a
 * line, moves stretch it to the finger, and release over an end dot commits it. Committed lines
 * live in point_data_Map for drawing and in line_answer_Map for grading, both keyed by the start
 * dot's groupID. So each group holds at most one line, and starting again from a dot drops its old
 * line. Sound areas and the listen-first rule work as in the drag question, and checkAnswer turns
 * the map into a '||'-joined answer.
 */
package com.drarenor.cat.questionview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.drarenor.cat.QuestionActivity;
import com.drarenor.cat.R;
import com.drarenor.cat.etc.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class LineView extends View {
	private ArrayList<SoundInfo> soundList;
	private ArrayList<LineStartInfo> line_start_List;
	private ArrayList<LineEndInfo> line_end_List;
	/**
	 * Maps groupID to the selNum of the connected end dot; it is passed in by the owner and
	 * written here.
	 */
	private HashMap<Integer, Integer> line_answer_Map;
	
	private Paint linePaint = new Paint();
	/**
	 * Maps groupID to the committed line's end points, drawn on every onDraw.
	 */
	private HashMap<Integer, SavePoint> point_data_Map = new HashMap<Integer, SavePoint>();
	private float startX = 0, startY = 0;
	private float endX = 0, endY = 0;
	/**
	 * Indexed by selNum, so slot 0 is a placeholder: end dot 3 resets to spot_3.
	 */
	private int[] normalImages = {0, R.drawable.spot_1, R.drawable.spot_2, R.drawable.spot_3, R.drawable.spot_4, R.drawable.spot_5};
	private LineStartInfo selectedLineStartInfo;
	
	private QuestionType4 qType4;
	private QuestionActivity questionActivity;
	
	public LineView(Context context, QuestionType4 qType4) {
		super(context);
		this.qType4 = qType4;
		this.questionActivity = qType4.questionActivity;
		
		linePaint.setColor(Color.BLUE);
		linePaint.setStrokeWidth(10);
		linePaint.setStrokeCap(Cap.ROUND);
		linePaint.setAntiAlias(true);
	}
	
	public void setSoundList(ArrayList<SoundInfo> soundList) {
		this.soundList = soundList;
	}
	
	public void setLine_start_List(ArrayList<LineStartInfo> line_start_List) {
		this.line_start_List = line_start_List;
	}
	
	public void setLine_end_List(ArrayList<LineEndInfo> line_end_List) {
		this.line_end_List = line_end_List;
	}
	
	public void setLine_answer_Map(HashMap<Integer, Integer> line_answer_Map) {
		this.line_answer_Map = line_answer_Map;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if(point_data_Map.size()!=0) {
			Iterator<Integer> itor = point_data_Map.keySet().iterator();
			while(itor.hasNext()) {
				SavePoint myPoint = point_data_Map.get(itor.next());
				canvas.drawLine(myPoint.startX, myPoint.startY, myPoint.endX, myPoint.endY, linePaint);
			}
		}
		// The line in progress draws only once a move has set its end; zero marks an unset
		// coordinate.
		if(startX!=0 && startY!=0 && endX!=0 && endY!=0) {
			canvas.drawLine(startX, startY, endX, endY, linePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent mEvent) {
		int action = mEvent.getAction();
		
		if(action==MotionEvent.ACTION_DOWN) {
			float tmp_x = mEvent.getX();
			// Press and release hit tests both shift y down by 50 px; the moving end point uses
			// raw coordinates.
			float tmp_y = mEvent.getY() + 50;
			
			for(int i=0;i<soundList.size();i++) {
				if(qType4.isPlay)
					break;
				
				SoundInfo soundInfo = soundList.get(i);
				Rect touchRect = soundInfo.touchRect;
				if(touchRect.contains((int) tmp_x, (int) tmp_y)) {
					qType4.playSound(soundInfo);
					return true;
				}
			}
			
			for(int i=0;i<line_start_List.size();i++) {
				LineStartInfo lineStartInfo = line_start_List.get(i);
				int groupID = lineStartInfo.groupID;
				Rect touchRect = lineStartInfo.touchRect;
				Point centerXY = lineStartInfo.centerXY;
				ImageView lineImageView = lineStartInfo.lineImageView;
				
				if(touchRect.contains((int) tmp_x, (int) tmp_y)) {
					qType4.requestDisallowInterceptTouchEvent(true);
					// A start dot stays locked until the question has no sounds or this group's
					// sound has played.
					if(qType4.qInfo.getSoundList().size()==0 || qType4.soundPlayed.get(groupID)!=null) {
						// An existing line from this group is removed from both maps, and its
						// start and end images are reset before the new line begins.
						if(line_answer_Map.get(groupID)!=null) {
							lineImageView.setImageResource(R.drawable.spot_normal);
							int endNumber = line_answer_Map.get(groupID);
							line_answer_Map.remove(groupID);
							point_data_Map.remove(groupID);
							
							for(int j=0;j<line_end_List.size();j++) {	//끝점 이미지 초기화
								LineEndInfo lineEndInfo = line_end_List.get(j);
								
								if(lineEndInfo.selNum == endNumber) {
									lineEndInfo.lineImageView.setImageResource(normalImages[endNumber]);
									break;
								}
							}
							invalidate();
						}
						startX = centerXY.x;
						startY = centerXY.y;
						selectedLineStartInfo = lineStartInfo;
						break;	
					} else {
						new CustomDialog(questionActivity, 0, "확인", "음성을 듣고 문제를 푸세요.", 0, null, null).show();
					} 
				}
			}
		}
		
		else if(action==MotionEvent.ACTION_MOVE) {
			if(startX!=0 && startY!=0 && selectedLineStartInfo!=null) {
				endX = mEvent.getX();
				endY = mEvent.getY();
				invalidate();
			}
		}
	    
		else if(action==MotionEvent.ACTION_UP) {
			qType4.requestDisallowInterceptTouchEvent(false);
			
			if(selectedLineStartInfo!=null) {
				float tmp_x = mEvent.getX();
				float tmp_y = mEvent.getY() + 50;
				
				for(int i=0;i<line_end_List.size();i++) {
					LineEndInfo lineEndInfo = line_end_List.get(i);
					int selNum = lineEndInfo.selNum;
					Rect touchRect = lineEndInfo.touchRect;
					Point centerXY = lineEndInfo.centerXY;
					
					if(touchRect.contains((int) tmp_x, (int) tmp_y)) {
						endX = centerXY.x;
						endY = centerXY.y;
						// Snaps the line end to the end dot's center; a repeat from the same group
						// overwrites, and two groups may point at the same end dot.
						point_data_Map.put(selectedLineStartInfo.groupID, new SavePoint(startX, startY, endX, endY));
						line_answer_Map.put(selectedLineStartInfo.groupID, selNum);
						clearValue();
						return true;
					}
				}
				// Released off every end dot: the line is discarded and the start image reset.
				ImageView lineStartImageView = selectedLineStartInfo.lineImageView;
				lineStartImageView.setImageResource(R.drawable.spot_normal);
				clearValue();
			}
		}
		return true;
	}
	
	public void clearValue() {
		startX = 0;
		startY = 0;
		endX = 0;
		endY = 0;
		selectedLineStartInfo = null;
		invalidate();
	}
	
	public AnswerInfo checkAnswer() {
		String qAnswer = qType4.question.getAnswer();
		String[] qAnswerArray = qAnswer.split("\\|\\|");
		String[] answer = new String[qAnswerArray.length];
		boolean[] isCorrect = new boolean[qAnswerArray.length];
		String resultAnswer = "";
		
		// Any unanswered group makes the result null; the map size must equal getGroupCount
		// exactly.
		if(line_answer_Map.size() != Integer.parseInt(qType4.question.getGroupCount()))
			return null;
		
		// Expects group IDs 1..n: with {1→3, 2→1} the result is "3||1", answer is {"3","1"}, and
		// each slot is compared with the stored answer at the same position.
		for(int i=1;i<=line_answer_Map.size();i++) {
			int userAnswer = line_answer_Map.get(i);
			answer[i-1] = userAnswer+"";
			isCorrect[i-1] = qAnswerArray[i-1].equals(userAnswer+"");
			resultAnswer += userAnswer;
			
			if(i!=line_answer_Map.size()) {
				resultAnswer += "||";
			}
		}
		boolean isAllCorrect = qAnswer.equals(resultAnswer);
		return new AnswerInfo(isAllCorrect, answer, isCorrect);
	}
}
