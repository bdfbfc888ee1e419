package d5;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Checks and asks for the storage permission, and tells the user before a system permission prompt. */
public class PermissionChecker {

    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_CODE = 1001;

    public boolean hasPermission(Activity activity) {
        for (String permission : STORAGE) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    public void requestPermission(Activity activity) {
        showPermissionTip(activity);
        ActivityCompat.requestPermissions(activity, STORAGE, REQUEST_CODE);
    }


    /** Tells the user that the next prompt asks for a permission the feature needs. */
    public void showPermissionTip(Activity activity) {
        Toast.makeText(activity, "请在接下来的提示中允许所需权限", Toast.LENGTH_LONG).show();
    }

}
