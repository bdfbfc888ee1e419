/*
 * Checks runtime permissions, asks the system for any that are not yet granted, and later sorts
 * the request result into one of three callback outcomes. checkAndRequestPermissions collects the
 * missing permissions and requests them together under request code 12. The activity's result is
 * then meant to be passed to handlePermissionResult, which calls onSuccess only when every result
 * is granted. Otherwise checkRationaleAt walks the denied entries in order and reports
 * onShowRationale at the first one the system says needs an explanation, or onDenied if none does.
 */
package app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionUtils {
    // 检查权限并请求
    public static boolean checkAndRequestPermissions(final Activity activity,
                                                     final String... permissions) {
        // Starts true and turns false as soon as one permission is missing; false means a request
        // has been started and the answer will arrive later through the activity.
        boolean checkResult = true;
        List<String> permissionsToRequest = new ArrayList<>();

        for (String perm : permissions) {
            if (PermissionChecker.checkSelfPermission(activity, perm) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(perm);
                checkResult = false;
            }
        }

        // 请求所有权限
        if (!checkResult) {
            // Only the missing permissions are requested: asking for camera and storage with
            // camera already granted requests just storage.
            final String[] permissionsAsString = permissionsToRequest.toArray(new String[permissionsToRequest.size()]);
            requestPermissions(activity, 12, permissionsAsString);
        }
        return checkResult;
    }

    // 处理权限请求结果
    public static void handlePermissionResult(Activity activity, String[] permissions,
                                              int[] grantResults, PermissionCallback callback) {
        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        int length = grantResults.length;
        // A cancelled request delivers no results: neither callback runs.
        if (length == 0) {
            return;
        }
        // Positions are kept instead of names so checkRationaleAt can look up the matching entry
        // in permissions; this relies on permissions and grantResults lining up.
        List<Integer> deniedIndices = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            int result = grantResults[i];
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionCheck = PackageManager.PERMISSION_DENIED;
                deniedIndices.add(i);
            }
        }

        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            callback.onSuccess();
        } else {
            checkRationaleAt(activity, callback, permissions, deniedIndices, 0);
        }
    }

    // 递归检查权限是否需要显示理由
    public static void checkRationaleAt(Activity activity, PermissionCallback callback,
                                        String[] permissions, List<Integer> deniedIndices, int index) {
        // index must be a valid position in deniedIndices; handlePermissionResult only starts at 0
        // when at least one result was denied, so the list is never empty here.
        int permissionIndex = deniedIndices.get(index);
        boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                permissions[permissionIndex]);

        if (shouldShow) {
            callback.onShowRationale();
        } else if (index < deniedIndices.size() - 1) {
            checkRationaleAt(activity, callback, permissions, deniedIndices, index + 1);
        } else {
            callback.onDenied();
        }
    }

    public static void requestPermissions(Activity activity, int id, String... ps) {
        ActivityCompat.requestPermissions(activity, ps, id);
    }

    // 权限回调
    public interface PermissionCallback {
        void onSuccess();

        //被拒绝
        void onDenied();

        //需要用户确认理由
        void onShowRationale();
    }

}
