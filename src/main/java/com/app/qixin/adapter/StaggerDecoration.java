/*
 * Gives grid items equal insets on every side, converting 4dp to pixels on each call with the
 * parent's context.
 */
package com.app.qixin.adapter;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.baseframe.tool.DensityUtil;

/**
 * Spacing of 4dp around the cards of a staggered grid; full-span rows (list headers) get none.
 */
public class StaggerDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Items without staggered layout params, and full-span ones, keep the zero offsets
        // RecyclerView passes in, e.g. a header row sits flush while each card is padded.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams && !((StaggeredGridLayoutManager.LayoutParams) lp).isFullSpan()) {
            int space = DensityUtil.dp2px(parent.getContext(), 4);
            outRect.set(space, space, space, space);
        }
    }
}
