/*
 * Static switch that sends debug, info and error messages to the Android log under one fixed tag,
 * but only while enabled is true, which it starts false.
 */
package torririo.util;

import android.util.Log;

/** 日志打印 */
public abstract class PlayerLog {

  public static boolean enabled = false;

  public static void setEnabled(boolean bool) {
    enabled = bool;
  }

  public static boolean isEnabled() {
    return enabled;
  }

  public static void debug(String msg) {
    if (enabled) Log.d("YCVideoPlayer", msg);
  }

  public static void info(String msg) {
    if (enabled) Log.i("YCVideoPlayer", msg);
  }

  public static void error(String msg) {
    if (enabled) Log.e("YCVideoPlayer", msg);
  }
}
