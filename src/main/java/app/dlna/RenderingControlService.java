/*
 * Serves UPnP audio rendering control by forwarding mute and volume requests for an instance id to
 * the VolumeControl registered under it in ServiceRegistry. Channel names pass through untouched,
 * and Master is the only channel advertised. The LastChange given to the constructor goes to the
 * Cling base class.
 */
package app.dlna;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.model.types.UnsignedIntegerTwoBytes;
import org.fourthline.cling.support.lastchange.LastChange;
import org.fourthline.cling.support.model.Channel;
import org.fourthline.cling.support.renderingcontrol.AbstractAudioRenderingControl;

public class RenderingControlService extends AbstractAudioRenderingControl {
    /**
     * One shared array, returned as it is to every caller of getCurrentChannels.
     */
    public static final Channel[] CHANNELS = {Channel.Master};

    public final ServiceRegistry registry;

    public RenderingControlService(LastChange lastChange, ServiceRegistry registry) {
        super(lastChange);
        this.registry = registry;
    }

    @Override
    public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
        // Rendering ids are cached separately from transport ids, from the registry's volume
        // controls only.
        return registry.getRenderingInstanceIds();
    }

    @Override
    public Channel[] getCurrentChannels() {
        return CHANNELS;
    }

    @Override
    public boolean getMute(UnsignedIntegerFourBytes instanceId, String channelName) {
        // The id must have a VolumeControl registered under it; the registry map returns null for
        // any other id.
        return registry.getRenderingControl(instanceId).isMuted(channelName);
    }

    @Override
    public void setMute(UnsignedIntegerFourBytes instanceId, String channelName, boolean desiredMute) {
        registry.getRenderingControl(instanceId).setMute(channelName, desiredMute);
    }

    @Override
    public UnsignedIntegerTwoBytes getVolume(UnsignedIntegerFourBytes instanceId, String channelName) {
        return registry.getRenderingControl(instanceId).getVolume(channelName);
    }

    @Override
    public void setVolume(UnsignedIntegerFourBytes instanceId, String channelName, UnsignedIntegerTwoBytes desiredVolume) {
        // The desired volume is passed on unscaled; the VolumeControl decides how it maps onto the
        // device.
        registry.getRenderingControl(instanceId).setVolume(channelName, desiredVolume);
    }
}
