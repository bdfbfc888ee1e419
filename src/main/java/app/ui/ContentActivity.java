/*
 * Declares an activity whose static initializer and constructor each run a switch loop. The loop
 * picks its next case from an int state built from static counters and probe calls on helper
 * classes, and stops when a case returns or breaks out. The static loop calls AppUtils.initClass
 * and fills short_, and the constructor prints one parsed value. Presenter creation, layout,
 * views, listeners and intent handling are native methods.
 */
package app.ui;

import android.content.Intent;

import apkfxprotect0.Dex2C.ObjectCasts;

import com.pellarex.baselib.base.BaseMvpActivity;

import app.ActionHelper;
import app.StorageHelper;

import unnamed.SafeCasts;
import unnamed.StringDecoder;

public class ContentActivity extends BaseMvpActivity {
  /**
   * Assigned only by the static initializer below.
   */
  private static short[] short_;

  // Native initialization for this class and its encoded data table
  static {
    int i = AppUtils.stateOf("\u06e1\u06df");
    // Each case either sets i and continues, or breaks so that SafeCasts.stateOf at the bottom of
    // the loop picks the next state. The default case leaves i unchanged, so the loop ends only
    // when the state reaches 1755370.
    loop:
    while (true) {
      switch (i) {
        case 56350:
          AppUtils.initClass(StorageHelper.counter ^ 0xfffffd7d);
          break;
        case 1748614:
          // The two counter terms cancel to 0 for any value, even with int overflow. So i always
          // becomes 56350, and the next pass runs initClass.
          i = ObjectCasts.counter - ObjectCasts.counter + 56350;
          continue;
        case 1755370:
          break loop;
        case 1755553:
          short_ = new short[]{2822, 2843, 2822, 2846, 2839, 2329, 2317, 2334, 2328, 1345, 1348, 1371, 1352,
              1376, 1356, 1348, 1347, 1721, 1725, 1699, 1726, 1705, 1698, 1685, 1702, 1707, 1700, 1710,
              1685, 1722, 1701, 1720, 1726, 3031, 3026, 3021, 3038, 3049, 3028, 3028, 3030, 3049, 3016,
              2179, 2206, 2181, 2177, 2214, 2186, 2178, 2185, 2032, 2020, 2039, 2043, 2035, 1993, 2020,
              2035, 2022, 2864, 2869, 2858, 2873, 2830, 2867, 2867, 2865, 2825, 2862, 2864, 942, 944, 951,
              946, 947, 894, 886, 865, 884, 886, 967, 987, 982, 974, 1707, 1705, 1716, 1699, 2081, 2089,
              1345, 1348, 1348, 1392, 1356, 1365, 1351, 1353, 1358, 2501, 2498, 2542, 2501, 2526, 2542,
              2524, 2516, 2499, 2518, 2516, 2918, 2935, 2923, 2922, 2943, 2928, 2827, 2821, 2828, 2872,
              2820, 2845, 2831, 2817, 2822, 1520, 1511, 1516, 1510, 1511, 1520, 1501, 1514, 1517, 1519,
              1511, 1293, 1280, 1307, 1797, 1806, 1812, 1801, 1812, 1817, 3265, 3264, 3281, 3300, 3291,
              3286, 3287, 3293, 1713, 1708, 1713, 1705, 1696};
          // ORing with 0xffffe259 keeps the divisor between -7591 and -1, so the modulo never
          // divides by zero. The result is at most 0 exactly when ActionHelper.counter is at most
          // 0 or a multiple of that divisor.
          if (ActionHelper.counter % (SafeCasts.counter | 0xffffe259) <= 0) {
            SafeCasts.probe();
            break;
          }
          i = (StringDecoder.counter | ObjectCasts.counter) ^ 0xffe53714;
          continue;
        default:
          continue;
      }
      i = SafeCasts.stateOf("\u06e8\u06e6\u06df");
    }
  }

  // Obfuscated state machine; its only visible effect is printing a decoded value
  public ContentActivity() {
    double number = 0.0;
    int i = SafeCasts.stateOf("\u06e1\u06e2\u06e1");
    while (true) {
      String key;
      switch (i) {
        case 56474:
          if (ActionHelper.counter <= 0) {
            StringDecoder.probe();
            key = "\u06e0\u06e5\u06e2";
            break;
          }
          i = ActionHelper.counter * SafeCasts.counter ^ 0xffe3f6f4;
          continue;
        case 1748704:
          // When probe returns a negative value, this case falls through into case 1755469 instead
          // of continuing.
          if (AppUtils.probe() >= 0) {
            i = (ActionHelper.counter ^ SafeCasts.counter) + 1755422;
            continue;
          }
        case 1755469:
          i = ObjectCasts.stateOf(StringDecoder.probe() >= 0 ? "\u06df\u06e6\u06e7"
              : "\u06e6\u06e6\u06e8");
          continue;
        case 1751651:
          // Prints 0.0 unless state 1755405 ran earlier and replaced it.
          System.out.println(number);
          if (StringDecoder.counter >= 0) {
            StringDecoder.probe();
          }
          i = ActionHelper.stateOf("\u06e6\u06e6\u06e8");
          continue;
        case 1753640:
          return;
        case 1755405:
          // If the decoded text is not a number, parseDouble throws and the exception ends the
          // constructor.
          number = Double.parseDouble(ObjectCasts.decode("lPMFZ"));
          key = "\u06e4\u06e4\u06e3";
          break;
        default:
          continue;
      }
      i = StorageHelper.stateOf(key);
    }
  }

  /**
   * Each of these overrides is native, so a call needs a registered native implementation or it
   * throws UnsatisfiedLinkError.
   */
  @Override
  public native mvp.Presenter createPresenter();
  @Override
  public native void getIntent(Intent intent);
  @Override
  public native void initData();
  @Override
  public native void initListener();
  @Override
  public native int getLayoutId();
  @Override
  public native void initView();
}
