// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.Format: the bitrate and video size of
// an HLS variant stream, as read from its #EXT-X-STREAM-INF tag.
package com.google.android.exoplayer2;

public final class Format {
    public static final int NO_VALUE = -1;

    public final int bitrate;
    public final int width;
    public final int height;

    public Format(int bitrate, int width, int height) {
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
    }
}
