/*
 * Shows one local image full screen in a zoomable PhotoView and closes on any tap. The image path
 * comes from the fragment arguments, as PicFilterListActivity.showImagePreview sets them.
 * onCreateView loads the image, and onResume stretches the dialog window to fill the screen.
 */
package com.cyrovia.md5.app.parse;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.photoview.PhotoView;

import r5.StringDecoder;

public class SingleImgeFragment extends DialogFragment {
    public static final String ARGUMENT_KEY = StringDecoder.decode("", "");
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_image, container, false);
        if (getArguments() != null) {
            // With no arguments or an empty path, the inflated layout is returned with no image
            // loaded.
            String imgPath = getArguments().getString(StringDecoder.decode("", ""));
            if (!TextUtils.isEmpty(imgPath)) {
                PhotoView photoView = rootView.findViewById(R.id.photo_view);
                // Taps on the photo and taps on the area around it both dismiss the dialog.
                photoView.setOnPhotoTapListener(this::dismissOnPhotoTap);
                photoView.setOnViewTapListener(this::dismissOnViewTap);
                // Loading with the application context means Glide does not tie this request to
                // the fragment's lifecycle.
                Glide.with(App.context).load(imgPath).skipMemoryCache(false).into(photoView);
            }
        }
        return rootView;
    }

    private void dismissOnViewTap(View view, float x, float y) {
        dismiss();
    }

    private void dismissOnPhotoTap(View view, float x, float y) {
        dismiss();
    }

    @Override
    public void onResume() {
        // Resizes the dialog window to match the parent on each resume, since the default dialog
        // window wraps its content.
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(attributes);
        super.onResume();
    }

}
