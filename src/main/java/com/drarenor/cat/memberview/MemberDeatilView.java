/*
 * Shows one student's record for the hosting activity's teacher: the constructor fetches the
 * record from the shared manager singleton, inflates the detail layout, loads option labels from
 * string arrays, then runs setLayout, setListener and setData in that order. One click listener
 * sends the five buttons either to the activity's screen switches or to showResultView, which
 * hides the detail layout and adds a result view. The record field sInfo is shared by setLayout,
 * setData and the listener, and the buttons read whichever copy setData stored last. Deleting goes
 * through a dialog whose listener removes the record and returns to the default screen.
 */
package com.drarenor.cat.memberview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarenor.cat.MemberActivity;
import com.drarenor.cat.R;
import com.drarenor.cat.data.StudentInfoList;
import com.drarenor.cat.etc.CustomDialog;
import com.drarenor.cat.manager.CatManager;
import com.drarenor.cat.questionview.CatResultMainView;
import com.drarenor.cat.selfview.SelfResultView;

import java.util.ArrayList;
import java.util.Collections;

public class MemberDeatilView extends LinearLayout{	
	
	/**
	 * Type codes for showResultView; any other value only hides the detail layout.
	 */
	public static final int CAT_RESULT = 100;
	public static final int SELF_RESULT = 101;
	
	private MemberActivity memberActivity;
	
	public RelativeLayout memberDetailLayout;
	public CatResultMainView cResultView;
	public SelfResultView sResultView;
	
	private LayoutInflater inflater;
	
	private TextView member_detail_name;
	private TextView member_detail_student_phone;
	private TextView member_detail_school_name;
	private TextView member_detail_address1;
	private TextView member_detail_address2;
	private TextView member_detail_parnet_name;
	private TextView member_detail_parent_phone;
	private TextView member_detail_student_email;
	private TextView member_detail_parent_email;
	private TextView member_detail_memo;
	
	public TextView member_detail_gender_type;
	public TextView member_detail_school_type;
	public TextView member_detail_year_type;
	public TextView member_detail_parent_type;
	
	private Button member_detail_list_cat_bt;
	private Button member_detail_list_self_test_bt;
	private Button member_detail_delete_bt;
	private Button member_detail_modify_bt;
	private Button member_detail_cancel_bt;
	
	public ArrayList<String> genderList = new ArrayList<String>();
	public ArrayList<String> schoolList = new ArrayList<String>();
	/**
	 * One year list per school level; the constructor adds them to yearList in order, so index i
	 * of yearList, schoolList and school_year_number all refer to the same level.
	 */
	public ArrayList<String> yearList_0 = new ArrayList<String>();
	public ArrayList<String> yearList_1 = new ArrayList<String>();
	public ArrayList<String> yearList_2 = new ArrayList<String>();
	public ArrayList<String> yearList_3 = new ArrayList<String>();
	public ArrayList<String> parentList = new ArrayList<String>();
	public ArrayList<String> emailList = new ArrayList<String>();
	public ArrayList<ArrayList<String>> yearList = new ArrayList<ArrayList<String>>();
	
	// first school_year value of each school level, used as offset into its year list
	public int[] school_year_number = {0,1,7,10};
	
	/**
	 * isReload is handed to the activity when cancel returns to the default screen; this class
	 * never changes it. isResultView is set by showResultView and never cleared here.
	 */
	public boolean isReload = false;
	public boolean isResultView = false;
	
	private String scode;
	private StudentInfoList.StudentInfo sInfo;
	
	/**
	 * The record must be fetched before setLayout, which reads its counts, and the lists filled
	 * before setData, which indexes them; setListener follows setLayout because it needs the found
	 * buttons.
	 */
	public MemberDeatilView(MemberActivity memberActivity,String scode) {
		super(memberActivity.getApplicationContext());
		this.memberActivity = memberActivity;
		this.scode = scode;
		
		CatManager cManager = CatManager.getInstant();
		sInfo = cManager.getStudentInfo(memberActivity.tcode, scode);
		
		this.inflater = LayoutInflater.from(memberActivity.getApplicationContext());
		memberDetailLayout = (RelativeLayout)inflater.inflate(R.layout.member_detail, null);
		this.addView(memberDetailLayout, new LayoutParams(LayoutParams.MATCH_PARENT,	LayoutParams.MATCH_PARENT));
		
		String [] gender = getResources().getStringArray(R.array.gender);
		String [] school =  getResources().getStringArray(R.array.school);
		String [] year_0 = getResources().getStringArray(R.array.year_0);
		String [] year_1 =  getResources().getStringArray(R.array.year_1);
		String [] year_2 =  getResources().getStringArray(R.array.year_2);
		String [] year_3 =  getResources().getStringArray(R.array.year_3);
		String [] parent = getResources().getStringArray(R.array.parents);
		String [] emails = getResources().getStringArray(R.array.emails);
		
		Collections.addAll(genderList, gender);
		Collections.addAll(schoolList, school);
		Collections.addAll(yearList_0, year_0);
		Collections.addAll(yearList_1, year_1);
		Collections.addAll(yearList_2, year_2);
		Collections.addAll(yearList_3, year_3);
		Collections.addAll(parentList, parent);
		Collections.addAll(emailList, emails);
		
		yearList.add(yearList_0);
		yearList.add(yearList_1);
		yearList.add(yearList_2);
		yearList.add(yearList_3);
		
		setLayout();
		setListener(); 
		setData(scode);
	}
	
