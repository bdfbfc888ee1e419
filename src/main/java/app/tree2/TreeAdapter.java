/*
 * Flattens a TreeNode hierarchy into ListView rows, with row counts taken from each node's
 * getVisibleCount. getItem walks down from the root using those counts, and getView delegates
 * drawing to the node. setRoot and fireTreeChanged build a root-to-node path through TreePaths and
 * pass it to the overridable fireTreeEvent hook.
 */
package app.tree2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.approval.file_choose.atree.TreeNodeIconType;

/** 树形列表适配器，行渲染委托给 TreeNode.renderView。 */
public class TreeAdapter extends BaseAdapter {

  public TreeNode root;
  public boolean rootVisible = true;

  /** 在行号为 curIndex 的 node 子树里查找行号等于 targetIndex 的节点。 */
  public static TreeNode findNodeByRow(TreeNode node, int curIndex, int targetIndex) {
    if (curIndex == targetIndex) {
      return node;
    }
    int next = curIndex + 1;
    for (int i = 0, n = node.getChildCount(); i < n; i++) {
      TreeNode child = node.getChildAt(i);
      int end = next + child.getVisibleCount();
      if (targetIndex >= next && targetIndex < end) {
        return findNodeByRow(child, next, targetIndex);
      }
      next = end;
    }
    throw new RuntimeException("invalid target: " + targetIndex);
  }

  /** 为节点触发树变化事件。 */
  public void fireTreeChanged(TreeNode node) {
    if (node == null) {
      return;
    }
    final TreeNode[] path = getPathTo(node);
    fireTreeEvent(this, path, null, null);
  }

  @Override
  public TreeNode getItem(int position) {
    if (rootVisible && position == 0) {
      return root;
    }
    // When the root is hidden, it is placed at virtual row -1, so its first child becomes row 0.
    return findNodeByRow(root, rootVisible ? 0 : -1, position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /** 获取节点从根到自身的路径。 */
  public TreeNode[] getPathTo(TreeNode node) {
    if (node == null) {
      return new TreeNode[0];
    }
    return buildPath(node, 0);
  }

  /**
   * length is the number of slots reserved after node in the returned array.
   */
  public TreeNode[] buildPath(TreeNode node, int length) {
    return TreePaths.collectPath(node, root, length);
  }

  @Override
  public View getView(int position, View view, ViewGroup viewGroup) {
    final TreeNode n = getItem(position);
    return n.renderView(position, view, viewGroup, n.getLevel(), TreeNodeIconType.up, null);
  }

  public final void reset(Object mTreeModel) {
    new TreeEvent(null);
    throw null;
  }

  /** 更换根节点并刷新 UI。 */
  public void setRoot(TreeNode root) {
    this.root = root;
    // The list is refreshed before the tree event is fired, so that hook sees the new root already
    // shown.
    notifyDataSetChanged(); // 首先通知数据变化
    if (root != null) {
      fireTreeChanged(root); // 然后触发树变化事件
    } else {
      reset(this);
    }
  }

  /** 设置根节点是否显示为一行，不显示时根节点的子节点从第一行开始。 */
  public void setRootVisible(boolean rootVisible) {
    this.rootVisible = rootVisible;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    if (root == null) {
      return 0;
    }
    // The hidden root's own row is subtracted; for example, a root whose visible count is 6 yields
    // 5 rows.
    return root.getVisibleCount() - (rootVisible ? 0 : 1);
  }

  // 树事件分发钩子，默认不做处理
  public void fireTreeEvent(Object mTreeModel, TreeNode[] path, int[] childIndices, TreeNode[] children) {}
}
