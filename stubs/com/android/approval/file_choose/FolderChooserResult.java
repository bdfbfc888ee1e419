// Stand-in for the com.android.approval.file_choose library's folder chooser result.
package com.android.approval.file_choose;

import java.io.Serializable;

public class FolderChooserResult implements Serializable {
    public String path;
}
