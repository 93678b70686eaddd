/*
 * Form for entering or loading an examinee before a self test: name, school, year, address, phone
 * and five checkboxes. The constructor inflates the layout, binds its views in setLayout, then
 * wires listeners and fills CommonNM with grade names in setListener, so setData and reSetData
 * need both to have run. setData loads an existing student and keeps its code in lsSCODE. The
 * insert button joins the checkboxes into a '^' memo, maps the year label to its index in
 * CommonNM, and creates a member only when no code is held. It then passes the code to
 * SelfActivity and switches to the first test view.
 */
package com.drarenor.cat.selfview;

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

import com.drarenor.cat.R;
import com.drarenor.cat.SelfActivity;
import com.drarenor.cat.data.GradeInfoList;
import com.drarenor.cat.data.StudentInfoList;
import com.drarenor.cat.etc.CustomDialog_Search;
import com.drarenor.cat.etc.CustomDialog_Spinner;
import com.drarenor.cat.manager.CatManager;

import java.util.ArrayList;

public class SelfInsertView extends RelativeLayout{
	/**
	 * Grade records from CatManager; their CommonNM names fill the year list, and a name's index
	 * is what gets stored as the school year.
	 */
	private ArrayList<GradeInfoList.GradeInfo> mLists;
	Button self_insert_search_member_bt;
	Button self_insert_search_address_bt;
	Button self_insert_insert_bt;
	Button self_insert_reset_bt;
	public EditText self_insert_name;
	EditText self_insert_school_name;
	EditText self_insert_address1;
	EditText self_insert_address2;
	EditText self_insert_student_phone;
	private CheckBox [] self_insert_checks;
	/**
	 * Code of the student being edited; empty means none is held, so the insert button creates a
	 * new member.
	 */
	String lsSCODE = "";
	SelfActivity selfActivity;
	private RelativeLayout self_insert_info_view;
	/**
	 * Mirrors the five checkboxes by index; selfInsertCheckListener updates it, and it is read
	 * when building the memo.
	 */
	boolean [] isCheckedItems;
	/**
	 * Grade taken from a loaded student and passed unchanged to setExUserInfo; reSetData leaves it
	 * as it is.
	 */
	String sGrade ="";
	
