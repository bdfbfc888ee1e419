/*
 * Shows an introduction text as HTML in a TextView, using a copy cached in this activity's private
 * preferences and refreshing it from ApiConfig.INTRO_URL. loadIntro reads the cached text and its
 * save time. If the copy is recent, or there is none, it renders that copy or defaultText. If the
 * copy is older than the refresh interval, it downloads the page, parses it with Jsoup, caches the
 * first matching element's text and passes the result to IntroSubscriber. onCreate has to assign
 * introTv before it calls loadIntro.
 */
package com.cyrovia.md5;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import lifecycle.RxLifecycleUtils;
import shared.app.core.Decryptor;
import lib.app.core.IntroSubscriber;
import core.app.main.util.ApiConfig;
import app.util.HttpUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import com.cyrovia.md5.base.ToolbarActivity;
import com.cyrovia.md5.R;
import com.umeng.analytics.MobclickAgent;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.ArrayList;

public class IntroActivity extends ToolbarActivity implements View.OnClickListener {
    public TextView introTv;
    /**
     * Fallback rendered when the preferences hold no cached intro; it is built once, when the
     * activity object is created.
     */
    public String defaultText = Decryptor.decrypt(new byte[]{}, new byte[]{});

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        introTv = findViewById(R.id.introTv);

        setTitle(Decryptor.decrypt(new byte[]{}, new byte[]{}));

        loadIntro();
    }

    // Lets other classes re-run the intro loading
    public static void reload(IntroActivity activity) {
        activity.loadIntro();
    }

    public final void loadIntro() {
        // getPreferences is private to this activity, so only it sees the cache written below. A
        // missing timestamp reads as 0, which makes the cache look stale on the first run.
        long lastTime = getPreferences(MODE_PRIVATE).getLong(
                Decryptor.decrypt(new byte[]{}, new byte[]{}), 0);
        String text = getPreferences(MODE_PRIVATE).getString(
                Decryptor.decrypt(new byte[]{}, new byte[]{}), "");

        // The cached intro is refreshed from the network at most every 20 minutes
        if (System.currentTimeMillis() - lastTime <= 1200000L
                || TextUtils.isEmpty(text)) {
            if (TextUtils.isEmpty(text)) {
                text = defaultText;
            }
            // FROM_HTML_MODE_COMPACT needs API 24; older devices fall back to the one-argument
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                introTv.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
            } else {
                //noinspection deprecation
                introTv.setText(Html.fromHtml(text));
            }
        }

        if (System.currentTimeMillis() - lastTime > 1200000L) {
            // The fetched text goes to IntroSubscriber, and RxLifecycleUtils ties the chain to
            // this activity's lifecycle. The mapped value s is ignored, because the URL is read
            // from ApiConfig again.
            Observable.just(ApiConfig.INTRO_URL)
                    .map((Function<String, String>) s -> {
                        try {
                            ArrayList es = Jsoup
                                    .parse(HttpUtils.fetchString(ApiConfig.INTRO_URL, true))
                                    .select(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                            if (es != null && es.size() > 0) {
                                String iText = ((Element) es.get(0)).text().trim();
                                // Only texts longer than 20 characters are cached with a new
                                // timestamp. Shorter ones are still returned, so the subscriber
                                // gets them but the next call fetches again.
                                if (!TextUtils.isEmpty(iText) && iText.length() > 20) {
                                    // commit writes synchronously, so the cache is stored before
                                    // the value is returned.
                                    getPreferences(MODE_PRIVATE).edit()
                                            .putString(Decryptor.decrypt(new byte[]{}, new byte[]{}), iText)
                                            .putLong(Decryptor.decrypt(new byte[]{}, new byte[]{}),
                                                    System.currentTimeMillis())
                                            .commit();
                                }
                                return iText;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached when no element matches or when the download or parsing throws;
                        // the subscriber then receives an empty string.
                        return "";
                    })
                    .compose(RxLifecycleUtils.bindToLifecycle(this))
                    .subscribe(new IntroSubscriber(this, null));
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the onResume call so Umeng analytics can record this screen's sessions.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
