/*
 * A consumer whose accept is native, built around a constructor that runs a state loop. Each pass
 * switches on an int state, and cases can store the given activity, parse a decoded string into a
 * Long and print it, or return. Each case takes the next state from helper seed fields or a
 * stateOf lookup, so the order the cases run in depends on those shared static values at
 * construction time.
 */
package app.actions;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ui.AppUtils;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

import app.invite.KamiActivity;

public final class LongPrintConsumer implements app.util.function.ThrowingConsumer {
  static {
    // Runs once at class initialization, so StorageHelper.seed is read at that moment and XORed
    // with a constant.
    AppUtils.initClass(StorageHelper.seed ^ 0xfffffd00);
  }

  /**
   * Assigned only in the 1755337 case, so it stays null if the loop reaches the return case first.
   */
  public KamiActivity source;

  public LongPrintConsumer(KamiActivity source) {
    int state = StorageHelper.stateOf("\u06e8\u06df\u06e0");
    Long number = null;
    // Flattened control flow: each case picks the next state.
    while (true) {
      String key;
      switch (state) {
        case 1746877:
          // Long.valueOf throws NumberFormatException unless the decoded text is a plain decimal
          // long.
          number = Long.valueOf(AppUtils.decode("sa24kp9vysEwLdiggbq5"));
          state = 1323440 + SafeCasts.seed * SafeCasts.seed;
          continue;
        case 1749849:
          System.out.println(number);
          // If the seed quotient is -1, this yields 1752670, the return case. StringDecoder.seed
          // must be nonzero or the division throws.
          state = ActionHelper.seed / StringDecoder.seed + 1752671;
          continue;
        case 1750536:
          break;
        case 1752670:
          return;
        case 1753414:
          if (ObjectCasts.check() <= 0) {
            if (SafeCasts.seed >= 0) {
              ActionHelper.seed = 94;
              state = StringDecoder.stateOf("\u06e8\u06df\u06e0");
              continue;
            }
            key = "\u06df\u06e5\u06e3";
            state = StringDecoder.stateOf(key);
            continue;
          }
          break;
        case 1754382:
          if (SafeCasts.seed >= 0) {
            key = "\u06df\u06e4\u06e2";
            state = StringDecoder.stateOf(key);
            continue;
          }
          state = AppUtils.seed % SafeCasts.seed + 1755413;
          continue;
        case 1755337:
          this.source = source;
          state = ActionHelper.seed / (StorageHelper.seed * -3159) != 0 ?
              AppUtils.stateOf("\u06e7\u06df\u06e6") :
              StorageHelper.seed / ActionHelper.seed ^ 0xffe53eb9;
          continue;
        default:
          continue;
      }
      // Cases that break instead of continue land here, and the sign of AppUtils.seed picks which
      // key is looked up.
      state = StringDecoder.stateOf(AppUtils.seed >= 0 ?
          "\u06e3\u06e5\u06df" :
          "\u06e5\u06e6\u06df");
    }
  }

  @Override
  public final native void accept(Object header);
}
