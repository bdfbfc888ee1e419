/*
 * Builds a Runnable whose constructor stores the given label and prints a float parsed from a
 * transformed string, while run is native. The constructor loops over an int state, and each case
 * picks the next state from a key lookup or from arithmetic on shared static fields. Several cases
 * also assign SafeCasts.scale or StringDecoder.factor, which changes later choices here and in the
 * other handlers. Only one case returns.
 */
package app.ui;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

public final class TextRunnable implements Runnable {
  public String label;

  // Class setup keyed by a computed index.
  static {
    AppUtils.initClass(SafeCasts.scale ^ 0xfffffd19);
  }

  // Flattened state machine: stores the label and prints a decoded value.
  public TextRunnable(String label) {
    float value = 0.0F;
    int state = SafeCasts.nextState("\u06e0\u06e2");

    while(true) {
      switch(state) {
      case 56322:
        this.label = label;
        // % binds before XOR, and a seed of 0 makes the remainder throw ArithmeticException.
        state = SafeCasts.scale % AppUtils.seed ^ 0xffe5434c;
        continue;
      case 56544:
        System.out.println(value);
        if (ActionHelper.peek() >= 0) {
          ActionHelper.peek();
          state = StringDecoder.nextState("\u06e0\u06e2");
          continue;
        }
        state = AppUtils.seed - ActionHelper.limit + 1751188;
        continue;
      case 1749791:
        return;
      case 1750757:
        break;
      case 1752521:
        // Throws NumberFormatException if the transformed text is not a float.
        value = Float.parseFloat(ObjectCasts.transform("59vT3"));
        if (ActionHelper.peek() >= 0) {
          SafeCasts.scale = 79;
          state = StorageHelper.nextState("\u06e5\u06e1\u06e5");
          continue;
        }
        state = 0xffff235e ^ (ActionHelper.limit | StringDecoder.factor);
        continue;
      case 1752639:
        if (ActionHelper.peek() >= 0) {
          if (StringDecoder.probe() >= 0) {
            // Sets a factor that DialogStringHandler uses in its initializer and in its state
            // arithmetic.
            StringDecoder.factor = 10;
            state = SafeCasts.nextState("\u06e2\u06e6\u06e3");
            continue;
          }
          state = StorageHelper.nextState("\u06e5\u06e1\u06e5");
          continue;
        }
        break;
      case 1752676:
        if (ActionHelper.limit <= 0) {
          StringDecoder.probe();
          state = SafeCasts.nextState("\u06df\u06e3\u06e0");
          continue;
        }
        state = (ObjectCasts.offset ^ SafeCasts.scale) + 55387;
        continue;
      default:
        continue;
      }
      // Subtraction binds before OR, so the test is scale | (offset - 2124). For example, scale 79
      // and offset 50 give 79 | -2074, which is negative and selects the second key.
      state = AppUtils.nextState((SafeCasts.scale | ObjectCasts.offset - 2124)
          >= 0 ? "\u06e2\u06e0\u06e7" : "\u06e2\u06e6\u06e3");
    }
  }

  @Override
  public final native void run();
}
