package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import app.App;

/** Key/value settings kept in the "setting" SharedPreferences (where HomeModel also caches "config"). */
public class PrefsHelper {

    private static SharedPreferences prefs() {
        return App.context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /** Stores the value under its own type (String, Boolean, Integer, Long, Float; anything else as text). */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /** The stored value, or the default when nothing of the default's type is stored under the key. */
    public static Object get(String key, Object defaultValue) {
        Object value = prefs().getAll().get(key);
        if (value == null || defaultValue != null && value.getClass() != defaultValue.getClass()) {
            return defaultValue;
        }
        return value;
    }

    public static String getString(String key, String defaultValue) { return (String) get(key, defaultValue); }
}
