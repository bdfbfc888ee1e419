/*
 * Per-instance volume and mute operations that RenderingControlService forwards requests to, with
 * the channel name passed through.
 */
package app.dlna;

import org.fourthline.cling.model.types.UnsignedIntegerTwoBytes;

public interface VolumeControl extends InstanceScoped {

    UnsignedIntegerTwoBytes getVolume(String channel);

    void setVolume(String channel, UnsignedIntegerTwoBytes newVolume);

    boolean isMuted(String channel);

    void setMute(String channel, boolean mute);
}
