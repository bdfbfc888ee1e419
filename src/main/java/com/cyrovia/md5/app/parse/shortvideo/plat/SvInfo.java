/*
 * Serializable result of a short-video parse, posted on the EventBus by KsFragment. A video fills
 * title, cover and videoUrl; a picture set fills isPic, picList and musicUrl. vList holds a list
 * of VideoInfo.
 */
package com.cyrovia.md5.app.parse.shortvideo.plat;

import com.cyrovia.md5.model.dao.entity.VideoInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 短视频节符信息
 */

public class SvInfo implements Serializable {
    /**
     * 0:解析成功
     */
    public int statusCode = -1;
    public String title;
    public String cover;
    public String videoUrl;
    /**
     * KsFragment sets this true only in its picture branch, so readers check it to choose picList
     * over videoUrl.
     */
    public boolean isPic = false;
    public ArrayList<String> picList;

    public String musicUrl;
    public ArrayList<VideoInfo> vList;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public SvInfo() {
    }

    /**
     * Leaves statusCode at -1, so a caller must still set 0 to mark success.
     */
    public SvInfo(String title, String cover, String videoUrl) {
        this.title = title;
        this.cover = cover;
        this.videoUrl = videoUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setPic(boolean pic) {
        isPic = pic;
    }

    public boolean isPic() {
        return isPic;
    }

    public ArrayList<String> getPicList() {
        return picList;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setPicList(ArrayList<String> picList) {
        this.picList = picList;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public ArrayList<VideoInfo> getvList() {
        return vList;
    }

    public void setvList(ArrayList<VideoInfo> vList) {
        this.vList = vList;
    }

}
