// Stand-in for EasyPhotos (com.huantansheng.easyphotos.ui.EasyPhotosActivity): the album screen that
// picks photos for a request code. The stand-in opens the system's image picker (ACTION_GET_CONTENT)
// for result instead.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

public class EasyPhotosActivity {
    private static Intent pickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        return intent;
    }

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(pickIntent(), requestCode);
    }

    public static void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(pickIntent(), requestCode);
    }

    public static void start(androidx.fragment.app.Fragment fragment, int requestCode) {
        fragment.startActivityForResult(pickIntent(), requestCode);
    }
}
