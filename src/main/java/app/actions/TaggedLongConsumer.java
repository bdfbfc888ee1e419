/*
 * A consumer with a native accept, whose constructor runs a state loop that stores the given
 * activity and tag, then decodes and prints a number before returning. Each case takes the next
 * state from helper seed fields or a stateOf lookup. Which cases run, and in what order, depends
 * on those shared values.
 */
package app.actions;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ui.AppUtils;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

import app.invite.KamiActivity;

public final class TaggedLongConsumer implements app.util.function.ThrowingConsumer {
  static {
    AppUtils.initClass(ActionHelper.seed ^ 0x291);
  }

  public KamiActivity source;
  /**
   * Set only in the 56514 case, and left null if the loop returns before reaching it.
   */
  public String tag;

  public TaggedLongConsumer(KamiActivity source, String tag) {
    Long number = null;
    int state = SafeCasts.stateOf("\u06e7\u06e2");
    // Flattened control flow: each case picks the next state.
    while (true) {
      String key;
      switch (state) {
        case 56295:
          if (AppUtils.check() >= 0) {
            key = AppUtils.check() >= 0 ?
                "\u06df\u06e6" :
                "\u06e0\u06df\u06e2";
            state = AppUtils.stateOf(key);
            continue;
          }
          break;
        case 56514:
          this.tag = tag;
          key = "\u06df\u06e6";
          state = AppUtils.stateOf(key);
          continue;
        case 56539:
          this.source = source;
          state = ActionHelper.seed > 0 ?
              AppUtils.seed * StorageHelper.seed - 493152 :
              ActionHelper.stateOf("\u06e4\u06e2\u06e0");
          continue;
        case 1747651:
          number = Long.valueOf(ActionHelper.decode("FqVYZobyGZqnnYUJS4qaYzFBNZ4c"));
          state = ActionHelper.stateOf("\u06e4\u06e2\u06e0");
          continue;
        case 1749701:
          // If the two seeds XOR to 84, this gives 56539, the case that stores source.
          state = (SafeCasts.seed ^ AppUtils.seed) + 56455;
          continue;
        case 1751586:
          System.out.println(number);
          // Multiplication binds first, so the OR is non-negative only when ObjectCasts.seed is
          // non-negative and AppUtils.seed is at most zero, barring overflow.
          if ((ObjectCasts.seed | AppUtils.seed * -8318) >= 0) {
            ActionHelper.seed = 79;
            state = ObjectCasts.stateOf("\u06e0\u06df\u06e2");
            continue;
          }
          // For any nonzero seed, x % x is 0, and 0 ^ 0x1aba86 is 1751686, the return case. A zero
          // seed throws ArithmeticException.
          state = ActionHelper.seed % ActionHelper.seed ^ 0x1aba86;
          continue;
        case 1751686:
          return;
        case 1754536:
          break;
        default:
          continue;
      }
      // Java's remainder takes the dividend's sign. The test holds for any non-negative
      // AppUtils.seed, and fails for a negative one unless it divides evenly.
      if (AppUtils.seed % (StringDecoder.seed ^ 0xffffe6f9) >= 0) {
        AppUtils.seed = 59;
        state = AppUtils.stateOf("\u06e8\u06e3\u06df");
        continue;
      }
      state = StorageHelper.seed % ObjectCasts.seed ^ 0xffe545e0;
    }
  }

  @Override
  public final native void accept(Object header);
}
