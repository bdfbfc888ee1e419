/*
 * Starts an image split through the model and reacts to its single result. The stream is bound to
 * the presenter's lifecycle provider. A non-empty URI list opens the media screen on its split
 * tab, and an error is shown as a message on the view.
 */
package app.imagesplit;

import lifecycle.RxLifecycleUtils;

import android.content.Intent;

import app.App;
import app.media.MediaTabActivity;
import app.net.BaseObserver;

import java.util.List;

import mvp.Presenter;

public class SplitPresenter extends Presenter {

    @Override
    public SplitModel createModel() {
        return new SplitModelImpl();
    }

    public void requestSplit(String path, int count, int splitCount) {
        // getModel is expected to return the SplitModelImpl that createModel builds.
        SplitModel model = (SplitModel) getModel();
        model
                .split(path, count, splitCount)
                .compose(RxLifecycleUtils.bindToLifecycle(getLifecycleProvider()))
                .subscribe(new BaseObserver(getView()) {
                    public void showResults(List list) {
                        // An empty list opens nothing and shows no message. A failed split
                        // arrives through onFailure instead.
                        if (list != null && list.size() > 0) {
                            // The intent is started from the application context rather than an
                            // activity, so FLAG_ACTIVITY_NEW_TASK is required. Without it,
                            // startActivity throws.
                            Intent intent = new Intent(App.context, MediaTabActivity.class);
                            intent.putExtra("type", 2);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            App.context.startActivity(intent);
                        }
                    }

                    // Exceptions inside the model's split arrive here through onError.
                    @Override
                    public void onFailure(String title, String msg, boolean canRetry) {
                        ((SplitView) SplitPresenter.this.getView()).showMsg(title, msg);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The model emits a List of Uri, so this cast holds for the value produced
                        // by SplitModelImpl.
                        showResults((List) o);
                    }
                });

    }
}
