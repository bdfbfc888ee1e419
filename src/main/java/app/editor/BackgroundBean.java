/*
 * Serializable settings bean for a background: a path, the isMohu and isVideoScale flags and
 * kuangRatio, exposed through plain getters and setters that store values without checks.
 */
package app.editor;

import java.io.Serializable;

public class BackgroundBean implements Serializable {
    private String bgPath;
    /**
     * New instances start with isMohu on, isVideoScale off and kuangRatio 0.9; bgPath starts null.
     */
    private boolean isMohu = true, isVideoScale = false;
    private float kuangRatio = 0.9f;

    public String getBgPath() {
        return bgPath;
    }

    public float getKuangRatio() {
        return kuangRatio;
    }

    public boolean isMohu() {
        return isMohu;
    }

    public boolean isVideoScale() {
        return isVideoScale;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    public void setKuangRatio(float kuangRatio) {
        this.kuangRatio = kuangRatio;
    }

    public void setMohu(boolean mohu) {
        isMohu = mohu;
    }

    public void setVideoScale(boolean videoScale) {
        isVideoScale = videoScale;
    }
}
