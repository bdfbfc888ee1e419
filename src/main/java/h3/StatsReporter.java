package h3;

import android.util.Log;

/** Usage statistics of the home screen; analytics is not rebuilt, so a return is noted in the log. */
public class StatsReporter {

    public void report() {
        Log.d("StatsReporter", "home screen shown again");
    }
}
