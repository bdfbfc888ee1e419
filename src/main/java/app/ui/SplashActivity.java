/*
 * Hosts a CSJ splash ad. The activity keeps a FrameLayout container, the loaded CSJSplashAd and
 * three status flags in public fields, while its lifecycle methods and delay helpers are native
 * and work with those fields. AdLoadListener carries the activity into the SDK's load and render
 * callbacks. AdShowListener wraps an AdLoadListener, which gives the show, click and close
 * callbacks a path to the same activity through adLoader.activity. The static initializer and each
 * Java constructor run a state loop: a switch on an int whose next value comes from helper
 * classes, several of which read and overwrite shared static guard fields.
 */
package app.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import apkfxprotect0.Dex2C.ObjectCasts;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;


import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

public class SplashActivity extends RxAppCompatActivity {
    /**
     * Public, and no Java body here assigns it, so it stays null unless code outside these Java
     * bodies stores a container.
     */
    public FrameLayout adContainer;
    /**
     * All three start false by Java default. The constructor clears adReady again in case 1752518
     * and skipAllowed in case 1753449, but only if the state loop passes through those cases; no
     * Java here writes finished.
     */
    public boolean finished, adReady, skipAllowed;
    /**
     * Like adContainer, this field is public, unassigned by the Java here and null by default.
     */
    public CSJSplashAd splashAd;

    @Override
    public native void onStop();

    @Override
    public native void onResume();

    public static native void g(SplashActivity activity, Long delayTime);

    public static native void f(SplashActivity activity, Long delayTime);

    @Override
    public native void onCreate(Bundle savedInstanceState);

    public final native void m();

    public static native boolean j(SplashActivity activity, boolean result);

    private native void l(Long delayTime);

    private native void k(Long delayTime);

    public final native void n();

    public static native void h(SplashActivity activity);

    public static native FrameLayout i(SplashActivity activity);

    private static final short[] shortBuffer = null;
    static {
        // Flattened control flow: each state picks the next step until the loop is left.
        int state = AppUtils.stateOf("\u06e8\u06e4\u06e1");
        // clazz stays null until case 1755493 assigns it. Cases 1752670 and 1755530 hand it to
        // ActionHelper.register and ObjectCasts.bind, so they would pass null if either ran first.
        Class<SplashActivity> clazz = null;
        // The loop is left only when case 1752517 breaks out of the switch into the outer break.
        // The default branch re-enters the switch with the state unchanged, so progress depends on
        // the helpers returning one of the listed values.
        while (true) {
            switch (state) {
                case 1752517:
                    break;
                case 1752610:
                    // The OR with 0xffffe286 (the int -7546) keeps the sign bit set, so the
                    // divisor is always negative and nonzero, somewhere from -7546 to -1. Any
                    // non-negative StorageHelper.guardValue therefore gives a quotient of 0 or
                    // less and picks the first key. Only a dividend such as -10000 (-10000 / -7546
                    // = 1) picks the second key.
                    state = ActionHelper.stateOf(StorageHelper.guardValue
                            / (AppUtils.guardValue | 0xffffe286) <= 0 ? "\u06df\u06df\u06e1"
                            : "\u06e8\u06e4\u06e1");
                    continue;
                case 1752670:
                    ActionHelper.register(2, clazz);
                    // The guard decides only whether ObjectCasts.check() runs; the next state is
                    // looked up the same way either way.
                    if (AppUtils.guardValue >= 0) {
                        ObjectCasts.check();
                    }
                    state = ObjectCasts.stateOf("\u06e8\u06e5\u06e7");
                    continue;
                case 1755493:
                    if (ActionHelper.check() >= 0) {
                        state = SafeCasts.stateOf("\u06e5\u06e1\u06e1");
                        // Both branches store SplashActivity.class; they differ only in how the
                        // next state is derived.
                        clazz = SplashActivity.class;
                        continue;
                    }
                    state = 1752586 + (AppUtils.guardValue ^ SafeCasts.guardValue);
                    clazz = SplashActivity.class;
                    continue;
                case 1755530:
                    ObjectCasts.bind(clazz);
                    state = SafeCasts.guardValue + ObjectCasts.guardValue + 1753470;
                    continue;
                default:
                    continue;
            }
            break;
        }
    }

