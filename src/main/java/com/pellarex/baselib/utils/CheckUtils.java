package com.pellarex.baselib.utils;

/**
 * Whether the splash screen checks the stored configuration before it goes on: it always does.
 */
public class CheckUtils {

    public static boolean shouldCheck() {
        return true;
    }
}
