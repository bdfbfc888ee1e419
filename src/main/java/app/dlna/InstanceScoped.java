/*
 * Gives a service its UPnP instance id, which ServiceRegistry uses as the map key.
 */
package app.dlna;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public interface InstanceScoped {
    UnsignedIntegerFourBytes getInstanceId();
}
