package app.evviria;

import android.media.ExifInterface;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.common.PrefsHelper;
import app.media5.VideoUtils;

/**
 * Changes files with VideoUtils' primitives; the plan is the position saved under "plan" in
 * R.array.text_md5_plan (append bytes, change a middle byte, rewrite the creation time).
 */
public class EvviRiaModelImpl implements EvviRiaModel {

    @Override
    public int rewriteTag(File file) {
        if (!file.canWrite()) return -1;
        return VideoUtils.updateMp4CreationTime(file) ? 1 : 0;
    }

    @Override
    public boolean modifyByPlan(File file) {
        int plan = (int) PrefsHelper.get("plan", 0);
        if (plan == 1) return VideoUtils.alterFileMiddle(file);
        if (plan == 2) return rewriteTag(file) > 0;
        return VideoUtils.appendRandomBytes(file);
    }

    @Override
    public boolean markFileExif(File file) {
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_DATETIME,
                    new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date()));
            exif.saveAttributes();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
