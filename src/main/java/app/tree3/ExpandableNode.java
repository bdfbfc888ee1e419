/*
 * Partial tree node that keeps the children and the expansion flag; subclasses supply the depth.
 */
package app.tree3;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandableNode implements Expandable {
  public List children;
  public boolean expanded = false;

  @Override
  public List getChildren() {
    return this.children;
  }

  /**
   * Creates the list on the first add, so getChildren returns null for a node that never had a
   * child.
   */
  public void addChild(Object child) {
    if (children == null) {
      children = new ArrayList();
    }
    children.add(child);
  }

  @Override
  public boolean isExpanded() {
    return expanded;
  }

  @Override
  public void setExpanded(boolean isExpanded) {
    this.expanded = isExpanded;
  }
}
