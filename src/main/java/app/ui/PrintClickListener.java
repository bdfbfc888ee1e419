/*
 * Keeps a DialogActivity2 reference for a view click handler whose onClick is native. The
 * constructor runs a state loop that stores the host, decodes a message and prints it, then
 * returns. Cases that break look up nextKey through FlowState. Others compute the next state from
 * the helpers' shared static fields, one of which (FlowCounter.count) this constructor overwrites.
 */
package app.ui;

import android.view.View;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.FlowCounter;
import unnamed.FlowState;

public final class PrintClickListener implements View.OnClickListener
{
    public DialogActivity2 host;

    static
    {
        // Class initialisation passes ActionHelper.ACTION_CODE XOR a fixed mask to FlowGuard.load.
        FlowGuard.load(ActionHelper.ACTION_CODE ^ 0x2b3);
    }

    public PrintClickListener(final DialogActivity2 host)
    {
        super();
        int state = ActionHelper.stateOf("\u06e4\u06e2\u06e2");
        // Stays null until case 1750596 decodes it, so an earlier print shows null.
        String message = null;
        while (true)
        {
            String nextKey;
            switch (state)
            {
            case 1747655:
                if (StorageHelper.probe() >= 0)
                {
                    String key;
                    // Subtraction binds tighter than XOR, so this tests ACTION_CODE ^ (castLimit -
                    // 8270).
                    if ((ActionHelper.ACTION_CODE ^ ObjectCasts.castLimit - 8270) >= 0)
                    {
                        ActionHelper.probe();
                        key = "\u06e1\u06e6\u06e0";
                    }
                    else
                    {
                        key = "\u06e3\u06e1\u06e2";
                    }
                    state = FlowState.stateOf(key);
                    continue;
                }
                nextKey = "\u06e3\u06e7\u06e1";
                break;
            case 1748827:
                nextKey = "\u06e3\u06e7\u06e1";
                break;
            case 1750596:
                message = ObjectCasts.decodeValue("xM2X3YWEPVIINAuE");
                if (FlowGuard.probe() >= 0)
                {
                    // Overwrites the shared FlowCounter.count, which other classes' state
                    // arithmetic also reads.
                    FlowCounter.count = 29;
                    state = FlowState.stateOf("\u06e7\u06e4\u06e1");
                    continue;
                }
                state = 1756878 + (FlowState.level - ActionHelper.ACTION_CODE);
                continue;
            case 1750781:
                return;
            case 1751588:
                this.host = host;
                state = FlowCounter.stateOf("\u06e0\u06df\u06e6");
                continue;
            case 1754532:
                if (ObjectCasts.probe() <= 0)
                {
                    StorageHelper.probe();
                    nextKey = "\u06e3\u06e0\u06e1";
                    break;
                }
                // When seed equals count the XOR is 0 and the next state is 1751447.
                state = (FlowGuard.seed ^ FlowCounter.count) + 1751447;
                continue;
            case 1755557:
                System.out.println(message);
                if (FlowGuard.probe() >= 0)
                {
                    FlowCounter.probe();
                    state = FlowCounter.stateOf("\u06e0\u06df\u06e6");
                    continue;
                }
                state = ObjectCasts.stateOf("\u06e3\u06e7\u06e1");
                continue;
            default:
                continue;
            }
            // Cases that break reach this FlowState lookup of nextKey.
            state = FlowState.stateOf(nextKey);
        }
    }

    @Override
    public final native void onClick(final View v);
}
