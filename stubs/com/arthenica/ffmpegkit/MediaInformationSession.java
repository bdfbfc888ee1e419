// Stand-in for FFmpegKit's com.arthenica.ffmpegkit.MediaInformationSession: a finished ffprobe run.
package com.arthenica.ffmpegkit;

public class MediaInformationSession {
    private final ReturnCode returnCode;
    private final MediaInformation mediaInformation;

    MediaInformationSession(ReturnCode returnCode, MediaInformation mediaInformation) {
        this.returnCode = returnCode;
        this.mediaInformation = mediaInformation;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    /** The probed information, or null when ffprobe could not read the file. */
    public MediaInformation getMediaInformation() {
        return mediaInformation;
    }
}
