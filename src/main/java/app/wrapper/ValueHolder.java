package app.wrapper;

import base.BaseHolder;

/**
 * BaseHolder subtype that carries one value, fixed at construction.
 */
public abstract class ValueHolder extends BaseHolder {

    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

}
