/*
 * Serves the UPnP AVTransport actions by forwarding each one to a per-instance transport held in a
 * shared ServiceRegistry. Each override takes the instance id named in the request, looks up the
 * matching PlayerTransportControl and passes the remaining arguments on unchanged, returning
 * whatever the transport returns. The LastChange given to the constructor goes to the Cling base
 * class. The ids this service advertises also come from the registry, so transports must be
 * registered before requests for their ids arrive.
 */
package app.dlna;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.support.avtransport.AVTransportException;
import org.fourthline.cling.support.avtransport.AbstractAVTransportService;
import org.fourthline.cling.support.lastchange.LastChange;
import org.fourthline.cling.support.model.DeviceCapabilities;
import org.fourthline.cling.support.model.MediaInfo;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.TransportAction;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportSettings;

/**
 * Keeps no transport state of its own: every action is a registry lookup followed by a single call
 * on the looked-up transport.
 */
public class AvTransportService extends AbstractAVTransportService {
    /**
     * Shared with RenderingControlService when both are built from the same registry; only its
     * transport half is used here.
     */
    public final ServiceRegistry registry;

    public AvTransportService(LastChange lastChange, ServiceRegistry registry) {
        super(lastChange);
        this.registry = registry;
    }

    @Override
    public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
        // The registry rebuilds this array from its transport keys only after a new registration,
        // so repeated polling returns the same cached array.
        return registry.getTransportInstanceIds();
    }

    @Override
    public MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId) {
        // Each lookup needs an id that has a transport registered under it; the registry map
        // returns null for any other id.
        return registry.getTransport(instanceId).getMediaInfo();
    }

    @Override
    public PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId) {
        return registry.getTransport(instanceId).getPositionInfo();
    }

    @Override
    public TransportInfo getTransportInfo(UnsignedIntegerFourBytes instanceId) {
        return registry.getTransport(instanceId).getTransportInfo();
    }

    @Override
    public TransportSettings getTransportSettings(UnsignedIntegerFourBytes instanceId) {
        return registry.getTransport(instanceId).getTransportSettings();
    }

    @Override
    public DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes instanceId) {
        return registry.getTransport(instanceId).getDeviceCapabilities();
    }

    @Override
    public TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes instanceId) {
        return registry.getTransport(instanceId).getCurrentTransportActions();
    }

    @Override
    public void setAVTransportURI(UnsignedIntegerFourBytes instanceId, String currentURI, String currentURIMetaData) throws AVTransportException {
        // Malformed-URI errors raised by the transport travel back to the caller as the
        // AVTransportException declared here.
        registry.getTransport(instanceId).setAVTransportURI(currentURI, currentURIMetaData);
    }

    @Override
    public void setNextAVTransportURI(UnsignedIntegerFourBytes instanceId, String nextURI, String nextURIMetaData) {
        registry.getTransport(instanceId).setNextAVTransportURI(nextURI, nextURIMetaData);
    }

    @Override
    public void play(UnsignedIntegerFourBytes instanceId, String speed) {
        registry.getTransport(instanceId).play(speed);
    }

    @Override
    public void pause(UnsignedIntegerFourBytes instanceId) {
        registry.getTransport(instanceId).pause();
    }

    @Override
    public void stop(UnsignedIntegerFourBytes instanceId) {
        registry.getTransport(instanceId).stop();
    }

    @Override
    public void record(UnsignedIntegerFourBytes instanceId) {
        registry.getTransport(instanceId).record();
    }

    @Override
    public void seek(UnsignedIntegerFourBytes instanceId, String unit, String target) throws AVTransportException {
        // Unsupported seek units are rejected inside the transport, not here, so the error code
        // reaches the client unchanged.
        registry.getTransport(instanceId).seek(unit, target);
    }

    @Override
    public void next(UnsignedIntegerFourBytes instanceId) {
        registry.getTransport(instanceId).next();
    }

    @Override
    public void previous(UnsignedIntegerFourBytes instanceId) {
        registry.getTransport(instanceId).previous();
    }

    @Override
    public void setPlayMode(UnsignedIntegerFourBytes instanceId, String newPlayMode) {
        registry.getTransport(instanceId).setPlayMode(newPlayMode);
    }

    @Override
    public void setRecordQualityMode(UnsignedIntegerFourBytes instanceId, String newRecordQualityMode) {
        registry.getTransport(instanceId).setRecordQualityMode(newRecordQualityMode);
    }
}
