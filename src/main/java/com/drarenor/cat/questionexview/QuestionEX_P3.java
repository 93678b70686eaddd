/*
 * A page laid out like the second one, with its own background, one button using the first button
 * image, and a click that switches to QUESTION_ACTIVITY. Only the activity constructor builds the
 * button.
 */
package com.drarenor.cat.questionexview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.drarenor.cat.ActivityManager;
import com.drarenor.cat.QuestionEXActivity;
import com.drarenor.cat.R;

public class QuestionEX_P3 extends RelativeLayout {

	private Button goTest_bt;

	public QuestionEX_P3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Same layout as the previous page: one button leading to the CAT test over this page's own
	 * background.
	 */
	public QuestionEX_P3(final QuestionEXActivity questionEXActivity) {
		super(questionEXActivity.getApplicationContext());

		this.setBackgroundResource(R.drawable.diagnosis_table_menu03);
		
		goTest_bt = new Button(questionEXActivity.getApplicationContext());
		goTest_bt.setBackgroundResource(R.drawable.diagnosis_table_btn_01);
		goTest_bt.setOnClickListener(new OnClickListener() {
			
			// The handler reaches the actManager field of the activity captured when the page was
			// built.
			@Override
			public void onClick(View v) {
				questionEXActivity.actManager.changeActivity(ActivityManager.QUESTION_ACTIVITY);
			}
		});
		
		// Same pixel box as the other pages: 225 wide, 63 high, placed 962 right and 428 down.
		RelativeLayout.LayoutParams goTest_btParams = new RelativeLayout.LayoutParams(225, 63);
		goTest_btParams.setMargins(962, 428, 0, 0);

		this.addView(goTest_bt, goTest_btParams);
	}
}
