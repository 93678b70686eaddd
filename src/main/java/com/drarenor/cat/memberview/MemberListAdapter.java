/*
 * Binds StudentInfo rows into list items for MemberDefaultView, reusing inflated rows through a
 * view holder. setDataList replaces the row list and also takes the view's current isCheckArray.
 * Checkbox changes are therefore written into the same array the delete action reads. Each row's
 * buttons either open a new test through MemberActivity or show a stored result through
 * MemberDefaultView, depending on whether the student has a recorded count.
 */
package com.drarenor.cat.memberview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drarenor.cat.MemberActivity;
import com.drarenor.cat.R;
import com.drarenor.cat.data.StudentInfoList.StudentInfo;

import java.util.ArrayList;

public class MemberListAdapter extends ArrayAdapter<StudentInfo> {

	private LayoutInflater inflater;
	/**
	 * Rows are read from this field, not from the list given to the superclass, so replacing it in
	 * setDataList is enough to change what is shown.
	 */
	private ArrayList<StudentInfo> mList;

	private MemberDefaultView memberDefaultView;

	/**
	 * After setDataList this is the same array object as memberDefaultView.isCheckArray; its
	 * indexes follow mList positions.
	 */
	boolean[] isCheckArray;

	/**
	 * Two backgrounds alternated by row parity.
	 */
	private int[] cellBackgrounds = { R.drawable.user_search_table_cell1,
			R.drawable.user_search_table_cell2 };

	public MemberListAdapter(Context context, int textViewResourceId,
			ArrayList<StudentInfo> mList, MemberDefaultView memberDefaultView) {
		super(context, textViewResourceId, mList);

		this.mList = mList;
		this.memberDefaultView = memberDefaultView;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null list is ignored and returns false, leaving the old rows and flags in place.
	 */
	public boolean setDataList(ArrayList<StudentInfo> mList) {
		if (mList == null) {
			return false;
		}

		this.mList = mList;
		isCheckArray = memberDefaultView.isCheckArray;
		notifyDataSetChanged();
		return true;
	}

	@Override
	public int getCount() {
		// Overridden so the count follows mList; a null list shows no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final MemberViewHolder memberViewHolder;

		// Children are inflated and looked up only when there is no view to reuse; a reused row
		// gets its holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.member_member_list_item,
					null);

			memberViewHolder = new MemberViewHolder();

			memberViewHolder.search_memeber_list_checkbox = (CheckBox) convertView
					.findViewById(R.id.search_memeber_list_checkbox);
			memberViewHolder.search_memeber_list_name_text = (TextView) convertView
					.findViewById(R.id.search_memeber_list_name_text);
			memberViewHolder.search_memeber_list_school_text = (TextView) convertView
					.findViewById(R.id.search_memeber_list_school_text);
			memberViewHolder.search_memeber_list_grade_text = (TextView) convertView
					.findViewById(R.id.search_memeber_list_grade_text);
			memberViewHolder.search_memeber_list_gender_text = (TextView) convertView
					.findViewById(R.id.search_memeber_list_gender_text);
			memberViewHolder.search_memeber_list_student_phone_text = (TextView) convertView
					.findViewById(R.id.search_memeber_list_student_phone_text);
			memberViewHolder.search_memeber_list_parent_phone_text = (TextView) convertView
					.findViewById(R.id.search_memeber_list_parent_phone_text);
			memberViewHolder.search_memeber_list_cat_bt = (Button) convertView
					.findViewById(R.id.search_memeber_list_cat_bt);
			memberViewHolder.search_memeber_list_self_test_bt = (Button) convertView
					.findViewById(R.id.search_memeber_list_self_test_bt);
			memberViewHolder.search_memeber_list_reg_date_text = (TextView) convertView
					.findViewById(R.id.search_memeber_list_reg_date_text);

			convertView.setTag(memberViewHolder);
		} else {
			memberViewHolder = (MemberViewHolder) convertView.getTag();
		}

