// Stand-in for Cling 2.1 (org.fourthline.cling): the GetDeviceCapabilities result.
package org.fourthline.cling.support.model;

public class DeviceCapabilities {
    private final StorageMedium[] playMedia;

    public DeviceCapabilities(StorageMedium[] playMedia) {
        this.playMedia = playMedia;
    }

    public StorageMedium[] getPlayMedia() {
        return playMedia;
    }
}
