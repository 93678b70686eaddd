/*
 * Carries where a drag ended: the group id, the answer index, the touch rectangle and the TextView
 * it was dropped on, all set at construction.
 */
package com.drarenor.cat.questionview;

import android.graphics.Rect;
import android.widget.TextView;

class DragEndInfo {

    int groupID;
    int answerIndex;
    Rect touchRect;
    TextView dropTextView;

    public DragEndInfo(int groupID, int answerIndex, Rect touchRect, TextView dropTextView) {

        this.groupID = groupID;

        this.answerIndex = answerIndex;
        this.touchRect = touchRect;
        this.dropTextView = dropTextView;
    }
}
