package app.config;

import app.App;

/**
 * Where the app keeps its data. CommandBuilder.validateLicense compares it with the location the
 * installed app is expected to have.
 */
public class PathConfig {
    public static String basePath = App.context == null ? null : App.context.getApplicationInfo().dataDir;
}
