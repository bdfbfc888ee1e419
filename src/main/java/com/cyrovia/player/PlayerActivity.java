/*
 * Plays one media URL from the launching intent in a full-screen player that has an extra
 * prev/next/download control strip. onCreate reads the URL, title and headers and wires the
 * controller. Known media types are loaded and started 200 ms later. An http(s) link of unknown
 * type first has one redirect resolved on a background thread, then starts on the UI thread. The
 * strip's buttons only post EventBus events carrying the current title and URL, and onDestroy
 * saves the playback position before releasing the player.
 */
package com.cyrovia.player;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.yc.video.player.VideoPlayer;
import com.yc.video.ui.view.BasisVideoController;
import com.yc.videosqllite.model.VideoLocation;

import com.yc.video.config.VideoPlayerConfig;
import com.yc.video.player.OnVideoStateListener;
import com.yc.video.player.VideoViewManager;

import org.greenrobot.eventbus.EventBus;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import com.cyrovia.md5.R;

import v5.DownloadEvent;
import v5.PrevEvent;
import v5.NextEvent;

import app.common.ToastUtils;
import app.player2.AndroidMediaPlayerFactory;

import k7.PlayProgressStore;

public class PlayerActivity extends AppCompatActivity {
    public VideoPlayer player;
    public ArrayList<String> playlist;
    public String title;
    public String url;
    public HashMap<String, String> headers;
    public BasisVideoController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The player configuration is global and is set before the layout holding the player is
        // inflated.
        VideoViewManager.setConfig(VideoPlayerConfig.newBuilder()
                .setLogEnabled(false)
                .setPlayerFactory(AndroidMediaPlayerFactory.create())
                .build());

        setContentView(R.layout.activity_player);

        player = findViewById(R.id.videoPlayer);
        // Static field, so the live flag applies to every BasisVideoController, not just this one.
        BasisVideoController.isLive = getIntent().getBooleanExtra("isLive", false);

