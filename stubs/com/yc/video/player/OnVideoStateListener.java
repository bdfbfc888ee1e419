// Stand-in for YCVideoPlayer's play-state listener (com.yc.video.player): told each play state the
// player view passes through (see VideoPlayer's STATE_ constants).
package com.yc.video.player;

public interface OnVideoStateListener {
    void onPlayStateChanged(int playState);
}
