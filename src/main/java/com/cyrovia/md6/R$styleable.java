/*
 * Pairs each attribute array with index constants. For example,
 * markSizeViewAttrs[MarkSizeView_vertexColor] is markSizeViewAttrs[6], which holds
 * R$attr.vertexColor (2130969600). The arrays list R$attr ids in ascending value order, so
 * inserting an attribute shifts every later index.
 */
package com.cyrovia.md6;

public final class R$styleable {
    public static final int EnterAnimLayout_isVisibleAtFirst = 0;
    public static final int MarkSizeView_cancleButtonRes = 0;
    public static final int MarkSizeView_confirmButtonRes = 1;
    public static final int MarkSizeView_markedColor = 2;
    public static final int MarkSizeView_strokeColor = 3;
    public static final int MarkSizeView_strokeWidth = 4;
    public static final int MarkSizeView_unMarkedColor = 5;
    public static final int MarkSizeView_vertexColor = 6;
    public static final int MarkSizeView_vertexWidth = 7;
    public static final int[] enterAnimLayoutAttrs = new int[]{R$attr.isVisibleAtFirst};
    public static final int[] markSizeViewAttrs = new int[]{R$attr.cancleButtonRes, R$attr.confirmButtonRes, R$attr.markedColor, R$attr.strokeColor,
            R$attr.strokeWidth, R$attr.unMarkedColor, R$attr.vertexColor, R$attr.vertexWidth};
}
