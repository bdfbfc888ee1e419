// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.C (ExoPlayer 2 is not served by Maven
// Central): the constants the HLS download code uses.
package com.google.android.exoplayer2;

public final class C {
    public static final long LENGTH_UNSET = -1;
    public static final int DATA_TYPE_MANIFEST = 4;
    public static final float PERCENTAGE_UNSET = -1f;

    private C() {
    }
}
