/*
 * A page view that shows only a background image, built from the activity's application context
 * with no child views.
 */
package com.drarenor.cat.questionexview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.drarenor.cat.QuestionEXActivity;
import com.drarenor.cat.R;

public class QuestionEX_P1 extends RelativeLayout {

	/**
	 * This constructor only passes its arguments up, so it sets no background.
	 */
	public QuestionEX_P1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public QuestionEX_P1(QuestionEXActivity questionEXActivity) {
		super(questionEXActivity.getApplicationContext());

		this.setBackgroundResource(R.drawable.diagnosis_table_menu01);
	}
}
