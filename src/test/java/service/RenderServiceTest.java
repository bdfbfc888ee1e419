package service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import app.share.MediaTarget;

import java.time.Duration;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.model.types.UnsignedIntegerTwoBytes;
import org.fourthline.cling.support.avtransport.AVTransportException;
import org.fourthline.cling.support.contentdirectory.DIDLParser;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.ProtocolInfo;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.item.AudioItem;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The DLNA renderer's own services, driven the way a control point drives them. */
@RunWith(RobolectricTestRunner.class)
public class RenderServiceTest {
    static final UnsignedIntegerFourBytes ID = new UnsignedIntegerFourBytes(0);
    RenderService service;
    MediaTarget received;

    @Subscribe
    public void onCast(MediaTarget target) {
        received = target;
    }

    @Before
    public void setUp() {
        service = Robolectric.buildService(RenderService.class).create().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void castMediaIsAnnouncedAndItsPlayClockRuns() throws Exception {
        String url = "http://127.0.0.1:8000/song.mp3";
        String didl = new DIDLParser().generate(new DIDLContent().addItem(
                new AudioItem("7", "0", "Song", "Band", new Res(new ProtocolInfo("audio/mpeg"), 1000L, url))));
        service.avTransportService.setAVTransportURI(ID, url, didl);
        assertEquals(url, received.url);
        assertEquals("audio/*", received.mimeType);
        assertEquals(url, service.avTransportService.getMediaInfo(ID).getCurrentURI());

        service.avTransportService.play(ID, "1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(90500));
        assertEquals("00:01:30", service.avTransportService.getPositionInfo(ID).getRelTime());
        service.avTransportService.seek(ID, "REL_TIME", "00:00:10");
        service.avTransportService.pause(ID);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:00:10", service.avTransportService.getPositionInfo(ID).getRelTime());
    }

    @Test
    public void malformedUriAndOtherSeekModesAreRefused() throws Exception {
        assertEquals(402, refusal(() -> service.avTransportService.setAVTransportURI(ID, "http://a b/", "")));
        assertEquals("", service.avTransportService.getMediaInfo(ID).getCurrentURI());
        assertEquals(710, refusal(() -> service.avTransportService.seek(ID, "ABS_COUNT", "10")));
    }

    @Test
    public void volumeAndMuteFollowTheMusicStream() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        service.renderingControlService.setVolume(ID, "Master", new UnsignedIntegerTwoBytes(50));
        assertEquals(50 * max / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        service.renderingControlService.setMute(ID, "Master", true);
        assertTrue(service.renderingControlService.getMute(ID, "Master"));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        service.renderingControlService.setMute(ID, "Master", false);
        assertEquals(50L, (long) service.renderingControlService.getVolume(ID, "Master").getValue());
    }

    interface Action {
        void run() throws AVTransportException;
    }

    static int refusal(Action action) {
        try {
            action.run();
        } catch (AVTransportException e) {
            return e.getErrorCode();
        }
        return 0;
    }
}
