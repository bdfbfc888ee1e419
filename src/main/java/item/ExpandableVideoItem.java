package item;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import app.tree3.ExpandableNode;
import app.tree3.TypedItem;

/**
 * The header row that folds the found videos without a title: its label with their count; the
 * videos are its children.
 */
public class ExpandableVideoItem extends ExpandableNode implements TypedItem, MultiItemEntity, IExpandable {
    private final String title;
    private final String count;

    public ExpandableVideoItem(String title, String count) {
        this.title = title;
        this.count = count;
    }

    public String getTitle() {
        return title + "(" + count + ")";
    }

    @Override
    public int getDepth() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public List getSubItems() {
        return getChildren();
    }
}
