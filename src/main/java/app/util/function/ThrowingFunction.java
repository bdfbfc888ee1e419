/*
 * One-argument function on an untyped object that may throw package-lookup, I/O or JSON
 * exceptions.
 */
package app.util.function;

import android.content.pm.PackageManager;

import java.io.IOException;

import org.json.JSONException;

public interface ThrowingFunction {
    Object apply(Object t) throws PackageManager.NameNotFoundException, IOException, JSONException;
}
