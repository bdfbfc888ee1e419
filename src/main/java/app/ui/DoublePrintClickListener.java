/*
 * Keeps a DialogActivity2 reference for a view click handler whose onClick is native. The
 * constructor runs a state loop. One case parses a decoded string as a double and another prints
 * it. Cases that break all take one computed next state after the switch, and the loop ends at the
 * return case.
 */
package app.ui;

import android.view.View;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.FlowCounter;
import unnamed.FlowState;

public final class DoublePrintClickListener implements View.OnClickListener
{
    public DialogActivity2 host;

    static
    {
        // Class initialisation passes FlowGuard.seed XOR a fixed mask to FlowGuard.load.
        FlowGuard.load(FlowGuard.seed ^ 0xfffffd01);
    }

    public DoublePrintClickListener(final DialogActivity2 host)
    {
        super();
        double number = 0.0;
        int state = StorageHelper.stateOf("\u06e7\u06e5\u06e3");
        while (true)
        {
            switch (state)
            {
            case 1746970:
                number = Double.parseDouble(FlowGuard.decodeValue("wOB3cN75a7T5SLiXJ"));
                // The empty if has no effect, so the next state is the same whichever way the test
                // goes.
                if ((FlowGuard.seed | (ActionHelper.ACTION_CODE | 0x3d)) >= 0) {}
                state = FlowCounter.stateOf("\u06e4\u06e2\u06e8");
                continue;
            case 1749639:
                if (ActionHelper.probe() >= 0)
                {
                    // Picks between two lookups by the integer quotient. It throws
                    // ArithmeticException when ACTION_CODE equals 0x1953, because the divisor is
                    // then 0.
                    state = ActionHelper.ACTION_CODE / (ActionHelper.ACTION_CODE ^ 0x1953) != 0
                            ? FlowGuard.stateOf("\u06e4\u06e4\u06e7")
                            : StorageHelper.stateOf("\u06df\u06e8\u06e3");
                    continue;
                }
                break;
            case 1751523:
                break;
            case 1751594:
                // Prints the parsed number, or 0.0 if case 1746970 has not run.
                System.out.println(number);
                if ((StorageHelper.storageLimit | FlowCounter.count + 3629) >= 0)
                {
                    ObjectCasts.probe();
                }
                state = StorageHelper.stateOf("\u06e6\u06e8\u06e6");
                continue;
            case 1751655:
                state = FlowCounter.count % ActionHelper.ACTION_CODE + 1755163;
                continue;
            case 1753700:
                return;
            case 1754565:
                this.host = host;
                if ((FlowGuard.seed ^ StorageHelper.storageLimit / -4196) >= 0)
                {
                    // Overwrites the shared FlowState.level, which also feeds the computed state
                    // after the switch.
                    FlowState.level = 75;
                    state = ActionHelper.stateOf("\u06e7\u06e5\u06e3");
                    continue;
                }
                state = ObjectCasts.stateOf("\u06e2\u06e1\u06e6");
                continue;
            default:
                continue;
            }
            // Shared next state for breaking cases, seed XOR level plus 1753616. For example, when
            // seed equals level the XOR is 0 and the state is 1753616.
            state = (FlowGuard.seed ^ FlowState.level) + 1753616;
        }
    }

    @Override
    public final native void onClick(final View ui);
}
