/*
 * Serializable overlay settings that OverlayDialog edits and FilterModel.getOverlayFilter turns
 * into filter values.
 */
package app.editor;

import java.io.Serializable;

public class OverlayBean implements Serializable {
    /**
     * The progress fields use 50 as their zero point: getOverlayFilter maps p to the alpha factor
     * (p-50)/25, so the defaults 55 and 54 give 0.2 and 0.16.
     */
    private int videoProgress = 55, picProgress = 54, padding;
    private boolean isNeedPic = true, isRandom = true;
    /**
     * location must match a radio id name once _rb is appended, such as left_mid and left_mid_rb,
     * because the dialog looks the button up by that name.
     */
    private String location = "left_mid";
    private String videoPath;

    public String getLocation() {
        return location;
    }

    public int getPadding() {
        return padding;
    }

    public int getPicProgress() {
        return picProgress;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public int getVideoProgress() {
        return videoProgress;
    }

    public boolean isNeedPic() {
        return isNeedPic;
    }

    public boolean isRandom() {
        return isRandom;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNeedPic(boolean needPic) {
        isNeedPic = needPic;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setPicProgress(int picProgress) {
        this.picProgress = picProgress;
    }

    public void setRandom(boolean random) {
        isRandom = random;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoProgress(int videoProgress) {
        this.videoProgress = videoProgress;
    }
}
