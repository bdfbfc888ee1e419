/*
 * Parses a double from decoded text inside the constructor and prints it to standard output, while
 * the RxJava subscribe entry point is native, so its body is not in Java. A state loop drives the
 * work: a helper lookup picks the starting state, and each case computes the next one from shared
 * static fields of the helper classes or from helper calls. The local value is written in the
 * parse case and read in the print case. If the print case runs first, it prints 0.0.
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

public final class DoubleParsePrinter implements ObservableOnSubscribe {

    @Override
    public final native void subscribe(ObservableEmitter emitter);

    static {
        // The argument is derived from the shared static ActionHelper.cursor, so it depends on
        // that field's value when this class is first initialized.
        AppUtils.init(ActionHelper.cursor ^ 0x28b);
    }
    public DoubleParsePrinter() {
        double value = 0.0;

        // Flattened control flow around parsing and printing a decoded value.
        int __state = ActionHelper.nextState("\u06e2\u06df\u06e3");
        // Each computed state has to equal one of the case labels, because a value with no
        // matching case leaves __state unchanged and the loop repeats indefinitely.
        while (true) {
            switch (__state) {
                case 1747935:
                    // When this branch is taken it also overwrites the shared static
                    // StringDecoder.total with 71, which changes every later expression in any
                    // class that reads that field.
                    if ((StringDecoder.total ^ StringDecoder.total / 5652) >= 0) {
                        StringDecoder.total = 71;
                        __state = SafeCasts.stateFor("\u06e4\u06e5\u06e4");
                        break;
                    }
                    // Java gives + higher precedence than ^, so the sum is formed first and then
                    // XORed with the constant.
                    __state = AppUtils.mask + ObjectCasts.offset ^ 0xffe549bd;
                    break;
                case 1748896:
                    return;
                case 1749574:
                    if (StringDecoder.score() >= 0) {
                        __state = SafeCasts.stateFor("\u06e5\u06e1\u06e7");
                        break;
                    }
                    // falls through
                case 1752582:
                    __state = StorageHelper.jump(ObjectCasts.offset * (AppUtils.mask + 7967) >= 0 ? "\u06e5\u06df\u06e7" : "\u06e1\u06e8\u06e7");
                    break;
                case 1752523:
                    // Double.parseDouble throws NumberFormatException on non-numeric text, and
                    // that exception leaves the constructor unhandled.
                    value = Double.parseDouble(ObjectCasts.decodeText("iYnLsDHSk"));
                    __state = SafeCasts.offsetA * StorageHelper.count ^ 0x1d4623;
                    break;
                case 1754473:
                    System.out.println(value);
                    // A negative check result instead uses (mask + mask) ^ constant, because the
                    // addition binds before the XOR.
                    __state = SafeCasts.check() >= 0 ? SafeCasts.stateFor("\u06e5\u06e1\u06e7") : AppUtils.mask + AppUtils.mask ^ 0xffe555ee;
                    break;
            }
        }
    }
}
