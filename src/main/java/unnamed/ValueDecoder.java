package unnamed;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ui.AppUtils;

import app.ActionHelper;
import app.StorageHelper;

/**
 * Holds one static short table and hands it out through buildShortArray. Each method here is a
 * loop over an int state, so the case labels, not the line order, decide what runs next.
 */
public class ValueDecoder {
    private static short[] shortArray;

    public static native void classesInit0(int i);

    public static native void classes2Init0(int i);

    static {
        // The loop ends only at the case that breaks to the label. A state with no case falls to
        // default and repeats with the same value.
        int s = ActionHelper.stateOf("\u06e1\u06e3\u06df");
        loop:
        while (true) {
            switch (s) {
                case 1748733:
                    // Must be assigned before buildShortArray runs. That method hands out whatever
                    // this field holds at the time, including null.
                    shortArray = new short[] { 467, 450, 473, 468, 490, 490, 490, 490, 490, 490, 490, 490, 490, 490 };
                    if (ActionHelper.tick() >= 0) {
                        ActionHelper.tick();
                        s = ActionHelper.stateOf("\u06e1\u06e3\u06df");
                        break;
                    }
                    s = ActionHelper.stateOf("\u06e1\u06e5\u06e8");
                    break;
                case 1748804:
                    // The third argument depends on AppUtils.flags at class load, so a different
                    // flags value then gives a different decode. The result goes straight to
                    // StorageHelper.execute.
                    StorageHelper.execute(StringDecoder.decrypt(buildShortArray(), 0, -727 ^ AppUtils.flags, 402));
                    s = StringDecoder.stateFor("\u06e2\u06e4\u06df");
                    break;
                case 1749725:
                    break loop;
                case 1749763:
                    // A negative flags value returns to the state that reassigns the table instead
                    // of moving on.
                    if (AppUtils.flags < 0) {
                        s = ActionHelper.stateOf("\u06e1\u06e3\u06df");
                    } else {
                        SafeCasts.counter = 9;
                        s = ActionHelper.stateOf("\u06e7\u06e0\u06e0");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public ValueDecoder() {
        int s = ActionHelper.stateOf("\u06e6\u06e7\u06e6");
        Object o = null;
        while (true) {
            switch (s) {
                case 1747780:
                    // The Integer cast still resolves to println(Object), so a null o prints
                    // "null" rather than throwing.
                    System.out.println((Integer) o);
                    if (StorageHelper.slot % (StringDecoder.key % 8298) >= 0) {
                        s = ActionHelper.stateOf("\u06e6\u06e7\u06e6");
                        break;
                    }
                    s = ActionHelper.seed + StringDecoder.key ^ 0x1aabd8;
                    break;
                case 1747870:
                    return;
                case 1750784:
                    // Integer.decode accepts sign, hex and octal prefixes. A string it cannot
                    // parse throws NumberFormatException out of the constructor.
                    o = Integer.decode(SafeCasts.decode("GSOUizGFBaXY"));
                    if ((ActionHelper.seed ^ ObjectCasts.offset / -8464) <= 0) {
                        ActionHelper.tick();
                    }
                    s = AppUtils.stateOf("\u06e0\u06e3\u06e7");
                    break;
                case 1753669:
                    if (AppUtils.advance() >= 0) {
                        if (StorageHelper.slot >= 0) {
                            s = SafeCasts.nextStateOf("\u06e0\u06e6\u06e4");
                            break;
                        }
                        s = ActionHelper.stateOf("\u06e3\u06e7\u06e4");
                        break;
                    }
                    // falls through
                case 1754531:
                    if (StringDecoder.key % (9160 + SafeCasts.counter) >= 0) {
                        s = StorageHelper.lookup("\u06e8\u06e1\u06df");
                    } else {
                        s = (ActionHelper.seed ^ ObjectCasts.offset) + 1748822;
                    }
                    break;
                case 1754378:
                    if (StringDecoder.key / (SafeCasts.counter % 670) != 0) {
                        StorageHelper.slot = 9;
                        s = ActionHelper.stateOf("\u06e3\u06e6");
                    } else {
                        s = StringDecoder.key * ActionHelper.seed + 2153133;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns either the static table reference itself or null, depending on which states the loop
     * passes through. Callers that write into the result change the shared table.
     */
    public static short[] buildShortArray() {
        int s2 = ObjectCasts.resolve("\u06df\u06e8\u06e3");
        short[] temp = null;
        short[] result = null;
        while (true) {
            switch (s2) {
                case 1746750:
                    if ((StringDecoder.key ^ (AppUtils.flags | 7857)) <= 0) {
                        StringDecoder.peek();
                        s2 = SafeCasts.nextStateOf("\u06e8\u06e4\u06e1");
                    } else {
                        s2 = SafeCasts.nextStateOf("\u06e3\u06e8\u06e5");
                    }
                    break;
                case 1746970:
                    if (StringDecoder.peek() <= 0) {
                        s2 = AppUtils.flags % (ActionHelper.seed ^ 8609) >= 0 ? StringDecoder.stateFor("\u06df\u06e8\u06e3") : StringDecoder.key * ActionHelper.seed + 2151114;
                    } else {
                        s2 = ObjectCasts.offset >= 0 ? ObjectCasts.resolve("\u06e1\u06e5\u06e2") : ObjectCasts.offset / AppUtils.flags + 1746750;
                    }
                    break;
                case 1748742:
                    s2 = ActionHelper.stateOf("\u06e4\u06e6\u06e2");
                    break;
                case 1750694:
                    if (ActionHelper.seed / (ActionHelper.seed * 95) != 0) {
                        s2 = ActionHelper.stateOf("\u06e5\u06e8\u06e2");
                    } else {
                        s2 = (ActionHelper.seed ^ ObjectCasts.offset) + 1747922;
                    }
                    break;
                case 1750816:
                    if (ObjectCasts.offset >= 0) {
                        ObjectCasts.offset = 36;
                        temp = null;
                        s2 = StringDecoder.stateFor("\u06e4\u06e4\u06e6");
                    } else {
                        s2 = SafeCasts.nextStateOf("\u06e1\u06e3\u06e8");
                        temp = null;
                    }
                    break;
                case 1751650:
                    // Shares the field's array; no copy is made.
                    temp = shortArray;
                    s2 = StringDecoder.stateFor("\u06e4\u06e4\u06e6");
                    break;
                case 1751654:
                    if (StringDecoder.peek() >= 0) {
                        AppUtils.advance();
                        s2 = AppUtils.stateOf("\u06e1\u06e3\u06e8");
                        result = temp;
                        break;
                    }
                    s2 = SafeCasts.nextStateOf("\u06e8\u06e4\u06e1");
                    result = temp;
                    break;
                case 1751711:
                case 1751712:
                    if (ObjectCasts.offset + StorageHelper.slot % 9230 < 0) {
                        s2 = AppUtils.flags / AppUtils.flags + 1755492;
                    } else s2 = SafeCasts.nextStateOf("\u06e2\u06df\u06e6");
                    break;
                case 1751746:
                    s2 = ObjectCasts.offset >= 0 ? ObjectCasts.resolve("\u06e1\u06e5\u06e2") : ObjectCasts.offset / AppUtils.flags + 1746750;
                    break;
                case 1755493:
                    // The only exit. result holds whatever state 1751654 last took from temp.
                    return result;
                default:
                    break;
            }
        }
    }
}
