/*
 * Binds each JSON row of a list to its item view by passing the view holder and the row's
 * JSONObject to the native method v. The quick-adapter base calls convert for each bound row;
 * convert forwards the holder and item to the static invokeV, which casts the adapter back to
 * CardAdapter and calls v on it. Every method runs as a loop over an int state, where each case
 * either sets the next state directly or picks a key string that a helper maps to a state. The
 * loop ends only at a case that returns or breaks out. Branches read and write static counters in
 * shared helper classes, so the path taken depends on values other code has left there.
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

public class CardAdapter extends BaseQuickAdapter {
    /**
     * Set once, after the static loop ends; it stays null if the loop exits before reaching the
     * case that builds the array.
     */
    private static final short[] codeTable;
    /**
     * The activity given at construction, kept final and public.
     */
    public final RecyclerPageActivity owner;

    // Control flow is a state machine; each next state is resolved from a key string.
    static {
        // Remains null unless the allocating case runs first.
        short[] array = null;
        int state = AppUtils.jump("\u06e3\u06e4\u06e5");
        while (true) {
            switch (state) {
                case 1749757: {
                    // The only way out: this break leaves the switch and the break after the
                    // switch leaves the loop, so the field assignment below runs.
                    break;
                }
                case 1750692: {
                    AppUtils.adjust(StorageHelper.offsetB ^ 0xFFFFFD58);
                    // Division binds before XOR, so offsetC is divided by -9284 first and the
                    // quotient is XORed with mask; a non-negative result takes the keyed branch.
                    if ((SafeCasts.mask ^ AppUtils.offsetC / -9284) >= 0) {
                        StorageHelper.pollSign();
                        state = StringDecoder.next("\u06e4\u06e5\u06e5");
                        continue;
                    }
                    state = StorageHelper.offsetB + AppUtils.offsetC + 1755867;
                    continue;
                }
                case 1751684: {
                    state = AppUtils.jump("\u06e3\u06e4\u06e5");
                    continue;
                }
                case 1754384: {
                    // Twenty entries, written only in this case.
                    array = new short[]{1660, 1645, 1656, 1636, 2684, 2657, 2661, 2669, 387, 443, 420, 494, 492, 418,
                            1231, 1240, 1237, 1228, 1244, 1160};
                    state = (ActionHelper.offsetA | (StringDecoder.offsetD | 0xFFFFE802)) >= 0
                            ? ObjectCasts.stateOf("\u06e7\u06df\u06e8")
                            : ObjectCasts.counterA + StringDecoder.offsetD + 1750655;
                    continue;
                }
                // An unmatched state is left unchanged and the loop runs again.
                default: {
                    continue;
                }
            }
            break;
        }
        codeTable = array;
    }

    /**
     * The base constructor receives the layout id and data list first, as Java requires, and owner
     * is stored before the state loop starts.
     */
    public CardAdapter(final RecyclerPageActivity owner, final int layoutResId, final List data) {
        super(layoutResId, data);
        this.owner = owner;
        // Null until the case that parses text has run.
        Double doubleValue = null;
        int state = SafeCasts.goTo("\u06e4\u06e4");
        while (true) {
            String key;
            switch (state) {
                case 56448: {
                    // A non-positive result may set offsetD to 65 and then jumps; a positive one
                    // falls into the next case, whose key depends on the sign of pollSign.
                    if (ObjectCasts.resetCounter() <= 0) {
                        if (AppUtils.checkLevel() >= 0) {
                            StringDecoder.offsetD = 65;
                        }
                        state = AppUtils.jump("\u06e4\u06e3\u06e4");
                        continue;
                    }
                    // falls through
                }
                case 1746722: {
                    key = StorageHelper.pollSign() >= 0 ? "\u06e4\u06e3\u06e1" : "\u06e8\u06e2\u06e7";
                    break;
                }
                case 56537: {
                    // The % binds before ^, and a zero mask makes % throw ArithmeticException.
                    state = StringDecoder.offsetD % SafeCasts.mask ^ 0xFFFF212A;
                    continue;
                }
                case 1747870: {
                    // Prints null if this case runs before doubleValue is assigned.
                    System.out.println((Object)doubleValue);
                    state = (AppUtils.offsetC | SafeCasts.mask / -9050) >= 0
                            ? ObjectCasts.stateOf("\u06e4\u06e4")
                            : ObjectCasts.counterA % StringDecoder.offsetD + 1755737;
                    continue;
                }
                case 1751621: {
                    // Double.valueOf throws NumberFormatException when the text is not a decimal
                    // number.
                    doubleValue = Double.valueOf(ActionHelper.readText("rn4DBfS4ILVlzC6lkU8s3BTP"));
                    key = "\u06e0\u06e6\u06e4";
                    break;
                }
                case 1755437: {
                    // The only normal exit of the constructor.
                    return;
                }
                default: {
                    continue;
                }
            }
            // Cases that break out of the switch leave a key here, which jump turns into the next
            // state.
            state = AppUtils.jump(key);
        }
    }
    
    /**
     * Static bridge: casts its Object arguments to CardAdapter, BaseViewHolder and JSONObject and
     * calls v, so a wrong runtime type throws ClassCastException in that case.
     */
    public static void invokeV(final Object adapter, final Object holder, final Object item) {
        Integer intValue = null;
        int state = StringDecoder.next("\u06e7\u06e0\u06e1");
        while (true) {
            String key;
            String gotoKey;
            String nextKey;
            switch (state) {
                case 56288: {
                    if (ActionHelper.checkSign() >= 0) {
                        ActionHelper.offsetA = 94;
                        key = "\u06e4\u06e2\u06e5";
                        break;
                    }
                    // Throws ArithmeticException when offsetD is zero.
                    state = SafeCasts.mask % StringDecoder.offsetD + 1750654;
                    continue;
                }
                case 56350:
                case 1750599: {
                    gotoKey = "\u06e2\u06e2\u06e2";
                    state = SafeCasts.goTo(gotoKey);
                    continue;
                }
                // The one case that does the binding work; the other cases only route state before
                // and after it.
                case 1747654: {
                    ((CardAdapter)adapter).v((BaseViewHolder)holder, (JSONObject)item);
                    state = AppUtils.jump("\u06e2\u06e2\u06e2");
                    continue;
                }
                case 1747867: {
                    // Integer.valueOf throws NumberFormatException unless the text is a decimal
                    // integer.
                    intValue = Integer.valueOf(StorageHelper.decodeDigits("eksxAn9qWxQ7Qf"));
                    if ((ActionHelper.offsetA ^ StringDecoder.offsetD * -1572) <= 0) {
                        state = StorageHelper.nextState("\u06e2\u06e2\u06df");
                        continue;
                    }
                    nextKey = "\u06e5\u06e2\u06e8";
                    state = StringDecoder.next(nextKey);
                    continue;
                }
                case 1754408: {
                    if (ObjectCasts.resetCounter() > 0) {
                        state = StorageHelper.nextState("\u06e0\u06df\u06e5");
                        continue;
                    }
                    // falls through
                }
                case 1749663: {
                    if (StringDecoder.offsetD + (AppUtils.offsetC - 2300) >= 0) {
                        ActionHelper.offsetA = 24;
                        nextKey = "\u06e6\u06df\u06e5";
                    } else {
                        nextKey = "\u06df\u06df";
                    }
                    state = StringDecoder.next(nextKey);
                    continue;
                }
                case 1749666: {
                    if (StorageHelper.pollSign() >= 0) {
                        if (SafeCasts.pollFlag() >= 0) {
                            StringDecoder.offsetD = 93;
                            state = ActionHelper.stateOf("\u06e4\u06e0\u06e6");
                            continue;
                        }
                        // For any non-zero offsetC the quotient is 1, and 1 ^ 0x1AAB9A (1747866)
                        // gives 1747867, the case that parses intValue; a zero offsetC throws
                        // ArithmeticException instead.
                        state = AppUtils.offsetC / AppUtils.offsetC ^ 0x1AAB9A;
                        continue;
                    }
                    // falls through
                }
                case 1751591: {
                    state = ObjectCasts.counterA >= 0 ? StorageHelper.nextState("\u06e1\u06df\u06e8")
                            : ActionHelper.offsetA + AppUtils.offsetC + 1752645;
                    continue;
                }
                case 1751530: {
                    if (AppUtils.checkLevel() >= 0) {
                        StorageHelper.pollSign();
                        gotoKey = "\u06e5\u06e4\u06e1";
                        state = SafeCasts.goTo(gotoKey);
                        continue;
                    }
                    gotoKey = "\u06e7\u06e0\u06e1";
                    state = SafeCasts.goTo(gotoKey);
                    continue;
                }
                case 1752555: {
                    // Prints null if intValue has not been parsed yet.
                    System.out.println((Object)intValue);
                    if (ActionHelper.offsetA <= 0) {
                        state = StorageHelper.nextState("\u06e7\u06e0\u06e1");
                        continue;
                    }
                    key = "\u06e5\u06e3\u06e6";
                    break;
                }
                case 1752584: {
                    // Normal exit of invokeV.
                    return;
                }
                default: {
                    continue;
                }
            }
            state = AppUtils.jump(key);
        }
    }
    
    /**
     * Called by the base adapter for each bound row; item must be a JSONObject, or the cast before
     * invokeV throws ClassCastException.
     */
    @Override
    public void convert(final BaseViewHolder holder, final Object item) {
        int state = StringDecoder.next("\u06df\u06e2\u06e2");
        while (true) {
            String key;
            switch (state) {
                case 1746783: {
                    invokeV(this, holder, (JSONObject)item);
                    // Division binds first, so counterA / -5326 is subtracted from offsetC; either
                    // branch moves to the same key, differing only in whether offsetD is set to
                    // 26.
                    if (AppUtils.offsetC - ObjectCasts.counterA / -5326 >= 0) {
                        StringDecoder.offsetD = 26;
                        state = StringDecoder.next("\u06e7\u06df\u06e7");
                        continue;
                    }
                    key = "\u06e7\u06df\u06e7";
                    break;
                }
                case 1752608: {
                    if (ObjectCasts.counterA >= 0) {
                        ObjectCasts.resetCounter();
                        key = "\u06e6\u06e3\u06e8";
                        break;
                    }
                    // Computed from the two shared offsets rather than a key, so the next case
                    // depends on their current values.
                    state = AppUtils.offsetC + StorageHelper.offsetB + 1748266;
                    continue;
                }
                case 1754383: {
                    // Normal exit once the row has been bound.
                    return;
                }
                default: {
                    continue;
                }
            }
            state = SafeCasts.goTo(key);
        }
    }

    /**
     * Native method: its body must come from a loaded native library, and calling it before that
     * library is loaded throws UnsatisfiedLinkError.
     */
    public native void v(final BaseViewHolder holder, final JSONObject item);
}
