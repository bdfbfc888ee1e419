/*
 * Binds each JSON row of a list to its item view, owned by a BrowseFragment, by passing the view
 * holder and the row's JSONObject to the native method v. The quick-adapter base calls convert for
 * each bound row; convert forwards to the static invokeV, which casts the adapter back to
 * ItemAdapter and calls v. Each method is a loop over an int state whose cases either set the next
 * state or choose a key that a helper resolves to a state. The loop stops only at a returning case
 * or a break out of it. Routing reads and writes static counters held in shared helper classes.
 */
package app.ui;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ActionHelper;
import app.StorageHelper;
import unnamed.SafeCasts;
import unnamed.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.json.JSONObject;

public class ItemAdapter extends BaseQuickAdapter {
    /**
     * Assigned once when the static loop exits; null if that exit comes before the array is built.
     */
    private static final short[] codeTable;
    public final BrowseFragment owner;

    // Control flow is a state machine; each next state is resolved from a key string.
    static {
        // Stays null unless the table case runs first.
        short[] table = null;
        int state = ActionHelper.stateOf("\u06e4\u06df\u06e3");
        while (true) {
            switch (state) {
                case 1747834: {
                    // Ten entries, written only here.
                    table = new short[] { 1720, 1705, 1724, 1696, 2278, 2400, 2429, 2400, 2424, 2417 };
                    state = ObjectCasts.stateOf("\u06e2\u06e4\u06e0");
                    continue;
                }
                case 1749726: {
                    // Sole exit: the break after the switch ends the loop so the field is
                    // assigned.
                    break;
                }
                case 1751496: {
                    AppUtils.adjust(ObjectCasts.counterA ^ 0xFFFFFE8E);
                    state = StorageHelper.nextState("\u06e0\u06e5\u06df");
                    continue;
                }
                case 1752706: {
                    // Addition binds before XOR, so 3299 is added to offsetA before combining with
                    // mask; a negative result sends the loop back to its starting key.
                    state = StorageHelper.nextState((SafeCasts.mask
                            ^ ActionHelper.offsetA + 3299) >= 0 ? "\u06e2\u06e0\u06df" : "\u06e4\u06df\u06e3");
                    continue;
                }
                default: {
                    continue;
                }
            }
            break;
        }
        codeTable = table;
    }

    /**
     * Calls the base constructor first with the layout id and data, then stores owner before
     * running the state loop.
     */
    public ItemAdapter(final BrowseFragment owner, final int layoutResId, final List data) {
        super(layoutResId, data);
        this.owner = owner;
        Integer intValue = null;
        int state = ActionHelper.stateOf("\u06df\u06e2\u06df");
        while (true) {
            String key;
            // A break to this label skips the shared check after the switch and resolves key at
            // once; a plain break leaves only the switch and runs that check.
            chooseKey: {
                String nextKey;
                switch (state) {
                    case 1746780: {
                        if (StringDecoder.peekCount() >= 0) {
                            if (ActionHelper.offsetA * (SafeCasts.mask | 0xFFFFFC51) >= 0) {
                                ObjectCasts.resetCounter();
                                state = AppUtils.jump("\u06e4\u06e2\u06e8");
                                continue;
                            }
                            key = "\u06e4\u06e6\u06e7";
                            break chooseKey;
                        }
                        break;
                    }
                    case 1750571: {
                        if (StringDecoder.offsetD >= 0) {
                            nextKey = "\u06e8\u06e6\u06e0";
                            state = StorageHelper.nextState(nextKey);
                            continue;
                        }
                        state = AppUtils.offsetC - ActionHelper.offsetA + 1748177;
                        continue;
                    }
                    case 1751594: {
                        System.out.println((Object)intValue);
                        if (ActionHelper.offsetA <= 0) {
                            ObjectCasts.counterA = 38;
                            state = StorageHelper.nextState("\u06df\u06e2\u06df");
                            continue;
                        }
                        nextKey = "\u06e7\u06e3\u06e4";
                        state = StorageHelper.nextState(nextKey);
                        continue;
                    }
                    case 1751717: {
                        // Integer.decode accepts decimal, 0x, # or leading-zero octal forms and
                        // throws NumberFormatException for anything else.
                        intValue = Integer.decode(ObjectCasts.decodeText("6DUwJbttRtRXw"));
                        state = AppUtils.jump("\u06e4\u06e2\u06e8");
                        continue;
                    }
                    case 1753477: {
                        break;
                    }
                    case 1754504: {
                        return;
                    }
                    default: {
                        continue;
                    }
                }
                // The remainder keeps counterA's sign and stays below 4696 in magnitude; a
                // negative product ends the loop through the next line.
                if (ActionHelper.offsetA * (ObjectCasts.counterA % 4696) < 0) {
                    // offsetC - offsetC is always 0, so this always yields 1754504, the returning
                    // case.
                    state = AppUtils.offsetC - AppUtils.offsetC + 1754504;
                    continue;
                }
                key = "\u06e3\u06df\u06e5";
            }
            // Keys chosen inside the labeled block are turned into the next state here.
            state = StringDecoder.next(key);
        }
    }
    
