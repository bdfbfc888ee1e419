// Stand-in for Cling 2.1 (org.fourthline.cling): a service of a device found on the network, with the
// absolute URL its SOAP actions are posted to.
package org.fourthline.cling.model.meta;

import java.net.URL;

public class RemoteService {
    private final String serviceType;
    private final URL controlURL;

    public RemoteService(String serviceType, URL controlURL) {
        this.serviceType = serviceType;
        this.controlURL = controlURL;
    }

    public String getServiceType() {
        return serviceType;
    }

    public URL getControlURL() {
        return controlURL;
    }
}
