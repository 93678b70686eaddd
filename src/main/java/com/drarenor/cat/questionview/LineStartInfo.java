/*
 * Holds one start dot of a line question: the groupID it answers for, its touch area, the center
 * used as a line start, and its image view.
 */
package com.drarenor.cat.questionview;

import android.graphics.Point;
import android.graphics.Rect;
import android.widget.ImageView;

class LineStartInfo {
	int groupID;
	Rect touchRect;
	Point centerXY;
	ImageView lineImageView;
	
	public LineStartInfo(int groupID, Rect touchRect, Point centerXY, ImageView lineImageView) {
		this.groupID = groupID;
		this.touchRect = touchRect;
		this.centerXY = centerXY;
		this.lineImageView = lineImageView;
	}
}
