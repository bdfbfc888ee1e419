package app;

import com.pellarex.baselib.base.BaseActivity;

import java.io.File;

/**
 * Cache cleaning screen; its hooks and log writing run in native code, like the other protected
 * screens beside it.
 */
public class CacheCleanActivity extends BaseActivity {

    /**
     * Deletes everything inside the folder, keeping the folder itself.
     */
    public static void clearDir(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearDir(file);
            }
            file.delete();
        }
    }

    public static native void writeLogFile(File file);

    @Override
    public native int getLayoutId();

    @Override
    public native void initView();

    @Override
    public native void initData();

    @Override
    public native void initListener();
}
