// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.upstream.cache.SimpleCache: keeps each
// downloaded resource whole in one file of the cache folder, indexed in memory by its key (the
// resource's URI).
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

public final class SimpleCache {
    private final File cacheDir;
    private final Map<String, CacheSpan> spans = new HashMap<>();
    private final AtomicInteger nextId = new AtomicInteger();

    public SimpleCache(File cacheDir, NoOpCacheEvictor evictor, ExoDatabaseProvider databaseProvider) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    public synchronized NavigableSet<CacheSpan> getCachedSpans(String key) {
        TreeSet<CacheSpan> set = new TreeSet<>();
        CacheSpan span = spans.get(key);
        if (span != null && span.file.exists()) {
            set.add(span);
        }
        return set;
    }

    /** Copies the resource from the data source into a new cache file; returns the bytes written. */
    public long write(String key, DataSource dataSource, DataSpec dataSpec) throws IOException {
        File file = new File(cacheDir, nextId.incrementAndGet() + ".exo");
        long written = 0;
        try (OutputStream out = new FileOutputStream(file)) {
            dataSource.open(dataSpec);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = dataSource.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, n);
                written += n;
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        } finally {
            dataSource.close();
        }
        synchronized (this) {
            spans.put(key, new CacheSpan(key, 0, written, file));
        }
        return written;
    }

    public synchronized void removeResource(String key) {
        CacheSpan span = spans.remove(key);
        if (span != null) {
            span.file.delete();
        }
    }

    public synchronized void release() {
        spans.clear();
    }
}
