package media;

import android.content.Context;
import android.net.Uri;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFprobeKit;
import com.arthenica.ffmpegkit.MediaInformation;
import com.arthenica.ffmpegkit.StreamInformation;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.App;
import app.common.FileNameUtils;
import command.CommandRunner;

/**
 * Media facts read with ffprobe (duration, size, rotation, streams) and the ffmpeg commands of the
 * editing screens.
 */
public class MediaInfoUtil {

    // ---- probing ----

    private static MediaInformation info(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        return FFprobeKit.getMediaInformation(path).getMediaInformation();
    }

    private static StreamInformation stream(MediaInformation info, String type) {
        if (info != null && info.getStreams() != null) {
            for (StreamInformation s : info.getStreams()) {
                if (type.equals(s.getType())) {
                    return s;
                }
            }
        }
        return null;
    }

    private static String pathOf(Uri uri) {
        return FFmpegKitConfig.getSafParameterForRead(App.context, uri);
    }

    /** Duration in milliseconds, 0 when the file can't be read. */
    public static long getDuration(String path) {
        MediaInformation info = info(path);
        if (info == null || info.getDuration() == null) {
            return 0;
        }
        try {
            return (long) (Double.parseDouble(info.getDuration()) * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long getDuration(Uri uri) {
        return getDuration(pathOf(uri));
    }

    /** Width and height as shown (swapped for a video turned by 90 or 270 degrees); 0x0 when there is no picture. */
    public static int[] getVideoSize(String path) {
        StreamInformation video = stream(info(path), "video");
        if (video == null || video.getWidth() == null || video.getHeight() == null) {
            return new int[]{0, 0};
        }
        int width = video.getWidth().intValue();
        int height = video.getHeight().intValue();
        int rotation = rotationOf(video);
        return rotation == 90 || rotation == 270 ? new int[]{height, width} : new int[]{width, height};
    }

    public static int[] getVideoSize(Uri uri) {
        return getVideoSize(pathOf(uri));
    }

    /** Width, height and frame rate of the picture. */
    public static int[] getVideoInfo(String path) {
        int[] size = getVideoSize(path);
        return new int[]{size[0], size[1], getFrameRate(path)};
    }

    private static int rotationOf(StreamInformation video) {
        JSONObject tags = video.getTags();
        if (tags != null && tags.has("rotate")) {
            return ((tags.optInt("rotate") % 360) + 360) % 360;
        }
        JSONArray sideData = video.getAllProperties().optJSONArray("side_data_list");
        for (int i = 0; sideData != null && i < sideData.length(); i++) {
            JSONObject item = sideData.optJSONObject(i);
            if (item != null && item.has("rotation")) {
                return ((-item.optInt("rotation") % 360) + 360) % 360;
            }
        }
        return 0;
    }

    /** Clockwise rotation of the picture in degrees (0, 90, 180 or 270). */
    public static int getVideoRotation(String path) {
        StreamInformation video = stream(info(path), "video");
        return video == null ? 0 : rotationOf(video);
    }

    /** Average frames per second, 0 when unknown. */
    public static int getFrameRate(String path) {
        StreamInformation video = stream(info(path), "video");
        String rate = video == null ? null : video.getAverageFrameRate();
        if (rate == null) {
            return 0;
        }
        try {
            String[] parts = rate.split("/");
            double value = parts.length == 2 ? Double.parseDouble(parts[0]) / Double.parseDouble(parts[1]) : Double.parseDouble(rate);
            return Double.isNaN(value) || Double.isInfinite(value) ? 0 : (int) value;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Overall bitrate in bits per second. */
    public static long getBitrate(Uri uri) {
        MediaInformation info = info(pathOf(uri));
        try {
            return info == null || info.getBitrate() == null ? 0 : Long.parseLong(info.getBitrate());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long getFileSize(String path) {
        return new File(path).length();
    }

    /** Half the file's video bitrate, in the 100 kbit/s steps of the compress screen. */
    public static int getRecommendedQuality(String path) {
        return (int) (getBitrate(Uri.fromFile(new File(path))) / 100000 / 2);
    }

    public static boolean hasAudio(String path) {
        return stream(info(path), "audio") != null;
    }

    public static boolean hasAudio(Uri uri) {
        return hasAudio(pathOf(uri));
    }

    /** Whether every file has a sound track. */
    public static boolean hasAudio(List<String> paths) {
        for (String path : paths) {
            if (!hasAudio(path)) {
                return false;
            }
        }
        return true;
    }

    /** Whether every file has a picture track. */
    public static boolean hasVideo(List<String> paths) {
        for (String path : paths) {
            if (stream(info(path), "video") == null) {
                return false;
            }
        }
        return true;
    }

    /** Whether the file can be joined to others by copying its streams (H.264 picture, AAC or no sound). */
    public static boolean isValid(String path) {
        MediaInformation info = info(path);
        StreamInformation video = stream(info, "video");
        StreamInformation audio = stream(info, "audio");
        return video != null && "h264".equals(video.getCodec()) && (audio == null || "aac".equals(audio.getCodec()));
    }

    public static boolean allValid(List<String> paths) {
        for (String path : paths) {
            if (!isValid(path)) {
                return false;
            }
        }
        return true;
    }

    // ---- results ----

    public static int getReturnCode(FFmpegSession session) {
        return session.getReturnCode().getValue();
    }

    public static int getReturnCode(CommandRunner runner) {
        return runner.getReturnCode();
    }

    /** Runs an ffmpeg command line and gives back its return code. */
    public static int execute(String command) {
        return FFmpegKit.execute(command).getReturnCode().getValue();
    }

    /**
     * The command that joins a local m3u8 playlist and its segments into a video named after the
     * playlist in the videos folder (as DownM3u8Service's merge), as text bytes; the key is not used.
     */
    public static byte[] readWithKey(String path, byte[] key) {
        String name = FileNameUtils.getNameWithoutExtension(new File(path).getName());
        return buildMergeCommand(path, FileUtils.createOutputPath(name)).getBytes(StandardCharsets.UTF_8);
    }

    /** Runs the command and gives back ffmpeg's return code (0 on success). */
    public static int checkStatus(String content) {
        return execute(content);
    }

    // ---- commands ----

    private static String[] args(String... parts) {
        List<String> list = new ArrayList<>();
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                list.add(part);
            }
        }
        return list.toArray(new String[0]);
    }

    private static String line(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : args(parts)) {
            sb.append(sb.length() == 0 ? "" : " ").append(part.contains(" ") || part.contains("'") ? "\"" + part + "\"" : part);
        }
        return sb.toString();
    }

    private static String seconds(double value) {
        return String.format(Locale.US, "%.3f", value);
    }

    /** A concat-demuxer list of the files, in the cache folder. */
    /** The concat list file of the files, for concatByCommand. */
    public static String build(Context context, List<String> files) {
        return listFile(files, 0);
    }

    private static String listFile(List<String> paths, double secondsEach) {
        File list = new File(App.context.getCacheDir(), "concat" + System.nanoTime() + ".txt");
        try (FileWriter w = new FileWriter(list)) {
            for (String path : paths) {
                w.write("file '" + path.replace("'", "'\\''") + "'\n");
                if (secondsEach > 0) {
                    w.write("duration " + seconds(secondsEach) + "\n");
                }
            }
            if (secondsEach > 0 && !paths.isEmpty()) {
                w.write("file '" + paths.get(paths.size() - 1).replace("'", "'\\''") + "'\n");
            }
        } catch (IOException e) {
            return "";
        }
        return list.getPath();
    }

    /** atempo factors whose product is the speed (each step within 0.5..2). */
    private static String atempo(double speed) {
        StringBuilder sb = new StringBuilder();
        while (speed > 2.0) {
            sb.append("atempo=2.0,");
            speed /= 2.0;
        }
        while (speed < 0.5) {
            sb.append("atempo=0.5,");
            speed /= 0.5;
        }
        return sb.append("atempo=").append(String.format(Locale.US, "%.4f", speed)).toString();
    }

    public static String[] buildArgs(String... parts) {
        return args(parts);
    }

    public static String[] replaceAudio(String video, String audio, String output) {
        return args("-y", "-i", video, "-i", audio, "-map", "0:v:0", "-map", "1:a:0", "-c:v", "copy", "-c:a", "aac", "-shortest", output);
    }

    /** The first file's picture with the second file's sound (a recording and its original). */
    public static String[] merge(String picture, String sound, String output) {
        return args("-y", "-i", picture, "-i", sound, "-map", "0:v:0", "-map", "1:a:0?", "-c:v", "copy", "-c:a", "aac", "-shortest", output);
    }

    private static String[] filtered(String input, String videoFilter, String audioFilter, String output) {
        return args("-y", "-i", input, "-vf", videoFilter, audioFilter == null ? null : "-af", audioFilter,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", output);
    }

    /** Turned 90 degrees clockwise. */
    public static String[] rotate0(String input, String output) {
        return filtered(input, "transpose=1", null, output);
    }

    /** Turned 90 degrees counter-clockwise. */
    public static String[] rotate1(String input, String output) {
        return filtered(input, "transpose=2", null, output);
    }

    /** Mirrored left to right. */
    public static String[] rotate2(String input, String output) {
        return filtered(input, "hflip", null, output);
    }

    /** Mirrored top to bottom. */
    public static String[] rotate3(String input, String output) {
        return filtered(input, "vflip", null, output);
    }

    public static String[] reverse(String input, String output) {
        return hasAudio(input) ? filtered(input, "reverse", "areverse", output) : filtered(input, "reverse", null, output);
    }

    /** The first part of the file, ratio (0..1) of its length, streams copied. */
    public static String[] cut(String input, String output, float ratio) {
        return args("-y", "-i", input, "-t", seconds(getDuration(input) * ratio / 1000.0), "-c", "copy", output);
    }

    /** From and to in seconds, re-encoded so the cut falls on the exact frame. */
    public static String[] cutAccurate(String input, float from, float to, String output) {
        return args("-y", "-i", input, "-ss", seconds(from), "-to", seconds(to), "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", output);
    }

    /** From and to in seconds, streams copied (cuts at key frames). */
    public static String[] cutFast(String input, float from, float to, String output) {
        return args("-y", "-ss", seconds(from), "-to", seconds(to), "-i", input, "-c", "copy", output);
    }

    public static String[] convertToTs(String input, String output) {
        return args("-y", "-i", input, "-c", "copy", "-bsf:v", "h264_mp4toannexb", "-f", "mpegts", output);
    }

    /** Joins the files one after another, streams copied. */
    public static String[] mergeFiles(String[] files, String output) {
        return args("-y", "-f", "concat", "-safe", "0", "-i", listFile(Arrays.asList(files), 0), "-c", "copy", output);
    }

    public static String[] buildMergeCommand(List<String> files, String output) {
        return mergeFiles(files.toArray(new String[0]), output);
    }

    /** A local m3u8 playlist and its segments joined into one file. */
    public static String buildMergeCommand(String playlist, String output) {
        return line("-y", "-allowed_extensions", "ALL", "-i", playlist, "-c", "copy", output);
    }

    /** The source re-encoded at a width, at a speed in percent (100 = as is). */
    public static String[] buildMergeCommand(String input, String type, int width, int speed, String output) {
        double factor = speed <= 0 ? 1.0 : speed / 100.0;
        String scale = width > 0 ? "scale=" + (width / 2 * 2) + ":-2," : "";
        String videoFilter = scale + "setpts=" + String.format(Locale.US, "%.4f", 1 / factor) + "*PTS";
        return hasAudio(input) ? filtered(input, videoFilter, atempo(factor), output) : filtered(input, videoFilter, null, output);
    }

    /** Joins the files; re-encoded to one size when they can't be joined as they are. */
    public static String[] buildConcatCommand(List<String> files, String output, int[] size, boolean reencode) {
        return reencode ? concat(files, output, size, hasAudio(files)) : mergeFiles(files.toArray(new String[0]), output);
    }

    /** Joins the files scaled to info's width and height (and frame rate), with or without sound. */
    public static String[] concat(List<String> files, String output, int[] info, boolean keepAudio) {
        List<String> list = new ArrayList<>(Collections.singletonList("-y"));
        StringBuilder filter = new StringBuilder();
        StringBuilder inputs = new StringBuilder();
        String fps = info.length > 2 && info[2] > 0 ? ",fps=" + info[2] : "";
        for (int i = 0; i < files.size(); i++) {
            list.add("-i");
            list.add(files.get(i));
            filter.append(String.format(Locale.US, "[%d:v]scale=%d:%d:force_original_aspect_ratio=decrease,pad=%d:%d:(ow-iw)/2:(oh-ih)/2,setsar=1%s[v%d];",
                    i, info[0], info[1], info[0], info[1], fps, i));
            inputs.append("[v").append(i).append("]").append(keepAudio ? "[" + i + ":a]" : "");
        }
        filter.append(inputs).append("concat=n=").append(files.size()).append(":v=1:a=").append(keepAudio ? 1 : 0).append("[v]").append(keepAudio ? "[a]" : "");
        Collections.addAll(list, "-filter_complex", filter.toString(), "-map", "[v]");
        if (keepAudio) {
            Collections.addAll(list, "-map", "[a]", "-c:a", "aac");
        }
        Collections.addAll(list, "-c:v", "libx264", "-pix_fmt", "yuv420p", output);
        return list.toArray(new String[0]);
    }

    /** As concat, with a short cross-fade between the files. */
    public static String[] concatWithTransition(List<String> files, String output, int[] info, boolean keepAudio) {
        final double fade = 0.3;
        List<String> list = new ArrayList<>(Collections.singletonList("-y"));
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < files.size(); i++) {
            list.add("-i");
            list.add(files.get(i));
            filter.append(String.format(Locale.US, "[%d:v]scale=%d:%d:force_original_aspect_ratio=decrease,pad=%d:%d:(ow-iw)/2:(oh-ih)/2,setsar=1,fps=%d,format=yuv420p[s%d];",
                    i, info[0], info[1], info[0], info[1], info.length > 2 && info[2] > 0 ? info[2] : 25, i));
        }
        String video = "[s0]";
        String audio = "[0:a]";
        double offset = 0;
        for (int i = 1; i < files.size(); i++) {
            offset += getDuration(files.get(i - 1)) / 1000.0 - fade;
            filter.append(String.format(Locale.US, "%s[s%d]xfade=transition=fade:duration=%.2f:offset=%.3f[x%d];", video, i, fade, offset, i));
            video = "[x" + i + "]";
            if (keepAudio) {
                filter.append(String.format(Locale.US, "%s[%d:a]acrossfade=d=%.2f[y%d];", audio, i, fade, i));
                audio = "[y" + i + "]";
            }
        }
        filter.append(video).append("null[v]").append(keepAudio ? ";" + audio + "anull[a]" : "");
        Collections.addAll(list, "-filter_complex", filter.toString(), "-map", "[v]");
        if (keepAudio) {
            Collections.addAll(list, "-map", "[a]", "-c:a", "aac");
        }
        Collections.addAll(list, "-c:v", "libx264", "-pix_fmt", "yuv420p", output);
        return list.toArray(new String[0]);
    }

    /** Runs the join of a concat list file (sound and picture re-encoded); gives back the return code. */
    public static int concatByCommand(String listFile, String output) {
        return FFmpegKit.executeWithArguments(args("-y", "-f", "concat", "-safe", "0", "-i", listFile,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", output)).getReturnCode().getValue();
    }

    /** Runs the join of the files' pictures (no sound); gives back the return code. */
    public static int concatFiles(List<String> files, String output) {
        int[] size = getVideoSize(files.get(0));
        return FFmpegKit.executeWithArguments(concat(files, output, size, false)).getReturnCode().getValue();
    }

    /** Palette for a good-looking GIF at a frame rate and a width. */
    public static String[] makeTempGif(String input, int rate, int width, String palette) {
        return args("-y", "-i", input, "-vf", "fps=" + rate + ",scale=" + width + ":-1:flags=lanczos,palettegen", palette);
    }

    public static String[] makeGif(String input, int rate, int width, String output) {
        return args("-y", "-i", input, "-vf", "fps=" + rate + ",scale=" + width + ":-1:flags=lanczos", "-loop", "0", output);
    }

    public static String[] makeGifFromTemp(String input, String palette, int rate, int width, String output) {
        return args("-y", "-i", input, "-i", palette, "-lavfi",
                "fps=" + rate + ",scale=" + width + ":-1:flags=lanczos[x];[x][1:v]paletteuse", "-loop", "0", output);
    }

    /** An animated WebP at a frame rate and a width. */
    public static String[] toWebpCmd(String input, int rate, int width, String output) {
        return args("-y", "-i", input, "-vf", "fps=" + rate + ",scale=" + width + ":-1", "-c:v", "libwebp", "-loop", "0", "-an", output);
    }

    public static String[] extractMp3(String input, String output) {
        return args("-y", "-i", input, "-vn", "-c:a", "libmp3lame", "-q:a", "2", output);
    }

    public static String[] aacCommand(String input, String output) {
        return args("-y", "-i", input, "-vn", "-c:a", "aac", output);
    }

    public static String aacToMp3Command(String input, String output) {
        return line("-y", "-i", input, "-vn", "-c:a", "libmp3lame", "-q:a", "2", output);
    }

    public static String extractAudioCommand(String input, String output) {
        return line("-y", "-i", input, "-vn", "-c:a", "aac", output);
    }

    public static String extractVideoCommand(String input, String output) {
        return line("-y", "-i", input, "-an", "-c:v", "copy", output);
    }

    /** Frames of the video as numbered JPEG files in a folder. */
    public static String[] extractFramesCmd(String input, String folder, int fps) {
        new File(folder).mkdirs();
        return args("-y", "-i", input, "-r", String.valueOf(fps), "-q:v", "2", new File(folder, "%05d.jpg").getPath());
    }

    /** The numbered JPEG files of a folder (as extractFramesCmd writes them) as a video. */
    public static String[] encodeFramesCmd(String folder, String output, int fps) {
        return args("-y", "-framerate", String.valueOf(fps), "-i", new File(folder, "%05d.jpg").getPath(),
                "-c:v", "libx264", "-pix_fmt", "yuv420p", output);
    }

    /** A glob for the pictures of a folder, by the extension of its first file in name order. */
    private static String pictures(String folder) {
        String[] names = new File(folder).list();
        String ext = "jpg";
        if (names != null && names.length > 0) {
            Arrays.sort(names);
            ext = names[0].substring(names[0].lastIndexOf('.') + 1);
        }
        return new File(folder, "*." + ext).getPath();
    }

    /** Every picture of a folder, in name order, as a video turned by the rotation. */
    public static String[] buildFrameCommand(String folder, String output, int rotation) {
        return args("-y", "-framerate", "25", "-pattern_type", "glob", "-i", pictures(folder),
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-metadata:s:v:0", "rotate=" + rotation, output);
    }

    /** The pictures, each shown an equal part of the duration (seconds). */
    public static String[] imagesToVideoCmd(List<String> images, String output, float duration) {
        double each = images.isEmpty() ? 0 : duration / images.size();
        return args("-y", "-f", "concat", "-safe", "0", "-i", listFile(images, each), "-vf", "fps=25,format=yuv420p",
                "-c:v", "libx264", output);
    }

    /** Every picture of a folder at a rate (pictures per second) and a bitrate (bits/s). */
    public static String[] imageSequenceToVideoCmd(String folder, String output, float rate, int bitrate) {
        return args("-y", "-framerate", String.format(Locale.US, "%.4f", rate), "-pattern_type", "glob",
                "-i", pictures(folder), "-vf", "fps=25,format=yuv420p", "-c:v", "libx264",
                "-b:v", String.valueOf(bitrate), output);
    }

    /** A picture or video converted; options (ffmpeg arguments) go between input and output. */
    public static String[] buildConvertCommand(String input, String options, String output) {
        List<String> list = new ArrayList<>(Arrays.asList("-y", "-i", input));
        if (options != null && !options.trim().isEmpty()) {
            Collections.addAll(list, FFmpegKitConfig.parseArguments(options));
        }
        list.add(output);
        return list.toArray(new String[0]);
    }

    public static String[] convertCommand(String input, String output) {
        return args("-y", "-i", input, output);
    }

    /**
     * Compressed to a bitrate given in 100 kbit/s steps and a width, limited to length milliseconds,
     * with or without sound.
     */
    public static String[] buildCompressCommand(String input, String output, long length, int bitrate, boolean keepAudio, int width) {
        return args("-y", "-i", input, "-t", seconds(length / 1000.0), width > 0 ? "-vf" : null, width > 0 ? "scale=" + width + ":-2" : null,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-b:v", Math.max(bitrate, 1) * 100 + "k",
                keepAudio ? "-c:a" : "-an", keepAudio ? "aac" : null, output);
    }

    /** A picture set as the video's cover, streams copied. */
    public static String[] coverCopyCommand(String video, String image, String output) {
        return args("-y", "-i", video, "-i", image, "-map", "0", "-map", "1", "-c", "copy", "-c:v:1", "mjpeg",
                "-disposition:v:1", "attached_pic", output);
    }

    /** A picture set as the video's cover, the video re-encoded. */
    public static String[] coverCommand(String video, String image, String output) {
        return args("-y", "-i", video, "-i", image, "-map", "0:v:0", "-map", "0:a?", "-map", "1", "-c:v:0", "libx264",
                "-pix_fmt:v:0", "yuv420p", "-c:a", "aac", "-c:v:1", "mjpeg", "-disposition:v:1", "attached_pic", output);
    }

    public static String[] buildClearMetaCommand(String input, String output) {
        return args("-y", "-i", input, "-map_metadata", "-1", "-c", "copy", output);
    }

    /** A live stream saved as numbered segments (output names the segment pattern). */
    public static String[] buildCommand(String url, String output) {
        return output.contains("%")
                ? args("-y", "-i", url, "-c", "copy", "-f", "segment", "-segment_time", "10", output)
                : args("-y", "-i", url, "-c", "copy", output);
    }

    /** Picture cropped and re-encoded at a quality from 0 (smallest) to 1 (best). */
    public static String[] crop(String input, String output, float quality, int width, int height, int x, int y) {
        return args("-y", "-i", input, "-vf", "crop=" + width + ":" + height + ":" + x + ":" + y, "-c:v", "libx264",
                "-crf", String.valueOf(18 + Math.round((1 - quality) * 22)), "-pix_fmt", "yuv420p", "-c:a", "copy", output);
    }

    public static String[] crop(String input, String output, int width, int height, int x, int y) {
        return args("-y", "-i", input, "-vf", "crop=" + width + ":" + height + ":" + x + ":" + y, "-c:v", "libx264",
                "-pix_fmt", "yuv420p", "-c:a", "copy", output);
    }

    public static String buildCropCommand(String input, String output, int width, int height, int x, int y) {
        return line(crop(input, output, width, height, x, y));
    }

    /** Start and length in seconds (as text); the sound only. */
    public static String buildCutAudioCommand(String input, String start, String length, String output) {
        return line("-y", "-ss", seconds(Double.parseDouble(start)), "-t", seconds(Double.parseDouble(length)),
                "-i", input, "-vn", output);
    }

    /** Start and end in seconds, re-encoded. */
    public static String buildCutVideoCommand(String input, float start, float end, String output) {
        return line(cutAccurate(input, start, end, output));
    }

    /** Start and length in seconds, streams copied. */
    public static String buildCutCopyCommand(String input, float start, float length, String output) {
        return line("-y", "-ss", seconds(start), "-t", seconds(length), "-i", input, "-c", "copy", output);
    }

    public static String buildDenoiseCommand(String input, String output) {
        return line("-y", "-i", input, "-vf", "hqdn3d", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "copy", output);
    }

    /** Played faster (speed above 1) or slower. */
    public static String speedCommand(String input, String output, float speed) {
        String videoFilter = "setpts=" + String.format(Locale.US, "%.4f", 1 / speed) + "*PTS";
        return line(hasAudio(input) ? filtered(input, videoFilter, atempo(speed), output) : filtered(input, videoFilter, null, output));
    }

    /** Rotation metadata (degrees) and display aspect set, streams copied; -1 leaves either as it is. */
    public static String adjustParamCommand(String input, String output, int rotate, int aspect) {
        return line("-y", "-i", input, "-c", "copy",
                rotate >= 0 ? "-metadata:s:v:0" : null, rotate >= 0 ? "rotate=" + rotate : null,
                aspect > 0 ? "-aspect" : null, aspect > 0 ? String.valueOf(aspect) : null, output);
    }
}
