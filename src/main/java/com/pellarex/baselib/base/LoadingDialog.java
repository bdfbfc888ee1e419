/*
 * Tracks one loading dialog at a time in the static instance field, and every show method funnels
 * into showLoadingWithCancelable under the class lock. When that dialog is already showing, a new
 * request only swaps its message text; otherwise a new dialog is built from the loading layout and
 * shown only if the context is an AppCompatActivity that is not finishing. dismissLoading hides it
 * and clears the field, so the next request builds a fresh one.
 */
package com.pellarex.baselib.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pellarex.baselib.R;

import java.lang.ref.WeakReference;

/**
 * des:自定义LoadingDialog
 */
public class LoadingDialog extends Dialog implements DialogInterface.OnCancelListener {

    /**
     * Volatile so getDialog and get, which are not synchronized, see the latest dialog stored by
     * the locked methods.
     */
    public static volatile LoadingDialog instance;
    public WeakReference contextRef = new WeakReference<>(null);

    public LoadingDialog(Context context, int theme) {

        super(context, theme);
        this.contextRef = new WeakReference<>(context);
        this.setOnCancelListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    public static synchronized LoadingDialog showLoading(Context context, CharSequence charSequence) {

        return showLoadingWithCancelable(context, charSequence, true);
    }

    public static synchronized LoadingDialog showLoadingWithCancelable(Context context, CharSequence charSequence, boolean cancelable) {

        if (instance != null && instance.isShowing()) {
            ((TextView) instance.findViewById(R.id.loading_message)).setText(charSequence);
            return instance;
        } else if (!(context instanceof AppCompatActivity)) {
            // A context that is not an AppCompatActivity gets null and nothing is created, so
            // callers must check the result.
            return null;
        } else {

            instance = new LoadingDialog(context, R.style.LoadingDialogStyle);
            instance.setContentView(R.layout.dialog_loading);
            ((TextView) instance.findViewById(R.id.loading_message)).setText(charSequence);
            instance.setCancelable(cancelable);
            instance.setCanceledOnTouchOutside(false);
            // If the activity is finishing, the new dialog stays in instance unshown; the next
            // call sees it is not showing and replaces it.
            if (instance != null && !instance.isShowing() && !((AppCompatActivity) context).isFinishing()) {
                instance.show();
            }

            return instance;
        }
    }

    public static synchronized void showDefaultLoading(Context context) {
        showLoading(context, "");
    }

    public static synchronized void dismissLoading() {

        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
        instance = null;
    }

    public static synchronized LoadingDialog show(Context context) {
        return showLoading(context, "");
    }

    public static synchronized LoadingDialog show(Context context, CharSequence charSequence) {
        return showLoading(context, charSequence);
    }

    public static synchronized LoadingDialog show(Context context, int resId) {
        return showLoading(context, context.getString(resId));
    }

    public static LoadingDialog getDialog() {
        return instance;
    }

    public static LoadingDialog get() {
        return instance;
    }

    public void setMessage(CharSequence charSequence) {
        ((TextView) findViewById(R.id.loading_message)).setText(charSequence);
    }
}
