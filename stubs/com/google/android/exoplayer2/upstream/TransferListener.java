// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.upstream.TransferListener: named only
// by the data source factory's constructor (callers pass null).
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
