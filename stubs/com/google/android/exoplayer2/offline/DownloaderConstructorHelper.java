// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.offline.DownloaderConstructorHelper:
// the cache a download writes into and the factory of the upstream (HTTP) data source.
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

public final class DownloaderConstructorHelper {
    private final SimpleCache cache;
    private final DataSource.Factory upstreamFactory;

    public DownloaderConstructorHelper(SimpleCache cache, DataSource.Factory upstreamFactory) {
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
    }

    public SimpleCache getCache() {
        return cache;
    }

    public DataSource createUpstream() {
        return upstreamFactory.createDataSource();
    }
}
