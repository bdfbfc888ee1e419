package app.ffmpeg;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import static strings.StringLookup.lookup;

/**
 * Utilitário para criar arquivos de lista de mídia.
 */
public abstract class PlaylistWriter {
    public final static Object lock = new Object();
    /**
     * Grava no cache externo um arquivo de lista com os caminhos válidos recebidos e devolve o
     * caminho do arquivo, ou null em caso de erro.
     */
    public static String writeListFile(Context context, List videoPaths) {
        String video = lookup("", "");
        File file = new File(context.getExternalCacheDir(), video);
        if (file.exists()) {
            file.delete();
        }

        StringBuilder videosb = new StringBuilder();
        for (String path : (List<String>) videoPaths) {
            if (!TextUtils.isEmpty(path) && new File(path).length() > 1) {
                videosb.append(lookup("", ""));
                videosb.append(path);
                videosb.append("\n");
            }
        }

        try {
            file.createNewFile();
            RandomAccessFile stream = new RandomAccessFile(file, lookup("", ""));
            byte[] bytes = videosb.toString().getBytes();
            stream.write(bytes);
            stream.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
