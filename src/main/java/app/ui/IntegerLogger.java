/*
 * Implements a SwipeRefreshLayout.OnRefreshListener whose onRefresh body is native, registered by
 * the static block at class load. The constructor runs a switch-driven state loop. It stores the
 * given RecyclerPageActivity, decodes a fixed revealed string into an Integer, prints it and
 * returns. States come from StringUnpacker.stateOf on strings set by breaking cases, or directly
 * from lookups and arithmetic on shared static guard fields.
 */
package app.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import apkfxprotect0.Dex2C.StringUnpacker;

import flow.FlowCounter;
import flow.FlowState;

import unnamed.StringDecoder;
import unnamed.TextDecoder;

public final class IntegerLogger implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Public field set to the constructor argument in case 1751593.
     */
    public RecyclerPageActivity recyclerPageFragment;

    static {
        // Runs once, before any constructor, so onRefresh has its native body bound. The argument
        // is TextDecoder.guard XORed with a constant.
        NativeLoader.registerNatives(TextDecoder.guard ^ 0xfffffd56);
    }

    public IntegerLogger(RecyclerPageActivity adapterClickOwner) {
        Integer integer = null;
        // Flattened state machine: stores the owner, decodes and prints a value
        int next9 = StringUnpacker.stateOf("\u06e4\u06e2\u06e7");
        while (true) {
            String s;
            switch (next9) {
                case 56385:
                    return;
                case 56544:
                    // Integer.decode accepts decimal, 0x/# hex or leading-zero octal text and
                    // throws NumberFormatException on anything else.
                    integer = Integer.decode(TextDecoder.reveal("polZ"));
                    s = "\u06e5\u06df\u06e3";
                    break;
                case 1749697:
                    if (StringDecoder.probe() >= 0) {
                        if (StringDecoder.guard - (FlowState.guard ^ 0xffffebae) <= 0) {
                            next9 = FlowCounter.stateOf("\u06e0\u06e2\u06e8");
                            continue;
                        }
                        s = "\u06e7\u06e7";
                        break;
                    }
                // Entered directly, or by falling through from 1749697 when StringDecoder.probe()
                // is negative.
                case 1747750:
                    // The division happens before the OR. A non-negative result selects a stateOf
                    // lookup; otherwise the state is computed from the guard difference.
                    next9 = (FlowCounter.guard | FlowCounter.guard / 3527) >= 0
                            ? FlowState.stateOf("\u06e3\u06e4\u06e5")
                            : FlowState.guard - StringDecoder.guard + 55119;
                    continue;
                case 1749578:
                    if ((TextDecoder.guard | (StringUnpacker.guard | 0x1c8)) >= 0) {
                        // The return value is discarded here.
                        TextDecoder.probe();
                        s = "\u06df\u06e8\u06e0";
                        break;
                    }
                    s = "\u06e4\u06e2\u06e7";
                    break;
                case 1751593:
                    this.recyclerPageFragment = adapterClickOwner;
                    s = "\u06e2\u06e3\u06e2";
                    break;
                case 1752457:
                    System.out.println(integer);
                    if (StringDecoder.probe() >= 0) {
                        TextDecoder.guard = 22;
                        next9 = FlowState.stateOf("\u06e2\u06df\u06e7");
                        continue;
                    }
                    // For any nonzero FlowState.guard, guard % guard is 0, giving 56385, the
                    // return case. A zero guard throws ArithmeticException.
                    next9 = FlowState.guard % FlowState.guard + 56385;
                    continue;
                default:
                    continue;
            }
            next9 = StringUnpacker.stateOf(s);
        }
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public final native void onRefresh();
}
