/*
 * Serializable scale settings that extend app.editor.ScaleConfig and are read and written by
 * ScaleBsDg through getters and setters: a loop flag, a scale ratio, interval and scale times, a
 * start mode, a location type and an optional point.
 */
package com.cyrovia.md5.app.videoeditor.one;

import android.graphics.Point;

import java.io.Serializable;

public class ScaleBean extends app.editor.ScaleConfig implements Serializable {
    private boolean isLoop = true;
    /**
     * The default 1.3 lies inside the range (1, 2] that ScaleBsDg accepts, and scaleTime 3 meets
     * its minimum of 1.
     */
    private float scaleRatio = 1.3f;
    private int intervalTime = 1;
    private int scaleTime = 3;
    /**
     * A value of 1 selects rb_ub in ScaleBsDg, and any other value selects rb_lb.
     */
    private int startWith = 1;
    private int locationType = 1; //选择位置，3等于手动点
    /**
     * Stays null until ScaleBsDg receives a point with request code 203.
     */
    private Point point;

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public boolean isLoop() {
        return isLoop;
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
    }

    public float getScaleRatio() {
        return scaleRatio;
    }

    public void setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    public int getScaleTime() {
        return scaleTime;
    }

    public void setScaleTime(int scaleTime) {
        this.scaleTime = scaleTime;
    }

    public int getStartWith() {
        return startWith;
    }

    public void setStartWith(int startWith) {
        this.startWith = startWith;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }
}
