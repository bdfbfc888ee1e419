/*
 * Encodes a path built from '[', '.', '*' and decimal numbers into bytes: a count byte, then one
 * (kind, value) pair per token, with toString decoding it back to text. parse builds the bytes
 * through PatternEncoder, and getCount, getKind and getValue read them relative to start.
 */
package app.descriptor;

public class PathPattern {
    public byte[] data;
    public int start;

    public PathPattern(byte[] data, int start) {
        this.data = data;
        this.start = start;
    }

    public static PathPattern parse(String path) {
        // Null and empty paths give null rather than an empty pattern.
        if (path == null || path.length() == 0) {
            return null;
        }
        int length = path.length();
        PatternEncoder patternEncoder = new PatternEncoder(length);
        patternEncoder.writeByte(0);
        int i = 0;
        while (i < length) {
            int next = i + 1;
            char charAt = path.charAt(i);
            if (charAt == '[') {
                patternEncoder.writePair(0, 0);
            } else if (charAt == '.') {
                patternEncoder.writePair(1, 0);
            } else if (charAt == '*') {
                patternEncoder.writePair(2, 0);
            } else if (charAt >= '0' && charAt <= '9') {
                // Digits are read greedily into one number, and a ';' directly after it is
                // consumed, so "12;." gives the pairs (3, 12) and (1, 0). Any other character is
                // skipped and writes nothing.
                int number = charAt - '0';
                while (next < length) {
                    char digit = path.charAt(next);
                    if (digit < '0' || digit > '9') {
                        break;
                    }
                    number = (number * 10) + (digit - '0');
                    next++;
                }
                if (next < length && path.charAt(next) == ';') {
                    next++;
                }
                patternEncoder.writePair(3, number);
            }
            i = next;
        }
        byte[] bytes = patternEncoder.bytes;
        // The count byte is filled in last, once every pair has been written.
        bytes[0] = (byte) (patternEncoder.position / 2);
        return new PathPattern(bytes, 0);
    }

    public int getCount() {
        return this.data[this.start];
    }

    public int getKind(int i) {
        return this.data[this.start + (i * 2) + 1];
    }

    public int getValue(int i) {
        // Values are read as unsigned, from 0 to 255.
        return this.data[this.start + (i * 2) + 2] & 0xFF;
    }

    @Override // java.lang.Object
    public String toString() {
        // Rebuilds the text with a ';' after each number, so "12;." comes back unchanged and "12."
        // comes back as "12;."; an unknown kind prints '_'.
        int count = getCount();
        StringBuilder sb = new StringBuilder(count * 2);
        for (int i = 0; i < count; i++) {
            int kind = getKind(i);
            if (kind == 0) {
                sb.append('[');
            } else if (kind == 1) {
                sb.append('.');
            } else if (kind == 2) {
                sb.append('*');
            } else if (kind != 3) {
                sb.append('_');
            } else {
                sb.append(getValue(i));
                sb.append(';');
            }
        }
        return sb.toString();
    }
}
