/*
 * Builds the long-click listener for a FileListActivity's adapter. Class initialization passes
 * NativeInit.initClass ActionHelper.seed XORed with 0x297. The constructor loop starts from
 * ActionHelper.stateOf on a fixed key and leaves only through case 1749641. The two paths that
 * break hand their key to StorageHelper.stateOf, and other cases compute the next state directly.
 */
package app.ui;

import android.view.View;

import apkfxprotect0.Dex2C.ObjectCasts;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

/**
 * Long-click listener for a FileListActivity's adapter. The handler onItemLongClick is native; the constructor
 * stores the owner and runs a state loop.
 */
public final class AdapterItemLongClickListener
        implements BaseQuickAdapter.OnItemLongClickListener {

    static {
        NativeInit.initClass(ActionHelper.seed ^ 0x297);
    }

    public final FileListActivity owner;

    public AdapterItemLongClickListener(FileListActivity owner) {
        this.owner = owner;
        // Remains null until the 1752678 case decodes a number.
        Long value = null;
        int state = ActionHelper.stateOf("\u06e4\u06df\u06e1");
        // Flattened control flow keyed by opaque state values
        while (true) {
            String key;
            switch (state) {
                case 1746880:
                    System.out.println(value);
                    // Java's remainder keeps the sign of the dividend: NativeInit.seed -61 with
                    // ActionHelper.seed 100 gives -61, and 1749702 - 61 = 1749641, the return
                    // case. A zero ActionHelper.seed throws ArithmeticException.
                    state = NativeInit.seed % ActionHelper.seed + 1749702;
                    continue;
                case 1749641:
                    return;
                case 1751494:
                    if (ObjectCasts.check() <= 0) {
                        StorageHelper.check();
                        key = "\u06e7\u06e2\u06df";
                        break;
                    }
                    state = NativeInit.seed - ActionHelper.seed + 1755843;
                    continue;
                case 1754446:
                    if (ActionHelper.check() >= 0) {
                        state = ActionHelper.stateOf("\u06e5\u06e6\u06e7");
                        continue;
                    }
                    // falls through
                case 1751593:
                    // The remainder's sign follows ObjectCasts.seed, so the test passes for any
                    // non-negative seed, and for a negative one only on exact division. A zero
                    // product throws.
                    if (ObjectCasts.seed % (ActionHelper.seed * 8668) >= 0) {
                        NativeInit.seed = 57;
                        state = StringDecoder.stateOf("\u06df\u06e6\u06e4");
                        continue;
                    }
                    state = ObjectCasts.stateOf("\u06e2\u06e1\u06e8");
                    continue;
                case 1752678:
                    // Long.decode accepts decimal, hex with 0x or # and octal with a leading 0,
                    // and throws NumberFormatException otherwise.
                    value = Long.decode(StringDecoder.decode("P7nyJlaIKG"));
                    if (StorageHelper.check() >= 0) {
                        ActionHelper.check();
                        state = StringDecoder.stateOf("\u06e7\u06e1\u06e8");
                        continue;
                    }
                    key = "\u06df\u06e5\u06e6";
                    break;
                case 1754468:
                    state = SafeCasts.check() >= 0 ? ObjectCasts.stateOf("\u06e4\u06e6\u06e8")
                            : ObjectCasts.seed - StorageHelper.seed ^ 0x1ab800;
                    continue;
                default:
                    continue;
            }
            state = StorageHelper.stateOf(key);
        }
    }

    // Native long-click handler declaration
    @Override
    public final native boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
}
