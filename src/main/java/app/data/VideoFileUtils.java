/*
 * Resolves names and files in an app-specific external storage folder that getStorageDir creates
 * on demand. It picks a random file with the matching suffix from that folder and appends FFmpeg
 * metadata options for the one-key editor.
 */
package app.data;

import app.App;

import java.io.File;
import java.util.Random;

import strings.StringLookup;

/**
 * 视频文件工具类
 * 管理存储目录中文件的存储和查找
 */
public class VideoFileUtils {
    
    /**
     * 获取存储目录下的默认文件
     */
    public File getDefaultFile() {
        return new File(getStorageDir(),
                StringLookup.lookup("", ""));
    }

    /**
     * 根据代码获取文件名
     */
    public String[] getFileNames(String code, int id) {
        String[] filenames = new String[2];
        // Maps a code to a two-name array. The code must be non-null, and any code that matches no
        // branch gets the final default pair.
        if (code.equals(StringLookup.lookup("", ""))) {
            filenames[0] = "" + id;
            filenames[1] = "" + id;
        } else if (code.equals(StringLookup.lookup("", ""))) {
            filenames[0] = StringLookup.lookup("", "") + id;
            filenames[1] = "" + id;
        } else if (code.equals(StringLookup.lookup("", ""))) {
            filenames[0] = StringLookup.lookup("", "") + id;
            filenames[1] = StringLookup.lookup("", "");
        } else if (code.equals(StringLookup.lookup("", ""))) {
            filenames[0] = "" + id;
            filenames[1] = StringLookup.lookup("", "") + id;
        } else if (code.equals(StringLookup.lookup("", ""))) {
            filenames[0] = StringLookup.lookup("", "") + id;
            filenames[1] = StringLookup.lookup("", "") + id;
        } else if (code.equals(StringLookup.lookup("", ""))) {
            filenames[0] = StringLookup.lookup("", "");
            filenames[1] = StringLookup.lookup("", "");
        } else {
            filenames[0] = StringLookup.lookup("", "");
            filenames[1] = StringLookup.lookup("", "");
        }

        return filenames;
    }

    static public boolean isVideoFile(File dir, String name) {
        // The signature matches FilenameFilter so it can be passed to listFiles. dir is unused,
        // and the suffix check is case-sensitive.
        boolean isVideo = name.endsWith(StringLookup.lookup("", ""));

        return isVideo;
    }


    /**
     * 随机选择一个匹配后缀的文件
     */
    public File pickRandomFile() {
        File fileDir = getStorageDir();
        File[] lists = fileDir.listFiles(VideoFileUtils::isVideoFile);
        // Picks uniformly among the matches. With no matching file, nextInt(0) throws
        // IllegalArgumentException, so callers need at least one match.
        File file = lists[new Random().nextInt(lists.length)];

        return file;
    }

    public File getStorageDir() {
        File externalFileDir = App.context.getExternalFilesDir((String) null);
        File f = new File(externalFileDir, StringLookup.lookup("", ""));
        // mkdirs runs only when the folder is missing, so repeated calls reuse the same folder.
        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }

    /** The one-key editor's metadata choices: drop the clip's tags, and/or stamp a fresh creation time. */
    public void addMetaArgs(com.cyrovia.md5.app.videoeditor.one.MetaBean bean, java.util.List<String> list) {
        if (bean.isClear()) {
            // -map_metadata -1 tells FFmpeg to copy no global metadata from the input.
            list.add("-map_metadata");
            list.add("-1");
        }
        if (bean.isAddMeta()) {
            list.add("-metadata");
            // Instant.toString gives an ISO-8601 UTC timestamp, taken at the moment the arguments
            // are built.
            list.add("creation_time=" + java.time.Instant.now());
        }
    }
}
