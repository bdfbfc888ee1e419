// Stand-in for Cling 2.1 (org.fourthline.cling): a UPnP device, its identity, type
// (e.g. "urn:schemas-upnp-org:device:MediaRenderer:1") and details.
package org.fourthline.cling.model.meta;

public abstract class Device {
    protected final DeviceIdentity identity;
    protected final String type;
    protected final DeviceDetails details;

    protected Device(DeviceIdentity identity, String type, DeviceDetails details) {
        this.identity = identity;
        this.type = type;
        this.details = details;
    }

    public DeviceIdentity getIdentity() {
        return identity;
    }

    public String getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }
}
