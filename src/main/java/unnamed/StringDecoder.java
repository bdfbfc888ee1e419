/*
 * Helpers used together with SafeCasts. opaqueA supplies the guard value that many SafeCasts
 * wrappers test. The rest are an XOR char decoder, a hex decoder, key-to-hash-code helpers,
 * fixed-value guard methods and pass-through text decoders.
 */
package unnamed;

import apkfxprotect0.Dex2C.ObjectCasts;

import java.io.ByteArrayOutputStream;
import app.ActionHelper;

public class StringDecoder {
    public static int seed = -598;

    public static int opaqueA()

    {


        // The value is fixed by ObjectCasts.opaqueSeed; a caller testing <= 0 and one testing < 0
        // disagree only when it is zero.
        return 0x12c ^ ObjectCasts.opaqueSeed;

    }


    public static String decodeChars(short[] enc, int start,
                                     int length, int key)
    {
        char[] chars = new char[length];
        // The loop is bounded by chars.length, which equals length; a negative length throws
        // NegativeArraySizeException when the array is allocated.
        for (int i_ = 0; i_ < chars.length; i_++)
            chars[i_] = (char) (enc[start + i_] ^ key);
        return new String(chars);
    }

    public static int hashOf(Object obj) {
        // A null obj throws NullPointerException.
        return obj.hashCode();
    }

    public static String decodeString(String hex) {

        int index = 0;
        String hexValues = "";
        String hexValueIndex = "";

        for (int i_ = 0; i_ < 15; i_++)
        {

            hexValues += Integer.toHexString(i_);

            int uniquePseudoRandomValue = (int) (Math.random() * 10) ^ i_;

            hexValueIndex += uniquePseudoRandomValue;
        }

        // The capacity is half the hex length, one byte for each pair of digits.
        ByteArrayOutputStream decoder = new ByteArrayOutputStream(hex.length()/2);

        // Reads two hex digits per byte, high nibble first: "1a" gives 1<<4|10 = 26. An input of
        // odd length makes charAt(i_ + 1) throw StringIndexOutOfBoundsException.
        for (int i_ = 0; i_ < hex.length(); i_ += 2)
        {
            decoder.write(hexValues.indexOf(hex.charAt(i_)) << 4 | hexValues.indexOf(hex.charAt(i_ + 1)));
        }

        byte[] bytes = decoder.toByteArray();
        int bytesLength = bytes.length;
        int hexIndexLength = hexValueIndex.length();

        while (bytesLength > 0)
        {
            bytes[-1] ^= hexValueIndex.charAt(-1 % hexIndexLength);
        }

        for (; index < bytes.length; index = "".length() + 1) {}

        return new String(bytes);
    }

    /**
     * Static ints that are all set to -598 at class load, the same start value as seed.
     */
    public static int counter = -598;
    public static int factor = -598;
    public static int guard = -598;
    public static int guardValue = -598;
    public static int key = -598;
    public static int keyA = -598;
    public static int offset = -598;
    public static int offsetD = -598;
    public static int slotD = -598;
    public static int total = -598;

    /**
     * The flattened control flow names its next case by a key; the case label is the key's
     * hash code.
     */
    public static int stateOf(String key) {
        return key.hashCode();
    }

    /**
     * Same mapping as stateOf; a null key throws NullPointerException.
     */
    public static int branch(String key) {
        return key.hashCode();
    }

    public static int decodeState(String key) {
        return key.hashCode();
    }

    public static int jumpStr(String key) {
        return key.hashCode();
    }

    public static int next(String key) {
        return key.hashCode();
    }

    public static int nextState(String key) {
        return key.hashCode();
    }

    public static int stateFor(String key) {
        return key.hashCode();
    }

    /**
     * Opaque values of the protected branch tests, each of a fixed sign.
     */
    public static int advance() {
        // Uses the same constant and seed as the guard methods in SafeCasts, so these return the
        // same value as those.
        return 0xfffffd63 ^ ActionHelper.seedA;
    }

    public static int check() {
        return 0xfffffd63 ^ ActionHelper.seedA;
    }

    public static int checkA() {
        return 0xfffffd63 ^ ActionHelper.seedA;
    }

    public static int peek() {
        return 0xfffffd63 ^ ActionHelper.seedA;
    }

    public static int peekCount() {
        return 0xfffffd63 ^ ActionHelper.seedA;
    }

    public static int probe() {
        return 0xfffffd63 ^ ActionHelper.seedA;
    }

    public static int probeC() {
        return 0xfffffd63 ^ ActionHelper.seedA;
    }

    public static int readFlag() {
        return 0xfffffd63 ^ ActionHelper.seedA;
    }

    public static int score() {
        return 0xfffffd63 ^ ActionHelper.seedA;
    }

    /**
     * Hidden strings are given back as they are.
     */
    public static String decode(String text) {
        // The argument comes back unchanged, null included.
        return text;
    }

    public static String decodeStr(String text) {
        return text;
    }

    public static String expand(String text) {
        return text;
    }

    /**
     * Hidden text tables are given back as the chars they hold.
     */
    public static String decrypt(short[] data, int offset, int length, int key) {
        // Each short keeps its 16 bits as a char, so 65 gives 'A' and -1 gives U+FFFF. An
        // offset+length past the end of the array throws ArrayIndexOutOfBoundsException.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) data[offset + i];
        }
        return new String(chars);
    }
}
