package l5;

import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import app.App;

/**
 * Storage Access Framework steps for the folders of other apps: asks the user for access to a
 * folder tree, and sends a found file to another app.
 */
public class StorageHelper {

    /** Opens the system folder picker at the given folder; the picked tree comes back to the fragment. */
    public static void requestAccess(String uri, Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(uri));
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Offers the file to the apps that take its type. */
    public static void share(DocumentFile file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(file.getType() == null ? "*/*" : file.getType());
        intent.putExtra(Intent.EXTRA_STREAM, file.getUri());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        App.context.startActivity(Intent.createChooser(intent, file.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
