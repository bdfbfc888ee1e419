/*
 * Configures and launches the EasyPhotos picker screen through one static builder instance. create
 * and createInstance first clear PickerCleaner and EasyPhotosConfig, then replace instance, so
 * setter calls must come after creation. The setters write straight to the static EasyPhotosConfig
 * fields, not to the builder. launch runs applyConfig to turn the mode and suffixes into flags,
 * then start opens EasyPhotosActivity from the first host that is still referenced.
 */
package picker;

import android.app.Activity;
import android.app.Fragment;

import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.models.ad.AdListener;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import callback.PickCallback;
import cleanup.PickerCleaner;
import config.EasyPhotosConfig;

public class EasyPhotosBuilder {

    /**
     * Held weakly so the builder does not keep a finished host alive. The constructor sets only
     * activityRef, so the fragment references stay null unless assigned from outside.
     */
    public WeakReference<Activity> activityRef;
    public WeakReference<Fragment> fragmentRef;
    public WeakReference<androidx.fragment.app.Fragment> supportFragmentRef;
    public WeakReference<AdListener> adListenerRef;
    public Mode mode;

    public enum Mode {
        CAMERA,
        ALBUM,
        ALBUM_CAMERA
    }

    /**
     * The builder most recently created; it is replaced on every create and cleared by reset.
     * setAdListener acts on it.
     */
    public static EasyPhotosBuilder instance;


    public EasyPhotosBuilder(FragmentActivity activity, Mode mode) {
        activityRef = new WeakReference<>(activity);
        this.mode = mode;
    }

    /**
     * 具备重置功能
     */
    public static void reset() {
        PickerCleaner.clear();
        EasyPhotosConfig.clear();
        instance = null;
    }

    /**
     * showCamera true gives ALBUM_CAMERA and false gives ALBUM. CAMERA is reachable only by
     * calling createInstance directly. The callback is assigned before createInstance runs reset.
     */
    public static EasyPhotosBuilder create(FragmentActivity activity, boolean showCamera, PickCallback c) {
        if (EasyPhotosConfig.pickCallback != c) {
            EasyPhotosConfig.pickCallback = c;
        }
        if (showCamera) {
            return createInstance(activity, Mode.ALBUM_CAMERA);
        }
        return createInstance(activity, Mode.ALBUM);
    }

    /**
     * Does nothing without a current instance or in CAMERA mode. The listener is held weakly, so
     * the caller must keep its own reference.
     */
    public static void setAdListener(AdListener listener) {
        if (instance == null) {
            return;
        }
        if (instance.mode == Mode.CAMERA) {
            return;
        }
        instance.adListenerRef = new WeakReference<>(listener);
    }

    public static EasyPhotosBuilder createInstance(FragmentActivity activity, Mode mode) {
        reset();
        instance = new EasyPhotosBuilder(activity, mode);
        return instance;
    }

    /**
     * 筛选文件格式后缀名，如[“gif”]，[“video”]
     * PS：每次执行，都是重新赋值，而不是继续添加
     *
     * @param suffixes 筛选条件
     * @return EasyPhotosBuilder
     */
    public EasyPhotosBuilder setSuffixes(String... suffixes) {
        // Arrays.asList wraps the varargs array as a fixed-size list. With no arguments the list
        // is empty and applyConfig skips the suffix checks.
        EasyPhotosConfig.suffixes = Arrays.asList(suffixes);
        return this;
    }

    /**
     * 图片选择的最大数量，数量被锁定时不做修改
     *
     * @param maxCount 最大数量
     * @return EasyPhotosBuilder
     */
    public EasyPhotosBuilder setMaxCount(int maxCount) {
        if (EasyPhotosConfig.maxCountLocked) {
            return this;
        }
        EasyPhotosConfig.maxCount = maxCount;
        return this;
    }

    public EasyPhotosBuilder setShowCamera(boolean showCamera) {
        EasyPhotosConfig.showCamera = showCamera;
        return this;
    }

    public EasyPhotosBuilder setFileProviderAuthority(String authority) {
        EasyPhotosConfig.fileProviderAuthority = authority;
        return this;
    }

    /**
     * 是否压缩大图图片
     *
     * @param enable 压缩开关
     * @return EasyPhotosBuilder
     */
    public EasyPhotosBuilder setCompressed(boolean enable) {
        EasyPhotosConfig.compressed = enable;
        return this;
    }

    /**
     * 执行启动界面
     */
    public void launch(int requestCode) {
        // applyConfig must run first so the mode and suffix flags are in EasyPhotosConfig before
        // the screen is opened.
        applyConfig();
        start(requestCode);
    }

    /**
     * 对配置参数进行修改
     */
    public final void applyConfig() {
        // 适配摄像头
        switch (mode) {
            case CAMERA:
                EasyPhotosConfig.onlyStartCamera = true;
                EasyPhotosConfig.cameraEnabled = true;
                break;
            case ALBUM:
                EasyPhotosConfig.cameraEnabled = false;
                break;
            case ALBUM_CAMERA:
                EasyPhotosConfig.cameraEnabled = true;
                break;
        }
        // Suffix flags are only switched on here, never off, so otherwise they keep whatever
        // EasyPhotosConfig holds after reset.
        if (!EasyPhotosConfig.suffixes.isEmpty()) {
            if (EasyPhotosConfig.hasSuffix("gif")) {
                EasyPhotosConfig.showGif = true;
            }
            if (EasyPhotosConfig.hasSuffix("video")) {
                EasyPhotosConfig.showVideo = true;
            }
        }
        // Runs last, so an only-video setup overrides both the mode and the suffix steps. Camera
        // and compression are disabled and only video is shown, even in ALBUM_CAMERA mode.
        if (EasyPhotosConfig.isOnlyVideo()) {
            EasyPhotosConfig.cameraEnabled = false;
            EasyPhotosConfig.compressed = false;
            EasyPhotosConfig.showGif = false;
            EasyPhotosConfig.showVideo = true;
        }
    }

    public final void start(final int requestCode) {
        // Tries the activity, then the framework fragment, then the support fragment. If every
        // reference is null or cleared, nothing is launched and no error is raised.
        if (activityRef != null && activityRef.get() != null) {
            EasyPhotosActivity.start(activityRef.get(), requestCode);
        } else if (fragmentRef != null && fragmentRef.get() != null) {
            EasyPhotosActivity.start(fragmentRef.get(), requestCode);
        } else if (supportFragmentRef != null && supportFragmentRef.get() != null) {
            EasyPhotosActivity.start(supportFragmentRef.get(), requestCode);
        }
    }

}
