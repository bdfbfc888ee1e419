// Stand-in for Cling 2.1 (org.fourthline.cling, not served by Maven Central): the base of UPnP's
// unsigned integer types (ui2, ui4), a value checked against the type's bit width.
package org.fourthline.cling.model.types;

public abstract class UnsignedVariableInteger {
    protected final long value;

    protected UnsignedVariableInteger(long value) throws NumberFormatException {
        if (value < 0 || value > (1L << getBits()) - 1) {
            throw new NumberFormatException("Value out of range of " + getBits() + " bits: " + value);
        }
        this.value = value;
    }

    protected UnsignedVariableInteger(String s) throws NumberFormatException {
        this(Long.parseLong(s.trim()));
    }

    public abstract int getBits();

    public Long getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((UnsignedVariableInteger) o).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
