// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.util.UriUtil: resolves a reference
// (a playlist line, a key URI) against the playlist's base URI.
package com.google.android.exoplayer2.util;

import android.net.Uri;

import java.net.URI;

public final class UriUtil {
    private UriUtil() {
    }

    public static String resolve(String baseUri, String referenceUri) {
        if (baseUri == null) {
            return referenceUri;
        }
        try {
            return URI.create(baseUri).resolve(referenceUri).toString();
        } catch (IllegalArgumentException e) {
            return referenceUri;
        }
    }

    public static Uri resolveToUri(String baseUri, String referenceUri) {
        return Uri.parse(resolve(baseUri, referenceUri));
    }
}
