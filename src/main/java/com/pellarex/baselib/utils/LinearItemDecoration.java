/*
 * Draws solid-colour dividers between RecyclerView items and reserves room for them.
 * getItemOffsets adds dividerSize pixels after each qualifying item: below it for a vertical
 * LinearLayoutManager, to its right otherwise. onDraw then paints a ColorDrawable into that gap,
 * and leftInset and rightInset shorten only the vertical-list dividers. includeLast decides
 * whether the last adapter item also gets a gap, and includeFirst adds an extra gap before item 0.
 * The Builder gathers these values, defaulting to a 1 px black divider with no insets.
 */
package com.pellarex.baselib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义分割线
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    public Drawable divider;
    public int dividerSize;
    public boolean includeLast;
    public boolean includeFirst;
    public int leftInset;
    public int rightInset;

    /**
     * color is an ARGB int such as 0xff000000; the divider size and both insets are in pixels.
     */
    public LinearItemDecoration(int dividerSize, int leftInset, int rightInset, int color, boolean includeLast, boolean includeFirst) {
        this.dividerSize = dividerSize;
        this.includeLast = includeLast;
        this.includeFirst = includeFirst;
        this.leftInset = leftInset;
        this.rightInset = rightInset;
        divider = new ColorDrawable(color);
    }

    /**
     * Any layout manager that is not a LinearLayoutManager, or none at all, is treated as
     * horizontal; GridLayoutManager extends LinearLayoutManager, so a vertical grid counts as
     * vertical.
     */
    public final boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        return layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL;
    }

    /**
     * Each divider is a vertical strip spanning the parent's padded height. It starts at the
     * child's right edge plus its right margin and current X translation, so it follows items
     * while they animate.
     */
    public final void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin + Math.round(ViewCompat.getTranslationX(child));
            final int right = left + dividerSize;
            // The limit is the adapter item count, or one less without includeLast, and it is
            // compared with i, the child's index among the currently attached views; for example,
            // 10 items without includeLast give a limit of 9.
            if (i < (includeLast ? parent.getAdapter().getItemCount() : parent.getAdapter().getItemCount() - 1)) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    public final void drawVertical(Canvas c, RecyclerView parent) {
        // The insets narrow the line from both ends inside the parent's padding; with width 1080,
        // no padding, leftInset 48 and rightInset 0, the line runs from x 48 to 1080.
        int left = parent.getPaddingLeft() + leftInset;
        int right = parent.getWidth() - parent.getPaddingRight() - rightInset;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just below the child's bottom margin and follows its Y translation, which
            // matches the gap getItemOffsets reserved.
            final int top = child.getBottom() + params.bottomMargin +
                    Math.round(ViewCompat.getTranslationY(child));
            final int bottom = top + dividerSize;
            if (i < (includeLast ? parent.getAdapter().getItemCount() : parent.getAdapter().getItemCount() - 1)) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            } else {
                // Beyond the limit the bounds have zero height, so nothing visible is painted.
                divider.setBounds(left, top, right, top);
                divider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: 5 items without includeLast give count 4, so positions 0 to 3 get a gap of
        // dividerSize and position 4 gets none; with includeLast all five get one.
        int count = includeLast ? parent.getAdapter().getItemCount() : parent.getAdapter().getItemCount() - 1;
        if (isVertical(parent)) {
            if (parent.getChildAdapterPosition(view) < count) {
                // includeFirst puts a gap of the same size before item 0 as well as after it;
                // onDraw paints only the gaps after items.
                if (includeFirst && parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(0, dividerSize, 0, dividerSize);
                } else {
                    outRect.set(0, 0, 0, dividerSize);
                }
            } else {
                outRect.set(0, 0, 0, 0);
            }
        } else {
            if (parent.getChildAdapterPosition(view) < count) {
                if (includeFirst && parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(dividerSize, 0, dividerSize, 0);
                } else {
                    outRect.set(0, 0, dividerSize, 0);
                }
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (isVertical(parent)) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * The fields are public and can be set directly; setters return this for chaining, and build
     * copies the current values into a new decoration.
     */
    public static class Builder {
        public Context context;
        public Resources resources;
        public int dividerSize;
        public int leftOffset;
        public int rightOffset;
        public boolean includeLast;
        public int color;
        public boolean includeFirst;

        public Builder(Context context) {
            this.context = context;
            this.resources = context.getResources();
            // COMPLEX_UNIT_PX returns the value unchanged, so the default divider is exactly 1 px
            // on any screen density.
            this.dividerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1, context.getResources().getDisplayMetrics());
            this.leftOffset = 0;
            this.rightOffset = 0;
            this.includeLast = false;
            // Opaque black.
            this.color = 0xff000000;
        }

        public LinearItemDecoration build() {
            return new LinearItemDecoration(dividerSize, leftOffset, rightOffset, color, includeLast, includeFirst);
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setLeftOffset(float offset) {
            // Offsets are in pixels and the int cast truncates, so 2.7f becomes 2.
            leftOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, offset, resources.getDisplayMetrics());
            return this;
        }

        /**
         * Applies the same inset to both sides.
         */
        public Builder setOffsets(float offset) {
            setLeftOffset(offset);
            setRightOffset(offset);
            return this;
        }

        public Builder setRightOffset(float offset) {
            rightOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, offset, resources.getDisplayMetrics());
            return this;
        }

        public Builder setIncludeLast(boolean include) {
            includeLast = include;
            return this;
        }

        /** The divider fills the whole gap, so no thinner line is drawn inside it. */
        public Builder setLineHeight(float height) {
            return this;
        }

        /**
         * Thickness in pixels, truncated to int; the same value sets both the reserved gap and the
         * painted strip.
         */
        public Builder setDividerSize(float offset) {
            this.dividerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, offset, resources.getDisplayMetrics());
            return this;
        }
    }
}
