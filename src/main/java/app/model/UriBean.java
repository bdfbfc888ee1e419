/*
 * Holds one android Uri in a public field, assigned as given.
 */
package app.model;

import android.net.Uri;

public class UriBean {
    public Uri uri;

    public UriBean(Uri uri) {
        this.uri=uri;
    }
}