	/**
	 * Builds only the empty LinearLayout with no record, layout, lists or listeners, so the other
	 * methods depend on the first constructor.
	 */
	public MemberDeatilView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setLayout(){
		member_detail_name = (TextView) memberDetailLayout.findViewById(R.id.member_detail_name);
		member_detail_student_phone = (TextView) memberDetailLayout.findViewById(R.id.member_detail_student_phone);
		member_detail_school_name = (TextView) memberDetailLayout.findViewById(R.id.member_detail_school_name);
		member_detail_address1 = (TextView) memberDetailLayout.findViewById(R.id.member_detail_address1);
		member_detail_address2 = (TextView) memberDetailLayout.findViewById(R.id.member_detail_address2);
		member_detail_parnet_name = (TextView) memberDetailLayout.findViewById(R.id.member_detail_parnet_name);
		member_detail_parent_phone = (TextView) memberDetailLayout.findViewById(R.id.member_detail_parent_phone);
		member_detail_student_email = (TextView) memberDetailLayout.findViewById(R.id.member_detail_student_email);
		member_detail_parent_email = (TextView) memberDetailLayout.findViewById(R.id.member_detail_parent_email);
		member_detail_memo = (TextView) memberDetailLayout.findViewById(R.id.member_detail_memo);
			
		member_detail_gender_type = (TextView) memberDetailLayout.findViewById(R.id.member_detail_gender_type);
		member_detail_school_type = (TextView) memberDetailLayout.findViewById(R.id.member_detail_school_type);
		member_detail_year_type = (TextView) memberDetailLayout.findViewById(R.id.member_detail_year_type);
		member_detail_parent_type = (TextView) memberDetailLayout.findViewById(R.id.member_detail_parent_type);

		member_detail_list_cat_bt = (Button) memberDetailLayout.findViewById(R.id.member_detail_list_cat_bt);
		member_detail_list_self_test_bt = (Button) memberDetailLayout.findViewById(R.id.member_detail_list_self_test_bt);
		member_detail_delete_bt = (Button) memberDetailLayout.findViewById(R.id.member_detail_delete_bt);
		member_detail_modify_bt = (Button) memberDetailLayout.findViewById(R.id.member_detail_modify_bt);
		member_detail_cancel_bt = (Button) memberDetailLayout.findViewById(R.id.member_detail_cancel_bt);
			
		// A count that is null, empty or the literal text null means no results; the button is
		// only dimmed to half opacity and stays clickable, and the listener uses the same test to
		// start a new test instead.
		if(sInfo.sCatCnt == null || (sInfo.sCatCnt).length() == 0 || (sInfo.sCatCnt).equals("null") ){
			member_detail_list_cat_bt.setAlpha(0.5f);
		}
		if(sInfo.sStudyCnt == null || (sInfo.sStudyCnt).length() == 0 || (sInfo.sStudyCnt).equals("null") ){
			member_detail_list_self_test_bt.setAlpha(0.5f);
		}
	}
	
	public void setListener(){
		member_detail_list_cat_bt.setOnClickListener(memberDetailClickListener);
		member_detail_list_self_test_bt.setOnClickListener(memberDetailClickListener);
		member_detail_delete_bt.setOnClickListener(memberDetailClickListener);
		member_detail_modify_bt.setOnClickListener(memberDetailClickListener);
		member_detail_cancel_bt.setOnClickListener(memberDetailClickListener);
	}

