/*
 * Declares a settings activity and its nested preference fragment. Each has a one-call static
 * initializer and a constructor that runs a switch loop over an int state taken from helper static
 * counters and probe calls. Each constructor parses a decoded string into a number, prints it and
 * returns. Some branches also overwrite shared static counters that later state computations read.
 * Menu handling, onCreate and preference loading are native methods.
 */
package app.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import apkfxprotect0.Dex2C.ObjectCasts;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

public class SettingsActivity extends AppCompatActivity {
  // Native initialization for this class
  static {
    AppUtils.initClass(StringDecoder.counter ^ 0xfffffdc7);
  }

  // Obfuscated state machine; its only visible effect is printing a decoded value
  public SettingsActivity() {
    // Stays null, and prints as null, unless state 1748889 runs before state 1752740.
    Integer integer = null;
    int i = StorageHelper.stateOf("\u06e6\u06e6\u06e8");
    while (true) {
      String key;
      String nextKey;
      switch (i) {
        case 1747714:
          if (StringDecoder.probe() >= 0) {
            key = "\u06e8\u06e4\u06e6";
            break;
          }
          i = AppUtils.counter * StorageHelper.counter + 1203974;
          continue;
        case 1748889:
          // Integer.valueOf throws NumberFormatException if the decoded text is not an integer,
          // which ends the constructor.
          integer = Integer.valueOf(StringDecoder.decode("c0F1zDprSdI8TpG1"));
          nextKey = "\u06e5\u06e8\u06e7";
          i = StringDecoder.stateOf(nextKey);
          continue;
        case 1750722:
          return;
        case 1752740:
          System.out.println(integer);
          key = "\u06e3\u06e5\u06e4";
          break;
        case 1753640:
          // Both inner branches choose the same next key; they differ only in that one writes 15
          // into the shared ObjectCasts.counter, which case 1754446 reads. A negative
          // StringDecoder.probe result falls through into that case.
          if (StringDecoder.probe() >= 0) {
            if (StorageHelper.probe() >= 0) {
              ObjectCasts.counter = 15;
              nextKey = "\u06e1\u06e8\u06e0";
              i = StringDecoder.stateOf(nextKey);
              continue;
            }
            nextKey = "\u06e1\u06e8\u06e0";
            i = StringDecoder.stateOf(nextKey);
            continue;
          }
        case 1754446:
          i = (ObjectCasts.counter ^ ActionHelper.counter) + 1751674;
          continue;
        default:
          continue;
      }
      i = SafeCasts.stateOf(key);
    }
  }

  public static class SettingsFragment extends PreferenceFragmentCompat {
    // Native initialization for this class
    static {
      AppUtils.initClass(StorageHelper.counter ^ 0xfffffd02);
    }

    // Obfuscated state machine; its only visible effect is printing a decoded value
    public SettingsFragment() {
      // Stays null, and prints as null, unless state 56351 runs first.
      Double number = null;
      int i = StringDecoder.stateOf("\u06e3\u06e4");
      while (true) {
        String key;
        switch (i) {
          case 56351:
            number = Double.valueOf(ObjectCasts.decode("VYcK3C7cbhBibOvsAexLY"));
            key = "\u06e0\u06e7\u06e1";
            break;
          case 56417:
            if (ObjectCasts.probe() <= 0) {
              if (ActionHelper.counter <= 0) {
                // Writes 39 into the shared StringDecoder.counter, which changes every later state
                // value computed from it in any class.
                StringDecoder.counter = 39;
                key = "\u06e4\u06e7\u06e4";
                break;
              }
              // Throws ArithmeticException if SafeCasts.counter is 0. When ObjectCasts.probe
              // returns a positive value, the outer if is skipped and control falls through into
              // case 1751745.
              i = StorageHelper.counter % SafeCasts.counter + 56452;
              continue;
            }
          case 1751745:
            i = SafeCasts.stateOf("\u06e7\u06e3\u06e1");
            continue;
          case 1747898:
            System.out.println(number);
            i = StorageHelper.stateOf(StorageHelper.probe() >= 0
                ? "\u06e0\u06e7\u06e5" : "\u06e7\u06e3\u06e1");
            continue;
          case 1747902:
            i = ObjectCasts.counter - ActionHelper.counter + 57385;
            continue;
          case 1754501:
            return;
          default:
            continue;
        }
        i = ObjectCasts.stateOf(key);
      }
    }

    /**
     * Native, like the activity's onCreate and onOptionsItemSelected, so preference loading has no
     * Java body.
     */
    @Override
    public native void onCreatePreferences(Bundle savedInstanceState, String rootKey);
  }

  @Override
  public native boolean onOptionsItemSelected(MenuItem item);

  @Override
  public native void onCreate(Bundle savedInstanceState);
}
