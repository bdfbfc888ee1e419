// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist: what
// master and media playlists share.
package com.google.android.exoplayer2.source.hls.playlist;

import com.google.android.exoplayer2.offline.FilterableManifest;

import java.util.List;

public abstract class HlsPlaylist implements FilterableManifest<HlsPlaylist> {
    public final String baseUri;
    public final List<String> tags;

    protected HlsPlaylist(String baseUri, List<String> tags) {
        this.baseUri = baseUri;
        this.tags = tags;
    }
}
