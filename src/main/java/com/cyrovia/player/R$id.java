/*
 * Maps four view names to fixed integer identifiers, which code uses in place of raw numbers.
 */
package com.cyrovia.player;

public final class R$id {
    public static final int buttonId = 2131296491;
    public static final int imageId = 2131297299;
    public static final int listId = 2131297584;
    public static final int textId = 2131296623;
}
