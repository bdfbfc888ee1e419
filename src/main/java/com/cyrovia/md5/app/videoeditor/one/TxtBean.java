/*
 * Serializable settings for one text item: the text, a colour string, size, bold flag, positioning
 * mode, opacity, start and end times, and x/y position strings, added on top of TextConfig. Every
 * field except title has a default, so the no-argument and title-only constructors give a usable
 * item: size 48, bold, fully opaque, from 0 to 999. The four-argument constructor sets the text,
 * colour, size and bold flag and keeps the other defaults.
 */
package com.cyrovia.md5.app.videoeditor.one;

import java.io.Serializable;

import r5.StringDecoder;

/**
 * The fields declared here are all strings and primitives, so they serialize without extra
 * handling.
 */
public class TxtBean extends app.editor.TextConfig implements Serializable {
    private String title;
    private String fontColor = StringDecoder.decode("", "");
    private int fontSize = 48;// 文字大小
    private boolean isBold = true;// 是否是粗体, 默认是粗体
    private int posType = 0;// 定位方式
    /**
     * 1 is the default and means fully opaque.
     */
    private float alpha = 1f;// 透明度
    private float startT = 0;// 开始时间
    /**
     * The default end of 999 lies far past the default start of 0. The setters do not check that
     * startT stays below endT.
     */
    private float endT = 999;// 结束时间
    /**
     * Position is held as text, in the same form as the x and y strings the point pickers return;
     * nothing here parses it.
     */
    private String xStr = StringDecoder.decode("", "");
    private String yStr = StringDecoder.decode("", "");

    public TxtBean() {
    }

    public TxtBean(String title) {
        this.title = title;
    }

    /**
     * The colour is taken as given; a null here replaces the default colour with null.
     */
    public TxtBean(String title, String fontColor, int fontSize, boolean isBold) {
        this.title = title;
        this.fontColor = fontColor;
        this.fontSize = fontSize;
        this.isBold = isBold;
    }

    public boolean isBold() {
        return isBold;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getStartT() {
        return startT;
    }

    public void setStartT(float startT) {
        this.startT = startT;
    }

    public float getEndT() {
        return endT;
    }

    public void setEndT(float endT) {
        this.endT = endT;
    }

    public String getxStr() {
        return xStr;
    }

    public void setxStr(String xStr) {
        this.xStr = xStr;
    }

    public String getyStr() {
        return yStr;
    }

    public void setyStr(String yStr) {
        this.yStr = yStr;
    }

    public int getPosType() {
        return posType;
    }

    public void setPosType(int posType) {
        this.posType = posType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

}
