package media;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The picked entries as the list of files to join: a folder stands for the files in it, by name.
 */
public class MediaList {

    public static List<String> expand(Context context, List<String> paths) {
        List<String> files = new ArrayList<>();
        for (String path : paths) {
            File[] children = new File(path).listFiles(File::isFile);
            if (children == null) {
                files.add(path);
                continue;
            }
            Arrays.sort(children);
            for (File child : children) {
                files.add(child.getPath());
            }
        }
        return files;
    }
}
