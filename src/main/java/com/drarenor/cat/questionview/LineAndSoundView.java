/*
 * Shows a read-only view of a line-matching question and plays sounds on a press. For question
 * type "4", it draws lines between start and end dots from two answer grids held by
 * QuestionTypeExplain. Its lists come through the constructor, and it changes no answer.
 */
package com.drarenor.cat.questionview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

class LineAndSoundView extends View {
	private ArrayList<SoundInfo> soundList;
	private ArrayList<LineStartInfo> line_start_List;
	private ArrayList<LineEndInfo> line_end_List;
	private QuestionTypeExplain qTypeExplain;
	private Paint linePaint_1 = new Paint();
	private Paint linePaint_2 = new Paint();
	
	public LineAndSoundView(Context context, QuestionTypeExplain qTypeExplain, ArrayList<SoundInfo> soundList, ArrayList<LineStartInfo> line_start_List, ArrayList<LineEndInfo> line_end_List) {
		super(context);
		this.qTypeExplain = qTypeExplain;
		this.soundList = soundList;
		this.line_start_List = line_start_List;
		this.line_end_List = line_end_List;
		
		linePaint_1.setColor(Color.BLUE);
		linePaint_1.setStrokeWidth(10);
		linePaint_1.setStrokeCap(Cap.ROUND);
		linePaint_1.setAntiAlias(true);
		
		linePaint_2.setColor(Color.RED);
		linePaint_2.setStrokeWidth(10);
		linePaint_2.setStrokeCap(Cap.ROUND);
		linePaint_2.setAntiAlias(true);
		
		// Requests the first draw, so the lines appear without a touch.
		invalidate();
	}
	
	/**
	 * Sets up only the base View; the question and lists are not assigned here.
	 */
	public LineAndSoundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Joins the first start dot whose groupID equals startIndex to the first end dot whose selNum
	 * equals endIndex, using their centers. If no end matches, later starts with the same groupID
	 * are tried, and with no match nothing is drawn.
	 */
	public void drawLine(Canvas canvas, Paint linePaint, int startIndex, int endIndex) {
		for(int i=0;i<line_start_List.size();i++) {
			LineStartInfo lineStartInfo = line_start_List.get(i);
			int groupID = lineStartInfo.groupID;
			
			if(startIndex==groupID) {
				for(int j=0;j<line_end_List.size();j++) {
					LineEndInfo lineEndInfo = line_end_List.get(j);
					int selNum = lineEndInfo.selNum;
					
					if(selNum == endIndex) {
						Point startPoint = lineStartInfo.centerXY;
						Point endPoint = lineEndInfo.centerXY;
						
						canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, linePaint);
						return;
					}
				}
			}
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if(qTypeExplain.question.getqType().equals("4")) {
//			기존 선
			String[][] mAnswerSecondArray = qTypeExplain.mAnswerSecondArray;
			String[][] answerSecondArray = qTypeExplain.answerSecondArray;
			
			// Row 0 is skipped; row i stands for group i and its slot 0 holds the end number as
			// text, so a row 2 of {"4"} joins group 2 to end dot 4 in blue.
			for(int i=1;i<mAnswerSecondArray.length;i++) {	//기본 선 그리기
				int endIndex = Integer.parseInt(mAnswerSecondArray[i][0]);
				
				drawLine(canvas, linePaint_1, i, endIndex);
			}
			for(int i=1;i<answerSecondArray.length;i++) {
				// Red is added only for rows whose slot 0 differs from mAnswerSecondArray, so
				// differing rows show a blue and a red line and matching rows show blue alone.
				if(!(answerSecondArray[i][0].equals(mAnswerSecondArray[i][0]))) {
					int endIndex = Integer.parseInt(answerSecondArray[i][0]);	//틀린 선 그리기
					
					drawLine(canvas, linePaint_2, i, endIndex);
				}
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent mEvent) {
		int action = mEvent.getAction();
		
		if(action==MotionEvent.ACTION_DOWN) {
			// No new sound starts while one is playing; the y shift matches the other question
			// views.
			if(!qTypeExplain.isPlay) {
				float tmp_x = mEvent.getX();
				float tmp_y = mEvent.getY() + 50;
				
				for(int i=0;i<soundList.size();i++) {
					SoundInfo soundInfo = soundList.get(i);
					Rect touchRect = soundInfo.touchRect;
					if(touchRect.contains((int) tmp_x, (int) tmp_y)) {
						qTypeExplain.playSound(soundInfo);
						break;
					}
				}
			}
		}
		// Every event is consumed, so none passes on to the views below.
		return true;
	}
	

}
