/*
 * Parses a float from decoded text and prints it inside the constructor, while subscribe is
 * native. A state loop starts from a lookup. Its cases branch on shared static counters and helper
 * results, and several of them also overwrite those shared fields as a side effect. The parse case
 * stores into the local value and the print case reads it. Reaching the return case is the only
 * normal way out of the loop.
 */
package app.actions;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ui.AppUtils;

import app.ActionHelper;
import app.StorageHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

public final class FloatPrinter implements ObservableOnSubscribe {

    @Override
    public final native void subscribe(ObservableEmitter emitter);

    static {
        AppUtils.init(StringDecoder.total ^ 0xfffffdb2);
    }
    public FloatPrinter() {
        float value = 0.0f;

        // Flattened control flow around parsing and printing a decoded value.
        int __state = ObjectCasts.stateAt("\u06e0\u06e6\u06e2");
        while (true) {
            switch (__state) {
                case 56323:
                    // Java's % takes the sign of the dividend, so the negative divisor does not
                    // flip the result. For example, count 5000 gives 5000 % -3376 = 1624, and the
                    // sum 6624 passes the test.
                    if (StorageHelper.count + StorageHelper.count % -3376 >= 0) {
                        ActionHelper.cursor = 17;
                        __state = ActionHelper.nextState("\u06e4\u06e6\u06e2");
                        break;
                    }
                    __state = SafeCasts.offsetA ^ ObjectCasts.offset ^ 0x1aca01;
                    break;
                case 56354:
                    __state = StorageHelper.jump("\u06e0\u06e6\u06e2");
                    break;
                case 1747868:
                    // A non-negative poll result leads to a second test on score, which picks
                    // between two lookup keys. Otherwise control repeats the same test that case
                    // 56323 makes.
                    if (ActionHelper.poll() >= 0) {
                        __state = (AppUtils.stateOf(StringDecoder.score() >= 0 ? "\u06e5\u06df\u06e6" : "\u06e3\u06e4\u06e4"));
                        break;
                    }
                    if (StorageHelper.count + StorageHelper.count % -3376 >= 0) {
                        ActionHelper.cursor = 17;
                        __state = ActionHelper.nextState("\u06e4\u06e6\u06e2");
                        break;
                    }
                    __state = SafeCasts.offsetA ^ ObjectCasts.offset ^ 0x1aca01;
                    break;
                case 1750691:
                    // Float.parseFloat throws NumberFormatException on text it cannot read.
                    value = Float.parseFloat(StorageHelper.decodeText("uxXB"));
                    // Integer division truncates toward zero. For example, a mask of 10000 gives
                    // 1, so the test passes when offsetA is below 1.
                    if (SafeCasts.offsetA - AppUtils.mask / 8172 < 0) {
                        __state = StorageHelper.jump("\u06e5\u06df\u06e6");
                        break;
                    }
                    __state = StorageHelper.jump("\u06e8\u06e6\u06e4");
                    break;
                case 1752460:
                    System.out.println(value);
                    // When count is a multiple of 7075, including 0, the remainder is zero and the
                    // division throws ArithmeticException after the value has already been
                    // printed.
                    if (StorageHelper.count / (StorageHelper.count % 7075) <= 0) {
                        __state = StorageHelper.jump("\u06e3\u06e4\u06e4");
                        break;
                    }
                    __state = StorageHelper.jump("\u06e8\u06e6\u06e4");
                    break;
                case 1755558:
                    return;
            }
        }
    }
}
