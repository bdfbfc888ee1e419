/*
 * Decodes a text constant and prints it from the constructor, while onClick is native. An endless
 * switch loop sequences the steps. Its cases test shared static fields and helper results, and
 * some of them call StorageHelper.flush or ActionHelper.poll for their side effects. The local
 * value starts as null and is set only in the decode case.
 */
package app.actions;

import android.view.View;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ui.AppUtils;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

public final class StringPrinter implements View.OnClickListener {

    @Override
    public final native void onClick(View v);

    static {
        AppUtils.init(ActionHelper.cursor ^ 0x2f8);
    }
    public StringPrinter() {
        String value = null;

        // Flattened control flow around decoding and printing a string.
        int __state = ObjectCasts.stateAt("\u06e3\u06e7\u06e5");
        while (true) {
            switch (__state) {
                case 56389:
                    // A passing test sets the shared StorageHelper.count to 65 before the lookup.
                    if (ActionHelper.cursor + (StringDecoder.total - 6246) >= 0) {
                        StorageHelper.count = 65;
                        __state = ObjectCasts.stateAt("\u06e5\u06df\u06e0");
                        break;
                    }
                    __state = ObjectCasts.offset * ActionHelper.cursor ^ 0xffe64631;
                    break;
                case 1750785:
                    if (ObjectCasts.measure() <= 0) {
                        // The divisor is zero when mask equals 0xffffee8f, which is -4465, and the
                        // remainder then throws ArithmeticException.
                        if (AppUtils.mask % (AppUtils.mask ^ 0xffffee8f) >= 0) {
                            StorageHelper.flush();
                            __state = StorageHelper.jump("\u06e2\u06e7");
                            break;
                        }
                        // The XOR of two shared fields plus a base value gives the next state.
                        __state = (ActionHelper.cursor ^ StringDecoder.total) + 1753873;
                        break;
                    }
                    // falls through
                case 1746750:
                    // Either branch moves on through a keyed lookup; only the non-negative branch
                    // calls flush first.
                    if (ObjectCasts.offset >= 0) {
                        StorageHelper.flush();
                        __state = ActionHelper.nextState("\u06e8\u06df\u06e0");
                        break;
                    }
                    __state = ObjectCasts.stateAt("\u06e2\u06e6\u06e1");
                    break;
                case 1749789:
                    return;
                case 1753510:
                    // println(String) prints the text "null" if the decode case has not run yet.
                    System.out.println(value);
                    __state = ObjectCasts.offset * SafeCasts.offsetA ^ 0x184e21;
                    break;
                case 1753671:
                    // value keeps the decoded text for the print case.
                    value = SafeCasts.decodeText("5QdlxlSTR");
                    if (AppUtils.mask * (AppUtils.mask ^ 0xffffdaf1) >= 0) {
                        ActionHelper.poll();
                        __state = ObjectCasts.stateAt("\u06e3\u06e7\u06e5");
                        break;
                    }
                    // The division throws ArithmeticException when offsetA is 0. When |offset| is
                    // less than |offsetA|, the quotient is 0 and the state becomes 1753510, which
                    // is the print case.
                    __state = 1753510 + ObjectCasts.offset / SafeCasts.offsetA;
                    break;
            }
        }
    }
}
