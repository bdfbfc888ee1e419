/*
 * Wraps one mutable boolean so callers can share and change it by reference.
 */
package app.holder;

public class BooleanHolder {

    public boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
