/*
 * Observer tied to a FileListActivity that also carries a fixed int index for its native
 * onComplete and onSuccess handlers. A static block registers natives with a zero argument. The
 * constructor's state loop can decode text into an Integer and print it, and it writes
 * StringDecoder.guard and ActionHelper.guard on some paths.
 */
package app.ui;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

import app.net.BaseObserver;

import app.mvp.BaseView;

public class IndexedCallback extends BaseObserver {
    public final FileListActivity owner;
    /**
     * Set once in the constructor.
     */
    public final int index;

    static {
        NativeLoader.register(0);
    }

    public IndexedCallback(FileListActivity owner, BaseView parent, int index) {
        super(parent);
        this.owner = owner;
        this.index = index;
        Integer testToRuin = null;
        // Flattened control flow; each state key is turned into the next case value.
        int state = StringDecoder.nextState("\u06df\u06e4\u06e3");
        while (true) {
            switch (state) {
                case 1746846:
                    if (StorageHelper.probe() >= 0) {
                        if (SafeCasts.guard >= 0) {
                            ActionHelper.guard = 36;
                            state = ObjectCasts.nextState("\u06e3\u06df\u06e7");
                            continue;
                        }
                        state = (StorageHelper.guard | ObjectCasts.guard) + 1748894;
                        continue;
                    }
                    break;
                case 1747780:
                    return;
                case 1748860:
                    // Integer.decode accepts decimal, 0x, # or leading-zero octal forms and throws
                    // NumberFormatException otherwise.
                    testToRuin = Integer.decode(SafeCasts.decode("rSJScHyr8SpzwpEpdrjcf"));
                    // x - x % -4338 rounds x toward zero to a multiple of 4338, so the test is
                    // false only when the guard's magnitude is below 4338.
                    if (StorageHelper.guard - StorageHelper.guard % -4338 != 0) {
                        StringDecoder.guard = 19;
                    }
                    state = SafeCasts.nextState("\u06e7\u06df\u06e6");
                    continue;
                case 1750539:
                    break;
                case 1753448:
                    if (NativeLoader.guard >= 0) {
                        StringDecoder.guard = 94;
                        state = ObjectCasts.nextState("\u06e6\u06e3");
                        continue;
                    }
                    state = ObjectCasts.nextState("\u06df\u06e4\u06e3");
                    continue;
                case 1754382:
                    System.out.println(testToRuin);
                    // Either a key lookup or a remainder plus 1747841 chooses the next state; the
                    // remainder throws if ActionHelper.guard is zero.
                    state = SafeCasts.guard - ObjectCasts.guard / -2766 >= 0
                            ? ObjectCasts.nextState("\u06e6\u06e0\u06e2")
                            : NativeLoader.guard % ActionHelper.guard + 1747841;
                    continue;
                default:
                    continue;
            }
            // Throws ArithmeticException when NativeLoader.guard is zero.
            state = ActionHelper.guard % NativeLoader.guard + 1747112;
        }
    }

    @Override
    public native void onComplete();

    @Override
    public native void onSuccess(Object obj);
}
