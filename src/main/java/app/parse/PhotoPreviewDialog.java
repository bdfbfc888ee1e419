/*
 * Shows the image URL passed as the "thumb" argument full-screen in a zoomable PhotoView, loaded
 * with Glide through the application context. A tap on the photo or on the view around it closes
 * the dialog. With no arguments or an empty thumb, the layout is shown with no image and no tap
 * listeners.
 */
package app.parse;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.cyrovia.md5.R;
import com.cyrovia.photoview.PhotoView;

import app.App;

public class PhotoPreviewDialog extends DialogFragment {

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_photo_preview2, container, false);
        if (getArguments() !=null){
            String thumb = getArguments().getString("thumb");
            if (!TextUtils.isEmpty(thumb)){
                PhotoView photoView = rootView.findViewById(R.id.photo_view);
                photoView.setOnPhotoTapListener((view, x, y) -> onPhotoTap(view, x, y));
                photoView.setOnViewTapListener((view, x, y) -> onViewTap(view, x, y));
                Glide.with(App.context).load(thumb).skipMemoryCache(false).into(photoView);
            }
        }
        return rootView;
    }

    private void onPhotoTap(View view, float x, float y) {
        dismiss();
    }

    private void onViewTap(View view, float x, float y) {
        dismiss();
    }

    @Override
    public void onResume() {
        // On each resume, and before the superclass runs, the dialog window is stretched to match
        // its parent in both directions so the preview fills the screen instead of wrapping its
        // content.
        WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(p);
        super.onResume();
    }
}
