/*
 * Holds one selectable number choice: its value string, the screen rectangle that accepts touches,
 * and its image view.
 */
package com.drarenor.cat.questionview;

import android.graphics.Rect;
import android.widget.ImageView;

class SelectNumberInfo{
	String selNum;
	Rect touchRect;
	
	ImageView numberImageView;
	public SelectNumberInfo(String selNum, Rect touchRect,
			ImageView numberImageView) {
		this.selNum = selNum;
		this.touchRect = touchRect;
		this.numberImageView = numberImageView;
	}

}
