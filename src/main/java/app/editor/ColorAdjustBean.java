/*
 * Serializable holder for the brightness, saturation and contrast ratios that ColorAdjustDialog
 * loads into its sliders and overwrites when the user confirms.
 */
package app.editor;

import java.io.Serializable;

public class ColorAdjustBean implements Serializable {
    /**
     * These defaults land on slider positions 47, 35 and 52 in ColorAdjustDialog, because its
     * mappings truncate.
     */
    private float brightRatio = -0.05f;
    private float saturationRatio = 1.08f;
    private float contrastRatio = 1.04f;

    public float getBrightRatio() {
        return brightRatio;
    }

    public float getContrastRatio() {
        return contrastRatio;
    }

    public float getSaturationRatio() {
        return saturationRatio;
    }

    public void setBrightRatio(float brightRatio) {
        this.brightRatio = brightRatio;
    }

    public void setContrastRatio(float contrastRatio) {
        this.contrastRatio = contrastRatio;
    }

    public void setSaturationRatio(float saturationRatio) {
        this.saturationRatio = saturationRatio;
    }
}
