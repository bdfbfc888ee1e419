/*
 * Spaces and optionally colours the cells of a grid or staggered-grid RecyclerView. getItemOffsets
 * splits the gap between columns so each cell in a row gives up the same width, adds
 * horizontalMargin on the outer columns, and puts verticalMargin above the first row and below the
 * last row when the matching flag is set. onDraw paints a strip spacing px thick below and to the
 * right of each visible child, skipping it when the colour is fully transparent.
 */
package com.pellarex.baselib.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 分割线
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    public int horizontalMargin;
    public int verticalMargin;
    public boolean showFirstLine;
    public boolean showLastLine;
    public Paint paint = new Paint();

    public GridItemDecoration(int spacing, int horizontalMargin, int verticalMargin, int color, boolean showFirstLine, boolean showLastLine) {
        this.spacing = spacing;
        this.horizontalMargin = horizontalMargin;
        this.verticalMargin = verticalMargin;
        this.showFirstLine = showFirstLine;
        this.showLastLine = showLastLine;
        paint.setColor(color);
    }

    /**
     * Any other layout manager yields -1, which makes getItemOffsets return without setting
     * offsets.
     */
    public final int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int totalSpanCount = getSpanCount(parent);
        // Requires an adapter; childCount is the total item count, not the visible children, so
        // lastRow is judged against the whole list.
        int childCount = parent.getAdapter().getItemCount();
        int childIndex = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();//在Adapter中总的布局位置
        // column defaults to the position itself; only grid and staggered layouts replace it with
        // a span index, and other layouts hit the early return anyway.
        int column = childIndex;
        int spanSize = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup();
            column = lookup.getSpanIndex(childIndex, totalSpanCount);
            spanSize = lookup.getSpanSize(childIndex);
        } else if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        }
        // headers and other full-width rows keep their own spacing
        if (totalSpanCount <= 0 || spanSize >= totalSpanCount) {
            return;
        }
        // With spacing 30 and 3 columns, integer division gives column 0 left 0 and right 30 - 10
        // = 20, column 1 gets 10 and 10, column 2 gets 20 and 0, so each cell loses 20 px and
        // columns stay equal width.
        outRect.left = spacing * column / totalSpanCount + (column == 0 ? horizontalMargin : 0);
        // An item whose column plus spanSize reaches the span count ends its row and gets
        // horizontalMargin on the right.
        outRect.right = spacing - spacing * (column + 1) / totalSpanCount + (column + spanSize >= totalSpanCount ? horizontalMargin : 0);
        // Rows are found by position arithmetic: with 3 columns, position 1 in column 1 gives 1 -
        // 1 = 0, so first row; with 7 items, position 6 in column 0 gives 6 + 3 = 9 >= 7, so last
        // row, while position 3 gives 6 < 7.
        boolean firstRow = childIndex - column <= 0;
        boolean lastRow = childIndex + totalSpanCount - column >= childCount;
        outRect.top = firstRow ? (showFirstLine ? verticalMargin : 0) : 0;
        // Inner rows get spacing below as the vertical gap; the outer rows get verticalMargin only
        // when their flag is set, else 0.
        outRect.bottom = lastRow ? (showLastLine ? verticalMargin : 0) : spacing;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    public final void drawHorizontal(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        if (childCount > 0 && Color.alpha(paint.getColor()) > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + spacing, paint);
            }
        }
    }

    public final void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        if (childCount > 0 && Color.alpha(paint.getColor()) > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + spacing, child.getBottom(), paint);
            }
        }
    }

    /**
     * Builds the decoration; the setters come under the several names the screens call them by.
     */
    public static class Builder {
        public Context context;
        public int spacing;
        public int horizontalMargin;
        public int verticalMargin;
        /**
         * Transparent by default, so onDraw paints nothing unless color() is called.
         */
        public int color = Color.TRANSPARENT;
        public boolean showFirstLine = true;
        public boolean showLastLine = true;

        public Builder(Context context) {
            this.context = context;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(spacing, horizontalMargin, verticalMargin, color, showFirstLine, showLastLine);
        }

        /** the colour resource of the dividers */
        public Builder color(int colorRes) {
            // Resolves a colour resource id into an ARGB value through ContextCompat, which is why
            // the Builder keeps a Context.
            this.color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /** the outer margins, in px */
        public Builder margin(int horizontal, int vertical) {
            this.horizontalMargin = horizontal;
            this.verticalMargin = vertical;
            return this;
        }

        /** the gap between cells, in px */
        public Builder spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Builder showFirstLine(boolean show) {
            this.showFirstLine = show;
            return this;
        }

        public Builder showLastLine(boolean show) {
            this.showLastLine = show;
            return this;
        }

        /** outer edges on all sides */
        public Builder includeEdge(boolean include) {
            showFirstLine(include);
            return showLastLine(include);
        }

        public Builder setShowVerticalEdge(boolean show) {
            // Only changes showLastLine, leaving showFirstLine as it was.
            return showLastLine(show);
        }
    }
}
