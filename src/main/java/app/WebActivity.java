/*
 * Activity that shows web content, holding the URL, an AgentWeb instance and a ProgressBar in
 * public fields; its layout, data, view, intent, listener, back-key and menu hooks are native
 * methods. The constructor runs an int state machine over helper seed fields that parses a decoded
 * string to a double and prints it. The static initializer fills the short_ table and calls
 * AppUtils.mix. The static accessor lets other classes read progressBar.
 */
package app;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

import apkfxprotect0.Dex2C.ObjectCasts;

import com.just.agentweb.AgentWeb;
import com.pellarex.baselib.base.BaseActivity;

import unnamed.SafeCasts;
import unnamed.StringDecoder;
import app.ui.AppUtils;

public class WebActivity extends BaseActivity {


    public String url;
    public AgentWeb agentWeb;
    /**
     * Also read from outside through accessProgressBar; null until something assigns it.
     */
    public ProgressBar progressBar;

    public WebActivity() {
        double value = 0.0;
        // Control flow is driven by encoded state keys.
        int state = ObjectCasts.decodeState("\u06e2\u06e5\u06e5");
        while (true) {
            switch (state) {
                case 1747772:
                    // Double.parseDouble throws NumberFormatException if the decoded text is not a
                    // number.
                    value = Double.parseDouble(ActionHelper.decodeString("H0YBNMNEDVfXj6KeEXLTw48wKt"));
                    state = SafeCasts.seed % (AppUtils.seed | 0x1b69) >= 0
                            ? ObjectCasts.decodeState("\u06e2\u06e2\u06e6")
                            : ObjectCasts.decodeState("\u06e3\u06e8\u06e0");
                    continue;
                case 1749578:
                    break;
                case 1749670:
                    return;
                case 1749762:
                    if (StringDecoder.probe() >= 0) {
                        if (StorageHelper.seed - (ActionHelper.seed - 8874) <= 0) {}
                        state = ActionHelper.decodeState("\u06e0\u06e3\u06df");
                        continue;
                    }
                    break;
                case 1750811:
                    System.out.println(value);
                    state = ObjectCasts.seed * (ObjectCasts.seed / -9895) != 0
                            ? StringDecoder.decodeState("\u06e8\u06df\u06e4")
                            : (StorageHelper.seed ^ ObjectCasts.seed) + 1748684;
                    continue;
                case 1755341:
                    {
                        String key;
                        // Both % keep the sign of the left operand; if ActionHelper.seed % -1085
                        // is 0, e.g. ActionHelper.seed 2170, the outer % throws
                        // ArithmeticException.
                        if (StorageHelper.seed % (ActionHelper.seed % -1085) >= 0) {
                            StringDecoder.seed = 51;
                            key = "\u06e8\u06e6\u06e6";
                        } else {
                            key = "\u06e2\u06e5\u06e5";
                        }
                        state = StorageHelper.decodeState(key);
                        continue;
                    }
                default:
                    continue;
            }
            // Break paths write AppUtils.seed, a static shared with every other class that
            // branches on it, so this changes later decisions there.
            if (SafeCasts.seed >= 0) {
                AppUtils.seed = 62;
                state = StorageHelper.decodeState("\u06e8\u06e8\u06e6");
                continue;
            }
            state = SafeCasts.decodeState("\u06e2\u06e2\u06e6");
        }
    }

    @Override
    public native int getLayoutId();
    private static short[] short_;
    static {
        // Unlike the constructor, this loop ends by breaking out rather than returning.
        int state = ObjectCasts.decodeState("\u06e5\u06df\u06e0");
        while (true) {
            switch (state) {
                case 56414:
                    // Fills the table once, during class loading.
                    short_ = new short[]{3284, 3283, 3277, 1887, 1872, 1882, 1868, 1873, 1879, 1882, 1808, 1879, 1872,
                            1866, 1883, 1872, 1866, 1808, 1887, 1885, 1866, 1879, 1873, 1872, 1808, 1896, 1911, 1915,
                            1897};
                    if ((StringDecoder.seed | (StringDecoder.seed | 0xbe5)) >= 0) {
                        AppUtils.seed = 31;
                    }
                    state = ActionHelper.decodeState("\u06df\u06e1\u06e3");
                    continue;
                case 56444:
                    state = (AppUtils.seed ^ SafeCasts.seed) + 1752370;
                    continue;
                case 1746753:
                    break;
                case 1752454:
                    // The same mixing call other classes make when loaded, with this class's own
                    // mask.
                    AppUtils.mix(AppUtils.seed ^ 0xfffffd70);
                    state = StringDecoder.decodeState("\u06e3\u06e1");
                    continue;
                default:
                    continue;
            }
            // Reached only when a case breaks, which here is case 1746753, ending class
            // initialization.
            break;
        }
    }

    /**
     * Returns the field as is: null if not yet assigned, and a null activity throws
     * NullPointerException.
     */
    public static ProgressBar accessProgressBar(WebActivity activity) {
        return activity.progressBar;
    }


    @Override
    public native void initData();

    @Override
    public native void initView();

    @Override
    public native void getIntent(Intent intent);

    @Override
    public native void initListener();

    @Override
    public native void onBackPressed();

    @Override
    public native boolean onOptionsItemSelected(MenuItem item);

    @Override
    public native boolean onCreateOptionsMenu(Menu menu);
}
