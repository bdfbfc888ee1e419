// Stand-in for YCVideoPlayer's player manager (com.yc.video.player): holds the settings every player
// view reads when it builds its playback engine.
package com.yc.video.player;

import com.yc.video.config.VideoPlayerConfig;

public class VideoViewManager {
    private static VideoPlayerConfig config;

    public static void setConfig(VideoPlayerConfig playerConfig) {
        config = playerConfig;
    }

    public static VideoPlayerConfig getConfig() {
        return config;
    }
}
