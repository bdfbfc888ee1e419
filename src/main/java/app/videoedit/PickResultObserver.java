/*
 * Turns a successful emission, the saved image path, into the picker activity's result: it adds
 * the path as the pic extra, sets RESULT_OK and finishes the activity.
 */
package app.videoedit;

import android.content.Intent;

import app.mvp.BaseView;
import app.net.BaseObserver;

public class PickResultObserver extends BaseObserver<String> {

    private final BackgroundPickActivity activity;

    public PickResultObserver(BackgroundPickActivity activity, BaseView baseView) {
        super(baseView);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String destFile) {

        Intent rs = activity.getIntent();
        rs.putExtra("pic", destFile);
        activity.setResult(BackgroundPickActivity.RESULT_OK, rs);
        activity.finish();
    }
}
