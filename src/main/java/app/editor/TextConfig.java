/*
 * Plain Serializable holder for one text overlay's content, style, timing and position, with
 * defaults that the constructors leave in place for any field they do not take.
 */
package app.editor;

import java.io.Serializable;

public class TextConfig implements Serializable {
    private String title; //标题
    private String fontColor = "#000000";// 字体颜色
    private int fontSize = 48; //字体大小
    private boolean isBold = true;
    private int posType = 0;
    private float alpha = 1; //透明度
    private float startT = 0; //开始时间
    /**
     * Timing defaults to 0 through 999, with alpha at 1 and black, size 48, bold text.
     */
    private float endT = 999; //结束时间
    /**
     * Positions are kept as expression text and are not evaluated here. With w 1080 and tw 400,
     * the default x expression gives (1080-400)/2 = 340.
     */
    private String xStr = "(w-tw)/2";
    private String yStr = "(h-th)/8";
    /**
     * Leaves title null; every other field keeps its default.
     */
    public TextConfig() {
    }

    public TextConfig(String title) {
        this.title = title;
    }

    /**
     * Sets only the given text and style fields; position, alpha and timing keep their defaults.
     */
    public TextConfig(String title, String fontColor, int fontSize, boolean isBold) {
        this.title = title;
        this.fontColor = fontColor;
        this.fontSize = fontSize;
        this.isBold = isBold;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getEndT() {
        return endT;
    }

    public String getFontColor() {
        return fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }
    public int getPosType() {
        return posType;
    }

    public float getStartT() {
        return startT;
    }

    public String getTitle() {
        return title;
    }

    public String getxStr() {
        return xStr;
    }

    public String getyStr() {
        return yStr;
    }

    public boolean isBold() {
        return isBold;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public void setEndT(float endT) {
        this.endT = endT;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
    public void setPosType(int posType) {
        this.posType = posType;
    }

    public void setStartT(float startT) {
        this.startT = startT;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setxStr(String xStr) {
        this.xStr = xStr;
    }

    public void setyStr(String yStr) {
        this.yStr = yStr;
    }
}
