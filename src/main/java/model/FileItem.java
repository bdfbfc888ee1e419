package model;

/**
 * A file listed in the encrypted-files list: its path, its name and an info line.
 */
public class FileItem {
    public String path;
    public String name;
    public String info;

    public FileItem(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }
}
