/*
 * Integer ids for five array resources, one constant each, with consecutive values from 2130903040
 * (0x7F030000) to 2130903044.
 */
package com.cyrovia.md6;

public final class R$array {
    public static final int bitRate = 2130903040;
    public static final int frameRate = 2130903041;
    public static final int md5_plan = 2130903042;
    public static final int reply_entries = 2130903043;
    public static final int reply_values = 2130903044;
}
