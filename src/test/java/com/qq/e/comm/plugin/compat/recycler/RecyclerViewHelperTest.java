/*
 * Lays out a real RecyclerView with a fixed adapter and checks what RecyclerViewHelper reads from
 * it. For a linear manager it reads the first and last visible positions and the orientation. For
 * a staggered grid it reads one first position per span. Anything that is not a RecyclerView gets
 * a null helper. layOut is the shared fixture: it measures and lays out the list before asking the
 * helper for a snapshot.
 */
package com.qq.e.comm.plugin.compat.recycler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** 50 rows of 100 px in a list of 400 x 450 px, laid out. */
    private RecyclerViewHelper.LayoutManagerInfo layOut(RecyclerView.LayoutManager layoutManager) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(context);
                // A fixed 100 px row size keeps the visible range countable.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        // Measuring and laying out with exact sizes attaches the rows before createLayoutInfo
        // reads positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 450);
        return RecyclerViewHelper.forView(list).createLayoutInfo();
    }

    @Test
    public void linearListGivesItsVisiblePositionsAndOrientation() {
        RecyclerViewHelper.LayoutManagerInfo info = layOut(new LinearLayoutManager(context));
        assertFalse(info.isStaggered());
        assertEquals(0, info.getFirstVisiblePosition());
        // Rows 0 to 3 fill 0 to 400 px and row 4 shows partly from 400 to 450 px, so the last
        // visible position is 4.
        assertEquals(4, info.getLastVisiblePosition());
        assertEquals(RecyclerView.VERTICAL, info.getOrientation());
    }

    @Test
    public void staggeredGridGivesPositionsPerSpan() {
        RecyclerViewHelper.LayoutManagerInfo info =
                layOut(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
        assertTrue(info.isStaggered());
        // With two spans across the 450 px height, items 0 and 1 open one span each. Null is
        // accepted for the result array, and the result still has one entry per span.
        assertArrayEquals(new int[] {0, 1}, info.getFirstVisiblePositions(null));
        assertEquals(0, info.getLastVisiblePosition());
        assertEquals(RecyclerView.HORIZONTAL, info.getOrientation());
    }

    @Test
    public void anyOtherViewHasNoHelper() {
        // A plain View and null both give no helper, so callers must check the result for null.
        assertNull(RecyclerViewHelper.forView(new View(context)));
        assertNull(RecyclerViewHelper.forView(null));
    }
}
