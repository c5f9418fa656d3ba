/*
 * Checks how OverlapDecoration offsets items in a horizontal RecyclerView. laidOut builds three
 * 100 by 100 items and measures the list at exactly 1000 by 100, then lays it out at the origin,
 * so child left edges can be read at once. In both forms the first item keeps its place and each
 * later item is shifted back by the overlap. By default the shift sits at the item's start; with
 * false it sits at the item's end and moves the item after it.
 */
package com.app.baseframe.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverlapDecorationTest {

    private RecyclerView laidOut(OverlapDecoration decoration) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        // Horizontal and not reversed, so children are placed left to right starting at 0.
        list.setLayoutManager(new LinearLayoutManager(list.getContext(), RecyclerView.HORIZONTAL, false));
        list.addItemDecoration(decoration);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                // Fixed 100 px items make each expected left edge a multiple of 100 minus the
                // overlaps before it.
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // EXACTLY specs give a 1000 px width, wide enough for all three items to be laid out as
        // children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 100);
        return list;
    }

    @Test
    public void laterItemsOverlapTheirPredecessorAtTheStart() {
        RecyclerView list = laidOut(new OverlapDecoration(20));
        assertEquals(0, list.getChildAt(0).getLeft());
        // Trace: item 1 would start at 100, and its start offset of -20 gives 80; item 2 then
        // starts at 80 + 100 - 20 = 160.
        assertEquals(80, list.getChildAt(1).getLeft());
        assertEquals(160, list.getChildAt(2).getLeft());
    }

    @Test
    public void overlapAtTheEndShiftsTheNextItemBack() {
        RecyclerView list = laidOut(new OverlapDecoration(20, false));
        // Item 1 still starts at 100, so item 0 has no end offset; item 1's end is pulled in by
        // 20, so item 2 starts at 200 - 20 = 180.
        assertEquals(100, list.getChildAt(1).getLeft());
        assertEquals(180, list.getChildAt(2).getLeft());
    }
}
