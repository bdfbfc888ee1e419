package com.android.approval.file_choose.atree;

/** The icon a tree row shows; TreeAdapter renders its rows with {@code up}. */
public enum TreeNodeIconType {
    up
}
