/*
 * Implements one full-screen search dialog shared by three searches, chosen by the type passed in:
 * addresses, registered members, or a question key. onCreate loads one layout holding all three
 * popups; setLayout binds only the views for the chosen type and hides the rest, and setListener
 * then attaches a single click listener to them. Address and member searches go through CatManager
 * and fill the matching list adapter via getResult. Choosing or entering a result writes into the
 * calling activity's input form and dismisses the dialog.
 */
package com.drarenor.cat.etc;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarenor.cat.ObjectActivity;
import com.drarenor.cat.QuestionActivity;
import com.drarenor.cat.R;
import com.drarenor.cat.SelfActivity;
import com.drarenor.cat.data.AddressInfoList;
import com.drarenor.cat.data.DialogMsg;
import com.drarenor.cat.data.StudentInfoList;
import com.drarenor.cat.manager.CatManager;

import java.util.ArrayList;

public class CustomDialog_Search extends Dialog {

	/**
	 * Values for type; any other value binds no popup views and attaches no listeners.
	 */
	public static final int ADDRESS_SEARCH_DIALOG = 1000;
	public static final int MEMBER_SEARCH_DIALOG = 1001;
	public static final int QUESTION_SEARCH_DIALOG = 1002;

	private ObjectActivity objectActivity;
	/**
	 * Points at this dialog so the anonymous listener below can dismiss it.
	 */
	private CustomDialog_Search dialog;
	private InputMethodManager inputManager;

	private RelativeLayout search_address_popup;
	private RelativeLayout search_member_popup;
	private RelativeLayout search_question_popup;

	private Button search_address_close_bt;
	private Button search_member_close_bt;
	private Button search_address_ok_bt;
	private Button search_question_ok_bt;

	private EditText search_address_key_text;
	private EditText search_member_key_text;
	private EditText search_question_key_text;

	private Button search_member_input_name_bt;
	private Button search_member_ok_bt;

	private TextView search_member_no_member_text;

	private ListView search_address_list_view;
	private ListView search_member_list_view;

	private AddressSearchListAdapter addressListAdapter;
	private MemberSearchListAdapter memberListAdapter;

	/**
	 * Set once in the constructor; setLayout, setListener and getResult all branch on it.
	 */
	private int type;

	public CustomDialog_Search(ObjectActivity activity, int type) {
		// Translucent theme with no title bar; onCreate then dims what lies behind.
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		objectActivity = activity;
		this.type = type;

		dialog = this;
		inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public ObjectActivity getObjectActivity() {
		return objectActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// Dims the activity behind the dialog at 80 percent.
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.custom_dialog_search);

		// setLayout must run before setListener, because the listeners are attached to buttons it
		// looks up.
		setLayout();
		setListener();
	}

	public void setLayout() {

		search_address_popup = (RelativeLayout)findViewById(R.id.search_address_popup);
		search_member_popup = (RelativeLayout)findViewById(R.id.search_member_popup);
		search_question_popup = (RelativeLayout)findViewById(R.id.search_question_popup);

		search_address_close_bt = (Button)findViewById(R.id.search_address_close_bt);
		search_member_close_bt = (Button)findViewById(R.id.search_member_close_bt);

		// Views of the unchosen popups stay null, so code for one type must not touch another
		// type's fields.
		if(type == ADDRESS_SEARCH_DIALOG){
			// The adapter starts with no data and shows nothing until getResult supplies a list.
			addressListAdapter = new AddressSearchListAdapter(getContext(), android.R.layout.simple_list_item_1,  null, this );

			search_address_key_text = (EditText)findViewById(R.id.search_address_key_text);
			search_address_ok_bt = (Button)findViewById(R.id.search_address_ok_bt);
			search_address_list_view = (ListView)findViewById(R.id.search_address_list_view);
			search_address_list_view.setDividerHeight(0);
			search_address_list_view.setAdapter(addressListAdapter);
			search_address_list_view.setOverScrollMode(View.OVER_SCROLL_NEVER);

			search_member_popup.setVisibility(View.GONE);
			search_member_close_bt.setVisibility(View.GONE);

			search_question_popup.setVisibility(View.GONE);
		} 

		else if(type == MEMBER_SEARCH_DIALOG){

			memberListAdapter = new MemberSearchListAdapter(getContext(), android.R.layout.simple_list_item_1,  null, this );

			search_member_key_text = (EditText)findViewById(R.id.search_member_key_text);
			search_member_ok_bt = (Button)findViewById(R.id.search_member_ok_bt);

			search_member_input_name_bt = (Button)findViewById(R.id.search_member_input_name_bt);
			search_member_no_member_text = (TextView)findViewById(R.id.search_member_no_member_text);
			search_member_list_view = (ListView)findViewById(R.id.search_member_list_view);
			search_member_list_view.setDividerHeight(0);
			search_member_list_view.setAdapter(memberListAdapter);
			search_member_list_view.setOverScrollMode(View.OVER_SCROLL_NEVER);

			search_address_popup.setVisibility(View.GONE);
			search_address_close_bt.setVisibility(View.GONE);

			search_question_popup.setVisibility(View.GONE);
		}

		else if(type == QUESTION_SEARCH_DIALOG) {

			// The question popup has no list; its OK button passes the key straight to the
			// question view.
			search_question_key_text = (EditText)findViewById(R.id.search_question_key_text);
			search_question_ok_bt = (Button)findViewById(R.id.search_question_ok_bt);

			search_member_popup.setVisibility(View.GONE);
			search_member_close_bt.setVisibility(View.GONE);

			search_address_popup.setVisibility(View.GONE);
			search_address_close_bt.setVisibility(View.GONE);
		}
	}

