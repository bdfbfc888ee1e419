/*
 * Extends TreeNode with adding and removing children in place.
 */
package app.tree2;

/** 可增删子节点的树节点。 */
public interface MutableTreeNode extends TreeNode {

  void addChild(MutableTreeNode child);

  void removeChild(MutableTreeNode child);
}
