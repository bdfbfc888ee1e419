// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.upstream.HttpDataSource: the HTTP
// kind of DataSource and the base of its factories (DefaultHttpDataSourceFactory).
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {

    interface Factory extends DataSource.Factory {
    }

    abstract class BaseFactory implements Factory {
    }
}
