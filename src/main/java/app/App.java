/*
 * Android Application subclass that, in onCreate, stores itself in the static context field and
 * records whether the device maker is Huawei; init then starts the ad SDK with that context. A
 * static initializer and the constructor each run an int state machine driven by helper classes'
 * seed fields. The static one passes App.class to SafeCasts.attach and ActionHelper.attach, and
 * the constructor parses a decoded string to a Float and prints it. Because init reads context, it
 * must run after onCreate.
 */
package app;

import android.content.Context;
import android.os.Build;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import apkfxprotect0.Dex2C.ObjectCasts;

import com.pellarex.baselib.app.BaseApplication;

import unnamed.SafeCasts;
import unnamed.StringDecoder;
import app.ui.AppUtils;

/**
 * The Application: keeps the application context for the code that reads App.context.
 */
public class App extends BaseApplication {
    /**
     * Null until onCreate runs; afterwards it is the Application itself, which lives as long as
     * the process.
     */
    public static Context context;
    /**
     * Set in onCreate; false before that.
     */
    public static boolean isHuawei;
    private static final short[] short_ = null;

    static {
        Class<App> type = null;
        // Control flow is driven by encoded state keys.
        int state = SafeCasts.decodeState("\u06e0\u06df\u06e6");
        loop:
        while (true) {
            switch (state) {
                case 1747655:
                    type = App.class;
                    if (ObjectCasts.seed >= 0) {
                        SafeCasts.probe();
                        break;
                    }
                    // Multiplication binds tighter than ^, so this is 0x1c2808 XOR the product of
                    // the two seeds.
                    state = 0x1c2808 ^ StorageHelper.seed * StringDecoder.seed;
                    type = App.class;
                    continue;
                case 1748866:
                    // type is only assigned in case 1747655, so reaching this case first passes
                    // null to attach.
                    SafeCasts.attach(type);
                    if (StorageHelper.seed % (ObjectCasts.seed + 8245) >= 0) {
                        state = ActionHelper.decodeState("\u06e1\u06e7\u06e8");
                        continue;
                    }
                    break;
                case 1749575:
                    break loop;
                case 1752674:
                    // For any nonzero seed, seed / seed is 1, so the next state is 1747655, the
                    // case that sets type; a zero seed throws ArithmeticException.
                    state = ObjectCasts.seed / ObjectCasts.seed + 1747654;
                    continue;
                case 1755460:
                    {
                        ActionHelper.attach(3, type);
                        String key;
                        if (ActionHelper.seed * (ObjectCasts.seed | 0xffffe156) >= 0) {
                            StringDecoder.probe();
                            key = "\u06e5\u06e6\u06e3";
                        } else {
                            key = "\u06e1\u06e7\u06e8";
                        }
                        state = StringDecoder.decodeState(key);
                        continue;
                    }
                default:
                    continue;
            }
            // Cases that break rather than continue take this fixed next key.
            state = StorageHelper.decodeState("\u06e2\u06df\u06e4");
        }
    }

    public App(){
        Float number = null;
        int state = StorageHelper.decodeState("\u06e4\u06e3\u06e8");
        while (true) {
            String key;
            String fallbackKey;
            switch (state) {
                case 1747683:
                    if ((ObjectCasts.seed ^ (SafeCasts.seed | 0xfffff47c)) <= 0) {
                        SafeCasts.probe();
                        key = "\u06e0\u06e0\u06e5";
                        break;
                    }
                    key = "\u06e4\u06e3\u06e8";
                    break;
                case 1750788:
                    System.out.println(number);
                    state = StringDecoder.seed - StorageHelper.seed / -7926 >= 0
                            ? AppUtils.decodeState("\u06e6\u06e0\u06e8")
                            : ObjectCasts.decodeState("\u06e5\u06e1\u06e6");
                    continue;
                case 1751625:
                    if (StringDecoder.probe() >= 0) {
                        if ((AppUtils.seed | (AppUtils.seed | 0xffffdc34)) >= 0) {
                            SafeCasts.probe();
                            state = ObjectCasts.decodeState("\u06e3\u06e7\u06e8");
                            continue;
                        }
                        state = ObjectCasts.seed * ObjectCasts.seed ^ 0x1be5f3;
                        continue;
                    }
                    // falls through
                case 1753454:
                    if (ObjectCasts.seed / (ObjectCasts.seed | 0x2445) > 0) {
                        key = "\u06e5\u06e1\u06e6";
                        break;
                    }
                    ObjectCasts.seed = 34;
                    fallbackKey = "\u06e3\u06e6\u06df";
                    state = StorageHelper.decodeState(fallbackKey);
                    continue;
                case 1751651:
                    // Float.valueOf throws NumberFormatException when the decoded text is not a
                    // float.
                    number = Float.valueOf(StorageHelper.decodeString("b3e"));
                    if (StorageHelper.seed >= 0) {
                        SafeCasts.probe();
                        state = AppUtils.decodeState("\u06e4\u06e3\u06e8");
                        continue;
                    }
                    fallbackKey = "\u06e3\u06e7\u06e8";
                    state = StorageHelper.decodeState(fallbackKey);
                    continue;
                case 1752522:
                    return;
                default:
                    continue;
            }
            // key was set by whichever case broke out of the switch; every break path assigns it
            // first.
            state = StringDecoder.decodeState(key);
        }
    }

    public static native void a();

    /**
     * Starts the ad SDK once the user has accepted the privacy terms.
     */
    public static void init() {
        // Each call builds a default TTAdConfig and a fresh AdInitCallback; if onCreate has not
        // yet run, context is still null and null is passed to the SDK.
        TTAdSdk.init(context, new TTAdConfig.Builder().build(), new AdInitCallback());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Calling equalsIgnoreCase on the literal means a null MANUFACTURER yields false instead
        // of throwing.
        isHuawei = "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    @Override
    public void attachBaseContext(Context base) {
        // Only delegates to BaseApplication.
        super.attachBaseContext(base);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
