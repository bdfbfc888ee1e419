/*
 * Builds a click listener that keeps an InviteActivity reference, while onClick itself is native.
 * Before it returns, the constructor runs a state loop that decodes a text constant, parses it as
 * a base-10 int and prints it. The cases branch on helper results and shared static fields, and
 * they sometimes overwrite those fields. Some helper calls are made only for their side effects,
 * and their results are discarded.
 */
package app.actions;

import android.view.View;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ui.AppUtils;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

import app.invite.InviteActivity;

public final class IntParsePrinter implements View.OnClickListener {

    /**
     * This field is set once in the constructor and is never read by the Java code here.
     */
    public final InviteActivity handler;

    @Override
    public final native void onClick(View v);

    static {
        AppUtils.init(StringDecoder.total ^ 0xfffffdc9);
    }
    public IntParsePrinter(InviteActivity handler) {
        int value = 0;
        // The field is assigned before the loop starts, so it is already set on every path through
        // the constructor.
        this.handler = handler;

        // Flattened control flow around parsing and printing a decoded value.
        int __state = ObjectCasts.stateAt("\u06e3\u06e4\u06e4");
        while (true) {
            switch (__state) {
                case 1748797:
                    // check() is called only for its side effect, and its result is ignored.
                    if (SafeCasts.offsetA + (SafeCasts.offsetA ^ 0x2582) >= 0) {
                        SafeCasts.check();
                        __state = SafeCasts.stateFor("\u06df\u06df\u06e2");
                        break;
                    }
                    __state = SafeCasts.stateFor("\u06e3\u06e4\u06e4");
                    break;
                case 1750691:
                    // The divisor is zero when mask equals 0xb56, and the remainder then throws
                    // ArithmeticException. A passing test also sets the shared total to 94.
                    if (StringDecoder.total % (AppUtils.mask ^ 0xb56) >= 0) {
                        StringDecoder.total = 94;
                        __state = StringDecoder.nextState("\u06e1\u06e5\u06e1");
                        break;
                    }
                    __state = SafeCasts.stateFor("\u06e6\u06e7\u06e6");
                    break;
                case 1753669:
                    if (ObjectCasts.measure() <= 0) {
                        // The second poll() runs only for its side effect, and its value is
                        // discarded.
                        if (ActionHelper.poll() >= 0) {
                            ActionHelper.poll();
                            __state = StringDecoder.nextState("\u06e6\u06e7\u06e5");
                            break;
                        }
                        __state = SafeCasts.stateFor("\u06e6\u06e1\u06e4");
                        break;
                    }
                    // falls through
                case 1752493:
                    __state = AppUtils.stateOf("\u06e6\u06e7\u06e5");
                    break;
                case 1753481:
                    // Integer.parseInt throws NumberFormatException on non-digit text or on a
                    // number outside the int range.
                    value = Integer.parseInt(AppUtils.decodeText("P8ZnEwSexT1HagZ9blNMo"));
                    if (ObjectCasts.measure() <= 0) {
                        __state = ObjectCasts.stateAt("\u06e5\u06e0\u06e8");
                        break;
                    }
                    // The product can overflow and wrap around, so the resulting state can be any
                    // int.
                    __state = 1318498 + StringDecoder.total * AppUtils.mask;
                    break;
                case 1753668:
                    return;
                case 1754440:
                    System.out.println(value);
                    // The divisor is zero when offsetA equals -9039, and the division then throws
                    // ArithmeticException after the print has happened.
                    if (StringDecoder.total / (SafeCasts.offsetA + 9039) != 0) {
                        SafeCasts.check();
                        __state = SafeCasts.stateFor("\u06e6\u06e7\u06e6");
                        break;
                    }
                    __state = StorageHelper.jump("\u06e6\u06e7\u06e5");
                    break;
            }
        }
    }
}
