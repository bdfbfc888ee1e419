/*
 * On first launch, while the "isFirst" preference is still at its default of true, a privacy
 * dialog is shown. Agreeing stores false and moves on to MainActivity, and cancelling closes the
 * app screen. Later launches wait 800 ms and then move on. The timer is disposed in onDestroy, so
 * leaving early stops the pending jump.
 */
package com.cyrovia.secret.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cyrovia.secret.MainActivity;
import com.cyrovia.secret.R;
import com.cyrovia.secret.model.HomeModel;
import com.cyrovia.secret.utils.Cons;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";
    private Disposable timerDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        // getPreferences uses this activity's own preferences file, so the flag belongs to the
        // splash screen alone.
        boolean isFirst = getPreferences(Context.MODE_PRIVATE).getBoolean("isFirst", true);
        if (isFirst) {
            showYinshiDg();
            // Returning here skips the timer, which leaves timerDisposable null; onDestroy checks
            // for that.
            return;
        }

        timerDisposable = Observable.timer(800, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    tiao();
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    @Override
    protected void onDestroy() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        super.onDestroy();
    }

    private void showYinshiDg() {
        // The privacy address is embedded as an HTML link, and Html.fromHtml turns it into a
        // clickable span.
        String text = "我们将通过<a href='" + Cons.private_url + "'>《用户隐私保护协议》</a>帮助您了解我们收集、使用、储存和共享个人信息的情况，以及您所享有的相关权利。"
                + "\n您可以在相关界面访问、更正并管理您的权限。点击【同意】继续使用本软件";
        AlertDialog show = new AlertDialog.Builder(this)
                .setMessage(Html.fromHtml(text))
                .setPositiveButton("同意", (dialog, which) -> {
                    // commit() writes the flag synchronously, before the screen is left.
                    getPreferences(MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
                    tiao();
                })
                .setNegativeButton("取消", (dialog, which) -> finish()).show();
        // The message view can be looked up only after show(), because the dialog's views exist
        // only once it is shown.
        TextView messageView = (TextView) show.findViewById(android.R.id.message);
        HomeModel model = new HomeModel();
        // Click handling for the message text is handed to HomeModel.
        model.addClickListener(messageView);
        show.setCanceledOnTouchOutside(false);
        // Back presses and taps outside the dialog cannot dismiss it; only the two buttons close
        // it.
        show.setCancelable(false);
    }

    private void tiao() {
        Intent it = new Intent(this, MainActivity.class);
        startActivity(it);
        // finish() removes the splash from the back stack, so going back from MainActivity does
        // not return here.
        finish();
    }
}
