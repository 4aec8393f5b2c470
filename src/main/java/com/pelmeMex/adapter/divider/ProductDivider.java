/*
 * Draws a separator below each RecyclerView row. getItemOffsets reserves dividerHeight pixels
 * under every child, and onDraw paints a rectangle into that gap across the parent's width inside
 * its paddings.
 */
package com.pelmeMex.adapter.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * A 1dp light grey line under every row.
 */
public class ProductDivider extends RecyclerView.ItemDecoration {
    private Paint paint;
    private int dividerHeight;

    public ProductDivider(Context context) {
        // Converts 1dp to pixels for this screen, for example 3 px at density 3.0. The int cast
        // truncates, so at density 0.75 the result is 0.
        dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics());
        paint = new Paint();
        paint.setColor(0xFFE5E5E5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the child's bottom margin and adds its translationY, so the line moves
            // with a row while items animate.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
