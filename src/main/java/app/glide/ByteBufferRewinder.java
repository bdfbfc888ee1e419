/*
 * Lets Glide reread a ByteBuffer: the factory wraps each buffer it is given, and rewindAndGet
 * resets the position to zero with the limit untouched, so each decode starts at the first byte.
 */
package app.glide;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferRewinder implements DataRewinder {
    public final ByteBuffer buffer;

    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Calling position through Buffer avoids binding to the covariant ByteBuffer.position overload
     * added in Java 9, which older runtimes lack.
     */
    @Override
    public ByteBuffer rewindAndGet() {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    @Override
    public void cleanup() {
        // Do nothing.
    }

    public static class ByteBufferRewinderFactory implements DataRewinder.Factory {

        @Override
        public DataRewinder build(Object data) {
            return wrap((ByteBuffer) data);
        }

        public DataRewinder wrap(ByteBuffer buffer) {
            return new ByteBufferRewinder(buffer);
        }

        @Override
        public Class getDataClass() {
            return ByteBuffer.class;
        }
    }
}
