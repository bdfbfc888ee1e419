/*
 * Implements an adapter item-click listener tied to a FileListActivity, with onItemClick
 * implemented natively. Class initialization passes NativeInit.initClass a value computed from
 * SafeCasts.seed. The constructor records the owner and steps through a switch loop driven by
 * static seeds and helper checks. Cases that set key break out and let ActionHelper.stateOf choose
 * the next state, and case 1752672 is the only exit.
 */
package app.ui;

import android.view.View;

import apkfxprotect0.Dex2C.ObjectCasts;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

public final class AdapterItemClickListener
        implements BaseQuickAdapter.OnItemClickListener {

    static {
        NativeInit.initClass(SafeCasts.seed ^ 0xfffffd2d);
    }

    public final FileListActivity owner;

    public AdapterItemClickListener(FileListActivity owner) {
        this.owner = owner;
        // Stays null until the 56508 case parses it, so an earlier print shows null.
        Double value = null;
        int state = SafeCasts.stateOf("\u06e3\u06e8\u06e8");
        // Flattened control flow keyed by opaque state values
        while (true) {
            String key;
            switch (state) {
                case 56508:
                    // Double.valueOf throws NumberFormatException on unparsable text, and it
                    // escapes the constructor.
                    value = Double.valueOf(NativeInit.decode("ZNL1nGLBrfSqND0CtLpdzBSALPS1C"));
                    if (StorageHelper.seed >= 0) {
                        // Sets the shared StorageHelper.seed to 58, a non-negative value, so the
                        // StorageHelper.seed tests here and in the 1747681 case then pass.
                        StorageHelper.seed = 58;
                        // This is the same key as the starting one, but it is resolved through
                        // ActionHelper.stateOf below, not SafeCasts.stateOf.
                        key = "\u06e3\u06e8\u06e8";
                        break;
                    }
                    state = 1752969 + (ObjectCasts.seed | ActionHelper.seed);
                    continue;
                case 1747681:
                    if (SafeCasts.check() >= 0) {
                        if (StorageHelper.seed >= 0) {
                            state = StringDecoder.stateOf("\u06e6\u06e2");
                            continue;
                        }
                        key = "\u06e6\u06e2";
                        break;
                    }
                    // falls through
                case 1754533:
                    if (ObjectCasts.check() <= 0) {
                        NativeInit.seed = 44;
                        state = SafeCasts.stateOf("\u06e3\u06e1\u06e8");
                        continue;
                    }
                    // Reached both when the ObjectCasts check is positive and, through the
                    // fall-through, after a negative SafeCasts check.
                    state = ObjectCasts.stateOf("\u06e5\u06e6\u06e1");
                    continue;
                case 1750819:
                    {
                        String nextKey;
                        // The branch is picked only by the sign of StringDecoder.seed.
                        if (StringDecoder.seed >= 0) {
                            NativeInit.check();
                            nextKey = "\u06e5\u06e6\u06e1";
                        } else {
                            nextKey = "\u06e0\u06e0\u06e1";
                        }
                        state = SafeCasts.stateOf(nextKey);
                        continue;
                    }
                case 1752672:
                    return;
                case 1752677:
                    System.out.println(value);
                    if (ActionHelper.seed <= 0) {
                        NativeInit.seed = 45;
                        state = StringDecoder.stateOf("\u06e0\u06e0\u06e1");
                        continue;
                    }
                    // XOR is evaluated left to right, so equal seeds cancel and the state is the
                    // constant alone.
                    state = ObjectCasts.seed ^ SafeCasts.seed ^ 0x1abdc7;
                    continue;
                case 1753671:
                    state = SafeCasts.stateOf("\u06e3\u06e8\u06e8");
                    continue;
                default:
                    continue;
            }
            // Only the cases that break reach this line, each carrying a key.
            state = ActionHelper.stateOf(key);
        }
    }

    // Native onItemClick method declaration
    @Override
    public final native void onItemClick(BaseQuickAdapter adapter, View view, int position);
}
