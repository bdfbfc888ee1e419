/*
 * Builds a dialog click listener whose constructor keeps a presenter in holder and prints a float
 * parsed from a decoded string, while the click itself is handled by the native onClick. The
 * constructor is a loop that switches on an int state: each case does one step, then derives the
 * next state either from a helper lookup on a key string or from arithmetic on static fields that
 * the other handlers in this package also write. The constructor ends only when the state reaches
 * the returning case, and holder is assigned only on a path through its own case.
 */
package app.ui;

import mvp.Presenter;

import android.content.DialogInterface;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
  public Presenter holder;

  // Class setup keyed by a computed index.
  static {
    // The argument depends on SafeCasts.scale when this class is first initialized, and the
    // constructors in this package assign that field different values, so the order in which
    // classes load changes the value passed.
    AppUtils.initClass(SafeCasts.scale ^ 0xfffffd06);
  }

  // Flattened state machine: stores the presenter and prints a decoded value.
  public DialogClickHandler(Presenter presenter) {
    float value = 0.0F;
    int state = StorageHelper.nextState("\u06e3\u06e2\u06e5");

    while(true) {
      String key;
      String altKey;
      switch(state) {
      case 1749669:
        System.out.println(value);
        if (AppUtils.seed >= 0) {
          // Writes a static that other handlers read in their initializers and branch tests, so
          // later state choices anywhere can differ after this runs.
          SafeCasts.scale = 78;
          state = ActionHelper.resolve("\u06e3\u06e2\u06e5");
          continue;
        }
        key = "\u06e4\u06e3\u06e8";
        break;
      case 1750630:
        this.holder = presenter;
        if ((AppUtils.seed | (SafeCasts.scale | 0xfffff301)) >= 0) {
          ActionHelper.limit = 24;
        }
        state = ObjectCasts.nextState("\u06e8\u06e7\u06e2");
        continue;
      case 1750754:
        // A decoded string that parseFloat cannot read throws NumberFormatException out of the
        // constructor.
        value = Float.parseFloat(StringDecoder.decode("7E"));
        if (AppUtils.seed + (SafeCasts.scale | 0x1c3d) >= 0) {
          ObjectCasts.prepare();
          state = ActionHelper.resolve("\u06e7\u06e1\u06df");
          continue;
        }
        state = SafeCasts.nextState("\u06e2\u06e2\u06e5");
        continue;
      case 1751625:
        return;
      case 1755587:
        // When poll() is negative, control falls into the next case and continues with its
        // StorageHelper.read() test.
        if (AppUtils.poll() >= 0) {
          state = ActionHelper.resolve("\u06e3\u06e6\u06e5");
          continue;
        }
        // falls through
      case 1754437:
        if (StorageHelper.read() >= 0) {
          key = "\u06e3\u06df\u06e1";
          break;
        }
        altKey = "\u06e4\u06e3\u06e8";
        state = SafeCasts.nextState(altKey);
        continue;
      case 1755407:
        if (StorageHelper.read() >= 0) {
          StorageHelper.count = 86;
          altKey = "\u06e5\u06e5\u06e3";
          state = SafeCasts.nextState(altKey);
          continue;
        }
        state = StorageHelper.count - ActionHelper.limit + 1752052;
        continue;
      default:
        continue;
      }
      // Reached only through a break, and every case that breaks assigns key first.
      state = StringDecoder.nextState(key);
    }
  }

  @Override
  public final native void onClick(DialogInterface dialog, int which);
}
