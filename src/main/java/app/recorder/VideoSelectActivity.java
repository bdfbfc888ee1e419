/*
 * Lets the user pick a source video, inspects it and collects the options for recording it, then
 * launches RecordPreviewActivity and shows the recorded file it returns. On startup, an intro
 * dialog appears until the user opts out; after that, the media picker opens with request code
 * 101. The pick result fills in the path, probe info and thumbnail, then reveals the option
 * controls. The start button needs a path and, when audio is wanted, the microphone permission. It
 * then packs the checkbox states, the spinner values and the BrideVanController settings into an
 * intent sent with request code 16.
 */
package app.recorder;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.cyrovia.md5.R;
import com.umeng.analytics.MobclickAgent;

import app.data.PermissionTipDialogs;

import app.bridevan.BrideVanController;

import app.common.ToastUtils;

import com.bumptech.glide.request.target.CustomTarget;

import probe.MediaProbe;
import probe.MediaInfo2;
import probe.StreamInfo;

import com.tbruyelle.rxpermissions2.RxPermissions;

import app.media6.MediaSelectActivity;

public class VideoSelectActivity extends AppCompatActivity
    implements View.OnClickListener {
  private TextView fileInfoText;
  private ImageView thumbnail;
  private CheckBox audioCheckBox;
  private CheckBox landscapeCheckBox;
  private CheckBox bgCallbackCheckBox;
  private CheckBox sgCheckBox;
  private Spinner bitrateSpinner;
  private Spinner frameRateSpinner;
  private Button startButton;

  /**
   * 原视频码率
   */
  private Long durationMs;
  private String videoPath;
  /**
   * Sent as launch extras: bitrate in kbit/s and frame rate in frames per second. Each keeps its
   * default until a spinner entry made only of digits is selected.
   */
  private int bitrate = 6000;
  private int frameRate = 30;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video_select);
    setupActionBar();
    initView();
    initListener();
    // The intro flag lives in this activity's private preferences; once the user picks the
    // don't-show-again button it is false, and the picker opens directly.
    SharedPreferences configFile =
        getPreferences(MODE_PRIVATE);
    if (configFile.getBoolean("isShowIntro", true)) {
      showIntroDialog();
    } else {
      selectVideo();
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.select_video, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;

      case R.id.action_help:
        showIntroDialog();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  public final void setupActionBar() {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setHomeButtonEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    setTitle(R.string.title_bar_text);
  }

  public final void initListener() {
    startButton.setOnClickListener(this);
    bitrateSpinner.setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
          @Override public void onItemSelected(AdapterView<?> parent,
              View view, int position, long parentId) {
            try {
              String item = ((String) bitrateSpinner.getItemAtPosition(
                  position)).trim();
              // Only all-digit entries are taken after trimming, so a label entry leaves the
              // previous bitrate in place.
              if (item.matches("\\d+")) {
                bitrate = Integer.valueOf(item);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override public void onNothingSelected(AdapterView<?> parent) {
          }
        });
    frameRateSpinner.setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
          @Override public void onItemSelected(AdapterView<?> parent,
              View view, int position, long parentId) {
            try {
              String item =
                  (String) frameRateSpinner.getItemAtPosition(position);
              // As with the bitrate spinner, a non-numeric entry keeps the previous frame rate.
              if (item.trim().matches("\\d+")) {
                frameRate = Integer.valueOf(item.trim());
              }
            } catch (NumberFormatException e) {
              e.printStackTrace();
            }
          }

          @Override public void onNothingSelected(AdapterView<?> parent) {
          }
        });

    sgCheckBox.setOnCheckedChangeListener(this::onBgCallbackToggled);
  }

  /**
   * Checking the box opens the BrideVanController settings dialog, whose values reach the launch
   * intent through getSettingsBundle; unchecking does nothing.
   */
  private void onBgCallbackToggled(CompoundButton btn, boolean checked) {
    if (checked) {
      new BrideVanController(VideoSelectActivity.this).showSettingsDialog();
    }
  }

  public final void initView() {
    startButton = (Button) findViewById(R.id.btn_start);
    fileInfoText = (TextView) findViewById(R.id.txtInfo);
    thumbnail = (ImageView) findViewById(R.id.imv_thumbnail);
    audioCheckBox = (CheckBox) findViewById(R.id.ck_audio);
    landscapeCheckBox = (CheckBox) findViewById(R.id.ck_rotate);
    bgCallbackCheckBox = (CheckBox) findViewById(R.id.ck_bg_callback);
    sgCheckBox = (CheckBox) findViewById(R.id.ck_show_sg);
    bitrateSpinner = (Spinner) findViewById(R.id.bit_rate);
    // Preselects positions 11 and 18 of the spinners' entries; the bitrate and frameRate fields
    // change only through the listeners set in initListener.
    bitrateSpinner.setSelection(11);
    frameRateSpinner = (Spinner) findViewById(R.id.frame_rate);
    frameRateSpinner.setSelection(18);
    // The options stay hidden until a video has been picked and probed.
    hideOptionViews();
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.btn_start) {
      if (TextUtils.isEmpty(videoPath)) {
        ToastUtils.show(getApplicationContext(), "请先选择视频文件");
        return;
      }
      // Without audio, no permission is needed. With audio, a missing RECORD_AUDIO grant shows a
      // tip and requests it; recording starts from the callback only if it is granted, and a
      // refusal leaves the screen as it is.
      if (!audioCheckBox.isChecked()) {
        startRecording();
        return;
      }
      RxPermissions permissionRequester = new RxPermissions(this);
      if (!permissionRequester.isGranted(Manifest.permission.RECORD_AUDIO)) {
        new PermissionTipDialogs().showTipTwo(this);
        permissionRequester.request(Manifest.permission.RECORD_AUDIO)
            .subscribe(this::onAudioPermissionResult);
        return;
      }
      startRecording();
    } else {
      // A click on any view other than the start button reopens the picker.
      selectVideo();
    }
  }

  private void onAudioPermissionResult(Boolean granted) {
    if (granted) {
      startRecording();
    }
  }

  @Override public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override public void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
  }

  @Override public void onActivityResult(final int requestCode,
      final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 101 is the picker request sent by selectVideo. A 16 result comes from RecordPreviewActivity.
    // OK shows the recorded path from videoFile. RESULT_CANCELED (from its error dialog, or from
    // leaving before a result is set) closes this screen too. Any other code hides the path line.
    // All three cases return here.
    if (requestCode == 101 && resultCode == RESULT_OK) {
      videoPath = MediaSelectActivity.obtainRs(data);
    } else if (requestCode == 16) {
      TextView filePathText = (TextView) findViewById(R.id.tv_record_path);
      if (resultCode == RESULT_OK) {
        filePathText.setVisibility(View.VISIBLE);
        filePathText.setText("录制的视频：" + data.getStringExtra("videoFile"));
      } else if (resultCode == RESULT_CANCELED) {
        finish();
      } else {
        filePathText.setVisibility(View.GONE);
      }
      return;
    }
    // Every other result lands here, including a cancelled pick. With still no path, as when the
    // first picker is dismissed, the activity closes; otherwise the earlier path is kept and shown
    // again.
    if (TextUtils.isEmpty(videoPath)) {
      finish();
      return;
    }
    fileInfoText.setText("选择的文件\n" + videoPath);
    TextView videoInfoText = (TextView) findViewById(R.id.tv_info);
    // Uses the first video stream only. A frame rate string such as "30/1" is shown as "30", and a
    // container bitrate of 8000000 is shown as 8000kbps.
    MediaInfo2 mediaInfo = MediaProbe.getMediaInformation(videoPath).getMediaInformation();
    if (mediaInfo.getStreams() != null) {
      for (StreamInfo stream : mediaInfo.getStreams()) {
        if (stream.getType().equalsIgnoreCase("video")) {
          durationMs = Long.valueOf(mediaInfo.getBitrate());
          videoInfoText.setText("原视频帧率:" + stream.getFrameRate().replace("/1", "") +
              "，码率:" + durationMs / 1000 + "kbps");
          break;
        }
      }
    }
    Glide.with(getApplicationContext())
        .load(videoPath)
        .centerCrop()
        .into(new CustomTarget<Drawable>() {
          @Override public void onResourceReady(Drawable resource,
              Transition<? super Drawable> transition) {
            // A wider-than-tall thumbnail presets landscape, so a 1920x1080 video ticks the box;
            // the user can still change it.
            if (resource.getIntrinsicWidth() > resource.getIntrinsicHeight()) {
              landscapeCheckBox.setChecked(true);
            } else {
              landscapeCheckBox.setChecked(false);
            }
            thumbnail.setImageDrawable(resource);
          }

          @Override public void onLoadCleared(Drawable placeholder) {
          }
        });
    revealOptionViews();
  }

  public final void revealOptionViews() {
    landscapeCheckBox.setVisibility(View.VISIBLE);
    bgCallbackCheckBox.setVisibility(View.VISIBLE);
    startButton.setVisibility(View.VISIBLE);
    audioCheckBox.setVisibility(View.VISIBLE);
    findViewById(R.id.ll_bit_rate).setVisibility(View.VISIBLE);
    String[] bitrates =
        getResources().getStringArray(R.array.BitRateNumber);
    // The controls are already visible at this point; when no bitrate was probed, the spinner
    // simply keeps its selection.
    if (durationMs == null) {
      return;
    }
    // Presets a bitrate that covers the source. Above 20000 kbps it takes the last entry. Above
    // 6000 kbps it takes the first numeric entry at least as high, so 8000 kbps picks the first
    // entry of 8000 or more, if there is one. At 6000 kbps or less the selection is left alone.
    if (durationMs / 1000 > 20000) {
      bitrateSpinner.setSelection(bitrates.length - 1);
    } else if (durationMs / 1000 > 6000) {
      for (int j = 0; j < bitrates.length; j++) {
        if (bitrates[j].matches("\\d+") &&
            Integer.valueOf(bitrates[j]) >= durationMs / 1000) {
          bitrateSpinner.setSelection(j);
          break;
        }
      }
    }
  }

  public final void hideOptionViews() {
    landscapeCheckBox.setVisibility(View.INVISIBLE);
    bgCallbackCheckBox.setVisibility(View.INVISIBLE);
    startButton.setVisibility(View.INVISIBLE);
    audioCheckBox.setVisibility(View.INVISIBLE);
    findViewById(R.id.ll_bit_rate).setVisibility(View.INVISIBLE);
  }

  public final void showIntroDialog() {
    // The confirm button sits in the negative slot and opens the picker only while no video is
    // chosen; the cancel button just dismisses the dialog.
    new AlertDialog.Builder(VideoSelectActivity.this).setTitle("功能说明")
        .setMessage(R.string.intro_text)
        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            if (TextUtils.isEmpty(videoPath)) {
              selectVideo();
            }
          }
        })
        .setPositiveButton(android.R.string.cancel, null)
        .setNeutralButton("不再显示", (dialog, which) -> markIntroSeen(dialog, which))
        .show();
  }

  private void markIntroSeen(DialogInterface dialog, int which) {
    // commit writes synchronously, so the flag is stored before the picker is opened.
    getPreferences(MODE_PRIVATE).edit().putBoolean(
        "isShowIntro", false).commit();
    if (TextUtils.isEmpty(videoPath)) {
      selectVideo();
    }
  }

  public final void selectVideo() {
    ToastUtils.show(getApplicationContext(), "选择视频文件");
    // The picked path comes back through onActivityResult under request code 101.
    MediaSelectActivity.selectVideo(this, 101);
  }

  public final void startRecording() {
    // The extra keys must match the ones RecordPreviewActivity reads, and request code 16 routes
    // its result back to onActivityResult.
    Intent intent =
        new Intent(VideoSelectActivity.this, RecordPreviewActivity.class);
    intent.putExtra("isLand", landscapeCheckBox.isChecked());
    intent.putExtra("isBgChgCb", bgCallbackCheckBox.isChecked());
    intent.putExtra("isSg", sgCheckBox.isChecked());
    intent.putExtra("path", videoPath);
    intent.putExtra("isRecordAudio", audioCheckBox.isChecked());
    intent.putExtra("bitrate", bitrate);
    intent.putExtra("frameRate", frameRate);
    // The settings are added after the named flags, so a same-named key in the bundle replaces
    // them. RecordPreviewActivity hands the whole extras bundle to BrideVanController.
    intent.putExtras(new BrideVanController(this).getSettingsBundle());
    startActivityForResult(intent, 16);
  }
}
