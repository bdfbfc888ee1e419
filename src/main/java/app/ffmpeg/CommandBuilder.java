/*
 * Builds FFmpeg argument arrays for FFmpegKit and reads media facts through FFprobeKit,
 * MediaMetadataRetriever and MediaExtractor. Each build method fills a list of tokens from
 * StringLookup.decode and caller values, and usually ends with the output path. Many of them call
 * addSpeedPrefArgs just before the output. Depending on ConfigStore.isDefaultEnabled, that call
 * adds fixed tokens and a value derived from getFileDuration and a speed setting in the default
 * SharedPreferences. Several builders probe their inputs while the command is built, so building
 * does file I/O. Shared state is read, never written: App.context, the preferences, the
 * PrefsHelper crossfade settings and PathConfig.basePath, which validateLicense checks.
 */
package app.ffmpeg;

import android.graphics.Point;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.preference.PreferenceManager;

import app.App;
import app.common.LicenseChecker;
import app.common.PrefsHelper;
import app.config.PathConfig;
import strings.StringLookup;
import app.util.ConfigStore;
import app.util.FileTypeUtils;
import app.util.ImageUtils;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFprobeKit;
import com.arthenica.ffmpegkit.MediaInformation;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.StreamInformation;
import com.cyrovia.md5.fragment.SelectXfadeFrag;
import com.cyrovia.md5.util.Utils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * 抽象基类，提供 FFmpeg 命令构建、文件信息查询与工具方法
 */
public abstract class CommandBuilder {
    /**
     * Log tag used by hasUniformCodecs and hasUniformSizes when they report a mismatch.
     */
    public static final String TAG = StringLookup.decode("", "");

    // ==============================
    // 命令构建方法（build*）
    // ==============================

