/*
 * Draws the theme's list divider below each row in vertical mode, or to the right of each row in
 * horizontal mode, and reserves the matching space in getItemOffsets. In vertical mode it looks up
 * each row's MySection in the ScanVideoAdapter and skips section headers and rows with no data
 * item. When the theme supplies no divider and setDrawable has not replaced it, nothing is drawn
 * and no space is reserved.
 */
package com.cyrovia.md5.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.md5.adapter.ScanVideoAdapter;
import com.cyrovia.md5.model.dao.entity.MySection;

import strings.StringLookup;

public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

    public static final String TAG = StringLookup.decode("", "");
    public static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    public ScanVideoAdapter adapter;
    public Drawable divider;
    public int orientation;

    /**
     * One Rect is reused for every child's bounds, so drawing allocates none per frame.
     */
    public final Rect bounds = new Rect();

    public HeaderItemDecoration(Context context, int orientation, ScanVideoAdapter adapter) {
        this.adapter = adapter;
        // The TypedArray is recycled right after the drawable is taken from it.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);

        if (divider == null) {
            Log.w(StringLookup.decode("", ""), StringLookup.decode("", ""));
        }
        a.recycle();
        // Going through setOrientation makes an invalid orientation throw here, at construction.
        setOrientation(orientation);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Without a layout manager or a divider there is nothing to measure or paint.
        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {

            drawVertical(canvas, parent);
        } else {
            drawHorizontal(canvas, parent);
        }
    }


    public final void drawVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int left;
        final int right;
        // When the RecyclerView clips to padding, dividers are limited to the padded area;
        // otherwise they span the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // Adapter positions count the adapter's header views first, so getHeaderLayoutCount is
            // subtracted to reach the data index; a row outside the data is expected to yield null
            // and is skipped.
            MySection item = (MySection) adapter.getItem(parent.getChildAdapterPosition(child) - adapter.getHeaderLayoutCount());
            // no divider under section headers
            if (item == null || item.isHeader) {
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Adding the translation keeps the divider attached to rows that are being animated.
            final int bottom = bounds.bottom + Math.round(child.getTranslationY());
            // The divider fills the bottom intrinsic-height pixels of the decorated bounds, which
            // is the space getItemOffsets reserved.
            final int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    public final void drawHorizontal(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int top;
        final int bottom;
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // Unlike drawVertical, every child gets a divider here; no section lookup is made.
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
            final int right = bounds.right + Math.round(child.getTranslationX());
            final int left = right - divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Zero offsets keep the layout consistent with onDraw painting nothing.
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        if (orientation == LinearLayoutManager.VERTICAL) {
            // Every row gets this offset; nothing here checks isHeader.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }


    public void setDrawable(Drawable drawable) {
        // Rejecting null keeps divider non-null once it is set here; null can only come from a
        // theme without listDivider.
        if (drawable == null) {
            throw new IllegalArgumentException(StringLookup.decode("", ""));
        }
        divider = drawable;
    }


    public void setOrientation(int orientation) {
        // Only the two LinearLayoutManager orientation constants are accepted; any other int
        // throws.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException(StringLookup.decode("", ""));
        }
        this.orientation = orientation;
    }
}
