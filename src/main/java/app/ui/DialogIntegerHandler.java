/*
 * Builds a dialog click listener whose constructor keeps the host presenter in parent and prints
 * an Integer built from a looked-up value, while clicks go to the native onClick. The constructor
 * loops over an int state: each case does one step and picks the next state from a helper lookup
 * on a key string or from arithmetic on shared static fields. A labeled block separates two exits
 * from the switch, one that runs an extra divisor test and one that does not. The loop ends only
 * in the returning case.
 */
package app.ui;

import mvp.Presenter;

import android.content.DialogInterface;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

public final class DialogIntegerHandler implements DialogInterface.OnClickListener {
  public Presenter parent;

  // Class setup keyed by a computed index.
  static {
    AppUtils.initClass(ActionHelper.limit ^ 0x2ee);
  }

  // Flattened state machine: stores the host and prints a decoded number.
  public DialogIntegerHandler(Presenter host) {
    Integer number = null;
    int state = StorageHelper.nextState("\u06e5\u06e1\u06e3");

    while(true) {
      String key;
      // A plain break leads to the divisor test below the switch, while break decide skips that
      // test and passes key directly to ObjectCasts.nextState.
      decide: {
        String altKey;
        switch(state) {
        case 1749634:
          break;
        case 1752519:
          this.parent = host;
          if (ActionHelper.limit <= 0) {
            altKey = "\u06e8\u06e7\u06e7";
            state = AppUtils.nextState(altKey);
            continue;
          }
          key = "\u06e6\u06e8\u06e0";
          break decide;
        case 1752673:
          System.out.println(number);
          if (ObjectCasts.offset >= 0) {
            state = StringDecoder.nextState("\u06e6\u06df\u06e7");
            continue;
          }
          altKey = "\u06e8\u06e7\u06e7";
          state = AppUtils.nextState(altKey);
          continue;
        case 1753422:
          state = (StringDecoder.factor | SafeCasts.scale) ^ 0xffe5403c;
          continue;
        case 1753483:
          number = Integer.valueOf(ActionHelper.lookup("mr3pXikoCFE5df"));
          key = "\u06e5\u06e6\u06e2";
          break decide;
        case 1753694:
          if (SafeCasts.check() >= 0) {
            // If SafeCasts.scale equals 7668 the divisor is zero, and the modulus throws
            // ArithmeticException.
            if (ActionHelper.limit % (SafeCasts.scale - 7668) <= 0) {
              AppUtils.poll();
              state = StringDecoder.nextState("\u06e5\u06e1\u06e3");
              continue;
            }
            altKey = "\u06e6\u06e1\u06e6";
            state = AppUtils.nextState(altKey);
            continue;
          }
          break;
        case 1755592:
          return;
        default:
          continue;
        }
        // OR with 0xffffe5c1 always leaves a nonzero, negative divisor. For example, with limit 24
        // and scale 78, 78 | 0xffffe5c1 is -6705, and 24 / -6705 truncates to 0, which is not
        // negative, so the fixed key below is used.
        if (ActionHelper.limit / (SafeCasts.scale | 0xffffe5c1) < 0) {
          // The int product wraps on overflow before the constant is added.
          state = StorageHelper.count * AppUtils.seed + 1205926;
          continue;
        }
        key = "\u06df\u06e0\u06e1";
      }
      state = ObjectCasts.nextState(key);
    }
  }

  @Override
  public final native void onClick(DialogInterface dialog, int which);
}
