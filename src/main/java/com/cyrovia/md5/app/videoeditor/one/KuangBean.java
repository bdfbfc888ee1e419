/*
 * Serializable settings holder with a float ratio defaulting to 0.9, an isMohu flag defaulting to
 * true, an isVideoScale flag defaulting to false, and a background path that stays null until it
 * is set.
 */
package com.cyrovia.md5.app.videoeditor.one;

import java.io.Serializable;

public class KuangBean implements Serializable {
    private float kuangRatio = 0.9f;
    private boolean isMohu = true;
    private boolean isVideoScale = false;
    private String bgPath;
    public float getKuangRatio() {
        return kuangRatio;
    }

    public void setKuangRatio(float kuangRatio) {
        this.kuangRatio = kuangRatio;
    }

    public boolean isMohu() {
        return isMohu;
    }

    public void setMohu(boolean mohu) {
        isMohu = mohu;
    }

    public boolean isVideoScale() {
        return isVideoScale;
    }

    public void setVideoScale(boolean videoScale) {
        isVideoScale = videoScale;
    }

    public String getBgPath() {
        return bgPath;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }
}
