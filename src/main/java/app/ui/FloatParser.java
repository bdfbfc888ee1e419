package app.ui;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

import app.host.ObserverHost;

import app.net.BaseObserver;

/**
 * Observer whose completion and success handlers are both native.
 */
public class FloatParser extends BaseObserver {
    public final FileListActivity owner;

    static {
        NativeLoader.register(ActionHelper.guard ^ 0x29b);
    }

    public FloatParser(FileListActivity owner, ObserverHost parent) {
        super(parent);
        this.owner = owner;
        float testToRuin = 0.0F;
        // Flattened control flow; each state key is turned into the next case value.
        int state = SafeCasts.nextState("\u06e6\u06e5\u06df");
        while (true) {
            // Every case that breaks assigns nextKey first, so it is always set when the line
            // after the switch reads it.
            String nextKey;
            switch (state) {
                case 1746904:
                    return;
                case 1747688:
                    // Float.parseFloat throws NumberFormatException on text it cannot parse.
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
                        ObjectCasts.guard = 15;
                        state = StringDecoder.nextState("\u06e0\u06e0\u06e8");
                        continue;
                    }
                    state = SafeCasts.guard * ObjectCasts.guard + 1551004;
                    continue;
                default:
                    continue;
            }
            // Only cases that break reach this line; the others set state and continue.
            state = StringDecoder.nextState(nextKey);
        }
    }

    @Override
    public native void onComplete();

    @Override
    public native void onSuccess(Object obj);
}
