/*
 * Serializable holder for brightness, saturation and contrast ratios, defaulting to -0.05, 1.08
 * and 1.04. BrightBsDg maps them to slider positions with factors of 50, 33 and 50.
 */
package com.cyrovia.md5.app.videoeditor.one;

import java.io.Serializable;

public class ColorBean extends app.editor.ColorAdjustBean implements Serializable {
    private float brightRatio = -0.05f;//亮度
    private float saturationRatio = 1.08f;//饱和度
    private float contrastRatio = 1.04f;//对比度

    public float getBrightRatio() {
        return brightRatio;
    }

    public void setBrightRatio(float brightRatio) {
        this.brightRatio = brightRatio;
    }

    public float getSaturationRatio() {
        return saturationRatio;
    }

    public void setSaturationRatio(float saturationRatio) {
        this.saturationRatio = saturationRatio;
    }

    public float getContrastRatio() {
        return contrastRatio;
    }

    public void setContrastRatio(float contrastRatio) {
        this.contrastRatio = contrastRatio;
    }
}