	public void setData(String scode){
		CatManager cManager = CatManager.getInstant();
		// This fetches the record again for the given scode into the field that the buttons read.
		// The null check below only guards scode, not the looked-up record.
		sInfo = cManager.getStudentInfo(memberActivity.tcode,scode);
		
		if(scode != null){
			// school_year must be numeric text, as Integer.parseInt throws NumberFormatException
			// otherwise.
			int school_year = Integer.parseInt(sInfo.school_year);
			
			member_detail_name.setText(sInfo.Name);
			member_detail_student_phone.setText(sInfo.phone);
			member_detail_school_name.setText(sInfo.School);
			member_detail_address1.setText(sInfo.address1);
			member_detail_address2.setText(sInfo.address2);
			member_detail_parnet_name.setText(sInfo.parentsName);
			member_detail_parent_phone.setText(sInfo.mobile);
			member_detail_student_email.setText(sInfo.email);
			member_detail_parent_email.setText(sInfo.parentsEmail);
			member_detail_memo.setText(sInfo.memo);
			
			// The range picks a level and the level's start in school_year_number is subtracted: 0
			// gives year_0 entry 0, 1 to 6 give year_1 index 0 to 5, 7 to 9 give year_2 index 0 to
			// 2, 10 and up give year_3; for example 8 gives yearList_2.get(1) and 12 gives
			// yearList_3.get(2).
			if(school_year == 0){
				member_detail_school_type.setText(schoolList.get(0));
				member_detail_year_type.setText(yearList_0.get(0));
			}else if(school_year <= 6 ){
				member_detail_school_type.setText(schoolList.get(1));
				member_detail_year_type.setText(yearList_1.get(school_year-school_year_number[1]));
			}else if(school_year <= 9 ){
				member_detail_school_type.setText(schoolList.get(2));
				member_detail_year_type.setText(yearList_2.get(school_year-school_year_number[2]));
			}else{
				member_detail_school_type.setText(schoolList.get(3));
				member_detail_year_type.setText(yearList_3.get(school_year-school_year_number[3]));
			}
			
			String gender = sInfo.sex;
			// Only a null sex falls back to the fixed label; an empty string is shown as stored.
			if(gender == null){
				member_detail_gender_type.setText("남");
			}else{
				member_detail_gender_type.setText(gender);
			}
			
			// Values 0, 1 and 2 map to the other, mother and father labels; any other value leaves
			// the label as the layout set it.
			int parentType = sInfo.parentType;
			if(parentType == 0){
				member_detail_parent_type.setText("기타");
			}else if(parentType == 1){
				member_detail_parent_type.setText("어머니");
			}else if(parentType == 2){
				member_detail_parent_type.setText("아버지");
			}
		}
	}
	
	/**
	 * The sInfo parameter shadows the field. Each call adds a new result view; only the earlier
	 * view of the other type is hidden, so an earlier view of the same type stays in the layout.
	 */
	public void showResultView(int type, StudentInfoList.StudentInfo sInfo){
		isResultView = true;
		memberDetailLayout.setVisibility(GONE);
		
		if(type == CAT_RESULT){
			if(sResultView != null)
				sResultView.setVisibility(GONE);
			
			memberActivity.setStatusScrollIndex(0);
			cResultView = new CatResultMainView(memberActivity, sInfo);
			addView(cResultView, new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)); 
			
		}else if(type == SELF_RESULT){
			if(cResultView != null)
				cResultView.setVisibility(GONE);
			
			sResultView = new SelfResultView(memberActivity,sInfo);
			CatManager cManager = CatManager.getInstant();
			// Self result data comes from a fresh lookup by the record's SCODE, not from the
			// passed record; if that lookup returns null the view is built but never added.
			StudentInfoList.StudentInfo sInfo2 = cManager.getStudentInfo(memberActivity.tcode, sInfo.SCODE); 
			if(sInfo2 != null){
				sResultView.setData(sInfo2.sStudyCnt);
				addView(sResultView, new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}	
		}
	}
	
	/**
	 * Created by a field initializer, which runs before the constructor body, so it exists when
	 * setListener attaches it; buttons are told apart by identity.
	 */
	View.OnClickListener memberDetailClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if(view == member_detail_list_cat_bt){
				if(sInfo.sCatCnt == null || (sInfo.sCatCnt).length() == 0 || (sInfo.sCatCnt).equals("null")){
					memberActivity.moveQuestionActivity(sInfo.SCODE );
				}else{
					showResultView(CAT_RESULT, sInfo);
				}
			}else if(view == member_detail_list_self_test_bt){
				if(sInfo.sStudyCnt == null || (sInfo.sStudyCnt).length() == 0 || (sInfo.sStudyCnt).equals("null")){
					memberActivity.moveSelfActivity(sInfo.SCODE );
				}else{
					showResultView(SELF_RESULT, sInfo);
				}
			}else if(view == member_detail_modify_bt){
				memberActivity.changeView(MemberActivity.MEMBER_REG_VIEW, scode, false);
			}else if(view == member_detail_delete_bt){
				// The record is not removed here; removal lives in memberDeleteSelClickListener,
				// which is handed to the dialog.
				new CustomDialog(memberActivity, 5, "알림","삭제하시겠습니까?", 1, null, memberDeleteSelClickListener).show();
			}else if(view == member_detail_cancel_bt){
				memberActivity.changeView(MemberActivity.MEMBER_DEFAULT_VIEW, null, isReload);
			}
		}
	};
	
	/**
	 * Deletes by the scode given to the constructor, then always passes true for reload, unlike
	 * cancel, which passes isReload.
	 */
	View.OnClickListener memberDeleteSelClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			CatManager cManager = CatManager.getInstant();
			cManager.deleteStudentInfoList(memberActivity.tcode,scode);
			memberActivity.changeView(MemberActivity.MEMBER_DEFAULT_VIEW, null, true);
		}
	};
}
