package lib.app.core;

import android.text.Html;
import android.text.TextUtils;

import com.cyrovia.md5.IntroActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Shows the intro text that IntroActivity fetched (an empty text leaves what is shown). */
public class IntroSubscriber implements Observer<String> {
    private final IntroActivity activity;

    public IntroSubscriber(IntroActivity activity, Object unused) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(String text) {
        if (!TextUtils.isEmpty(text)) {
            activity.introTv.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
