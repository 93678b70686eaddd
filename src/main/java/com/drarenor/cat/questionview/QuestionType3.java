/*
 * Builds a drag-and-drop question. CreateTypeCtrl supplies the layout, the sounds, and the
 * drag-source and drop-target lists, which are passed to a DragView stacked above the layout;
 * grading is left entirely to DragView.checkAnswer.
 */
package com.drarenor.cat.questionview;

import android.widget.FrameLayout;

import java.util.ArrayList;

public class QuestionType3 extends QuestionTypeObject {

	public QuestionType3(QuestionMainObject qMainObject, Question question) {
		super(qMainObject, question);

		createCtrl = new CreateTypeCtrl(this, false);
		
		qInfo = createCtrl.createQuestion(question);
		soundList = qInfo.getSoundList();
		drag_start_List = qInfo.getDrag_start_List();
		drag_end_List = qInfo.getDrag_end_List();

		frameLayout = new FrameLayout(qCtx);
		dragView = new DragView(qCtx, this);
		
		dragView.setSoundList(soundList);
		dragView.setDrag_start_List(drag_start_List);
		dragView.setDrag_end_List(drag_end_List);
		
		// getGroupCount must hold an integer string or parseInt throws.
		int groupCount = Integer.parseInt(question.getGroupCount());
		// One group gets one answer row, and n groups above one get n+1 rows; for example,
		// groupCount 3 gives a String[4][3] array.
		int defVal = groupCount == 1 ? groupCount : groupCount+1; 

		dragView.setDrag_answer_Array(new String[defVal][3]);

		frameLayout.addView(qInfo.getQuestionLayout());
		// DragView is added last so it is drawn above the question layout and receives touches
		// first.
		frameLayout.addView(dragView);
		
		this.addView(frameLayout);
	}

	private FrameLayout frameLayout;

	private ArrayList<SoundInfo> soundList;
	private ArrayList<DragStartInfo> drag_start_List;
	private ArrayList<DragEndInfo> drag_end_List;
	private DragView dragView;

	@Override
	public AnswerInfo checkAnswer() {
		return dragView.checkAnswer();
	}

}
