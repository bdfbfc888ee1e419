package fileaction;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import app.App;
import router.FileOpener;

/**
 * What can be done with a found file: hand it to another app, open it, delete it after asking.
 */
public class FileActions {

    /** Offers the apps the file can be sent to. */
    public static void showActions(File file, Activity activity) {
        FileOpener.share(activity, file.getName(), file.getPath());
    }

    /** Asks before deleting; onDelete runs when confirmed. */
    public void confirmDelete(Activity activity, DialogInterface.OnClickListener onDelete) {
        new AlertDialog.Builder(activity)
                .setTitle(android.R.string.dialog_alert_title)
                .setPositiveButton(android.R.string.ok, onDelete)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Opens the document in an app that views its type. */
    public void open(DocumentFile file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(file.getUri(), file.getType() == null ? "*/*" : file.getType());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        App.context.startActivity(Intent.createChooser(intent, file.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
