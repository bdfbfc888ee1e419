/*
 * Shows a single image full-screen in a dialog, loaded with Glide from the URL or path passed as
 * the "thumb" argument into a zoomable PhotoView. Any tap on the image or the view closes the
 * dialog. The window is widened to fill the screen in onResume.
 */
package com.cyrovia.secret.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.cyrovia.photoview.PhotoView;
import app.App;
import com.cyrovia.secret.R;

public class SingleImgeFragment extends DialogFragment {
    private static final String TAG = "SingleImgeFragment";

    private View root;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment attaches the returned view itself.
        root = inflater.inflate(R.layout.fragment_single_imge, container, false);
        // With no arguments or an empty "thumb", the layout is returned with no image loaded and
        // no tap listeners set.
        if (getArguments() != null) {
            String thumb = getArguments().getString("thumb");
            if (!TextUtils.isEmpty(thumb)) {
                PhotoView imageView = root.findViewById(R.id.img);
                // Both listeners are set, so a tap on the photo or anywhere else on the view
                // closes the dialog.
                imageView.setOnPhotoTapListener((view, x, y) -> dismiss());
                imageView.setOnViewTapListener((view, x, y) -> dismiss());
                // Loading with the application context ties the Glide request to the app's
                // lifetime instead of this fragment's lifetime.
                Glide.with(App.context).load(thumb).into(imageView);
            }
        }
        return root;
    }

    @Override
    public void onResume() {
        // The dialog window exists by onResume, so its size can be forced to fill the screen here,
        // before super.onResume runs.
        LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }
}
