// Stands in for apkfxprotect0.hidden.Hidden0 of the APK protector runtime (not served by any registry).
package apkfxprotect0.hidden;

/**
 * Stand-in for the APK protector's hidden class initializers.
 */
public class Hidden0 {
    /**
     * Runs the protector's hidden setup for a class; it lives in the protector's library, which the
     * project does not hold, so nothing runs.
     */
    public static void special_clinit_3_00(Class type) {
    }

    public static void special_clinit_4_00(Class type) {
    }
}
