// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist:
// the segments of a media playlist with their times, byte ranges and encryption keys.
package com.google.android.exoplayer2.source.hls.playlist;

import com.google.android.exoplayer2.offline.StreamKey;

import java.util.Collections;
import java.util.List;

public final class HlsMediaPlaylist extends HlsPlaylist {

    public static final class Segment {
        public final String url;
        public final Segment initializationSegment;
        public final long durationUs;
        public final long relativeStartTimeUs;
        /** The key's URI as written in the playlist, or null when the segment is not encrypted. */
        public final String fullSegmentEncryptionKeyUri;
        public final String encryptionIV;
        public final long byterangeOffset;
        public final long byterangeLength;

        public Segment(String url, Segment initializationSegment, long durationUs, long relativeStartTimeUs,
                       String fullSegmentEncryptionKeyUri, String encryptionIV, long byterangeOffset,
                       long byterangeLength) {
            this.url = url;
            this.initializationSegment = initializationSegment;
            this.durationUs = durationUs;
            this.relativeStartTimeUs = relativeStartTimeUs;
            this.fullSegmentEncryptionKeyUri = fullSegmentEncryptionKeyUri;
            this.encryptionIV = encryptionIV;
            this.byterangeOffset = byterangeOffset;
            this.byterangeLength = byterangeLength;
        }
    }

    public final long startTimeUs;
    public final long mediaSequence;
    public final boolean hasEndTag;
    public final List<Segment> segments;
    public final long durationUs;

    public HlsMediaPlaylist(String baseUri, List<String> tags, long startTimeUs, long mediaSequence,
                            boolean hasEndTag, List<Segment> segments) {
        super(baseUri, tags);
        this.startTimeUs = startTimeUs;
        this.mediaSequence = mediaSequence;
        this.hasEndTag = hasEndTag;
        this.segments = Collections.unmodifiableList(segments);
        if (segments.isEmpty()) {
            durationUs = 0;
        } else {
            Segment last = segments.get(segments.size() - 1);
            durationUs = last.relativeStartTimeUs + last.durationUs;
        }
    }

    @Override
    public HlsMediaPlaylist copy(List<StreamKey> streamKeys) {
        return this;
    }
}
