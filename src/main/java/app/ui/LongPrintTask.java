/*
 * A Runnable holding a name and a WebPageActivity, with a native run method. The constructor runs
 * a state loop that stores both arguments, parses a decoded string with Long.valueOf and prints
 * it. It also writes the shared statics ActionHelper.ACTION_CODE and StorageHelper.storageLimit.
 * Other classes here read those statics to compute their states, so building this object changes
 * their state arithmetic afterwards.
 */
package app.ui;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.FlowCounter;
import unnamed.FlowState;

public final class LongPrintTask implements Runnable
{
    public String name;
    public WebPageActivity session;

    static
    {
        // Class initialisation passes FlowGuard.seed XOR a fixed mask to FlowGuard.load.
        FlowGuard.load(FlowGuard.seed ^ 0xfffffd61);
    }

    public LongPrintTask(final WebPageActivity session, final String name)
    {
        super();
        // Stays null until case 1750780 runs, so printing before that prints null.
        Long value = null;
        int state = StorageHelper.stateOf("\u06e3\u06e4\u06e5");
        while (true)
        {
            switch (state)
            {
            case 56543:
                break;
            case 56575:
                return;
            case 1746687:
                this.name = name;
                if (FlowState.level - FlowGuard.seed / -1251 >= 0)
                {
                    // Writing this shared static changes later state arithmetic here and in the
                    // other listeners that read ACTION_CODE.
                    ActionHelper.ACTION_CODE = 56;
                    state = ObjectCasts.stateOf("\u06e6\u06e1\u06e5");
                    continue;
                }
                state = ActionHelper.ACTION_CODE - StorageHelper.storageLimit + 1745422;
                continue;
            case 1746844:
                if (StorageHelper.probe() >= 0)
                {
                    // Calls the same probe twice. The second result chooses between the FlowState
                    // lookup and the computed fallback.
                    if (StorageHelper.probe() >= 0)
                    {
                        FlowCounter.probe();
                        state = FlowState.stateOf("\u06e8\u06e7");
                        continue;
                    }
                    state = FlowState.level % FlowCounter.count + 1750835;
                    continue;
                }
                break;
            case 1747748:
                state = FlowGuard.probe() >= 0 ? FlowGuard.stateOf("\u06e2\u06e5\u06df")
                        : FlowGuard.seed - FlowCounter.count + 1750823;
                continue;
            case 1750692:
                this.session = session;
                if (FlowCounter.count >= 0)
                {
                    StorageHelper.storageLimit = 84;
                    state = StorageHelper.stateOf("\u06e0\u06e2\u06e6");
                    continue;
                }
                state = StorageHelper.storageLimit + FlowCounter.count + 1748039;
                continue;
            case 1750780:
                // Long.valueOf throws NumberFormatException if the decoded text is not a valid
                // long.
                value = Long.valueOf(FlowGuard.decodeValue("brIdnknK"));
                state = ObjectCasts.stateOf("\u06e6\u06e1\u06e5");
                continue;
            case 1753482:
                System.out.println(value);
                if (FlowGuard.probe() >= 0)
                {
                    ObjectCasts.probe();
                    state = FlowGuard.stateOf("\u06e3\u06e7\u06e0");
                    continue;
                }
                state = FlowState.stateOf("\u06e8\u06e7");
                continue;
            default:
                continue;
            }
            // Cases that break end here. A non-negative level uses the lookup; otherwise the state
            // is storageLimit / seed + 56574. With storageLimit 84 and seed 84 that gives 56575,
            // the return case, and a zero seed throws ArithmeticException.
            state = FlowState.level >= 0 ? FlowState.stateOf("\u06e2\u06e8\u06e5")
                    : StorageHelper.storageLimit / FlowGuard.seed + 56574;
        }
    }

    @Override
    public final native void run();
}
