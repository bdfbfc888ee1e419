/*
 * Keeps a VideoActivity for a click handler implemented natively. The static block loads the
 * native code with an argument derived from AppUtils.mask. The constructor stores the host through
 * a switch loop. Cases either set a marker and break to a shared AppUtils.next lookup, or pick the
 * next state themselves through ObjectCasts, StorageHelper or AppUtils lookups or arithmetic.
 * Along the way it may set ObjectCasts.state to 47 and StorageHelper.level to 20.
 */
package app.ui;

import android.view.View;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

public final class ViewClickListener implements View.OnClickListener {
    /**
     * Set by the constructor. No Java method here reads it, because onClick is native.
     */
    public VideoActivity host;

    static {
        AppUtils.loadNatives(AppUtils.mask ^ 0xfffffd0c);
    }

    public ViewClickListener(VideoActivity video) {
        Integer number = null;
        // Flattened state machine; marker strings are mapped to the next state.
        int code = SafeCasts.next("\u06e5\u06e5\u06e4");
        while (true) {
            String marker;
            String nextMarker;
            switch (code) {
                case 1746785:
                    if (StringDecoder.readFlag() >= 0) {
                        StorageHelper.readFlag();
                        marker = "\u06e0\u06e7\u06e4";
                        break;
                    }
                    marker = "\u06e5\u06e5\u06e4";
                    break;
                case 1748711:
                    // Chooses between two ObjectCasts markers by the sign of index - (counter ^
                    // 0xffffebc4). Case 1752611 repeats this choice when its flag is negative.
                    code = SafeCasts.index - (StringDecoder.counter ^ 0xffffebc4) >= 0
                            ? ObjectCasts.next("\u06e7\u06e7\u06e5")
                            : ObjectCasts.next("\u06e5\u06df\u06e5");
                    continue;
                case 1748801:
                    System.out.println(number);
                    // Subtraction binds tighter than OR, so this tests index | (state - 30).
                    if ((SafeCasts.index | ObjectCasts.state - 30) >= 0) {
                        ObjectCasts.state = 47;
                        code = ObjectCasts.next("\u06df\u06e2\u06e4");
                        continue;
                    }
                    nextMarker = "\u06e5\u06df\u06e5";
                    code = AppUtils.next(nextMarker);
                    continue;
                case 1748864:
                    // Integer.valueOf parses decimal text only and throws NumberFormatException on
                    // anything else.
                    number = Integer.valueOf(ActionHelper.decode("vqBB1oDsn7rImRSaQ"));
                    if ((ObjectCasts.state ^ (AppUtils.mask | 0xffffe3a3)) <= 0) {
                        StorageHelper.level = 20;
                        nextMarker = "\u06e1\u06e2\u06e8";
                        code = AppUtils.next(nextMarker);
                        continue;
                    }
                    // Evaluated as (phase - mask) ^ 0x1aaa34.
                    code = ActionHelper.phase - AppUtils.mask ^ 0x1aaa34;
                    continue;
                case 1752459:
                    return;
                case 1752611:
                    if (StringDecoder.readFlag() >= 0) {
                        if ((StringDecoder.counter | StringDecoder.counter % 5471) >= 0) {}
                        code = ObjectCasts.next("\u06e1\u06e7\u06e6");
                        continue;
                    }
                    code = SafeCasts.index - (StringDecoder.counter ^ 0xffffebc4) >= 0
                            ? ObjectCasts.next("\u06e7\u06e7\u06e5")
                            : ObjectCasts.next("\u06e5\u06df\u06e5");
                    continue;
                case 1752644:
                    // The host is stored before the level check, so both branches leave host set.
                    this.host = video;
                    if (StorageHelper.level >= 0) {
                        code = StorageHelper.next("\u06e5\u06e5\u06e4");
                        continue;
                    }
                    marker = "\u06e5\u06e4\u06e2";
                    break;
                default:
                    continue;
            }
            // Only cases that assign marker and break reach here. Cases that use nextMarker or
            // compute code directly continue past it.
            code = AppUtils.next(marker);
        }
    }

    @Override
    public final native void onClick(View view);
}
