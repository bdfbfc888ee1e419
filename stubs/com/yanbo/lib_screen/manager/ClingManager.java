// Stand-in for lib_screen (com.yanbo.lib_screen): the Cling service holder, whose registry is the
// casting device list.
package com.yanbo.lib_screen.manager;

public class ClingManager {
    private static final ClingManager instance = new ClingManager();

    public static ClingManager getInstance() {
        return instance;
    }

    public DeviceManager getRegistry() {
        return DeviceManager.getInstance();
    }
}
