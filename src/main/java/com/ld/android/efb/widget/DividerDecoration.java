/*
 * RecyclerView divider. getItemOffsets reserves height pixels under every row, and onDraw paints a
 * rectangle into that gap for each attached child. Each rectangle runs from the parent's left
 * padding plus paddingLeft to its right padding edge. The Builder turns dimension and colour
 * resources into pixels and a colour, and builds with no left inset.
 */
package com.ld.android.efb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given height and colour under each row, starting paddingLeft pixels in.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final int height;
    private final int paddingLeft;
    private final Paint paint = new Paint();

    protected DividerDecoration(int height, int color, int paddingLeft) {
        this.height = height;
        this.paddingLeft = paddingLeft;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applied to every row, the last one included, so the list also ends with a gap.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The strip starts at the row's bottom edge, exactly where getItemOffsets left space.
            int top = child.getBottom();
            c.drawRect(parent.getPaddingLeft() + paddingLeft, top, right, top + height, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int height;
        private int color;

        public Builder(Context context) {
            this.context = context;
        }

        /** @param heightRes a dimension resource */
        public Builder setHeight(int heightRes) {
            // getDimensionPixelSize rounds to whole pixels and gives at least 1 for a non-zero
            // size.
            height = context.getResources().getDimensionPixelSize(heightRes);
            return this;
        }

        /** @param colorRes a colour resource */
        public Builder setColorResource(int colorRes) {
            color = context.getResources().getColor(colorRes, null);
            return this;
        }

        /**
         * An unset height or colour stays 0, which means no gap and a transparent line.
         */
        public DividerDecoration build() {
            return new DividerDecoration(height, color, 0);
        }
    }
}
