/*
 * Test page that hides next, keeping previous and result, and stores its six-row total in
 * self_test_view_p3_score, with row indexes 1 and 2 reverse-scored.
 */
package com.drarenor.cat.selfview;

import android.view.View;

import com.drarenor.cat.R;
import com.drarenor.cat.SelfActivity;

public class SelfTestView_P3 extends SelfTestObject {

	/**
	 * 생성자
	 * 
	 * @param selfActivity
	 *            SelfActivity
	 */
	public SelfTestView_P3(SelfActivity selfActivity) {
		super(selfActivity, selfActivity.getApplicationContext());
		setData();
		self_test_next_bt.setVisibility(View.GONE);
	}

	/**
	 * 문항 표 배경 이미지를 세팅하는 함수
	 */
	public void setData() {
		selfstudy_table_bg
				.setBackgroundResource(R.drawable.selfstudy_table_menu01_03);
	}

	@Override
	public void setScore() {
		int score = 0;
		for (int i = 0; i < selected_index.length; i++) {
			int index = selected_index[i];
			// Example: columns 0,1,2,3,3,0 give 0+2+1+3+3+0 = 9, because rows 1 and 2 use
			// reverse_scores.
			switch (i) {
			case 0:
			case 3:
			case 4:
			case 5:
				score += scores[index];
				break;
			case 1:
			case 2:
				score += reverse_scores[index];
				break;
			}
		}
		selfActivity.self_test_view_p3_score = score;
	}
}
