/*
 * Maps two layout names to fixed integer identifiers for code to reference.
 */
package com.cyrovia.player;

public final class R$layout {
    public static final int activityLayout = 2131492939;
    public static final int itemLayout = 2131493202;
}
