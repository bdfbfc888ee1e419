/*
 * WebChromeClient that keeps a reference to the WebActivity it reports for; onProgressChanged is a
 * native method. The static initializer passes ActionHelper.seed XORed with a mask to
 * AppUtils.mix. The constructor runs an int state machine over helper seed fields that parses a
 * decoded string to a Double and prints it.
 */
package app;

import android.webkit.WebView;

import apkfxprotect0.Dex2C.ObjectCasts;

import com.just.agentweb.WebChromeClient;

import unnamed.SafeCasts;
import unnamed.StringDecoder;
import app.ui.AppUtils;

public class WebProgressClient  extends WebChromeClient {

    public final WebActivity activity;

    static {
        AppUtils.mix(ActionHelper.seed ^ 0x2d6);
    }

    public WebProgressClient(WebActivity activity) {
        // Assigned before the loop, so the final field is set on every path that returns from the
        // constructor.
        this.activity = activity;
        Double value = null;
        // Control flow is driven by encoded state keys.
        int state = StorageHelper.decodeState("\u06e8\u06e3\u06df");
        while (true) {
            String key;
            switch (state) {
                case 56479:
                    // Double.valueOf throws NumberFormatException on text that is not a number.
                    value = Double.valueOf(SafeCasts.decodeString("MQGH7gWMQq"));
                    if (StringDecoder.seed % (ActionHelper.seed | 0x1dd3) >= 0) {
                        state = StorageHelper.decodeState("\u06df\u06e7\u06df");
                        continue;
                    }
                    key = "\u06e7\u06e3\u06e3";
                    break;
                case 1746935:
                    return;
                case 1750570:
                    // When SafeCasts.seed equals 0x1b92 the XOR is 0 and this division throws
                    // ArithmeticException.
                    if (StorageHelper.seed / (SafeCasts.seed ^ 0x1b92) != 0) {
                        StringDecoder.seed = 86;
                        state = SafeCasts.decodeState("\u06e1\u06e6\u06df");
                        continue;
                    }
                    // x | x is x, so the next state is just AppUtils.seed plus 1756189.
                    state = (AppUtils.seed | AppUtils.seed) + 1756189;
                    continue;
                case 1755460:
                    if (ActionHelper.probe() >= 0) {
                        if (StorageHelper.probe() >= 0) {
                            SafeCasts.probe();
                            state = StringDecoder.decodeState("\u06e3\u06e0\u06e7");
                            continue;
                        }
                        key = "\u06e5\u06e4";
                        break;
                    }
                    // falls through
                case 1753603:
                    state = StringDecoder.seed >= 0 ? AppUtils.decodeState("\u06e7\u06e5\u06e2")
                            : ActionHelper.seed - StringDecoder.seed + 1745669;
                    continue;
                case 1754503:
                    // Prints null if this case is reached before case 56479 has assigned value.
                    System.out.println(value);
                    if (ObjectCasts.seed % (ObjectCasts.seed ^ 0xfffff55d) >= 0) {
                        AppUtils.seed = 59;
                        key = "\u06e7\u06e3\u06e3";
                        break;
                    }
                    state = AppUtils.seed - ObjectCasts.seed + 1747364;
                    continue;
                default:
                    continue;
            }
            // Reached by the cases that break; each sets key before breaking.
            state = StringDecoder.decodeState(key);
        }
    }

    @Override
    public native void onProgressChanged(WebView view, int newProgress);
}
