/*
 * Holds one process-wide Android Context in a static field; getContext returns null until
 * setContext runs.
 */
package app.context;

import android.content.Context;

public abstract class ContextHolder {
  public static Context context;

  public static Context getContext() {
    return context;
  }

  public static void setContext(Context context) {
    ContextHolder.context = context;
  }
}
