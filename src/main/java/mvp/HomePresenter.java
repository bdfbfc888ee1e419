package mvp;

import app.mvp.BaseModelImpl;
import app.mvp.MePresenter;

/** The home tab's presenter: fetches the app's configuration and hands its update information to the tab. */
public class HomePresenter extends Presenter<BaseModelImpl, HomeView> {

    @Override
    public BaseModelImpl createModel() {
        return new BaseModelImpl();
    }

    public void checkUpdate() {
        MePresenter.fetchConfig().subscribe(json -> {
            if (getView() != null) {
                getView().onUpdateInfo(json);
            }
        }, Throwable::printStackTrace);
    }
}
