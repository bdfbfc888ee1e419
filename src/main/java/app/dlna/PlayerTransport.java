/*
 * Connects AVTransport actions to a local PlayerController and keeps the state the protocol
 * reports back. setAVTransportURI checks that the URI parses, replaces the media and position
 * records, and posts a MediaTarget carrying the URI and the MIME type parsed from the metadata on
 * the default EventBus. play, pause and stop call the player and then replace transportInfo with
 * the matching state, which getCurrentTransportActions reads to pick one of three fixed action
 * lists. Position queries combine the stored PositionInfo with the player's live position and
 * duration.
 */
package app.dlna;

import android.content.Context;

import java.net.URI;

import org.fourthline.cling.model.types.ErrorCode;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.support.avtransport.AVTransportErrorCode;
import org.fourthline.cling.support.avtransport.AVTransportException;
import org.fourthline.cling.support.model.DeviceCapabilities;
import org.fourthline.cling.support.model.MediaInfo;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.SeekMode;
import org.fourthline.cling.support.model.StorageMedium;
import org.fourthline.cling.support.model.TransportAction;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportSettings;
import org.fourthline.cling.support.model.TransportState;

import app.common.PackageSignatureReader;
import app.player.PlayerController;
import app.share.MediaTarget;
import app.util2.CommonUtils;

public class PlayerTransport implements PlayerTransportControl {
    public final Context context;
    public final UnsignedIntegerFourBytes instanceId;
    public final PlayerController player;

    /**
     * Volatile and replaced whole rather than mutated, so a thread reading it sees a complete
     * state object written by another thread.
     */
    public volatile TransportInfo transportInfo;
    public final TransportSettings transportSettings;
    /**
     * Holds track number, metadata and URI from the last setAVTransportURI; times are filled in
     * per query by getPositionInfo.
     */
    public PositionInfo positionInfo;
    public MediaInfo mediaInfo;

    public PlayerTransport(Context context, PlayerController player) {
        this(context, new UnsignedIntegerFourBytes(0), player);
    }

    public PlayerTransport(Context context, UnsignedIntegerFourBytes instanceId, PlayerController player) {
        this.transportInfo = new TransportInfo();
        this.transportSettings = new TransportSettings();
        this.positionInfo = new PositionInfo();
        this.mediaInfo = new MediaInfo();
        // The application context is kept so this long-lived object does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        this.instanceId = instanceId;
        this.player = player;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    @Override
    public PositionInfo getPositionInfo() {
        // player reports milliseconds, PositionInfo expects seconds
        return new PositionInfo(positionInfo, player.getPosition() / 1000L, player.getDuration() / 1000L);
    }

    @Override
    public TransportInfo getTransportInfo() {
        return transportInfo;
    }

    @Override
    public TransportSettings getTransportSettings() {
        return transportSettings;
    }

    @Override
    public UnsignedIntegerFourBytes getInstanceId() {
        return instanceId;
    }

    @Override
    public DeviceCapabilities getDeviceCapabilities() {
        // Only the network medium is advertised, matching the medium recorded in mediaInfo.
        return new DeviceCapabilities(new StorageMedium[]{StorageMedium.NETWORK});
    }

    @Override
    public void setAVTransportURI(String currentURI, String currentURIMetaData) throws AVTransportException {
        PackageSignatureReader.logDebug("TAG", "setAVTransportURI: " + currentURI + ";" + currentURIMetaData);
        // currentURIMetaData is a DIDL-Lite XML document describing the item
        try {
            // The URI is built only to test it: a null string or a malformed one throws, and
            // either failure is reported as INVALID_ARGS before any state changes.
            new URI(currentURI);
        } catch (Exception ex) {
            throw new AVTransportException(
                    ErrorCode.INVALID_ARGS, "CurrentURI can not be null or malformed"
            );
        }
        // Both records are replaced, making the new URI track 1 of one track; the previous
        // position record is discarded.
        mediaInfo = new MediaInfo(currentURI, currentURIMetaData, new UnsignedIntegerFourBytes(1), "", StorageMedium.NETWORK);
        positionInfo = new PositionInfo(1, currentURIMetaData, currentURI);
        // The MIME type comes from the metadata, not from the URI, and travels with the posted
        // target.
        String mediaType = CommonUtils.parseProtocolMimeType(currentURIMetaData);
        MediaTarget target = new MediaTarget(currentURI);
        target.mimeType = mediaType;
        // Whatever subscribes to MediaTarget opens the media; transportInfo is left unchanged
        // here, so the reported state stays as it was until play is called.
        org.greenrobot.eventbus.EventBus.getDefault().post(target);
    }

    @Override
    public void setNextAVTransportURI(String nextURI, String nextURIMetaData) {

    }

    @Override
    public void setPlayMode(String newPlayMode) {

    }

    @Override
    public void setRecordQualityMode(String newRecordQualityMode) {

    }

    @Override
    public synchronized TransportAction[] getCurrentTransportActions() {
        // PLAYING gives Stop, Pause, Seek; PAUSED_PLAYBACK gives Play, Seek, Stop; STOPPED,
        // NO_MEDIA_PRESENT and every other state fall to the idle list, which offers only Play.
        TransportState state = transportInfo.getCurrentTransportState();
        switch (state) {
            case PLAYING:
                return PLAYING_ACTIONS;
            case PAUSED_PLAYBACK:
                return PAUSED_ACTIONS;
            default:
                return IDLE_ACTIONS;
        }
    }

    @Override
    public void play(String speed) {
        player.play();
        // The player is called first and the state published after it, so a query in between still
        // sees the earlier state.
        transportInfo = new TransportInfo(TransportState.PLAYING);
    }

    @Override
    public void pause() {
        player.pause();
        transportInfo = new TransportInfo(TransportState.PAUSED_PLAYBACK);
    }

    @Override
    public synchronized void stop() {
        player.stop();
        transportInfo = new TransportInfo(TransportState.STOPPED);
    }

    @Override
    public void record() {

    }

    @Override
    public void seek(String unit, String target) throws AVTransportException {
        // Only REL_TIME is accepted; any other seek mode is refused with SEEKMODE_NOT_SUPPORTED
        // before the player is touched.
        SeekMode mode = SeekMode.valueOrExceptionOf(unit);
        if (!mode.equals(SeekMode.REL_TIME)) {
            throw new AVTransportException(
                    AVTransportErrorCode.SEEKMODE_NOT_SUPPORTED, "Unsupported seek mode: " + unit
            );
        }
        // The target time string becomes a millisecond offset, the unit the player reports
        // positions in, and is handed straight to seekTo.
        long position = CommonUtils.parseDurationMillis(target);
        player.seekTo(position);
    }

    @Override
    public void next() {

    }

    @Override
    public void previous() {

    }

    /**
     * Shared constant arrays returned as they are to every caller of getCurrentTransportActions.
     */
    public static final TransportAction[] IDLE_ACTIONS = new TransportAction[]{TransportAction.Play};
    public static final TransportAction[] PAUSED_ACTIONS = new TransportAction[]{TransportAction.Play, TransportAction.Seek, TransportAction.Stop};
    public static final TransportAction[] PLAYING_ACTIONS = new TransportAction[]{TransportAction.Stop, TransportAction.Pause, TransportAction.Seek};
}
