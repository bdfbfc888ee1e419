/*
 * Started and bound service that owns one MediaPlayer and reports its position by broadcast. A
 * client sets the prepared listener, calls prepare, then uses play, pause and seekTo. play posts a
 * message whose handler callback broadcasts the current position and posts itself again 1000 ms
 * later while playback continues, and pause removes the pending message. onDestroy releases the
 * player, clears the handler and shuts down the executor.
 */
package com.cyrovia.md5.app.audio;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import r5.StringDecoder;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MusicService extends Service {
    public final IBinder binder = new LocalBinder();
    public MediaPlayer mediaPlayer;
    public ExecutorService executor;
    public Handler handler;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        executor = Executors.newSingleThreadExecutor();
        initHandler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed while started.
        return START_STICKY;
    }

    // 初始化主线程Handler
    public final void initHandler() {
        // A Handler built without a Looper uses the calling thread's Looper. onCreate runs on the
        // main thread, so progress callbacks run there too.
        handler = new Handler(this::handleProgressMessage);
    }

    // 处理进度消息，广播当前播放位置
    private boolean handleProgressMessage(Message msg) {
        // 更新进度条
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            int currentPosition = mediaPlayer.getCurrentPosition();
            sendBroadcast(new Intent(StringDecoder.decode("", ""))
                    .putExtra(StringDecoder.decode("", ""), currentPosition));
        }

        // 重新检查播放状态，决定是否继续发送消息
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            handler.sendEmptyMessageDelayed(0, 1000);
        }
        return true; // 消息已处理
    }

    public void play() {
        // The guard keeps a second message loop from starting, which would double the broadcast
        // rate.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            handler.sendEmptyMessage(0);
        }
    }

    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // Only messages with what 0 are removed, the only code this service posts.
            handler.removeMessages(0);
        }
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void seekTo(int position) {
        mediaPlayer.seekTo(position);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
        mediaPlayer.setOnPreparedListener(preparedListener);
    }

    public void prepare(String audioUrl) throws IOException {
        // Resetting returns the player to the idle state, which setDataSource requires if the
        // player was used before. prepareAsync returns at once, and the listener fires later.
        mediaPlayer.reset();
        // Paths with this prefix are parsed as a Uri and resolved with the application context.
        // All other paths are passed to setDataSource as plain strings.
        if (audioUrl.startsWith(StringDecoder.decode("", ""))) {
            mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(audioUrl));
        } else {
            mediaPlayer.setDataSource(audioUrl);
        }

        mediaPlayer.prepareAsync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Setting the field to null makes the handler's null checks stop the progress loop.
            mediaPlayer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * Gives clients in the same process direct access to the service instance.
     */
    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }
}
