/*
 * Implements a BaseQuickAdapter.OnItemClickListener whose onItemClick body is native, registered
 * by the static block. The constructor stores the given RecyclerPageActivity in a public field. It
 * then parses a fixed expanded string as an int and prints it, stepping through a switch over an
 * int state until the return case. States come from stateOf lookups on fixed strings or from
 * arithmetic on static guard fields shared with other classes.
 */
package app.ui;

import android.view.View;

import apkfxprotect0.Dex2C.StringUnpacker;

import com.chad.library.adapter.base.BaseQuickAdapter;

import flow.FlowCounter;
import flow.FlowState;

import unnamed.StringDecoder;
import unnamed.TextDecoder;

public final class ItemClickHandler implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Public field holding the constructor argument, assigned in case 1748769.
     */
    public RecyclerPageActivity recyclerPageFragment;

    static {
        // Runs once at class load. The native onItemClick(adapter, view, position) depends on this
        // registration.
        NativeLoader.registerNatives(FlowState.guard ^ 0x2dd);
    }

    public ItemClickHandler(RecyclerPageActivity recyclerPageFragment) {
        // Flattened state machine: stores the activity, parses and prints a value
        int next7 = FlowState.stateOf("\u06e1\u06e4\u06e4");
        // Starts at 0 and is replaced by the parsed value in case 1755431.
        int i_ = 0;
        while (true) {
            String s;
            switch (next7) {
                case 56289:
                    if (TextDecoder.probe() >= 0) {
                        if (FlowState.probe() >= 0) {
                            StringUnpacker.probe();
                        }
                        next7 = NativeLoader.stateOf("\u06e8\u06e2\u06e1");
                        continue;
                    }
                // Entered directly, or by falling through from 56289 when TextDecoder.probe() is
                // negative.
                case 1751745:
                    // The product is positive only when both factors are nonzero and share a sign,
                    // which picks a lookup over the break to s.
                    if (FlowState.guard * (StringDecoder.guard ^ 0xfffff0a4) > 0) {
                        next7 = StringUnpacker.stateOf("\u06df\u06e6\u06e4");
                        continue;
                    }
                    s = "\u06e0\u06e4\u06df";
                    break;
                case 1746909:
                    return;
                case 1748769:
                    this.recyclerPageFragment = recyclerPageFragment;
                    if (StringDecoder.guard >= 0) {
                        next7 = FlowState.stateOf("\u06df\u06e0");
                        continue;
                    }
                    s = "\u06df\u06e0";
                    break;
                case 1749637:
                    next7 = StringUnpacker.guard + FlowState.guard + 1748401;
                    continue;
                case 1754659:
                    System.out.println(i_);
                    // Integer division by StringUnpacker.guard throws ArithmeticException if that
                    // guard is zero.
                    next7 = FlowState.guard / StringUnpacker.guard + 1746911;
                    continue;
                case 1755431:
                    // Integer.parseInt throws NumberFormatException on non-numeric text, and that
                    // exception leaves the constructor.
                    i_ = Integer.parseInt(StringDecoder.expand("KlbfidRIo2y0CDG2osHVSei"));
                    // x | x equals x, so the state is 1755413 plus FlowCounter.guard.
                    next7 = 1755413 + (FlowCounter.guard | FlowCounter.guard);
                    continue;
                default:
                    continue;
            }
            // Only breaking cases reach this lookup, each having set s.
            next7 = StringUnpacker.stateOf(s);
        }
    }

    @Override
    public final native void onItemClick(BaseQuickAdapter adapter, View view, int position);
}
