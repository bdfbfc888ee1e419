/*
 * The static initializer hands the class's own Class object to ActionHelper, and the constructor
 * runs a state loop that decodes and prints a number. Both loops switch on an int state and take
 * the next state from helper seed fields or a stateOf lookup. The path each loop takes therefore
 * depends on those shared static values. check and getEndTime return constants.
 */
package app.actions;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ui.AppUtils;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

public class NativeProbe {
  private static final short[] SHORT_TABLE = null;

  static {
    // Null until the 1755338 case assigns it, so prepare and register get the class only if that
    // case runs before theirs.
    Class<NativeProbe> type = null;
    int state = AppUtils.stateOf("\u06e8\u06df\u06e1");
    dispatch: while (true) {
      String key;
      switch (state) {
        case 1749602:
          state = (ActionHelper.seed | AppUtils.seed) + 1755403;
          continue;
        case 1750599:
          ActionHelper.register(4, type);
          state = (ObjectCasts.seed ^ SafeCasts.seed) + 1753727;
          continue;
        case 1750628:
          break dispatch;
        case 1754662:
          ActionHelper.prepare(type);
          key = "\u06e3\u06e2\u06e3";
          break;
        case 1755338:
          type = NativeProbe.class;
          if (StorageHelper.seed - (StringDecoder.seed - 1232) <= 0) {
            key = "\u06e8\u06df\u06e1";
            break;
          }
          state = ObjectCasts.seed + StringDecoder.seed ^ 0xffe54a39;
          continue;
        default:
          continue;
      }
      // Cases that break set key first, and its stateOf result becomes the next state.
      state = ObjectCasts.stateOf(key);
    }
  }

  public NativeProbe() {
    Long number = null;
    int state = StorageHelper.stateOf("\u06e4\u06e1\u06e4");
    // Flattened control flow: each case picks the next state.
    while (true) {
      switch (state) {
        case 1748768:
          // Unlike valueOf, Long.decode also accepts a sign and the 0x, # or leading-0 octal
          // forms. Any other text throws NumberFormatException.
          number = Long.decode(SafeCasts.decode("VzZZf7wsKuCvMpdf3nsb"));
          if (ActionHelper.seed - (StringDecoder.seed ^ 0xffffd9a4) >= 0) {
            SafeCasts.seed = 56;
            state = SafeCasts.stateOf("\u06e4\u06e1\u06e4");
            continue;
          }
          state = StringDecoder.seed - SafeCasts.seed + 1750763;
          continue;
        case 1750818:
          System.out.println(number);
          break;
        case 1751492:
          return;
        case 1751559:
          if (SafeCasts.check() >= 0) {
            // The OR with 0xffffdb9d sets the sign bit, so the XOR is non-negative only when
            // ActionHelper.seed is negative.
            if ((ActionHelper.seed ^ (StringDecoder.seed | 0xffffdb9d)) >= 0) {
              StorageHelper.check();
              break;
            }
            state = StringDecoder.stateOf("\u06e1\u06e4\u06e3");
            continue;
          }
          // falls through
        case 1751741:
          // Division binds before OR, so the result is non-negative only when both operands are.
          // For example, StringDecoder.seed of 7627 gives 7627 / -7628 = 0, and StorageHelper.seed
          // must also be non-negative.
          if ((StorageHelper.seed | StringDecoder.seed / -7628) >= 0) {
            ObjectCasts.seed = 86;
            state = AppUtils.stateOf("\u06e7\u06e8\u06e3");
            continue;
          }
          state = AppUtils.seed + AppUtils.seed ^ 0xffe5438a;
          continue;
        case 1751586:
          state = ObjectCasts.check() <= 0 ?
              ActionHelper.stateOf("\u06e1\u06e6\u06e7") :
              AppUtils.seed / StringDecoder.seed ^ 0x1aba06;
          continue;
        default:
          continue;
      }
      state = ActionHelper.stateOf("\u06e4\u06df\u06df");
    }
  }

  /**
   * Whether this install holds a membership, which turns ads off. There is no membership here:
   * always false.
   */
  public boolean check() {
    return false;
  }

  /** End time of the membership in milliseconds; with none held there is none: 0. */
  public long getEndTime() {
    return 0L;
  }

  public native int a();

  public native long b();

  public native String c();

  public native boolean d();
}
