package app.media3;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a local m3u8 playlist: its segment files in playlist order and its AES key.
 */
public class PlaylistParser {
    private static final Pattern KEY_URI = Pattern.compile("URI=\"(.+?)\"");
    private static final Pattern KEY_IV = Pattern.compile("IV=(0[xX][0-9a-fA-F]+)");

    /**
     * Adds the path of every segment to tsFiles and returns {keyPath, iv}; both are "" when the
     * playlist names no key. Relative names are taken from the playlist's folder.
     */
    public static String[] parsePlaylist(List<String> tsFiles, File m3u8) throws IOException {
        String keyPath = "";
        String iv = "";
        File dir = m3u8.getParentFile();
        try (BufferedReader reader = new BufferedReader(new FileReader(m3u8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                if (line.startsWith("#EXT-X-KEY") && !line.contains("METHOD=NONE")) {
                    Matcher uri = KEY_URI.matcher(line);
                    if (uri.find()) {
                        keyPath = toLocalPath(dir, uri.group(1));
                    }
                    Matcher m = KEY_IV.matcher(line);
                    if (m.find()) {
                        iv = m.group(1);
                    }
                } else if (!line.startsWith("#")) {
                    tsFiles.add(toLocalPath(dir, line));
                }
            }
        }
        return new String[]{keyPath, iv};
    }

    private static String toLocalPath(File dir, String entry) {
        if (entry.startsWith("file://")) {
            return Uri.parse(entry).getPath();
        }
        if (entry.startsWith("/")) {
            return entry;
        }
        return new File(dir, entry).getPath();
    }
}
