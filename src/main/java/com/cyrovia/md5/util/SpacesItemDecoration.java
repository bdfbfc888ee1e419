/*
 * Puts a spacing gap on the left, right and bottom of every item. The first item in a vertical
 * LinearLayoutManager also gets one on top, so a single spacing separates neighbours and the
 * list's outer edges.
 */
package com.cyrovia.md5.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public SpacesItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;

        // Position 0 in a horizontal or non-linear layout gets no top gap.
        if (parent.getChildAdapterPosition(view) == 0) {
            if (parent.getLayoutManager() instanceof LinearLayoutManager && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL) {
                outRect.top = spacing;
            }
        }
    }
}
