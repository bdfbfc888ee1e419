/*
 * An ExoPlayer SegmentDownloader for HLS that lists only the segments inside a chosen time window
 * and keeps the last parsed media playlist. getSegments takes the media playlists of a master
 * playlist, or a media playlist as it is, and loads each one. Through addSegment it then emits the
 * playlist itself, each new initialization segment, each encryption key once and each media
 * segment. setWindow must be called before download for the limit to apply, and getMediaPlaylist
 * returns a playlist only after getSegments has loaded one.
 */
package media.hls;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.FilterableManifest;
import com.google.android.exoplayer2.offline.SegmentDownloader;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.UriUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class HlsSegmentDownloader extends SegmentDownloader {
    /**
     * Both bounds are in microseconds; when the end is not after the start, for example both 0, no
     * window is applied.
     */
    public long windowEndUs;
    public long windowStartUs;
    public HlsMediaPlaylist mediaPlaylist;

    public HlsSegmentDownloader(Uri uri, List<StreamKey> streamKeys, DownloaderConstructorHelper constructorHelper) {
        super(uri, streamKeys, constructorHelper);
    }

    public static HlsPlaylist loadManifest(DataSource dataSource, DataSpec dataSpec) throws IOException {
        return ParsingLoadable.load(dataSource, new HlsPlaylistParser(), dataSpec, C.DATA_TYPE_MANIFEST);
    }

    public HlsMediaPlaylist getMediaPlaylist() {
        return mediaPlaylist;
    }

    public final void addMediaPlaylistDataSpecs(List<Uri> mediaPlaylistUris, List<DataSpec> out) {
        for (int i = 0; i < mediaPlaylistUris.size(); i++) {
            out.add(getCompressibleDataSpec(mediaPlaylistUris.get(i)));
        }
    }

    public final void addSegment(HlsMediaPlaylist playlist,
                                 HlsMediaPlaylist.Segment segment,
                                 HashSet<Uri> addedUris,
                                 ArrayList<Segment> out) {
        String baseUri = playlist.baseUri;
        // Absolute start of the segment; key and initialization entries take the start time of the
        // segment that brought them in.
        long startTimeUs = playlist.startTimeUs + segment.relativeStartTimeUs;
        String keyUri = segment.fullSegmentEncryptionKeyUri;

        if (keyUri != null) {
            Uri resolveToUri = UriUtil.resolveToUri(baseUri, keyUri);
            // The set holds key URIs across all playlists, so a key shared by many segments is
            // downloaded once.
            if (addedUris.add(resolveToUri)) {
                DataSpec compressibleDataSpec = getCompressibleDataSpec(resolveToUri);
                out.add(new Segment(startTimeUs, compressibleDataSpec));
            }
        }

        Uri resolveToUri = UriUtil.resolveToUri(baseUri, segment.url);
        // The byte range offset and length let a segment be a slice of a larger file.
        DataSpec dataSpec = new DataSpec(resolveToUri, segment.byterangeOffset, segment.byterangeLength, null);
        out.add(new Segment(startTimeUs, dataSpec));
    }

    public void setWindow(int startSec, int endSec) {
        // Segments starting up to five seconds before startSec still pass the start check; starts
        // of five seconds or less become 0. Example: 65 and 120 give 60,000,000 and 120,000,000
        // µs.
        if (startSec > 5) {
            startSec -= 5;
        } else {
            startSec = 0;
        }
        windowStartUs = startSec * 1000000L;
        // endSec is used as given, so 0, or any end at or before the shifted start, turns the
        // window off.
        windowEndUs = endSec * 1000000L;
    }

    @Override
    public HlsPlaylist getManifest(DataSource dataSource, DataSpec dataSpec) throws IOException {
        return loadManifest(dataSource, dataSpec);
    }

    @Override
    public List getSegments(DataSource dataSource, FilterableManifest manifest, boolean allowIncompleteList) throws IOException {
        return getSegments(dataSource, (HlsPlaylist) manifest, allowIncompleteList);
    }

    public List<Segment> getSegments(DataSource dataSource, HlsPlaylist manifest, boolean allowIncompleteList) throws IOException {
        List segmentUris = new ArrayList();
        if (manifest instanceof HlsMasterPlaylist) {
            addMediaPlaylistDataSpecs(((HlsMasterPlaylist) manifest).mediaPlaylistUrls, segmentUris);
        } else {
            // A media playlist is loaded again from its own base URI, so the loop below parses
            // every media playlist the same way.
            segmentUris.add(getCompressibleDataSpec(Uri.parse(manifest.baseUri)));
        }
        ArrayList segments = new ArrayList();
        HashSet addedUris = new HashSet();
        for (DataSpec mediaDataSpec:(ArrayList<DataSpec>)segmentUris) {
            // The playlist file itself is listed first, so it is downloaded into the cache along
            // with its segments.
            segments.add(new Segment(0, mediaDataSpec));
            HlsMediaPlaylist mediaPlaylist;
            try {
                mediaPlaylist = (HlsMediaPlaylist) loadManifest(dataSource, mediaDataSpec);
                // Overwritten for each media playlist loaded, so after a master playlist it holds
                // the last one that loaded.
                this.mediaPlaylist = mediaPlaylist;
            } catch (IOException e) {
                // When incomplete lists are allowed, a playlist that fails to load is skipped, but
                // its own entry stays in the list.
                if (!allowIncompleteList) {
                    throw e;
                }
                continue;
            }
            List<HlsMediaPlaylist.Segment> playlistSegments = mediaPlaylist.segments;
            HlsMediaPlaylist.Segment lastInitializationSegment = null;
            for (int j = 0; j < playlistSegments.size(); j++) {
                HlsMediaPlaylist.Segment segment = playlistSegments.get(j);
                HlsMediaPlaylist mediaPlaylist2 = this.mediaPlaylist;
                long startTime = mediaPlaylist2.startTimeUs + segment.relativeStartTimeUs;
                // Only a valid window (end after start) limits which segments are taken
                if (windowEndUs > windowStartUs) {
                    // Segments before the window are skipped, and the first one starting after the
                    // end stops this playlist; a segment starting exactly at windowEndUs is still
                    // taken.
                    if (startTime < windowStartUs) {
                        continue;
                    }
                    if (startTime > windowEndUs) {
                        break;
                    }
                }
                HlsMediaPlaylist.Segment initializationSegment = segment.initializationSegment;
                // Consecutive segments that share one initialization segment add it once; it is
                // added again only when it changes.
                if (initializationSegment != null && initializationSegment != lastInitializationSegment) {
                    lastInitializationSegment = initializationSegment;
                    addSegment(mediaPlaylist2, initializationSegment, addedUris, segments);
                }
                addSegment(this.mediaPlaylist, segment, addedUris, segments);
            }
        }
        return segments;
    }
}
