/*
 * Observer for a file deletion: on its success callback it shows a short "deleted" toast and
 * removes the row at the captured position from the fragment's list adapter.
 */
package app.live2;

import app.common.ToastUtils;
import app.mvp.BaseView;
import app.net.BaseObserver;

/**
 * 删除文件后更新列表
 */
public class DeleteSubscriber extends BaseObserver<String> {

    private final TsFileFragment fragment;
    private final int position;

    public DeleteSubscriber(TsFileFragment fragment, BaseView view, int position) {
        super(view);
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onSuccess(String m) {
        ToastUtils.showShort("已删除");
        TsFileFragment.getAdapter(fragment).remove(position);
    }

}
