/*
 * Base page for the self-diagnosis test. It inflates one shared layout that holds six question
 * rows of four choice images each, plus previous, next and result buttons. Each row's listener
 * highlights the tapped choice and records its column in selected_index, where -1 means
 * unanswered. The shared button listener moves selfActivity.nowPage within 1 to 4 and calls
 * changeView. Moving forward first runs completeCheck, which shows a dialog while any row is
 * unanswered; otherwise it calls the subclass's setScore, so the page's score is stored before the
 * page changes.
 */
package com.drarenor.cat.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drarenor.cat.R;
import com.drarenor.cat.SelfActivity;
import com.drarenor.cat.etc.CustomDialog;

//총 18개 문항으로 나뉨
/**
 * 자가진단 테스트를 보여줄 페이지를 구성하는 abstract 클래스
 */
public abstract class SelfTestObject extends LinearLayout {
	/**
	 * Owning activity: its nowPage and changeView drive navigation here, and subclasses write
	 * their page score into its fields.
	 */
	protected SelfActivity selfActivity;
	/**
	 * Root of the inflated self_test_default layout; every lookup in setLayout searches it, so it
	 * must exist before setLayout runs.
	 */
	protected RelativeLayout self_test_default_view;
	/**
	 * Question table container; subclasses set its background to the image for their own page.
	 */
	protected RelativeLayout selfstudy_table_bg;

	/**
	 * One array per question row, each holding that row's four choice images in column order 0 to
	 * 3; that column index is what selected_index stores.
	 */
	protected ImageView[] self_test_check_1;
	protected ImageView[] self_test_check_2;
	protected ImageView[] self_test_check_3;
	protected ImageView[] self_test_check_4;
	protected ImageView[] self_test_check_5;
	protected ImageView[] self_test_check_6;

	protected Button self_test_before_bt;
	protected Button self_test_next_bt;
	protected Button self_test_result_bt;

	/**
	 * Chosen column per row, indexed by row 0 to 5; -1 marks an unanswered row.
	 */
	protected int[] selected_index = new int[6];
	/**
	 * Points per column for normally keyed rows: column i is worth i points.
	 */
	protected int[] scores = { 0, 1, 2, 3 };
	/**
	 * Points per column for reverse-keyed rows: column 0 earns 3 and column 3 earns 0.
	 */
	protected int[] reverse_scores = { 3, 2, 1, 0 };

	/**
	 * 생성자
	 * 
	 * @param selfActivity
	 *            SelfActivity
	 * @param context
	 *            Context
	 */
	public SelfTestObject(SelfActivity selfActivity, Context context) {
		super(context);
		this.selfActivity = selfActivity;
		// Inflated with no parent and then added with MATCH_PARENT in both directions, so it fills
		// this LinearLayout.
		self_test_default_view = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.self_test_default, null);
		addView(self_test_default_view, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Every row starts unanswered; completeCheck relies on -1 to find rows the user has not
		// tapped.
		for (int k = 0; k < selected_index.length; k++)
			selected_index[k] = -1;

		// setLayout must run before setListener, because setListener attaches listeners to the
		// views that setLayout looks up.
		setLayout();
		setListener();
	}

	/**
	 * 생성자
	 * 
	 * @param context
	 *            Context
	 * @param attrs
	 *            AttributeSet
	 * @param defStyle
	 *            int
	 */
	public SelfTestObject(Context context, AttributeSet attrs, int defStyle) {
		// Only passes through to LinearLayout: it inflates nothing and calls neither setLayout nor
		// setListener, so the view fields stay null and selected_index stays all zeros.
		super(context, attrs, defStyle);
	}