    public static String[] buildScaledImageArgs(String input, String output, int v, int v1, int v2, int v3, String startSec, String duration) {
        // Both scale factors are clamped to at least 1 before formatting, so 0 or a negative value
        // becomes 1. The width and height arguments v and v1 are passed unchanged.
        if (v2 < 1) v2 = 1;
        if (v3 < 1) v3 = 1;
        // Float.valueOf throws NumberFormatException for a non-numeric startSec or duration, and
        // nothing here catches it. A negative start is clamped to 0.
        float start = Float.valueOf(startSec);
        if (start < 0) start = 0f;
        float total = Float.valueOf(duration);
        String filter = String.format(Locale.getDefault(), StringLookup.decode("", ""), v2, v3, v, v1);
        // The extended template, which also receives start and total, is used only when total is
        // positive and greater than start. For example, startSec "2" with duration "5" takes it,
        // while duration "0", or startSec "6" with duration "5", keeps the base template.
        if (total > 0 && start < total) {
            filter = String.format(Locale.getDefault(), StringLookup.decode("", ""), v2, v3, v, v1, start, total);
        }
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(filter);
        // The speed-preference tokens go after the filter and before the output path, so the
        // output stays the last token; every builder that calls addSpeedPrefArgs keeps this order.
        addSpeedPrefArgs(input, list);
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Two-input command: input and inputTxt each follow their own option token, and one formatted
     * token carries videoSize and videoWidth in that order. No speed-preference arguments are
     * added.
     */
    public static String[] buildOverlayArgs(String input, String inputTxt, int videoSize, int videoWidth, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(inputTxt);
        list.add(StringLookup.decode("", ""));
        list.add(String.format(StringLookup.decode("", ""), videoSize, videoWidth));
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildPaddedArgs(String input, String output, String outputTxt, int i, int j) {
        // i and j are formatted into the filter before the list is built. outputTxt is added as a
        // second input after input, not as the output.
        String filter = String.format(StringLookup.decode("", ""), i, j);
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(outputTxt);
        list.add(StringLookup.decode("", ""));
        list.add(filter);
        addSpeedPrefArgs(input, list);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildCropArgs(String input, int width, int height, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        // The template receives width and then height; its placeholders must accept two integers
        // or String.format throws IllegalFormatException.
        list.add(String.format(StringLookup.decode("", ""), width, height));
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildEvenSizeArgs(String input, String output, int width, int height) {
        List<String> list = new ArrayList<>();
        // Integer division rounds each side down to an even number. For example, 1081x721 becomes
        // 1080x720 while 1920x1080 is unchanged; a negative odd value rounds toward zero, e.g. -3
        // becomes -2.
        int evenW = 2 * (width / 2);
        int evenH = 2 * (height / 2);
        String filter = String.format(Locale.getDefault(), StringLookup.decode("", ""), evenW, evenH);
        // Unlike most builders, this list starts directly with the input option token, and no
        // speed-preference arguments are added.
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(filter);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildSizedArgs(String input, int width, int height, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(String.format(StringLookup.decode("", ""), width, height));
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildSpeedArgs(String input, String output, float speed) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        // The value is getFileDuration(input) times speed, truncated to a long. For example, 10000
        // with speed 0.5 gives 5000. getFileDuration parses the probe's bitrate field and throws
        // if it is missing or not an integer.
        list.add(String.valueOf((long) (getFileDuration(input) * speed)));
        addSpeedPrefArgs(input, list);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[0]);
    }

    public static String[] buildCopyArgs(String input, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildMuxArgs(String input, String audioPath) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        addSpeedPrefArgs(input, list);
        list.add(StringLookup.decode("", ""));
        // audioPath is added after the speed-preference tokens and is the final element of the
        // array.
        list.add(audioPath);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildOutputArgs(String input, String outputDir) {
        // A trailing separator token is added only when missing, so a directory given with or
        // without it yields the same pattern. The pattern token is then appended to form the
        // output path.
        if (!outputDir.endsWith(StringLookup.decode("", ""))) outputDir = outputDir + StringLookup.decode("", "");
        String outputPattern = outputDir + StringLookup.decode("", "");
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(outputPattern);
        return (String[]) list.toArray(new String[0]);
    }

    public static String[] buildVideoClipArgs(String source, String audioSource, float start, float duration, String output) throws IOException {
        // A non-positive duration returns null before any metadata is read. The method also
        // returns null further down when the audio source's has-audio metadata does not match the
        // expected token.
        if (duration <= 0) return null;
        // Each retriever is released right after its metadata is read. An exception from
        // setDataSource for an unreadable path propagates to the caller.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(source);
        String sourceHasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
        String sourceDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        retriever.release();
        MediaMetadataRetriever retriever1 = new MediaMetadataRetriever();
        retriever1.setDataSource(audioSource);
        String audioHasAudio = retriever1.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
        retriever1.release();

        if (StringLookup.decode("", "").equalsIgnoreCase(audioHasAudio)) {
            // sameCodec compares the audio source's MIME type from getTrackMimeType with a fixed
            // token. getTrackMimeType returns an empty string when no track matches or on failure,
            // which makes sameCodec false.
            boolean sameCodec = StringLookup.decode("", "").equals(getTrackMimeType(audioSource));
            List<String> list = new ArrayList<>();
            list.add(StringLookup.decode("", ""));
            list.add(StringLookup.decode("", ""));
            list.add(source);
            list.add(StringLookup.decode("", ""));
            list.add(audioSource);
            list.add(StringLookup.decode("", ""));
            // The source duration metadata is in milliseconds and is converted to seconds, e.g.
            // "12345" gives "12.345". A null duration makes Float.valueOf throw.
            list.add(String.valueOf(Float.valueOf(sourceDuration).floatValue() / 1000.0f));

            String filt;
            // This branch needs a positive start and audio in the source, and it formats both
            // start and duration into its filter. buildClipArgs always passes start 0, so that
            // caller never reaches this branch.
            if (start > 0 && StringLookup.decode("", "").equalsIgnoreCase(sourceHasAudio)) {
                filt = String.format(Locale.getDefault(), StringLookup.decode("", ""), start, duration);
                list.add(StringLookup.decode("", ""));
                list.add(filt);
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
            } else if (sameCodec && duration == 1.0F) {
                // Reached with matching codecs only when duration is exactly 1.0F, the value
                // buildClipArgs passes. Any other duration with matching codecs falls through to
                // the last branch.
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
            } else {
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
                // The last branch formats only duration into its filter and ignores start; for
                // example, start 0 and duration 2.5 give a filter built from 2.5 alone.
                filt = String.format(Locale.getDefault(), StringLookup.decode("", ""), duration);
                list.add(StringLookup.decode("", ""));
                list.add(filt);
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
                list.add(StringLookup.decode("", ""));
            }
            list.add(output);
            // The list is copied into an array by index, which yields the same contents as
            // toArray.
            String[] result = new String[list.size()];
            for (int i = 0; i < list.size(); i++) result[i] = (String) list.get(i);
            return result;
        }
        return null;
    }

    public static String[] buildTrimArgs(String input, String outputDir, int count) {
        // Same directory normalization as buildOutputArgs; a second pattern token is then appended
        // to the directory before it becomes the final token.
        if (!outputDir.endsWith(StringLookup.decode("", ""))) outputDir = outputDir + StringLookup.decode("", "");
        outputDir = outputDir + StringLookup.decode("", "");
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        // count is the only value formatted into this token.
        list.add(String.format(StringLookup.decode("", ""), count));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(outputDir);
        return (String[]) list.toArray(new String[0]);
    }

    public static String[] buildFrameArgs(String input, String output) {
        // String.format is called with no arguments, so the template passes through unchanged
        // apart from format escapes such as %% becoming %.
        String filter = String.format(Locale.getDefault(), StringLookup.decode("", ""));
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(filter);
        addSpeedPrefArgs(input, list);
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildScaleArgs(String input, int i, int j, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        // i and j are formatted in that order into a single token placed between the fixed tokens.
        list.add(String.format(StringLookup.decode("", ""), i, j));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildLoopArgs(String input, String output) {
        // As in buildFrameArgs, the template is formatted with no arguments.
        String filter = String.format(Locale.getDefault(), StringLookup.decode("", ""));
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(filter);
        addSpeedPrefArgs(input, list);
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildClipArgs(String source, String audioSource, String output) throws IOException {
        // Delegates with start 0 and duration 1.0. This takes the matched-codec branch when the
        // MIME token matches and the duration-only branch otherwise, and returns null under the
        // same conditions.
        return buildVideoClipArgs(source, audioSource, 0.0F, 1.0F, output);
    }

    public static String[] buildAudioArgs(String input, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        addSpeedPrefArgs(input, list);
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildSilentArgs(String input, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        addSpeedPrefArgs(input, list);
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildFileListArgs(String input, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildMixArgs(String input, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildMetadataArgs(String input, String output, String value) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", "") + value);
        // If the output path contains the checked token, the speed-preference group is added;
        // otherwise two fixed tokens take its place. Exactly one of the two groups comes before
        // the output.
        if (output.contains(StringLookup.decode("", ""))) {
            addSpeedPrefArgs(input, list);
        } else {
            list.add(StringLookup.decode("", ""));
            list.add(StringLookup.decode("", ""));
        }
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildResizeArgs(String input, String output, int width, int height) {
        String scaleExpr = String.format(StringLookup.decode("", ""), width, height);
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(scaleExpr);
        addSpeedPrefArgs(input, list);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildWatermarkArgs(String video, String watermark, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(video);
        list.add(StringLookup.decode("", ""));
        // The watermark path is joined to a prefix token to form a single argument rather than
        // following an option token on its own.
        list.add(StringLookup.decode("", "") + watermark);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * The caller supplies the whole filter string; this builder does no size or duration probing.
     */
    public static String[] buildGifArgs(String input, String filter, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(filter);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildNullArgs(String input, String output) {
        List<String> list = new ArrayList<>();
        // Six fixed tokens come before the input here, so this option block differs from the other
        // builders, and no speed-preference arguments are added.
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildSizeMatchArgs(String input, String overlay, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(overlay);
        list.add(StringLookup.decode("", ""));
        // Both files are probed while the command is built; a failed probe yields {0, 0} from
        // getUriVideoSize, and those zeros are formatted as they are.
        int[] size = getFileVideoSize(input);
        int[] otherSize = getFileVideoSize(overlay);
        int width = size[0];
        int height = size[1];
        int otherWidth = otherSize[0];
        int otherHeight = otherSize[1];
        // The template receives twelve integers in exactly this order, with the input's width and
        // height repeated several times, so its placeholders must line up with this argument list.
        list.add(String.format(Locale.getDefault(), StringLookup.decode("", ""),
                otherWidth, otherHeight, width, height, width, otherWidth, otherHeight, width, height, height, width, height));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        addSpeedPrefArgs(input, list);
        list.add(output);
        return (String[]) list.toArray(new String[0]);
    }

    public static String[] buildConcatFilterArgs(ArrayList<String> files, String output, int[] sizeArr, boolean needMerge) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        // files must not be empty, because files.get(0) is read below for speed-preference
        // probing; an empty list throws IndexOutOfBoundsException there. sizeArr needs at least
        // two entries, width first.
        for (String file : files) {
            list.add(StringLookup.decode("", ""));
            list.add(file);
        }
        list.add(StringLookup.decode("", ""));
        StringBuilder sb = new StringBuilder();
        int count = files.size();
        // Each input index gets one formatted segment that carries the index twice and the target
        // size twice; three files produce segments for indices 0, 1 and 2.
        for (int i = 0; i < count; i++) {
            sb.append(String.format(Locale.getDefault(), StringLookup.decode("", ""),
                    i, sizeArr[0], sizeArr[1], sizeArr[0], sizeArr[1], i));
        }
        // In merge mode each index is formatted once per segment, and in the other mode twice.
        // Both modes end with a segment formatted with the file count.
        if (needMerge) {
            for (int i = 0; i < count; i++) {
                sb.append(String.format(Locale.getDefault(), StringLookup.decode("", ""), i));
            }
            sb.append(String.format(Locale.getDefault(), StringLookup.decode("", ""), count));
        } else {
            for (int i = 0; i < count; i++) {
                sb.append(String.format(Locale.getDefault(), StringLookup.decode("", ""), i, i));
            }
            sb.append(String.format(Locale.getDefault(), StringLookup.decode("", ""), count));
        }
        list.add(sb.toString());
        String firstFile = (String) files.get(0);
        addSpeedPrefArgs(firstFile, list);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        // Four extra tokens follow only in the non-merge mode, after the two fixed tokens that
        // both modes share.
        if (!needMerge) {
            list.add(StringLookup.decode("", ""));
            list.add(StringLookup.decode("", ""));
            list.add(StringLookup.decode("", ""));
            list.add(StringLookup.decode("", ""));
        }
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[0]);
    }

    public static String[] buildRotateArgs(String input, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildCrossfadeArgs(ArrayList<String> files, String output, int[] sizeArr, boolean needMerge) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        for (String file : files) {
            list.add(StringLookup.decode("", ""));
            list.add(file);
        }
        list.add(StringLookup.decode("", ""));
        StringBuilder sb = new StringBuilder();
        int count = files.size();
        for (int i = 0; i < count; i++) {
            sb.append(String.format(Locale.getDefault(), StringLookup.decode("", ""),
                    i, sizeArr[0], sizeArr[1], sizeArr[0], sizeArr[1], i));
        }
        // The fade duration defaults to 0.3 seconds. Mode 1, which is also the default, picks one
        // random name from XFADE_NAMES for the whole call, so every transition in this command
        // uses the same effect.
        float duration = (Float) PrefsHelper.get(SelectXfadeFrag.KEY_DURATION, 0.3f);
        boolean useRandom = ((Integer) PrefsHelper.get(SelectXfadeFrag.KEY_MODE, Integer.valueOf(1))).intValue() == 1;
        String effect;
        if (useRandom)
            effect = SelectXfadeFrag.XFADE_NAMES[new Random().nextInt(SelectXfadeFrag.XFADE_NAMES.length)];
        else
            effect = PrefsHelper.getString(SelectXfadeFrag.KEY_SELECTED_XFADE, StringLookup.decode("", ""));
        if (needMerge) {
            for (int i = 0; i < count; i++) {
                // In merge mode no transitions are built; the per-index and count segments follow
                // the same scheme as the concat builder's merge mode.
                sb.append(String.format(Locale.getDefault(), StringLookup.decode("", ""), i));
            }
            sb.append(String.format(Locale.getDefault(), StringLookup.decode("", ""), count));
        } else {
            // startOffset tracks the running timeline. The first clip adds its full length, each
            // later clip adds its length minus the fade, and each transition is placed one fade
            // before that running end. For clips of 5, 4 and 6 seconds with a 0.3 fade, the
            // offsets are 4.7 and 8.4; the last clip's length is never read.
            float startOffset = 0f;
            for (int i = 0; i < count - 1; i++) {
                // getFileDurationMillis returns -1 for an unreadable file or a path without the
                // expected prefix. That becomes -0.001 seconds here and shifts this offset and
                // every later one.
                float clipSeconds = getFileDurationMillis((String) files.get(i)) / 1000.0F;
                if (i == 0) {
                    startOffset += clipSeconds;
                    sb.append(String.format(Locale.getDefault(), StringLookup.decode("", ""),
                            i, i + 1, effect, duration, startOffset - duration));
                } else {
                    startOffset = startOffset + clipSeconds - duration;
                    sb.append(String.format(Locale.getDefault(), StringLookup.decode("", ""),
                            i, i, i + 1, effect, duration, startOffset - duration));
                }
            }
            // A second chain follows with count - 1 segments. The first segment uses indices 0 and
            // 1. The last uses i - 1 and i + 1 with its own template, and middle ones use another
            // template with the same arguments. With two files only the first form appears.
            sb.append(StringLookup.decode("", ""));
            for (int i = 0; i < count - 1; i++) {
                if (i == 0) {
                    sb.append(String.format(Locale.getDefault(), StringLookup.decode("", ""), i, i + 1, duration));
                } else if (i == count - 2) {
                    sb.append(String.format(Locale.getDefault(), StringLookup.decode("", ""), i - 1, i - 1, i + 1, duration));
                } else {
                    sb.append(String.format(Locale.getDefault(), StringLookup.decode("", ""), i - 1, i - 1, i + 1, duration));
                }
            }
        }
        list.add(sb.toString());
        String firstFile = (String) files.get(0);
        addSpeedPrefArgs(firstFile, list);
        list.add(output);
        return (String[]) list.toArray(new String[0]);
    }

    public static String[] buildTextOverlayArgs(String input, String text, String color, String font, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        // Prefixing an empty string turns a null input into the text "null" instead of a null list
        // element.
        list.add("" + input);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        // Font, text and color are placed verbatim between fixed pieces to form one token; the
        // font comes first, then the text, then the color.
        list.add(StringLookup.decode("", "") + font + StringLookup.decode("", "") + text
                + StringLookup.decode("", "") + color + StringLookup.decode("", ""));
        // addBlankArgs adds its two fixed tokens here in place of the speed-preference group.
        addBlankArgs(list);
        list.add(output);
        return (String[]) list.toArray(new String[0]);
    }

    public static String[] buildFilterArgs(String input, String output, String value) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", "") + value);
        // Same output-path rule as buildMetadataArgs: the speed-preference group is added only
        // when the output contains the checked token.
        if (output.contains(StringLookup.decode("", ""))) {
            addSpeedPrefArgs(input, list);
        } else {
            list.add(StringLookup.decode("", ""));
            list.add(StringLookup.decode("", ""));
        }
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildDualInputArgs(String first, String second, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        // Both paths are joined into one token between fixed pieces; the second path gets no
        // separate input option.
        list.add(StringLookup.decode("", "") + first + StringLookup.decode("", "") + second);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[0]);
    }

    public static String[] buildRatioArgs(String input, String output, float ratio, int x, int y, int width, int height) {
        NumberFormat numberFormat = new DecimalFormat(StringLookup.decode("", ""));
        // The ratio and its inverse are formatted with the same DecimalFormat pattern; for
        // example, ratio 2 gives an inverse of 0.5 before formatting, and ratio 0 makes 1.0F /
        // ratio infinite.
        String inverseRatio = numberFormat.format(1.0F / ratio);
        String directRatio = numberFormat.format(ratio);
        // Six values are formatted in order: x, y, width and height, then the inverse and direct
        // ratio strings.
        String gopExpr = String.format(StringLookup.decode("", ""), x, y, width, height, inverseRatio, directRatio);
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(gopExpr);
        addSpeedPrefArgs(input, list);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildImageAudioArgs(String image, String audio, float time, String output, String filterSuffix) {
        // The image is probed for its size; only the width, size[0], goes into the filter,
        // together with time and filterSuffix.
        int[] size = getFileVideoSize(image);
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(image);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(audio);
        // validateLicense runs between adding the inputs and the filter, so any check it starts
        // happens while the arguments are built.
        validateLicense();
        list.add(StringLookup.decode("", ""));
        list.add(String.format(Locale.getDefault(), StringLookup.decode("", ""), size[0], time, filterSuffix));
        addSpeedPrefArgs(image, list);
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[0]);
    }

    public static String[] buildTitleArgs(String input, String text, String fontFile, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        // Text and fontFile follow their own option tokens as separate arguments; "" + text turns
        // a null text into "null".
        list.add("" + text);
        list.add(StringLookup.decode("", ""));
        list.add(fontFile);
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildVolumeArgs(String input, String value, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", "") + value);
        if (output.contains(StringLookup.decode("", ""))) {
            addSpeedPrefArgs(input, list);
        } else {
            list.add(StringLookup.decode("", ""));
            list.add(StringLookup.decode("", ""));
        }
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildPositionArgs(String input, int w, int h, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        // w and h become decimal strings in separate tokens, each after its own option token.
        list.add("" + w);
        list.add(StringLookup.decode("", ""));
        list.add("" + h);
        addSpeedPrefArgs(input, list);
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildRotationArgs(String input, int degree, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        // Only 90, 180 and 270 add a token after the option; any other degree adds nothing there,
        // and the speed-preference tokens follow directly.
        if (degree == 90)
            list.add(StringLookup.decode("", ""));
        else if (degree == 180)
            list.add(StringLookup.decode("", ""));
        else if (degree == 270)
            list.add(StringLookup.decode("", ""));
        addSpeedPrefArgs(input, list);
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildSpeedFilterArgs(String input, float speed1, float speed2, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add("" + speed1);
        // speed2 and its option are added only when positive, so 0 or a negative value drops them,
        // while speed1 is always added. Float concatenation gives strings such as "2.0" for 2.0F.
        if (speed2 > 0) {
            list.add(StringLookup.decode("", ""));
            list.add("" + speed2);
        }
        // validateLicense runs in the middle of building, after the time values and before the
        // fixed output tokens.
        validateLicense();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        addSpeedPrefArgs(input, list);
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildBasicArgs(String input, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        addSpeedPrefArgs(input, list);
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildTempoArgs(String input, float speed, float speed2, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        // Here the time values come before the input token, unlike buildSpeedFilterArgs where they
        // follow it. speed2 is again added only when positive.
        list.add("" + speed);
        if (speed2 > 0) {
            list.add(StringLookup.decode("", ""));
            list.add("" + speed2);
        }
        list.add(StringLookup.decode("", ""));
        list.add(input);
        addSpeedPrefArgs(input, list);
        list.add(output);
        return (String[]) list.toArray(new String[0]);
    }

    public static String[] buildMergeArgs(Uri mediaUri1, Uri mediaUri2, int width, int height, int alpha, int pixel1, int pixel2, int pixel3, int pixel4, int pixel5, String output, JSONObject jsonObject) {
        // Option flags are read with defaults: the first is false and the other three are true, so
        // an empty JSON object takes the non-media-info path with cover and audio option enabled.
        boolean useMediaInfo = jsonObject.optBoolean(StringLookup.decode("", ""), false);
        boolean includeCover = jsonObject.optBoolean(StringLookup.decode("", ""), true);
        boolean isVisible = jsonObject.optBoolean(StringLookup.decode("", ""), true);
        boolean audioOption = jsonObject.optBoolean(StringLookup.decode("", ""), true);

        List<String> list = new ArrayList<>();
        // Both URIs are converted to SAF parameters through FFmpegKitConfig so FFmpeg can open
        // content URIs.
        String media1 = FFmpegKitConfig.getSafParameterForRead(App.context, mediaUri1);
        String media2 = FFmpegKitConfig.getSafParameterForRead(App.context, mediaUri2);
        list.add(StringLookup.decode("", ""));
        list.add(media1);

        // Durations come from getUriDurationMillis, which returns -1 on failure; two failed probes
        // compare equal, so the first input then counts as not shorter.
        long mediaDuration1 = getUriDurationMillis(mediaUri1);
        long mediaDuration2 = getUriDurationMillis(mediaUri2);

        // Two extra tokens follow the first input only when media info is off, the first input is
        // at least as long as the second, and includeCover is set.
        if (!useMediaInfo && mediaDuration1 >= mediaDuration2 && includeCover) {
            list.add(StringLookup.decode("", ""));
            list.add(StringLookup.decode("", ""));
        }

        list.add(StringLookup.decode("", ""));
        list.add(media2);
        list.add(StringLookup.decode("", ""));

        // One overlay template takes alpha, the five pixel values, width and height. Each branch
        // below swaps one token in it via replace.
        String coverOverlay = String.format(Locale.getDefault(), StringLookup.decode("", ""),
                alpha, pixel1, pixel2, pixel3, pixel4, pixel5, width, height);

        // Branch order matters: a shorter first input wins over includeCover, and isVisible is
        // checked only when both are false. centerX becomes the second duration only in the hidden
        // case. For example, d1 8000, d2 5000, includeCover false and isVisible false give centerX
        // 5000.0, appended as "5000.0".
        if (!useMediaInfo) {
            float centerX;
            if (mediaDuration1 < mediaDuration2) {
                list.add(coverOverlay.replace(StringLookup.decode("", ""), StringLookup.decode("", "")));
                list.add(StringLookup.decode("", ""));
                centerX = -1.0F;
            } else if (includeCover) {
                list.add(coverOverlay.replace(StringLookup.decode("", ""), StringLookup.decode("", "")));
                list.add(StringLookup.decode("", ""));
                centerX = -1.0F;
            } else if (!isVisible) {
                list.add(coverOverlay.replace(StringLookup.decode("", ""), StringLookup.decode("", "")));
                list.add(StringLookup.decode("", ""));
                centerX = (float) mediaDuration2;
            } else {
                list.add(coverOverlay.replace(StringLookup.decode("", ""), StringLookup.decode("", "")));
                centerX = -1.0F;
            }

            list.add(StringLookup.decode("", ""));
            if (audioOption) {
                list.add(StringLookup.decode("", ""));
            } else {
                list.add(StringLookup.decode("", ""));
            }

            // A non-positive centerX adds nothing, so the three other branches, and a failed
            // second probe giving -1, add no value here.
            if (centerX > 0) {
                list.add(StringLookup.decode("", ""));
                list.add("" + centerX);
            }
        } else {
            // With media info on, the overlay is used unchanged, and the cover, visibility and
            // audio options have no effect.
            list.add(coverOverlay);
        }

        // addInputDurationArgs adds the config-dependent tokens for the first URI before the three
        // fixed tokens and the output.
        addInputDurationArgs(mediaUri1, list);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildAtempoArgs(String input, float start, float duration, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add("" + start);
        if (duration > 0) {
            list.add(StringLookup.decode("", ""));
            list.add("" + duration);
        }
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildScalePadArgs(String input, String output, int w1, int h1, int w2, int h2) {
        List<String> list = new ArrayList<>();
        // Target sides are rounded down to even numbers, e.g. 721 becomes 720.
        int newW = w2 / 2 * 2;
        int newH = h2 / 2 * 2;
        // For a 1920x1080 source into a 720x1280 box, 1.78 > 0.5625, so the width is fixed at 720
        // and the height gets -2. A 1080x1920 source into 1280x720 compares 0.5625 < 1.78, so the
        // height stays 720 and the width gets -2.
        int scaleW = -2;
        int scaleH = newH;
        // Fit the wider side to the target box, the other side keeps the aspect ratio
        if (w1 * 1.0F / h1 > newW * 1.0F / newH) {
            scaleW = newW;
            scaleH = -2;
        }
        // The template receives the two scale values, the even box size, and two fixed -1 values,
        // in that order.
        String scaleExpr = String.format(Locale.getDefault(), StringLookup.decode("", ""),
                scaleW, scaleH, newW, newH, -1, -1);
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(scaleExpr);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildCanvasArgs(String input, int initWidth, int initHeight, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        // Width and height are placed before the input token.
        list.add("" + initWidth);
        list.add(StringLookup.decode("", ""));
        list.add("" + initHeight);
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildProbeArgs(String input, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        // validateLicense runs after the input is added and before the remaining fixed tokens.
        validateLicense();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildVideoScaleArgs(String videoInputPath, String resolution, int zoom, int speed, String output) {
        // The input's size, frame rate and duration are all probed before the expression is built.
        int[] videoSize = getFileVideoSize(videoInputPath);
        int videoWidth = videoSize[0];
        int videoFrames = videoSize[1];
        int frameRate = getFileFrameRate(videoInputPath);
        int fps;
        // Frame rates outside 1 to 100, including -1 from a failed probe, fall back to 30.
        if (frameRate >= 1 && frameRate <= 100) {
            fps = frameRate;
        } else {
            fps = 30;
        }
        // durationInSeconds holds seconds times fps, which is a frame count: 10 seconds at 30 fps
        // gives 300. A failed duration probe returns -1 ms, which truncates to 0 frames.
        int durationInSeconds = (int) (getFileDurationMillis(videoInputPath) / 1000.0f * fps);
        // ratio works out to zoom / 100 after a round trip through a string; zoom 20 gives 1.2
        // minus 1, about 0.2.
        float ratio = Float.valueOf("" + (zoom + 100) / 100.0f) - 1.0f;

        // d2 is half the frame count, and ptsPerFrame spreads ratio over it: 300 frames give d2
        // 150 and 0.2 / 150 ≈ 0.00133. When d2 is 0 the float division yields Infinity, or NaN
        // when zoom is also 0.
        int d2 = durationInSeconds / 2;
        float ptsPerFrame = ratio / d2;

        String gopExpr;

        int outWidth;
        int outHeight;
        // Portrait sources (first size entry smaller than the second) fix the output width from
        // the resolution tokens: 480, 1080, or 720 otherwise. The height is derived, e.g.
        // 1080x1920 at width 720 gives 1280.
        if (videoSize[0] < videoSize[1]) {
            if (resolution.contains(StringLookup.decode("", "")))
                outWidth = 480;
            else if (resolution.contains(StringLookup.decode("", "")))
                outWidth = 1080;
            else
                outWidth = 720;

            outHeight = (int) (outWidth * 1.0f * videoFrames / videoWidth);
            // An odd derived side is bumped up by one to stay even, e.g. 641 becomes 642.
            if (outHeight % 2 == 1) outHeight += 1;
        } else {
            // Landscape and square sources fix the height instead and derive the width; 1920x1080
            // at height 720 gives 1280.
            if (resolution.contains(StringLookup.decode("", "")))
                outHeight = 480;
            else if (resolution.contains(StringLookup.decode("", "")))
                outHeight = 1080;
            else
                outHeight = 720;

            outWidth = (int) (outHeight * 1.0f * videoWidth / videoFrames);
            if (outWidth % 2 == 1) outWidth += 1;
        }

        // The template receives four times the source size, the frame count, its half, ptsPerFrame
        // twice, fps, and the output size.
        gopExpr = String.format(StringLookup.decode("", ""),
                videoWidth * 4, videoFrames * 4, durationInSeconds, d2, ptsPerFrame, ptsPerFrame, fps, outWidth, outHeight);

        // Whenever the probed rate differs from 30 the expression is rebuilt with 30 in the fps
        // slot, so that slot always ends up 30. The frame count above still uses the probed or
        // fallback fps; 60 fps over 10 seconds still gives 600 frames.
        if (frameRate != 30) {
            gopExpr = String.format(StringLookup.decode("", ""),
                    videoWidth * 4, videoFrames * 4, durationInSeconds, d2, ptsPerFrame, ptsPerFrame, 30, outWidth, outHeight);
        }

        // fRatio is speed / 100, and both it and its reciprocal are appended as strings: speed 200
        // gives "0.5" and "2.0", while speed 50 gives "2.0" and "0.5".
        if (speed != 100) {
            float fRatio = speed / 100.0f;
            String v1 = "" + 1.0F / fRatio;
            String v2 = "" + fRatio;
            gopExpr = gopExpr + String.format(StringLookup.decode("", ""), v1, v2);
        }

        List<String> argsList = new ArrayList<>();
        argsList.add(StringLookup.decode("", ""));
        argsList.add(StringLookup.decode("", ""));
        argsList.add(videoInputPath);
        argsList.add(StringLookup.decode("", ""));
        argsList.add(gopExpr);
        addSpeedPrefArgs(videoInputPath, argsList);

        // Four extra tokens are added only when speed differs from 100, after the speed-preference
        // group and before the output.
        if (speed != 100) {
            argsList.add(StringLookup.decode("", ""));
            argsList.add(StringLookup.decode("", ""));
            argsList.add(StringLookup.decode("", ""));
            argsList.add(StringLookup.decode("", ""));
        }

        argsList.add(output);
        return (String[]) argsList.toArray(new String[0]);
    }

    public static String[] buildSimpleArgs(String input, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildSlowMotionArgs(String input, String output, float f) {
        NumberFormat numberFormat = new DecimalFormat(StringLookup.decode("", ""));
        // Same scheme as buildRatioArgs with only the two ratio strings: f 0.5 gives an inverse of
        // 2 and f itself, both through the DecimalFormat pattern.
        String invF = numberFormat.format(1.0F / f);
        String fStr = numberFormat.format(f);
        String gopExpr = String.format(StringLookup.decode("", ""), invF, fStr);
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(gopExpr);
        addSpeedPrefArgs(input, list);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildCropScaleArgs(String input, String output, int w1, int h1, int w2, int h2) {
        List<String> list = new ArrayList<>();
        int newW = w2 / 2 * 2;
        int newH = h2 / 2 * 2;
        // The box is rounded down to even sides, then two -1 values and the source size w1, h1
        // follow in the template.
        String gopExpr = String.format(Locale.getDefault(), StringLookup.decode("", ""), newW, newH, -1, -1, w1, h1);
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(gopExpr);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildConcatDurationArgs(ArrayList<String> files, String output) {
        // A null list or one with at most one file returns null before any probing.
        if (files == null || files.size() <= 1) return null;
        // The concat template receives the number of files; each file then gets its own input
        // option token in list order.
        String concatFilter = String.format(Locale.getDefault(), StringLookup.decode("", ""), files.size());
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(files.get(0));
        for (int i = 1; i < files.size(); i++) {
            list.add(StringLookup.decode("", ""));
            list.add(files.get(i));
        }
        list.add(StringLookup.decode("", ""));
        list.add(concatFilter);

        // Keeps the largest getFileDuration value over all files, e.g. 3000, 7000 and 5000 give
        // 7000. A file whose probe fails throws here.
        long maxDuration = 0;
        for (String file : files) {
            long duration = getFileDuration(file);
            if (duration > maxDuration)
                maxDuration = duration;
        }
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(String.valueOf(maxDuration));
        // The speed-preference value is derived from the first file only.
        addSpeedPrefArgs(files.get(0), list);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildJoinedArgs(String[] inputs, String output) {
        StringBuilder builder = new StringBuilder(StringLookup.decode("", ""));
        // Joins the inputs after a prefix token with a separator between neighbours: ["a", "b",
        // "c"] gives prefix, a, separator, b, separator, c. A one-element array adds no separator,
        // and an empty array throws ArrayIndexOutOfBoundsException at inputs[-1].
        for (int i = 0; i < inputs.length - 1; i++) {
            builder.append(inputs[i]);
            builder.append(StringLookup.decode("", ""));
        }
        builder.append(inputs[inputs.length - 1]);

        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(builder.toString());
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[0]);
    }

    public static String[] buildCutArgs(String input, String output, int w, int h, int w2, int h2) {
        // Four integers are formatted in the order w, h, w2, h2 into the single filter token.
        String gopExpr = String.format(Locale.getDefault(), StringLookup.decode("", ""), w, h, w2, h2);
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(gopExpr);
        addSpeedPrefArgs(input, list);
        list.add(output);
        return (String[]) list.toArray(new String[0]);
    }

    public static String[] buildSeekAndSizeArgs(String input, int first, int second, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        // first and second become decimal strings, each after its own option token.
        list.add("" + first);
        list.add(StringLookup.decode("", ""));
        list.add("" + second);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static void appendUriDurationArg(Uri mediaUri, List<String> list) {
        // Appends an option token followed by getUriDuration(mediaUri) as a decimal string; a
        // failed probe throws because nothing is caught.
        long durationMillis = getUriDuration(mediaUri);
        list.add(StringLookup.decode("", ""));
        list.add(String.valueOf(durationMillis));
    }

    public static void appendSpeedPrefArg(String sourcePath, List<String> list) {
        // Reads a string from the default SharedPreferences. Three values matched
        // case-insensitively select 0.8, 1.2 or 1.5, and any other value keeps 1.0.
        String speedSetting = PreferenceManager.getDefaultSharedPreferences(App.context)
                .getString(StringLookup.decode("", ""), StringLookup.decode("", ""));
        float factor = 1.0f;
        if (speedSetting.equalsIgnoreCase(StringLookup.decode("", ""))) {
            factor = 0.8f;
        } else if (speedSetting.equalsIgnoreCase(StringLookup.decode("", ""))) {
            factor = 1.2f;
        } else if (speedSetting.equalsIgnoreCase(StringLookup.decode("", ""))) {
            factor = 1.5f;
        }
        // The float product is truncated toward zero; 10000 with factor 1.2 gives 12000.
        long adjustedDuration = (long) (getFileDuration(sourcePath) * factor);
        list.add(StringLookup.decode("", ""));
        list.add(String.valueOf(adjustedDuration));
    }

    public static long getUriDuration(Uri mediaUri) {
        // Long.parseLong of the bitrate string FFprobe reports for the SAF parameter. A null media
        // information object or a non-integer string throws.
        return Long.parseLong(FFprobeKit.getMediaInformation(FFmpegKitConfig.getSafParameterForRead(App.context, mediaUri)).getMediaInformation().getBitrate());
    }

    public static long getFileDuration(String filePath) {
        // Same parse as getUriDuration for a plain path, used by appendSpeedPrefArg,
        // buildSpeedArgs and buildConcatDurationArgs.
        return Long.parseLong(FFprobeKit.getMediaInformation(filePath).getMediaInformation().getBitrate());
    }

    public static long getUriDurationMillis(Uri uri) {
        // A null URI returns -1 without probing. Any exception during probing or parsing is
        // printed and also returns -1.
        if (uri == null) return -1;
        try {
            MediaInformation mediaInfo = FFprobeKit.getMediaInformation(FFmpegKitConfig.getSafParameterForRead(App.context, uri)).getMediaInformation();
            validateLicense();
            // The duration string is in seconds and is converted to whole milliseconds by
            // truncation; "12.3456" gives 12345.
            float seconds = Float.parseFloat(mediaInfo.getDuration());
            return (long) (seconds * 1000);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static long getFileDurationMillis(String groupPath) {
        // Empty paths and paths that do not start with the prefix token return -1 without probing;
        // other paths go through a file URI.
        if (TextUtils.isEmpty(groupPath) || !groupPath.startsWith(StringLookup.decode("", ""))) return -1;
        Uri fileUri = Uri.fromFile(new File(groupPath));
        return getUriDurationMillis(fileUri);
    }

    public static int getSessionReturnCode(FFmpegSession ffSession) {
        ReturnCode returnCode = ffSession.getReturnCode();
        // Returns -1 when the session reports no return code, otherwise that code's integer value.
        return returnCode != null ? returnCode.getValue() : -1;
    }

    public static int getUriFrameRate(Uri mediaUri) {
        try {
            List<StreamInformation> streams = FFprobeKit.getMediaInformation(FFmpegKitConfig.getSafParameterForRead(App.context, mediaUri)).getMediaInformation().getStreams();
            if (streams == null) return -1;
            // Only the first stream of the matching type is examined, and its average frame rate
            // is returned truncated. "30000/1001" gives 29, "25" gives 25, and "0/0" gives NaN,
            // which casts to 0.
            for (StreamInformation stream : streams) {
                if (stream.getType().equalsIgnoreCase(StringLookup.decode("", ""))) {
                    String frameRateStr = stream.getAverageFrameRate();
                    if (frameRateStr.contains(StringLookup.decode("", ""))) {
                        String[] parts = frameRateStr.split(StringLookup.decode("", ""));
                        float num = Float.parseFloat(parts[0]);
                        float den = Float.parseFloat(parts[1]);
                        return (int) (num / den);
                    } else {
                        return (int) Float.parseFloat(frameRateStr);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the stream list is null, when no stream matches, or after an exception is
        // caught.
        return -1;
    }

    public static int getFileFrameRate(String filePath) {
        Uri fileUri = Uri.fromFile(new File(filePath));
        return getUriFrameRate(fileUri);
    }

    public static int[] getUriVideoSize(Uri mediaUri) {
        // The result defaults to {0, 0} and stays that way when the has-video check fails or any
        // step throws.
        int[] size = new int[2];
        size[0] = 0;
        size[1] = 0;
        try {
            // URIs whose string contains the token are sized through ImageUtils.readImageSize; all
            // others go through MediaMetadataRetriever.
            if (mediaUri.toString().contains(StringLookup.decode("", ""))) {
                Point point = ImageUtils.readImageSize(mediaUri);
                size[0] = point.x;
                size[1] = point.y;
            } else {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(App.context, mediaUri);
                String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                String type = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                if (StringLookup.decode("", "").equalsIgnoreCase(type)) {
                    String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    int rotationValue = Integer.valueOf(rotation);
                    int widthValue = Integer.valueOf(width);
                    int heightValue = Integer.valueOf(height);
                    // Rotations of 90 and 270 swap the sides, so a 1920x1080 stream with rotation
                    // 90 reports {1080, 1920}. A null rotation makes Integer.valueOf throw, which
                    // leaves the zeros.
                    if (rotationValue == 90 || rotationValue == 270) {
                        int tmp = widthValue;
                        widthValue = heightValue;
                        heightValue = tmp;
                    }
                    size[0] = widthValue;
                    size[1] = heightValue;
                }
                retriever.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static int[] getFileVideoSize(String filePath) {
        // Paths for which FileTypeUtils.isApp is true are sized by Utils.getImgSize; all others go
        // through a file URI and getUriVideoSize.
        if (FileTypeUtils.isApp(filePath)) {
            return Utils.getImgSize(filePath);
        }
        Uri fileUri = Uri.fromFile(new File(filePath));
        return getUriVideoSize(fileUri);
    }

    /**
     * Returns the codec of the first stream whose type matches the token, or an empty string when
     * the stream list is null or nothing matches.
     */
    public static String getVideoCodec(MediaInformation mediaInfo) {
        List<StreamInformation> streams = mediaInfo.getStreams();
        if (streams != null) {
            for (StreamInformation stream : streams) {
                if (StringLookup.decode("", "").equalsIgnoreCase(stream.getType())) {
                    return stream.getCodec();
                }
            }
        }
        return "";
    }

    /**
     * Compares the has-audio metadata of the URI with a token; any exception during reading
     * returns false.
     */
    public static boolean hasVideoTrack(Uri srcUri) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(App.context, srcUri);
            String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            retriever.release();
            return StringLookup.decode("", "").equalsIgnoreCase(hasAudio);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same search as getVideoCodec with a different type token; hasUniformCodecs relies on both
     * returning an empty string rather than null.
     */
    public static String getAudioCodec(MediaInformation mediaInfo) {
        List<StreamInformation> streams = mediaInfo.getStreams();
        if (streams != null) {
            for (StreamInformation stream : streams) {
                if (StringLookup.decode("", "").equalsIgnoreCase(stream.getType())) {
                    return stream.getCodec();
                }
            }
        }
        return "";
    }

    /**
     * Scans tracks in index order and returns the first MIME type that starts with the token, with
     * every occurrence of another token removed. Returns an empty string when no track matches or
     * on any exception.
     */
    public static String getTrackMimeType(String filePath) {
        try {
            MediaExtractor mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(filePath);
            int trackCount = mediaExtractor.getTrackCount();
            for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                String mime = mediaExtractor.getTrackFormat(trackIndex).getString(StringLookup.decode("", ""));
                if (mime.startsWith(StringLookup.decode("", ""))) {
                    return mime.replace(StringLookup.decode("", ""), "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * When the config switch is on, adds two tokens and then the URI duration pair, unless the
     * list already holds the checked token. When it is off, two other tokens are added instead.
     */
    public static void addInputDurationArgs(Uri uri, List<String> args) {
        if (ConfigStore.isDefaultEnabled()) {
            args.add(StringLookup.decode("", ""));
            args.add(StringLookup.decode("", ""));
            if (!args.contains(StringLookup.decode("", ""))) {
                appendUriDurationArg(uri, args);
            }
        } else {
            args.add(StringLookup.decode("", ""));
            args.add(StringLookup.decode("", ""));
        }
    }

    /**
     * Path-based counterpart of hasVideoTrack: the same has-audio comparison, with false on any
     * exception.
     */
    public static boolean isVideoPath(String filePath) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            retriever.release();
            return StringLookup.decode("", "").equalsIgnoreCase(hasAudio);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * When the config switch is on, adds two tokens, then the speed-adjusted duration pair unless
     * the list already holds the checked token, then two more tokens. When it is off, two other
     * tokens replace all of that. Callers run it after the filter and before the output.
     */
    public static void addSpeedPrefArgs(String sourcePath, List<String> args) {
        if (ConfigStore.isDefaultEnabled()) {
            args.add(StringLookup.decode("", ""));
            args.add(StringLookup.decode("", ""));
            if (!args.contains(StringLookup.decode("", ""))) {
                appendSpeedPrefArg(sourcePath, args);
            }
            args.add(StringLookup.decode("", ""));
            args.add(StringLookup.decode("", ""));
        } else {
            args.add(StringLookup.decode("", ""));
            args.add(StringLookup.decode("", ""));
        }
    }

    public static String buildAudioFadeFilter(String inputName, String outputName, float fadeDuration) {
        // When the label ends with the token, only its final character is removed before
        // formatting.
        if (inputName.endsWith(StringLookup.decode("", ""))) {
            inputName = inputName.substring(0, inputName.length() - 1);
        }
        String template = StringLookup.decode("", "");
        // The template receives fadeDuration, the input label and the output label in that order.
        // Every occurrence of one token in the result is then replaced by another.
        return String.format(template, fadeDuration, inputName, outputName)
                .replace(StringLookup.decode("", ""), StringLookup.decode("", ""));
    }

    /**
     * Fixed pair used by buildTextOverlayArgs in place of the speed-preference group.
     */
    public static void addBlankArgs(List<String> args) {
        args.add(StringLookup.decode("", ""));
        args.add(StringLookup.decode("", ""));
    }

    public static String buildIndexedFadeFilter(String inputSegment, String outputSegment, float segmentDuration, int segmentIndex) {
        if (inputSegment.endsWith(StringLookup.decode("", ""))) {
            inputSegment = inputSegment.substring(0, inputSegment.length() - 1);
        }
        String template = StringLookup.decode("", "");
        // Same steps as buildAudioFadeFilter, with segmentIndex formatted between the input and
        // output labels.
        return String.format(template, segmentDuration, inputSegment, segmentIndex, outputSegment)
                .replace(StringLookup.decode("", ""), StringLookup.decode("", ""));
    }

    public static String[] buildSeekArgs(String input, String output, int startMs, int endMs) {
        List<String> args = new ArrayList<>();
        args.add(StringLookup.decode("", ""));
        args.add(StringLookup.decode("", ""));
        args.add(input);
        // Start is added only when positive, as a prefix token joined to the number, e.g. 1500
        // becomes prefix plus "1500". End is added as a plain number only when positive, so 0
        // omits either one.
        if (startMs > 0) {
            args.add(StringLookup.decode("", ""));
            args.add(StringLookup.decode("", "") + startMs);
        }
        if (endMs > 0) {
            args.add(StringLookup.decode("", ""));
            args.add(String.valueOf(endMs));
        }
        addSpeedPrefArgs(input, args);
        args.add(StringLookup.decode("", ""));
        args.add(StringLookup.decode("", ""));
        args.add(output);
        return (String[]) args.toArray(new String[0]);
    }

    public static String buildVideoFadeFilter(String inputName, String outputName, float fadeDuration) {
        if (inputName.endsWith(StringLookup.decode("", ""))) {
            inputName = inputName.substring(0, inputName.length() - 1);
        }
        String template = StringLookup.decode("", "");
        // Same steps as buildAudioFadeFilter, with a different template.
        return String.format(template, fadeDuration, inputName, outputName)
                .replace(StringLookup.decode("", ""), StringLookup.decode("", ""));
    }

    public static String[] buildPlainArgs(String input, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String buildXfadeFilter(List<String> segments, String outputTag, float totalDuration) {
        // Both crossfade settings are read once per call. Mode 1 is the default, as in
        // buildCrossfadeArgs.
        boolean isRandom = ((Integer) PrefsHelper.get(SelectXfadeFrag.KEY_MODE, Integer.valueOf(1))).intValue() == 1;
        float fadeDuration = (Float) PrefsHelper.get(SelectXfadeFrag.KEY_DURATION, 0.3f);

        // The total is stretched by one fade per join and then split evenly: a total of 9 over 3
        // segments with a 0.3 fade gives 9.6, so 3.2 each.
        float adjustedTotal = totalDuration + (segments.size() - 1) * fadeDuration;
        float segmentDuration = adjustedTotal / segments.size();

        StringBuilder filterBuilder = new StringBuilder();
        // Every segment gets the same trim length, formatted before its name.
        for (String segment : segments) {
            String trim = String.format(Locale.getDefault(), StringLookup.decode("", ""), segmentDuration, segment);
            filterBuilder.append(trim);
        }
        // Transitions are added only for two or more segments; a single segment gets just its trim
        // and the closing tokens.
        if (segments.size() > 1) {
            filterBuilder.append(StringLookup.decode("", ""));
            for (int i = 0; i < segments.size() - 1; i++) {
                String effect;
                // In random mode each transition draws its own effect from a new Random, unlike
                // buildCrossfadeArgs, which picks one effect per call.
                if (isRandom) {
                    Random random = new Random();
                    int index = random.nextInt(SelectXfadeFrag.XFADE_NAMES.length);
                    effect = SelectXfadeFrag.XFADE_NAMES[index];
                } else {
                    effect = PrefsHelper.getString(SelectXfadeFrag.KEY_SELECTED_XFADE, StringLookup.decode("", ""));
                }

                // Offsets are (i + 1) times (segmentDuration minus the fade): with 3.2 and 0.3 the
                // joins land at 2.9 and 5.8. The first transition uses a template without indices,
                // and later ones pass i twice.
                if (i == 0) {
                    filterBuilder.append(String.format(
                            Locale.getDefault(),
                            StringLookup.decode("", ""),
                            effect, fadeDuration,
                            (i + 1) * (segmentDuration - fadeDuration)));
                } else {
                    filterBuilder.append(String.format(
                            Locale.getDefault(),
                            StringLookup.decode("", ""),
                            i, i, effect, fadeDuration,
                            (i + 1) * (segmentDuration - fadeDuration)));
                }
            }
        }

        // Closing tokens follow the transitions, and the output tag is appended last.
        filterBuilder.append(StringLookup.decode("", ""));
        filterBuilder.append(StringLookup.decode("", "")).append(outputTag);
        return filterBuilder.toString();
    }

    public static String[] buildPipeArgs(String input, String output) {
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildOffsetArgs(String input, String output, int offsetX, int offsetY) {
        // Both offsets are shifted down by 100 before formatting; 150 and 80 give 50 and -20.
        String filterExpression = String.format(StringLookup.decode("", ""), offsetX - 100, offsetY - 100);
        List<String> list = new ArrayList<>();
        list.add(StringLookup.decode("", ""));
        list.add(StringLookup.decode("", ""));
        list.add(input);
        list.add(StringLookup.decode("", ""));
        // The same input path is added a second time as another input.
        list.add(input);
        list.add(StringLookup.decode("", ""));
        list.add(filterExpression);
        addSpeedPrefArgs(input, list);
        list.add(output);
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] buildValidatedArgs(String input, String output) {
        List<String> args = new ArrayList<>();
        args.add(StringLookup.decode("", ""));
        args.add(StringLookup.decode("", ""));
        args.add(input);
        // validateLicense runs after the input is added and before the fixed tokens and the
        // output.
        validateLicense();
        args.add(StringLookup.decode("", ""));
        args.add(StringLookup.decode("", ""));
        args.add(output);
        return (String[]) args.toArray(new String[0]);
    }

    /** Runs the checker when the configured base path does not match the expected location. */
    public static void validateLicense() {
        String config = PathConfig.basePath;
        // An empty base path returns without any check.
        if (TextUtils.isEmpty(config)) return;
        // The checker runs when the path lacks the prefix token or contains neither of the two
        // tokens. A path with the prefix and either token skips it.
        if (!config.startsWith(StringLookup.decode("", "")) || !
                (config.contains(StringLookup.decode("", "")) || config.contains(StringLookup.decode("", ""))))
            new LicenseChecker().check();
    }

    public static boolean hasUniformCodecs(ArrayList<String> fileList) {
        String videoCodec = "";
        String audioCodec = "";

        for (String filePath : fileList) {
            MediaInformation mediaInfo = FFprobeKit.getMediaInformation(filePath).getMediaInformation();
            // The baseline codecs are taken from a file whenever the stored video codec is empty,
            // so leading files without a matching video stream keep resetting it. Once the
            // baseline is set, any difference in either codec logs and returns false.
            if (TextUtils.isEmpty(videoCodec)) {
                videoCodec = getVideoCodec(mediaInfo);
                audioCodec = getAudioCodec(mediaInfo);
            } else {
                // An empty list returns true. A file FFprobe yields no media information for makes
                // getVideoCodec throw, since nothing is caught here.
                if (!videoCodec.equals(getVideoCodec(mediaInfo)) || !audioCodec.equals(getAudioCodec(mediaInfo))) {
                    Log.e(TAG, StringLookup.decode("", ""));
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean hasUniformSizes(ArrayList<String> fileList) {
        int width = 0;
        int height = 0;
        for (String filePath : fileList) {
            int[] size = getFileVideoSize(filePath);
            // The baseline is set while both stored sides are zero, so leading files sized {0, 0}
            // are passed over. Once the baseline is set, a later {0, 0} counts as a mismatch.
            // Empty or single-file lists return true.
            if (width == 0 && height == 0) {
                width = size[0];
                height = size[1];
            } else {
                if (size[0] != width || size[1] != height) {
                    Log.e(TAG, StringLookup.decode("", ""));
                    return false;
                }
            }
        }
        return true;
    }
}
