/*
 * Feeds address search results into the address dialog's list, one row per address showing its
 * first address line and a select button. Pressing a row's button copies that address line into
 * the address field of whichever activity opened the dialog, then closes the dialog.
 */
package com.drarenor.cat.etc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drarenor.cat.MemberActivity;
import com.drarenor.cat.ObjectActivity;
import com.drarenor.cat.QuestionActivity;
import com.drarenor.cat.R;
import com.drarenor.cat.SelfActivity;
import com.drarenor.cat.data.AddressInfoList;

import java.util.ArrayList;

public class AddressSearchListAdapter extends ArrayAdapter<AddressInfoList.AddressInfo> {

	/**
	 * Cached row views, stored as the row view's tag so a recycled row skips findViewById.
	 */
	public class AddressPopupViewHolder {
		public TextView search_address_list_text;
		public Button search_address_list_ok_bt;
	}

	private ArrayList<AddressInfoList.AddressInfo> mList;
	private CustomDialog_Search customDialog_Search;
	private LayoutInflater inflater;

	public AddressSearchListAdapter(Context context, int textViewResourceId, ArrayList<AddressInfoList.AddressInfo> list, CustomDialog_Search dialog) {
		super(context, textViewResourceId, list);
		mList = list;
		customDialog_Search = dialog;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the displayed list and redraws; a null list is ignored and returns false.
	 */
	public boolean setDataList(ArrayList<AddressInfoList.AddressInfo> list) {
		if( list == null)
			return false;

		else {
			mList = list;
			notifyDataSetChanged();
			return true;
		}
	}

	@Override
	public int getCount() {
		// Counts from mList rather than the list given to the superclass, so a null start list
		// shows nothing and a list set by setDataList is what the view sees.
		return mList == null ? 0: mList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		AddressPopupViewHolder addressPopupViewHolder;

		if(convertView == null) {
			convertView = inflater.inflate(R.layout.member_address_list_item, null);
			addressPopupViewHolder = new AddressPopupViewHolder();
			addressPopupViewHolder.search_address_list_text = (TextView)convertView.findViewById(R.id.search_address_list_text);
			addressPopupViewHolder.search_address_list_ok_bt = (Button)convertView.findViewById(R.id.search_address_list_ok_bt);
			convertView.setTag(addressPopupViewHolder);

		} else {
			addressPopupViewHolder = (AddressPopupViewHolder)convertView.getTag();
		}

		// Rows are read from mList directly, matching the size reported by getCount.
		AddressInfoList.AddressInfo aInfo = mList.get(position);
		if(aInfo != null) {
			addressPopupViewHolder.search_address_list_text.setText(aInfo.address1);

			// The listener is set again on every bind, since a recycled row must act on its
			// current address, not the one it first showed.
			addressPopupViewHolder.search_address_list_ok_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					ObjectActivity activity = customDialog_Search.getObjectActivity();

					// Each supported activity keeps its address field in a different view; for any
					// other activity nothing is filled, but the dialog still closes.
					if(activity instanceof MemberActivity){

						MemberActivity memberActivity = (MemberActivity)activity;
						TextView address1_text = memberActivity.memberRegView.getMember_reg_address1();
						address1_text.setText(aInfo.address1);
					}

					else if(activity instanceof SelfActivity) {
						SelfActivity selfActivity = (SelfActivity)activity;
						EditText address1_text = selfActivity.self_insert_info_view.getSelf_insert_address1();
						address1_text.setText(aInfo.address1);
					}

					else if(activity instanceof QuestionActivity){
						QuestionActivity questionActivity = (QuestionActivity)activity;
						EditText address1_text = questionActivity.question_insert_info_view.getQuestion_insert_address1();
						address1_text.setText(aInfo.address1);
					}
					customDialog_Search.dismiss();
				}
			});
		}

		return convertView;
	}
}
