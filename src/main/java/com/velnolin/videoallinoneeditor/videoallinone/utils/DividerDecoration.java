/*
 * Draws a thin grey line under each RecyclerView row and reserves that height as bottom spacing,
 * skipping rows whose view id is in an excluded list. getItemOffsets makes the room, onDraw paints
 * into it, and both decide per row through shouldDecorate.
 */
package com.velnolin.videoallinoneeditor.videoallinone.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Static, so every instance shares it and the latest constructor call sets the height for all;
     * e.g. density 2.0 gives ceil(0.6) = 1 px, and density 3.5 gives ceil(1.05) = 2 px.
     */
    private static int dividerHeight;
    private boolean drawLastDivider;
    private int[] excludedIds;
    private Drawable dividerDrawable = new ColorDrawable(Color.parseColor("#e3e2e2"));

    public DividerDecoration(Context context, int... excludedIds) {
        this(context, false, excludedIds);
    }

    public DividerDecoration(Context context, boolean drawLastDivider, int... excludedIds) {
        dividerHeight = (int) Math.ceil(0.3f
                * context.getResources().getDisplayMetrics().density);
        this.excludedIds = excludedIds;
        this.drawLastDivider = drawLastDivider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            if (excludedIds == null || shouldDecorate(child)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();

                // Adding the translation keeps the line attached to a row that is moving during an
                // item animation.
                int top = child.getBottom() + params.bottomMargin
                        + (int) child.getTranslationY();
                int bottom = top + dividerHeight;
                dividerDrawable.setBounds(left, top, right, bottom);

                // Past the last visible child getChildAt returns null, so the line under the final
                // row is drawn only when drawLastDivider is true; a row followed by an excluded
                // row gets no line either.
                View nextChild = parent.getChildAt(i + 1);
                if (drawLastDivider || (nextChild != null && shouldDecorate(nextChild))) {
                    dividerDrawable.draw(c);
                }
            }

        }

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (shouldDecorate(view)) {
            outRect.bottom = dividerHeight;
        }
    }

    protected boolean shouldDecorate(View v) {

        final int id = v.getId();
        for (int excludedId : excludedIds) {
            if (id == excludedId) {
                return false;
            }
        }

        return true;
    }
}
