// Stand-in for Cling 2.1 (org.fourthline.cling): the UPnP RenderingControl:1 service (volume and mute
// per instance ID and channel) whose actions a renderer implements.
package org.fourthline.cling.support.renderingcontrol;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.model.types.UnsignedIntegerTwoBytes;
import org.fourthline.cling.support.lastchange.LastChange;
import org.fourthline.cling.support.model.Channel;

public abstract class AbstractAudioRenderingControl {
    public static final String EVENT_NAMESPACE = "urn:schemas-upnp-org:metadata-1-0/RCS/";

    protected final LastChange lastChange;

    protected AbstractAudioRenderingControl(LastChange lastChange) {
        this.lastChange = lastChange;
    }

    public LastChange getLastChange() {
        return lastChange;
    }

    public abstract UnsignedIntegerFourBytes[] getCurrentInstanceIds();

    protected abstract Channel[] getCurrentChannels();

    public abstract boolean getMute(UnsignedIntegerFourBytes instanceId, String channelName);

    public abstract void setMute(UnsignedIntegerFourBytes instanceId, String channelName, boolean desiredMute);

    public abstract UnsignedIntegerTwoBytes getVolume(UnsignedIntegerFourBytes instanceId, String channelName);

    public abstract void setVolume(UnsignedIntegerFourBytes instanceId, String channelName, UnsignedIntegerTwoBytes desiredVolume);
}
