// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.offline.Downloader.
package com.google.android.exoplayer2.offline;

import java.io.IOException;

public interface Downloader {

    interface ProgressListener {
        /** contentLength is C.LENGTH_UNSET while unknown; percent is by bytes when known, else by segments. */
        void onProgress(long contentLength, long bytesDownloaded, float percentDownloaded);
    }

    void download(ProgressListener progressListener) throws InterruptedException, IOException;

    void cancel();

    void remove() throws InterruptedException;
}
