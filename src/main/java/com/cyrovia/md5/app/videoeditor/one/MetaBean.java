/*
 * Serializable holder for two flags, isClear and isAddMeta, set in the constructor and changed
 * through plain setters; MetaBsDg edits one of these in place.
 */
package com.cyrovia.md5.app.videoeditor.one;

import java.io.Serializable;

public class MetaBean implements Serializable {
    private boolean isClear;
    private boolean isAddMeta;

    public MetaBean(boolean isClear, boolean isAddMeta) {
        this.isClear = isClear;
        this.isAddMeta = isAddMeta;
    }

    public boolean isAddMeta() {
        return isAddMeta;
    }

    public boolean isClear() {
        return isClear;
    }

    public void setAddMeta(boolean addMeta) {
        isAddMeta = addMeta;
    }

    public void setClear(boolean clear) {
        isClear = clear;
    }
}
