/*
 * Holds one public, non-final static string prefix that any code may reassign.
 */
package app.player.util;

public abstract class ParseConfig {

    public static String parseUrl = "https://okjx.cc/?url=";

}
