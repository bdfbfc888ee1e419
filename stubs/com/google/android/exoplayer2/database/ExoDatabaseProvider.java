// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.database.ExoDatabaseProvider. The
// SimpleCache stand-in keeps its index in memory, so this only names the context it was given.
package com.google.android.exoplayer2.database;

import android.content.Context;

public class ExoDatabaseProvider {
    public final Context context;

    public ExoDatabaseProvider(Context context) {
        this.context = context;
    }
}
