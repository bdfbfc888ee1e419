package mvp;

import android.text.TextUtils;

import app.mvp.BaseModelImpl;
import app.util.AppConfig;
import app.util.HttpUtils;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The home tab's presenter: fetches the app's configuration and hands its update information to the tab. */
public class HomePresenter extends Presenter<BaseModelImpl, HomeView> {

    @Override
    public BaseModelImpl createModel() {
        return new BaseModelImpl();
    }

    public void checkUpdate() {
        Observable.fromCallable(() -> HttpUtils.get(AppConfig.CONFIG_URL, false))
                .filter(text -> !TextUtils.isEmpty(text))
                .map(JSONObject::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {
                    if (getView() != null) {
                        getView().onUpdateInfo(json);
                    }
                }, Throwable::printStackTrace);
    }
}
