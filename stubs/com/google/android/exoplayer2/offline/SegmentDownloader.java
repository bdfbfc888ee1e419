// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.offline.SegmentDownloader: loads the
// manifest, asks the subclass for its segments and copies every segment not yet cached from the
// upstream data source into the cache, reporting progress after each one.
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SegmentDownloader<M extends FilterableManifest<M>> implements Downloader {

    public static class Segment implements Comparable<Segment> {
        public final long startTimeUs;
        public final DataSpec dataSpec;

        public Segment(long startTimeUs, DataSpec dataSpec) {
            this.startTimeUs = startTimeUs;
            this.dataSpec = dataSpec;
        }

        @Override
        public int compareTo(Segment other) {
            return Long.compare(startTimeUs, other.startTimeUs);
        }
    }

    private final DataSpec manifestDataSpec;
    private final ArrayList<StreamKey> streamKeys;
    private final SimpleCache cache;
    private final DownloaderConstructorHelper helper;
    private final List<String> cachedKeys = new ArrayList<>();
    private volatile boolean isCanceled;

    public SegmentDownloader(Uri manifestUri, List<StreamKey> streamKeys, DownloaderConstructorHelper constructorHelper) {
        this.manifestDataSpec = getCompressibleDataSpec(manifestUri);
        this.streamKeys = new ArrayList<>(streamKeys);
        this.cache = constructorHelper.getCache();
        this.helper = constructorHelper;
    }

    protected static DataSpec getCompressibleDataSpec(Uri uri) {
        return new DataSpec(uri, 0, C.LENGTH_UNSET, null, DataSpec.FLAG_ALLOW_GZIP);
    }

    protected abstract M getManifest(DataSource dataSource, DataSpec dataSpec) throws IOException;

    protected abstract List<Segment> getSegments(DataSource dataSource, M manifest, boolean allowIncompleteList) throws IOException;

    @Override
    public final void download(ProgressListener progressListener) throws InterruptedException, IOException {
        DataSource dataSource = helper.createUpstream();
        M manifest = getManifest(dataSource, manifestDataSpec);
        if (!streamKeys.isEmpty()) {
            manifest = manifest.copy(streamKeys);
        }
        List<Segment> segments = getSegments(dataSource, manifest, false);
        Collections.sort(segments);
        int total = segments.size();
        int done = 0;
        long bytesDownloaded = 0;
        for (Segment segment : segments) {
            if (isCanceled || Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            String key = segment.dataSpec.key != null ? segment.dataSpec.key : segment.dataSpec.uri.toString();
            synchronized (cachedKeys) {
                cachedKeys.add(key);
            }
            if (cache.getCachedSpans(key).isEmpty()) {
                bytesDownloaded += cache.write(key, dataSource, segment.dataSpec);
            } else {
                bytesDownloaded += cache.getCachedSpans(key).first().length;
            }
            done++;
            if (progressListener != null) {
                progressListener.onProgress(C.LENGTH_UNSET, bytesDownloaded, done * 100f / total);
            }
        }
    }

    @Override
    public void cancel() {
        isCanceled = true;
    }

    @Override
    public final void remove() throws InterruptedException {
        synchronized (cachedKeys) {
            for (String key : cachedKeys) {
                cache.removeResource(key);
            }
            cachedKeys.clear();
        }
    }
}