        controller = new BasisVideoController(this) {
            // Marks that a long press raised the speed, so only a tap after a long press resets
            // it.
            public boolean speedUp;

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                player.setSpeed(3f);
                speedUp = true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (speedUp) {
                    speedUp = false;
                    player.setSpeed(1f);
                }
                return super.onSingleTapUp(e);
            }

        };

        RightControlView control = createControlView();
        controller.addControlComponent(control);

        title = getIntent().getStringExtra("title");
        url = getUrlFromIntent(getIntent());
        // Unchecked cast. A missing extra gives null, and later code creates a map when it needs
        // one.
        headers = (HashMap<String, String>) getIntent().getSerializableExtra("headers");

        if (!TextUtils.isEmpty(title)) {
            controller.setTitle(title);
        }

        this.player.setController(controller);
        this.player.setOnStateChangeListener(new OnVideoStateListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                playerStateChanged(playState);
            }
        });

        // Without a link the screen opens with nothing to play.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // True for http or https links without whitespace; only these are probed over the network.
        boolean mayBeSchemeUrl = url.matches("https?://\\S+");

        // A URL whose type detectMediaType cannot tell, such as a bare redirect link, is resolved
        // first; known types load directly.
        if (mayBeSchemeUrl && detectMediaType(url) == null) {
            new Thread(this::resolveRedirect).start();
        } else {
            if (url.contains("cdnmicrosoft.com") && url.endsWith(".m3u8")) {
                if (headers == null) headers = new HashMap<>();

                // Adds a referer header for m3u8 streams from this host.
                headers.put("referer", "https://ha2.bb.video.example/");
            }

            player.setUrl(url, headers);

            player.postDelayed(this::startPlaybackDelayed, 200);
        }
    }

    /**
     * Runs on the UI thread after resolveRedirect and reloads with the possibly rewritten URL and
     * the added content type.
     */
    private void startPlayback() {
        player.setUrl(url, headers);

        player.start();
        player.startFullScreen();
    }

    private void resolveRedirect() {
        try {
            URL u = new URL(url);

            HttpURLConnection connection = (HttpURLConnection) u.openConnection();

            // Redirects are not followed, so the Location of a single 3xx answer can be read; only
            // one hop is resolved.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(18 * 1000);
            connection.connect();

            int responseCode = connection.getResponseCode();

            // Integer division groups all 3xx codes, for example 302 / 100 == 3.
            if (responseCode / 100 == 3) {
                String location = connection.getHeaderField("Location");

                // Only a location starting with http replaces the URL; relative locations are
                // ignored.
                if (!TextUtils.isEmpty(location) && location.startsWith("http")) {
                    url = location;
                }
            }

            String cType = connection.getContentType();

            if (headers == null) {
                headers = new HashMap<>();
            }

            // The response content type reaches the player inside the header map under c_type, and
            // is null if the server sends none.
            headers.put("c_type", cType);

            connection.disconnect();

            runOnUiThread(this::startPlayback);
        } catch (Exception e) {
            // On any failure only the trace is printed and startPlayback is not reached.
            e.printStackTrace();
        }
    }

    private void startPlaybackDelayed() {
        this.player.start();
        this.player.startFullScreen();
    }

    private void restartPlaybackDelayed() {
        this.player.start();
        this.player.startFullScreen();
    }

    private void clickPlayButton() {
        findViewById(com.yc.video.R.id.player_play).performClick();
    }

    public final String detectMediaType(String url) {
        url = url.toLowerCase();
        if (url.contains(".mpd")) {
            return "mpd";
        }
        if (url.endsWith(".m3u8") || url.contains(".m3u8?") || url.contains("m3u8.parser.example/youku.php") ||
                url.contains("youku.com/playlist/m3u8") || url.contains("/m3u8play.php?"))
            return "m3u8";
        // .*\.ism(l)?(/manifest(\(.+\))?)?
        if (url.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?")) return "smoothstream";
        // matches needs the whole string to fit, so the extension must come last apart from an
        // optional trailing query.
        if (url.matches("\\S+\\.(mp4|mp3|wav|amr|wma|ogg|mp2|m4a|m4r|mid|aac|avi|3gp|wmv|mkv|mpg|mpeg|vob|flv|mov)(\\??\\S*)"))
            return "common";
        return null;
    }

    /**
     * Prefers the url extra, then the intent's data string, then the first entry of the urls list.
     * Returns null when none is set.
     */
    public final String getUrlFromIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        ArrayList<String> urls = intent.getStringArrayListExtra("urls");

        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(intent.getDataString())) {
            url = intent.getDataString();
        }

        if (TextUtils.isEmpty(url) && urls != null && urls.size() > 0) {
            url = urls.get(0);
        }

        return url;
    }

    public final RightControlView createControlView() {
        RightControlView control = new RightControlView(this);

        control.setListener(new RightControlView.ControlListener() {
            @Override
            public void onDownloadClick() {
                // Downloads are refused for this host with a short toast.
                if (url.contains("douyin.com")) {
                    Toast.makeText(getApplicationContext(), "\u4e0d\u652f\u6301", Toast.LENGTH_SHORT).show();

                    return;
                }

                DownloadEvent event = new DownloadEvent(title, url);
                event.headers = headers;
                // Live status comes from the player at click time, not from the isLive extra.
                event.live = player.isLive();
                EventBus.getDefault().post(event);
            }

            @Override
            public void onPrevClick() {
                EventBus.getDefault().post(new PrevEvent(title, url));
            }

            @Override
            public void onNextClick() {
                EventBus.getDefault().post(new NextEvent(title, url));
            }
        });

        return control;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (player != null) {
            try {
                long duration = player.getDuration();
                long position = player.getCurrentPosition();

                // Saves only unfinished progress. With duration 10000 and position 9900, 9900 +
                // 120 exceeds the duration, so nothing is stored.
                if (duration > 0 && position > 0 && position + 120 < duration) {
                    VideoLocation l = new VideoLocation(url, position, duration);

                    PlayProgressStore.getInstance().save(url, l);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Called after reading duration and position, which need the player before it is
            // released.
            player.release();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent == null) return;

        String newUrl = getUrlFromIntent(intent);

        // An intent with no URL, or with the current one, is ignored and playback goes on.
        if (TextUtils.isEmpty(newUrl) || TextUtils.equals(newUrl, url)) return;

        // Replaces the stored intent so the getIntent calls below read the new title and headers.
        setIntent(intent);

        url = newUrl;
        title = getIntent().getStringExtra("title");
        headers = (HashMap<String, String>) getIntent().getSerializableExtra("headers");

        if (!TextUtils.isEmpty(title)) {
            controller.setTitle(title);
        }

        player.release();
        player.setUrl(url, headers);

        player.postDelayed(this::restartPlaybackDelayed, 200);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (player != null) {
            player.resume();
        }
    }

    /**
     * For states -4, -3 and -1, if the current URL is the first of a playlist with two or more
     * entries, switches to the second and presses the play button 250 ms later. Only the first
     * entry falls back this way. State -2 shows a short toast.
     */
    public void playerStateChanged(int playState) {
        switch (playState) {
            case -4:
            case -3:
            case -1:
                if (this.playlist != null && this.playlist.size() > 1 && this.player.getUrl().equals(this.playlist.get(0))) {
                    this.player.setUrl(this.playlist.get(1));
                    this.player.postDelayed(this::clickPlayButton, 250);
                }
                break;
            case -2:
                ToastUtils.showShort("\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
                break;
        }
    }
}
