/*
 * Implements a view-click listener tied to a PageActivity, with onClick(View) implemented
 * natively. Class initialization passes NativeInit.initClass a value computed from SafeCasts.seed.
 * The constructor stores the owner and starts from StringDecoder.stateOf. It then loops, and cases
 * 56510 and 1755553 break to a tail that picks the next state from NativeInit.check. Case 56474 is
 * the only exit.
 */
package app.ui;

import android.view.View;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ActionHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

public final class ViewClickListener2
        implements View.OnClickListener {

    static {
        NativeInit.initClass(SafeCasts.seed ^ 0xfffffd1d);
    }

    public final PageActivity owner;

    public ViewClickListener2(PageActivity owner) {
        this.owner = owner;
        int state = StringDecoder.stateOf("\u06e2\u06e5\u06df");
        // Null until the 1753509 case parses a value, so the print in the 1751685 case can show
        // null.
        Double value = null;
        // Flattened control flow keyed by opaque state values
        while (true) {
            String key;
            switch (state) {
                case 56474:
                    return;
                case 56510:
                    if (ObjectCasts.check() <= 0) {
                        key = "\u06e6\u06e2\u06e1";
                        state = NativeInit.stateOf(key);
                        continue;
                    }
                    break;
                case 56544:
                    {
                        String nextKey;
                        if (ActionHelper.seed <= 0) {
                            // The written SafeCasts.seed of 6 feeds the fallback sum in the tail
                            // below the switch.
                            SafeCasts.seed = 6;
                            nextKey = "\u06e5\u06e5\u06e4";
                        } else {
                            nextKey = "\u06e2\u06e5\u06df";
                        }
                        state = SafeCasts.stateOf(nextKey);
                        continue;
                    }
                case 1749756:
                    if (ObjectCasts.check() <= 0) {
                        SafeCasts.check();
                        key = "\u06e5\u06df";
                        state = NativeInit.stateOf(key);
                        continue;
                    }
                    // With ActionHelper.seed 32 and ObjectCasts.seed 47 (the value the 1753509
                    // case may assign), the remainder 32 gives 56474, the return case. A zero
                    // divisor throws ArithmeticException.
                    state = ActionHelper.seed % ObjectCasts.seed + 56442;
                    continue;
                case 1751685:
                    System.out.println(value);
                    key = "\u06e5\u06df";
                    state = NativeInit.stateOf(key);
                    continue;
                case 1753509:
                    value = Double.valueOf(SafeCasts.decode("3tB6ysn3Co"));
                    if (ObjectCasts.seed >= 0) {
                        // ObjectCasts.seed is overwritten only when it is already non-negative,
                        // and a negative seed is left unchanged.
                        ObjectCasts.seed = 47;
                    }
                    state = ActionHelper.stateOf("\u06e4\u06e5\u06e6");
                    continue;
                case 1755553:
                    break;
                default:
                    continue;
            }
            // A negative check instead adds both seeds to 57725, so this state depends on earlier
            // writes such as SafeCasts.seed = 6.
            state = NativeInit.check() >= 0 ? ObjectCasts.stateOf("\u06e0\u06df\u06e4")
                    : SafeCasts.seed + StringDecoder.seed + 57725;
        }
    }

    // Native onClick method declaration
    @Override
    public final native void onClick(View v);
}
