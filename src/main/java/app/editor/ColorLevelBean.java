/*
 * Serializable bean holding an int value, 4 by default, and the Shan flag, off by default, both
 * edited through ColorLevelDialog.
 */
package app.editor;

import java.io.Serializable;

public class ColorLevelBean implements Serializable {
    private int value = 4;
    private boolean isShan = false;

    public int getValue() {
        return value;
    }

    public boolean isShan() {
        return isShan;
    }

    public void setShan(boolean shan) {
        isShan = shan;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
