/*
 * Test page that keeps previous and next, hides result, and sums its six rows into
 * self_test_view_p2_score, with only row index 3 reverse-scored.
 */
package com.drarenor.cat.selfview;

import android.view.View;

import com.drarenor.cat.R;
import com.drarenor.cat.SelfActivity;

public class SelfTestView_P2 extends SelfTestObject {

	/**
	 * 생성자
	 * 
	 * @param selfActivity
	 *            SelfActivity
	 */
	public SelfTestView_P2(SelfActivity selfActivity) {
		super(selfActivity, selfActivity.getApplicationContext());
		setData();
		self_test_result_bt.setVisibility(View.GONE);
	}

	/**
	 * 문항 표 배경 이미지를 세팅하는 함수
	 */
	public void setData() {
		selfstudy_table_bg
				.setBackgroundResource(R.drawable.selfstudy_table_menu01_02);
	}

	@Override
	public void setScore() {
		int score = 0;
		for (int i = 0; i < selected_index.length; i++) {
			int index = selected_index[i];
			// Example: columns 0,1,2,3,3,0 give 0+1+2+0+3+0 = 6, because column 3 in row index 3
			// is worth 0.
			switch (i) {
			case 0:
			case 1:
			case 2:
			case 4:
			case 5:
				score += scores[index];
				break;
			case 3:
				score += reverse_scores[index];
				break;
			}
		}
		selfActivity.self_test_view_p2_score = score;
	}
}