	/**
	 * Only calls the superclass: no layout is inflated and selfActivity stays null, so the form
	 * views exist only with the SelfInsertView(SelfActivity) constructor.
	 */
	public SelfInsertView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SelfInsertView(SelfActivity selfActivity) {
		super(selfActivity.getApplicationContext());
		this.selfActivity = selfActivity;
		self_insert_info_view = (RelativeLayout) LayoutInflater.from(selfActivity.getApplicationContext()).inflate(R.layout.self_insert_info, null);
		// Sized to match the five checkboxes bound in setLayout.
		isCheckedItems = new boolean[5];
		addView(self_insert_info_view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		setLayout();
		setListener();
	}
	
	public EditText getSelf_insert_address1() {
		return self_insert_address1;
	}
	
	
	public void setLayout(){
		self_insert_name = (EditText)self_insert_info_view.findViewById(R.id.self_insert_name);
		self_insert_school_name = (EditText)self_insert_info_view.findViewById(R.id.self_insert_school_name);
		self_insert_address1 = (EditText)self_insert_info_view.findViewById(R.id.self_insert_address1);
		self_insert_address2 = (EditText)self_insert_info_view.findViewById(R.id.self_insert_address2);
		self_insert_student_phone = (EditText)self_insert_info_view.findViewById(R.id.self_insert_student_phone);
		self_insert_search_member_bt = (Button)self_insert_info_view.findViewById(R.id.self_insert_search_member_bt);
		self_insert_search_address_bt = (Button)self_insert_info_view.findViewById(R.id.self_insert_search_address_bt);
		self_insert_insert_bt = (Button)self_insert_info_view.findViewById(R.id.self_insert_insert_bt);
		self_insert_reset_bt = (Button)self_insert_info_view.findViewById(R.id.self_insert_reset_bt);
		self_insert_checks = new CheckBox[5];
		self_insert_checks[0] = (CheckBox)self_insert_info_view.findViewById(R.id.self_insert_check_1);
		self_insert_checks[1] = (CheckBox)self_insert_info_view.findViewById(R.id.self_insert_check_2);
		self_insert_checks[2] = (CheckBox)self_insert_info_view.findViewById(R.id.self_insert_check_3);
		self_insert_checks[3] = (CheckBox)self_insert_info_view.findViewById(R.id.self_insert_check_4);
		self_insert_checks[4] = (CheckBox)self_insert_info_view.findViewById(R.id.self_insert_check_5);
		self_insert_year_type = (TextView)self_insert_info_view.findViewById(R.id.self_insert_year_type);
		
		// Name and school fields get the activity's special-character filter plus its
		// lengthFilter_10 and lengthFilter_20 filters respectively.
		self_insert_name.setFilters(new InputFilter[]{selfActivity.exceptSpecialCharacterFilter,selfActivity.lengthFilter_10});
		self_insert_school_name.setFilters(new InputFilter[]{selfActivity.exceptSpecialCharacterFilter,selfActivity.lengthFilter_20});
		
	}

	public void setListener(){
		self_insert_address1.setOnClickListener(selfInsertClickListener);
		self_insert_search_member_bt.setOnClickListener(selfInsertClickListener);
		self_insert_search_address_bt.setOnClickListener(selfInsertClickListener);
		self_insert_insert_bt.setOnClickListener(selfInsertClickListener);
		self_insert_reset_bt.setOnClickListener(selfInsertClickListener);
		for(int i = 0;i<self_insert_checks.length;i++){
			self_insert_checks[i].setOnCheckedChangeListener(selfInsertCheckListener);
		}
		// Appends to CommonNM without clearing it; each name's index must equal its grade's
		// position in mLists, because that index is saved as school_year.
		mLists = CatManager.getInstant().getGradeInfo().mLists;
		for(int i = 0;i<mLists.size();i++){
			CommonNM.add(mLists.get(i).CommonNM);
		};
		self_insert_year_type.setOnClickListener(selfInsertClickListener);
	}
	
	
	
	public ArrayList<String> CommonNM = new ArrayList<String>();
	public TextView self_insert_year_type;
	
	
	View.OnClickListener selfInsertClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.self_insert_search_member_bt :
				// The dialog is shown first, and a non-empty typed name is then passed to it.
				CustomDialog_Search dia_Search = new CustomDialog_Search(selfActivity,CustomDialog_Search.MEMBER_SEARCH_DIALOG);
				dia_Search.show();
				String name = self_insert_name.getText().toString();
				if(name.length() > 0) dia_Search.insertName(name);
				break;
			case R.id.self_insert_search_address_bt :
			// Tapping the first address field opens the same address search as the button.
			case R.id.self_insert_address1 :
				new CustomDialog_Search(selfActivity,CustomDialog_Search.ADDRESS_SEARCH_DIALOG).show();
				break;
			case R.id.self_insert_year_type :
				new CustomDialog_Spinner(selfActivity,SelfInsertView.this,CustomDialog_Spinner.SELF_INSERT_YEAR).show();
				break;
			case R.id.self_insert_insert_bt :
				String school_year = "";
				// Example: if the label equals CommonNM.get(2), school_year becomes "2"; a label
				// matching no entry leaves it empty, and with duplicates the last match wins.
				for(int i = 0;i < CommonNM.size();i++) {
					if(self_insert_year_type.getText().toString().equals(CommonNM.get(i))) school_year = i + "";
				}
				String sMemo = "";
				// Example: boxes 1 and 3 checked gives "1^0^1^0^0".
				for(int i = 0;i < isCheckedItems.length;i++) {
					sMemo += isCheckedItems[i] ? "1" : "0";
					if(i != isCheckedItems.length - 1) sMemo += "^";
				}
				// A student from the records keeps its code; a new examinee is stored as a member first.
				if(lsSCODE.length() == 0) {
					// The returned code is kept in lsSCODE, so if it is non-empty a second insert
					// reuses it instead of creating another member.
					lsSCODE = CatManager.getInstant().setExUserInfo(lsSCODE, selfActivity.tcode, self_insert_name.getText().toString().trim(),
							self_insert_school_name.getText().toString().trim(), school_year, self_insert_address1.getText().toString().trim(),
							self_insert_address2.getText().toString().trim(), self_insert_student_phone.getText().toString().trim(), sGrade, sMemo);
				}
				selfActivity.scode = lsSCODE;
				selfActivity.nowPage = SelfActivity.SELF_TEST_VIEW_1;
				selfActivity.changeView(SelfActivity.SELF_TEST_VIEW_1);
				break;
			case R.id.self_insert_reset_bt : 
				reSetData();
				break;
			}
		}
	};
	
	
	
	CompoundButton.OnCheckedChangeListener selfInsertCheckListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
				// Finds the checkbox that fired by identity and stores its state at the same
				// index.
				for(int i=0;i<self_insert_checks.length;i++) {
				      if(buttonView == self_insert_checks[i])
				      {
				    	  isCheckedItems[i] = isChecked;
				          break;
				      }
				 }
			
		}
	};
	
	public void setData(StudentInfoList.StudentInfo sInfo){
		lsSCODE = sInfo.SCODE;
		sGrade = sInfo.SGrade;
		self_insert_name.setText(sInfo.Name);
		self_insert_school_name.setText(sInfo.School);
		self_insert_address1.setText(sInfo.address1);
		self_insert_address2.setText(sInfo.address2);
		self_insert_student_phone.setText(sInfo.phone);
		String sMemo = sInfo.SMemo;
		// setChecked fires selfInsertCheckListener whenever the state changes, which keeps
		// isCheckedItems in step with the boxes.
		if(sMemo == null || sMemo.equals("")){
			for(int i = 0;i<self_insert_checks.length;i++){
				self_insert_checks[i].setChecked(false);
			}
		}else{
			// memo holds one "0"/"1" flag per checkbox, separated by '^'
			String [] checkDatas = sInfo.SMemo.split("\\^");
			// Entries other than "0" or "1" leave their box unchanged; the memo is expected to
			// hold one entry per box, at most five.
			for(int i = 0;i<checkDatas.length;i++){
				String result = checkDatas[i];
				if(result.equals("0")){
					self_insert_checks[i].setChecked(false);
				}else if(result.equals("1")){
					self_insert_checks[i].setChecked(true);
				}
			}
		}
		
		// school_year is read as an index into CommonNM, the reverse of the lookup in the insert
		// handler; a non-numeric value throws NumberFormatException.
		int year_index = Integer.parseInt(sInfo.school_year);
		self_insert_year_type.setText(CommonNM.get(year_index));
	}
	
	/**
	 * Clearing lsSCODE makes the next insert create a new member; the year label goes back to the
	 * first grade name, so CommonNM must not be empty.
	 */
	public void reSetData(){
		lsSCODE = "";
		this.self_insert_name.setText("");
		this.self_insert_school_name.setText("");
		this.self_insert_address1.setText("");
		this.self_insert_address2.setText("");
		this.self_insert_student_phone.setText("");
		for(int i = 0;i<self_insert_checks.length;i++){
			self_insert_checks[i].setChecked(false);
		}
		self_insert_year_type.setText(CommonNM.get(0));
	}

	
}