    /**
     * Static bridge that casts its Object arguments to ItemAdapter, BaseViewHolder and JSONObject
     * and calls v; a wrong runtime type throws ClassCastException.
     */
    public static void invokeV(final Object adapter, final Object holder, final Object item) {
        int state = ActionHelper.stateOf("\u06df\u06e7\u06e4");
        while (true) {
            String key;
            String nextKey;
            switch (state) {
                // After calling v, a zero divisor in the test below throws ArithmeticException,
                // and a non-negative remainder sends the loop back to its starting key.
                case 56354: {
                    ((ItemAdapter)adapter).v((BaseViewHolder)holder, (JSONObject)item);
                    if (StorageHelper.offsetB % (ObjectCasts.counterA ^ 0xFFFFDE98) >= 0) {
                        state = StringDecoder.next("\u06df\u06e7\u06e4");
                        continue;
                    }
                    key = "\u06e6\u06e3\u06e8";
                    break;
                }
                case 1746907: {
                    // Subtraction binds before XOR, so the difference of the two offsets is XORed
                    // with 0x1AC69C.
                    state = StringDecoder.offsetD - StorageHelper.offsetB ^ 0x1AC69C;
                    continue;
                }
                case 1746940: {
                    if (ActionHelper.checkSign() < 0) {
                        if (ObjectCasts.counterA >= 0) {
                            SafeCasts.pollFlag();
                            state = StorageHelper.nextState("\u06e1\u06e2\u06e1");
                            continue;
                        }
                        state = StorageHelper.nextState("\u06e1\u06e3");
                        continue;
                    }
                    state = StringDecoder.offsetD - StorageHelper.offsetB ^ 0x1AC69C;
                    continue;
                }
                case 1748704: {
                    if ((SafeCasts.mask | AppUtils.offsetC / -1473) >= 0) {
                        StorageHelper.offsetB = 58;
                        nextKey = "\u06e1\u06e6\u06e0";
                        state = StringDecoder.next(nextKey);
                        continue;
                    }
                    nextKey = "\u06df\u06e7\u06e4";
                    state = StringDecoder.next(nextKey);
                    continue;
                }
                // Two states share this body.
                case 1750632:
                case 1750695: {
                    if (StorageHelper.pollSign() >= 0) {
                        SafeCasts.pollFlag();
                        key = "\u06e5\u06e3\u06e7";
                        break;
                    }
                    state = StorageHelper.nextState("\u06e6\u06e3\u06e8");
                    continue;
                }
                case 1753547: {
                    // Normal exit of invokeV.
                    return;
                }
                case 1754624: {
                    if ((ActionHelper.offsetA ^ (StringDecoder.offsetD ^ 0xFFFFE5B5)) <= 0) {
                        state = ActionHelper.stateOf("\u06df\u06e6\u06e2");
                        continue;
                    }
                    nextKey = "\u06e3\u06e4\u06e8";
                    state = StringDecoder.next(nextKey);
                    continue;
                }
                default: {
                    continue;
                }
            }
            // Keys from the cases that break are resolved to the next state here.
            state = ActionHelper.stateOf(key);
        }
    }
    
    /**
     * Called for each bound row; item must be a JSONObject, since it is cast before invokeV.
     */
    @Override
    public void convert(final BaseViewHolder holder, final Object item) {
        int state = ActionHelper.stateOf("\u06e3\u06e5\u06e5");
        while (true) {
            switch (state) {
                case 56326: {
                    return;
                }
                case 1749853: {
                    String key;
                    if (AppUtils.checkLevel() >= 0) {
                        StorageHelper.pollSign();
                        key = "\u06e3\u06e8\u06e0";
                    } else {
                        // A negative level returns to the key the method started from.
                        key = "\u06e3\u06e5\u06e5";
                    }
                    state = SafeCasts.goTo(key);
                    continue;
                }
                case 1750723: {
                    invokeV(this, holder, (JSONObject)item);
                    // The % binds before the subtraction, and its remainder takes the sign of
                    // offsetC.
                    if (SafeCasts.mask - AppUtils.offsetC % -8250 <= 0) {
                        ActionHelper.offsetA = 89;
                    }
                    state = AppUtils.jump("\u06e0\u06e6");
                    continue;
                }
                default: {
                    continue;
                }
            }
        }
    }

    /**
     * Native method whose body must come from a loaded native library; calling it before loading
     * throws UnsatisfiedLinkError.
     */
    public native void v(final BaseViewHolder holder, final JSONObject item);
}
