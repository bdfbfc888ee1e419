/*
 * Callback interface with a single no-argument onClick method.
 */
package listener;

public interface ClickListener {
    void onClick();
}
