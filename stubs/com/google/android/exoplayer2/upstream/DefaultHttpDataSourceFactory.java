// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory:
// makes HTTP data sources that read through HttpURLConnection, sending the user agent and, for a
// byte range, a Range header.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DefaultHttpDataSourceFactory extends HttpDataSource.BaseFactory {
    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new HttpDataSource(userAgent);
    }

    static final class HttpDataSource implements DataSource {
        private final String userAgent;
        private HttpURLConnection connection;
        private InputStream inputStream;
        private Uri uri;

        HttpDataSource(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            uri = dataSpec.uri;
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            if (!TextUtils.isEmpty(userAgent)) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
                String range = "bytes=" + dataSpec.position + "-";
                if (dataSpec.length != C.LENGTH_UNSET) {
                    range += dataSpec.position + dataSpec.length - 1;
                }
                connection.setRequestProperty("Range", range);
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                connection.disconnect();
                throw new IOException("Response code: " + code + " for " + uri);
            }
            inputStream = connection.getInputStream();
            long length = connection.getContentLengthLong();
            return dataSpec.length != C.LENGTH_UNSET ? dataSpec.length : (length >= 0 ? length : C.LENGTH_UNSET);
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            return inputStream.read(buffer, offset, length);
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public void close() throws IOException {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } finally {
                inputStream = null;
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
            }
        }
    }
}
