package lib.app.core.module.parse.batch;

import android.text.TextUtils;

import com.cyrovia.md5.app.parse.ShortVideoRsDialog;
import com.cyrovia.md5.app.parse.shortvideo.BatchRsDyActivity;
import com.cyrovia.md5.app.parse.shortvideo.plat.SvInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives the play address of the video picked in a profile's list and shows it in the result
 * sheet under the video's description; an entry without an address shows nothing.
 */
public class ParseCallback implements Observer<Object> {
    private final BatchRsDyActivity activity;
    private final String desc;

    public ParseCallback(BatchRsDyActivity activity, BatchRsDyActivity host, boolean showSheet, String desc) {
        this.activity = activity;
        this.desc = desc;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object playAddr) {
        if (TextUtils.isEmpty((String) playAddr)) {
            return;
        }
        SvInfo info = new SvInfo(desc, null, (String) playAddr);
        info.setStatusCode(0);
        ShortVideoRsDialog.newInstance(info).show(activity.getSupportFragmentManager(), "rs");
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