	public void setListener() {

		if(type == ADDRESS_SEARCH_DIALOG) {
			search_address_close_bt.setOnClickListener(customDialogClickListener);
			search_address_ok_bt.setOnClickListener(customDialogClickListener);
		} 

		else if(type == MEMBER_SEARCH_DIALOG){
			search_member_close_bt.setOnClickListener(customDialogClickListener);
			search_member_ok_bt.setOnClickListener(customDialogClickListener);
			search_member_input_name_bt.setOnClickListener(customDialogClickListener);
		}

		else if(type == QUESTION_SEARCH_DIALOG){
			search_question_ok_bt.setOnClickListener(customDialogClickListener);
		}
	}

	View.OnClickListener customDialogClickListener = new View.OnClickListener() {

		// Holds the last trimmed key; it is shared across clicks but set again before each use.
		String key = "";

		@Override
		public void onClick(View v) {

			if(v == search_address_close_bt || v == search_member_close_bt){
				dialog.dismiss();
			}

			else if(v == search_address_ok_bt) {
				key = search_address_key_text.getText().toString().trim();

				// Address search needs at least two characters; for example "ab" runs the search,
				// while "a" shows a message dialog instead.
				if( key.length() < 2){
					new CustomDialog(objectActivity, 0, "확인", DialogMsg.DIA_MSG_SEARCH_ADDRESS, 0, null, null).show();
				} else {
					getResult(key);
				}
			} 

			else if(v == search_member_ok_bt) {
				key = search_member_key_text.getText().toString().trim();

				// Member search needs only one non-blank character.
				if(key.length() < 1) {
					new CustomDialog(objectActivity, 0, "확인", DialogMsg.DIA_MSG_SEARCH_MEMBER, 0, null, null).show();
				} else {
					getResult(key);
				}
			} 

			else if(v == search_member_input_name_bt) {

				// Used when no member matches: the typed name goes into a cleared registration
				// form instead of a found record.
				key = search_member_key_text.getText().toString().trim();

				if(objectActivity instanceof SelfActivity) {
					SelfActivity selfActivity = (SelfActivity)objectActivity;

					selfActivity.self_insert_info_view.reSetData();
					selfActivity.self_insert_info_view.self_insert_name.setText(key);
				}

				else if(objectActivity instanceof QuestionActivity){
					QuestionActivity questionActivity = (QuestionActivity)objectActivity;

					questionActivity.question_insert_info_view.reSetData();
					questionActivity.question_insert_info_view.question_insert_name.setText(key);
				}
				dialog.dismiss();
			} 

			else if(v == search_question_ok_bt) {
				key = search_question_key_text.getText().toString().trim();
				// A question dialog must be opened from a QuestionActivity, since this cast fails
				// otherwise.
				QuestionActivity questionActivity = (QuestionActivity)objectActivity;
				questionActivity.questionMainView.showTestQuestion(key);
				dialog.dismiss();
			}
		}
	};

	/**
	 * Fills the member search box with a given name and runs the search at once, as if the user
	 * had typed it.
	 */
	public void insertName(String name) {
		search_member_popup.setFocusableInTouchMode(true);
		search_member_key_text.setText(name);
		getResult(name);
	}

	public void getResult(String key) {

		CatManager cManager = CatManager.getInstant();

		// Only address dialogs search addresses; every other type looks up the student list for
		// the activity's tcode and the key.
		if(type == ADDRESS_SEARCH_DIALOG) {
			AddressInfoList addressInfo = cManager.searchAddress(key);
			ArrayList<AddressInfoList.AddressInfo> mLists = addressInfo.mLists;

			// An empty result switches to the other popup background and hides the list rather
			// than clearing old rows.
			if(mLists == null || mLists.size() <= 0) {
				search_address_popup.setBackgroundResource(R.drawable.popup_08_2);
				search_address_list_view.setVisibility(View.GONE);
			} 

			else {
				addressListAdapter.setDataList(mLists);
				search_address_popup.setBackgroundResource(R.drawable.popup_08_1);
				search_address_list_view.setVisibility(View.VISIBLE);
			} 
		} 

		else {

			StudentInfoList sInfoList = cManager.getStudentInfoList(objectActivity.tcode, key);
			ArrayList<StudentInfoList.StudentInfo> mLists = sInfoList.mLists;

			// With no match, the no-member text and the input-name button appear so the typed name
			// can be used directly.
			if(mLists == null || mLists.size() <= 0) {
				search_member_no_member_text.setVisibility(View.VISIBLE);
				search_member_input_name_bt.setVisibility(View.VISIBLE);
				search_member_list_view.setVisibility(View.GONE);
			} 

			else {
				memberListAdapter.setDataList(mLists);
				search_member_popup.setBackgroundResource(R.drawable.member_popup);
				search_member_no_member_text.setVisibility(View.GONE);
				search_member_input_name_bt.setVisibility(View.GONE);
				search_member_list_view.setVisibility(View.VISIBLE);
			} 
		}

		// The keyboard is closed through the window token of the type's own search box.
		if(type == ADDRESS_SEARCH_DIALOG){
			inputManager.hideSoftInputFromWindow(search_address_key_text.getApplicationWindowToken(), 0);
		} 
		
		else {
			inputManager.hideSoftInputFromWindow(search_member_key_text.getApplicationWindowToken(), 0);
		}
	}
}
