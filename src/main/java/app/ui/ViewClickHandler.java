/*
 * Builds a view click listener whose constructor keeps a presenter in target and prints a Float
 * built from a looked-up value, while clicks go to the native onClick. The constructor loops over
 * an int state. Each case either breaks with a key, which is resolved through SafeCasts.nextState
 * after the switch, or sets the next state itself through ActionHelper, StringDecoder or
 * StorageHelper lookups or through arithmetic on shared statics. Some cases write limit and
 * offset, which the other handlers also read. The loop ends only in the returning case.
 */
package app.ui;

import mvp.Presenter;

import android.view.View;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

public final class ViewClickHandler implements android.view.View.OnClickListener {
  public Presenter target;

  // Class setup keyed by a computed index.
  static {
    // ObjectCasts.offset is assigned 50 by DialogStringHandler and 37 by this constructor, so the
    // index depends on which of these has run first.
    AppUtils.initClass(ObjectCasts.offset ^ 0xfffffec9);
  }

  // Flattened state machine: stores the presenter and prints a decoded number.
  public ViewClickHandler(Presenter presenter) {
    Float number = null;
    int state = ActionHelper.resolve("\u06df\u06e8\u06e3");

    while(true) {
      String key;
      String altKey;
      switch(state) {
      case 1746970:
        this.target = presenter;
        // Integer division truncates toward zero, so any scale from -5293 to 5293 gives 0 and the
        // product 0. For example, scale 79 gives 79 / -5294 = 0, which leads to the computed state
        // below.
        if (StorageHelper.count * (SafeCasts.scale / -5294) != 0) {
          ActionHelper.limit = 96;
          key = "\u06df\u06e8\u06e3";
          break;
        }
        // XOR binds tighter than nothing here but is grouped, then 1749785 is added; an int
        // overflow wraps.
        state = (StorageHelper.count ^ AppUtils.seed) + 1749785;
        continue;
      case 1748742:
        state = StringDecoder.nextState(StorageHelper.count >= 0 ? "\u06e6\u06df\u06e8"
            : "\u06e3\u06e8\u06e3");
        continue;
      case 1749826:
        if (StorageHelper.read() >= 0) {
          // Addition binds before OR, so the test is scale | (limit + 8991).
          if ((SafeCasts.scale | ActionHelper.limit + 8991) >= 0) {
            state = StorageHelper.nextState("\u06e2\u06e7\u06e7");
            continue;
          }
          key = "\u06e5\u06e6\u06e6";
          break;
        }
        state = StringDecoder.nextState(StorageHelper.count >= 0 ? "\u06e6\u06df\u06e8"
            : "\u06e3\u06e8\u06e3");
        continue;
      case 1750787:
        {
          System.out.println(number);
          String nextKey;
          // For example, limit 96 and factor 10 give 96 % 5544 = 96, which is positive, so the
          // else key is used. A factor of -5534 makes the divisor zero and throws
          // ArithmeticException.
          if (ActionHelper.limit % (StringDecoder.factor + 5534) <= 0) {
            AppUtils.poll();
            nextKey = "\u06e5\u06e6\u06e6";
          } else {
            nextKey = "\u06e3\u06e8\u06e3";
          }
          state = StorageHelper.nextState(nextKey);
          continue;
        }
      case 1750814:
        return;
      case 1752453:
        if (ObjectCasts.offset >= 0) {
          ObjectCasts.offset = 37;
          altKey = "\u06e1\u06e6\u06e2";
          state = ActionHelper.resolve(altKey);
          continue;
        }
        altKey = "\u06df\u06e8\u06e3";
        state = ActionHelper.resolve(altKey);
        continue;
      case 1752677:
        number = Float.valueOf(ActionHelper.lookup("0Cou"));
        if (StorageHelper.count - (AppUtils.seed - 6254) <= 0) {
          ObjectCasts.prepare();
          state = StringDecoder.nextState("\u06e3\u06e8\u06e3");
          continue;
        }
        altKey = "\u06e3\u06e7\u06e7";
        state = ActionHelper.resolve(altKey);
        continue;
      default:
        continue;
      }
      // Reached only by a break from case 1746970 or 1749826, and both set key before breaking.
      state = SafeCasts.nextState(key);
    }
  }

  @Override
  public final native void onClick(View view);
}
