/*
 * Pairs a raw ArrayList of items with a name, both stored unchanged.
 */
package app.model;

import java.util.ArrayList;

public class ListResult {

    public ArrayList items;
    public String name;

    public ListResult(ArrayList items,String name) {
        this.items = items;
        this.name=name;
    }

}
