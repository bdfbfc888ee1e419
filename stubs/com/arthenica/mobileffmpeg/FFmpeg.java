// Stand-in for MobileFFmpeg's com.arthenica.mobileffmpeg.FFmpeg (not served by any registry): runs this
// machine's ffmpeg through the FFmpegKit stand-in and returns its real return code.
package com.arthenica.mobileffmpeg;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.FFmpegSession;

public class FFmpeg {

    private FFmpeg() {
    }

    /** Runs ffmpeg with the arguments given; 0 on success, 255 on cancel, else ffmpeg's error code. */
    public static int execute(String[] arguments) {
        FFmpegSession session = FFmpegSession.create(arguments, null, null, Config::onStatistics);
        FFmpegKitConfig.ffmpegExecute(session);
        return session.getReturnCode().getValue();
    }

    /** Runs an ffmpeg command split into arguments on spaces (quotes keep an argument together). */
    public static int execute(String command) {
        return execute(FFmpegKitConfig.parseArguments(command));
    }
}
