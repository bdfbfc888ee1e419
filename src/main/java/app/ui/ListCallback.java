/*
 * Observer for list results on a FileListActivity, built with BaseObserver's parent-and-loading
 * constructor. The constructor's state loop can decode text into a Long and print it. onSuccess is
 * the one Java handler: it casts the result to a List and passes it with this observer to
 * ActionHelper.unsafe, while c and onComplete are native.
 */
package app.ui;

import apkfxprotect0.Dex2C.ObjectCasts;

import java.util.List;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

import app.mvp.BaseView;

import app.net.BaseObserver;

public class ListCallback extends BaseObserver {
    public final FileListActivity owner;

    static {
        NativeLoader.register(StringDecoder.guard ^ 0xfffffda2);
    }

    public ListCallback(FileListActivity owner, BaseView parent, boolean loading) {
        // The loading flag goes straight to BaseObserver; this class keeps no copy.
        super(parent, loading);
        this.owner = owner;
        Long testToRuin = null;
        // Flattened control flow; each state key is turned into the next case value.
        int state = StorageHelper.nextState("\u06e4\u06e5\u06e0");
        while (true) {
            switch (state) {
                case 1746752:
                    state = NativeLoader.guard + SafeCasts.guard ^ 0xffe540e5;
                    continue;
                case 1747936:
                    break;
                case 1749788:
                    System.out.println(testToRuin);
                    state = NativeLoader.nextState("\u06e3\u06e6\u06e1");
                    continue;
                case 1750750:
                    return;
                case 1751591:
                    // Long.decode takes decimal, hex or octal forms and throws
                    // NumberFormatException on anything else.
                    testToRuin = Long.decode(ObjectCasts.decode("fqbDyy"));
                    if (ActionHelper.guard - StringDecoder.guard % 6519 <= 0) {
                        StringDecoder.probe();
                        state = NativeLoader.nextState("\u06e3\u06e6\u06e1");
                        continue;
                    }
                    // Division by StringDecoder.guard throws if that field is zero.
                    state = ObjectCasts.guard / StringDecoder.guard ^ 0x1ab31c;
                    continue;
                case 1751679:
                    if (StorageHelper.probe() >= 0) {
                        if (StorageHelper.probe() >= 0) {
                            ActionHelper.probe();
                            state = ObjectCasts.nextState("\u06e0\u06e8\u06e8");
                            continue;
                        }
                        state = (ActionHelper.guard | ObjectCasts.guard) + 1751883;
                        continue;
                    }
                    break;
                default:
                    continue;
            }
            // Every break from the switch resumes at the sum of two guards plus 1751703.
            state = SafeCasts.guard + ObjectCasts.guard + 1751703;
        }
    }

    /**
     * Native handler that takes a List.
     */
    public native void c(List list);

    @Override
    public native void onComplete();

    @Override
    public void onSuccess(Object obj) {
        int state = StorageHelper.nextState("\u06e4\u06e3\u06e6");
        while (true) {
            switch (state) {
                case 1751623:
                    // A non-List result throws ClassCastException here, while null passes the cast
                    // unchanged.
                    ActionHelper.unsafe(this, (List) obj);
                    // The remainder throws if NativeLoader.guard is zero.
                    state = SafeCasts.guard % NativeLoader.guard + 1754320;
                    continue;
                case 1753667:
                    return;
                case 1755469:
                    // x ^ (x | m) equals m & ~x, so any non-negative guard leaves the sign bit
                    // set; for example x = 0 gives 0xffffde0e = -8690, which takes this branch.
                    if ((StringDecoder.guard ^ (StringDecoder.guard | 0xffffde0e)) <= 0) {
                        StorageHelper.probe();
                        state = ActionHelper.nextState("\u06e2\u06e3\u06e7");
                        continue;
                    }
                    state = StringDecoder.guard + ActionHelper.guard + 1751553;
                    continue;
                default:
                    continue;
            }
        }
    }
}
