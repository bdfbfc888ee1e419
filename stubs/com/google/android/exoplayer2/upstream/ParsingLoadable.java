// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.upstream.ParsingLoadable: reads a
// whole resource from a data source and hands it to a parser.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ParsingLoadable {

    public interface Parser<T> {
        T parse(Uri uri, InputStream inputStream) throws IOException;
    }

    private ParsingLoadable() {
    }

    public static <T> T load(DataSource dataSource, Parser<? extends T> parser, DataSpec dataSpec, int type) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            dataSource.open(dataSpec);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = dataSource.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            dataSource.close();
        }
        Uri uri = dataSource.getUri() != null ? dataSource.getUri() : dataSpec.uri;
        return parser.parse(uri, new ByteArrayInputStream(out.toByteArray()));
    }
}
