package app;

import androidx.documentfile.provider.DocumentFile;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pellarex.baselib.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Page listing the files of a folder; the helpers read its fields, sort with compareFiles and
 * call reload and addFiles.
 */
public class FileListFragment extends BaseFragment {
    public List files = new ArrayList();
    public int selectedIndex;
    public String folderPath;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Folders before files, then by name ignoring case.
     */
    public static int compareFiles(DocumentFile f1, DocumentFile f2) {
        if (f1.isDirectory() == f2.isDirectory()) {
            return String.valueOf(f1.getName()).toLowerCase()
                    .compareTo(String.valueOf(f2.getName()).toLowerCase());
        }
        return f1.isDirectory() ? -1 : 1;
    }

    /**
     * Adds the folder's entries to the list.
     */
    public void addFiles(DocumentFile folder, List list) {
        for (DocumentFile file : folder.listFiles()) {
            list.add(file);
        }
    }

    public native void reload();
}
