/*
 * Draws solid-colour separators between RecyclerView items in a linear list, either vertical or
 * horizontal. getItemOffsets reserves dividerSize pixels below each item in a vertical list, or to
 * its right in a horizontal one. onDraw paints a ColorDrawable into that gap using the same
 * position limit, so the reserved space and the painted bar line up. The last item gets no gap and
 * no bar unless showLastDivider is set. The nested Builder collects the size, insets, colour and
 * that flag, then passes them to the constructor.
 */
package com.cyrovia.md5.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * These fields are public and are read again on every layout and draw pass, so a change shows
     * at the next pass.
     */
    public int dividerSize;
    public boolean showLastDivider;
    public Drawable divider;
    public int startInset;
    public int endInset;

    public LinearItemDecoration(int dividerSize, int startInset, int endInset, int dividerColor, boolean showLastDivider) {
        this.dividerSize = dividerSize;
        this.showLastDivider = showLastDivider;
        this.startInset = startInset;
        this.endInset = endInset;
        this.divider = new ColorDrawable(dividerColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With showLastDivider false the limit is the count minus one. For 5 items, positions 0 to
        // 3 get a gap and position 4 gets none; with the flag true, all 5 get a gap.
        int itemCount = (showLastDivider) ? parent.getAdapter().getItemCount() : parent.getAdapter().getItemCount() - 1;
        if (isVerticalLayout(parent)) {
            if (parent.getChildAdapterPosition(view) < itemCount) {
                outRect.set(0, 0, 0, dividerSize);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        } else {
            if (parent.getChildAdapterPosition(view) < itemCount) {
                outRect.set(0, 0, dividerSize, 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (isVerticalLayout(parent)) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }

    }

    public final boolean isVerticalLayout(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Only a LinearLayoutManager or a subclass set to VERTICAL counts as vertical. Any other
        // layout manager, or none, takes the horizontal path.
        return layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL;
    }

    public final void drawVertical(Canvas c, RecyclerView parent) {
        // The bar spans the padded width, shrunk by startInset on the left and endInset on the
        // right. For example, width 400 with no padding and insets of 16 draws from 16 to 384.
        final int left = parent.getPaddingLeft() + startInset;
        final int right = parent.getWidth() - parent.getPaddingRight() - endInset;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts at the child's bottom edge plus its bottom margin and current
            // vertical translation, so it moves with the item during animations.
            final int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            final int bottom = top + dividerSize;
            // Compares the child's adapter position against the same limit used in getItemOffsets.
            if (parent.getChildAdapterPosition(child) < (showLastDivider ? parent.getAdapter().getItemCount() : parent.getAdapter().getItemCount() - 1)) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            } else {
                // Zero-height bounds mean nothing visible is painted for items at or past the
                // limit.
                divider.setBounds(left, top, right, top);
                divider.draw(c);
            }
        }
    }

    public final void drawHorizontal(Canvas c, RecyclerView parent) {
        // Horizontal bars span the padded height; startInset and endInset are not applied in this
        // direction.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // This mirrors the vertical case along X: the child's right edge plus its right margin
            // and horizontal translation.
            final int left = child.getRight() + params.rightMargin + Math.round(ViewCompat.getTranslationX(child));
            final int right = left + dividerSize;
            if (parent.getChildAdapterPosition(child) < (showLastDivider ? parent.getAdapter().getItemCount() : parent.getAdapter().getItemCount() - 1)) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    public static class Builder {
        public Context context;
        public Resources resources;
        public int dividerSize;
        public int startInset;
        public int endInset;
        public int color;
        public boolean includeLastDivider;

        public Builder(Context context) {
            this.context = context;
            this.resources = context.getResources();
            // COMPLEX_UNIT_PX returns the value unchanged, so the default divider is 1 pixel
            // thick.
            this.dividerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1.0F, context.getResources().getDisplayMetrics());
            this.startInset = 0;
            this.endInset = 0;
            this.includeLastDivider = false;

            this.color = Color.BLACK;
        }

        public LinearItemDecoration build() {
            // Each build creates a new decoration, with its own ColorDrawable, from the builder's
            // current values.
            return new LinearItemDecoration(dividerSize, startInset, endInset, color, includeLastDivider);
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setStartInset(float inset) {
            // Pixel units pass through unchanged and the int cast truncates, so an inset of 2.7
            // becomes 2.
            startInset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, inset, resources.getDisplayMetrics());
            return this;
        }

        public Builder setStartInsetRes(int dimenId) {
            // The dimension resource is converted to whole pixels for the current display metrics.
            startInset = resources.getDimensionPixelSize(dimenId);
            return this;
        }

        public Builder setInset(float inset) {
            // Both ends receive the same inset.
            setStartInset(inset);
            setEndInset(inset);
            return this;
        }

        public Builder setInsetRes(int dimenId) {
            setStartInsetRes(dimenId);
            setEndInsetRes(dimenId);
            return this;
        }

        public Builder setEndInset(float inset) {
            endInset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, inset, resources.getDisplayMetrics());
            return this;
        }

        public Builder setEndInsetRes(int dimenId) {
            endInset = resources.getDimensionPixelSize(dimenId);
            return this;
        }

        public Builder setIncludeLastDivider(boolean includeLastDivider) {
            this.includeLastDivider = includeLastDivider;
            return this;
        }

        /** The divider's colour, taken from a colour drawable. */
        public Builder setDivider(int drawableId) {
            Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, drawableId);
            // A drawable that is not a ColorDrawable, or a null result, leaves the current colour
            // unchanged.
            if (drawable instanceof ColorDrawable) color = ((ColorDrawable) drawable).getColor();
            return this;
        }
        /** The same inset at the start and the end of each divider: callers hand either a dimension resource or a size in pixels. */
        public Builder setPadding(int value) { return (value >>> 24) == 0x7f ? setInsetRes(value) : setInset(value); }

        public Builder setDividerSize(float size) {
            // The value is truncated, so a size of 0.5 gives 0: no gap is reserved and no bar is
            // visible.
            dividerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, resources.getDisplayMetrics());
            return this;
        }
    }
}
