/*
 * Holds one teleprompter line's text and display style. It is Serializable, so single items and
 * whole lists can travel in intent extras between the editing, styling and teleprompter screens.
 * An item made with either of the first two constructors starts black, size 20 and bold, with line
 * spacing 1.0 and no letter spacing. The four-argument constructor overrides colour, size and
 * boldness.
 */
package app.recorder;

import java.io.Serializable;

public class TextItem implements Serializable {

    private String title;
    private String fontColor = "#000000";
    private int fontSize = 20;
    private boolean isBold = true;
    private float lineSpace = 1.0f;
    private float letterSpace = 0.0f;


    public TextItem() {
    }

    public TextItem(String title) {
        this.title = title;
    }

    public TextItem(String title, String fontColor, int fontSize, boolean isBold) {
        this.title = title;
        this.fontColor = fontColor;
        this.fontSize = fontSize;
        this.isBold = isBold;
    }

    public String getFontColor() {
        return fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public float getLetterSpace() {
        return letterSpace;
    }

    public float getLineSpace() {
        return lineSpace;
    }

    public String getTitle() {
        return title;
    }

    public boolean isBold() {
        return isBold;
    }

    public void setBold(boolean bold) {
        isBold = bold;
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
