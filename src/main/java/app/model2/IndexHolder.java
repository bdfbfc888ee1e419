/*
 * Mutable holder for one int index, read directly or through getIndex.
 */
package app.model2;

public class IndexHolder {

    public int index;

    public IndexHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

}
