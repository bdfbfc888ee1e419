/*
 * Serializable holder of a flag and an integer level defaulting to 4; AngleBsDg edits both and
 * shows the level on a slider as 11 minus the level.
 */
package com.cyrovia.md5.app.videoeditor.one;

import java.io.Serializable;

public class AngleBean extends app.editor.ColorLevelBean implements Serializable {
    private boolean isShan = false;
    private int value = 4;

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
