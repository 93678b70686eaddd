/*
 * A student entry form built as a RelativeLayout. The activity constructor inflates the layout,
 * binds its views in setLayout, then attaches listeners and loads the grade lists from CatManager
 * in setListener; setLayout must run first because setListener attaches to the views it finds.
 * setData fills the form from an existing student, reSetData empties it, and setBeflImg turns a
 * level number into a badge background and label. The insert button checks the fields and packs
 * them into a StudentInfo for QuestionActivity.changeView. The checkbox listener mirrors each box
 * into isCheckedItems, which is what the insert handler reads.
 */
package com.drarenor.cat.questionview;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarenor.cat.QuestionActivity;
import com.drarenor.cat.R;
import com.drarenor.cat.data.GradeInfoList;
import com.drarenor.cat.data.StudentInfoList;
import com.drarenor.cat.etc.CustomDialog;
import com.drarenor.cat.etc.CustomDialog_Search;
import com.drarenor.cat.etc.CustomDialog_Spinner;
import com.drarenor.cat.manager.CatManager;

import java.util.ArrayList;

public class QuestionInsertView extends RelativeLayout {

	private RelativeLayout question_insert_info_view;
	
	public EditText question_insert_name;
	private EditText question_insert_school_name;
	private EditText question_insert_address1;
	private EditText question_insert_address2;
	private EditText question_insert_student_phone;
	
	/**
	 * Five boxes, index-matched to isCheckedItems; the flags are only updated by
	 * questionInsertCheckListener, so programmatic setChecked calls in setData and reSetData also
	 * reach them whenever a box's state changes.
	 */
	private CheckBox[] question_insert_checks;
	private boolean[] isCheckedItems;
	
	private Button question_insert_search_member_bt;
	private Button question_insert_search_address_bt;
	private Button question_insert_insert_bt;
	private Button question_insert_reset_bt;
	
	public TextView question_insert_year_type;
	public TextView question_insert_grade_type;
	
	private TextView question_insert_befl_text;
	
	/**
	 * Label table indexed by level in setBeflImg; its 18 entries allow indices 0 to 17.
	 */
	String[] befl_text_data = { "초등 1",
			                    "초등 1",
			                    "초등 2",
			                    "초등 3",
			                    "초등 4",
			                    "초등 5",
			                    "초등 6-1",
			                    "초등 6-2",
			                    "중등 1-1",
			                    "중등 1-2",
			                    "중등 2-1",
			                    "중등 2-2",
			                    "중등 3-1",
			                    "중등 3-2",
			                    "고등 1-1",
			                    "고등 1-2",
			                    "고등 2",
							    "고등 3" };
	
	/**
	 * CommonNM and CommonBeflLevel are filled together in setListener from the same grade entries,
	 * so one index gives a year's name and its level.
	 */
	public ArrayList<String> CommonNM = new ArrayList<String>(); 
	public ArrayList<String> CommonBeflLevel = new ArrayList<String>(); 
	/**
	 * Holds the seventeen labels "1 단계" to "17 단계", built in setListener.
	 */
	public ArrayList<String> BeflLevel = new ArrayList<String>();
	
