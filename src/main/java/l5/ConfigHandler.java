package l5;

import app.common.PrefsHelper;

/**
 * Keeps the configuration the home screen fetched, where ConfigStore reads it.
 */
public class ConfigHandler {

    public static void handle(String json) {
        PrefsHelper.put("config", json);
    }
}
