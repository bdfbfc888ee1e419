// Stand-in for Cling 2.1 (org.fourthline.cling): the items of a DIDL-Lite document.
package org.fourthline.cling.support.model;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.support.model.item.Item;

public class DIDLContent {
    protected List<Item> items = new ArrayList<>();

    public DIDLContent addItem(Item item) {
        items.add(item);
        return this;
    }

    public List<Item> getItems() {
        return items;
    }
}
