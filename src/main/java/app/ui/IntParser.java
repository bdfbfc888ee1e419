/*
 * Implements an RxJava ObservableOnSubscribe whose subscribe body is native, registered once by
 * the static block. The constructor stores the given RecyclerPageActivity in a public field. It
 * also parses a fixed unpacked string as an int and prints it, driven by a switch over an int
 * state. Each break sets a string that TextDecoder.stateOf turns into the next state. Other cases
 * compute the state directly from static guard fields.
 */
package app.ui;

import apkfxprotect0.Dex2C.StringUnpacker;

import flow.FlowCounter;
import flow.FlowState;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import unnamed.StringDecoder;
import unnamed.TextDecoder;

public final class IntParser implements ObservableOnSubscribe {
    /**
     * Public field holding the RecyclerPageActivity passed to the constructor, assigned in case
     * 1746722.
     */
    public RecyclerPageActivity recyclerPageFragment;

    static {
        // Runs once at class load. The native subscribe(ObservableEmitter) depends on this registration.
        NativeLoader.registerNatives(StringUnpacker.guard ^ 0xfffffefa);
    }

    public IntParser(RecyclerPageActivity recyclerPageFragment) {
        // Flattened state machine: stores the owner, parses and prints a value
        int next8 = StringUnpacker.stateOf("\u06df\u06e0\u06e3");
        // Initialised to 0 so it is definitely assigned before the print case. Case 1752710
        // replaces it with the parsed value.
        int parsed = 0;
        while (true) {
            String str;
            switch (next8) {
                case 1746690:
                    return;
                case 1746722:
                    this.recyclerPageFragment = recyclerPageFragment;
                    if (FlowCounter.guard + (FlowCounter.guard + 9745) <= 0) {
                        FlowState.guard = 89;
                        str = "\u06df\u06df\u06e2";
                        break;
                    }
                    next8 = TextDecoder.stateOf("\u06e1\u06e5\u06e4");
                    continue;
                case 1746846:
                    System.out.println(parsed);
                    next8 = StringDecoder.stateOf("\u06df\u06df\u06e2");
                    continue;
                case 1748800:
                    if (FlowState.probe() >= 0) {
                        str = "\u06e5\u06e7\u06e8";
                        break;
                    }
                // Entered directly, or by falling through from 1748800 when FlowState.probe() is
                // negative.
                case 1754442:
                    next8 = (FlowCounter.guard | StringDecoder.guard) + 1747284;
                    continue;
                case 1749792:
                    next8 = NativeLoader.guard + StringUnpacker.guard + 1747751;
                    continue;
                case 1752710:
                    // Integer.parseInt throws NumberFormatException on non-numeric text, and that
                    // exception leaves the constructor.
                    parsed = Integer.parseInt(NativeLoader.unpack("7v5ZQaYn4c1izZlige6g7iqKtsk4"));
                    // Subtraction binds tighter than XOR, so this is the constant XORed with
                    // (NativeLoader.guard - FlowState.guard).
                    next8 = 0xffe55d15 ^ NativeLoader.guard - FlowState.guard;
                    continue;
                default:
                    continue;
            }
            // Only the cases that break reach this lookup, each having set str.
            next8 = TextDecoder.stateOf(str);
        }
    }

    @Override
    public final native void subscribe(ObservableEmitter emitter);
}
