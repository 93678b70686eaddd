/*
 * Shows one row of mWordList as a vertical letter picker, with a blank row above and below the
 * letters so any letter can be scrolled to the selection point. When a user drag or fling comes to
 * rest, selectItem clamps onScroll's latest middle-row guess to a letter, enlarges that row's text
 * and snaps it to mSelItemPosY. A tap does the same directly. Programmatic snaps are counted while
 * they run, so the idle event they cause is not taken as a user selection. The optional listener
 * hears onSelectedBegin when a drag starts and onSelectedEnd once a letter is chosen.
 */
package com.drarenor.cat.slides;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarenor.cat.R;
import com.drarenor.cat.etc.Utils;

public class SlidesView extends ListView implements OnItemClickListener, OnScrollListener {
	final String LOG_TAG = SlidesView.class.getSimpleName();

	final int mItemHeight = 210;
	final int mItemSPCnt = 1;
	/**
	 * Offset from the list's top that every snap passes, placing the selected row there.
	 */
	final int mSelItemPosY = 110;

	String[][] mWordList;

	/**
	 * Index into the current word row, not a list position. The list position is this plus one
	 * because of the leading blank row.
	 */
	int mSelectedPosIdx = 0;
	Handler mHandler;

	int mWordIndex = 0;
	ISelectResultListener mISelectResultListener;

	public SlidesView(Context context) {
		super(context);
		init(context);

	}

	public SlidesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public void init(Context context) {

		mWordList = new String[][] { { "s", "b", "t", "l", "c", "r", "w", " " },
				{ "a", "i", "u", "o", "e", "h", "r", " " }, { "a", "i", "o", "e", "t", "r", "w", " " },
				{ "e", "y", "t", "p", "n", "b", "l", " " } };

		setAdapter(new EfficientAdapter(context));
		setOnItemClickListener(this);
		setOnScrollListener(this);
		setVerticalScrollBarEnabled(false);
		setCacheColorHint(Color.TRANSPARENT);
		setScrollingCacheEnabled(false);

		mHandler = new Handler();

	}

	/**
	 * Switches to row idx of mWordList, redraws through the adapter and snaps quickly to position
	 * 1, the first letter.
	 */
	public void setWordList(int idx, ISelectResultListener listener) {

		mWordIndex = idx;
		mISelectResultListener = listener;
		((BaseAdapter) getAdapter()).notifyDataSetChanged();
		smoothScrollToPositionFromTopEx(1, mSelItemPosY, 10);
	}

	public String getSelectItemString() {
		return mWordList[mWordIndex][mSelectedPosIdx];
	}

	/**
	 * List position nearest the middle of the visible rows. onScroll updates it, and selectItem
	 * reads it when scrolling stops.
	 */
	int selIndex = 0;

