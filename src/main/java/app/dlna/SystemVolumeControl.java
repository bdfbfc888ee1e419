/*
 * Maps the protocol's 0-100 volume onto the device music stream. The percentage is read from the
 * stream once at construction and is afterwards tracked only through setVolume, so stream changes
 * made elsewhere do not show in getVolume. Mute is a volume of zero, with the earlier level kept
 * in savedVolume for unmute. Channel names are accepted but never distinguished.
 */
package app.dlna;

import android.content.Context;
import android.media.AudioManager;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.model.types.UnsignedIntegerTwoBytes;

/**
 * Volume is kept as a percentage (0-100) of the music stream's maximum.
 */
public final class SystemVolumeControl implements VolumeControl {
    public static final UnsignedIntegerTwoBytes MUTE_VOLUME = new UnsignedIntegerTwoBytes(0);
    public final UnsignedIntegerFourBytes instanceId;

    public final AudioManager audioManager;
    public UnsignedIntegerTwoBytes volume;
    public UnsignedIntegerTwoBytes savedVolume;

    public SystemVolumeControl(Context context) {
        this(context, new UnsignedIntegerFourBytes(0));
    }

    public SystemVolumeControl(Context context, UnsignedIntegerFourBytes instanceId) {
        this.instanceId = instanceId;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int musicVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Integer division truncates: with a stream maximum of 15 and a current level of 7, 700 /
        // 15 gives 46.
        this.volume = new UnsignedIntegerTwoBytes(musicVolume * 100 / maxVolume);
        // A separate object with the same value, so unmuting before any mute restores the level
        // read here.
        this.savedVolume = new UnsignedIntegerTwoBytes(this.volume.getValue().longValue());
    }

    @Override
    public UnsignedIntegerFourBytes getInstanceId() {
        return instanceId;
    }

    @Override
    public UnsignedIntegerTwoBytes getVolume(String channel) {
        return volume;
    }

    @Override
    public void setVolume(String channel, UnsignedIntegerTwoBytes newVolume) {
        this.volume = newVolume;
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Scaling back truncates too: 46 × 15 / 100 gives 6, one step below the 7 read at
        // construction.
        int musicVolume = volume.getValue().intValue() * maxVolume / 100;
        // The flags show the system volume panel and play the feedback sound on each change.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolume, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
    }

    @Override
    public boolean isMuted(String channel) {
        // Muted means only that the stored percentage is zero, whether set through setMute or
        // through setVolume.
        return getVolume(channel).getValue() == 0;
    }

    @Override
    public void setMute(String channel, boolean mute) {
        // The level before muting is saved so unmuting restores it. A request matching the current
        // mute state changes nothing; unmuting a zero volume set without an earlier mute restores
        // the level read at construction.
        if (mute == isMuted(channel)) return;
        // Keeps a reference to the current value object, which setVolume then replaces with
        // MUTE_VOLUME.
        if (mute) savedVolume = volume;
        setVolume(channel, mute ? MUTE_VOLUME : savedVolume);
    }
}
