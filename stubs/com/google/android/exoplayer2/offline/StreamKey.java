// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.offline.StreamKey: picks a stream of
// a manifest (for HLS, groupIndex 0 is the variant group and trackIndex the variant).
package com.google.android.exoplayer2.offline;

public final class StreamKey {
    public final int groupIndex;
    public final int trackIndex;

    public StreamKey(int groupIndex, int trackIndex) {
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
    }
}
