/*
 * Keeps a WebPageActivity.JsBridge so a native dialog-button handler can reach it. Class
 * initialisation loads the native code with an argument derived from ActionHelper.phase. The
 * constructor stores the bridge inside a switch loop whose states come from marker lookups and
 * arithmetic on statics shared with ActionHelper, SafeCasts, ObjectCasts, StorageHelper and
 * AppUtils. Because the constructor also writes SafeCasts.index and StorageHelper.level, creating
 * an instance can change state that other classes read.
 */
package app.ui;

import android.content.DialogInterface;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

/**
 * Dialog button listener bound to a WebPageActivity.JsBridge. The click itself is handled natively.
 */
public final class DialogClickListener3 implements DialogInterface.OnClickListener {
    /**
     * Set by the constructor. No Java method here reads it, because onClick is native.
     */
    public WebPageActivity.JsBridge owner;

    static {
        AppUtils.loadNatives(ActionHelper.phase ^ 0x2a4);
    }

    public DialogClickListener3(WebPageActivity.JsBridge bridge) {
        Long number = null;
        // Flattened state machine; marker strings are mapped to the next state.
        int popup = StringDecoder.next("\u06e8\u06e7\u06e6");
        while (true) {
            String marker;
            switch (popup) {
                case 1746878:
                    return;
                case 1748859:
                    // Long.valueOf parses the decoded string as a signed decimal long. Any other
                    // text throws NumberFormatException and ends construction.
                    number = Long.valueOf(ActionHelper.decode("3ge5GNlDb9B0h63ma"));
                    marker = "\u06e5\u06e6\u06e5";
                    break;
                case 1751585:
                    if (StringDecoder.readFlag() >= 0) {
                        if (AppUtils.mask >= 0) {
                            SafeCasts.readFlag();
                            popup = AppUtils.next("\u06e5\u06e6\u06e5");
                            continue;
                        }
                        popup = ObjectCasts.next("\u06e1\u06e7\u06e1");
                        continue;
                    }
                    // This is the same formula as case 1751653, index - phase + 1748199, so a
                    // negative flag joins that case's path.
                    popup = SafeCasts.index - ActionHelper.phase + 1748199;
                    continue;
                case 1751653:
                    popup = SafeCasts.index - ActionHelper.phase + 1748199;
                    continue;
                case 1752676:
                    System.out.println(number);
                    if (SafeCasts.index >= 0) {
                        popup = ObjectCasts.next("\u06e1\u06e7\u06e1");
                        continue;
                    }
                    marker = "\u06df\u06e5\u06e4";
                    break;
                case 1755559:
                    // When the flag is non-negative, this case writes StorageHelper.level and
                    // takes the marker route. Otherwise it computes the state from phase and
                    // state.
                    if (StorageHelper.readFlag() >= 0) {
                        StorageHelper.level = 65;
                        marker = "\u06e2\u06e1\u06e3";
                        break;
                    }
                    // Multiplication comes first, so this is (phase * state) + 1955991.
                    popup = ActionHelper.phase * ObjectCasts.state + 1955991;
                    continue;
                case 1755591:
                    // The bridge is stored before the state check, so whichever branch follows,
                    // owner is already set.
                    this.owner = bridge;
                    if (ObjectCasts.state >= 0) {
                        // Writes a shared static, so later reads of SafeCasts.index, here and in
                        // other classes, see 55.
                        SafeCasts.index = 55;
                        popup = AppUtils.next("\u06e8\u06e7\u06e6");
                        continue;
                    }
                    popup = (AppUtils.mask | SafeCasts.index) + 1752234;
                    continue;
                default:
                    continue;
            }
            // Only cases that set marker and break reach this lookup. Cases that compute the state
            // themselves skip it by continuing.
            popup = StorageHelper.next(marker);
        }
    }

    @Override
    public final native void onClick(DialogInterface dialog, int which);
}
