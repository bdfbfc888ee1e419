/*
 * Contract for tree nodes that report their depth, list their children and toggle expansion.
 */
package app.tree3;

import java.util.List;

public interface Expandable {
  int getDepth();
  List getChildren();
  boolean isExpanded();
  void setExpanded(boolean isExpanded);
}
