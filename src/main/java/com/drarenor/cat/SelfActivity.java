/*
 * Runs a self-assessment inside one FrameLayout: an info entry screen, three test pages and a
 * result screen. changeView builds each screen once, on its first visit, and afterwards only
 * toggles visibility, so every screen keeps its state when the user moves back and forth. On the
 * result screen the three public score fields are summed into a grade from 1 to 3. The grade, the
 * scores and a randomly chosen message are handed to SelfResultView as one string separated by
 * "@#". The student code from the intent is kept so the result screen can look up the student.
 */
package com.drarenor.cat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.drarenor.cat.data.StudentInfoList;
import com.drarenor.cat.manager.CatManager;
import com.drarenor.cat.selfview.SelfInsertView;
import com.drarenor.cat.selfview.SelfResultView;
import com.drarenor.cat.selfview.SelfTestView_P1;
import com.drarenor.cat.selfview.SelfTestView_P2;
import com.drarenor.cat.selfview.SelfTestView_P3;

public class SelfActivity extends ObjectActivity {
	public static final int SELF_INSERT_INFO_VIEW = 100;
	public static final int SELF_TEST_VIEW_1 = 101;
	public static final int SELF_TEST_VIEW_2 = 102;
	public static final int SELF_TEST_VIEW_3 = 103;
	public static final int SELF_RESULT_VIEW = 104;

	/**
	 * Each grade has two alternative messages, and getResultMessage picks index 0 or 1 at random.
	 * So every array needs at least two entries. MSG_1 is used for totals of 40 or more, MSG_2 for
	 * 20–39 and MSG_3 below 20.
	 */
	public static final String[] RESULT_MSG_1 = {
		"평소 자기주도 학습법으로 잘 공부하고 있습니다. 스스로 공부하는 습관이 몸에 배어서 누구보다 성공적인 학습이 가능합니다. "
		+ "타인에 의해 길들여지는 것이 아닌, 학생 스스로 노력하는 학습 습관을 꾸준히 유지하는 것이 중요합니다.",
		"자기주도적으로 훌륭하게 공부하고 있습니다. 급변하는 21세기에서 성공하려면 반드시 필요한 자기주도학습습관이 몸에 배어있어야 합니다. "
		+ "수동적으로 이끌려 다니지 않는, 스스로 적극적으로 학습에 참여하는 자기주도학습습관을 지속적으로 유지하는 것이 중요합니다."
	};

	public static final String[] RESULT_MSG_2 = {
		"자기주도적인 학습능력은 있지만 실천이 조금 부족합니다."
		+ " 스스로 공부하는 것이 왜 중요한지 다시 한번 생각해보고, 구체적인 실천전략을 세워보세요."
		+ " 스스로 공부하는 습관을 기른다면 어떤 과목을 공부하든지 성공할 수 있습니다.",
		"스스로 공부하려고 노력하고 있습니다."
		+ " 자기주도학습법에 대해 정확히 이해한 후, 구체적인 방안을 보완하여 보다 적극적으로 실천해보세요."
		+ " 자기주도적인 학습습관이 몸에 밴다면 어떤 과목이든 성공적으로 학습할 수 있습니다."
	};

	public static final String[] RESULT_MSG_3 = {
		"자기주도 학습법이란 무엇일까요? 자기주도에 대해 정확히 이해하고, 평소 공부하는 습관부터 되돌아볼 필요가 있습니다. "
		+ "효과적인 학습방법을 찾고 자신에게 맞는 계획을 세우는 것부터 시작하세요. "
		+ "스스로 공부하는 습관이 몸에 밴다면 재미있게 공부할 수 있습니다.",
		"스스로 공부한다는 것에 대한 정확한 이해가 필요합니다. 그리고 자신의 공부습관을 분석해보세요. "
		+ "우선 부모님, 선생님과 함께 효과적인 학습 방법과 계획을 세우는 것이 중요합니다. "
		+ "즐겁고 신나는 공부가 되려면 자기주도학습습관이 몸에 배어야 합니다."
	};

	public SelfInsertView self_insert_info_view;
	private SelfTestView_P1 self_test_view_p1;
	private SelfTestView_P2 self_test_view_p2;
	private SelfTestView_P3 self_test_view_p3;
	private SelfResultView self_result_view;

	private FrameLayout main_layout;

