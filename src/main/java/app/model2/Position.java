/*
 * Mutable holder for one int position, exposed only as a public field.
 */
package app.model2;

public class Position {

    public int position;

    public Position(int position) {
        this.position = position;
    }

}
