/*
 * A full-screen video player activity driven by the url, title and headers of the launching
 * intent. onCreate sets the global player config and builds a controller that speeds up while
 * held, plus a ControlView whose taps post download, previous and next events. It then starts
 * playback after a short delay, or, for an http(s) link of unknown type, first probes the content
 * type on a background thread. A later intent with a different url restarts the same player. Pause
 * and resume follow the activity, and onDestroy stores the play position before releasing the
 * player.
 */
package player;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.yc.video.player.VideoPlayer;

import com.cyrovia.md5.R;
import com.yc.video.ui.view.BasisVideoController;
import com.yc.videosqllite.model.VideoLocation;

import app.player2.AndroidMediaPlayerFactory;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import com.yc.video.config.VideoPlayerConfig;
import com.yc.video.player.OnVideoStateListener;
import com.yc.video.player.VideoViewManager;

import v5.DownloadEvent;
import v5.NextEvent;
import v5.PrevEvent;

import k7.PlayProgressStore;
import app.common.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class PlayerActivity extends AppCompatActivity {

    public VideoPlayer player;
    public String title;
    public String url;
    public BasisVideoController controller;
    public HashMap headers;
    public ArrayList playlist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the process-wide VideoViewManager config, so the player factory and the logging
        // flag apply to every player, not just this one.
        VideoViewManager.setConfig(VideoPlayerConfig.newBuilder().setLogEnabled(false).setPlayerFactory(AndroidMediaPlayerFactory.create()).build());
        setContentView(R.layout.activityLayout);

        player = (VideoPlayer) findViewById(com.cyrovia.md5.R.id.listId);

        // isLive is a static field, so the flag from this intent stays set for any controller
        // created later.
        BasisVideoController.isLive = getIntent().getBooleanExtra("isLive", false);
        controller = new BasisVideoController(this) {
            public boolean isLongPress;

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                // Playback runs at speed 3 while the press lasts; isLongPress lets the next single
                // tap restore speed 1 before the normal tap handling runs.
                player.setSpeed(3);
                isLongPress = true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (isLongPress) {
                    isLongPress = false;
                    player.setSpeed(1);
                }
                return super.onSingleTapUp(e);
            }
        };
        ControlView controlView = createControlView();
        controller.addControlComponent(controlView);

        title = getIntent().getStringExtra("title");
        url = getUrlFromIntent(getIntent());
        // May be null; both later branches create the map when they need to add an entry.
        headers = (HashMap) getIntent().getSerializableExtra("headers");
        if (!TextUtils.isEmpty(title))
            controller.setTitle(title);

        player.setController(controller);
        player.setOnStateChangeListener(new OnVideoStateListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                playerStateChanged(playState);
            }
        });

        // For example, an https link without a known extension gets null from getStreamType, so
        // its content type is fetched first; an https link ending in .mp4, or a URI that is not
        // http(s), goes straight to setUrl.
        if (url.matches("https?://\\S+") && getStreamType(url) == null) {
            new Thread(() -> {
                fetchContentType();
            }).start();
        } else {
            // For m3u8 links on one specific host a referer header is added, and the map is
            // created if the intent carried none.
            if (url.contains("cdnmicrosoft.com") && url.endsWith(".m3u8")) {
                if (headers == null)
                    headers = new HashMap();
                headers.put("referer", "https://ha2.bb.panxde.cn/");
            }
            player.setUrl(url, headers);
            // The start is deferred 200 ms after setUrl; onNewIntent uses the same delay.
            player.postDelayed(() -> {
                startPlaybackDelayed();
            }, 200);
        }

    }

    private void startPlaybackDelayed() {
        player.start();
        player.startFullScreen();
    }

    /**
     * Runs on a plain thread: it connects with an 18-second connect timeout, stores the reported
     * content type under "c_type" in headers, and then hands control back to the UI thread. Any
     * exception is only printed, so on that path playback never starts.
     */
    private void fetchContentType() {
        try {
            URL u = new URL(url);
            HttpURLConnection con = (HttpURLConnection) u.openConnection();
            con.setConnectTimeout(18000);
            con.connect();
            String contentType = con.getContentType();
            if (headers == null)
                headers = new HashMap();
            headers.put("c_type", contentType);
            con.disconnect();
            runOnUiThread(() -> {
                prepareAndPlay();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void prepareAndPlay() {
        player.setUrl(url, headers);
        player.start();
        player.startFullScreen();
    }

    /**
     * Takes the first non-empty value of the "url" extra, the intent data string and the first
     * "urls" entry; if none is present it returns that empty or null value.
     */
    public final String getUrlFromIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        ArrayList<String> urls = intent.getStringArrayListExtra("urls");
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(intent.getDataString()))
            url = intent.getDataString();
        if (TextUtils.isEmpty(url) && urls != null && urls.size() > 0)
            url = urls.get(0);

        return url;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player == null)
            return;
        try {
            long duration = player.getDuration();
            long position = player.getCurrentPosition();
            // A position is saved only when both values are positive and more than 120 (10 * 12)
            // remain after it; for example, with a duration of 1100, position 1000 is not saved
            // but position 900 is.
            if (duration > 0 && position > 0)
                if (position + 10 * 12 < duration) {
                    PlayProgressStore.getInstance().save(url, new VideoLocation(url, position, duration));
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Released only after position and duration have been read, since reading them needs the
        // live player.
        player.release();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        String newUrl = getUrlFromIntent(intent);
        // An empty url, or one equal to the current url, is ignored, so sending the current video
        // again does not restart it. This path sets the URL directly, without the content-type
        // probe or the referer added in onCreate.
        if (!TextUtils.isEmpty(newUrl) && !TextUtils.equals(newUrl, url)) {
            setIntent(intent);
            url = newUrl;
            title = getIntent().getStringExtra("title");
            headers = (HashMap) getIntent().getSerializableExtra("headers");
            if (!TextUtils.isEmpty(title)) {
                controller.setTitle(title);
            }
            player.release();
            player.setUrl(url, headers);
            player.postDelayed(() -> {
                restartPlaybackDelayed();
            }, 200);
        }
    }

    private void restartPlaybackDelayed() {
        player.start();
        player.startFullScreen();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null)
            player.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (player != null)
            player.resume();
    }

    public final ControlView createControlView() {
        // This local name hides the controller field; it refers to a ControlView, not the
        // BasisVideoController.
        ControlView controller = new ControlView(this);
        controller.setListener(new ControlView.ControlListener() {
            @Override
            public void onPrimaryClick() {
                // The primary action sends headers and whether the link is live along with title and URL.
                // The other two actions send only title and URL.
                DownloadEvent data = new DownloadEvent(title, url);
                data.headers = headers;
                data.live = player.isLive();
                // Delivered to subscribers of the default EventBus, like the previous and next
                // events below.
                EventBus.getDefault().post(data);
            }

            @Override
            public void onSecondaryClick() {
                EventBus.getDefault().post(new PrevEvent(title, url));
            }

            @Override
            public void onTertiaryClick() {
                EventBus.getDefault().post(new NextEvent(title, url));
            }
        });
        return controller;
    }

    /**
     * State -2 only shows a network toast. States -1, -3 and -4 switch to the second playlist
     * entry when the first entry is playing, then press the player's play button 250 ms later. If
     * playlist is null or has fewer than two entries, nothing happens.
     */
    public void playerStateChanged(int playState) {
        switch (playState) {
            case -2:
                ToastUtils.showShort("请检查你的网络");
                break;
            case -1:
            case -4:
            case -3:
                if (playlist != null && playlist.size() > 1 && player.getUrl().equals(playlist.get(0))) {
                    player.setUrl((String) playlist.get(1));
                    player.postDelayed(() -> {
                        triggerPlayClick();
                    }, 250);
                }
                break;
        }
    }

    private void triggerPlayClick() {
        findViewById(com.yc.video.R.id.player_play).performClick();
    }

    /**
     * Classifies by substring or regex on the lowercased URL, checked in order: mpd first, then
     * the m3u8 patterns, then smooth-streaming manifests (.ism or .isml with an optional
     * /manifest), then common media extensions with an optional query. For example, a.m3u8?t=1
     * gives m3u8, v.MP4 gives common, and anything else gives null.
     */
    public final String getStreamType(String url) {
        String lowerCaseUrl = url.toLowerCase();
        if (lowerCaseUrl.contains(".mpd"))
            return "mpd";
        if (lowerCaseUrl.endsWith(".m3u8") ||
                lowerCaseUrl.contains(".m3u8?") ||
                lowerCaseUrl.contains("m3u8.seohaochen.com/youku.php") ||
                lowerCaseUrl.contains("youku.com/playlist/m3u8") ||
                lowerCaseUrl.contains("/m3u8play.php?")) {
            return "m3u8";
        }
        if (lowerCaseUrl.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?")) {
            return "smoothstream";
        } else if (lowerCaseUrl.matches("\\S+\\.(mp4|mp3|wav|amr|wma|ogg|mp2|m4a|m4r|mid|aac|avi|3gp|wmv|mkv|mpg|mpeg|vob|flv|mov)(\\??\\S*)")) {
            return "common";
        }
        return null;
    }

}
