// Stand-in for lib_screen (com.yanbo.lib_screen): the list of renderers found on the network and the
// one chosen for casting. The list is changed on the main thread only.
package com.yanbo.lib_screen.manager;

import com.yanbo.lib_screen.entity.ClingDevice;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.model.meta.Device;

public class DeviceManager {
    private static DeviceManager instance;

    private final List<ClingDevice> devices = new ArrayList<>();
    private ClingDevice selectedDevice;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public List<ClingDevice> getDevices() {
        return devices;
    }

    public ClingDevice getSelectedDevice() {
        return selectedDevice;
    }

    public void setSelectedDevice(ClingDevice device) {
        selectedDevice = device;
    }

    /** The chosen renderer, or null. */
    public Device getCurrentDevice() {
        return selectedDevice == null ? null : selectedDevice.getDevice();
    }

    /** Adds the device unless one with its identity is listed; true when the list changed. */
    boolean add(Device device) {
        for (ClingDevice listed : devices) {
            if (listed.getDevice().getIdentity().equals(device.getIdentity())) {
                return false;
            }
        }
        return devices.add(new ClingDevice(device));
    }
}
