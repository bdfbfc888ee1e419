package app.ui;

import android.webkit.WebView;

import apkfxprotect0.Dex2C.ObjectCasts;

import com.just.agentweb.WebChromeClient;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

public class WebPageActivity {

    /**
     * Chrome client for AgentWeb. Its progress and title callbacks are native.
     */
    public static class AgentChromeClient extends WebChromeClient {
        public final WebPageActivity host;

        static {
            AppUtils.initClass(StringDecoder.guardValue ^ 0xfffffdda);
        }

        public AgentChromeClient(WebPageActivity activity) {
            // Set first so the final field is assigned on every path out of the loop.
            host = activity;
            // Flattened control flow: each state picks the next step until it returns.
            int state = ObjectCasts.stateOf("\u06e0\u06e7\u06e5");
            Long value = null;
            while (true) {
                switch (state) {
                    case 1746816:
                        // Subtraction binds tighter than |, so this is AppUtils.guardValue |
                        // (ActionHelper.guardValue - 8490). With ActionHelper.guardValue at 13 the
                        // right side is -8477, and a negative operand sets the sign bit, so the
                        // test fails and the loop returns to its start key.
                        state = AppUtils.stateOf((AppUtils.guardValue
                                | ActionHelper.guardValue - 8490) >= 0 ? "\u06e7\u06e7\u06e3" : "\u06e0\u06e7\u06e5");
                        continue;
                    case 1747809:
                        // Throws NumberFormatException unless the decoded text parses as a long.
                        value = Long.valueOf(SafeCasts.decode("Bz1hNSUj1MwbZ5Yhrn9WpA"));
                        if (StorageHelper.guardValue >= 0) {
                            AppUtils.check();
                        }
                        state = StringDecoder.stateOf("\u06e6\u06e0\u06e6");
                        continue;
                    case 1747902:
                        if (SafeCasts.check() >= 0) {
                            if ((ObjectCasts.guardValue ^ (StringDecoder.guardValue | 0x233f)) <= 0) {}
                            state = StorageHelper.stateOf("\u06e0\u06e4\u06e5");
                            continue;
                        }
                        break;
                    case 1751648:
                        return;
                    case 1753452:
                        System.out.println(value);
                        // Throws ArithmeticException when StringDecoder.guardValue is 0.
                        state = StorageHelper.guardValue % StringDecoder.guardValue + 1751804;
                        continue;
                    case 1754475:
                        break;
                    default:
                        continue;
                }
                // Reached only through a break: from 1747902 when SafeCasts.check() is negative,
                // or from 1754475.
                if (ObjectCasts.guardValue >= 0) {
                    // Writes the shared SafeCasts.guardValue, which state steps in other classes
                    // also read.
                    SafeCasts.guardValue = 7;
                    state = StringDecoder.stateOf("\u06df\u06e8\u06e2");
                    continue;
                }
                state = AppUtils.stateOf("\u06e4\u06e4\u06e0");
            }
        }

        @Override
        public native void onProgressChanged(WebView view, int newProgress);

        @Override
        public native void onReceivedTitle(WebView view, String title);
    }
}
