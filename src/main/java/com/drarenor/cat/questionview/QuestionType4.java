/*
 * Builds a line-matching question. CreateTypeCtrl supplies the layout, the sounds, and the line
 * start and end points, which are passed to a LineView stacked above the layout; LineView also
 * does the grading.
 */
package com.drarenor.cat.questionview;

import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestionType4 extends QuestionTypeObject {

	public QuestionType4(QuestionMainObject qMainObject, Question question) {
		super(qMainObject, question);

		createCtrl = new CreateTypeCtrl(this, false);
		qInfo = createCtrl.createQuestion(question);
		soundList = qInfo.getSoundList();
		line_start_List = qInfo.getLine_start_List();
		line_end_List = qInfo.getLine_end_List();

		frameLayout = new FrameLayout(qCtx);
		lineView = new LineView(qCtx, this);
		
		lineView.setSoundList(soundList);
		lineView.setLine_start_List(line_start_List);
		lineView.setLine_end_List(line_end_List);
		// Each question gets its own empty map, so no pairs from an earlier question are carried
		// into this LineView.
		lineView.setLine_answer_Map(new HashMap<Integer, Integer>());
		
		frameLayout.addView(qInfo.getQuestionLayout());
		frameLayout.addView(lineView);
		
		this.addView(frameLayout);
	}

	private FrameLayout frameLayout;

	private ArrayList<SoundInfo> soundList;
	private ArrayList<LineStartInfo> line_start_List;
	private ArrayList<LineEndInfo> line_end_List;
	private LineView lineView;

	@Override
	public AnswerInfo checkAnswer() {
		return lineView.checkAnswer();
	}

}
