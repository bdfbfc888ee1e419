/*
 * Stores commands in, and reads them from, a HistoryDao opened on the application context; a new
 * DAO is created for each call.
 */
package app.convert;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import app.App;
import app.history.HistoryDao;
import app.mvp.BaseModelImpl;

public class FfmpegConvertModel extends BaseModelImpl implements ConvertModel {

    @Override
    public int executeCommand(String cmd) {
        // The return value is 0 whatever insert does.
        HistoryDao historyDao = new HistoryDao(App.context);
        historyDao.insert(cmd);
        return 0;
    }

    @Override
    public Observable executeAsync() {
        // No scheduler is applied, so the query runs on whichever thread subscribes; the stream
        // emits the whole history list once and then completes.
        return Observable.create(FfmpegConvertModel::executeAndEmit);
    }

    public static void executeAndEmit(ObservableEmitter emitter) {
        HistoryDao historyDao = new HistoryDao(App.context);
        List mFileList = historyDao.queryAll();

        emitter.onNext(mFileList);
        emitter.onComplete();

    }
}
