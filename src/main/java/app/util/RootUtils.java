/*
 * Guesses whether the device is rooted with three checks: build tags containing a looked-up
 * marker, any of ten looked-up filesystem paths existing, or a looked-up command printing at least
 * one line. isRooted runs them in that order and stops at the first that passes.
 */
package app.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import strings.StringLookup;

public abstract class RootUtils {
    public static boolean hasTestKeys() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains(StringLookup.lookup("", ""));
    }

    public static boolean hasSuBinary() {
        String[] paths = {
                StringLookup.lookup("", ""),
                StringLookup.lookup("", ""),
                StringLookup.lookup("", ""),
                StringLookup.lookup("", ""),
                StringLookup.lookup("", ""),
                StringLookup.lookup("", ""),
                StringLookup.lookup("", ""),
                StringLookup.lookup("", ""),
                StringLookup.lookup("", ""),
                StringLookup.lookup("", "")
        };
        // This only tests that the file exists; the first path found returns true.
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }


    public static boolean canExecuteSu() {
        boolean ret = false;
        Process suProcess = null;
        try {
            // The command runs as a two-element argument array without a shell. If the program is
            // missing, exec throws and the result stays false.
            suProcess = Runtime.getRuntime().exec(new String[]{
                    StringLookup.lookup("", ""),
                    StringLookup.lookup("", "")
            });
            BufferedReader reader = new BufferedReader(new InputStreamReader(suProcess.getInputStream()));
            String result = reader.readLine();
            // Any first line of output counts as success, whatever it says. Only a null read,
            // meaning the output ended at once, gives false; readLine blocks until a line or end
            // of stream arrives.
            ret = result != null;
        } catch (Throwable t) {
            //do nothing
        } finally {
            if (suProcess != null) {
                // The process is destroyed in every case so it does not linger after one line has
                // been read.
                suProcess.destroy();
            }
        }
        return ret;
    }

    public static boolean isRooted() {
        if (hasTestKeys()
                || hasSuBinary()
                || canExecuteSu()
        ) {
            return true;
        }
        return false;
    }
}
