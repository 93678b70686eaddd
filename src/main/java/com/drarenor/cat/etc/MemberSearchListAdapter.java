/*
 * An adapter for student search results in the search dialog. Each row shows name, school, grade
 * name and phone on one of two alternating backgrounds, plus a cat icon for some students. getView
 * reuses inflated rows through a view holder stored as each view's tag. A row's OK button passes
 * that student to the insert view of the activity that owns the dialog and closes the dialog.
 * setDataList swaps in a new result list.
 */
package com.drarenor.cat.etc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarenor.cat.ObjectActivity;
import com.drarenor.cat.QuestionActivity;
import com.drarenor.cat.R;
import com.drarenor.cat.SelfActivity;
import com.drarenor.cat.data.StudentInfoList.StudentInfo;

import java.util.ArrayList;

public class MemberSearchListAdapter extends ArrayAdapter<StudentInfo> {

    /**
     * Chosen by position % 2: even rows use cell01 and odd rows use cell02.
     */
    private int[] cellBackgrounds = {R.drawable.member_popup_cell01, R.drawable.member_popup_cell02};

    private LayoutInflater inflater;
    /**
     * getCount and getView read this field rather than the superclass's data, so setDataList
     * changes what is shown.
     */
    private ArrayList<StudentInfo> mList;
    private CustomDialog_Search customDialog_Search;

    /**
     * Holds the child views looked up once when a row is inflated, so recycled rows skip
     * findViewById.
     */
    public class MemberPopupViewHolder{
        public TextView search_member_list_name_text;
        public TextView search_member_list_school_text;
        public TextView search_member_list_grade_text;
        public TextView search_member_list_phone_text;
        public Button   search_member_list_ok_bt;
        public ImageView search_member_list_cat_img;
    }

    public MemberSearchListAdapter(Context context, int textViewResourceId, ArrayList<StudentInfo> mList, CustomDialog_Search paramCustomDialog_Search) {
        super(context, textViewResourceId, mList);
        this.mList   = mList;
        customDialog_Search = paramCustomDialog_Search;
        inflater     = LayoutInflater.from(context);
    }

    /**
     * Returns false and keeps the current list when newList is null. Otherwise it replaces the
     * list and calls notifyDataSetChanged so the ListView redraws.
     */
    public boolean setDataList(ArrayList<StudentInfo> newList) {
        boolean rtnValue = true;
        if(newList == null)
            rtnValue = false;
        else {
            mList     = newList;
            notifyDataSetChanged();
        }
        return rtnValue;
    }

    
    public int getCount() {
        // A null list gives zero rows.
        return mList == null ? 0 : mList.size();
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberPopupViewHolder memberPopupViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.self_member_list_item, null);
            memberPopupViewHolder = new MemberPopupViewHolder();
            memberPopupViewHolder.search_member_list_name_text = (TextView)convertView.findViewById(R.id.search_member_list_name_text);
            memberPopupViewHolder.search_member_list_school_text = (TextView)convertView.findViewById(R.id.search_member_list_school_text);
            memberPopupViewHolder.search_member_list_grade_text = (TextView)convertView.findViewById(R.id.search_member_list_grade_text);
            memberPopupViewHolder.search_member_list_phone_text = (TextView)convertView.findViewById(R.id.search_member_list_phone_text);
            memberPopupViewHolder.search_member_list_ok_bt = (Button)convertView.findViewById(R.id.search_member_list_ok_bt);
            memberPopupViewHolder.search_member_list_cat_img = (ImageView)convertView.findViewById(R.id.search_member_list_cat_img);
            // The holder is stored as the tag so that a recycled convertView returns it in the
            // else branch.
            convertView.setTag(memberPopupViewHolder);    
        } else {
            memberPopupViewHolder = (MemberPopupViewHolder)convertView.getTag();
        }
        
        final StudentInfo sInfo = mList.get(position);
        // A null entry skips all filling, but the row view is still returned.
        if (sInfo != null){
            int backgroundPos = position % 2;
            convertView.setBackgroundResource(cellBackgrounds[backgroundPos]);

            memberPopupViewHolder.search_member_list_name_text.setText(sInfo.Name);
            memberPopupViewHolder.search_member_list_school_text.setText(sInfo.School);
            memberPopupViewHolder.search_member_list_grade_text.setText(sInfo.school_year_name);

            memberPopupViewHolder.search_member_list_phone_text.setText(sInfo.phone);
            // The cat icon appears only when sCatCnt is non-null and non-empty. INVISIBLE rather
            // than GONE keeps the icon's space in the layout.
            if(sInfo.sCatCnt != null && sInfo.sCatCnt.length() > 0)
                memberPopupViewHolder.search_member_list_cat_img.setVisibility(View.VISIBLE);
            else
                memberPopupViewHolder.search_member_list_cat_img.setVisibility(View.INVISIBLE);

            // A new listener is set on each bind and captures this row's sInfo. A recycled view
            // therefore always acts on the student it currently shows.
            memberPopupViewHolder.search_member_list_ok_bt.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    ObjectActivity activity = customDialog_Search.getObjectActivity();
                    // Only SelfActivity and QuestionActivity receive the student; with any other
                    // activity the button just closes the dialog.
                    if(activity instanceof SelfActivity) {
                        SelfActivity selfActivity = (SelfActivity)customDialog_Search.getObjectActivity();
                        selfActivity.self_insert_info_view.setData(sInfo);

                    } else if (activity instanceof QuestionActivity) {
                        QuestionActivity questionActivity = (QuestionActivity)customDialog_Search.getObjectActivity();
                        questionActivity.question_insert_info_view.setData(sInfo);
                    }

                    // Runs after either branch, so the search dialog closes once a student is
                    // chosen.
                    customDialog_Search.dismiss();
                }
            });
        }
            
        return convertView;
    }
}
