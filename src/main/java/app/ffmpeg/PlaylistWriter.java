/*
 * Writes two kinds of list file. write turns a parsed HLS media playlist into M3U8 text whose
 * segment entries point at locally numbered ".ts" files. It keeps the media sequence, per-segment
 * durations, key changes and the end tag. writeListFile writes the usable paths from a list into a
 * fixed-name file in the external cache, one prefixed line per path, and returns that file's path.
 */
package app.ffmpeg;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.io.RandomAccessFile;
import java.util.List;

import static strings.StringLookup.lookup;

/**
 * Utilitário para criar arquivos de lista de mídia.
 */
public abstract class PlaylistWriter {
    public final static Object lock = new Object();

    /**
     * Writes a media playlist whose segments are the downloaded files beside it, named by their
     * position from 1 ("1.ts", "2.ts", ...); a key stays at its original address.
     */
    public static void write(HlsMediaPlaylist playlist, OutputStream out) throws IOException {
        long targetUs = 0;
        for (HlsMediaPlaylist.Segment segment : playlist.segments) {
            targetUs = Math.max(targetUs, segment.durationUs);
        }
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n");
        // The target duration is the longest segment rounded up to whole seconds. For example,
        // 6,200,000 µs gives (6,200,000 + 999,999) / 1,000,000 = 7, while exactly 6,000,000 gives
        // 6.
        sb.append("#EXT-X-TARGETDURATION:").append((targetUs + 999999) / 1000000).append('\n');
        sb.append("#EXT-X-MEDIA-SEQUENCE:").append(playlist.mediaSequence).append('\n');
        String key = null;
        for (int i = 0; i < playlist.segments.size(); i++) {
            HlsMediaPlaylist.Segment segment = playlist.segments.get(i);
            String segmentKey = segment.fullSegmentEncryptionKeyUri;
            // A key tag is written only when the key URI changes. For keys A, A, null, B, the
            // output has KEY A before segment 1, METHOD=NONE before segment 3 and KEY B before
            // segment 4.
            if (segmentKey != null && !segmentKey.equals(key)) {
                sb.append("#EXT-X-KEY:METHOD=AES-128,URI=\"").append(segmentKey).append('"');
                if (segment.encryptionIV != null) {
                    sb.append(",IV=").append(segment.encryptionIV);
                }
                sb.append('\n');
            } else if (segmentKey == null && key != null) {
                sb.append("#EXT-X-KEY:METHOD=NONE\n");
            }
            key = segmentKey;
            // The duration is written in seconds as a double, for example 4,000,000 µs becomes
            // "4.0".
            sb.append("#EXTINF:").append(segment.durationUs / 1000000.0).append(",\n");
            sb.append(i + 1).append(".ts\n");
        }
        if (playlist.hasEndTag) {
            sb.append("#EXT-X-ENDLIST\n");
        }
        // The stream is written to but not closed, so the caller keeps ownership of it.
        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
    }
    /**
     * Grava no cache externo um arquivo de lista com os caminhos válidos recebidos e devolve o
     * caminho do arquivo, ou null em caso de erro.
     */
    public static String writeListFile(Context context, List videoPaths) {
        String video = lookup("", "");
        File file = new File(context.getExternalCacheDir(), video);
        // The list file has a fixed name, so each call replaces the previous list.
        if (file.exists()) {
            file.delete();
        }

        StringBuilder videosb = new StringBuilder();
        for (String path : (List<String>) videoPaths) {
            // Skips empty paths and files of 0 or 1 byte. A missing file also reports length 0, so
            // it is skipped.
            if (!TextUtils.isEmpty(path) && new File(path).length() > 1) {
                videosb.append(lookup("", ""));
                videosb.append(path);
                videosb.append("\n");
            }
        }

        try {
            file.createNewFile();
            RandomAccessFile stream = new RandomAccessFile(file, lookup("", ""));
            // getBytes() here uses the platform default charset, unlike write, which always
            // encodes UTF-8.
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
