/*
 * Carries a tree path together with the changed child indices and nodes; the one-argument form
 * uses an empty index array and null children.
 */
package app.tree2;

import com.android.approval.file_choose.atree.TreePath;

public class TreeEvent {

  public TreePath path;
  public int[] childIndices;
  public TreeNode[] children;

  public TreeEvent(TreePath path) {
    this(path, new int[0], null);
  }

  public TreeEvent(TreePath path, int[] childIndices, TreeNode[] children) {
    this.path = path;
    this.childIndices = childIndices;
    this.children = children;
  }
}
