package com.drarenor.cat.questionexview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery used for the example pages, both from a layout (question_ex_gallery) and in code.
 * All behaviour is inherited.
 */
public class SlideGallery extends Gallery {

	/**
	 * For building in code; inflation from a layout uses the two-argument constructor.
	 */
	public SlideGallery(Context context) {
		super(context);
	}

	public SlideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
