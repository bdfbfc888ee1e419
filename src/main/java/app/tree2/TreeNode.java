package app.tree2;

import android.view.View;
import android.view.ViewGroup;

import com.android.approval.file_choose.atree.TreeNodeIconType;

/**
 * 树节点接口。
 * 一个节点代表一行，通过 getVisibleCount() 提供可见行数，
 * 通过 getLevel() 提供层级用于缩进。
 */
public interface TreeNode {

    TreeNode getParent();

    /**
     * Valid indices run from 0 to getChildCount() - 1.
     */
    TreeNode getChildAt(int index);

    int getChildCount();

    /** 获取此节点及其可见子孙节点所占的行数（含自身）。 */
    int getVisibleCount();

    /**
     * The level is passed to renderView for indentation.
     */
    int getLevel();

    /** 渲染此节点对应的一行视图，由适配器在 getView 中调用。 */
    View renderView(int position, View convertView, ViewGroup parent, int level,
        TreeNodeIconType icon, int[] treeHelper);
}
