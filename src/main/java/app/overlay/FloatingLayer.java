/*
 * Adds placement, width, offset, reset and dismissal control to a player controller shown as a
 * layer.
 */
package app.overlay;

import app.player.view.PlayerController;

public interface FloatingLayer extends PlayerController {

    void setPosition(int gravity, int width, int height);

    void setWidth(int width);

    void setOffset(int offset);

    void reset();

    void dismiss();
}
