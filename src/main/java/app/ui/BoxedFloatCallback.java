/*
 * Observer that hands its parent view to BaseObserver and keeps the calling FileListActivity in
 * owner, while its completion and success handlers are native. The static initializer is a state
 * loop whose steps fill a four-element short table and call NativeLoader.register. The constructor
 * runs a second state loop that can parse a decoded text into a Float and print it before it
 * returns.
 */
package app.ui;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

import app.mvp.BaseView;

import app.net.BaseObserver;

public class BoxedFloatCallback extends BaseObserver {
    /**
     * Shared by every instance; only the static initializer assigns it.
     */
    private static short[] encoded;
    /**
     * Assigned after super(parent) returns, so BaseObserver's constructor cannot see it.
     */
    public final FileListActivity owner;

    static {
        // Flattened control flow; each state key is turned into the next case value.
        int state = StorageHelper.nextState("\u06e0\u06e3\u06e1");
        // The loop ends only when state reaches 1746815, where the switch break meets the break
        // after it; a value matching no case hits default and repeats forever, so each computed
        // state must land on a listed case.
        while (true) {
            switch (state) {
                case 1746727:
                    encoded = new short[]{21807, 30765, 22439, 26622};
                    // The next state comes from the current guard fields plus a constant, so any
                    // earlier write to those fields changes which case runs next.
                    state = StorageHelper.guard + NativeLoader.guard + 1748298;
                    continue;
                case 1746815:
                    break;
                case 1747774:
                    NativeLoader.register(StorageHelper.guard ^ 0xfffffd0b);
                    state = StringDecoder.nextState("\u06df\u06e0\u06e8");
                    continue;
                case 1749850:
                    state = NativeLoader.guard + NativeLoader.guard ^ 0xffe55170;
                    continue;
                default:
                    continue;
            }
            break;
        }
    }

    public BoxedFloatCallback(FileListActivity owner, BaseView parent) {
        super(parent);
        this.owner = owner;
        // Stays null until case 1746813 runs, so a print reached earlier prints "null".
        Float testToRuin = null;
        int state = SafeCasts.nextState("\u06df\u06e6\u06e7");
        while (true) {
            switch (state) {
                case 1746813:
                    // Float.valueOf throws NumberFormatException if the decoded text is not a
                    // valid float, and that aborts the constructor.
                    testToRuin = Float.valueOf(ActionHelper.decode("ydb"));
                    if (NativeLoader.guard >= 0) {
                        state = SafeCasts.nextState("\u06e4\u06e3\u06e5");
                        continue;
                    }
                    // Leaving the switch here goes to the fixed-key recomputation at the bottom of
                    // the loop.
                    break;
                case 1746912:
                    if (StringDecoder.probe() >= 0) {
                        if (ActionHelper.guard % (SafeCasts.guard + 8610) <= 0) {
                            SafeCasts.probe();
                        }
                        state = StringDecoder.nextState("\u06df\u06e3\u06e1");
                        continue;
                    }
                    // falls through
                case 1751622:
                    if ((SafeCasts.guard | NativeLoader.guard / -6003) >= 0) {
                        SafeCasts.probe();
                        state = SafeCasts.nextState("\u06e8\u06e2\u06e8");
                        continue;
                    }
                    state = ObjectCasts.guard - NativeLoader.guard ^ 0x1ab751;
                    continue;
                case 1748613:
                    System.out.println(testToRuin);
                    if (ActionHelper.guard <= 0) {
                        // After the guard is reset to 17, the break also sends control to the
                        // bottom recomputation.
                        ActionHelper.guard = 17;
                        break;
                    }
                    state = (ActionHelper.guard | StorageHelper.guard) + 1750878;
                    continue;
                case 1750780:
                    // The only way out of the constructor.
                    return;
                case 1752674:
                    // NativeLoader.guard / 530 is zero whenever the guard lies between -529 and
                    // 529, and the outer division then throws ArithmeticException.
                    if (ActionHelper.guard / (NativeLoader.guard / 530) >= 0) {
                        SafeCasts.probe();
                        state = NativeLoader.nextState("\u06e1\u06e2\u06e7");
                        continue;
                    }
                    state = NativeLoader.guard + NativeLoader.guard ^ 0xffe55dae;
                    continue;
                default:
                    continue;
            }
            // Reached only through a break from the switch, so all those paths continue from one
            // fixed key.
            state = ActionHelper.nextState("\u06e1\u06df\u06e3");
        }
    }

    @Override
    public native void onComplete();

    @Override
    public native void onSuccess(Object obj);
}
