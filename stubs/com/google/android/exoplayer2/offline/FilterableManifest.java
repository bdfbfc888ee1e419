// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.offline.FilterableManifest: a manifest
// that can be cut down to the streams a download asks for.
package com.google.android.exoplayer2.offline;

import java.util.List;

public interface FilterableManifest<T> {
    T copy(List<StreamKey> streamKeys);
}
