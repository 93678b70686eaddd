/*
 * Replays a finished diagnosis question by question in explanation form, starting at the given
 * order number. Order numbers run from 1 to the mMaxOrder of the first reply. Each Back or Next
 * press fetches that order's review data from CatManager for scode and redraws it, and the buttons
 * hide at either end. questionActivity is null here, so the handlers use objActivity.
 */
package com.drarenor.cat.questionview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.drarenor.cat.ObjectActivity;
import com.drarenor.cat.R;
import com.drarenor.cat.manager.CatManager;

public class QuestionMainReview extends QuestionMainObject {
	private ObjectActivity objActivity;  // 결과 상세 보기 액티비티
	private CatResultMainView catResultMainView;  // 검사 결과
	private Button finish_bt, next_question_bt, back_question_bt;
	private String scode;
	/**
	 * order_index is 1-based and parsed from question_order; maxOrder is set once, by
	 * startQuestion.
	 */
	private int order_index, maxOrder;

	public QuestionMainReview(ObjectActivity objActivity, Context context, CatResultMainView catResultMainView, String scode, String question_order) {
		super(null, context);

		this.objActivity = objActivity;
		this.catResultMainView = catResultMainView;
		this.scode = scode;
		order_index = Integer.parseInt(question_order);
		isReview = true;

		question_main_layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.question_review, null);
		addView(question_main_layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		setLayout();
		setListener();
		startQuestion();
	}

	public void setLayout() {
		question_scroll_view = (ScrollView) question_main_layout.findViewById(R.id.question_scroll_view);
		finish_bt = (Button) question_main_layout.findViewById(R.id.finish_bt);
		next_question_bt = (Button) question_main_layout.findViewById(R.id.next_question_bt);
		back_question_bt = (Button) question_main_layout.findViewById(R.id.back_question_bt);
	}

	public void setListener() {
		finish_bt.setOnClickListener(questionButtonClickListener);
		next_question_bt.setOnClickListener(questionButtonClickListener);
		back_question_bt.setOnClickListener(questionButtonClickListener);
	}

	/** 문제 풀이 리뷰 리스너 */
	OnClickListener questionButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every press first resets the player, which relies on startQuestion having already
			// built questionType.
			questionType.mediaPlayer.reset();
			switch (v.getId()) {
				case R.id.finish_bt:  // 풀이 리뷰 종료
					objActivity.setTabStatus(ObjectActivity.TAB_2);
					catResultMainView.goResultMainView();
					break;

				case R.id.back_question_bt:  // 이전 문제 버튼
					// From order 2, Back hides itself and moves to order 1, with Next shown again;
					// at order 1 the press does nothing.
					if (order_index != 1) {
						next_question_bt.setVisibility(VISIBLE);
						if (order_index == 2) {
							back_question_bt.setVisibility(GONE);
						}
						order_index = order_index - 1;
						catXmlInfo = CatManager.getInstant().getCatReview(scode, order_index);

						// 문제 보여주기
						Question question = pCtrl.getXmlResult(catXmlInfo.xml);
						getQuestionView(question, isReview);
					}
					break;

				case R.id.next_question_bt:  // 다음 문제 버튼
					// With maxOrder 5 and order 4, Next shows Back, hides itself and moves to
					// order 5; at maxOrder the press does nothing.
					if (order_index != maxOrder) {
						back_question_bt.setVisibility(VISIBLE);
						if (order_index == maxOrder - 1) {
							next_question_bt.setVisibility(GONE);
						}
						order_index = order_index + 1;
						catXmlInfo = CatManager.getInstant().getCatReview(scode, order_index);

						// 문제 보여주기
						Question question = pCtrl.getXmlResult(catXmlInfo.xml);
						getQuestionView(question, isReview);
					}
					break;
			}
		}
	};

	/** 진단 진행 */
	public void startQuestion() {  // 최초 문제를 보여준다.
		catXmlInfo = CatManager.getInstant().getCatReview(scode, order_index);  // 리뷰 정보 받아 오기
		// The total count comes from the first reply and is not refreshed by later fetches.
		maxOrder = catXmlInfo.mMaxOrder; // 최대값 얻기

		// When the start order is 1, only Back is hidden even if maxOrder is also 1; Next then
		// stays visible, but its guard makes it do nothing.
		if (order_index == 1) {
			back_question_bt.setVisibility(GONE);
		} else if (order_index == maxOrder) {
			next_question_bt.setVisibility(GONE);
		}

		// 문제 보여주기
		Question question = pCtrl.getXmlResult(catXmlInfo.xml);
		getQuestionView(question, isReview);
	}
}