    public SplashActivity() {
        // Flattened control flow: each state picks the next step until it returns.
        long value = 0L;
        // value starts at 0 and is overwritten in case 1750785. If case 1754533 were reached
        // first, it would print 0.
        int state = SafeCasts.stateOf("\u06e5\u06e1\u06e2");
        while (true) {
            String key;
            String altKey;
            switch (state) {
                case 56358:
                    if (StringDecoder.check() >= 0) {
                        key = "\u06e3\u06e7\u06e5";
                        state = StorageHelper.stateOf(key);
                        continue;
                    }
                    // A break, from here or from case 1751619, leaves the switch for the block
                    // after it, which sets ActionHelper.guardValue before choosing the next state.
                    break;
                case 1748827:
                    if (AppUtils.guardValue >= 0) {
                        altKey = "\u06e6\u06e1\u06e5";
                        state = ActionHelper.stateOf(altKey);
                        continue;
                    }
                    // This is integer division. When |ObjectCasts.guardValue| <
                    // |StorageHelper.guardValue| the quotient is 0 and the state becomes 1752518,
                    // the case that clears adReady. A StorageHelper.guardValue of 0 throws
                    // ArithmeticException.
                    state = ObjectCasts.guardValue / StorageHelper.guardValue + 1752518;
                    continue;
                case 1750785:
                    // Long.parseLong throws NumberFormatException unless the decoded text is a
                    // plain decimal long.
                    value = Long.parseLong(StringDecoder.decode("VRj"));
                    if (SafeCasts.guardValue >= 0) {
                        AppUtils.check();
                        key = "\u06e3\u06e7\u06e5";
                        state = StorageHelper.stateOf(key);
                        continue;
                    }
                    altKey = "\u06e7\u06e4\u06e2";
                    state = ActionHelper.stateOf(altKey);
                    continue;
                case 1751619:
                    break;
                case 1752518:
                    {
                        adReady = false;
                        String nextKey;
                        if (SafeCasts.check() >= 0) {
                            // This writes a static field that state expressions in other methods
                            // and classes read, so it changes later transitions beyond this
                            // constructor.
                            ObjectCasts.guardValue = 60;
                            nextKey = "\u06e4\u06e3\u06e2";
                        } else {
                            nextKey = "\u06e6\u06e0\u06e3";
                        }
                        state = AppUtils.stateOf(nextKey);
                        continue;
                    }
                case 1752577:
                    return;
                case 1753449:
                    skipAllowed = false;
                    key = "\u06e1\u06e7";
                    state = StorageHelper.stateOf(key);
                    continue;
                case 1754533:
                    System.out.println(value);
                    state = (ActionHelper.guardValue | StringDecoder.guardValue) + 1752643;
                    continue;
                default:
                    continue;
            }
            if (StringDecoder.check() >= 0) {
                ActionHelper.guardValue = 13;
                state = SafeCasts.stateOf("\u06e1\u06e6\u06df");
                continue;
            }
            state = SafeCasts.stateOf("\u06e5\u06e3\u06df");
        }
    }

    public static class AdLoadListener implements TTAdNative.CSJSplashAdListener {
        public final SplashActivity activity;

        static {
            // AppUtils.initClass receives whatever ActionHelper.guardValue holds at the moment
            // this nested class is initialized, XORed with 0x28d.
            AppUtils.initClass(ActionHelper.guardValue ^ 0x28d);
        }

