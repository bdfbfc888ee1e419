/*
 * Serializable settings for the light-sweep effect. getSaoGuangFilter reads the sweep and pause
 * times, in seconds, and uses location as the tilt choice.
 */
package app.editor;

import android.graphics.Color;

import java.io.Serializable;

public class LightSweepBean implements Serializable {

    /**
     * The defaults give a 0.5 s sweep followed by a 2 s pause, a 2.5 s period.
     */
    private float speedTime = .5f, intervalTime = 2.0f;
    /**
     * location 0 selects the -45° tilt, and the default 0 means new beans start with it.
     */
    private int height = 50, alpha = 90, location, color = Color.WHITE;

    public int getAlpha() {
        return alpha;
    }

    public int getColor() {
        return color;
    }

    public int getHeight() {
        return height;
    }

    public float getIntervalTime() {
        return intervalTime;
    }

    public int getLocation() {
        return location;
    }

    public float getSpeedTime() {
        return speedTime;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIntervalTime(float intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setSpeedTime(float speedTime) {
        this.speedTime = speedTime;
    }
}
