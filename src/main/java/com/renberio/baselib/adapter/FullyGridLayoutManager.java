/*
 * Measures a grid RecyclerView from its items' sizes so it can wrap its content. onMeasure stores
 * the state and asks measureChild for each adapter position. measureChild fills the shared
 * childSize array. onMeasure then adds one size per row (vertical) or per column (horizontal) and
 * takes the cross-axis size from item 0.
 */
package com.renberio.baselib.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 按所有item的测量尺寸计算自身大小的GridLayoutManager
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    /**
     * Set by onMeasure before any measureChild call, because measureChild bounds positions by this
     * state's item count.
     */
    RecyclerView.State recyclerState;

    /**
     * Passes a null context and a span count of 1; onMeasure reads the span count back through
     * getSpanCount.
     */
    protected FullyGridLayoutManager() {
        super(null , 1);
    }

    /**
     * Reused output buffer: index 0 holds the width and index 1 the height of the last measured
     * item, margins included.
     */
    private int[] childSize = new int[2];

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = 0;
        int height = 0;
        recyclerState = state;
        int childCount = getItemCount();
        int childSpancount = getSpanCount();

        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int hightSize = View.MeasureSpec.getSize(heightSpec);

        // Only the first item of each span group adds to the scrolling-axis size, so each row's
        // size comes from its first cell. Example: vertical, 5 items, span 2 gives indexes 0, 2
        // and 4, so height is the sum of three item heights and width is item 0's width.
        for (int i = 0; i < childCount; i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
            if (getOrientation() == HORIZONTAL) {
                if (i % childSpancount == 0) {
                    width = width + childSize[0];
                }
                if (i == 0) {
                    height = childSize[1];
                }
            } else {
                if (i % childSpancount == 0) {
                    height = height + childSize[1];
                }
                if (i == 0) {
                    width = childSize[0];
                }
            }
        }
        // An EXACTLY spec wins over the summed size; AT_MOST and UNSPECIFIED both keep the sum
        // without clamping it to the given size.
        width = widthMode == View.MeasureSpec.EXACTLY ? widthSize : width;
        height = heightMode == View.MeasureSpec.EXACTLY ? hightSize : height;

        setMeasuredDimension(width, height);

    }

    /**
     * Writes width into childSize[0] and height into childSize[1], margins included. Indexes at or
     * past recyclerState.getItemCount() leave the previous values in place.
     */
    private void measureChild(RecyclerView.Recycler recycler, int i, int widthSpec, int heightSpec, int[] childSize) {
        if (i < recyclerState.getItemCount()) {
            // A view that can't be bound, or whose layout params aren't RecyclerView.LayoutParams,
            // throws here; the exception is printed and childSize keeps its previous values.
            try {
                View view = recycler.getViewForPosition(i);
                if (view != null) {
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                    // The layout manager's padding is taken off the parent spec, and lp.width and
                    // lp.height, including MATCH_PARENT or WRAP_CONTENT, decide the child spec.
                    view.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), lp.width),
                            ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), lp.height));
                    childSize[0] = view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                    childSize[1] = view.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;

                    // The measured view goes back to the recycler so that layout can reuse it.
                    recycler.recycleView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
