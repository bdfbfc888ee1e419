package shared.app.core.feature.parse.download.observer;

import com.cyrovia.md5.app.parse.shortvideo.frag.QuickParseFragment;

import java.io.File;

import app.util.DialogUtils;
import app.util.FileHelper;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives the downloaded input-method package of the quick-download tab and opens the package
 * installer on it; a download that is no package opens nothing.
 */
public class DownloadObserver implements Observer<File> {
    private final QuickParseFragment fragment;

    public DownloadObserver(QuickParseFragment fragment, QuickParseFragment host) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable d) {
        DialogUtils.showDefaultProgress(fragment.getActivity());
    }

    @Override
    public void onNext(File file) {
        if (FileHelper.isValidApkFile(file)) {
            FileHelper.openApkInstaller(fragment.getActivity(), file);
        }
    }

    @Override
    public void onError(Throwable e) {
        DialogUtils.dismissProgress();
    }

    @Override
    public void onComplete() {
        DialogUtils.dismissProgress();
    }
}
