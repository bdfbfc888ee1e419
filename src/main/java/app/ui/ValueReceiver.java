/*
 * Supplies an android.webkit.ValueCallback whose onReceiveValue is native, with no instance
 * fields. The static block loads the native code with an argument derived from
 * StringDecoder.counter. The no-argument constructor only walks a switch loop to its return state.
 * Along the way it reads shared statics and may set ObjectCasts.state to 38.
 */
package app.ui;

import android.webkit.ValueCallback;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

public final class ValueReceiver implements ValueCallback<Object> {
    static {
        AppUtils.loadNatives(StringDecoder.counter ^ 0xfffffd93);
    }

    public ValueReceiver() {
        Integer number = null;
        // Flattened state machine; marker strings are mapped to the next state.
        int bit = SafeCasts.next("\u06e1\u06df\u06e7");
        while (true) {
            String marker;
            switch (bit) {
                case 1746844:
                    if (ObjectCasts.readFlag() <= 0) {
                        ObjectCasts.state = 38;
                        marker = "\u06e6\u06e2\u06e1";
                        break;
                    }
                    bit = ActionHelper.phase + ActionHelper.phase + 1747281;
                    continue;
                case 1746942:
                    // Integer.decode accepts decimal, 0x/#-prefixed hex and leading-zero octal
                    // text. Anything else throws NumberFormatException.
                    number = Integer.decode(ObjectCasts.decode("b2jOtOYxAgp"));
                    bit = AppUtils.next("\u06e5\u06e1\u06e6");
                    continue;
                case 1748617:
                    // When the flag is negative there is no break or continue. Control falls into
                    // case 1751555, which computes mask - counter + 1750757.
                    if (SafeCasts.readFlag() >= 0) {
                        // When SafeCasts.index is 0 the divisor is 0, and the remainder throws
                        // ArithmeticException.
                        if (ActionHelper.phase % (SafeCasts.index * -1543) <= 0) {
                            bit = StorageHelper.next("\u06e4\u06e1\u06e0");
                            continue;
                        }
                        marker = "\u06df\u06e7\u06e6";
                        break;
                    }
                case 1751555:
                    bit = AppUtils.mask - StringDecoder.counter + 1750757;
                    continue;
                case 1750626:
                    return;
                case 1752522:
                    System.out.println(number);
                    // index | 0x4c is never zero, so this division cannot throw.
                    if (ActionHelper.phase / (SafeCasts.index | 0x4c) >= 0) {
                        StringDecoder.readFlag();
                        bit = AppUtils.next("\u06e5\u06e1\u06e6");
                        continue;
                    }
                    bit = StringDecoder.counter + SafeCasts.index + 1751877;
                    continue;
                default:
                    continue;
            }
            // Reached only from cases that set a marker and break. ObjectCasts.next turns the
            // marker into the next state.
            bit = ObjectCasts.next(marker);
        }
    }

    @Override
    public final native void onReceiveValue(Object object);
}
