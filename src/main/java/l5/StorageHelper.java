package l5;

import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import app.App;

/** Access to a shared-storage folder through the system's folder picker, and sharing one of its files. */
public class StorageHelper {

    /** Asks the user to grant the folder; the fragment gets the granted tree in onActivityResult. */
    public static void requestAccess(String uri, Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void share(DocumentFile file) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(file.getType());
        send.putExtra(Intent.EXTRA_STREAM, file.getUri());
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(send, file.getName());
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.context.startActivity(chooser);
    }
}
