package com.cyrovia.photoview;

import android.view.View;

/**
 * A tap on the view outside the shown image; x and y are view coordinates.
 */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
