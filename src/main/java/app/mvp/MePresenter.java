package app.mvp;

import android.text.TextUtils;

import app.util.AppConfig;
import app.util.HttpUtils;

import mvp.Presenter;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The "me" tab's presenter: checks the app's configuration for a newer version and shows it. */
public class MePresenter extends Presenter<BaseModelImpl, MeView> {

    @Override
    public BaseModelImpl createModel() {
        return new BaseModelImpl();
    }

    public void checkUpdate() {
        fetchConfig().subscribe(this::handleVersionInfo, Throwable::printStackTrace);
    }

    /** The app's configuration, read off the main thread and handed on on it; nothing when the reply is empty. */
    public static Observable<JSONObject> fetchConfig() {
        return Observable.fromCallable(() -> HttpUtils.fetchString(AppConfig.CONFIG_URL, false))
                .filter(text -> !TextUtils.isEmpty(text))
                .map(JSONObject::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void handleVersionInfo(JSONObject json) {
        if (json != null && getView() != null) {
            getView().showUpdateDialog(json);
        }
    }
}
