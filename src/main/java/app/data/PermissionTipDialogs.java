/*
 * Checks and requests runtime permissions through RxPermissions and shows a small tip dialog at
 * the top of the screen. The four showTip methods differ only in the title and message resources
 * they pass to showTipDialog. The dialog is handed to a BaseActivity, or, for any other activity,
 * closed automatically after 3.5 seconds.
 */
package app.data;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.media.R;

import app.App;
import app.common.ToastUtils;

import com.pellarex.baselib.base.BaseActivity;

import strings.StringLookup;

import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 权限提示对话框管理类
 * 用于在请求权限时显示提示对话框
 */
public class PermissionTipDialogs {
    /**
     * 检查第一项权限是否已授予
     */
    public boolean isFirstPermissionGranted(Activity activity) {
        // Each check creates a new RxPermissions instance. isGranted only reads the current state
        // and shows no system prompt.
        return new RxPermissions(activity).isGranted(StringLookup.lookup("", ""));
    }

    /**
     * 检查第二项权限是否已授予
     */
    public boolean isSecondPermissionGranted(Activity activity) {
        return (new RxPermissions(activity))
                .isGranted(
                        StringLookup.lookup("", ""));
    }

    /**
     * 检查第三项权限是否已授予
     */
    public boolean isThirdPermissionGranted(Activity activity) {
        return (new RxPermissions(activity))
                .isGranted(
                        StringLookup.lookup("", ""));
    }

    /**
     * Whether writing to shared storage is granted.
     */
    public boolean hasStoragePermission(Activity activity) {
        return new RxPermissions(activity).isGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Whether the camera is granted.
     */
    public boolean hasCameraPermission(Activity activity) {
        return new RxPermissions(activity).isGranted(android.Manifest.permission.CAMERA);
    }

    /**
     * 安全关闭对话框
     */
    public static void dismissSafely(Dialog dialog) {
        // Skips a dialog that is already closed, for example one the user dismissed before the
        // timer fired.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 请求权限并显示提示
     */
    public void requestPermissionAndTip(Activity activity) {
        // The tip is shown before the request so that it appears alongside the system prompt.
        showTipThree(activity);

        RxPermissions permissionRequester = new RxPermissions(activity);

        String permission = StringLookup.lookup("", "");
        // subscribe() is called with no callbacks, so the grant result is ignored here; callers
        // must check again with the isGranted methods.
        permissionRequester.request(permission).subscribe();
    }

    /**
     * Shows the tip that goes with a permission request (the same one requestPermissionAndTip shows).
     */
    public void show(Activity activity) {
        showTipThree(activity);
    }

    /**
     * 显示权限提示对话框 - 第一个
     */
    public void showTipOne(Activity activity) {
        showTipDialog(activity, 2131820605, 2131820984);
    }

    /**
     * 显示权限提示对话框 - 第二个
     */
    public void showTipTwo(Activity activity) {
        showTipDialog(activity, 2131820616, 2131820985);
    }

    /**
     * 显示权限提示对话框 - 第三个
     */
    public void showTipThree(Activity activity) {
        // Tips three and four share a title resource and differ only in their message.
        showTipDialog(activity, 2131820982, 2131820986);
    }

    /**
     * 显示权限提示对话框 - 第四个
     */
    public void showTipFour(Activity activity) {
        showTipDialog(activity, 2131820982, 2131820987);
    }

    /**
     * 显示提示对话框的通用方法
     * @param activity 活动
     * @param titleResId 标题资源ID
     * @param messageResId 消息资源ID
     */
    public final void showTipDialog(Activity activity, int titleResId, int messageResId) {
        // With no activity there is nothing to attach the dialog to, so only a toast is shown.
        if (activity == null) {
            ToastUtils.showRes(2131820710);
            return;
        } else {
            Dialog dialog = new Dialog(activity);
            LayoutInflater inflater = LayoutInflater.from(App.context);
            View view = inflater.inflate(2131493277, null);
            TextView tx1 = view.findViewById(2131297404);
            TextView tx2 = view.findViewById(R.id.text2);

            String title = App.context.getString(titleResId);
            
            String change = App.context.getString(messageResId);
            
            tx1.setText(title);
            tx2.setText(change);

            dialog.setContentView(view);
            // Pins the dialog to the top of the window instead of the default centre.
            dialog.getWindow().setGravity(Gravity.TOP);
            
            if (activity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) activity;
                baseActivity.setPermDialog(dialog);
            } else {
                // new Handler() binds to the calling thread's Looper, so this method must run on a
                // thread that has one, normally the main thread. The 3500 ms delay starts just
                // before show().
                new Handler().postDelayed(() -> dismissSafely(dialog),
                        3500);
            }
            dialog.show();            
        }
    }
}
