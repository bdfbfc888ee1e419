/*
 * Integer ids of custom view attributes, which R$styleable copies into its attribute arrays. Each
 * is a compile-time constant, so javac inlines it wherever it is read.
 */
package com.cyrovia.md6;

public final class R$attr {
    public static final int cancleButtonRes = 2130968716;
    public static final int confirmButtonRes = 2130968804;
    public static final int isVisibleAtFirst = 2130969058;
    public static final int markedColor = 2130969193;
    public static final int strokeColor = 2130969442;
    public static final int strokeWidth = 2130969443;
    public static final int unMarkedColor = 2130969593;
    public static final int vertexColor = 2130969600;
    public static final int vertexWidth = 2130969601;
}
