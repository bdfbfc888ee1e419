// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor: a
// cache that never evicts (the SimpleCache stand-in keeps everything until it is removed).
package com.google.android.exoplayer2.upstream.cache;

public final class NoOpCacheEvictor {
}
