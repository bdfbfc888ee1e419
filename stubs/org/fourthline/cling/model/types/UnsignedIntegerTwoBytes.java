// Stand-in for Cling 2.1 (org.fourthline.cling): UPnP's unsigned 16-bit integer.
package org.fourthline.cling.model.types;

public final class UnsignedIntegerTwoBytes extends UnsignedVariableInteger {
    public UnsignedIntegerTwoBytes(long value) throws NumberFormatException {
        super(value);
    }

    public UnsignedIntegerTwoBytes(String s) throws NumberFormatException {
        super(s);
    }

    @Override
    public int getBits() {
        return 16;
    }
}
