/*
 * Holds one int split into bit fields: a top byte, a second byte, and a 16-bit field in bits 8 to
 * 23. The static pack methods place values into these fields, some with a fixed top byte, and the
 * getters read them back.
 */
package app.descriptor;

public class PackedInt {
    public int value;

    public PackedInt(int value) {
        this.value = value;
    }

    public static PackedInt packByte1(int i) {
        return new PackedInt((i << 8) | 0x17000000);
    }

    public static PackedInt packByte2(int i) {
        return new PackedInt((i << 16) | 0x16000000);
    }

    public static PackedInt packShort(int i) {
        // Only the low 16 bits are kept, so packShort(-1) stores 0xffff; getMiddleShort reads it
        // back as -1 and getMiddle16 as 65535.
        return new PackedInt(((i & 0xffff) << 8) | 0x10000000);
    }

    /**
     * The inputs are not masked, so a second or third value above 255 spills into the field above
     * it.
     */
    public static PackedInt packThreeBytes(int top, int second, int third) {
        return new PackedInt((top << 24) | (second << 16) | (third << 8));
    }

    public static PackedInt packTwoBytes(int top, int second) {
        return new PackedInt((top << 24) | (second << 16));
    }

    public static PackedInt packTopByte(int i) {
        return new PackedInt(i << 24);
    }

    public int getMiddle16() {
        return (this.value & 0xffff00) >> 8;
    }

    public int getByte16() {
        return (this.value & 16711680) >> 16;
    }

    public int getTopByte() {
        return this.value >>> 24;
    }

    public int getMiddleShort() {
        return (short) ((this.value & 0xffff00) >> 8);
    }

    public int getByte8() {
        return (this.value & 65280) >> 8;
    }

    public int getSecondByte() {
        return (this.value & 16711680) >> 16;
    }

    public int getValue() {
        return this.value;
    }
}
