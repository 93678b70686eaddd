/*
 * Holds one end dot of a line question: its number selNum, its touch area, the center used as a
 * line end, and its image view.
 */
package com.drarenor.cat.questionview;

import android.graphics.Point;
import android.graphics.Rect;
import android.widget.ImageView;

class LineEndInfo {
	int selNum;
	Rect touchRect;
	Point centerXY;
	ImageView lineImageView;
	
	public LineEndInfo(int selNum, Rect touchRect, Point centerXY, ImageView lineImageView) {
		this.selNum = selNum;
		this.touchRect = touchRect;
		this.centerXY = centerXY;
		this.lineImageView = lineImageView;
	}
}
