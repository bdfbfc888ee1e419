// Stand-in for YCVideoPlayer's global player settings (com.yc.video.config): which playback engine the
// player views build, and whether the library logs. Built once by the screen and handed to VideoViewManager.
package com.yc.video.config;

import app.player.PlayerFactory;

public class VideoPlayerConfig {
    public final boolean logEnabled;
    public final PlayerFactory playerFactory;

    private VideoPlayerConfig(Builder builder) {
        logEnabled = builder.logEnabled;
        playerFactory = builder.playerFactory;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean logEnabled;
        private PlayerFactory playerFactory;

        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder setPlayerFactory(PlayerFactory playerFactory) {
            this.playerFactory = playerFactory;
            return this;
        }

        public VideoPlayerConfig build() {
            return new VideoPlayerConfig(this);
        }
    }
}
