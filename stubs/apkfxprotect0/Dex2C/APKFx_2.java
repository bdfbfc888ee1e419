// Stands in for apkfxprotect0.Dex2C.APKFx_2 of the APK protector runtime (not served by any registry).
package apkfxprotect0.Dex2C;

/**
 * Stand-in for the APK protector's native binder.
 */
public class APKFx_2 {
    /**
     * Binds the native methods of a protected class to the protector's library. That library is not
     * part of the project, so nothing is bound and the natives stay unlinked.
     */
    public static void registerNativesForClass(int index, Class type) {
    }
}
