/*
 * Static helpers for user files: building a Uri string from a path for a picker, copying a
 * DocumentFile's content to another Uri with a toast, and opening a document in
 * SimpleVideoActivity. copyFile and openFile work through the application context held in App.
 */
package app.util;

import app.common.ToastUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import java.io.FileNotFoundException;

import strings.StringLookup;

import app.App;

import com.cyrovia.md5.app.video.SimpleVideoActivity;

public abstract class FileUtils {

    public static String rootDir = Environment.getExternalStorageDirectory().getPath() + StringLookup.decode("", "");

    /**
     * Drops one trailing character when path ends with the looked-up suffix, removes one looked-up
     * substring, replaces another, and then prepends a fixed prefix.
     */
    public static String resolvePath(String path){
        if (path.endsWith(StringLookup.decode("", ""))){
            path = path.substring(0,path.length()-1);
        }
        path = path.replace(StringLookup.decode("", ""), "");
        path = path.replace(StringLookup.decode("", ""), StringLookup.decode("", ""));
        return StringLookup.decode("", "") + path;
    }

    /**
     * 复制文件到 uri，并提示结果
     * @param uri
     */
    public static void copyFile(DocumentFile docFile, Uri uri) {
        try {
            boolean isSuccess = FileHelper.copyStreamWithBuffer(
                    App.context.getContentResolver().openInputStream(docFile.getUri()),
                    App.context.getContentResolver().openOutputStream(uri));
            // The toast shows one of two messages depending on the copy result; a
            // FileNotFoundException from opening either stream skips the toast.
            ToastUtils.showShort(isSuccess?StringLookup.decode("", ""):StringLookup.decode("", ""));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void openFile(DocumentFile docFile){
        Intent intent = new Intent(App.context, SimpleVideoActivity.class);
        intent.setData(docFile.getUri());
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.context.startActivity(intent);
    }


    public static void pickFile(String path, Fragment fragment, int requestCode){
        Uri uri = Uri.parse(FileUtils.resolvePath(path));
        Intent intent = new Intent(StringLookup.decode("", ""));
        // 授权
        int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
        takeFlags |= Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        takeFlags |= Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION;
        takeFlags |= Intent.FLAG_GRANT_PREFIX_URI_PERMISSION;

        intent.addFlags(takeFlags);
        intent.putExtra(StringLookup.decode("", ""), uri);
        // The result arrives in the fragment's onActivityResult under requestCode, and the built
        // Uri is passed as an extra along with read, write, persistable and prefix grants.
        fragment.startActivityForResult(intent, requestCode);
    }
}
