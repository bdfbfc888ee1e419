/*
 * Wraps a single text string in a public, mutable field.
 */
package app.model;

public class TextBean {

    public String text;

    public TextBean(String text) {
        this.text = text;
    }

}
