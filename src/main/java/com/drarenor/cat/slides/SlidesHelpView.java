package com.drarenor.cat.slides;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarenor.cat.R;

/**
 * List of the words the four letter wheels of SlidesView can compose, one list per help tab. Each
 * row shows the word and its letters as they are picked on the wheels.
 */
public class SlidesHelpView extends ListView {

	// One list per tab (btn_tab01..07): short a, e, i, o, u, then sh/ch/th/wh, then the silent
	// final e. Every word takes one letter per wheel or a blank, so its sounds are
	// SlidesSound/Syllabic/slides_<word>_2.mp3 and SlidesSound/Word/slides_<word>.mp3.
	final String[][] mWordList = { { "cat", "bat", "cap", "ran" },
			{ "bet", "wet", "ten", "web" },
			{ "sit", "tip", "bin", "win" },
			{ "cot", "top", "rob", "lot" },
			{ "cut", "sun", "tub", "cup" },
			{ "ship", "chin", "that", "when" },
			{ "cute", "late", "bite", "wire" } };

	/**
	 * Index into mWordList, 0 until setWordList picks another tab.
	 */
	int mWordIndex = 0;

	public SlidesHelpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {

		setAdapter(new EfficientAdapter(context));
		setCacheColorHint(Color.TRANSPARENT);
	}

	/**
	 * Valid tabs are 0 to 6. The refresh and the scroll to the top happen even when idx is
	 * rejected.
	 */
	public void setWordList(int idx) {

		// An index outside the tabs keeps the current list.
		if (idx >= 0 && idx < mWordList.length) {
			mWordIndex = idx;
		}
		((BaseAdapter) getAdapter()).notifyDataSetChanged();
		setSelection(0);
	}

	/**
	 * "cat" becomes "c a t": one letter for each wheel used.
	 */
	private String getSpelling(String word) {
		// An empty word gives an empty string; "ship" gives "s h i p", seven characters.
		StringBuilder spelling = new StringBuilder();
		for (int i = 0; i < word.length(); i++) {
			if (i > 0)
				spelling.append(' ');
			spelling.append(word.charAt(i));
		}
		return spelling.toString();
	}

	public class EfficientAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The count follows the current tab, so every change of mWordIndex must be followed by
			// notifyDataSetChanged.
			return mWordList[mWordIndex].length;
		}

		@Override
		public Object getItem(int position) {
			return mWordList[mWordIndex][position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.slides_help_items, null);
				viewHolder = new ViewHolder();
				viewHolder.text1 = (TextView) convertView.findViewById(R.id.text1);
				viewHolder.text2 = (TextView) convertView.findViewById(R.id.text2);
				// The holder rides on the row's tag, so a recycled row skips the findViewById
				// calls.
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Read again for every call, since a recycled row may have shown a word of another
			// tab.
			String word = mWordList[mWordIndex][position];
			viewHolder.text1.setText(word);
			viewHolder.text2.setText(getSpelling(word));

			return convertView;
		}

		public class ViewHolder {
			TextView text1;
			TextView text2;
		}

	}

}