	/**
	 * 자가진단검사를 설정하는 함수
	 */
	public void setLayout() {
		// Row r, choice c comes from id self_test_check_r_c and is stored at index c-1 of that
		// row's array.
		selfstudy_table_bg = (RelativeLayout) self_test_default_view
				.findViewById(R.id.selfstudy_table_bg);
		self_test_check_1 = new ImageView[4];
		self_test_check_1[0] = (ImageView) self_test_default_view
				.findViewById(R.id.self_test_check_1_1);
		self_test_check_1[1] = (ImageView) self_test_default_view
				.findViewById(R.id.self_test_check_1_2);
		self_test_check_1[2] = (ImageView) self_test_default_view
				.findViewById(R.id.self_test_check_1_3);
		self_test_check_1[3] = (ImageView) self_test_default_view
				.findViewById(R.id.self_test_check_1_4);
		self_test_check_2 = new ImageView[4];
		self_test_check_2[0] = (ImageView) self_test_default_view
				.findViewById(R.id.self_test_check_2_1);
		self_test_check_2[1] = (ImageView) self_test_default_view
				.findViewById(R.id.self_test_check_2_2);
		self_test_check_2[2] = (ImageView) self_test_default_view
				.findViewById(R.id.self_test_check_2_3);
		self_test_check_2[3] = (ImageView) self_test_default_view
				.findViewById(R.id.self_test_check_2_4);
		self_test_check_3 = new ImageView[4];
		self_test_check_3[0] = (ImageView) self_test_default_view
				.findViewById(R.id.self_test_check_3_1);
		self_test_check_3[1] = (ImageView) self_test_default_view
				.findViewById(R.id.self_test_check_3_2);
		self_test_check_3[2] = (ImageView) self_test_default_view
				.findViewById(R.id.self_test_check_3_3);
		self_test_check_3[3] = (ImageView) self_test_default_view
				.findViewById(R.id.self_test_check_3_4);
		self_test_check_4 = new ImageView[4];
		self_test_check_4[0] = (ImageView) self_test_default_view
				.findViewById(R.id.self_test_check_4_1);
		self_test_check_4[1] = (ImageView) self_test_default_view
				.findViewById(R.id.self_test_check_4_2);
		self_test_check_4[2] = (ImageView) self_test_default_view
				.findViewById(R.id.self_test_check_4_3);
		self_test_check_4[3] = (ImageView) self_test_default_view
				.findViewById(R.id.self_test_check_4_4);
		self_test_check_5 = new ImageView[4];
		self_test_check_5[0] = (ImageView) self_test_default_view
				.findViewById(R.id.self_test_check_5_1);
		self_test_check_5[1] = (ImageView) self_test_default_view
				.findViewById(R.id.self_test_check_5_2);
		self_test_check_5[2] = (ImageView) self_test_default_view
				.findViewById(R.id.self_test_check_5_3);
		self_test_check_5[3] = (ImageView) self_test_default_view
				.findViewById(R.id.self_test_check_5_4);
		self_test_check_6 = new ImageView[4];
		self_test_check_6[0] = (ImageView) self_test_default_view
				.findViewById(R.id.self_test_check_6_1);
		self_test_check_6[1] = (ImageView) self_test_default_view
				.findViewById(R.id.self_test_check_6_2);
		self_test_check_6[2] = (ImageView) self_test_default_view
				.findViewById(R.id.self_test_check_6_3);
		self_test_check_6[3] = (ImageView) self_test_default_view
				.findViewById(R.id.self_test_check_6_4);

		self_test_before_bt = (Button) self_test_default_view
				.findViewById(R.id.self_test_before_bt);
		self_test_next_bt = (Button) self_test_default_view
				.findViewById(R.id.self_test_next_bt);
		self_test_result_bt = (Button) self_test_default_view
				.findViewById(R.id.self_test_result_bt);
	}

	/**
	 * 자가진단테스트 리스너를 설정하는 함수
	 */
	public void setListener() {
		// All three navigation buttons share one listener, which tells them apart by reference.
		self_test_before_bt.setOnClickListener(selfTestClickListener);
		self_test_next_bt.setOnClickListener(selfTestClickListener);
		self_test_result_bt.setOnClickListener(selfTestClickListener);

		// Each row gets its own listener, so a tap changes only that row's selection.
		for (int i = 0; i < self_test_check_1.length; i++)
			self_test_check_1[i].setOnClickListener(selfTestClickListener_1);
		for (int i = 0; i < self_test_check_2.length; i++)
			self_test_check_2[i].setOnClickListener(selfTestClickListener_2);
		for (int i = 0; i < self_test_check_3.length; i++)
			self_test_check_3[i].setOnClickListener(selfTestClickListener_3);
		for (int i = 0; i < self_test_check_4.length; i++)
			self_test_check_4[i].setOnClickListener(selfTestClickListener_4);
		for (int i = 0; i < self_test_check_5.length; i++)
			self_test_check_5[i].setOnClickListener(selfTestClickListener_5);
		for (int i = 0; i < self_test_check_6.length; i++)
			self_test_check_6[i].setOnClickListener(selfTestClickListener_6);
	}

