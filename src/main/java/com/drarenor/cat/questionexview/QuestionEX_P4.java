/*
 * A page with its own background and one button that uses the second button image, where a click
 * switches to SELF_ACTIVITY. Only the activity constructor adds the button; the three-argument
 * constructor adds nothing.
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

public class QuestionEX_P4 extends RelativeLayout {

	private Button goTest_bt;

	public QuestionEX_P4(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Like the earlier pages, but the button uses the second button image and switches to the
	 * self-study test (SELF_ACTIVITY) instead of the CAT test.
	 */
	public QuestionEX_P4(final QuestionEXActivity questionEXActivity) {
		super(questionEXActivity.getApplicationContext());

		this.setBackgroundResource(R.drawable.diagnosis_table_menu04);
		
		goTest_bt = new Button(questionEXActivity.getApplicationContext());
		goTest_bt.setBackgroundResource(R.drawable.diagnosis_table_btn_02);
		goTest_bt.setOnClickListener(new OnClickListener() {
			
			// Each click asks the captured activity's actManager for the change, and the page
			// keeps no state of its own.
			@Override
			public void onClick(View v) {
				questionEXActivity.actManager.changeActivity(ActivityManager.SELF_ACTIVITY);
			}
		});
		
		// The button keeps the shared 225 by 63 pixel size at offset 962 and 428.
		RelativeLayout.LayoutParams goTest_btParams = new RelativeLayout.LayoutParams(225, 63);
		goTest_btParams.setMargins(962, 428, 0, 0);

		this.addView(goTest_bt, goTest_btParams);
	}

}
