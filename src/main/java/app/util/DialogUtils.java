/*
 * Keeps at most one app-wide progress dialog in a shared static field. Each show method dismisses
 * whatever dialog the field holds, builds a new one for the given context, stops taps outside it
 * from closing it, shows it and stores it. dismissProgress closes the stored one.
 */
package app.util;

import android.app.ProgressDialog;
import android.content.Context;

import app.R;

public abstract class DialogUtils {
    /**
     * Shared by every method here. After dismissProgress it still refers to the dismissed dialog,
     * so a non-null value alone does not mean one is on screen.
     */
    public static ProgressDialog progressDialog;

    public static void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public static ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public static ProgressDialog showDefaultProgress(Context context) {
        // Delegates to showProgress with the app's loading text resource as the message.
        return showProgress(context, context.getString(R.string.loading));
    }

    public static ProgressDialog showProgressWithResId(Context context, int tempalteId) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getString(tempalteId));
        progressDialog.show();

        return progressDialog;
    }

    public static ProgressDialog showProgress(Context context, String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(message);
        progressDialog.show();

        return progressDialog;
    }

}
