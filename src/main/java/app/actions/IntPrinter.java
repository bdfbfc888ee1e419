/*
 * Builds a click listener that holds an InviteActivity, while onClick is native. The constructor's
 * state loop decodes text, parses it as an int and prints it. Along the way some cases assign
 * fixed values to shared static fields: count becomes 18, offsetA becomes 87 and offset becomes
 * 87. Those writes affect every class that reads the same fields.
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

public final class IntPrinter implements View.OnClickListener {

    public final InviteActivity handler;

    @Override
    public final native void onClick(View v);

    static {
        AppUtils.init(ActionHelper.cursor ^ 0x285);
    }
    public IntPrinter(InviteActivity handler) {
        int value = 0;
        this.handler = handler;

        // Flattened control flow around parsing and printing a decoded value.
        int __state = ObjectCasts.stateAt("\u06e0\u06e8\u06df");
        while (true) {
            switch (__state) {
                case 1746757:
                    // A NumberFormatException from parseInt propagates out of the constructor.
                    value = Integer.parseInt(ActionHelper.decodeText("Q0n22TAtxmnbFUE"));
                    __state = StorageHelper.jump("\u06e6\u06e7\u06e3");
                    break;
                case 1746817:
                    if (AppUtils.probe() >= 0) {
                        StorageHelper.count = 18;
                        __state = ActionHelper.nextState("\u06e2\u06e7");
                        break;
                    }
                    __state = SafeCasts.offsetA - ObjectCasts.offset + 1748280;
                    break;
                case 1747927:
                    __state = ActionHelper.nextState("\u06e1\u06e4\u06e8");
                    break;
                case 1748773:
                    if (ObjectCasts.measure() <= 0) {
                        // count % count is 0 for any nonzero count, so the state becomes 0x1aa745,
                        // which is 1746757, the parse case. A count of 0 throws
                        // ArithmeticException instead.
                        __state = StorageHelper.count % StorageHelper.count ^ 0x1aa745;
                        break;
                    }
                    // falls through
                case 1751716:
                    // When mask is a multiple of 5708, the inner remainder is zero and the
                    // division throws ArithmeticException.
                    if (SafeCasts.offsetA / (AppUtils.mask % -5708) == 0) {
                        // For example, offsetA minus count equal to 101 gives 1751649, the return
                        // case.
                        __state = -StorageHelper.count + SafeCasts.offsetA + 1751548;
                        break;
                    }
                    SafeCasts.offsetA = 87;
                    __state = StringDecoder.nextState("\u06e2\u06e6\u06df");
                    break;
                case 1751649:
                    return;
                case 1753666:
                    // Prints the parsed int, or 0 if the parse case has not run yet.
                    System.out.println(value);
                    if (ActionHelper.poll() >= 0) {
                        ObjectCasts.offset = 87;
                        __state = StorageHelper.jump("\u06e1\u06e4\u06e8");
                        break;
                    }
                    __state = StringDecoder.nextState("\u06e4\u06e4\u06e1");
                    break;
            }
        }
    }
}
