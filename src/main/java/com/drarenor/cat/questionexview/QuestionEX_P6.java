/*
 * A page that shows three table images in a sliding gallery, flanked by left and right arrow
 * buttons. The activity constructor sets the background, then calls setSlide to build the images
 * and gallery, then setButtons to add the arrows. setButtons must come after setSlide because the
 * shared click listener reads slideGallery. The adapter hands out the views stored in mImages, and
 * now_position holds the index last picked by an arrow click.
 */
package com.drarenor.cat.questionexview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarenor.cat.QuestionEXActivity;
import com.drarenor.cat.R;

public class QuestionEX_P6 extends RelativeLayout {

	private SlideGallery slideGallery;
	private ImageView[] mImages;
	private Button prev_bt;
	private Button next_bt;

	/**
	 * Only the click listener writes this, and each click overwrites it first with the gallery's
	 * current selection.
	 */
	private int now_position = 0;
	private Context context;

	public QuestionEX_P6(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public QuestionEX_P6(QuestionEXActivity questionEXActivity) {
		super(questionEXActivity.getApplicationContext());

		// Stored before setSlide and setButtons run, because every view they create uses this
		// context.
		context = questionEXActivity.getApplicationContext();
		
		this.setBackgroundResource(R.drawable.diagnosis_table_menu06);
		setSlide();
		setButtons();
		
	}

	public void setSlide() {
		// Three slots, so getCount returns 3, and index 2 is the upper limit the click listener
		// checks.
		mImages = new ImageView[3];

		ImageView subImage_1 = new ImageView(context);
		ImageView subImage_2 = new ImageView(context);
		ImageView subImage_3 = new ImageView(context);

		subImage_1.setBackgroundResource(R.drawable.diagnosis_table_menu06_table1);
		subImage_2.setBackgroundResource(R.drawable.diagnosis_table_menu06_table2);
		subImage_3.setBackgroundResource(R.drawable.diagnosis_table_menu06_table3);

		// Each image fills the gallery cell.
		subImage_1.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		subImage_2.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		subImage_3.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));

		mImages[0] = subImage_1;
		mImages[1] = subImage_2;
		mImages[2] = subImage_3;

		slideGallery = new SlideGallery(context);
		// Leaves a 16-pixel gap between neighbouring images.
		slideGallery.setSpacing(16);
		slideGallery.setAdapter(new ImageAdapter());
		
		// The gallery takes a 1156 by 232 pixel area placed 36 from the left and 236 from the top,
		// so its bottom edge is at 468.
		RelativeLayout.LayoutParams slideParams = new RelativeLayout.LayoutParams(1156, 232);
		slideParams.setMargins(36, 236, 0, 0);

		this.addView(slideGallery, slideParams);
	}
	
	public void setButtons() {
		prev_bt = new Button(context);
		next_bt = new Button(context);
		
		prev_bt.setBackgroundResource(R.drawable.diagnosis_table_left_arrow);
		next_bt.setBackgroundResource(R.drawable.diagnosis_table_right_arrow);
		
		prev_bt.setOnClickListener(qEx6ClickListener);
		next_bt.setOnClickListener(qEx6ClickListener);
		
		RelativeLayout.LayoutParams prev_bt_Params = new RelativeLayout.LayoutParams(61, 61);
		prev_bt_Params.setMargins(14, 335, 0, 0);
		
		this.addView(prev_bt, prev_bt_Params);
		
		// Both arrows sit at top 335, so with height 61 they span 335 to 396, inside the gallery's
		// 236 to 468 band. The next arrow starts at 1157, near the gallery's right edge at 36 +
		// 1156 = 1192.
		RelativeLayout.LayoutParams next_bt_Params = new RelativeLayout.LayoutParams(61, 61);
		next_bt_Params.setMargins(1157, 335, 0, 0);
		
		this.addView(next_bt, next_bt_Params);
	}
	
	/**
	 * One listener serves both arrows and tells them apart by reference. For example, a next click
	 * while the gallery shows index 1 sets now_position to 2 and selects it.
	 */
	View.OnClickListener qEx6ClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Starts from the page the gallery shows, which a swipe may have changed, and clamps
			// now_position to 0..2; a click at either end does nothing and skips setSelection.
			now_position = slideGallery.getSelectedItemPosition();
			if(v == prev_bt) {
				if(now_position == 0) {
					return;
				} else {
					now_position -= 1;
				}
			} else if(v == next_bt) {
				if(now_position == 2) {
					return;
				} else {
					now_position += 1;
				}
			}
			
			// Moves the gallery to the updated position.
			slideGallery.setSelection(now_position);
		}
	};

	/**
	 * Serves the prebuilt views from mImages. getItem and getItemId both return the position
	 * itself.
	 */
	public class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mImages.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Ignores convertView and returns the stored view, so each position from 0 to 2 always
			// maps to the same ImageView instance.
			return mImages[position];
		}
	}
}