	/**
	 * Starts at SELF_INSERT_INFO_VIEW, the first screen shown.
	 */
	public int nowPage = SELF_INSERT_INFO_VIEW;
	/**
	 * Only their sum matters for the grade and the message band; left at the default of 0, the
	 * total is 0 and gives grade 3.
	 */
	public int self_test_view_p1_score;
	public int self_test_view_p2_score;
	public int self_test_view_p3_score;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self);
		setTabInfo();
		main_layout = (FrameLayout) findViewById(R.id.self_main_layout);
		self_insert_info_view = new SelfInsertView(this);
		main_layout.addView(self_insert_info_view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		Intent intent = getIntent();
		// Stored in the inherited scode field so that the result screen can fetch the same student
		// later; it is null when the extra is absent.
		scode = intent.getStringExtra("scode");
		if (scode != null) {
			StudentInfoList.StudentInfo sInfo = CatManager.getInstant().getStudentInfo(tcode, scode);
			self_insert_info_view.setData(sInfo);
		}
	}

	/**
	 * First hides every screen created so far, then shows the requested one, creating and adding
	 * it on the first visit. An unknown type leaves every screen hidden. nowPage is not updated
	 * here.
	 */
	public void changeView(int type) {
		if (self_insert_info_view != null) {
			self_insert_info_view.setVisibility(View.GONE);
		}

		if (self_test_view_p1 != null) {
			self_test_view_p1.setVisibility(View.GONE);
		}

		if (self_test_view_p2 != null) {
			self_test_view_p2.setVisibility(View.GONE);
		}

		if (self_test_view_p3 != null) {
			self_test_view_p3.setVisibility(View.GONE);
		}
		
		if(self_result_view != null) {
			self_result_view.setVisibility(View.GONE);
		}

		if (type == SELF_INSERT_INFO_VIEW) {
			self_insert_info_view.setVisibility(View.VISIBLE);
		} else if (type == SELF_TEST_VIEW_1) {
			if (self_test_view_p1 == null) {
				self_test_view_p1 = new SelfTestView_P1(this);
				main_layout.addView(self_test_view_p1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			} else {
				self_test_view_p1.setVisibility(View.VISIBLE);
			}
		} else if (type == SELF_TEST_VIEW_2) {
			if (self_test_view_p2 == null) {
				self_test_view_p2 = new SelfTestView_P2(this);
				main_layout.addView(self_test_view_p2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			} else {
				self_test_view_p2.setVisibility(View.VISIBLE);
			}
		} else if (type == SELF_TEST_VIEW_3) {
			if (self_test_view_p3 == null) {
				self_test_view_p3 = new SelfTestView_P3(this);
				main_layout.addView(self_test_view_p3, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			} else {
				self_test_view_p3.setVisibility(View.VISIBLE);
			}
		} else if (type == SELF_RESULT_VIEW) {
			if (self_result_view == null) {
				// The student lookup happens only when the result view is first created; later
				// visits reuse that view and its data.
				self_result_view = new SelfResultView(this, CatManager.getInstant().getStudentInfo(tcode, scode));
				main_layout.addView(self_result_view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			} else {
				self_result_view.setVisibility(View.VISIBLE);
			}
			
			// 결과 값을 set 해주자.
			// 점수를 먼저 구하자.
			int final_score = self_test_view_p1_score + self_test_view_p2_score + self_test_view_p3_score;

			// 20 미만이면 3
			// 40 미만이면 2
			// 그 외 1
			int result;
			// Example: scores 10, 15 and 12 total 37, which is at least 20 but under 40, so the
			// grade is 2.
			if (final_score < 20) {
				result = 3;
			} else if (final_score < 40) {
				result = 2;
			} else {
				result = 1;
			}

			// 점수1@#점수2@#점수3@#등급@#메시지
			StringBuilder sb = new StringBuilder();
			sb.append(self_test_view_p1_score).append("@#");
			sb.append(self_test_view_p2_score).append("@#");
			sb.append(self_test_view_p3_score).append("@#");
			sb.append(result).append("@#");

			// getResultMessage recomputes the same sum, so the message band always matches the
			// grade chosen above.
			sb.append(getResultMessage());
			
			// setData runs on every visit, so the result reflects the current scores, although the
			// message may differ because it is chosen at random.
			self_result_view.setData(sb.toString());
			
			self_result_view.setVisibility(View.VISIBLE);
		}
	}
	
	public String getResultMessage() {
		int final_score = self_test_view_p1_score + self_test_view_p2_score + self_test_view_p3_score;
		// Math.random() lies in [0, 1), so rounding gives 0 below 0.5 and 1 otherwise, which picks
		// either message with about equal odds.
		int random_index = (int) Math.round(Math.random());
		String msg;
		if (final_score < 20) {
			msg = RESULT_MSG_3[random_index];
		} else if (final_score < 40) {
			msg = RESULT_MSG_2[random_index];
		} else {
			msg = RESULT_MSG_1[random_index];
		}
		return msg;
	}

}