	public void selectItem() {
		int pos = selIndex - 1;

		Utils.logD(LOG_TAG, "sel end selIndex: " + selIndex);
		Utils.logD(LOG_TAG, "sel end pos: " + pos);

		// Lands on a letter row. Position 1 (pos 0) falls to the next branch instead, which gives
		// the same selection.
		if (pos > 0 && pos < mWordList[mWordIndex].length) {
			showText(selIndex);
			mSelectedPosIdx = pos;
			// The snap is posted so it runs after the current scroll-state callback returns.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					smoothScrollToPositionFromTopEx(selIndex, mSelItemPosY, 400);

				}
			});

		} else if (pos <= 0) {
			showText(1);
			mSelectedPosIdx = 0;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					smoothScrollToPositionFromTopEx(1, mSelItemPosY, 10);
				}
			});

		} else if (pos >= mWordList[mWordIndex].length) {
			Utils.logD(LOG_TAG, "pos 3 : " + pos);
			showText(mWordList[mWordIndex].length);
			mSelectedPosIdx = mWordList[mWordIndex].length - 1;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					smoothScrollToPositionFromTopEx(mWordList[mWordIndex].length, mSelItemPosY, 10);
				}
			});

		}

	}

	// Counts the programmatic scrolls under way, so one that ends does not clear a later one's mark.
	int smoothScrollToPositionFromTopCount = 0;

	public synchronized void setScrollIng(boolean scrolling) {
		smoothScrollToPositionFromTopCount += scrolling ? 1 : -1;
	}

	public synchronized boolean isScrollIng() {
		return smoothScrollToPositionFromTopCount > 0;
	}

	/**
	 * Starts the platform smooth scroll and, on a separate thread, holds the scroll count up for
	 * duration plus 10 ms. This makes onScrollStateChanged ignore the idle state that this scroll
	 * produces.
	 */
	public void smoothScrollToPositionFromTopEx(final int position, final int offset, final int duration) {
		super.smoothScrollToPositionFromTop(position, offset, duration);

		// Marks the list as scrolling programmatically for the duration of the animation
		new Thread() {
			public void run() {
				setScrollIng(true);

				try {
					Thread.sleep(duration + 10);
				} catch (InterruptedException e) {
				}
				setScrollIng(false);
			};

		}.start();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
		// Tapping a blank padding row gives idx -1 or length, and the tap is ignored.
		int idx = pos - 1;

		if (idx >= 0 && idx < mWordList[mWordIndex].length) {
			showText(pos);
			mSelectedPosIdx = idx;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					smoothScrollToPositionFromTopEx(pos, mSelItemPosY, 400);

					if (mISelectResultListener != null)
						mISelectResultListener.onSelectedEnd();
				}
			});
		}

	}

	/**
	 * Resets every visible row's text to size 80 and enlarges only the child showing list position
	 * pos. Children cover visible rows only, so the child index is pos minus the first visible
	 * position.
	 */
	public void showText(int pos) {
		int idx = pos - getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			ViewGroup item = (ViewGroup) getChildAt(i);
			if (item.getChildCount() > 0) {
				TextView text = (TextView) item.getChildAt(0);
				text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				text.setTextSize(80.0f);
				if (i == 1 && pos < 0) {
					text.setTextSize(150.0f);
				} else if (i == idx && pos >= 0) {
					text.setTextSize(150.0f);
				}
			}
		}

	}

	public void showInitText() {
		for (int i = 0; i < getChildCount(); i++) {
			ViewGroup item = (ViewGroup) getChildAt(i);
			if (item.getChildCount() > 0) {
				TextView text = (TextView) item.getChildAt(0);
				text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				text.setTextSize(80.0f);

			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// With three visible rows, the middle one is taken. Otherwise it is half the count plus
		// the first, minus one: first 2 with 5 visible gives 3.
		if (visibleItemCount == 3) {
			selIndex = firstVisibleItem + 1;
		} else {

			selIndex = (visibleItemCount / 2) + (firstVisibleItem) - 1;
		}
		// When the last row is on screen, the trailing blank row is taken, and selectItem later
		// clamps it to the last letter.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			selIndex = totalItemCount - 1;
		}

	}

	boolean isScrollStart = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Utils.logD(LOG_TAG, "scrollState : " + scrollState);
		switch (scrollState) {
		case SCROLL_STATE_FLING:

			isScrollStart = true;
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			showInitText();
			isScrollStart = true;
			if (mISelectResultListener != null)
				mISelectResultListener.onSelectedBegin();
			break;
		case SCROLL_STATE_IDLE:
			// Only an idle state that follows a user drag or fling selects, and not while a
			// programmatic snap is still counted.
			if (isScrollStart && !isScrollIng()) {
				selectItem();
				if (mISelectResultListener != null)
					mISelectResultListener.onSelectedEnd();
			}
			isScrollStart = false;
			break;

		}
	}

	public class EfficientAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// one blank padding row before and after the words
			return mWordList[mWordIndex] == null ? 0 : mWordList[mWordIndex].length + 2;

		}
		
		@Override
		public Object getItem(int position) {
			
			 Object mObj = null;
			
			
			if (mWordList[mWordIndex] == null) {

				mObj = null;

			} else if ((position - 1) >= 0 && (position - 1) < mWordList[mWordIndex].length) {
				mObj = mWordList[mWordIndex][position - 1];

			} else {
				// Padding rows return their word index as an Integer: -1 before the letters,
				// length after them.
				mObj = position - 1;
			}
			return mObj;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.slides_view_items, null);
				viewHolder = new ViewHolder();
				viewHolder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Recycled rows may still carry the enlarged size from showText, so size and gravity
			// are reset on every bind.
			viewHolder.text.setTextSize(80.0f);
			viewHolder.text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

			if ((position - 1) >= 0 && (position - 1) < mWordList[mWordIndex].length) {
				viewHolder.text.setText(mWordList[mWordIndex][position - 1]);

			} else {
				viewHolder.text.setText("");
			}

			return convertView;
		}

		public class ViewHolder {
			TextView text;
			int tag;
		}

	}

	/**
	 * Told when a user drag begins, and after a letter is chosen by scroll or tap.
	 */
	public interface ISelectResultListener {
		public void onSelectedBegin();

		public void onSelectedEnd();

	}

}
