// Stand-in for Cling 2.1 (org.fourthline.cling): a device found on the network, with its services.
package org.fourthline.cling.model.meta;

import java.util.List;

public class RemoteDevice extends Device {
    private final List<RemoteService> services;

    public RemoteDevice(RemoteDeviceIdentity identity, String type, DeviceDetails details, List<RemoteService> services) {
        super(identity, type, details);
        this.services = services;
    }

    @Override
    public RemoteDeviceIdentity getIdentity() {
        return (RemoteDeviceIdentity) identity;
    }

    public List<RemoteService> getServices() {
        return services;
    }

    /** The service whose type starts with the given one (e.g. "urn:schemas-upnp-org:service:AVTransport"). */
    public RemoteService findService(String serviceType) {
        for (RemoteService service : services) {
            if (service.getServiceType().startsWith(serviceType)) return service;
        }
        return null;
    }
}
