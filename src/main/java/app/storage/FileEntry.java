/*
 * Pairs a File with a display name; getName returns an empty string instead of null.
 */
package app.storage;

import java.io.File;

public class FileEntry {
    public File file;
    public String name = "";

    public FileEntry(File file, String name) {
        this.file = file;
        this.name = name;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return name == null ? "" : name;
    }
}
