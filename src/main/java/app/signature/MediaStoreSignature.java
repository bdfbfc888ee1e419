/*
 * A Glide key built from a media id string, a modification time and a version number, so a cached
 * entry matches only while all three stay the same.
 */
package app.signature;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public class MediaStoreSignature implements Key {
    public final String mediaId;
    public final long dateModified;
    public final int version;

    public MediaStoreSignature(String mimeType, long dateModified, int orientation) {
        // null becomes the empty string so equals, hashCode and the digest can use mediaId without
        // checks.
        this.mediaId = mimeType == null ? "" : mimeType;
        this.dateModified = dateModified;
        this.version = orientation;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Twelve bytes hold the 8-byte long followed by the 4-byte int; the id's bytes follow in a
        // second update.
        messageDigest.update(ByteBuffer.allocate(12).putLong(dateModified).putInt(version).array());
        messageDigest.update(mediaId.getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaStoreSignature that = (MediaStoreSignature) o;
        if (dateModified != that.dateModified) return false;
        if (version != that.version) return false;

        return mediaId.equals(that.mediaId);
    }

    @Override
    public int hashCode() {
        int result = mediaId.hashCode();
        // Folds the high and low 32 bits of the long together, the usual way to turn a long into
        // an int hash.
        result = 31 * result + (int) (dateModified ^ (dateModified >>> 32));
        result = 31 * result + version;
        return result;
    }
}
