/*
 * Base view shared by the diagnosis and review screens, holding the parser, the owning activity,
 * per-stage question counters and the question view now on screen. Subclasses set
 * question_scroll_view first and then call getQuestionView, which builds a view for each parsed
 * question and swaps it into the scroll view.
 */
package com.drarenor.cat.questionview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.drarenor.cat.QuestionActivity;
import com.drarenor.cat.data.CatXmlInfo;
import com.drarenor.cat.manager.SyncManager;
import com.drarenor.cat.parser.ParserCtrl;

public class QuestionMainObject extends LinearLayout {
	final String LOG_TAG = SyncManager.class.getSimpleName();
	protected RelativeLayout question_main_layout;  // 베이스 뷰
	protected ScrollView question_scroll_view;  // 문제가 보이는 스크롤 뷰
	protected ParserCtrl pCtrl;  // 파서객체
	public QuestionActivity questionActivity;  // 문제 풀이 액티비티
	public CatXmlInfo catXmlInfo;
	public Context context;
	public QuestionTypeObject questionType;  // 문제 타입 베이스 뷰
	public String sBEFLProgram = "";
	public int pQuestionNumber = 0;
	public int cQuestionNumber = 0;
	public int lQuestionNumber = 0;
	public boolean isReview = false;

	public QuestionMainObject(QuestionActivity questionActivity, Context context) {
		super(context);
		this.questionActivity = questionActivity;
		this.context = context;
		pCtrl = new ParserCtrl(context);
	}

	/** 문제 풀이 뷰 불러오기 */
	public void getQuestionView(Question question, boolean isReview) {
		// In review, every question uses the explanation view whatever its type; otherwise type
		// codes 1, 3 and 4 choose the view, and any other code leaves questionType as it was,
		// which is then added again.
		if (isReview) {  // 풀이 보기일 경우
			questionType = new QuestionTypeExplain(this, question);
		} else {  // 문제 풀이일 경우
			String type = question.getqType();  // 문제 타입

			if (type.equals("1")) {  // 선택형
				questionType = new QuestionType1(this, question);
			} else if (type.equals("3")) {  // 드래그형
				questionType = new QuestionType3(this, question);
			} else if (type.equals("4")) {  // 선긋기형
				questionType = new QuestionType4(this, question);
			}
		}

		// A ScrollView hosts a single direct child, so the old question view is removed before the
		// new one is added.
		question_scroll_view.removeAllViews();
		question_scroll_view.addView(questionType);
	}
}
