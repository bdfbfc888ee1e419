// Stand-in for PhotoView's OnViewTapListener (see PhotoView.java): any tap on the view.
package com.cyrovia.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
