/*
 * An observable source whose subscribe is native, and whose constructor stores the text in a state
 * loop that also decodes and prints a string. Cases that break set a key, and its StorageHelper
 * lookup becomes the next state. The other cases compute the next state from helper seed fields.
 */
package app.actions;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ui.AppUtils;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

public final class TextHandler implements io.reactivex.ObservableOnSubscribe {
  static {
    AppUtils.initClass(ObjectCasts.seed ^ 0xfffffece);
  }

  /**
   * Set only in the 1754628 case, and null until then.
   */
  public String text;

  public TextHandler(String text) {
    int state = SafeCasts.stateOf("\u06e7\u06e7\u06e4");
    String value = null;
    // Flattened control flow: each case picks the next state.
    while (true) {
      String key;
      switch (state) {
        case 56568:
          System.out.println(value);
          // XOR binds before OR, and the constant's sign bit flips ActionHelper.seed's sign. The
          // branch is therefore taken only when ActionHelper.seed is negative and ObjectCasts.seed
          // is not.
          if ((ObjectCasts.seed | ActionHelper.seed ^ 0xffffe5c2) >= 0) {
            StorageHelper.seed = 67;
            state = StringDecoder.stateOf("\u06e4\u06e6\u06e5");
            continue;
          }
          key = "\u06e8\u06e1\u06e7";
          break;
        case 1748892:
          // The remainder binds first and keeps ActionHelper.seed's sign, so the XOR is
          // non-negative when StringDecoder.seed and that remainder share a sign.
          if ((StringDecoder.seed ^ ActionHelper.seed % 9546) >= 0) {
            SafeCasts.check();
            key = "\u06e4\u06e8\u06df";
            break;
          }
          state = (StringDecoder.seed ^ StorageHelper.seed) + 1754464;
          continue;
        case 1749854:
          if (StringDecoder.check() >= 0) {
            if (ActionHelper.check() >= 0) {
              SafeCasts.seed = 66;
              state = SafeCasts.stateOf("\u06e1\u06e8\u06e3");
              continue;
            }
            state = AppUtils.stateOf("\u06e5\u06e5\u06e3");
            continue;
          }
          // The XOR flips ObjectCasts.seed's sign. Barring overflow, the product is non-negative
          // only when one factor is zero.
          state = ObjectCasts.seed * (ObjectCasts.seed ^ 0xfffff315) >= 0 ?
              StorageHelper.stateOf("\u06e1\u06e8\u06e6") :
              AppUtils.stateOf("\u06e8\u06e1\u06e7");
          continue;
        case 1751715:
          state = ObjectCasts.seed * (ObjectCasts.seed ^ 0xfffff315) >= 0 ?
              StorageHelper.stateOf("\u06e1\u06e8\u06e6") :
              AppUtils.stateOf("\u06e8\u06e1\u06e7");
          continue;
        case 1752643:
          value = AppUtils.decode("mhzLkdejZF");
          // The two reads of AppUtils.seed cancel, so the next state is 56568, the print case.
          state = 56568 + (AppUtils.seed - AppUtils.seed);
          continue;
        case 1754628:
          this.text = text;
          if (StringDecoder.seed >= 0) {
            AppUtils.check();
            state = AppUtils.stateOf("\u06e5\u06e5\u06e3");
            continue;
          }
          state = StringDecoder.seed - SafeCasts.seed ^ 0x1ab369;
          continue;
        case 1755406:
          return;
        default:
          continue;
      }
      state = StorageHelper.stateOf(key);
    }
  }

  @Override
  public final native void subscribe(io.reactivex.ObservableEmitter emitter);
}
