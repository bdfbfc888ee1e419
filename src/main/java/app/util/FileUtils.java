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

    public static String rootDir = Environment.getExternalStorageDirectory().getPath() + StringLookup.lookup("", "");

    public static String resolvePath(String path){
        if (path.endsWith(StringLookup.lookup("", ""))){
            path = path.substring(0,path.length()-1);
        }
        path = path.replace(StringLookup.lookup("", ""), "");
        path = path.replace(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
        return StringLookup.lookup("", "") + path;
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
            ToastUtils.showShort(isSuccess?StringLookup.lookup("", ""):StringLookup.lookup("", ""));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void openFile(DocumentFile docFile){
        Intent intent = new Intent(App.context, SimpleVideoActivity.class);
        intent.setData(docFile.getUri());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.context.startActivity(intent);
    }


    public static void pickFile(String path, Fragment fragment, int requestCode){
        Uri uri = Uri.parse(FileUtils.resolvePath(path));
        Intent intent = new Intent(StringLookup.lookup("", ""));
        // 授权
        int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
        takeFlags |= Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        takeFlags |= Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION;
        takeFlags |= Intent.FLAG_GRANT_PREFIX_URI_PERMISSION;

        intent.addFlags(takeFlags);
        intent.putExtra(StringLookup.lookup("", ""), uri);
        fragment.startActivityForResult(intent, requestCode);
    }
}
