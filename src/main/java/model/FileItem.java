package model;

/**
 * A file in a list: its path, the name shown for it and a line of extra info (empty unless set).
 */
public class FileItem {
    public String path;
    public String name;
    public String info = "";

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
