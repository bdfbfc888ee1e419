/*
 * Serializable effect settings that extend app.editor.LightSweepBean with speed and interval
 * times, alpha, height, an integer location and a color, each behind a getter and a setter and
 * starting from the defaults below.
 */
package com.cyrovia.md5.app.videoeditor.one;

import java.io.Serializable;

public class SaoGuangBean extends app.editor.LightSweepBean implements Serializable {
    /**
     * The two times are floats and hold values such as 0.5 and 2.0, while alpha, height and
     * location are whole numbers.
     */
    private float speedTime = 0.5f;
    private int alpha = 90;
    private int height = 50;
    private float intervalTime = 2.0f;
    private int location = 0;
    /**
     * All bits are set; read as an Android ARGB int, this is opaque white.
     */
    private int color = 0xffffffff;


    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public float getSpeedTime() {
        return speedTime;
    }

    public void setSpeedTime(float speedTime) {
        this.speedTime = speedTime;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(float intervalTime) {
        this.intervalTime = intervalTime;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
