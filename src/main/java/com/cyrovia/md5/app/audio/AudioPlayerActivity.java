/*
 * Plays one audio source named in the intent extras through a bound MusicService and mirrors its
 * state on a player screen. initView either requests a runtime permission or binds at once, and
 * binding also follows a granted permission. The connection callback then runs setupPlayer, which
 * sets the title and prepares the source. When preparation finishes, onPrepared starts playback
 * and the disc animation and dismisses the loading dialog that initData showed. Positions come
 * back as broadcasts received only while the screen is resumed, and user seeks go to the service;
 * the bound flag guards calls that need the service.
 */
package com.cyrovia.md5.app.audio;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import com.bumptech.glide.Glide;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.R;

import app.data.VideoPlayLauncher;

import com.pellarex.baselib.base.LoadingDialog;
import app.common.ToastUtils;

import mvp.BasePresenter;

import r5.StringDecoder;

public class AudioPlayerActivity extends BaseMvpActivity {
    /**
     * Matched in onRequestPermissionsResult to tell this request apart from others.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    public ImageView favoriteButton;
    public SeekBar progressBar;
    public ImageView playButton;
    public TextView titleView;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public MusicService musicService;
    /**
     * True only between onServiceConnected and unbinding or disconnection. The seek and play
     * handlers check it because musicService is null until the connection arrives.
     */
    public boolean bound = false;
    /**
     * Decides in onCompletion whether the track restarts. The favorite button toggles it, starting
     * from true.
     */
    public boolean autoPlay = true;
    public String audioPath; // 音频路径
    public String audioTitle; // 存储音频标题
    public ImageView albumArt, discImage; // 专辑封面视图与碟头视图
    public ObjectAnimator rotateAnimator; // 旋转动画

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicService.LocalBinder binder = (MusicService.LocalBinder) service;
            musicService = binder.getService();
            bound = true;
            // setupPlayer needs musicService, so it can only run after the connection delivers the
            // binder.
            setupPlayer();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared here. The musicService reference is kept, which the back
            // handlers test with a null check rather than the flag.
            bound = false;
        }
    };

    public final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents whose action does not match are ignored. A missing position extra reads as
            // 0, and positions are in milliseconds, the seek bar's unit.
            if (StringDecoder.decode("", "").equals(intent.getAction())) {
                int currentPosition = intent.getIntExtra(StringDecoder.decode("", ""), 0);
                progressBar.setProgress(currentPosition);
                currentTimeView.setText(formatTime(currentPosition));
            }
        }
    };

    @Override
    public void handleIntent(Intent intent) {
        // The values come from getIntent(), not from the intent parameter.
        audioPath = getIntent().getStringExtra(StringDecoder.decode("", ""));
        audioTitle = getIntent().getStringExtra(StringDecoder.decode("", ""));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_audio_player;
    }

    @Override
    public void initData() {
        LoadingDialog.show(this, StringDecoder.decode("", ""));
    }

    @Override
    public void initListener() {
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check keeps the receiver's own setProgress calls from seeking the
                // player back to the position it just reported.
                if (fromUser && bound) {
                    musicService.seekTo(progress);
                    currentTimeView.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        playButton.setOnClickListener(this::onPlayPauseClick);
        favoriteButton.setOnClickListener(this::onAutoPlayClick);
        findViewById(R.id.btnAction).setOnClickListener(this::onActionClick);
    }

    @Override
    public void initView() {
        favoriteButton = findViewById(R.id.btnFavorite);
        progressBar = findViewById(R.id.progress);
        playButton = findViewById(R.id.btnPlayPause);
        titleView = findViewById(R.id.tvTitle);
        currentTimeView = findViewById(R.id.tvCurrentTime);
        totalTimeView = findViewById(R.id.tvTotalTime);
        albumArt = findViewById(R.id.ivAlbumArt);
        discImage = findViewById(R.id.ivDiscImage);
        // If the permission is already granted, the service is bound now; otherwise binding waits
        // for the result. A denial leaves the service unbound, so play and seek do nothing.
        if (ContextCompat.checkSelfPermission(this, StringDecoder.decode("", ""))
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{StringDecoder.decode("", "")}, PERMISSION_REQUEST_CODE);
        } else {
            bindMusicService();
        }
        // albumArt is also the view that the rotation animator turns.
        Glide.with(this).load(R.mipmap.cd3).transform(new CircleCrop())
                .into(albumArt);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            bindMusicService();
        }
    }

    public final void bindMusicService() {
        Intent intent = new Intent(this, MusicService.class);
        // Starting the service before binding keeps it alive after onDestroy unbinds, until it is
        // stopped.
        startService(intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void onPlayPauseClick(View v) {
        if (bound) {
            // The toggle follows the service's actual state, not the current icon.
            if (musicService.isPlaying()) {
                musicService.pause();
                playButton.setImageResource(R.drawable.ic_play);
                pauseRotation(); // 暂停旋转
            } else {
                musicService.play();
                playButton.setImageResource(R.drawable.ic_pause);
                startRotation(); // 开始旋转
            }
        }
    }

    private void onAutoPlayClick(View view) {
        if (this.autoPlay) {
            favoriteButton.setImageResource(R.drawable.ic_favorite_border);
            ToastUtils.showShort(StringDecoder.decode("", ""));
        } else {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            favoriteButton.setImageResource(R.drawable.ic_favorite_fill);
        }
        // The flip happens after the branch, so the branch sees the old value: when it was true,
        // the border icon is shown and autoPlay becomes false.
        this.autoPlay = !this.autoPlay;
    }

    private void onActionClick(View view) {
        VideoPlayLauncher launcher = new VideoPlayLauncher(this);

        launcher.play(
                this.audioPath,
                this.audioTitle
        );
    }

    public final void setupPlayer() {
        try {
            if (!TextUtils.isEmpty(audioTitle)) {
                titleView.setText(audioTitle);
            } else {
                // If the path contains the first marker, everything from that marker on is
                // dropped. The text after the last occurrence of the second marker then becomes
                // the title. When the second marker is absent, lastIndexOf gives -1, so the whole
                // remaining string is used.
                String src = audioPath;
                if (audioPath.contains(StringDecoder.decode("", ""))) {
                    src = audioPath.substring(0, audioPath.indexOf(StringDecoder.decode("", "")));
                }
                // 截取路径末段作为标题
                audioTitle = src.substring(src.lastIndexOf(StringDecoder.decode("", "")) + 1);
                titleView.setText(audioTitle);
            }

            musicService.setOnPreparedListener(this::onPrepared);
            musicService.prepare(audioPath);
            // 设置进度条最大值
            progressBar.setMax(musicService.getDuration());
            totalTimeView.setText(formatTime(musicService.getDuration()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 开始旋转专辑封面动画
    public final void startRotation() {
        // The disc pivots at its horizontal centre and 30 px from the top. getWidth() is 0 before
        // layout, and the integer division drops half pixels.
        discImage.setPivotX(discImage.getWidth() / 2);
        discImage.setPivotY((float) 30);
        // The animator is created on the first start and reused afterwards, so its settings are
        // applied only once.
        if (rotateAnimator == null) {
            // Goes from 0 to 360 every 3000 ms and repeats indefinitely. Linear timing keeps the
            // speed even across cycles.
            rotateAnimator = ObjectAnimator.ofFloat(albumArt, StringDecoder.decode("", ""), 0f, 360f).setDuration(3000);
            rotateAnimator.setRepeatMode(ObjectAnimator.RESTART); // 设置重复模式
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE); // 设置无限重复
            rotateAnimator.setInterpolator(new LinearInterpolator()); // 设置线性插值器
        }
        rotateAnimator.start();
        // 碟头转入
        ObjectAnimator objAnim = ObjectAnimator.ofFloat(discImage, StringDecoder.decode("", ""), 0f, -22f);
        objAnim.setDuration(500);
        objAnim.start();
    }

    // 暂停旋转专辑封面动画
    public final void pauseRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.pause();
        }
        // 碟头复位
        ObjectAnimator objAnim = ObjectAnimator.ofFloat(discImage, StringDecoder.decode("", ""), -22f, 0f);
        objAnim.setDuration(500);
        objAnim.start();
    }

    private void onCompletion(MediaPlayer mp) {
        if (autoPlay) {
            // Restarts the same MediaPlayer from its beginning. Without autoPlay, only the icon is
            // reset.
            mp.start();
        } else {
            playButton.setImageResource(R.drawable.ic_play);
        }
    }

    private void onPrepared(MediaPlayer mp) {
        musicService.play();
        startRotation(); // 开始旋转
        playButton.setImageResource(R.drawable.ic_pause);
        LoadingDialog.dismissLoading();
        // The completion listener is attached to the prepared player here, so it exists only after
        // the first preparation.
        mp.setOnCompletionListener(this::onCompletion);
    }

    /**
     * Example: 3,725,000 ms gives 3725 s, which yields 1 hour, (3725 / 60) % 60 = 2 minutes and
     * 3725 % 60 = 5 seconds. The hours format takes three values and the other format takes two.
     */
    public final String formatTime(int milliseconds) {
        int seconds = milliseconds / 1000;
        int hours = seconds / 3600;
        int minutes = (seconds / 60) % 60;
        seconds = seconds % 60;

        if (hours > 0) {
            return String.format(StringDecoder.decode("", ""), hours, minutes, seconds);
        } else {
            return String.format(StringDecoder.decode("", ""), minutes, seconds);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause keeps the two calls paired.
        // Progress broadcasts sent while the screen is paused are not received.
        registerReceiver(progressReceiver, new IntentFilter(StringDecoder.decode("", "")));
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(progressReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding is skipped if the connection never arrived. The started service keeps running
        // either way.
        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Playback is paused before leaving, but the service is not stopped.
            if (musicService != null) {
                musicService.pause();
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (musicService != null) {
            musicService.pause();
        }
        super.onBackPressed();
    }
}
