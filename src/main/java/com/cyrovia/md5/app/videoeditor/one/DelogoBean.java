package com.cyrovia.md5.app.videoeditor.one;

import java.io.Serializable;

/**
 * The logo area to blur away (x, y, width, height in video pixels) and, when endT is past startT,
 * the seconds it covers.
 */
public class DelogoBean implements Serializable {
    private int x;
    private int y;
    private int width;
    private int height;
    private int startT;
    private int endT;

    public DelogoBean(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getStartT() {
        return startT;
    }

    public void setStartT(int startT) {
        this.startT = startT;
    }

    public int getEndT() {
        return endT;
    }

    public void setEndT(int endT) {
        this.endT = endT;
    }
}
