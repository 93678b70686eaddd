/*
 * Carries where a drag began: its group id, touch rectangle and dragged TextView, all set once at
 * construction.
 */
package com.drarenor.cat.questionview;

import android.graphics.Rect;
import android.widget.TextView;

class DragStartInfo {

    int groupID;
    Rect touchRect;
    TextView dragTextView;

    public DragStartInfo(int groupID, Rect touchRect, TextView dragTextView) {

        this.groupID = groupID;
        this.touchRect = touchRect;
        this.dragTextView = dragTextView;
    }
}
