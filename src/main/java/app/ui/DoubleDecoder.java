/*
 * Implements an RxJava Function whose apply body is native, registered by the static block when
 * the class loads. The constructor runs a switch-driven loop that expands a fixed string into a
 * Double, prints it to standard output and returns. Each pass picks a case from an int state. The
 * next state comes from stateOf lookups on fixed strings or from arithmetic on static guard fields
 * shared with other classes.
 */
package app.ui;

import apkfxprotect0.Dex2C.StringUnpacker;

import flow.FlowCounter;
import flow.FlowState;

import io.reactivex.functions.Function;

import unnamed.StringDecoder;
import unnamed.TextDecoder;

public final class DoubleDecoder implements Function {
    static {
        // The registration argument is StringUnpacker.guard XORed with a constant, so it depends
        // on that field's value at class-load time.
        NativeLoader.registerNatives(StringUnpacker.guard ^ 0xfffffe80);
    }

    public DoubleDecoder() {
        // Flattened state machine: decodes and prints a value, then returns
        int intValue = TextDecoder.stateOf("\u06e4\u06df\u06df");
        // Declared outside the loop so the value parsed in one case is still held when the
        // printing case runs on a later pass.
        Double double1 = null;
        while (true) {
            String s;
            switch (intValue) {
                case 1749574:
                    System.out.println(double1);
                    if (FlowState.probe() >= 0) {
                        s = "\u06e5\u06e0\u06df";
                        break;
                    }
                    s = "\u06e3\u06df\u06e4";
                    break;
                case 1749791:
                    intValue = TextDecoder.stateOf("\u06e4\u06df\u06df");
                    continue;
                case 1750536:
                    return;
                case 1751492:
                    if (StringUnpacker.probe() <= 0) {
                        if (NativeLoader.guard - FlowCounter.guard / 6611 >= 0) {
                            intValue = FlowCounter.stateOf("\u06e2\u06e6\u06e3");
                            continue;
                        }
                        s = "\u06e5\u06e0\u06df";
                        break;
                    }
                // Entered directly, or by falling through from 1751492 when StringUnpacker.probe()
                // is positive.
                case 1754415:
                    intValue = NativeLoader.guard / StringUnpacker.guard + 1750534;
                    continue;
                case 1752484:
                    {
                        // Double.valueOf throws NumberFormatException on text that is not a
                        // number, and that exception leaves the constructor.
                        double1 = Double.valueOf(StringDecoder.expand("KL4zutHDePAqi3fps4j0ukWbM1EsK"));
                        String s1;
                        if (StringUnpacker.guard >= 0) {
                            // Overwrites the shared static StringDecoder.guard, which the state
                            // arithmetic in the other classes reads.
                            StringDecoder.guard = 42;
                            s1 = "\u06e4\u06df\u06df";
                        } else {
                            s1 = "\u06e2\u06df\u06e3";
                        }
                        intValue = StringUnpacker.stateOf(s1);
                        continue;
                    }
                // An unmatched state leaves intValue unchanged and repeats the loop, so the loop
                // ends only if every computed state matches a case.
                default:
                    continue;
            }
            // Each case that breaks has set s, and this lookup turns it into the next state.
            intValue = StringDecoder.stateOf(s);
        }
    }

    @Override
    public final native Object apply(Object input);
}
