package modules.base.common.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A small text cache in the app's cache folder: each entry is kept for the seconds it was put
 * with, and reads back as null once expired.
 */
public class LifecycleHelper {
    private static LifecycleHelper instance;
    private final File dir;

    private LifecycleHelper(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized LifecycleHelper get(Context context) {
        if (instance == null) {
            instance = new LifecycleHelper(new File(context.getCacheDir(), "ACache"));
        }
        return instance;
    }

    private File fileOf(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value, int saveSeconds) {
        long expiry = System.currentTimeMillis() + saveSeconds * 1000L;
        try {
            Files.write(fileOf(key).toPath(), (expiry + "\n" + value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            int cut = text.indexOf('\n');
            if (cut < 0 || Long.parseLong(text.substring(0, cut)) < System.currentTimeMillis()) {
                file.delete();
                return null;
            }
            return text.substring(cut + 1);
        } catch (IOException | NumberFormatException e) {
            return null;
        }
    }
}
