/*
 * Static helpers for plugin storage. getPluginDir returns the "plugin" folder under the app's
 * files directory and creates it on first use. hasCommandFile checks whether a zip holds a
 * top-level cmd.json.
 */
package app.plugin2;

import java.io.File;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.App;

public abstract class PluginUtils {


    public static File getPluginDir() {
        File filesDir = App.context.getFilesDir();
        File pluginDir = new File(filesDir, "plugin");
        if (!pluginDir.exists()) {
            pluginDir.mkdirs();
        }
        return pluginDir;
    }

    /**
     * Only a root entry named exactly "cmd.json" counts; "sub/cmd.json" does not. An unreadable or
     * missing zip returns false.
     */
    public static boolean hasCommandFile(String path) {
        boolean has = false;
        try (ZipFile zipFile = new ZipFile(path)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                if (zipEntry.isDirectory()) {
                    continue;
                }
                String entryName = zipEntry.getName();
                if (entryName.equals("cmd.json")) {
                    has = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return has;
    }

}