        public AdLoadListener(SplashActivity activity) {
            // The activity is stored before any helper call in the loop, so the final field is set
            // however the state sequence goes.
            this.activity = activity;
            // Flattened control flow: each state picks the next step until it returns.
            Long value = null;
            int state = AppUtils.stateOf("\u06e3\u06e3\u06df");
            while (true) {
                switch (state) {
                    case 1746874:
                        // The % throws ArithmeticException when AppUtils.guardValue is 0.
                        // Otherwise the remainder offsets 1751253 to form the next state.
                        state = StringDecoder.guardValue % AppUtils.guardValue + 1751253;
                        continue;
                    case 1749576:
                        break;
                    case 1750655:
                        if (StringDecoder.check() >= 0) {
                            if (AppUtils.check() >= 0) {
                                state = StringDecoder.stateOf("\u06e3\u06e3\u06df");
                                continue;
                            }
                            state = StringDecoder.stateOf("\u06e8\u06e4\u06e3");
                            continue;
                        }
                        break;
                    case 1751494:
                        System.out.println(value);
                        if (ActionHelper.check() >= 0) {
                            state = StringDecoder.stateOf("\u06e8\u06e4\u06e3");
                            continue;
                        }
                        state = StorageHelper.guardValue ^ SafeCasts.guardValue ^ 0x1abef8;
                        continue;
                    case 1752709:
                        return;
                    case 1755495:
                        // Long.valueOf parses by the same rules as Long.parseLong and throws
                        // NumberFormatException on non-decimal text.
                        value = Long.valueOf(StringDecoder.decode("uHyRCwI9HNO"));
                        if (ActionHelper.guardValue * (StorageHelper.guardValue | 0x714) >= 0) {
                            AppUtils.check();
                        }
                        state = AppUtils.stateOf("\u06e4\u06df\u06e1");
                        continue;
                    default:
                        continue;
                }
                if (StorageHelper.guardValue >= 0) {
                    StorageHelper.check();
                    state = ActionHelper.stateOf("\u06e4\u06df\u06e5");
                    continue;
                }
                state = (AppUtils.guardValue | SafeCasts.guardValue) + 1753358;
            }
        }

        @Override
        public native void onSplashLoadSuccess(CSJSplashAd ad);

        @Override
        public native void onSplashLoadFail(CSJAdError error);

        @Override
        public native void onSplashRenderSuccess(CSJSplashAd ad);

        @Override
        public native void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public static class AdShowListener implements CSJSplashAd.SplashAdListener {
        /**
         * This is the only link from the show callbacks back to the load listener and, through its
         * activity field, to the SplashActivity.
         */
        public final AdLoadListener adLoader;

        static {
            AppUtils.initClass(SafeCasts.guardValue ^ 0xfffffd16);
        }

        public AdShowListener(AdLoadListener splashAd) {
            // The wrapped listener is stored before the state loop runs, so it is set by the time
            // the constructor returns.
            adLoader = splashAd;
            // Flattened control flow: each state picks the next step until it returns.
            int state = StorageHelper.stateOf("\u06e7\u06e0\u06e8");
            long value = 0L;
            while (true) {
                String key;
                switch (state) {
                    case 56292:
                        return;
                    case 1746940:
                        System.out.println(value);
                        if (ObjectCasts.guardValue >= 0) {
                            ActionHelper.check();
                            state = StringDecoder.stateOf("\u06e7\u06e8\u06e4");
                            continue;
                        }
                        state = SafeCasts.stateOf("\u06df\u06e3");
                        continue;
                    case 1747809:
                        value = Long.parseLong(AppUtils.decode("a2It"));
                        if (AppUtils.guardValue >= 0) {
                            state = AppUtils.stateOf("\u06e7\u06e0\u06e8");
                            continue;
                        }
                        state = SafeCasts.stateOf("\u06df\u06e7\u06e4");
                        continue;
                    // When ActionHelper.check() is negative, control falls through into case
                    // 1752642 instead of setting a key here.
                    case 1754415:
                        if (ActionHelper.check() >= 0) {
                            key = "\u06e0\u06e4\u06e5";
                            break;
                        }
                    case 1752642:
                        // The divisor is AppUtils.guardValue % 8058, which is 0 for any multiple
                        // of 8058 (for example 0 or 16116), and then the outer % throws
                        // ArithmeticException.
                        if (StorageHelper.guardValue % (AppUtils.guardValue % 8058) < 0) {
                            // x % x is 0 for any nonzero x, so this always yields 56292, the
                            // returning case. It throws only if StringDecoder.guardValue is 0.
                            state = StringDecoder.guardValue % StringDecoder.guardValue + 56292;
                            continue;
                        }
                        SafeCasts.guardValue = 71;
                        key = "\u06e8\u06e3\u06e4";
                        break;
                    case 1754659:
                        state = (SafeCasts.guardValue | StringDecoder.guardValue) + 1754932;
                        continue;
                    default:
                        continue;
                }
                // Both break paths, from cases 1754415 and 1752642, set key before arriving here.
                state = ActionHelper.stateOf(key);
            }
        }

        @Override
        public native void onSplashAdShow(CSJSplashAd ad);

        @Override
        public native void onSplashAdClick(CSJSplashAd ad);

        @Override
        public native void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

}