	/**
	 * Works on a copy of selfActivity.nowPage, writes it back only when the move is allowed, and
	 * then asks the activity to show that page.
	 */
	View.OnClickListener selfTestClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int nowPage = selfActivity.nowPage;
			if (v == self_test_before_bt) {
				// Page 1 is the lower bound, so previous does nothing there and changeView is not
				// called.
				if (nowPage == 1)
					return;
				nowPage--;
			} else if (v == self_test_next_bt || v == self_test_result_bt) {
				// Forward moves stop at page 4; because of the short-circuit, completeCheck is not
				// called there. Otherwise completeCheck must pass, and it has already stored the
				// score through setScore before nowPage is incremented.
				if (nowPage == 4 || !completeCheck())
					return;
				nowPage++;
			}

			selfActivity.nowPage = nowPage;
			selfActivity.changeView(nowPage);
		}
	};

	/**
	 * The tapped image gets the selected drawable and its column goes into selected_index[0]; the
	 * other three revert to the normal drawable, so only one choice per row looks selected.
	 * Tapping the same choice again keeps it selected.
	 */
	View.OnClickListener selfTestClickListener_1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < self_test_check_1.length; i++) {
				if (self_test_check_1[i] == v) {
					self_test_check_1[i]
							.setImageResource(R.drawable.management_check_btn_sel_02);
					selected_index[0] = i;
				} else
					self_test_check_1[i]
							.setImageResource(R.drawable.management_check_btn_nor_02);
			}
		}
	};

	/**
	 * Same pattern as row 1, recording into selected_index[1].
	 */
	View.OnClickListener selfTestClickListener_2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < self_test_check_2.length; i++) {
				if (self_test_check_2[i] == v) {
					self_test_check_2[i]
							.setImageResource(R.drawable.management_check_btn_sel_02);
					selected_index[1] = i;
				} else
					self_test_check_2[i]
							.setImageResource(R.drawable.management_check_btn_nor_02);
			}
		}
	};

	/**
	 * Same pattern as row 1, recording into selected_index[2].
	 */
	View.OnClickListener selfTestClickListener_3 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < self_test_check_3.length; i++) {
				if (self_test_check_3[i] == v) {
					self_test_check_3[i]
							.setImageResource(R.drawable.management_check_btn_sel_02);
					selected_index[2] = i;
				} else
					self_test_check_3[i]
							.setImageResource(R.drawable.management_check_btn_nor_02);
			}
		}
	};

	/**
	 * Same pattern as row 1, recording into selected_index[3].
	 */
	View.OnClickListener selfTestClickListener_4 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < self_test_check_4.length; i++) {
				if (self_test_check_4[i] == v) {
					self_test_check_4[i]
							.setImageResource(R.drawable.management_check_btn_sel_02);
					selected_index[3] = i;
				} else
					self_test_check_4[i]
							.setImageResource(R.drawable.management_check_btn_nor_02);
			}
		}
	};

	/**
	 * Same pattern as row 1, recording into selected_index[4].
	 */
	View.OnClickListener selfTestClickListener_5 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < self_test_check_5.length; i++) {
				if (self_test_check_5[i] == v) {
					self_test_check_5[i]
							.setImageResource(R.drawable.management_check_btn_sel_02);
					selected_index[4] = i;
				} else
					self_test_check_5[i]
							.setImageResource(R.drawable.management_check_btn_nor_02);
			}
		}
	};

	/**
	 * Same pattern as row 1, recording into selected_index[5].
	 */
	View.OnClickListener selfTestClickListener_6 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < self_test_check_6.length; i++) {
				if (self_test_check_6[i] == v) {
					self_test_check_6[i]
							.setImageResource(R.drawable.management_check_btn_sel_02);
					selected_index[5] = i;
				} else
					self_test_check_6[i]
							.setImageResource(R.drawable.management_check_btn_nor_02);
			}
		}
	};

	/**
	 * 완료버튼을 눌렀을때, 모두 체크했는지 확인하는 함수
	 * 
	 * @return 모두체크가되었을때 true, 아닐땐 false
	 */
	public boolean completeCheck() {
		// Checks rows in order and stops at the first -1, so a single dialog appears however many
		// rows are unanswered.
		for (int i = 0; i < selected_index.length; i++) {
			if (selected_index[i] == -1) {
				new CustomDialog(selfActivity,
						0, "알림",
						"체크가 안된 항목이 있습니다.\n모두 체크해주세요.",
						0, null, null).show();
				return false;
			}
		}

		// Reached only when all six rows hold 0 to 3, so subclasses can index scores and
		// reverse_scores without a range check.
		setScore();
		return true;
	}

	/**
	 * 점수를 세팅하는 함수
	 */
	public abstract void setScore();
}
