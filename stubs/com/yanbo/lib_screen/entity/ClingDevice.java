// Stand-in for lib_screen (com.yanbo.lib_screen, DLNA casting on Cling; served by no registry): a
// device in the casting device list.
package com.yanbo.lib_screen.entity;

import org.fourthline.cling.model.meta.Device;

public class ClingDevice {
    private final Device device;

    public ClingDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }
}
