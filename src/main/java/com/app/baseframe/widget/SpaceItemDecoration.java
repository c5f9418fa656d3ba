package com.app.baseframe.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal gaps of spaceDp between the cells of a grid with the given number of columns; the outer
 * edges get none. Each cell of a row gives up the same width, so the cells stay equally wide.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int columns;

    public SpaceItemDecoration(Context context, int spaceDp, int columns) {
        this.space = (int) (context.getResources().getDisplayMetrics().density * spaceDp + 0.5f);
        this.columns = Math.max(1, columns);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % columns;
        outRect.left = column * space / columns;
        outRect.right = space - (column + 1) * space / columns;
        if (position >= columns) {
            outRect.top = space;
        }
    }
}
