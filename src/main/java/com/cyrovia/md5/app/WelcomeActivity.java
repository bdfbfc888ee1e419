/*
 * Decides at startup whether the privacy consent dialog must be shown, using a consent flag kept
 * through PrefsHelper. onCreate runs the startup task, sets the layout and records a launch, then
 * reads the flag. If the flag is set, it goes straight to SplashActivity. Otherwise it shows a
 * dialog that cannot be dismissed, whose two linked phrases open WebviewActivity with a URL and a
 * title. Accepting stores the flag, calls App.init and moves on to SplashActivity, while declining
 * only closes the screen.
 */
package com.cyrovia.md5.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.WebviewActivity;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import startup.StartupTask;

import app.util.AppConfig;

import r5.StringDecoder;

import app.common.PrefsHelper;

public class WelcomeActivity extends RxAppCompatActivity {

    public final static String lookupKey = StringDecoder.decode("", "");

    /**
     * 用户同意隐私协议后回调
     *
     * @param dialog 弹窗
     * @param id     id
     */
    private void onPositiveClick(DialogInterface dialog, int id) {
        // Writing the flag first lets onCreate skip the dialog on every later creation.
        PrefsHelper.put(StringDecoder.decode("", ""), true);
        App.init();
        startActivity(new Intent(this, SplashActivity.class));
        // Finishing removes this screen from the back stack, so leaving SplashActivity does not
        // return to the dialog.
        finish();
    }

    /**
     * 用户不同意隐私协议后回调
     *
     * @param dialog 弹窗
     * @param id     id
     */
    private void onNegativeClick(DialogInterface dialog, int id) {
        // Nothing is stored on decline, so the dialog appears again on the next launch.
        finish();
    }

    /**
     * 记录用户的启动次数，如果距离首次记录的启动时间大于一天，则启动次数加1
     */
    public final void recordLaunch() {
        // A stored value of 0, or no value (the default 0L), means no first-launch time has been
        // saved yet. The cast expects a Long to be stored under this key.
        long start = (long) PrefsHelper.get(StringDecoder.decode("", ""), 0L);
        if (start <= 0) {
            start = System.currentTimeMillis();
            PrefsHelper.put(StringDecoder.decode("", ""), start);
        }

        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. The first timestamp is never replaced, so
        // once it is more than a day old, every call adds 1 to the counter, including several
        // launches on the same day.
        if (start + 24 * 60 * 60 * 1000 < System.currentTimeMillis()) {
            int launchedTime = (int) PrefsHelper.get(StringDecoder.decode("", ""), 0);
            PrefsHelper.put(StringDecoder.decode("", ""), launchedTime + 1);
        }
    }

    /**
     * 显示隐私协议申明弹窗
     */
    public final void showPrivacyDialog() {
        String firstText = getString(R.string.privacy_policiy);
        String secondText = getString(R.string.user_agreement);
        // Spans are placed with indexOf on the formatted text, so both link texts must appear in
        // it. Each span covers the first occurrence of its text.
        String msg = String.format(getString(R.string.privacy_policiy_msg), firstText, secondText);
        SpannableString message = new SpannableString(msg);
        // Overriding onClick opens the URL inside WebviewActivity, passing the URL and the link
        // text as extras, instead of the default URLSpan handling.
        message.setSpan(new URLSpan(AppConfig.privacyPolicyUrl) {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(WelcomeActivity.this, WebviewActivity.class);
                intent.putExtra(StringDecoder.decode("", ""), AppConfig.privacyPolicyUrl);
                intent.putExtra(StringDecoder.decode("", ""), firstText);
                startActivity(intent);
            }
        }, msg.indexOf(firstText), msg.indexOf(firstText) + firstText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        message.setSpan(new URLSpan(AppConfig.userAgreementUrl) {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(WelcomeActivity.this, WebviewActivity.class);
                intent.putExtra(StringDecoder.decode("", ""), AppConfig.userAgreementUrl);
                intent.putExtra(StringDecoder.decode("", ""), secondText);
                startActivity(intent);
            }
        }, msg.indexOf(secondText), msg.indexOf(secondText) + secondText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setTitle(StringDecoder.decode("", ""))
                .setPositiveButton(StringDecoder.decode("", ""), this::onPositiveClick)
                .setNegativeButton(StringDecoder.decode("", ""), this::onNegativeClick)
                .show();
        // The message view exists only after show(), and spans in it respond to taps only once
        // LinkMovementMethod is set.
        TextView textView = dialog.findViewById(android.R.id.message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // With both outside touches and back disabled, the dialog closes only through one of its
        // two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StartupTask().run();
        setContentView(R.layout.activity_welcome);
        recordLaunch();
        boolean acceptedPrivacy = (boolean) PrefsHelper.get(StringDecoder.decode("", ""), false);
        if (acceptedPrivacy) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {
            showPrivacyDialog();
        }
    }
}
