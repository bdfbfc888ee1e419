// Stand-in for Cling 2.1 (org.fourthline.cling): UPnP's unsigned 32-bit integer.
package org.fourthline.cling.model.types;

public final class UnsignedIntegerFourBytes extends UnsignedVariableInteger {
    public UnsignedIntegerFourBytes(long value) throws NumberFormatException {
        super(value);
    }

    public UnsignedIntegerFourBytes(String s) throws NumberFormatException {
        super(s);
    }

    @Override
    public int getBits() {
        return 32;
    }
}
