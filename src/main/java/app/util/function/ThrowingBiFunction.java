/*
 * Two-argument function on untyped objects that may throw package-lookup, I/O or JSON checked
 * exceptions.
 */
package app.util.function;

import android.content.pm.PackageManager;

import java.io.IOException;

import org.json.JSONException;

public interface ThrowingBiFunction {
    Object apply(Object t, Object u) throws PackageManager.NameNotFoundException, IOException, JSONException;
}
