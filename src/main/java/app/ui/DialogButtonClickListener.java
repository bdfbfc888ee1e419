/*
 * Implements a dialog button-click listener tied to a FileListActivity. The native onClick
 * receives the dialog and the identifier of the pressed button. Class initialization passes a
 * constant 1 to NativeInit.initClass. The constructor stores the owner and runs a switch loop over
 * shared seeds and helper checks, and it returns only from case 1747808.
 */
package app.ui;

import android.content.DialogInterface;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

public final class DialogButtonClickListener
        implements DialogInterface.OnClickListener {

    static {
        NativeInit.initClass(1);
    }

    public final FileListActivity owner;

    public DialogButtonClickListener(FileListActivity owner) {
        this.owner = owner;
        Double value = null;
        int state = StringDecoder.stateOf("\u06e4\u06e8\u06e7");
        // Flattened control flow keyed by opaque state values
        while (true) {
            String key;
            switch (state) {
                case 1749823:
                    if (StorageHelper.check() >= 0) {
                        key = "\u06e4\u06e1\u06e0";
                        break;
                    }
                    // falls through
                case 1747685:
                    // Only the sign of NativeInit.check decides which key this path carries.
                    key = NativeInit.check() >= 0 ? "\u06df\u06df\u06df" : "\u06e0\u06e4\u06e4";
                    break;
                case 1747808:
                    return;
                case 1747897:
                    System.out.println(value);
                    // A zero StringDecoder.seed throws ArithmeticException here.
                    state = StorageHelper.seed % StringDecoder.seed + 1747964;
                    continue;
                case 1751555:
                    value = Double.valueOf(SafeCasts.decode("vdZ9VeKkik"));
                    // Division by zero happens when ActionHelper.seed equals 0x2ca, because the
                    // XOR is then 0.
                    if (ObjectCasts.seed / (ActionHelper.seed ^ 0x2ca) >= 0) {
                        // Resetting StorageHelper.seed to 0 makes the remainder in the printing
                        // case 0 for any nonzero divisor, which gives state 1747964 there.
                        StorageHelper.seed = 0;
                        state = ObjectCasts.stateOf("\u06e2\u06e7\u06e4");
                        continue;
                    }
                    key = "\u06e0\u06e7\u06e0";
                    break;
                case 1751779:
                    state = (StringDecoder.seed ^ NativeInit.seed) + 1749682;
                    continue;
                case 1754626:
                    // XOR binds tighter than OR, so this is SafeCasts.seed | (ActionHelper.seed ^
                    // 0x1221), and it is negative whenever either operand is negative.
                    state = (SafeCasts.seed | ActionHelper.seed ^ 0x1221) >= 0
                            ? StorageHelper.stateOf("\u06e0\u06e8\u06df")
                            : ObjectCasts.stateOf("\u06e4\u06e8\u06e7");
                    continue;
                default:
                    continue;
            }
            // Both the 1749823/1747685 paths and the 1751555 fallback arrive here with a key.
            state = StorageHelper.stateOf(key);
        }
    }

    // Native onClick method declaration
    @Override
    public final native void onClick(DialogInterface dialog, int which);
}
