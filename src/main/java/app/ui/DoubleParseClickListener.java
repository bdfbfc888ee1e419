/*
 * Keeps a DialogActivity2 reference for a view click handler whose onClick is native. The
 * constructor steps an integer state through a switch inside a loop. Each case picks the next
 * state from static fields of the helper classes or from a key lookup. On its route it stores the
 * host, parses a decoded string as a double, prints it, and ends at the return case.
 */
package app.ui;

import android.view.View;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.FlowCounter;
import unnamed.FlowState;

public final class DoubleParseClickListener implements View.OnClickListener
{
    public DialogActivity2 host;

    static
    {
        // Class initialisation passes FlowCounter.count XOR a fixed mask to FlowGuard.load.
        FlowGuard.load(FlowCounter.count ^ 0xfffffdff);
    }

    public DoubleParseClickListener(final DialogActivity2 host)
    {
        super();
        double number = 0.0;
        int state = ObjectCasts.stateOf("\u06e2\u06e0\u06e2");
        while (true)
        {
            String key;
            // Leaving this labelled block with break resolved skips the shared tail after the
            // switch. Control then goes straight to the ObjectCasts lookup of key.
            resolved:
            {
                String nextKey;
                switch (state)
                {
                case 1747867:
                    // This case, like a negative FlowState probe in case 1752461, leaves the
                    // switch through the shared tail below.
                    break;
                case 1748613:
                    // Prints the parsed value, or 0.0 if the parse case has not run yet.
                    System.out.println(number);
                    nextKey = "\u06e6\u06e3\u06e2";
                    state = FlowCounter.stateOf(nextKey);
                    continue;
                case 1749604:
                    this.host = host;
                    if (StorageHelper.storageLimit - (ObjectCasts.castLimit | 0xffffda79) >= 0)
                    {
                        ActionHelper.probe();
                        nextKey = "\u06e6\u06e0\u06e1";
                        state = FlowCounter.stateOf(nextKey);
                        continue;
                    }
                    // ACTION_CODE % ACTION_CODE is 0 when ACTION_CODE is nonzero, so this moves to
                    // case 1752461. A zero ACTION_CODE throws ArithmeticException here.
                    state = ActionHelper.ACTION_CODE % ActionHelper.ACTION_CODE + 1752461;
                    continue;
                case 1752461:
                    if (FlowState.probe() >= 0)
                    {
                        nextKey = "\u06e6\u06e0\u06e1";
                        state = FlowCounter.stateOf(nextKey);
                        continue;
                    }
                    break;
                case 1753447:
                    // Double.parseDouble throws NumberFormatException for non-numeric text and
                    // NullPointerException for null, and neither is caught in this constructor.
                    number = Double.parseDouble(ActionHelper.decodeValue("Bj3RVOJMtkK013iyqoLMeW"));
                    if ((FlowGuard.seed | StorageHelper.storageLimit / -9376) >= 0)
                    {
                        state = ObjectCasts.stateOf("\u06e8\u06e4\u06e5");
                        continue;
                    }
                    key = "\u06e1\u06df\u06e3";
                    break resolved;
                case 1753541:
                    return;
                case 1755497:
                    if (FlowState.level >= 0)
                    {
                        ObjectCasts.probe();
                        state = FlowGuard.stateOf("\u06df\u06e0\u06e5");
                        continue;
                    }
                    state = ObjectCasts.castLimit + FlowState.level + 1750557;
                    continue;
                default:
                    continue;
                }
                // In the shared tail, a negative remainder sends the state to the return case,
                // since count ^ count is 0 and the sum is 1753541. Otherwise count is overwritten
                // with 77 before the next lookup.
                if (FlowCounter.count % (ObjectCasts.castLimit % 4767) < 0)
                {
                    state = (FlowCounter.count ^ FlowCounter.count) + 1753541;
                    continue;
                }
                FlowCounter.count = 77;
                key = "\u06e2\u06df\u06e1";
            }
            state = ObjectCasts.stateOf(key);
        }
    }

    @Override
    public final native void onClick(final View ui);
}
