// Stand-in for PhotoView's OnPhotoTapListener (see PhotoView.java): a tap on the shown picture.
package com.cyrovia.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
