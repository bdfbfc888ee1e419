/*
 * Converts between raw bytes and ASCII hexadecimal text using two lookup tables that the static
 * initializer builds once. encodeHex splits each byte into its high and low nibbles, maps them
 * through encodeTable and emits uppercase digits. decodeHex checks each pair of characters with
 * isHexDigit and recombines their decodeTable values. The string helpers go through
 * String.getBytes and new String, so they use the platform default charset.
 */
package app.codec;

public abstract class HexCodec {
    /**
     * Indexed by character code, where -1 marks a non-hex character; negative bytes never index it
     * because isHexDigit rejects them first.
     */
    public static byte[] decodeTable = new byte[255];
    public static byte[] encodeTable = new byte[16];

    public static byte[] decodeHex(byte[] hexValues) {
        if (hexValues == null) {
            return null;
        }
        int length = hexValues.length;
        if (length % 2 != 0) {
            return null;
        }
        int i = length / 2;
        byte[] bytes = new byte[i];
        for (int i2 = 0; i2 < i; i2++) {
            int i3 = i2 * 2;
            if (isHexDigit(hexValues[i3])) {
                int i4 = i3 + 1;
                if (!isHexDigit(hexValues[i4])) {
                    return null;
                }
                // The first character of each pair supplies the high nibble, so "1f" gives (1 <<
                // 4) | 15 = 0x1F. An invalid character in either position returns null for the
                // whole input, never a partial array.
                bytes[i2] = (byte) ((decodeTable[hexValues[i4]]) | (decodeTable[hexValues[i3]] << 4));
            } else {
                return null;
            }
        }
        return bytes;
    }

    public static byte[] encodeHex(byte[] originalData) {
        if (originalData == null) {
            return null;
        }
        int length = originalData.length;
        byte[] hexValues = new byte[length * 2];
        for (int i = 0; i < length; i++) {
            int i2 = i * 2;
            // The & 15 mask removes sign extension from the shift, so the byte 0xA0 maps to
            // encodeTable[10] and encodeTable[0], giving "A0".
            hexValues[i2] = encodeTable[(originalData[i] >> 4) & 15];
            hexValues[i2 + 1] = encodeTable[originalData[i] & 15];
        }
        return hexValues;
    }

    public static byte[] hexStringToBytes(String hexString) {
        return decodeHex(hexString.getBytes());
    }

    public static byte[] hexStringToBytesStripping(String hexString, String regexpToRemove) {
        return decodeHex(hexString.replaceAll(regexpToRemove, "").getBytes());
    }

    public static String toHexString(byte[] derBytes) {
        if (derBytes == null) {
            return null;
        }
        return new String(encodeHex(derBytes));
    }

    public static String toHexStringWithSeparator(byte[] derBytes, String separator) {
        if (derBytes == null) {
            return null;
        }
        String hexString = new String(encodeHex(derBytes));
        StringBuilder stringBuilder = new StringBuilder();
        // The counter alternates between 1 and 2 so that the separator follows every second hex
        // digit; {0x1F, 0xA0} with ":" builds "1F:A0:" before deleteCharAt drops the last
        // character.
        int stringBuilderCount = 1;
        for (Character character : hexString.toCharArray()) {
            stringBuilder.append(character);
            if (stringBuilderCount == 2) {
                stringBuilder.append(separator);
                stringBuilderCount = 1;
            } else {
                stringBuilderCount++;
            }
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        String separatorString = stringBuilder.toString();
        return separatorString;
    }

    static {
        int i;
        for (i = 0; i < 255; i++) {
            // Every code starts invalid, and only the digit and letter ranges below overwrite
            // that.
            decodeTable[i] = -1;
        }
        // the characters '0' through '9' have the hex values 0..9
        for (i = (int) '9'; i >= (int) '0'; i--) {
            decodeTable[i] = (byte) (i - (int) '0');
        }

        for (i = (int) 'F'; i >= (int) 'A'; i--) {
            decodeTable[i] = (byte)
                    (i - (int) 'A' + 10);
        }

        // accept lower case too.
        for (i = (int) 'f'; i >= (int) 'a'; i--) {
            decodeTable[i] = (byte)
                    (i - (int) 'a' + 10);
        }

        for (i = 0; i < 10; i++) {
            encodeTable[i] = (byte) (i + '0');
        }
        for (i = 10; i <= 15; i++) {
            encodeTable[i] = (byte) (i + 'A' - 10);
        }
    }

    public static boolean isHexDigit(byte hexCharacter) {
        return hexCharacter >= 0 && decodeTable[hexCharacter] != -1;
    }
}
