/*
 * Builds a dialog click listener whose constructor keeps a presenter in host and prints a string
 * produced by ObjectCasts.transform, while clicks go to the native onClick. The constructor loops
 * over an int state. Each case does one step, then either looks up the next state from a key
 * string or computes it from static fields shared with the other handlers, and some cases also
 * write to those fields. Cases that break out of the switch share a final test that either looks
 * up another state or computes the returning one.
 */
package app.ui;

import mvp.Presenter;

import android.content.DialogInterface;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

public final class DialogStringHandler implements DialogInterface.OnClickListener {
  public Presenter host;

  // Class setup keyed by a computed index.
  static {
    AppUtils.initClass(StringDecoder.factor ^ 0xfffffdc3);
  }

  // Flattened state machine: stores the presenter and prints a decoded string.
  public DialogStringHandler(Presenter presenter) {
    String text = null;
    int state = ActionHelper.resolve("\u06e8\u06df\u06e7");

    while(true) {
      String key;
      switch(state) {
      case 1749602:
        if (ObjectCasts.prepare() <= 0) {
          // result unused
          if (StringDecoder.probe() >= 0) {}
          key = "\u06e2\u06e4\u06e1";
          state = ObjectCasts.nextState(key);
          continue;
        }
        break;
      case 1749634:
        // Division binds before XOR. With offset at 50, for example, 50 / 5267 is 0, so the test
        // depends only on the sign of seed.
        if ((AppUtils.seed ^ ObjectCasts.offset / 5267) >= 0) {
          SafeCasts.scale = 74;
          state = StorageHelper.nextState("\u06e8\u06e7\u06e4");
          continue;
        }
        state = StringDecoder.factor - ActionHelper.limit + 1756610;
        continue;
      case 1749727:
        text = ObjectCasts.transform("T5Apb8zyutRCa9ijroOxxDN");
        key = "\u06e3\u06e0\u06e0";
        state = ObjectCasts.nextState(key);
        continue;
      case 1750563:
        System.out.println(text);
        if (AppUtils.seed * (ObjectCasts.offset | 0xfffff303) <= 0) {
          // Shared static, read by ViewClickHandler's class initializer and by several state
          // tests.
          ObjectCasts.offset = 50;
          state = SafeCasts.nextState("\u06e8\u06df\u06e0");
          continue;
        }
        state = SafeCasts.nextState("\u06e3\u06e1\u06e5");
        continue;
      case 1750599:
        return;
      case 1755337:
        break;
      case 1755344:
        this.host = presenter;
        if (StringDecoder.factor * (SafeCasts.scale | 0x1d67) <= 0) {
          StorageHelper.read();
          state = SafeCasts.nextState("\u06e3\u06e1\u06e5");
          continue;
        }
        // Subtraction binds before XOR, so the difference limit - count is what gets XORed with
        // 0x1ab7ec.
        state = ActionHelper.limit - StorageHelper.count ^ 0x1ab7ec;
        continue;
      default:
        continue;
      }
      // Reached from case 1755337 and from case 1749602 when prepare() is positive.
      if (SafeCasts.check() >= 0) {
        SafeCasts.check();
        state = ObjectCasts.nextState("\u06e7\u06df\u06e7");
        continue;
      }
      // For any nonzero factor this is 1 + 1750598 = 1750599, the returning case. For example,
      // factor 10 gives 10 / 10 + 1750598. A factor of 0 throws ArithmeticException.
      state = StringDecoder.factor / StringDecoder.factor + 1750598;
    }
  }

  @Override
  public final native void onClick(DialogInterface dialog, int which);
}
