/*
 * Mutable box for a single int counter starting at zero.
 */
package app.upnp.model;

public class CounterHolder {

    public int count = 0;
}
