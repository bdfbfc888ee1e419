/*
 * Wraps a byte array as a Glide Resource: get returns the stored array itself, getSize reports its
 * length for cache accounting, and recycle does nothing since nothing is pooled.
 */
package app.glide;

import app.utils.Preconditions;

import com.bumptech.glide.load.engine.Resource;

public class ByteArrayResource implements Resource {
    public final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        this.bytes = Preconditions.checkNotNull(bytes);
    }

    @Override
    public Class getResourceClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return bytes;
    }

    @Override
    public int getSize() {
        return bytes.length;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
