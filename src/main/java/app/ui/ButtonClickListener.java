/*
 * Holds a PageActivity for a click handler whose body is native. The static block binds the native
 * code once, when the class is first initialised. The constructor then stores the owner inside a
 * switch-driven loop. That loop picks its next state either from marker lookups or from arithmetic
 * on static fields shared with ActionHelper, ObjectCasts, AppUtils, StringDecoder and SafeCasts,
 * and it may write some of those fields.
 */
package app.ui;

import android.view.View;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ActionHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

public final class ButtonClickListener implements View.OnClickListener {
    /**
     * Written by the constructor. No Java method here reads it, because onClick is native.
     */
    public PageActivity owner;

    static {
        // Runs at class initialisation, before the constructor or onClick can run, so the native
        // onClick is bound before first use. The argument is ActionHelper.phase XORed with 0x2cc.
        AppUtils.loadNatives(ActionHelper.phase ^ 0x2cc);
    }

    public ButtonClickListener(PageActivity owner2) {
        String str = null;
        // Flattened state machine; marker strings are mapped to the next state.
        int code1 = AppUtils.next("\u06e6\u06e6\u06e4");
        while (true) {
            String marker;
            switch (code1) {
                case 56544:
                    break;
                case 1746847:
                    System.out.println(str);
                    marker = "\u06e8\u06df\u06e6";
                    code1 = ObjectCasts.next(marker);
                    continue;
                case 1750788:
                    str = StringDecoder.decode("h4D1gD4iJLaJpOKXI");
                    marker = "\u06df\u06e4\u06e4";
                    code1 = ObjectCasts.next(marker);
                    continue;
                case 1753604:
                    if (SafeCasts.readFlag() >= 0) {
                        // Writes a static that other classes share, and the state arithmetic at
                        // the bottom of the loop reads it.
                        StringDecoder.counter = 10;
                        marker = "\u06e6\u06e6";
                        code1 = ObjectCasts.next(marker);
                        continue;
                    }
                    marker = "\u06e6\u06e6\u06e4";
                    code1 = ObjectCasts.next(marker);
                    continue;
                case 1753636:
                    // Stores the owner, the only field this constructor sets. The constructor ends
                    // in the separate return state.
                    this.owner = owner2;
                    marker = "\u06e7\u06e6\u06e2";
                    code1 = ObjectCasts.next(marker);
                    continue;
                case 1754595:
                    if (SafeCasts.readFlag() >= 0) {
                        if (AppUtils.mask >= 0) {
                            ObjectCasts.state = 46;
                            code1 = ActionHelper.next("\u06df\u06e4\u06e4");
                            continue;
                        }
                        // Subtraction binds tighter than XOR, so this is (counter - mask) ^
                        // 0x1ab787.
                        code1 = StringDecoder.counter - AppUtils.mask ^ 0x1ab787;
                        continue;
                    }
                    break;
                case 1755343:
                    return;
                default:
                    continue;
            }
            // Only the cases that break out of the switch reach this point. The next state comes
            // from AppUtils.mask and ObjectCasts.state, not a marker, so writes to those statics
            // elsewhere change the path taken.
            code1 = AppUtils.mask - ObjectCasts.state + 1755772;
        }
    }

    @Override
    public final native void onClick(View view);
}
