/*
 * First test page: it hides previous and result, leaving only next, and adds its six rows with the
 * normal column weights into self_test_view_p1_score.
 */
package com.drarenor.cat.selfview;

import android.view.View;

import com.drarenor.cat.R;
import com.drarenor.cat.SelfActivity;

public class SelfTestView_P1 extends SelfTestObject {

	/**
	 * 생성자
	 * 
	 * @param selfActivity
	 *            SelfActivity
	 */
	public SelfTestView_P1(SelfActivity selfActivity) {
		super(selfActivity, selfActivity.getApplicationContext());
		setData();
		self_test_before_bt.setVisibility(View.GONE);
		self_test_result_bt.setVisibility(View.GONE);
	}

	/**
	 * 문항 표 배경 이미지를 세팅하는 함수
	 */
	public void setData() {
		selfstudy_table_bg
				.setBackgroundResource(R.drawable.selfstudy_table_menu01_01);
	}

	@Override
	public void setScore() {
		// Example: columns 0,1,2,3,3,0 give 0+1+2+3+3+0 = 9; the total ranges from 0 to 18.
		int score = 0;
		for (int i = 0; i < selected_index.length; i++) {
			int index = selected_index[i];
			score += scores[index];
		}
		selfActivity.self_test_view_p1_score = score;
	}
}
