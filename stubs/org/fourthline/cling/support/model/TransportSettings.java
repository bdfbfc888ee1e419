// Stand-in for Cling 2.1 (org.fourthline.cling): the GetTransportSettings result (play mode, record quality).
package org.fourthline.cling.support.model;

public class TransportSettings {
    private final String playMode;
    private final String recQualityMode;

    public TransportSettings() {
        this("NORMAL", "NOT_IMPLEMENTED");
    }

    public TransportSettings(String playMode, String recQualityMode) {
        this.playMode = playMode;
        this.recQualityMode = recQualityMode;
    }

    public String getPlayMode() {
        return playMode;
    }

    public String getRecQualityMode() {
        return recQualityMode;
    }
}
