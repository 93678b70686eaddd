/*
 * Builds a form for adding or editing one student member. It inflates a layout, loads the choice
 * lists from string array resources, and, when a code is given, fills the fields from CatManager's
 * stored record. The constructor runs setLayout, setListener and setData in that order, because
 * the later two use the views found by the first. A single click listener opens
 * CustomDialog_Spinner for each dropdown label and CustomDialog_Search for the address. On save it
 * rebuilds a single year number, a parent code and full email addresses from the form, passes them
 * to CatManager.saveStudentInfo and switches MemberActivity's view. The save handler and setData
 * share school_type_index and the school_year_number table, and each undoes what the other does.
 */
package com.drarenor.cat.memberview;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarenor.cat.MemberActivity;
import com.drarenor.cat.R;
import com.drarenor.cat.data.StudentInfoList;
import com.drarenor.cat.etc.CustomDialog_Search;
import com.drarenor.cat.etc.CustomDialog_Spinner;
import com.drarenor.cat.manager.CatManager;

import java.util.ArrayList;
import java.util.Collections;

public class MemberRegView extends RelativeLayout {
	Button member_reg_save_bt, member_reg_cancel_bt, member_reg_search_address;
	TextView member_reg_address1;
	EditText member_reg_name, member_reg_student_phone, member_reg_school_name, member_reg_address2, member_reg_parnet_name,
			member_reg_parent_phone, member_reg_memo;
	public EditText member_reg_student_email, member_reg_parent_email;
	public ImageView member_reg_student_email_mark, member_reg_parent_email_mark;
	public TextView member_reg_gender_type, member_reg_school_type, member_reg_year_type, member_reg_parent_type,
			member_reg_student_email_type, member_reg_parent_email_type;
	/**
	 * These lists are filled in resource order in the constructor, and the code depends on
	 * positions in them: genderList index 1, parentList indexes 0 and 1, and emailList from index
	 * 1 on.
	 */
	public ArrayList<String> genderList = new ArrayList<String>();
	public ArrayList<String> schoolList = new ArrayList<String>();
	public ArrayList<String> yearList_0 = new ArrayList<String>();
	public ArrayList<String> yearList_1 = new ArrayList<String>();
	public ArrayList<String> yearList_2 = new ArrayList<String>();
	public ArrayList<String> yearList_3 = new ArrayList<String>();
	public ArrayList<String> parentList = new ArrayList<String>();
	public ArrayList<String> emailList = new ArrayList<String>();
	/**
	 * Holds the four year lists so that yearList.get(school_type_index) gives the grades for the
	 * chosen school type.
	 */
	public ArrayList<ArrayList<String>> yearList = new ArrayList<ArrayList<String>>();
	private LayoutInflater inflater;
	private RelativeLayout memberRegLayout;
	MemberActivity memberActivity;


	/**
	 * The raw stored year string, copied in setData before it is parsed.
	 */
	public String school_year_code;
	/**
	 * Offset added to a grade number for each school type (index matches school_type_index). Save
	 * adds it and setData subtracts it, so both must keep using the same table.
	 */
	public int[] school_year_number = { 0, 1, 7, 10 };
	/**
	 * Save reads this to pick the offset and the formula, and setData sets it from the stored
	 * year, so it must stay in 0..3 to match the school list.
	 */
	public int school_type_index = 0;
	public int school_year_index = 0;
	/**
	 * A null value means a new member. It decides whether save sends an empty code and whether
	 * save and cancel go back to the list or to the detail view.
	 */
	String scode;

