/*
 * Shows the confirmation screen before a student's test. It fills the student's name, grade,
 * today's date, item counts and time limits, using a CatQuestionInfo fetched from CatManager for
 * the student's grade. A checkbox switches between the full set (p + c + l items, pclTime minutes)
 * and the p-only set (pTime minutes), and writes the chosen minutes into questionActivity.qTime.
 * The start button records a teacher trace, sets the eval type from the checkbox and switches the
 * activity to the main question view. The constructor must run setLayout, then setListener, then
 * setData.
 */
package com.drarenor.cat.questionview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarenor.cat.QuestionActivity;
import com.drarenor.cat.R;
import com.drarenor.cat.data.CatQuestionInfo;
import com.drarenor.cat.data.StudentInfoList;
import com.drarenor.cat.etc.Utils;
import com.drarenor.cat.manager.CatManager;
import com.drarenor.cat.manager.SyncManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class QuestionTypeCheckView extends LinearLayout {
	QuestionActivity questionActivity;
	private RelativeLayout question_type_check_view;
	private TextView question_type_check_name, question_type_check_grade,
			question_type_check_date,question_type_check_question_number,question_type_check_question_time,
			question_type_check_p_number, question_type_check_c_number,question_type_check_l_number;

	private Button question_type_question_bt;

	private CheckBox question_type_check_check;
	private StudentInfoList.StudentInfo studentInfo;
	private CatQuestionInfo catQInfo;
	
	private int p_number,all_number;
	/**
	 * Starts as true, so if the checkbox is never toggled the start button sets eval type "3", and
	 * qTime keeps the pclTime value that setData assigned.
	 */
	private boolean isCheckedItem = true;

	public QuestionTypeCheckView(QuestionActivity questionActivity, StudentInfoList.StudentInfo studentInfo) {
		super(questionActivity.getApplicationContext());
		this.questionActivity = questionActivity;
		this.studentInfo = studentInfo;

		question_type_check_view = (RelativeLayout) LayoutInflater.from(
				questionActivity.getApplicationContext()).inflate(
				R.layout.question_type_check, null);

		addView(question_type_check_view, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		// setLayout must run first because the other two steps use the views it finds; catQInfo,
		// read by the listener, is assigned in setData, which is safe only because the listener
		// fires on later changes.
		setLayout();
		setListener();
		setData();
	}

	public void setLayout() {
		question_type_check_name = (TextView) question_type_check_view.findViewById(R.id.question_type_check_name);
		question_type_check_grade = (TextView) question_type_check_view.findViewById(R.id.question_type_check_grade);
		question_type_check_date = (TextView) question_type_check_view.findViewById(R.id.question_type_check_date);
		question_type_check_question_number = (TextView) question_type_check_view.findViewById(R.id.question_type_check_question_number);
		question_type_check_question_time = (TextView) question_type_check_view.findViewById(R.id.question_type_check_question_time);
		question_type_check_p_number = (TextView) question_type_check_view.findViewById(R.id.question_type_check_p_number);
		question_type_check_c_number = (TextView) question_type_check_view.findViewById(R.id.question_type_check_c_number);
		question_type_check_l_number = (TextView) question_type_check_view.findViewById(R.id.question_type_check_l_number);
		
		question_type_check_check = (CheckBox) question_type_check_view
				.findViewById(R.id.question_type_check_check);

		question_type_question_bt = (Button) question_type_check_view
				.findViewById(R.id.question_type_question_bt);
	}

	public void setListener() {
		question_type_check_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// With iPExamCNT 20, iCExamCNT 10 and iLExamCNT 10, checking shows 40
						// items and pclTime, while unchecking shows 20 items and pTime.
						if(isChecked) {
							questionActivity.qTime = catQInfo.pclTime;
							question_type_check_question_number.setText(all_number+"문항");
						} else {
							questionActivity.qTime = catQInfo.pTime;
							question_type_check_question_number.setText(p_number+"문항");
						}

						// The time label is refreshed from qTime right after it is reassigned, so
						// the screen shows the limit the test will use.
						question_type_check_question_time.setText(questionActivity.qTime+"분");
						isCheckedItem = isChecked;
					}
				});

		question_type_question_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The trace and teacher info are written before the eval type is chosen and the
				// activity leaves this view.
				SyncManager.getInstant().was_insertTeacherTrace("2",Utils.getTCode(getContext()));
				CatManager.getInstant().setTeacherInfo();
				// The eval type is "3" when the checkbox was last checked or never changed, and
				// "1" otherwise.
				if(isCheckedItem) CatManager.getInstant().setEvalType("3");
				else CatManager.getInstant().setEvalType("1");
				questionActivity.changeView(QuestionActivity.QUESTION_MAIN_VIEW, studentInfo);
			}
		});
	}

	public void setData() {
		// studentInfo.SGrade must hold an integer string or parseInt throws.
		catQInfo = CatManager.getInstant().getCatQuestionInfo(Integer.parseInt(studentInfo.SGrade), "3");

		// The date is written as year.month.day, with a four-digit year and two-digit month and
		// day.
		SimpleDateFormat simDF = new SimpleDateFormat("yyyy.MM.dd");
		String date = simDF.format(new Date(Calendar.getInstance()
				.getTimeInMillis()));

		p_number = catQInfo.iPExamCNT ;
		// all_number is the sum of the three item counts and matches the checked state; p_number
		// matches the unchecked state.
		all_number = catQInfo.iPExamCNT + catQInfo.iCExamCNT + catQInfo.iLExamCNT;

		question_type_check_name.setText(studentInfo.Name);
		question_type_check_grade.setText(studentInfo.school_year_name);
		question_type_check_date.setText(date);
		// The labels start on the full set, which agrees with isCheckedItem being true and with
		// qTime being set to pclTime below.
		question_type_check_question_number.setText(all_number+"문항");
		question_type_check_question_time.setText(catQInfo.pclTime+"분");
		question_type_check_p_number.setText(p_number+"문항");
		question_type_check_c_number.setText(catQInfo.iCExamCNT+"문항");
		question_type_check_l_number.setText(catQInfo.iLExamCNT+"문항");

		// With a p-only time of 0, the checkbox is made unclickable so the user cannot switch to a
		// zero-minute p-only set.
		if(catQInfo.pTime == 0) {
			question_type_check_check.setClickable(false);
		}

		questionActivity.qTime = catQInfo.pclTime;
	}
}
