/*
 * ItemDecoration that gives every item except the one at adapter position 0 a negative horizontal
 * offset. Neighbouring items then draw over each other by overlapSize pixels.
 */
package com.app.baseframe.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class OverlapDecoration extends RecyclerView.ItemDecoration {
    private final int overlapSize;
    /**
     * true: every item after the first gets a negative left offset of overlapSize;
     * false: a negative right offset instead.
     */
    private final boolean overlapStart;

    public OverlapDecoration(int overlapSize) {
        this(overlapSize, true);
    }

    public OverlapDecoration(int overlapSize, boolean overlapStart) {
        this.overlapSize = overlapSize;
        this.overlapStart = overlapStart;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call resets outRect to zero, so only one side is set below and the rest stays
        // zero.
        super.getItemOffsets(outRect, view, parent, state);
        // Views being removed report NO_POSITION (-1), so they still get the offset.
        if (parent.getChildAdapterPosition(view) == 0) return;
        if (overlapStart){
            // With overlapSize 20, item 1 starts 20px to the left of item 0's right edge and
            // covers it.
            outRect.left = -overlapSize;
        }else{
            outRect.right = -overlapSize;
        }
    }
}
