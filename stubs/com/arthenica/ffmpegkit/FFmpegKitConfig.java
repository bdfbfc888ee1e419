// Stand-in for FFmpegKit's com.arthenica.ffmpegkit.FFmpegKitConfig: global callbacks, log level, fonts,
// argument splitting and content-Uri access for ffmpeg runs. Runs happen in this machine's ffmpeg/ffprobe
// processes; content Uris are handed to them as files in the cache folder.
package com.arthenica.ffmpegkit;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegKitConfig {

    interface LineHandler {
        void line(String line);
    }

    private static final Pattern LEVEL_LINE =
            Pattern.compile("^(\\[[^\\]]+ @ [^\\]]+\\] )?\\[(panic|fatal|error|warning|info|verbose|debug|trace)\\] ?(.*)$");
    private static final Pattern STAT = Pattern.compile("(\\w+)=\\s*(\\S+)");
    private static final AtomicLong ids = new AtomicLong(1);
    private static final Set<Process> running = Collections.synchronizedSet(new HashSet<>());
    private static final Map<String, Uri> writeTargets = Collections.synchronizedMap(new HashMap<>());
    private static Context safContext;
    private static volatile LogCallback logCallback;
    private static volatile StatisticsCallback statisticsCallback;
    private static volatile Level logLevel = Level.AV_LOG_INFO;
    private static volatile File fontConfig;

    private FFmpegKitConfig() {
    }

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    public static void setLogLevel(Level level) {
        if (level != null) {
            logLevel = level;
        }
    }

    /**
     * Lets ffmpeg's text filters find fonts in the given folders (plus the system's fonts); mapping renames
     * font families.
     */
    public static void setFontDirectoryList(Context context, List<String> fontDirectoryList, Map<String, String> fontNameMapping) {
        File dir = new File(context.getCacheDir(), "fontconfig");
        dir.mkdirs();
        File file = new File(dir, "fonts.conf");
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>\n<!DOCTYPE fontconfig SYSTEM \"fonts.dtd\">\n<fontconfig>\n");
        sb.append("<include ignore_missing=\"yes\">/etc/fonts/fonts.conf</include>\n");
        for (String fontDir : fontDirectoryList) {
            sb.append("<dir>").append(fontDir).append("</dir>\n");
        }
        if (fontNameMapping != null) {
            for (Map.Entry<String, String> e : fontNameMapping.entrySet()) {
                sb.append("<match target=\"pattern\"><test qual=\"any\" name=\"family\"><string>").append(e.getKey())
                        .append("</string></test><edit name=\"family\" mode=\"assign\" binding=\"same\"><string>")
                        .append(e.getValue()).append("</string></edit></match>\n");
            }
        }
        sb.append("</fontconfig>\n");
        try (FileWriter w = new FileWriter(file)) {
            w.write(sb.toString());
            fontConfig = file;
        } catch (IOException ignored) {
        }
    }

    /** Splits a command into arguments on spaces; single or double quotes keep an argument together. */
    public static String[] parseArguments(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        char quote = 0;
        for (int i = 0; i < command.length(); i++) {
            char c = command.charAt(i);
            boolean escaped = i > 0 && command.charAt(i - 1) == '\\';
            if (c == ' ' && quote == 0) {
                if (current.length() > 0) {
                    args.add(current.toString());
                    current.setLength(0);
                }
            } else if ((c == '\'' || c == '"') && !escaped && (quote == 0 || quote == c)) {
                quote = quote == 0 ? c : 0;
            } else {
                current.append(c);
            }
        }
        if (current.length() > 0) {
            args.add(current.toString());
        }
        return args.toArray(new String[0]);
    }

    /** A path ffmpeg can read the Uri's content from (a file Uri's own path, else a copy in the cache folder). */
    public static String getSafParameterForRead(Context context, Uri uri) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File copy = new File(context.getCacheDir(), "saf" + ids.getAndIncrement() + "." + extensionOf(context, uri));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            copy(in, out);
        } catch (IOException | RuntimeException e) {
            return "";
        }
        return copy.getPath();
    }

    /** A path ffmpeg can write to; what it writes there is copied into the Uri when the run ends. */
    public static String getSafParameterForWrite(Context context, Uri uri) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        safContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        File target = new File(context.getCacheDir(), "saf" + ids.getAndIncrement() + "." + extensionOf(context, uri));
        writeTargets.put(target.getPath(), uri);
        return target.getPath();
    }

    private static String extensionOf(Context context, Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    name = cursor.getString(index);
                }
            }
        } catch (RuntimeException ignored) {
        }
        if (name != null && name.lastIndexOf('.') >= 0) {
            return name.substring(name.lastIndexOf('.') + 1);
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        return ext != null ? ext : "raw";
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    /** Runs the session's ffmpeg, feeding logs and statistics to the session's and the global callbacks. */
    public static void ffmpegExecute(FFmpegSession session) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-nostdin");
        command.add("-loglevel");
        command.add("level+" + levelName(logLevel));
        Collections.addAll(command, session.getArguments());
        int rc = runProcess(command, line -> onFFmpegLine(session, line));
        for (String arg : session.getArguments()) {
            Uri uri = writeTargets.remove(arg);
            File file = new File(arg);
            if (uri != null && file.exists()) {
                try (InputStream in = new FileInputStream(file);
                     OutputStream out = safContext.getContentResolver().openOutputStream(uri)) {
                    copy(in, out);
                } catch (IOException | RuntimeException ignored) {
                }
                file.delete();
            }
        }
        session.setReturnCode(new ReturnCode(rc));
        if (session.completeCallback != null) {
            session.completeCallback.apply(session);
        }
    }

    private static void onFFmpegLine(FFmpegSession session, String line) {
        Level level = Level.AV_LOG_INFO;
        String message = line;
        Matcher m = LEVEL_LINE.matcher(line);
        if (m.matches()) {
            level = Level.valueOf("AV_LOG_" + m.group(2).toUpperCase());
            message = (m.group(1) == null ? "" : m.group(1)) + m.group(3);
        }
        if (message.startsWith("frame=") || (message.startsWith("size=") && message.contains("time="))) {
            Statistics statistics = parseStatistics(message);
            if (session.statisticsCallback != null) {
                session.statisticsCallback.apply(statistics);
            }
            StatisticsCallback global = statisticsCallback;
            if (global != null) {
                global.apply(statistics);
            }
            return;
        }
        Log log = new Log(level, message);
        session.getLogs().add(log);
        if (session.logCallback != null) {
            session.logCallback.apply(log);
        }
        LogCallback global = logCallback;
        if (global != null) {
            global.apply(log);
        }
    }

    static Statistics parseStatistics(String line) {
        int frame = 0;
        long size = 0;
        double time = 0, bitrate = 0, speed = 0;
        Matcher m = STAT.matcher(line);
        while (m.find()) {
            String key = m.group(1);
            String value = m.group(2);
            double number = leadingNumber(value);
            switch (key) {
                case "frame": frame = (int) number; break;
                case "size":
                case "Lsize": size = (long) (number * (value.endsWith("kB") ? 1024 : 1)); break;
                case "time": time = parseTime(value); break;
                case "bitrate": bitrate = number; break;
                case "speed": speed = number; break;
                default: break;
            }
        }
        return new Statistics(frame, size, time, bitrate, speed);
    }

    private static double leadingNumber(String value) {
        Matcher m = Pattern.compile("^-?[0-9.]+").matcher(value);
        try {
            return m.find() ? Double.parseDouble(m.group()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "HH:MM:SS.ss" in milliseconds. */
    private static double parseTime(String value) {
        String[] parts = value.replace("-", "").split(":");
        if (parts.length != 3) {
            return 0;
        }
        try {
            double seconds = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Double.parseDouble(parts[2]);
            return (value.startsWith("-") ? -seconds : seconds) * 1000;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String levelName(Level level) {
        switch (level) {
            case AV_LOG_QUIET: return "quiet";
            case AV_LOG_PANIC: return "panic";
            case AV_LOG_FATAL: return "fatal";
            case AV_LOG_ERROR: return "error";
            case AV_LOG_WARNING: return "warning";
            case AV_LOG_VERBOSE: return "verbose";
            case AV_LOG_DEBUG: return "debug";
            case AV_LOG_TRACE: return "trace";
            default: return "info";
        }
    }

    /** Runs a program, hands each output line (stdout and stderr, split on CR or LF) on, returns its exit code. */
    static int runProcess(List<String> command, LineHandler handler) {
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        if (fontConfig != null) {
            builder.environment().put("FONTCONFIG_FILE", fontConfig.getPath());
        }
        Process process;
        try {
            process = builder.start();
        } catch (IOException e) {
            handler.line("[error] " + e.getMessage());
            return 1;
        }
        running.add(process);
        try {
            try {
                process.getOutputStream().close();
                Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
                StringBuilder line = new StringBuilder();
                int c;
                while ((c = reader.read()) != -1) {
                    if (c == '\r' || c == '\n') {
                        if (line.length() > 0) {
                            handler.line(line.toString());
                            line.setLength(0);
                        }
                    } else {
                        line.append((char) c);
                    }
                }
                if (line.length() > 0) {
                    handler.line(line.toString());
                }
            } catch (IOException e) {
                // the stream closes when the run is cancelled; its exit code still tells how it ended
            }
            return process.waitFor();
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            return ReturnCode.CANCEL;
        } finally {
            running.remove(process);
        }
    }

    static void cancelAll() {
        synchronized (running) {
            for (Process process : running) {
                process.destroy();
            }
        }
    }
}
