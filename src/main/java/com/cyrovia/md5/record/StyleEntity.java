/*
 * Holds text styling values for a TextItem in Serializable form. Each value has a plain getter and
 * setter with no validation, so any size, color string or spacing is accepted as given.
 */
package com.cyrovia.md5.record;

import java.io.Serializable;

import app.recorder.TextItem;

import r5.StringDecoder;

public class StyleEntity extends TextItem implements Serializable {
    private String fontColor;
    private int fontSize;
    private boolean isBold;
    private float lineSpace;
    private float letterSpace;
    private String title;

    /**
     * Defaults are font size 20, bold on, line spacing 1.0, letter spacing 0.0 and a decoded
     * default color. The title stays null.
     */
    public StyleEntity() {
        this.fontColor = StringDecoder.decode("", "");
        this.fontSize = 20;
        this.isBold = true;
        this.lineSpace = 1.0f;
        this.letterSpace = 0.0f;
    }

    /**
     * Same defaults as the no-argument constructor, plus the given title.
     */
    public StyleEntity(String title) {
        this.fontColor = StringDecoder.decode("", "");
        this.fontSize = 20;
        this.isBold = true;
        this.lineSpace = 1.0f;
        this.letterSpace = 0.0f;
        this.title = title;
    }

    /**
     * Takes the title, color, size and bold flag from the arguments and keeps only the two spacing
     * defaults.
     */
    public StyleEntity(String title, String fontColor, int fontSize, boolean isBold) {
        StringDecoder.decode("", "");
        this.lineSpace = 1.0f;
        this.letterSpace = 0.0f;
        this.title = title;
        this.fontColor = fontColor;
        this.fontSize = fontSize;
        this.isBold = isBold;
    }

    public String getFontColor() {
        return this.fontColor;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public float getLetterSpace() {
        return this.letterSpace;
    }

    public float getLineSpace() {
        return this.lineSpace;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isBold() {
        return this.isBold;
    }

    public void setBold(boolean isBold) {
        this.isBold = isBold;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setLetterSpace(float letterSpace) {
        this.letterSpace = letterSpace;
    }

    public void setLineSpace(float lineSpace) {
        this.lineSpace = lineSpace;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
