/*
 * Holds a BrowseFragment for an RxJava ObservableOnSubscribe whose subscribe method is native. The
 * static block loads the native code with an argument derived from AppUtils.mask. The constructor
 * stores the fragment through a switch loop. Cases either set a marker and break to an ObjectCasts
 * lookup, or compute the next state from StorageHelper.level, ObjectCasts.state,
 * ActionHelper.phase and StringDecoder.counter. One branch also sets ActionHelper.phase to 63.
 */
package app.ui;

import apkfxprotect0.Dex2C.ObjectCasts;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

public final class DoubleValueListener implements ObservableOnSubscribe {
    /**
     * Set by the constructor. No Java method here reads it, because subscribe is native.
     */
    public BrowseFragment source;

    static {
        AppUtils.loadNatives(AppUtils.mask ^ 0xfffffd1c);
    }

    public DoubleValueListener(BrowseFragment browseFragment) {
        double d = 0.0;
        // Flattened state machine; marker strings are mapped to the next state.
        int number = ObjectCasts.next("\u06e0\u06df\u06e7");
        while (true) {
            String marker;
            switch (number) {
                case 1746819:
                    System.out.println(d);
                    if (StringDecoder.counter * (AppUtils.mask | 0xfffff8f3) <= 0) {
                        number = ObjectCasts.next("\u06e8\u06e3\u06e5");
                        continue;
                    }
                    marker = "\u06e7\u06e3\u06e4";
                    break;
                case 1747656:
                    this.source = browseFragment;
                    // The fragment is stored before this test, so both branches leave source set.
                    if ((StorageHelper.level ^ (StringDecoder.counter | 0xffffebc2)) <= 0) {
                        ActionHelper.phase = 63;
                        number = SafeCasts.next("\u06e7\u06e3\u06e4");
                        continue;
                    }
                    // state - state is zero for any value, so this always yields 0 ^ 0x1aaea9 =
                    // 1748649, the flag-checking case.
                    number = ObjectCasts.state - ObjectCasts.state ^ 0x1aaea9;
                    continue;
                case 1748645:
                    // Double.parseDouble throws NumberFormatException if the decoded text is not a
                    // valid double, and that ends construction.
                    d = Double.parseDouble(StorageHelper.decode("2xqn5XTEhy5CXy1SL7bpBjG"));
                    if (StorageHelper.level - ObjectCasts.state * -9695 >= 0) {
                        SafeCasts.readFlag();
                        marker = "\u06e0\u06df\u06e7";
                        break;
                    }
                    number = (ActionHelper.phase | StorageHelper.level) + 1746917;
                    continue;
                case 1748649:
                    // When the first flag is negative there is no continue. Control falls into
                    // case 1752523 and computes state - level + 1754050.
                    if (StringDecoder.readFlag() >= 0) {
                        if (StorageHelper.readFlag() >= 0) {}
                        number = StorageHelper.next("\u06e1\u06e0\u06e4");
                        continue;
                    }
                case 1752523:
                    number = ObjectCasts.state - StorageHelper.level + 1754050;
                    continue;
                case 1754504:
                    return;
                case 1755466:
                    // XOR is done before the addition: (phase ^ level) + 1747766.
                    number = (ActionHelper.phase ^ StorageHelper.level) + 1747766;
                    continue;
                default:
                    continue;
            }
            // Only the cases that set marker and break out of the switch reach this lookup.
            number = ObjectCasts.next(marker);
        }
    }

    @Override
    public final native void subscribe(ObservableEmitter emitter);
}
