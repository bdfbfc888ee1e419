// Stand-in for the com.android.approval.file_choose library's folder chooser settings.
package com.android.approval.file_choose;

import java.io.Serializable;
import java.util.List;

public class FolderChooserConfig implements Serializable {
    /** The folders the chooser starts from; the first one is shown when startPath is empty. */
    public List<String> rootPaths;
    public String startPath;
    public String title;
    public String subtitle;
    public boolean showHidden;
    public boolean showFiles = true;
}
