package collector;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.List;

/**
 * Gathers the non-empty files found while walking storage folders, skipping hidden folders.
 */
public class FileCollector {

    public static void collect(File file, List<File> files) {
        if (file.length() > 0) {
            files.add(file);
        }
    }

    public static void collect(DocumentFile file, List<DocumentFile> files) {
        if (file.length() > 0) {
            files.add(file);
        }
    }

    /** Whether a folder is left out of the walk (hidden folders). */
    public static boolean isExcluded(String name) {
        return name.startsWith(".");
    }
}
