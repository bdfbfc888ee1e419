/*
 * FileProvider subclass that adds no provider behaviour of its own. Its constructor only runs an
 * int state machine keyed on helper classes' seed fields, decoding a string to an Integer and
 * printing it before reaching the returning case.
 */
package app;

import androidx.core.content.FileProvider;

import apkfxprotect0.Dex2C.ObjectCasts;

import unnamed.SafeCasts;
import app.ui.AppUtils;

public class AppFileProvider extends FileProvider {
    public AppFileProvider() {
        // Control flow is driven by encoded state keys.
        int state = StorageHelper.decodeState("\u06e3\u06e1\u06e7");
        Integer number = null;
        while (true) {
            String key;
            switch (state) {
                case 1746936:
                    break;
                case 1750601:
                    if (SafeCasts.probe() >= 0) {
                        if (ObjectCasts.seed >= 0) {
                            state = ObjectCasts.decodeState("\u06df\u06e7\u06e0");
                            continue;
                        }
                        key = "\u06e4\u06e2\u06e2";
                        state = StorageHelper.decodeState(key);
                        continue;
                    }
                    break;
                case 1751588:
                    // Integer.decode accepts decimal, 0x or # hex, or leading-zero octal with an
                    // optional sign, and throws NumberFormatException on anything else.
                    number = Integer.decode(ActionHelper.decodeString("RJ"));
                    // ObjectCasts.seed / 8066 is 0 whenever its magnitude is below 8066, e.g. seed
                    // 500 gives 0, so the product is 0 and the assignment is skipped.
                    if (SafeCasts.seed * (ObjectCasts.seed / 8066) != 0) {
                        SafeCasts.seed = 30;
                    }
                    state = SafeCasts.decodeState("\u06e4\u06e3\u06e2");
                    continue;
                case 1751619:
                    System.out.println(number);
                    // Takes a decoded key when the product is at most zero, otherwise twice
                    // ObjectCasts.seed plus 1753239.
                    state = StorageHelper.seed * (ActionHelper.seed - 1425) <= 0
                            ? StorageHelper.decodeState("\u06e4\u06e2\u06e2")
                            : ObjectCasts.seed + ObjectCasts.seed + 1753239;
                    continue;
                case 1752639:
                    return;
                case 1752734:
                    if (ActionHelper.seed <= 0) {
                        StorageHelper.probe();
                        key = "\u06e6\u06e6\u06e2";
                        state = StorageHelper.decodeState(key);
                        continue;
                    }
                    state = (SafeCasts.seed ^ ActionHelper.seed) + 1750618;
                    continue;
                default:
                    continue;
            }
            // Break paths choose between two keys by the sign of AppUtils.seed.
            state = StorageHelper.decodeState(AppUtils.seed >= 0 ? "\u06e3\u06e7\u06e1"
                    : "\u06e5\u06e5\u06df");
        }
    }
}
