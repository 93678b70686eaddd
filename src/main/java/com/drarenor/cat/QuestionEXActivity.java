/*
 * Shows a six-page explanation in a swipeable SlideGallery, with four buttons that act as section
 * tabs. Each button jumps to the first page of its section (pages 0, 1, 3 and 5). The gallery's
 * selection callback runs changeSelectImage, so the highlighted button follows swipes as well as
 * taps. Button 2 covers pages 1–2 and button 3 covers pages 3–4. ImageAdapter creates the page
 * views when the gallery asks for them.
 */
package com.drarenor.cat;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.drarenor.cat.questionexview.QuestionEX_P1;
import com.drarenor.cat.questionexview.QuestionEX_P2;
import com.drarenor.cat.questionexview.QuestionEX_P3;
import com.drarenor.cat.questionexview.QuestionEX_P4;
import com.drarenor.cat.questionexview.QuestionEX_P5;
import com.drarenor.cat.questionexview.QuestionEX_P6;
import com.drarenor.cat.questionexview.SlideGallery;

public class QuestionEXActivity extends ObjectActivity {
	private Button question_ex_bt_1;
	private Button question_ex_bt_2;
	private Button question_ex_bt_3;
	private Button question_ex_bt_4;
	/**
	 * Its length of 6 sets the adapter's page count; the adapter reads only the length, never the
	 * stored views.
	 */
	private RelativeLayout[] mPages = new RelativeLayout[6];
	private SlideGallery slideGallery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_ex);
		setTabInfo();
		// Must come before setListener, which attaches the listener to the button fields these
		// lookups fill; they are null before this call.
		setLayout();

		setListener();
		setView();

		slideGallery = (SlideGallery) findViewById(R.id.question_ex_gallery);
		slideGallery.setAdapter(new ImageAdapter());
		// The button highlight follows the page the gallery shows.
		slideGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				changeSelectImage(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Buttons are matched by identity. The highlight is set directly and the gallery is moved to
	 * the section's first page, which can fire the selection callback with the same position.
	 */
	View.OnClickListener qExClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (v == question_ex_bt_1) {
				changeSelectImage(0);
				slideGallery.setSelection(0);
			} else if (v == question_ex_bt_2) {
				changeSelectImage(1);
				slideGallery.setSelection(1);
			} else if (v == question_ex_bt_3) {
				changeSelectImage(3);
				slideGallery.setSelection(3);
			} else if (v == question_ex_bt_4) {
				changeSelectImage(5);
				slideGallery.setSelection(5);
			}
		}
	};

	/**
	 * Each position maps to one page class. A page is built only when convertView is null, and a
	 * non-null convertView is returned as it is, without checking which page it holds. A position
	 * outside 0–5 with no convertView returns null.
	 */
	public class ImageAdapter extends BaseAdapter {
		public int getCount() {
			return mPages.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				switch (position) {
				case 0:
					convertView = new QuestionEX_P1(QuestionEXActivity.this);
					break;
				case 1:
					convertView = new QuestionEX_P2(QuestionEXActivity.this);
					break;
				case 2:
					convertView = new QuestionEX_P3(QuestionEXActivity.this);
					break;
				case 3:
					convertView = new QuestionEX_P4(QuestionEXActivity.this);
					break;
				case 4:
					convertView = new QuestionEX_P5(QuestionEXActivity.this);
					break;
				case 5:
					convertView = new QuestionEX_P6(QuestionEXActivity.this);
					break;
				}
			}
			return convertView;
		}
	}

	public void setLayout() {
		question_ex_bt_1 = (Button) findViewById(R.id.question_ex_bt_1);
		question_ex_bt_2 = (Button) findViewById(R.id.question_ex_bt_2);
		question_ex_bt_3 = (Button) findViewById(R.id.question_ex_bt_3);
		question_ex_bt_4 = (Button) findViewById(R.id.question_ex_bt_4);

	}

	/**
	 * Builds the first two pages into mPages; these instances are separate from the ones
	 * ImageAdapter creates for the gallery.
	 */
	public void setView() {
		mPages[0] = new QuestionEX_P1(this);
		mPages[1] = new QuestionEX_P2(this);
	}

	public void setListener() {
		question_ex_bt_1.setOnClickListener(qExClickListener);
		question_ex_bt_2.setOnClickListener(qExClickListener);
		question_ex_bt_3.setOnClickListener(qExClickListener);
		question_ex_bt_4.setOnClickListener(qExClickListener);
	}

	/**
	 * Resets all four buttons to their normal drawables, then sets the selected drawable on the
	 * button for the position's section. For example, position 4 highlights button 3. A position
	 * outside 0–5 leaves every button unselected.
	 */
	public void changeSelectImage(int position) {
		question_ex_bt_1.setBackgroundResource(R.drawable.diagnosis_submenu_btn_01);
		question_ex_bt_2.setBackgroundResource(R.drawable.diagnosis_submenu_btn_02);
		question_ex_bt_3.setBackgroundResource(R.drawable.diagnosis_submenu_btn_03);
		question_ex_bt_4.setBackgroundResource(R.drawable.diagnosis_submenu_btn_04);

		switch (position) {
		case 0:
			question_ex_bt_1.setBackgroundResource(R.drawable.diagnosis_submenu_btn_sel_01);
			break;
		case 1:
			question_ex_bt_2.setBackgroundResource(R.drawable.diagnosis_submenu_btn_sel_02);
			break;
		case 2:
			question_ex_bt_2.setBackgroundResource(R.drawable.diagnosis_submenu_btn_sel_02);
			break;
		case 3:
			question_ex_bt_3.setBackgroundResource(R.drawable.diagnosis_submenu_btn_sel_03);
			break;
		case 4:
			question_ex_bt_3.setBackgroundResource(R.drawable.diagnosis_submenu_btn_sel_03);
			break;
		case 5:
			question_ex_bt_4.setBackgroundResource(R.drawable.diagnosis_submenu_btn_sel_04);
			break;
		}
	}

}
