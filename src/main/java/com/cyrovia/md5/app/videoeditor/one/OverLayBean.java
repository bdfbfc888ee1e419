/*
 * Serializable overlay settings that extend app.editor.OverlayBean with a video path, two progress
 * values, two flags, a location string and a padding, each behind a getter and a setter.
 * OverlayBsDg loads the progress values into its seek bars. On confirm it writes back every field
 * except the video path.
 */
package com.cyrovia.md5.app.videoeditor.one;

import java.io.Serializable;

import r5.StringDecoder;

public class OverLayBean extends app.editor.OverlayBean implements Serializable {

    private String videoPath;
    /**
     * The defaults 55 and 54 become the starting positions of the video and picture seek bars in
     * OverlayBsDg.
     */
    private int videoProgress = 55;
    private int picProgress = 54;
    private boolean isNeedPic = true;
    private boolean isRandom = true;
    private String location = StringDecoder.decode("", "");
    /**
     * Padding stays 0 until the dialog parses a value from its text field.
     */
    private int padding;


    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getVideoProgress() {
        return videoProgress;
    }

    public void setVideoProgress(int videoProgress) {
        this.videoProgress = videoProgress;
    }

    public int getPicProgress() {
        return picProgress;
    }

    public void setPicProgress(int picProgress) {
        this.picProgress = picProgress;
    }

    public boolean isNeedPic() {
        return isNeedPic;
    }

    public void setNeedPic(boolean needPic) {
        isNeedPic = needPic;
    }

    public boolean isRandom() {
        return isRandom;
    }

    public void setRandom(boolean random) {
        isRandom = random;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }
}
