/*
 * Carries a download outcome: success is fixed at construction, while the merge flag and directory
 * are set afterwards. LiveDownloadActivity.merge reads all three to choose the next screen.
 */
package app.model;

public class DirectoryResult {
    public boolean success;
    public boolean merge;
    public String directory;
    public DirectoryResult(boolean success){
        this.success=success;
    }

    public String getDirectory() {
        return directory;
    }

    public void setMerge(boolean merge) {
        this.merge = merge;
    }

    public boolean isMerge() {
        return merge;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }
}
