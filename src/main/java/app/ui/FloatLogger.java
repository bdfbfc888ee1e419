/*
 * Implements an RxJava ObservableOnSubscribe whose subscribe body is native and is registered by
 * the static block. The constructor walks a switch-driven state loop that turns a fixed encoded
 * string into a Float, prints it and returns. Next states come from stateOf lookups on fixed
 * strings or from arithmetic on static guard fields shared with other classes. The loop also
 * overwrites some of those fields.
 */
package app.ui;

import apkfxprotect0.Dex2C.StringUnpacker;

import flow.FlowCounter;
import flow.FlowState;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import unnamed.StringDecoder;
import unnamed.TextDecoder;

public final class FloatLogger implements ObservableOnSubscribe {
    static {
        // Runs once at class load, before any constructor. The native subscribe(ObservableEmitter) has no Java body,
        // so it can only be used after this registration.
        NativeLoader.registerNatives(StringDecoder.guard ^ 0xfffffd94);
    }

    public FloatLogger() {
        // Kept outside the loop so the Float set in case 1748736 is still held when case 1755494
        // prints it.
        Float float2 = null;
        // Flattened state machine: decodes and prints a value, then returns
        int i_ = FlowState.stateOf("\u06e6\u06e6\u06e0");
        while (true) {
            switch (i_) {
                case 56538:
                    return;
                case 1748736:
                    // Float.valueOf throws NumberFormatException on unparsable text, and that
                    // exception leaves the constructor.
                    float2 = Float.valueOf(StringUnpacker.decode("L2lBIprhgyKTgxxNGoiz"));
                    // When NativeLoader.guard is nonzero, guard / guard is 1, so the state becomes
                    // 1755494, the print case. A zero guard throws ArithmeticException instead.
                    i_ = NativeLoader.guard / NativeLoader.guard + 1755493;
                    continue;
                case 1753571:
                    if (NativeLoader.guard + (FlowState.guard ^ 0x447) <= 0) {
                        // Writes the shared static FlowState.guard, which changes later state
                        // arithmetic here and in the other classes.
                        FlowState.guard = 27;
                        i_ = TextDecoder.stateOf("\u06e8\u06e8\u06e6");
                        continue;
                    }
                    i_ = StringUnpacker.guard / StringDecoder.guard ^ 0x1ac220;
                    continue;
                case 1753632:
                    if (StringUnpacker.probe() <= 0) {
                        if ((TextDecoder.guard ^ FlowCounter.guard - 7895) <= 0) {
                            TextDecoder.guard = 72;
                            i_ = StringDecoder.stateOf("\u06e8\u06e6\u06e3");
                            continue;
                        }
                        i_ = NativeLoader.guard + TextDecoder.guard + 1750118;
                        continue;
                    }
                    break;
                case 1755494:
                    System.out.println(float2);
                    i_ = (FlowState.guard | FlowCounter.guard) + 56636;
                    continue;
                case 1755557:
                    break;
                // Unknown states repeat the loop with i_ unchanged.
                default:
                    continue;
            }
            // Reached only when case 1753632 or case 1755557 breaks. It picks the next state from
            // the guard values and may overwrite NativeLoader.guard on the way.
            if ((FlowCounter.guard | StringUnpacker.guard ^ 0x1789) >= 0) {
                NativeLoader.guard = 22;
                i_ = StringDecoder.stateOf("\u06e4\u06df\u06e4");
                continue;
            }
            i_ = StringUnpacker.guard + NativeLoader.guard ^ 0xffff2721;
        }
    }

    @Override
    public final native void subscribe(ObservableEmitter emitter);
}
