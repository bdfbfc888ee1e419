package shared.app.core.feature.editor;

import android.os.Bundle;

import app.ffmpeg.ExportProgressHelper;
import app.mvp.BaseView;
import app.net.BaseObserver;

import com.cyrovia.md5.app.videoeditor.ImgSaturationActivity;

/**
 * Takes the saturation screen's run: progress and result bundles go to the shared result handling.
 */
public class ImgSaturationObserver extends BaseObserver<Bundle> {

    private final ImgSaturationActivity activity;

    public ImgSaturationObserver(ImgSaturationActivity activity, BaseView view) {
        super(view);
        this.activity = activity;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        ExportProgressHelper.handleResultBundle(bundle);
    }
}
