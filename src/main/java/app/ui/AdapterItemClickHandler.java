/*
 * Implements an adapter item-click listener tied to a BrowseFragment, and the click handling
 * itself is native. When the class is first initialized, NativeInit.initClass receives a value
 * computed from StorageHelper.seed. The constructor stores the owner and then runs a switch loop.
 * Each case computes the next state from shared static seeds and helper checks, and case 1751655
 * is the only way out.
 */
package app.ui;

import android.view.View;

import apkfxprotect0.Dex2C.ObjectCasts;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

public final class AdapterItemClickHandler
        implements BaseQuickAdapter.OnItemClickListener {

    static {
        // The argument depends on whatever StorageHelper.seed holds when this class is first
        // initialized, so initialization order between classes changes it.
        NativeInit.initClass(StorageHelper.seed ^ 0xfffffd32);
    }

    /**
     * Assigned before the loop starts, so the owner is set no matter which path the loop takes.
     */
    public final BrowseFragment owner;

    public AdapterItemClickHandler(BrowseFragment owner) {
        this.owner = owner;
        int value = 0;
        // A state that matches no case hits default, which continues with the state unchanged and
        // so repeats the same lookup.
        int state = SafeCasts.stateOf("\u06e2\u06e5\u06df");
        // Flattened control flow keyed by opaque state values
        while (true) {
            String key;
            String nextKey;
            switch (state) {
                case 56448:
                    if (SafeCasts.check() >= 0) {
                        // Writes the shared StringDecoder.seed, which the subtraction at the
                        // 1749756 case later reads, as do other classes.
                        StringDecoder.seed = 1;
                        key = "\u06e3\u06e7\u06e0";
                        break;
                    }
                    // The division runs first: any nonzero seed gives 1, and 1 ^ 0x1ab2fd is
                    // 1749756, the next case; a zero seed throws ArithmeticException out of the
                    // constructor.
                    state = ObjectCasts.seed / ObjectCasts.seed ^ 0x1ab2fd;
                    continue;
                case 1749756:
                    if (StorageHelper.seed * (SafeCasts.seed % 469) <= 0) {
                        StorageHelper.check();
                        state = ActionHelper.stateOf("\u06e4\u06e4");
                        continue;
                    }
                    state = NativeInit.seed - StringDecoder.seed + 1754723;
                    continue;
                case 1750720:
                    // Prints 0 unless the 1751748 case has already parsed a value.
                    System.out.println(value);
                    state = NativeInit.seed * ObjectCasts.seed + 1532955;
                    continue;
                case 1751655:
                    return;
                case 1751748:
                    // Integer.parseInt throws NumberFormatException if the decoded text is not an
                    // integer, and that exception leaves the constructor.
                    value = Integer.parseInt(ActionHelper.decode("8jYswrN9Zw4p"));
                    nextKey = "\u06e3\u06e5\u06e2";
                    state = ObjectCasts.stateOf(nextKey);
                    continue;
                case 1754592:
                    if (ActionHelper.check() >= 0) {
                        if (SafeCasts.seed >= 0) {
                            SafeCasts.check();
                            nextKey = "\u06e5\u06e8\u06e3";
                            state = ObjectCasts.stateOf(nextKey);
                            continue;
                        }
                        key = "\u06e4\u06e7\u06e7";
                        break;
                    }
                    // falls through
                case 1752736:
                    {
                        String branchKey;
                        // The branch is picked only by the sign of NativeInit.seed.
                        if (NativeInit.seed >= 0) {
                            StorageHelper.check();
                            branchKey = "\u06df\u06e3\u06e1";
                        } else {
                            branchKey = "\u06e4\u06e4\u06e7";
                        }
                        state = SafeCasts.stateOf(branchKey);
                        continue;
                    }
                default:
                    continue;
            }
            // Both paths that break out of the switch set key first, and StringDecoder.stateOf
            // turns that key into the next state.
            state = StringDecoder.stateOf(key);
        }
    }

    // Native onItemClick method declaration
    @Override
    public final native void onItemClick(BaseQuickAdapter adapter, View view, int position);
}
