package shared.app.core.feature.editor;

import android.app.ProgressDialog;
import android.os.Bundle;

import app.mvp.BaseView;
import app.net.BaseObserver;
import app.util.DialogUtils;
import shared.app.core.Decryptor;

import com.cyrovia.md5.app.videoeditor.OneKeyDoneActivity;

/**
 * Takes the one-key screen's run: a bundle with the run's return code is a finished video and opens
 * the result page; the others carry the progress shown in the dialog.
 */
public class OneKeyDoneObserver extends BaseObserver<Bundle> {

    private final OneKeyDoneActivity activity;

    public OneKeyDoneObserver(OneKeyDoneActivity activity, BaseView view) {
        super(view);
        this.activity = activity;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        if (bundle.getInt(Decryptor.decrypt(new byte[]{}, new byte[]{}), -1) != -1) {
            activity.openResult(bundle);
            return;
        }
        ProgressDialog dialog = DialogUtils.getProgressDialog();
        if (dialog != null) {
            dialog.setMessage(bundle.getString(Decryptor.decrypt(new byte[]{}, new byte[]{})));
        }
    }
}
