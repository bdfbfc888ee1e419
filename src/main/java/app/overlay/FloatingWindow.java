/*
 * Declares the lock, visibility and attach/detach lifecycle controls of a floating window.
 */
package app.overlay;

public interface FloatingWindow {

    void setLocked(boolean locked);

    int getCutoutHeight();

    boolean canShow();

    boolean isLocked();

    void hide();

    void show();

    boolean isShowing();

    void attach();

    void detach();

    void update();

    void destroy();

    void refresh();
}
