/*
 * Builds the member search screen inside a RelativeLayout. It keeps a start and end Calendar,
 * which default to the last 30 days up to now. On search it asks CatManager for the students in
 * that range, optionally filtered by a search type index and text, and hands the result to
 * MemberListAdapter. The adapter shares isCheckArray, the per-row check flags, with this view so
 * that the delete action can pass them back to CatManager. Sync, registration and result actions
 * go to SyncPopup, MemberActivity, or result views added on top of the hidden list layout.
 */
package com.drarenor.cat.memberview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarenor.cat.ActivityManager;
import com.drarenor.cat.MemberActivity;
import com.drarenor.cat.R;
import com.drarenor.cat.data.StudentInfoList;
import com.drarenor.cat.data.StudentInfoList.StudentInfo;
import com.drarenor.cat.data.TeacherInfo;
import com.drarenor.cat.etc.CustomDialog;
import com.drarenor.cat.etc.CustomDialog_Spinner;
import com.drarenor.cat.manager.CatManager;
import com.drarenor.cat.manager.SyncPopup;
import com.drarenor.cat.questionview.CatResultMainView;
import com.drarenor.cat.selfview.SelfResultView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class MemberDefaultView extends RelativeLayout {

	/**
	 * Host activity; the adapter reaches it through this field to start a question test or a self
	 * test.
	 */
	public MemberActivity memberActivity;
	/**
	 * Type codes that list rows pass to showResultView to choose which result view to add.
	 */
	public static final int CAT_RESULT = 100;
	public static final int SELF_RESULT = 101;

	public RelativeLayout memberDefaultLayout;

	// Layout
	private TextView start_day_text;
	private TextView end_day_text;
	/**
	 * Shows the selected search key; its text is matched against targetData to get the search type
	 * index.
	 */
	public TextView member_search_type;
	private TextView member_number_text;
	private EditText member_search_text;

	private Button member_search_bt;
	private Button member_sync_bt;
	private Button member_reg_bt;
	private Button member_delete_bt;
	private ListView search_member_list;

	/**
	 * Search key labels from R.array.search_key; a label's position in this list is the type index
	 * sent to CatManager.
	 */
	public ArrayList<String> targetData = new ArrayList<String>();

	private SimpleDateFormat simpleDF;

	/**
	 * Selectors for updateDateTime telling it which calendar and label to refresh.
	 */
	public static final int START_DATE = 1000;
	public static final int END_DATE = 1001;
	private DatePickerDialog start_datePickerDialog;
	private DatePickerDialog end_datePickerDialog;
	/**
	 * Start and end of the search range. The pickers change only year, month and day, so the time
	 * of day set at creation remains and takes part in the start-after-end check.
	 */
	private Calendar start_calendar = Calendar.getInstance();
	private Calendar end_calendar = Calendar.getInstance();

	private MemberListAdapter memberListAdapter;
	private StudentInfoList sInfoList;
	private ArrayList<StudentInfo> mLists;
	/**
	 * One flag per row of mLists, recreated on every reload and shared by reference with the
	 * adapter, which writes checkbox changes into it.
	 */
	public boolean[] isCheckArray;

	public CatResultMainView cResultView;
	public SelfResultView sResultView;

	private LayoutInflater inflater;
	private InputMethodManager inputManager;

	private Toast toast;

	private String tcode;
	/**
	 * This class only ever sets this to true, when a result view is shown.
	 */
	public boolean isResultView = false;

	public MemberDefaultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Order matters here. The views must be found before listeners are attached, and the adapter
	 * must exist before updateStudentInfoList runs, because that method hands the adapter the new
	 * list. The adapter starts with a null mLists, which its getCount treats as an empty list.
	 */
	public MemberDefaultView(MemberActivity memberActivity) {
		super(memberActivity.getApplicationContext());

		this.memberActivity = memberActivity;
		tcode = memberActivity.tcode;
		inflater = LayoutInflater.from(memberActivity.getApplicationContext());
		memberDefaultLayout = (RelativeLayout) inflater.inflate(
				R.layout.member_default, null);
		addView(memberDefaultLayout, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		simpleDF = new SimpleDateFormat("yyyy-MM-dd");

		setLayout();
		setListener();
		// Moves the start back 30 days so the first search covers the last month up to now.
		start_calendar.add(Calendar.DAY_OF_MONTH, -30);
		updateDateTime(START_DATE);
		updateDateTime(END_DATE);

		memberListAdapter = new MemberListAdapter(memberActivity,
				android.R.layout.simple_list_item_1, mLists, this);
		search_member_list.setAdapter(memberListAdapter);

		updateStudentInfoList();

		toast = Toast.makeText(memberActivity.getApplicationContext(), "",
				Toast.LENGTH_SHORT);

		inputManager = (InputMethodManager) memberActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public MemberActivity getMemberActivity() {
		return memberActivity;
	}

	public void setLayout() {
		start_day_text = (TextView) memberDefaultLayout
				.findViewById(R.id.start_day_text);
		end_day_text = (TextView) memberDefaultLayout
				.findViewById(R.id.end_day_text);
		member_search_type = (TextView) memberDefaultLayout
				.findViewById(R.id.member_search_type);
		member_number_text = (TextView) memberDefaultLayout
				.findViewById(R.id.member_number_text);
		member_search_text = (EditText) memberDefaultLayout
				.findViewById(R.id.member_search_text);
		member_search_bt = (Button) memberDefaultLayout
				.findViewById(R.id.member_search_bt);
		member_sync_bt = (Button) memberDefaultLayout
				.findViewById(R.id.member_sync_bt);
		member_reg_bt = (Button) memberDefaultLayout
				.findViewById(R.id.member_reg_bt);
		member_delete_bt = (Button) memberDefaultLayout
				.findViewById(R.id.member_delete_bt);
		search_member_list = (ListView) memberDefaultLayout
				.findViewById(R.id.search_member_list);

		// 리스트 윗부분 그라데이션 제거!
		search_member_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	public void setListener() {
		start_day_text.setOnClickListener(memberD_ClickListener);
		end_day_text.setOnClickListener(memberD_ClickListener);
		member_search_bt.setOnClickListener(memberD_ClickListener);
		member_sync_bt.setOnClickListener(memberD_ClickListener);
		member_reg_bt.setOnClickListener(memberD_ClickListener);
		member_delete_bt.setOnClickListener(memberD_ClickListener);

		// Loaded before any search, because updateStudentInfoList matches the chosen label against
		// this list.
		String[] search_key = getResources().getStringArray(R.array.search_key);
		Collections.addAll(targetData, search_key);

		member_search_type.setOnClickListener(memberD_ClickListener);
	}

	/**
	 * One listener serves all labels and buttons and dispatches on the clicked view.
	 */
	OnClickListener memberD_ClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == start_day_text) {
				// A new picker is created on each click, seeded from the current calendar so it
				// opens on the chosen day.
				start_datePickerDialog = new DatePickerDialog(memberActivity,
						start_pickerListener, start_calendar.get(Calendar.YEAR),
						start_calendar.get(Calendar.MONTH),
						start_calendar.get(Calendar.DAY_OF_MONTH));
				start_datePickerDialog.show();
			} else if (v == end_day_text) {
				end_datePickerDialog = new DatePickerDialog(memberActivity,
						end_pickerListener, end_calendar.get(Calendar.YEAR),
						end_calendar.get(Calendar.MONTH),
						end_calendar.get(Calendar.DAY_OF_MONTH));
				end_datePickerDialog.show();
			} else if (v == member_search_bt) {

				// Hides the keyboard before the range is checked.
				inputManager.hideSoftInputFromWindow(member_search_text
						.getApplicationWindowToken(), 0);
				// A start later than the end only shows a dialog; the list is not reloaded.
				if (start_calendar.getTimeInMillis() > end_calendar
						.getTimeInMillis()) {
					new CustomDialog(memberActivity,
							0, "확인",
							"입력한 날짜를 확인해주세요.",
							0, null, null).show();
				} else {
					// 학생정보 리스트 업데이트!
					updateStudentInfoList();
				}
			} else if (v == member_sync_bt) {
				// The outcome arrives in syncResultListener.
				SyncPopup sypopup = new SyncPopup(memberActivity);
				sypopup.startSync(
						memberActivity.tcode,
						SyncPopup.VMemberSyncView_Mode_VMember, syncResultListener);
			} else if (v == member_reg_bt) {
				memberActivity.changeView(MemberActivity.MEMBER_REG_VIEW,
						null, false);
			} else if (v == member_delete_bt) {
				// Scans for any checked row; with none checked, only a notice dialog is shown.
				boolean chk = false;
				for (int i = 0; i < isCheckArray.length; i++) {
					if (isCheckArray[i] == true) {
						chk = true;
						break;
					}
				}
				if (chk) {
					// Deletion runs only when the dialog's confirm action calls
					// memberDeleteSelClickListener.
					new CustomDialog(memberActivity,
							4, "알림",
							"삭제하시겠습니까?",
							1,
							null, memberDeleteSelClickListener).show();

				} else {
					new CustomDialog(memberActivity,
							5, "알림",
							"선택 된 항목이 없습니다.",
							0, null, null).show();
				}

			} else if (v == member_search_type) {
				// Spinner 오픈.
				new CustomDialog_Spinner(
						memberActivity, MemberDefaultView.this, CustomDialog_Spinner.MEMBER_DEFAULT_SEARCH).show();
			}
		}
	};

	/**
	 * Sends sInfoList and isCheckArray together, so the flags must still line up with the list by
	 * index; the reload afterwards builds a fresh all-false flag array.
	 */
	OnClickListener memberDeleteSelClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 학생 삭제!
			CatManager cManager = CatManager.getInstant();
			cManager.deleteStudentInfoList(
					memberActivity.tcode, sInfoList,
					isCheckArray);

			// 리스트 업데이트..
			updateStudentInfoList();
		}
	};

	public void updateStudentInfoList() {
		String startDay;
		String endDay;
		String search_text;
		String search_type;
		// Stays -1 when the search text is blank or the label matches no key; for example, blank
		// text sends type -1 whatever label is shown.
		int type = -1;

		CatManager cManager = CatManager.getInstant();

		startDay = simpleDF.format(start_calendar.getTime());
		endDay = simpleDF.format(end_calendar.getTime());
		search_text = member_search_text.getText().toString().trim();
		search_type = member_search_type.getText().toString();

		if (search_text.length() != 0) {
			// 검색 키 값 세팅.
			for (int i = 0; i < targetData.size(); i++) {
				if (search_type.equals(targetData.get(i))) {
					type = i;
					break;
				}
			}
		}

		sInfoList = cManager.getStudentInfoListEX(tcode, startDay, endDay,
				type, search_text);
		mLists = sInfoList.mLists;
		// The flag array is rebuilt before setDataList because the adapter copies this reference
		// there; in the reverse order it would keep the old array, sized for the previous list.
		isCheckArray = new boolean[mLists.size()];
		memberListAdapter.setDataList(mLists);
		// The count label uses the teacher name from CatManager and the number of rows just
		// loaded.
		TeacherInfo tInfo = cManager.setTeacherInfo();
		member_number_text.setText("[" + tInfo.TNAME + "] 선생님의 진단 회원수 : "
				+ mLists.size() + "명");
	}

	/**
	 * Builds the label from Date getters: getYear counts years since 1900 and getMonth is 0-based,
	 * so month index 0 prints as 1. Numbers get no zero padding, so day 5 prints as 5.
	 */
	public void updateDateTime(int type) {

		if (type == START_DATE) {
			Date date = start_calendar.getTime();
			String selected_year = new StringBuilder().append(
					1900 + date.getYear()).toString();
			String selected_month = new StringBuilder()
					.append((date.getMonth() + 1 < 10) ? date.getMonth() + 1
							: date.getMonth() + 1).toString();
			String selected_date = new StringBuilder()
					.append((date.getDate() < 10) ? date.getDate() : date
							.getDate()).toString();
			start_day_text
					.setText(new StringBuilder()
							.append(selected_year)
							// Month is 0 based
							.append(" - ").append(selected_month).append(" - ")
							.append(selected_date).toString());
		} else if (type == END_DATE) {
			Date date = end_calendar.getTime();
			String selected_year = new StringBuilder().append(
					1900 + date.getYear()).toString();
			String selected_month = new StringBuilder()
					.append((date.getMonth() + 1 < 10) ? date.getMonth() + 1
							: date.getMonth() + 1).toString();
			String selected_date = new StringBuilder()
					.append((date.getDate() < 10) ? date.getDate() : date
							.getDate()).toString();
			end_day_text
					.setText(new StringBuilder()
							.append(selected_year)
							// Month is 0 based
							.append(" - ").append(selected_month).append(" - ")
							.append(selected_date).toString());
		}
	}

	/**
	 * Picker callbacks only update the calendar and its label; the list changes on the next
	 * search.
	 */
	DatePickerDialog.OnDateSetListener start_pickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int selectedYear,
				int selectedMonth, int selectedDay) {
			start_calendar.set(Calendar.YEAR, selectedYear);
			start_calendar.set(Calendar.MONTH, selectedMonth);
			start_calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
			updateDateTime(START_DATE);
		}
	};

	DatePickerDialog.OnDateSetListener end_pickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int selectedYear,
				int selectedMonth, int selectedDay) {
			end_calendar.set(Calendar.YEAR, selectedYear);
			end_calendar.set(Calendar.MONTH, selectedMonth);
			end_calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
			updateDateTime(END_DATE);
		}
	};

	SyncPopup.ISyncResultListener syncResultListener = new SyncPopup.ISyncResultListener() {

		@Override
		public void onSyncRetEvent(int ret) {
			// On success the range is reset to the last 30 days using fresh Calendar objects, the
			// search is cleared, the list is reloaded and the app is marked online. On failure a
			// toast is shown and the app is marked offline. In either case the activity's network
			// icon follows the flag.
			if (ret == SyncPopup.VMemberSyncView_Ret_OK) {
				// 학생정보 Sync 확인.
				// 1개월 한정 가져오기...
				start_calendar = Calendar.getInstance();
				end_calendar = Calendar.getInstance();
				start_calendar.add(Calendar.DAY_OF_MONTH, -30);
				updateDateTime(START_DATE);
				updateDateTime(END_DATE);
				member_search_text.setText("");
				member_search_type.setText("이름");

				updateStudentInfoList();
				ActivityManager.isOffLine = false;
			} else {
				// Sync 실패!
				showToast("동기화가 실패하였습니다. 잠시 후 다시 시도해 주십시오.");
				ActivityManager.isOffLine = true;
			}
			memberActivity.setNetworkImg(ActivityManager.isOffLine);
		}
	};

	// 결과 보기 화면.
	public void showResultView(final int type, StudentInfo sInfo) {
		// The list layout is hidden rather than removed, and each call adds a new result view on
		// top; an earlier view of the other type is hidden.
		isResultView = true;
		memberDefaultLayout.setVisibility(View.GONE);

		if (type == CAT_RESULT) {
			if (sResultView != null)
				sResultView.setVisibility(View.GONE);
			memberActivity.setStatusScrollIndex(0);
			cResultView = new CatResultMainView(memberActivity, sInfo);
			addView(cResultView, new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
		} else if (type == SELF_RESULT) {
			if (cResultView != null)
				cResultView.setVisibility(View.GONE);

			sResultView = new SelfResultView(memberActivity, sInfo);

			// Self result data comes from a fresh lookup by SCODE. When none is found the view is
			// not added, and the list layout stays hidden.
			StudentInfo detail = CatManager.getInstant().getStudentInfo(tcode,
					sInfo.SCODE);
			if (detail != null) {
				sResultView.setData(detail.sStudyCnt);
				addView(sResultView, new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));
			}
		}
	}

	/**
	 * A single Toast is reused, so a new message replaces the text of one still showing.
	 */
	public void showToast(String msg) {
		toast.setText(msg);
		toast.show();
	}
}
