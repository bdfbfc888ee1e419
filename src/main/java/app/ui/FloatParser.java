/*
 * Observer and RxJava Consumer with two ways in: one constructor binds a FileListActivity and
 * parent view, the other binds only a RecyclerPageActivity and passes null to BaseObserver,
 * leaving owner null. Each constructor runs a state loop that can parse a decoded text with
 * Float.parseFloat and print it, and the second can also store the fragment. The two static blocks
 * run in source order when the class loads. onComplete, onSuccess and accept are native, so
 * whichever of owner or recyclerPageFragment was set is what they have to work with.
 */
package app.ui;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

import app.mvp.BaseView;

import app.net.BaseObserver;

import flow.FlowCounter;
import flow.FlowState;

import io.reactivex.functions.Consumer;

import unnamed.TextDecoder;

public class FloatParser extends BaseObserver implements Consumer {
    public final FileListActivity owner;
    /**
     * Null after the first constructor, which never assigns it.
     */
    public RecyclerPageActivity recyclerPageFragment;

    static {
        NativeLoader.register(ActionHelper.guard ^ 0x29b);
    }

    static {
        NativeLoader.registerNatives(FlowState.guard ^ 0x2a1);
    }

    public FloatParser(FileListActivity owner, BaseView parent) {
        super(parent);
        this.owner = owner;
        float testToRuin = 0.0F;
        // Flattened control flow; each state key is turned into the next case value.
        int state = SafeCasts.nextState("\u06e6\u06e5\u06df");
        // Cases that break set nextKey, which StringDecoder.nextState turns into the next state;
        // cases that continue compute state directly.
        while (true) {
            String nextKey;
            switch (state) {
                case 1746904:
                    return;
                case 1747688:
                    // The primitive float keeps 0.0F if the print case runs first; invalid text
                    // throws NumberFormatException.
                    testToRuin = Float.parseFloat(StringDecoder.decode("XkGYtIogqJhA4zEo"));
                    nextKey = "\u06e7\u06e2\u06df";
                    break;
                case 1749634:
                    if ((StringDecoder.guard ^ StorageHelper.guard / -2798) >= 0) {
                        nextKey = "\u06e1\u06df\u06e8";
                        break;
                    }
                    state = (NativeLoader.guard | NativeLoader.guard) + 1754329;
                    continue;
                case 1753600:
                    if (NativeLoader.probe() >= 0) {
                        state = NativeLoader.guard * StorageHelper.guard + 1198022;
                        continue;
                    }
                    // falls through
                case 1754441:
                    state = (SafeCasts.guard ^ ObjectCasts.guard) + 1745969;
                    continue;
                case 1754468:
                    System.out.println(testToRuin);
                    if (SafeCasts.guard >= 0) {
                        // ObjectCasts.guard is shared static state, so this write changes later
                        // sums that read it, such as the one in case 1754441.
                        ObjectCasts.guard = 15;
                        state = StringDecoder.nextState("\u06e0\u06e0\u06e8");
                        continue;
                    }
                    state = SafeCasts.guard * ObjectCasts.guard + 1551004;
                    continue;
                default:
                    continue;
            }
            state = StringDecoder.nextState(nextKey);
        }
    }

    public FloatParser(RecyclerPageActivity recyclerPageFragment) {
        super(null);
        this.owner = null;
        float float2 = 0.0F;
        // Flattened state machine: stores the activity, parses and prints a value
        int intValue = StringDecoder.stateOf("\u06e6\u06e0\u06e3");
        while (true) {
            String s;
            // break next skips the guard check after the switch and takes its key from s; a plain
            // break runs that check first.
            next: {
                switch (intValue) {
                    case 1746787:
                        float2 = Float.parseFloat(TextDecoder.reveal("jd1CKr0HUdWT7"));
                        if (NativeLoader.probe() >= 0) {
                            intValue = TextDecoder.stateOf("\u06df\u06e2\u06e6");
                            continue;
                        }
                        s = "\u06e6\u06e5\u06e4";
                        break next;
                    case 1748865:
                        if (FlowState.probe() >= 0) {
                            if (StringDecoder.probe() >= 0) {
                                intValue = TextDecoder.stateOf("\u06e4\u06e5\u06e3");
                                continue;
                            }
                            s = "\u06df\u06e2\u06e6";
                            break next;
                        }
                        break;
                    case 1751648:
                        break;
                    case 1751682:
                        intValue = FlowCounter.stateOf("\u06e6\u06e0\u06e3");
                        continue;
                    case 1753449:
                        // The only place the fragment field is set.
                        this.recyclerPageFragment = recyclerPageFragment;
                        intValue = FlowState.stateOf("\u06e1\u06e7\u06e7");
                        continue;
                    case 1753605:
                        System.out.println(float2);
                        // 0x1bfa has bits set, so NativeLoader.guard | 0x1bfa is never zero and
                        // this division cannot throw.
                        if (FlowCounter.guard / (NativeLoader.guard | 0x1bfa) <= 0) {
                            FlowCounter.guard = 26;
                            intValue = FlowState.stateOf("\u06e1\u06e7\u06e7");
                            continue;
                        }
                        // FlowCounter.guard is nonzero here, since zero would give 0 / divisor = 0
                        // and take the first branch; x % x is then 0, so state becomes 1755467,
                        // the return case.
                        intValue = FlowCounter.guard % FlowCounter.guard + 1755467;
                        continue;
                    case 1755467:
                        return;
                    default:
                        continue;
                }
                // In int arithmetic the subtraction cancels to 6144 whatever the guard holds, even
                // on overflow.
                if (TextDecoder.guard - (TextDecoder.guard - 6144) > 0) {
                    intValue = (TextDecoder.guard | FlowState.guard) + 1755468;
                    continue;
                }
                FlowState.guard = 73;
                s = "\u06e5\u06e2\u06e6";
            }
            intValue = StringDecoder.stateOf(s);
        }
    }

    @Override
    public native void onComplete();

    @Override
    public native void onSuccess(Object obj);

    /**
     * Consumer entry point, declared final so subclasses cannot replace it.
     */
    @Override
    public final native void accept(Object value);
}
