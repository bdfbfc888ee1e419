/*
 * Builds root-first node arrays by recursing up through getParent. Each level adds one reserved
 * slot, and the array is created once at the top.
 */
package app.tree2;

/** 树路径计算工具类。 */
public abstract class TreePaths {

  /** 收集从 root 到 node 的路径节点。length 为 node 之后已预留的位置数。 */
  public static TreeNode[] collectPath(TreeNode node, TreeNode root, int length) {
    if (node == null) {
      return new TreeNode[length];
    }
    if (node == root) {
      TreeNode[] nodes = new TreeNode[length + 1];
      nodes[0] = root;
      return nodes;
    }
    // Trace for R→A→B: the top call at R makes an array of size 3 and puts R at 0; A is then
    // placed at 3-1-1=1 and B at 3-0-1=2. If R is never reached, the chain ends at null and the
    // path starts at the topmost ancestor.
    TreeNode[] nodes = collectPath(node.getParent(), root, length + 1);
    nodes[nodes.length - length - 1] = node;
    return nodes;
  }
}
