/*
 * One-argument action that may throw only a package-lookup checked exception.
 */
package app.util.function;

import android.content.pm.PackageManager;

public interface ThrowingConsumer {
    void accept(Object t) throws PackageManager.NameNotFoundException;
}
