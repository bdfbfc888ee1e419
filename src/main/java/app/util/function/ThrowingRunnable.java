/*
 * Argument-free action that may throw only a package-lookup checked exception.
 */
package app.util.function;

import android.content.pm.PackageManager;

public interface ThrowingRunnable {
    void run() throws PackageManager.NameNotFoundException;
}