	QuestionActivity questionActivity;
	
	
	/**
	 * Only calls super: nothing is inflated and questionActivity stays null, so the form methods
	 * depend on the QuestionActivity constructor.
	 */
	public QuestionInsertView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public QuestionInsertView(QuestionActivity questionActivity) {
		super(questionActivity.getApplicationContext());
		
		
		this.questionActivity = questionActivity;
		
		// Inflated with a null root, so the layout's own root params are not applied; addView
		// below supplies MATCH_PARENT for both sides.
		question_insert_info_view = (RelativeLayout) LayoutInflater.from(questionActivity.getApplicationContext())
				                                                   .inflate(R.layout.question_insert_info, null);
		// Five flags, one per check box bound in setLayout.
		isCheckedItems = new boolean[5];
		
		addView(question_insert_info_view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		setLayout();
		setListener();
	}
	
	public EditText getQuestion_insert_address1() {
		return question_insert_address1;
	}
	
	
	/**
	 * Identifiers carried from setData into the StudentInfo built on insert; reSetData empties
	 * them again.
	 */
	private String lsSCODE = "";
	private String sCatCnt = "";
	public void setLayout() {
		
		question_insert_name              = (EditText) question_insert_info_view.findViewById(R.id.question_insert_name);
		question_insert_school_name       = (EditText) question_insert_info_view.findViewById(R.id.question_insert_school_name);
		question_insert_address1          = (EditText) question_insert_info_view.findViewById(R.id.question_insert_address1);
		question_insert_address2          = (EditText) question_insert_info_view.findViewById(R.id.question_insert_address2);
		question_insert_student_phone     = (EditText) question_insert_info_view.findViewById(R.id.question_insert_student_phone);
		question_insert_search_member_bt  = (Button)   question_insert_info_view.findViewById(R.id.question_insert_search_member_bt);
		question_insert_search_address_bt = (Button)   question_insert_info_view.findViewById(R.id.question_insert_search_address_bt);
		question_insert_insert_bt         = (Button)   question_insert_info_view.findViewById(R.id.question_insert_insert_bt);
		question_insert_reset_bt          = (Button)   question_insert_info_view.findViewById(R.id.question_insert_reset_bt);
		
		question_insert_befl_text         = (TextView) question_insert_info_view.findViewById(R.id.question_insert_befl_text);
		
		question_insert_checks = new CheckBox[5];
		
		question_insert_checks[0] = (CheckBox) question_insert_info_view.findViewById(R.id.question_insert_check_1); 
		question_insert_checks[1] = (CheckBox) question_insert_info_view.findViewById(R.id.question_insert_check_2); 
		question_insert_checks[2] = (CheckBox) question_insert_info_view.findViewById(R.id.question_insert_check_3); 
		question_insert_checks[3] = (CheckBox) question_insert_info_view.findViewById(R.id.question_insert_check_4); 
		question_insert_checks[4] = (CheckBox) question_insert_info_view.findViewById(R.id.question_insert_check_5); 
		
		question_insert_year_type = (TextView) question_insert_info_view.findViewById(R.id.question_insert_year_type);
		question_insert_grade_type = (TextView) question_insert_info_view.findViewById(R.id.question_insert_grade_type);
		
		// Each field gets the activity's shared filters, applied in array order to every edit.
		question_insert_name.setFilters(new InputFilter[] {questionActivity.exceptSpecialCharacterFilter, questionActivity.lengthFilter_10});
		question_insert_school_name.setFilters(new InputFilter[] {questionActivity.exceptSpecialCharacterFilter,questionActivity.lengthFilter_20});
	}
	
	public void setListener() {
		
		question_insert_address1.setOnClickListener(questionInsertClickListener);
		question_insert_search_member_bt.setOnClickListener(questionInsertClickListener);
		question_insert_search_address_bt.setOnClickListener(questionInsertClickListener);
		question_insert_insert_bt.setOnClickListener(questionInsertClickListener);
		question_insert_reset_bt.setOnClickListener(questionInsertClickListener);
		
		// All five boxes share one listener, which finds the changed box by identity.
		for(int i = 0;i < question_insert_checks.length;i++) question_insert_checks[i].setOnCheckedChangeListener(questionInsertCheckListener);
		
		// Grade entries come from the CatManager singleton; mLists keeps that list and the loop
		// copies each entry's name and level into the parallel lists.
		CatManager cManager = CatManager.getInstant();
		GradeInfoList gInfoList = cManager.getGradeInfo();
		mLists = gInfoList.mLists;
		
		for(int i = 0;i < mLists.size();i++) {
			String cNM = mLists.get(i).CommonNM;
			CommonNM.add(cNM);
			
			String befL = mLists.get(i).BeflLevel;
			CommonBeflLevel.add(befL);
		}
		
		// Labels run from 1 to 17 inclusive, e.g. i = 3 gives "3 단계".
		for(int i = 1;i <= 17;i++) {
			String befL = i + " 단계";
			BeflLevel.add(befL);
		}
		
		
		
		question_insert_year_type.setOnClickListener(questionInsertClickListener);
		question_insert_grade_type.setOnClickListener(questionInsertClickListener);
	}
	
	public void setData(StudentInfoList.StudentInfo sInfo) {
		lsSCODE  = sInfo.SCODE;
		sCatCnt  = sInfo.sCatCnt;
		question_insert_name.setText(sInfo.Name);
		question_insert_school_name.setText(sInfo.School);
		question_insert_address1.setText(sInfo.address1);
		question_insert_address2.setText(sInfo.address2);
		question_insert_student_phone.setText(sInfo.phone);
		
		
		String sMemo = sInfo.SMemo;
		
		if(sMemo == null || sMemo.equals("")) {
			for(int i = 0;i < question_insert_checks.length;i++) question_insert_checks[i].setChecked(false);
		} else {
			// The caret is escaped because split takes a regex. "1^0^1" checks box 0 and 2,
			// unchecks box 1 and leaves boxes 3 and 4 as they were; tokens other than "0" or "1"
			// change nothing, and more than five tokens throws ArrayIndexOutOfBoundsException.
			String[] checkDatas = sInfo.SMemo.split("\\^");
			for(int i = 0;i < checkDatas.length;i++) {
				String result = checkDatas[i];
				if(result.equals("0")) question_insert_checks[i].setChecked(false);
				else if(result.equals("1")) question_insert_checks[i].setChecked(true);
			}
		}
		
		// school_year is an index into CommonNM, the same index the insert handler writes back; an
		// empty one (no year picked) shows no year, as the empty form does. Another non-numeric
		// value throws NumberFormatException, and an index outside the grade list throws
		// IndexOutOfBoundsException.
		int year_index = sInfo.school_year.equals("") ? 0 : Integer.parseInt(sInfo.school_year);
		question_insert_year_type.setText(sInfo.school_year.equals("") ? "" : CommonNM.get(year_index));
		// The student's saved grade is shown; without one, the level stored for that year.
		String sGrade = sInfo.SGrade == null || sInfo.SGrade.equals("") ? CommonBeflLevel.get(year_index) : sInfo.SGrade;
		question_insert_grade_type.setText(sGrade + " 단계");
		// That level picks the badge. It must parse as an int and lie within befl_text_data (0 to
		// 17).
		setBeflImg(Integer.parseInt(sGrade));
		
		
	}
	
	/**
	 * Returns the form to the first grade entry's name and level, so CommonNM must not be empty;
	 * the badge is forced to level 0 whatever that entry's level is.
	 */
	public void reSetData() {
		lsSCODE  = "";
		sCatCnt  = "";
		question_insert_name.setText("");
		question_insert_school_name.setText("");
		question_insert_address1.setText("");
		question_insert_address2.setText("");
		question_insert_student_phone.setText("");
		
		for(int i = 0;i < question_insert_checks.length;i++) question_insert_checks[i].setChecked(false);
		
		question_insert_year_type.setText(CommonNM.get(0));
		question_insert_grade_type.setText(CommonBeflLevel.get(0) + " 단계");
		
		setBeflImg(0);
		
		
	}
	
	/**
	 * Ranges pick the badge: 0-2 Kids, 3-4 Basic, 5-7 Essential, 8-11 Fluent, 12 and up Leader.
	 * For index 9 the label is "Fluent / 중등 1-2". A negative index or one above 17 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setBeflImg(int index) {
		if(index <= 2)          {question_insert_befl_text.setBackgroundResource(R.drawable.selfstudy_table02_befl01);question_insert_befl_text.setText("Kids / "      +befl_text_data[index]);}
		else if(index <= 4)     {question_insert_befl_text.setBackgroundResource(R.drawable.selfstudy_table02_befl02);question_insert_befl_text.setText("Basic / "     +befl_text_data[index]);}
		else if(index <= 7)     {question_insert_befl_text.setBackgroundResource(R.drawable.selfstudy_table02_befl03);question_insert_befl_text.setText("Essential / " +befl_text_data[index]);}
		else if(index <= 11)    {question_insert_befl_text.setBackgroundResource(R.drawable.selfstudy_table02_befl04);question_insert_befl_text.setText("Fluent / "    +befl_text_data[index]);}
		else                    {question_insert_befl_text.setBackgroundResource(R.drawable.selfstudy_table02_befl05);question_insert_befl_text.setText("Leader / "    +befl_text_data[index]);}
	}
	
	

	private ArrayList<GradeInfoList.GradeInfo> mLists;
	/**
	 * One handler for every clickable view, dispatched by comparing v with each field.
	 */
	View.OnClickListener questionInsertClickListener = new OnClickListener() {
		
		@Override 
		public void onClick(View v) {
			if(v == question_insert_search_member_bt) {
				CustomDialog_Search  dia_Search = new CustomDialog_Search(questionActivity,CustomDialog_Search.MEMBER_SEARCH_DIALOG);
				dia_Search.show();
				
				String name = question_insert_name.getText().toString();
				// The dialog is shown first and then given the typed name, so a search can start
				// prefilled; an empty name opens it blank.
				if(name.length() > 0) dia_Search.insertName(name);
				
			} else if(v == question_insert_search_address_bt || v == question_insert_address1) {
				// Tapping the first address field opens the same address search as its button.
				CustomDialog_Search  dia_Search = new CustomDialog_Search(questionActivity,CustomDialog_Search.ADDRESS_SEARCH_DIALOG);
				dia_Search.show();
				
			} else if(v == question_insert_insert_bt) {
				
				// Checks run in order name, school, phone; the first failure shows a dialog,
				// focuses that field and returns without building a student.
				String name = question_insert_name.getText().toString().trim();
				if(name.length() == 0) {
					new CustomDialog(questionActivity,0,"확인","이름을 입력하세요.",0,null,null).show();
					question_insert_name.requestFocus();
					return;
				}

				String school = question_insert_school_name.getText().toString().trim();
				if(school.length() == 0) {
					new CustomDialog(questionActivity,0,"확인","학교명을 입력하세요.",0,null,null).show();
					question_insert_school_name.requestFocus();
					return;
				}
				
				String address1 = question_insert_address1.getText().toString().trim();
				String address2 = question_insert_address2.getText().toString().trim();
				
				String phone = question_insert_student_phone.getText().toString().trim();
				// Dashes are removed before counting, so "010-123" becomes "010123", six
				// characters, and fails the seven-character minimum below.
				if(phone.replace("-", "").length() == 0) {
					new CustomDialog(questionActivity,0,"확인","학생 연락처를 입력하세요.",0,null,null).show();
					question_insert_student_phone.requestFocus();
					return;
				}

				if(phone.replace("-", "").length()  < 7) {
					new CustomDialog(questionActivity,0,"확인","학생 연락처 형식이 맞지 않습니다.",0,null,null).show();
					question_insert_student_phone.requestFocus();
					return;
				}
				
				// 학년
				
				String school_year_name = question_insert_year_type.getText().toString();
				String commonNM = "";
				String school_year = "";
				// Reverse lookup of the shown year name; the first matching index becomes
				// school_year, e.g. a match at 2 gives "2". With no match, as after setData with
				// an empty year, school_year stays "".
				for(int i = 0;i < CommonNM.size();i++) {
					commonNM = CommonNM.get(i);
					if(school_year_name.equals(commonNM)) {
						school_year = i + "";
						break;
					}
				}
				
				// Strips the " 단계" suffix, so "5 단계" gives "5"; text without it makes indexOf
				// return -1 and substring throw StringIndexOutOfBoundsException.
				String sGrade = question_insert_grade_type.getText().toString();
				int sGradeIndex = sGrade.indexOf(" 단계");
				sGrade = sGrade.substring(0, sGradeIndex);
							
				
				
				// SMemo
				String sMemo = "";
				// Builds SMemo in the form setData parses, e.g. boxes 0 and 4 checked gives
				// "1^0^0^0^1"; no caret follows the last flag.
				for(int i = 0;i < isCheckedItems.length;i++) {
					String s = "";
					if(isCheckedItems[i]) s = "1";
					else                  s = "0";
					
					sMemo += s;
					if(i != isCheckedItems.length - 1) sMemo += "^";
				}
				
				
				StudentInfoList.StudentInfo studentInfo = new StudentInfoList.StudentInfo();
				
				// SCODE and sCatCnt are empty unless setData ran since the last reset.
				studentInfo.SCODE          = lsSCODE;
				studentInfo.sCatCnt        = sCatCnt;
				studentInfo.Name           = name;
				studentInfo.School         = school;
				studentInfo.school_year_name  = school_year_name;
				studentInfo.school_year    = school_year;
				
				studentInfo.address1       = address1;
				studentInfo.address2       = address2;
				
				studentInfo.phone          = phone;
				
				studentInfo.SGrade         = sGrade;
				
				
				studentInfo.SMemo          = sMemo;
		        
				
				// The collected student is handed to the activity, which switches to its
				// CHECK_TYPE_VIEW.
				questionActivity.changeView(QuestionActivity.CHECK_TYPE_VIEW,studentInfo);
			} else if(v == question_insert_reset_bt) {
				reSetData();
				
			} else if(v == question_insert_year_type) {
				// Both spinner dialogs receive this view along with a mode constant selecting year
				// or level.
				new CustomDialog_Spinner(questionActivity,QuestionInsertView.this,CustomDialog_Spinner.QUESTION_INSERT_YEAR).show();
				
			} else if(v == question_insert_grade_type) {
				new CustomDialog_Spinner(questionActivity,QuestionInsertView.this,CustomDialog_Spinner.QUESTION_INSERT_BEFL).show();
			}
			
		}
	};
	
	
	
	/**
	 * Records each box's new state at its own index in isCheckedItems; a view that is not one of
	 * the five boxes changes nothing.
	 */
	CompoundButton.OnCheckedChangeListener questionInsertCheckListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			for(int i = 0;i < question_insert_checks.length;i++) {
				if(buttonView == question_insert_checks[i]) {
					isCheckedItems[i] = isChecked;
					break;
				}
			}
			
		}
	};
}