		final StudentInfo sInfo = mList.get(position);
		if (sInfo != null) {

			// Even positions use cell1 and odd positions use cell2; for example, position 3 gives
			// index 1.
			int backgroundPos = position % 2;
			convertView.setBackgroundResource(cellBackgrounds[backgroundPos]);

			// Listeners are replaced on every bind, because a reused row would otherwise keep the
			// position and student of the row it showed before. This listener is set before
			// setChecked below, so the change event fired by setChecked writes this row's own flag
			// back to itself and not through the old row's listener.
			memberViewHolder.search_memeber_list_checkbox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							memberDefaultView.isCheckArray[position] = isChecked;
						}
					});

			memberViewHolder.search_memeber_list_name_text
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MemberActivity memberActivity = memberDefaultView
									.getMemberActivity();
							memberActivity.changeView(
									MemberActivity.MEMBER_DETAIL_VIEW,
									sInfo.SCODE, false);
						}
					});

			memberViewHolder.search_memeber_list_cat_bt
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// No CAT count (null, empty or the text "null") starts a new test;
							// otherwise the stored result is shown.
							if (sInfo.sCatCnt == null
									|| sInfo.sCatCnt.length() == 0
									|| sInfo.sCatCnt.equals("null")) {
								// 진단 받은 내역이 없으므로(?) 진단 시작!
								memberDefaultView.memberActivity
										.moveQuestionActivity(sInfo.SCODE);
							} else {
								// 받은 내역 확인.
								memberDefaultView.showResultView(
										MemberDefaultView.CAT_RESULT, sInfo);
							}
						}
					});

			memberViewHolder.search_memeber_list_self_test_bt
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The same rule applies to the self test count.
							if (sInfo.sStudyCnt == null
									|| sInfo.sStudyCnt.length() == 0
									|| sInfo.sStudyCnt.equals("null")) {
								// 진단 받은 내역이 없으므로(?) 진단 시작!
								memberDefaultView.memberActivity
										.moveSelfActivity(sInfo.SCODE);
							} else {
								// 받은 내역 확인.
								memberDefaultView.showResultView(
										MemberDefaultView.SELF_RESULT, sInfo);
							}
						}
					});

			memberViewHolder.search_memeber_list_checkbox
					.setChecked(isCheckArray[position]);
			memberViewHolder.search_memeber_list_name_text.setText(sInfo.Name);
			memberViewHolder.search_memeber_list_school_text
					.setText(sInfo.School);
			memberViewHolder.search_memeber_list_grade_text
					.setText(sInfo.school_year_name);
			memberViewHolder.search_memeber_list_gender_text.setText(sInfo.sex);
			memberViewHolder.search_memeber_list_student_phone_text
					.setText(sInfo.phone);
			memberViewHolder.search_memeber_list_parent_phone_text
					.setText(sInfo.mobile);
			// Keeps the first ten characters; a regDate shorter than ten throws
			// StringIndexOutOfBoundsException.
			String regDate = sInfo.regDate.substring(0, 10);
			memberViewHolder.search_memeber_list_reg_date_text
					.setText(regDate);

			// A button with no recorded count is dimmed to half opacity, following the same test
			// as its click rule.
			if (sInfo.sCatCnt == null || sInfo.sCatCnt.length() == 0
					|| sInfo.sCatCnt.equals("null")) {
				memberViewHolder.search_memeber_list_cat_bt
						.setAlpha(0.5F);
			} else {
				memberViewHolder.search_memeber_list_cat_bt
						.setAlpha(1.0F);
			}

			if (sInfo.sStudyCnt == null || sInfo.sStudyCnt.length() == 0
					|| sInfo.sStudyCnt.equals("null")) {
				memberViewHolder.search_memeber_list_self_test_bt
						.setAlpha(0.5F);
			} else {
				memberViewHolder.search_memeber_list_self_test_bt
						.setAlpha(1.0F);
			}
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so reuse avoids repeated findViewById calls.
	 */
	public class MemberViewHolder {
		public CheckBox search_memeber_list_checkbox;
		public TextView search_memeber_list_name_text;
		public TextView search_memeber_list_school_text;
		public TextView search_memeber_list_grade_text;
		public TextView search_memeber_list_gender_text;
		public TextView search_memeber_list_student_phone_text;
		public TextView search_memeber_list_parent_phone_text;
		public Button search_memeber_list_cat_bt;
		public Button search_memeber_list_self_test_bt;
		public TextView search_memeber_list_reg_date_text;
	}
}
