package core.app.main.feature.parse.shortvideo.ui;

import com.cyrovia.md5.app.parse.shortvideo.frag.SingleParseFragment;
import com.cyrovia.md5.app.parse.shortvideo.plat.SvInfo;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import app.common.ToastUtils;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives a parse interface's answer: the JSON of an SvInfo. A parsed video (status 0) goes to
 * the parse screen as the SvInfo event; any other answer, or a failed request, is told in a toast.
 */
public class LocalParseObserver implements Observer<Object> {
    public LocalParseObserver(SingleParseFragment fragment, SingleParseFragment host) {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object json) {
        SvInfo info = new Gson().fromJson(json.toString(), SvInfo.class);
        if (info != null && info.getStatusCode() == 0) {
            EventBus.getDefault().post(info);
        } else {
            ToastUtils.showShort(json.toString());
        }
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.showShort(String.valueOf(e.getMessage()));
    }

    @Override
    public void onComplete() {
    }
}
