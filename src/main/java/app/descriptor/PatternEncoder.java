package app.descriptor;

import java.util.Arrays;

/**
 * Growable byte buffer PathPattern.parse writes its count byte and (kind, value) pairs into.
 */
public class PatternEncoder {
    public byte[] bytes;
    public int position;

    public PatternEncoder(int capacity) {
        bytes = new byte[Math.max(capacity, 1)];
    }

    public void writeByte(int b) {
        ensure(1);
        bytes[position++] = (byte) b;
    }

    public void writePair(int first, int second) {
        ensure(2);
        bytes[position++] = (byte) first;
        bytes[position++] = (byte) second;
    }

    private void ensure(int n) {
        if (position + n > bytes.length) {
            bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, position + n));
        }
    }
}
