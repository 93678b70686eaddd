/*
 * Runs the question flow inside one FrameLayout by swapping child views according to an integer
 * screen code passed to changeView. If the launching intent carries "isTest" equal to "Y", it
 * shows a list of entries from cManager.selectQuestionList(). Tapping an entry records its
 * position and places a QuestionMainDefault over the hidden list, and goTestList undoes that.
 * Otherwise it opens the student info entry screen, prefilled when an "scode" extra is present.
 * Later screens are reached through changeView, which carries the StudentInfo along, and every
 * view it builds receives this activity.
 */
package com.drarenor.cat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drarenor.cat.data.StudentInfoList;
import com.drarenor.cat.manager.CatManager;
import com.drarenor.cat.questionview.CatResultMainView;
import com.drarenor.cat.questionview.QuestionInsertView;
import com.drarenor.cat.questionview.QuestionMainDefault;
import com.drarenor.cat.questionview.QuestionTypeCheckView;
import com.drarenor.cat.questionview.TestListAdapter;

import java.util.ArrayList;

public class QuestionActivity extends ObjectActivity {
	public int qTime = 0;
	/**
	 * Shared CatManager instance, used here for the test list and for student lookups by the
	 * inherited tcode and a student code.
	 */
	public CatManager cManager = CatManager.getInstant();

	/**
	 * Screen codes accepted by changeView; only their distinctness matters to the branches below.
	 */
	public static final int INSERT_STUDENT_INFO = 100;
	public static final int CHECK_TYPE_VIEW = 101;
	public static final int QUESTION_MAIN_VIEW = 102;
	public static final int QUESTION_TEST = 103;
	public static final int CATRESULT_MAIN_VIEW = 104;

	public FrameLayout main_layout;
	public QuestionInsertView question_insert_info_view;
	public QuestionMainDefault questionMainView;
	public CatResultMainView catResultMainView;

	public ListView question_test_list_view;
	/**
	 * Position of the last tapped test list entry, stored before the QUESTION_TEST screen is
	 * built.
	 */
	public int test_index = 0;

	/**
	 * Filled only in test mode; stays null in the normal flow.
	 */
	public ArrayList<String> xmlList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		setTabInfo();
		main_layout = (FrameLayout) findViewById(R.id.question_main_layout);
		scroll_index[0] = (ImageView) findViewById(R.id.scroll_index_1);
		scroll_index[1] = (ImageView) findViewById(R.id.scroll_index_2);
		scroll_index[2] = (ImageView) findViewById(R.id.scroll_index_3);

		Intent intent = getIntent();
		String isTest = intent.getStringExtra("isTest");
		// Only the exact value "Y" enables test mode; a missing extra is null and falls through to
		// the normal flow.
		if (isTest != null && isTest.equals("Y")) {
			xmlList = cManager.selectQuestionList();

			question_test_list_view = (ListView) findViewById(R.id.question_test_list_view);
			question_test_list_view.setVisibility(View.VISIBLE);

			TestListAdapter testAdapter = new TestListAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, xmlList);
			question_test_list_view.setAdapter(testAdapter);
			question_test_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
					test_index = index;
					changeView(QUESTION_TEST, null);
				}
			});
		} else {
			// Must run before setData below, because changeView is what creates and assigns
			// question_insert_info_view.
			changeView(INSERT_STUDENT_INFO, null);

			String scode = intent.getStringExtra("scode");
			if (scode != null) {
				StudentInfoList.StudentInfo sInfo = cManager.getStudentInfo(tcode, scode);
				question_insert_info_view.setData(sInfo);
			}
		}
	}

	/**
	 * Only meaningful in test mode, where question_test_list_view was found; it removes the
	 * question view that QUESTION_TEST added and shows the list again.
	 */
	public void goTestList() {
		main_layout.removeView(questionMainView);
		question_test_list_view.setVisibility(View.VISIBLE);
	}

	/**
	 * Every type except QUESTION_TEST first clears the container, so only the new screen remains.
	 * QUESTION_TEST keeps the existing children and hides the list instead, which lets goTestList
	 * return to it. An unknown type clears the container and adds nothing.
	 */
	public void changeView(int type, StudentInfoList.StudentInfo studentInfo) {
		if (type != QUESTION_TEST) {
			main_layout.removeAllViews();
		}

		// The inherited scroll indicator is hidden on every switch, whichever screen follows.
		setVisibleScrollIndex(false);
		if (type == INSERT_STUDENT_INFO) {
			question_insert_info_view = new QuestionInsertView(this);
			main_layout.addView(question_insert_info_view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		} else if (type == CHECK_TYPE_VIEW) {
			QuestionTypeCheckView questionTypeView = new QuestionTypeCheckView(this, studentInfo);

			main_layout.addView(questionTypeView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		} else if (type == QUESTION_MAIN_VIEW) {
			setTabStatus(NONE_TAB);
			QuestionMainDefault questionMainView = new QuestionMainDefault(this, studentInfo);
			main_layout.addView(questionMainView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		} else if (type == QUESTION_TEST) {
			question_test_list_view.setVisibility(View.GONE);

			setTabStatus(NONE_TAB);
			// No student info is passed in test mode; the instance is kept in the field so
			// goTestList can remove exactly this view.
			questionMainView = new QuestionMainDefault(this, null);
			main_layout.addView(questionMainView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		} else if (type == CATRESULT_MAIN_VIEW) {
			setTabStatus(TAB_2);
			catResultMainView = new CatResultMainView(this, studentInfo);
			main_layout.addView(catResultMainView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}
}
