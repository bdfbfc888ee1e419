package app.evviria;

import java.io.File;

import app.mvp.BaseView;

/**
 * What the MD5 presenter shows on its screen: the read or changed MD5, the batch confirmation and
 * the batch outcome.
 */
public interface EvviRiaView extends BaseView {

    void refreshBtnStatus();

    void showGetMd5(String msg);

    void showModifyMd5(String msg);

    void showBatchDg(File[] files, int choice, String msg);

    void showBatchRs(int sum, int sucNum, int errNum);
}
