/*
 * Decodes a text constant, parses it as a double and prints it during construction, while
 * subscribe is native. A switch inside an endless loop sequences the steps. Each case sets the
 * next state from arithmetic on shared static fields or from helper lookups, and the constructor
 * ends only in the case that returns.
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

public final class DoublePrinter implements ObservableOnSubscribe {

    @Override
    public final native void subscribe(ObservableEmitter emitter);

    static {
        AppUtils.init(StorageHelper.count ^ 0xfffffd68);
    }
    public DoublePrinter() {
        double value = 0.0;

        // Flattened control flow around parsing and printing a decoded value.
        int __state = AppUtils.stateOf("\u06e6\u06e7\u06e5");
        while (true) {
            switch (__state) {
                case 1746751:
                    System.out.println(value);
                    // A non-negative SafeCasts.offsetA sends control through a keyed lookup;
                    // otherwise the state is an OR of two shared fields XORed with a constant.
                    __state = SafeCasts.offsetA >= 0 ? SafeCasts.stateFor("\u06e2\u06df\u06e8") : (ActionHelper.cursor | StorageHelper.count) ^ 0xffe558e1;
                    break;
                case 1746815:
                    return;
                case 1748829:
                    // The next state is an offset from a base value. For example, total ^ offsetA
                    // equal to 986 gives 1754437, the parse case.
                    __state = (StringDecoder.total ^ SafeCasts.offsetA) + 1753451;
                    break;
                case 1749579:
                    // For example, offset minus cursor equal to -968 gives 1746815, the return
                    // case.
                    __state = ObjectCasts.offset - ActionHelper.cursor + 1747783;
                    break;
                case 1753668:
                    if (StringDecoder.score() >= 0) {
                        // The nested test only resets the shared ActionHelper.cursor to 75. The
                        // next state is the same whichever way this test goes.
                        if (StringDecoder.total + (ActionHelper.cursor | 0x16cc) <= 0) {
                            ActionHelper.cursor = 75;
                        }
                        __state = SafeCasts.stateFor("\u06e7\u06e1\u06df");
                        break;
                    }
                    __state = ObjectCasts.offset - ActionHelper.cursor + 1747783;
                    break;
                case 1754437:
                    // A NumberFormatException from parseDouble propagates out of the constructor.
                    value = Double.parseDouble(StorageHelper.decodeText("LZxp"));
                    // If mask minus offsetA equals -76, the state becomes 1746751, which is the
                    // print case.
                    __state = (-SafeCasts.offsetA + AppUtils.mask) + 1746827;
                    break;
            }
        }
    }
}
