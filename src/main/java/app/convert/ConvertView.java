/*
 * Callbacks the conversion presenter drives: screen-on control, completion, errors, result codes
 * and the history list.
 */
package app.convert;

import java.util.List;

import app.mvp.BaseView;

public interface ConvertView extends BaseView {

    void keepScreenOn();

   void showComplete();

    void cancelScreenOn();

    void showFileList(List mFileList);

    void showError(Throwable throwable);

    void showResultCode(int code);

}
