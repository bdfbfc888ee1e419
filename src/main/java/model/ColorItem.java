package model;

/**
 * A named colour of the background-colour picker.
 */
public class ColorItem {
    private final String name;
    private int color;

    public ColorItem(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
