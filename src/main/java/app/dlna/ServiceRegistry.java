/*
 * Holds the per-instance transport and volume services, keyed by instance id, for the UPnP service
 * classes to look up. register files a service by the interface it implements and clears the
 * cached id array for that kind, and the matching getter rebuilds the array on its next call from
 * the map keys in insertion order.
 */
package app.dlna;

import java.util.LinkedHashMap;
import java.util.Map;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public final class ServiceRegistry {

    public final Map<UnsignedIntegerFourBytes, PlayerTransportControl> transports;
    public UnsignedIntegerFourBytes[] transportInstanceIds;

    public final Map<UnsignedIntegerFourBytes, VolumeControl> renderingControls;
    public UnsignedIntegerFourBytes[] renderingInstanceIds;


    public ServiceRegistry() {
        this.transportInstanceIds = null;
        this.transports = new LinkedHashMap<>();
        this.renderingInstanceIds = null;
        this.renderingControls = new LinkedHashMap<>();
    }

    /**
     * A service implementing both interfaces is filed only as a transport, one implementing
     * neither is ignored, and a second service under an existing id replaces the first.
     */
    public void register(InstanceScoped service) {
        if (service instanceof PlayerTransportControl) {
            transports.put(service.getInstanceId(), (PlayerTransportControl) service);
            transportInstanceIds = null;
        } else if (service instanceof VolumeControl) {
            renderingControls.put(service.getInstanceId(), (VolumeControl) service);
            renderingInstanceIds = null;
        }
    }

    public VolumeControl getRenderingControl(UnsignedIntegerFourBytes instanceId) {
        return this.renderingControls.get(instanceId);
    }

    public UnsignedIntegerFourBytes[] getRenderingInstanceIds() {
        // The cache is rebuilt only after register clears it, so callers share one array until the
        // next registration.
        if (this.renderingInstanceIds == null) {
            this.renderingInstanceIds = new UnsignedIntegerFourBytes[this.transports.size()];
            this.renderingInstanceIds = this.renderingControls.keySet().toArray(new UnsignedIntegerFourBytes[0]);
        }
        return this.renderingInstanceIds;
    }

    public PlayerTransportControl getTransport(UnsignedIntegerFourBytes instanceId) {
        return transports.get(instanceId);
    }

    public UnsignedIntegerFourBytes[] getTransportInstanceIds() {
        // Keys come out in registration order because the map is a LinkedHashMap.
        if (this.transportInstanceIds == null) {
            this.transportInstanceIds = new UnsignedIntegerFourBytes[this.transports.size()];
            this.transportInstanceIds = this.transports.keySet().toArray(new UnsignedIntegerFourBytes[0]);
        }
        return this.transportInstanceIds;
    }
}
