// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist:
// the variant streams of a master playlist, in playlist order.
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.offline.StreamKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HlsMasterPlaylist extends HlsPlaylist {
    public static final int GROUP_INDEX_VARIANT = 0;

    public static final class Variant {
        public final Uri url;
        public final Format format;

        public Variant(Uri url, Format format) {
            this.url = url;
            this.format = format;
        }
    }

    public final List<Variant> variants;
    public final List<Uri> mediaPlaylistUrls;

    public HlsMasterPlaylist(String baseUri, List<String> tags, List<Variant> variants) {
        super(baseUri, tags);
        this.variants = Collections.unmodifiableList(variants);
        List<Uri> urls = new ArrayList<>();
        for (Variant variant : variants) {
            if (!urls.contains(variant.url)) {
                urls.add(variant.url);
            }
        }
        this.mediaPlaylistUrls = Collections.unmodifiableList(urls);
    }

    /** Keeps the variants that the keys of group GROUP_INDEX_VARIANT name. */
    @Override
    public HlsMasterPlaylist copy(List<StreamKey> streamKeys) {
        List<Variant> kept = new ArrayList<>();
        for (int i = 0; i < variants.size(); i++) {
            for (StreamKey key : streamKeys) {
                if (key.groupIndex == GROUP_INDEX_VARIANT && key.trackIndex == i) {
                    kept.add(variants.get(i));
                    break;
                }
            }
        }
        return new HlsMasterPlaylist(baseUri, tags, kept);
    }
}
