/*
 * Stores a VideoActivity and a Uri for an RxJava ObservableOnSubscribe whose subscribe method is
 * native. The static block loads the native code once, keyed off ObjectCasts.state. The
 * constructor assigns uri and host in separate states of a switch loop. A labelled block gives
 * each case three exits: continue with a computed state, break dispatch to the StorageHelper
 * marker lookup, or a plain break into a shared check on StringDecoder.counter and AppUtils.mask.
 */
package app.ui;

import android.net.Uri;

import apkfxprotect0.Dex2C.ObjectCasts;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

public final class UriValueListener implements ObservableOnSubscribe {
    /**
     * Set in one constructor state and host in another, so both are assigned only if the loop
     * passes through both states before the return state.
     */
    public Uri uri;
    public VideoActivity host;

    static {
        AppUtils.loadNatives(ObjectCasts.state ^ 0xfffffe88);
    }

    public UriValueListener(VideoActivity video, Uri uri2) {
        // Flattened state machine; marker strings are mapped to the next state.
        int bit = ActionHelper.next("\u06e6\u06e1\u06e2");
        Float number = null;
        while (true) {
            String marker;
            // Leaving this block with break dispatch skips the post-switch check and goes straight
            // to StorageHelper.next(marker). A plain break from the switch runs that check first.
            dispatch: {
                String nextMarker;
                switch (bit) {
                    case 1748795:
                        if (ObjectCasts.readFlag() <= 0) {
                            // 0x10a6 is non-zero, so counter | 0x10a6 is never zero and this
                            // division cannot throw ArithmeticException.
                            if (ObjectCasts.state / (StringDecoder.counter | 0x10a6) != 0) {
                                bit = ActionHelper.next("\u06e7\u06df\u06e1");
                                continue;
                            }
                            marker = "\u06e3\u06df\u06e4";
                            break dispatch;
                        }
                        // Leaves only the switch, not the labelled block, so the counter/mask
                        // check below decides the next state.
                        break;
                    case 1750536:
                        // Float.valueOf throws NumberFormatException if the decoded text is not a
                        // float literal.
                        number = Float.valueOf(ObjectCasts.decode("KMbz9JNh1ukr8tRX1mOHFjR"));
                        if (ActionHelper.readFlag() >= 0) {
                            bit = StringDecoder.next("\u06e5\u06e0\u06df");
                            continue;
                        }
                        bit = ObjectCasts.next("\u06e7\u06e8\u06e1");
                        continue;
                    case 1750628:
                        return;
                    case 1752484:
                        this.uri = uri2;
                        bit = StringDecoder.next("\u06e1\u06e5\u06df");
                        continue;
                    case 1753479:
                        this.host = video;
                        nextMarker = "\u06e5\u06e0\u06df";
                        // AppUtils.next maps this marker directly, unlike the marker route at the
                        // bottom that uses StorageHelper.next.
                        bit = AppUtils.next(nextMarker);
                        continue;
                    case 1753572:
                        if (StorageHelper.readFlag() >= 0) {
                            nextMarker = "\u06e1\u06e8\u06e2";
                            bit = AppUtils.next(nextMarker);
                            continue;
                        }
                        bit = (SafeCasts.index | ActionHelper.phase) + 1753480;
                        continue;
                    case 1754377:
                        break;
                    case 1754656:
                        System.out.println(number);
                        bit = StorageHelper.readFlag() >= 0 ? StringDecoder.next("\u06e6\u06e1\u06e2")
                                : StorageHelper.next("\u06e3\u06e2\u06e3");
                        continue;
                    default:
                        continue;
                }
                // Only the plain breaks from cases 1748795 and 1754377 reach this point. It
                // computes counter - (mask ^ 0xffffeadb) and, if negative, builds the state
                // arithmetically instead of using a marker.
                if (StringDecoder.counter - (AppUtils.mask ^ 0xffffeadb) < 0) {
                    bit = (SafeCasts.index | ObjectCasts.state) ^ 0xffe54993;
                    continue;
                }
                StringDecoder.readFlag();
                marker = "\u06df\u06e8\u06e3";
            }
            // Both break dispatch and the normal end of the block arrive here with marker already
            // set.
            bit = StorageHelper.next(marker);
        }
    }

    @Override
    public final native void subscribe(ObservableEmitter emitter);
}
