/*
 * Describes one sound clip of a question: its group, ';'-separated file list or single source,
 * icon view, touch area and play count.
 */
package com.drarenor.cat.questionview;

import android.graphics.Rect;
import android.widget.ImageView;

class SoundInfo{
	int groupID;
	String sndSrc;
	String src;
	ImageView soundView;
	Rect touchRect;
	int playCount = 0;
	
	public SoundInfo(int groupID, String sndSrc, String src,
			ImageView soundView, Rect touchRect) {
		this.groupID = groupID;
		this.sndSrc = sndSrc;
		this.src = src;
		this.soundView = soundView;
		this.touchRect = touchRect;
	}

}
