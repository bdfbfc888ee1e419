package app.mvp;

/**
 * What every screen shows for its presenter: a loading dialog and messages.
 */
public interface BaseView {

    void showLoading();

    void showLoading(String msg);

    void hideLoading();

    void showMsg(String title, String msg);
}
