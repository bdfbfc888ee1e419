package app.convert;

import java.util.List;

import l6.k_2;
import l6.m_2;

import app.App;
import app.history.HistoryDao;
import app.mvp.BaseModelImpl;

public class FfmpegConvertModel extends BaseModelImpl implements ConvertModel {

    @Override
    public int executeCommand(String cmd) {
        HistoryDao historyDao = new HistoryDao(App.context);
        historyDao.insert(cmd);
        return 0;
    }

    @Override
    public k_2 executeAsync() {
        return k_2.create(FfmpegConvertModel::executeAndEmit);
    }

    /**
     * Emits the whole history list once, then completes.
     */
    public static void executeAndEmit(m_2 emitter) {
        HistoryDao historyDao = new HistoryDao(App.context);
        List mFileList = historyDao.getAll();

        emitter.onNext(mFileList);
        emitter.onComplete();

    }
}