	/**
	 * This constructor only calls super. It inflates nothing and leaves every field null, so none
	 * of the methods below can run on a view built this way.
	 */
	public MemberRegView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public MemberRegView(MemberActivity memberActivity,  String scode) {
		super(memberActivity.getApplicationContext());
		this.memberActivity = memberActivity;
		// memberActivity must be set before setLayout runs, since the input filters are read from
		// it.
		this.scode = scode;
		inflater = LayoutInflater.from(memberActivity.getApplicationContext());
		// Inflating with a null root drops the layout's own root params, so the MATCH_PARENT
		// params in addView supply them.
		memberRegLayout = (RelativeLayout) inflater.inflate(R.layout.member_reg, null);
		this.addView(memberRegLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		String[] gender = getResources().getStringArray(R.array.gender);
		String[] school = getResources().getStringArray(R.array.school);
		String[] year_0 = getResources().getStringArray(R.array.year_0);
		String[] year_1 = getResources().getStringArray(R.array.year_1);
		String[] year_2 = getResources().getStringArray(R.array.year_2);
		String[] year_3 = getResources().getStringArray(R.array.year_3);
		String[] parent = getResources().getStringArray(R.array.parents);
		String[] emails = getResources().getStringArray(R.array.emails);


		Collections.addAll(genderList, gender);
		Collections.addAll(schoolList, school);
		Collections.addAll(yearList_0, year_0);
		Collections.addAll(yearList_1, year_1);
		Collections.addAll(yearList_2, year_2);
		Collections.addAll(yearList_3, year_3);
		Collections.addAll(parentList, parent);
		Collections.addAll(emailList, emails);

		// The index into yearList is school_type_index, so these four lists must stay in this
		// order.
		yearList.add(yearList_0);
		yearList.add(yearList_1);
		yearList.add(yearList_2);
		yearList.add(yearList_3);


		// The order matters: setListener and setData would hit null views if setLayout had not run
		// first.
		setLayout();
		setListener();
		setData(scode);
	}


	public TextView getMember_reg_address1() {
		return member_reg_address1;
	}

	public void setLayout() {
		member_reg_name = (EditText) memberRegLayout.findViewById(R.id.member_reg_name);
		member_reg_student_phone = (EditText) memberRegLayout.findViewById(R.id.member_reg_student_phone);
		member_reg_school_name = (EditText) memberRegLayout.findViewById(R.id.member_reg_school_name);
		member_reg_address1 = (TextView) memberRegLayout.findViewById(R.id.member_reg_address1);
		member_reg_address2 = (EditText) memberRegLayout.findViewById(R.id.member_reg_address2);
		member_reg_parnet_name = (EditText) memberRegLayout.findViewById(R.id.member_reg_parnet_name);
		member_reg_parent_phone = (EditText) memberRegLayout.findViewById(R.id.member_reg_parent_phone);
		member_reg_student_email = (EditText) memberRegLayout.findViewById(R.id.member_reg_student_email);
		member_reg_parent_email = (EditText) memberRegLayout.findViewById(R.id.member_reg_parent_email);
		member_reg_memo = (EditText) memberRegLayout.findViewById(R.id.member_reg_memo);

		member_reg_gender_type = (TextView) memberRegLayout.findViewById(R.id.member_reg_gender_type);
		member_reg_school_type = (TextView) memberRegLayout.findViewById(R.id.member_reg_school_type);
		member_reg_year_type = (TextView) memberRegLayout.findViewById(R.id.member_reg_year_type);
		member_reg_parent_type = (TextView) memberRegLayout.findViewById(R.id.member_reg_parent_type);
		member_reg_student_email_type = (TextView) memberRegLayout.findViewById(R.id.member_reg_student_email_type);
		member_reg_parent_email_type = (TextView) memberRegLayout.findViewById(R.id.member_reg_parent_email_type);

		member_reg_student_email_mark = (ImageView) memberRegLayout.findViewById(R.id.member_reg_student_email_mark);
		member_reg_parent_email_mark = (ImageView) memberRegLayout.findViewById(R.id.member_reg_parent_email_mark);

		member_reg_search_address = (Button) memberRegLayout.findViewById(R.id.member_reg_search_address);
		member_reg_save_bt = (Button) memberRegLayout.findViewById(R.id.member_reg_save_bt);
		member_reg_cancel_bt = (Button) memberRegLayout.findViewById(R.id.member_reg_cancel_bt);


		// setFilters replaces the whole filter array, so each field gets exactly these two filters
		// from memberActivity in place of any set in the layout.
		member_reg_name.setFilters(new InputFilter[] { memberActivity.exceptSpecialCharacterFilter, memberActivity.lengthFilter_10 });
		member_reg_parnet_name.setFilters(new InputFilter[] { memberActivity.exceptSpecialCharacterFilter,
				memberActivity.lengthFilter_10 });
		member_reg_school_name.setFilters(new InputFilter[] { memberActivity.exceptSpecialCharacterFilter,
				memberActivity.lengthFilter_20 });
		// Both email fields start with emailFilter_includeMark. setData swaps in
		// emailFilter_exceptMark once it splits a stored address.
		member_reg_student_email.setFilters(new InputFilter[] { memberActivity.emailFilter_includeMark,
				memberActivity.lengthFilter_20 });
		member_reg_parent_email.setFilters(new InputFilter[] { memberActivity.emailFilter_includeMark,
				memberActivity.lengthFilter_20 });

	}

	public void setListener() {
		member_reg_address1.setOnClickListener(memberRegClickListener);
		member_reg_search_address.setOnClickListener(memberRegClickListener);
		member_reg_save_bt.setOnClickListener(memberRegClickListener);
		member_reg_cancel_bt.setOnClickListener(memberRegClickListener);
		member_reg_gender_type.setOnClickListener(memberRegClickListener);
		member_reg_school_type.setOnClickListener(memberRegClickListener);
		member_reg_year_type.setOnClickListener(memberRegClickListener);
		member_reg_parent_type.setOnClickListener(memberRegClickListener);
		member_reg_student_email_type.setOnClickListener(memberRegClickListener);
		member_reg_parent_email_type.setOnClickListener(memberRegClickListener);

	}

	/**
	 * One listener serves every clickable view and tells them apart by view id.
	 */
	OnClickListener memberRegClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.member_reg_save_bt:/* 저장 */

				// Stays 0 for type 0 and for any school_type_index outside 0..3.
				int re_year = 0;

				switch (school_type_index) {
				case 0:/* 미취학 */
					re_year = 0;
					break;
				case 1:
					// The label's first digit plus the per-type offset gives a running year,
					// minus one so the first year of each type lands on the offset. Example:
					// type 2 with a label starting "2" gives 7 + 2 - 1 = 8.
					re_year = school_year_number[school_type_index] + member_reg_year_type.getText().toString()
									.charAt(0)
									- '0' - 1;
					break;
				// Same formula as type 1 with a different offset. For type 3 and a label starting
				// "1": 10 + 1 - 1 = 10. A label with empty text would make charAt(0) throw.
				case 2:
					re_year = (school_year_number[school_type_index] + member_reg_year_type.getText().toString()
									.charAt(0)
									- '0' - 1);
					break;
				case 3:
					re_year = (school_year_number[school_type_index] + member_reg_year_type.getText().toString()
									.charAt(0)
									- '0' - 1);
					break;
				}
				// The first parent entry gives 0, the second gives 2, and anything else gives 1.
				// setData shows these codes with fixed strings rather than parentList, so the
				// resource order and those strings must agree.
				int family = member_reg_parent_type.getText().equals(parentList.get(0)) ? 0
						: member_reg_parent_type.getText().equals(parentList.get(1)) ? 2
								: 1;
				// The parent's name goes into the column of its code: 1 mother, 2 father, 0 other.
				String parentsName = member_reg_parnet_name.getText().toString();
				// SEX is stored as 1 or 2, which the read side shows as "남" or "여".
				String sex = member_reg_gender_type.getText().toString().equals(genderList.get(1)) ? "2" : "1";

				// The save is local (OFFLINECUD) and reaches the server with the next sync. An empty
				// code inserts a new member.
				CatManager.getInstant().saveStudentInfo(scode == null ? "" : scode, memberActivity.tcode,
						member_reg_name.getText().toString(), sex, member_reg_student_phone.getText().toString(),
						member_reg_school_name.getText().toString(), re_year + "",
						member_reg_address1.getText().toString(), member_reg_address2.getText().toString(),
						family == 1 ? parentsName : "", family == 2 ? parentsName : "", family == 0 ? parentsName : "",
						member_reg_parent_phone.getText().toString(),
						getEmail(member_reg_student_email, member_reg_student_email_type),
						getEmail(member_reg_parent_email, member_reg_parent_email_type),
						member_reg_memo.getText().toString());

				// Back to the list for a new member, to the detail for an edited one, both reloaded.
				if (scode == null)
					memberActivity.changeView(MemberActivity.MEMBER_DEFAULT_VIEW, null, true);
				else
					memberActivity.changeView(MemberActivity.MEMBER_DETAIL_VIEW, scode, true);
				break;

			// Goes to the same targets as save but passes false as the third argument.
			case R.id.member_reg_cancel_bt:
				if (scode == null)
					memberActivity.changeView(MemberActivity.MEMBER_DEFAULT_VIEW, null, false);
				else
					memberActivity.changeView(MemberActivity.MEMBER_DETAIL_VIEW, scode, false);
				break;

			case R.id.member_reg_search_address:/* 주소검색 */
				// The picked address is written into member_reg_address1 by the dialog's list.
				new CustomDialog_Search(memberActivity, CustomDialog_Search.ADDRESS_SEARCH_DIALOG).show();
				break;

			// Each dropdown opens the same dialog class, given this view and a mode constant that
			// tells it which list it is for.
			case R.id.member_reg_gender_type:/* 성별 펼침목록버튼 */
				new CustomDialog_Spinner(memberActivity, MemberRegView.this, CustomDialog_Spinner.MEMBER_REG_GENDER).show();
				break;

			case R.id.member_reg_school_type:/* 학교유형 펼침목록버튼 */
				new CustomDialog_Spinner(memberActivity, MemberRegView.this, CustomDialog_Spinner.MEMBER_REG_SCHOOL).show();
				break;
			case R.id.member_reg_year_type:/* 학년 펼침목록버튼 */
				new CustomDialog_Spinner(memberActivity, MemberRegView.this, CustomDialog_Spinner.MEMBER_REG_YEAR).show();
				break;

			case R.id.member_reg_parent_type:/* 보호자 펼침목록버튼 */
				new CustomDialog_Spinner(memberActivity, MemberRegView.this, CustomDialog_Spinner.MEMBER_REG_PARENT).show();
				break;
			case R.id.member_reg_student_email_type:/* 학생이메일 펼침목록버튼 */
				new CustomDialog_Spinner(memberActivity, MemberRegView.this, CustomDialog_Spinner.MEMBER_REG_S_EMAIL).show();
				break;
			case R.id.member_reg_parent_email_type:/* 보호자이메일 펼침목록버튼 */
				new CustomDialog_Spinner(memberActivity, MemberRegView.this, CustomDialog_Spinner.MEMBER_REG_P_EMAIL).show();
				break;
			}

		}
	};

	/**
	 * The full address: the typed text alone for the first entry ("typed in full") or an unknown
	 * label, else the typed local part, "@" and the chosen domain. This is the reverse of the split
	 * done in setData.
	 */
	private String getEmail(EditText email, TextView email_type) {
		// An empty local part returns "" even when a domain is chosen, so no bare "@domain" is
		// saved.
		String local = email.getText().toString();
		String domain = email_type.getText().toString();
		// indexOf uses String.equals, so the label must match an entry exactly. Index 0, or -1
		// when the label is not in the list, keeps the text as typed.
		if (emailList.indexOf(domain) >= 1 && local.length() > 0)
			return local + "@" + domain;
		return local;
	}

	/**
	 * Only called from the constructor here. It sets text and school_type_index but does not touch
	 * school_year_index.
	 */
	public void setData(String scode) {
		// A new member (null scode) has nothing to look up and keeps the empty form.
		if (scode != null) {
			CatManager cManager = CatManager.getInstant();
			StudentInfoList.StudentInfo sInfo = cManager.getStudentInfo(memberActivity.tcode, scode);
			String gender;
			String student_email;
			String parent_email;
			int parentType;
			school_year_code = sInfo.school_year;
			// A stored year that is not a decimal integer, or is null, throws
			// NumberFormatException here, before any field is filled.
			int school_year = Integer.parseInt(sInfo.school_year);
			member_reg_name.setText(sInfo.Name);
			member_reg_student_phone.setText(sInfo.phone);
			member_reg_school_name.setText(sInfo.School);
			member_reg_address1.setText(sInfo.address1);
			member_reg_address2.setText(sInfo.address2);
			member_reg_parnet_name.setText(sInfo.parentsName);
			member_reg_parent_phone.setText(sInfo.mobile);
			// The full stored addresses go in first. The loops below overwrite them with the local
			// part only when a listed domain is found, and otherwise the whole address stays with
			// the layout's default label.
			member_reg_student_email.setText(sInfo.email);
			member_reg_parent_email.setText(sInfo.parentsEmail);
			member_reg_memo.setText(sInfo.memo);
			// Reverses the save formula. For example, stored 8 is past 6 but not past 9, so type 2
			// is chosen and the label index is 8 - 7 = 1.
			if (school_year == 0) {// 미취학
				member_reg_school_type.setText(schoolList.get(0));
				member_reg_year_type.setText(yearList_0.get(0));
				school_type_index = 0;
			} else if (school_year <= 6) {
				member_reg_school_type.setText(schoolList.get(1));
				member_reg_year_type.setText(yearList_1.get(school_year - school_year_number[1]));
				school_type_index = 1;
			} else if (school_year <= 9) {
				member_reg_school_type.setText(schoolList.get(2));
				member_reg_year_type.setText(yearList_2.get(school_year - school_year_number[2]));
				school_type_index = 2;

			} else {
				member_reg_school_type.setText(schoolList.get(3));
				member_reg_year_type.setText(yearList_3.get(school_year - school_year_number[3]));
				school_type_index = 3;
			}

			gender = sInfo.sex;
			// A null sex shows "남". Any other stored value is shown as it is, and save then
			// compares it with genderList.get(1).
			if (gender == null) {
				member_reg_gender_type.setText("남");
			} else {
				member_reg_gender_type.setText(gender);

			}
			// A code other than 0, 1 or 2 leaves the parent label as the layout set it.
			parentType = sInfo.parentType;
			if (parentType == 0) {
				member_reg_parent_type.setText("기타");
			} else if (parentType == 1) {
				member_reg_parent_type.setText("어머니");
			} else if (parentType == 2) {
				member_reg_parent_type.setText("아버지");
			}

			student_email = sInfo.email;
			if (student_email != null) {
				// Starts at 1, so the first email entry is never matched as a domain. The first
				// entry found after an "@" in the stored address wins.
				for (int i = 1; i < emailList.size(); i++) {
					String email_type = emailList.get(i);
					int mark_index = student_email.indexOf("@" + email_type);
					if (mark_index != -1) {
						// The mark is shown only when a domain was split off. It is never hidden
						// again in the code shown here.
						member_reg_student_email_mark.setVisibility(View.VISIBLE);
						member_reg_student_email_type.setText(email_type);
						// Keeps only the text before the "@" of the matched entry, so the field holds
						// the local part on its own.
						member_reg_student_email.setText(student_email.substring(0, mark_index));
						member_reg_student_email.setFilters(new InputFilter[] { memberActivity.emailFilter_exceptMark,
								memberActivity.lengthFilter_20 });
						break;
					}
				}

			}
			// The same split as for the student address, applied to the parent field, mark and
			// label.
			parent_email = sInfo.parentsEmail;
			if (parent_email != null) {
				for (int i = 1; i < emailList.size(); i++) {
					String email_type = emailList.get(i);
					int mark_index = parent_email.indexOf("@" + email_type);
					if (mark_index != -1) {
						member_reg_parent_email_mark.setVisibility(View.VISIBLE);
						member_reg_parent_email_type.setText(email_type);
						member_reg_parent_email.setText(parent_email.substring(0, mark_index));
						member_reg_parent_email.setFilters(new InputFilter[] { memberActivity.emailFilter_exceptMark,
								memberActivity.lengthFilter_20 });
						break;
					}
				}

			}

		}

	}
}
