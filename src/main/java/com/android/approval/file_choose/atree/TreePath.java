package com.android.approval.file_choose.atree;

/** The path of a changed node that a TreeEvent carries. */
public class TreePath {
}
