/*
 * Holds a tag string and the WebPageActivity for a dialog button handler whose onClick is native,
 * so no click behaviour is in Java. The constructor is a loop over an integer state. Each pass
 * runs the matching case, then picks the next state from static fields of FlowGuard, FlowCounter,
 * FlowState, ObjectCasts, ActionHelper and StorageHelper, or looks it up from a key string. Along
 * the way it stores both arguments and prints a decoded message, and it stops at the return case.
 * The static block runs FlowGuard.load when the class is first initialised.
 */
package app.ui;

import android.content.DialogInterface;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.FlowCounter;
import unnamed.FlowState;

public final class DialogPrintListener implements DialogInterface.OnClickListener
{
    public String tag;
    public WebPageActivity session;

    static
    {
        // Runs once at class initialisation, before any constructor call, with ACTION_CODE XOR a
        // fixed mask as its argument.
        FlowGuard.load(ActionHelper.ACTION_CODE ^ 0x2d5);
    }

    public DialogPrintListener(final WebPageActivity session, final String name)
    {
        super();
        String message = null;
        // The start state comes from a key lookup. Which cases run, and in what order, depends on
        // that lookup and on the helpers' static fields, not on the arguments.
        int state = ObjectCasts.stateOf("\u06e8\u06df\u06e0");
        // The loop is left only through the return case. A state with no matching case goes to
        // default, which loops again without changing it.
        while (true)
        {
            String nextKey;
            switch (state)
            {
            case 1747842:
                // Prints the text decoded in case 1752617, or null if that case has not run yet.
                System.out.println(message);
                if (FlowCounter.count >= 0)
                {
                    ObjectCasts.castLimit = 39;
                    state = FlowGuard.stateOf("\u06e5\u06e4\u06e8");
                    continue;
                }
                // level XOR level is 0, so the next state is 0x1ac8e8 (1755368), the return case.
                state = FlowState.level ^ FlowState.level ^ 0x1ac8e8;
                continue;
            case 1754412:
                if (ObjectCasts.probe() <= 0)
                {
                    // count | count is just count, so the next state is count XOR 0xffe54383.
                    state = (FlowCounter.count | FlowCounter.count) ^ 0xffe54383;
                    continue;
                }
                // falls through
            case 1748613:
                // Reached directly, and also by fall-through from case 1754412 when
                // ObjectCasts.probe() is positive.
                if ((ActionHelper.ACTION_CODE ^ StorageHelper.storageLimit / 6793) > 0)
                {
                    state = ActionHelper.ACTION_CODE - FlowGuard.seed + 1753971;
                    continue;
                }
                nextKey = "\u06e3\u06e6";
                break;
            case 1752547:
                this.tag = name;
                if (ActionHelper.probe() >= 0)
                {
                    FlowCounter.probe();
                    state = FlowGuard.stateOf("\u06e5\u06e3\u06e2");
                    continue;
                }
                state = ActionHelper.ACTION_CODE - FlowCounter.count + 1753146;
                continue;
            case 1752580:
                // Integer division by ACTION_CODE * -8660 throws ArithmeticException if
                // ACTION_CODE is 0.
                if (ActionHelper.ACTION_CODE / (ActionHelper.ACTION_CODE * -8660) != 0)
                {
                    StorageHelper.probe();
                    state = StorageHelper.stateOf("\u06e6\u06e2\u06e8");
                    continue;
                }
                state = FlowGuard.seed / ObjectCasts.castLimit ^ 0x1ac8cb;
                continue;
            case 1752617:
                // The decoded value is kept in message for the print case.
                message = StorageHelper.decodeValue("8UyeTUNSRAmZDeWgPJf6JxN2WK");
                if (FlowGuard.seed * (StorageHelper.storageLimit * -9545) >= 0)
                {
                    state = FlowState.stateOf("\u06e0\u06e5\u06e7");
                    continue;
                }
                nextKey = "\u06e0\u06e5\u06e7";
                break;
            case 1755337:
                this.session = session;
                // The probe result changes nothing, since the next state is the same either way.
                if (ObjectCasts.probe() <= 0) {}
                state = StorageHelper.stateOf("\u06e5\u06e2\u06e0");
                continue;
            case 1755368:
                return;
            default:
                continue;
            }
            // Cases that break instead of continue share this ActionHelper lookup of nextKey.
            state = ActionHelper.stateOf(nextKey);
        }
    }

    @Override
    public final native void onClick(final DialogInterface dialog, final int which);
}
