package app.util;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.PrefsHelper;
import app.data.LocalSessionStore;

/**
 * Remote settings (the "config" JSON cached in the settings store) and the membership state
 * kept by LocalSessionStore.
 */
public class ConfigStore {

    private static JSONObject config() {
        try {
            return new JSONObject((String) PrefsHelper.get("config", "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static String getConfigStringOrDefault(String key, String defaultValue) {
        return config().optString(key, defaultValue);
    }

    public static String getConfigString(String key) {
        return getConfigStringOrDefault(key, "");
    }


    /** The config keeps no list under a name the code gives, so there is none. */
    public static JSONArray getJsonArrayConfig() {
        return null;
    }

    /** True unless a membership session is stored and still valid. */
    public static boolean isExpired() {
        return !new LocalSessionStore().isSessionValid();
    }

    /** Hardware encoding: on when the encoder check found a MediaCodec H.264 encoder. */
    public static boolean isDefaultEnabled() {
        return (Boolean) PrefsHelper.get("isSupportMediacodec_encoder", Boolean.FALSE);
    }
}
