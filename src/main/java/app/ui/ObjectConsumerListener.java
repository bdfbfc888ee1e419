/*
 * Implements a ThrowingConsumer tied to a BrowseFragment, with accept implemented natively on a
 * single Object. Class initialization passes NativeInit.initClass a value computed from
 * NativeInit.seed. The constructor stores the owner and loops over a switch in which most cases
 * set the next state and continue. Case 56386, and case 1746815 when its check is negative, break
 * to a shared tail below the switch. Case 56482 is the only exit.
 */
package app.ui;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ActionHelper;
import app.StorageHelper;

import app.util.function.ThrowingConsumer;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

public final class ObjectConsumerListener
        implements ThrowingConsumer {

    static {
        NativeInit.initClass(NativeInit.seed ^ 0xfffffd1d);
    }

    public final BrowseFragment owner;

    public ObjectConsumerListener(BrowseFragment owner) {
        this.owner = owner;
        Double value = null;
        int state = SafeCasts.stateOf("\u06e5\u06e0\u06e8");
        // Flattened control flow keyed by opaque state values
        while (true) {
            String key;
            String nextKey;
            switch (state) {
                case 56386:
                    break;
                case 56482:
                    return;
                case 1746815:
                    if (StringDecoder.check() >= 0) {
                        nextKey = "\u06e3\u06e7\u06e5";
                        state = ObjectCasts.stateOf(nextKey);
                        continue;
                    }
                    break;
                case 1748680:
                    if (StorageHelper.seed >= 0) {
                        StorageHelper.check();
                        key = "\u06e4\u06e5\u06e6";
                        state = SafeCasts.stateOf(key);
                        continue;
                    }
                    // A nonzero seed divided by itself is 1, so the state becomes 1752493, the
                    // next case; a zero seed throws ArithmeticException.
                    state = ActionHelper.seed / ActionHelper.seed + 1752492;
                    continue;
                case 1750533:
                    System.out.println(value);
                    if (ActionHelper.seed <= 0) {
                        StorageHelper.check();
                        state = StringDecoder.stateOf("\u06df\u06e3\u06e3");
                        continue;
                    }
                    // Division happens before XOR: SafeCasts.seed 4 and ObjectCasts.seed 2 give 2
                    // ^ 0xdca0 = 56482, the return case.
                    state = SafeCasts.seed / ObjectCasts.seed ^ 0xdca0;
                    continue;
                case 1750785:
                    // Double.valueOf throws NumberFormatException if the decoded text is not a
                    // number.
                    value = Double.valueOf(SafeCasts.decode("4I"));
                    if (ObjectCasts.seed >= 0) {
                        state = ActionHelper.stateOf("\u06e5\u06e7");
                        continue;
                    }
                    key = "\u06e3\u06df\u06e1";
                    state = SafeCasts.stateOf(key);
                    continue;
                case 1752493:
                    nextKey = ActionHelper.check() >= 0 ? "\u06e3\u06e7\u06e5" : "\u06df\u06e3\u06e3";
                    state = ObjectCasts.stateOf(nextKey);
                    continue;
                default:
                    continue;
            }
            // The tail reached by every break either resolves a fixed key or, when the check is
            // negative, squares ObjectCasts.seed and XORs the result with a constant.
            if (NativeInit.check() >= 0) {
                ObjectCasts.check();
                state = ActionHelper.stateOf("\u06e2\u06e3");
                continue;
            }
            state = ObjectCasts.seed * ObjectCasts.seed ^ 0x18332;
        }
    }

    // Native accept method declaration
    @Override
    public final native void accept(Object item);
}
