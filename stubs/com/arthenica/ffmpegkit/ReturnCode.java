// Stand-in for FFmpegKit's com.arthenica.ffmpegkit.ReturnCode (FFmpegKit is not served by any registry):
// the return code of an ffmpeg/ffprobe run.
package com.arthenica.ffmpegkit;

public class ReturnCode {

    public static int SUCCESS = 0;

    public static int CANCEL = 255;

    private final int value;

    public ReturnCode(int value) {
        this.value = value;
    }

    public static boolean isSuccess(ReturnCode returnCode) {
        return returnCode != null && returnCode.value == SUCCESS;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
