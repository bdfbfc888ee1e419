/*
 * Immutable, Serializable record of one editor entry: two int ids for its hint and text, plus
 * flags for whether it takes external video input and external audio input.
 */
package com.cyrovia.md5.app.videoeditor;

import java.io.Serializable;

/**
 * 编辑器展示的item
 */
public class DemoInfo implements Serializable {

    final public int mHintId;
    final public int mTextId;
    //是否外置视频输入
    final public boolean isOutVideo;
    //是否外置音频输入
    final public boolean isOutAudio;

    public DemoInfo(int mHintId, int mTextId, boolean isOutVideo, boolean isOutAudio) {
        this.mHintId = mHintId;
        this.mTextId = mTextId;
        this.isOutVideo = isOutVideo;
        this.isOutAudio = isOutAudio;
    }


}
