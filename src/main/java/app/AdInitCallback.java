/*
 * Receives the ad SDK's initialization result through success and fail, both native methods. The
 * constructor runs an int state machine whose next state comes from decode calls and arithmetic on
 * the static seed fields of helper classes. On the way it parses a decoded string to a long and
 * prints it, and it leaves only through its returning case.
 */
package app;

import apkfxprotect0.Dex2C.ObjectCasts;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import unnamed.SafeCasts;
import unnamed.StringDecoder;
import app.ui.AppUtils;

public class AdInitCallback implements TTAdSdk.Callback {

    static {
        AppUtils.mix(AppUtils.seed ^ 0xfffffd37);
    }
    public AdInitCallback(){
        long number = 0L;
        // Control flow is driven by encoded state keys.
        int state = StorageHelper.decodeState("\u06e1\u06e0\u06e1");
        while (true) {
            switch (state) {
                case 1747805:
                    break;
                case 1748642:
                    if (AppUtils.probe() >= 0) {
                        // Integer division: throws ArithmeticException when ActionHelper.seed is
                        // zero.
                        state = SafeCasts.seed / ActionHelper.seed + 1754408;
                        continue;
                    }
                    break;
                case 1751715:
                    System.out.println(number);
                    state = SafeCasts.seed + StorageHelper.seed + 1756063;
                    continue;
                case 1752674:
                    if (AppUtils.seed >= 0) {
                        ActionHelper.seed = 19;
                        state = AppUtils.decodeState("\u06e6\u06e1\u06e5");
                        continue;
                    }
                    state = StorageHelper.seed % AppUtils.seed + 1748667;
                    continue;
                case 1754408:
                    // Long.parseLong throws NumberFormatException if the decoded text is not a
                    // valid long.
                    number = Long.parseLong(StringDecoder.decodeString("wNwQN"));
                    state = (SafeCasts.seed | StringDecoder.seed) ^ 0xffe54758;
                    continue;
                case 1754656:
                    return;
                default:
                    continue;
            }
            // Cases that break instead of continuing take their next state here.
            state = StringDecoder.seed - ObjectCasts.seed + 1754954;
        }
    }

    @Override
    public native void success();

    @Override
    public native void fail(int code, String msg);
}
