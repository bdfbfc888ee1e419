/*
 * Runs a screen where the user picks one or more videos, switches editing options on or off, and
 * exports each video in turn. Each CheckedTextView holds whether an option is on, and a matching
 * field or bean holds its settings; dialogs, other activities and onActivityResult write those
 * settings back. When the start button is pressed, startProcess drives processVideos on an Rx
 * Observable; for each queued Uri, allInOne turns the current check states and beans into one
 * argument array for FFmpegKit. The exported file may then get a second pass from a custom command
 * or a frame-removal step, or is saved to the gallery. Progress goes back to the UI through a
 * shared Bundle, and currentIndex is read by both sides.
 */
package com.cyrovia.md5.app.videoeditor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.tbruyelle.rxpermissions2.RxPermissions;

import file.chooser.ChooserOptions;
import file.chooser.FileChooser;
import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.pellarex.baselib.base.FJ;
import app.App;
import app.ui.SettingsActivity;
import com.cyrovia.md5.app.home.HomeActivity;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.app.videoeditor.one.AddCmdActivity;
import com.cyrovia.md5.app.videoeditor.one.AddTxtBsDg;
import com.cyrovia.md5.app.videoeditor.one.AngleBean;
import com.cyrovia.md5.app.videoeditor.one.AngleBsDg;
import com.cyrovia.md5.app.videoeditor.one.BrightBsDg;
import com.cyrovia.md5.app.videoeditor.one.ColorBean;
import com.cyrovia.md5.app.videoeditor.one.CutBsDg;
import com.cyrovia.md5.app.videoeditor.one.DelFrameBsDg;
import com.cyrovia.md5.app.videoeditor.one.DelogoBean;
import com.cyrovia.md5.app.videoeditor.one.DelogoDg;
import com.cyrovia.md5.app.videoeditor.one.KuangBean;
import com.cyrovia.md5.app.videoeditor.one.KuangBsDg;
import com.cyrovia.md5.app.videoeditor.one.MetaBean;
import com.cyrovia.md5.app.videoeditor.one.MetaBsDg;
import com.cyrovia.md5.app.videoeditor.one.NoiseBsDg;
import com.cyrovia.md5.app.videoeditor.one.OverLayBean;
import com.cyrovia.md5.app.videoeditor.one.OverlayBsDg;
import com.cyrovia.md5.app.videoeditor.one.PlayAscBsDg;
import com.cyrovia.md5.app.videoeditor.one.SaoGuangBean;
import com.cyrovia.md5.app.videoeditor.one.ScaleBean;
import com.cyrovia.md5.app.videoeditor.one.ScaleBsDg;
import app.editor.LightSweepFragment;
import com.cyrovia.md5.app.videoeditor.one.TiltBsDg;
import com.cyrovia.md5.app.videoeditor.one.TxtBean;
import com.cyrovia.md5.fragment.DownLzFrag;
import com.cyrovia.md5.model.AliNative;
import com.cyrovia.md5.util.Utils;
import com.trello.rxlifecycle3.android.ActivityEvent;

import md5.Md5Calculator;

import status.MergeStatusCodes;

import app.data.VideoFileUtils;
import d5.PermissionChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import app.util.ImageUtils;
import app.util.ConfigStore;
import util.LogUtil;
import app.common.ToastUtils;

import app.ads.AdHelper;

import app.net.BaseObserver;

import app.picker2.MediaPicker;

import r5.StringDecoder;

import app.convert.CommandHelper;

import lifecycle.RxLifecycleUtils;

import app.common.PrefsHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import app.editor.FilterContract;
import app.editor.FilterPresenter;

import app.ffmpeg.ExportProgressHelper;
import media.FileUtils;
import media.MediaInfoUtil;
import media.MergeResultChecker;

/**
 * Extends the MVP base with FilterPresenter, which builds most filter fragments, while this class
 * decides which fragments go in and in what order. It also implements FilterContract.View, so the
 * presenter can call back into it, for example through setBgPicPath.
 */
public class OneActivity extends BaseMvpActivity<FilterPresenter> implements FilterContract.View {
  /**
   * Holds the export queue. peek() gives the first entry for the preview, and processVideos walks
   * the list by currentIndex. Both result handlers that fill the list clear it first, so each new
   * selection replaces the old one instead of adding to it.
   */
  public LinkedList<Uri> videoList = new LinkedList<>();
  /**
   * Shared between processVideos, which advances it after each video, and the progress text in
   * startProcess, which shows currentIndex + 1 of videoList.size(). Both startProcess and
   * onProcessFinished reset it to 0.
   */
  public int currentIndex;
  /**
   * Starting values shown in the speed and cut snackbars and read by allInOne; the PlayAscBsDg and
   * CutBsDg dialogs change them through the setters further down.
   */
  public float playAscRatio = 1.1F, cutDur = 0.5F;
  /**
   * Passed unchanged to presenter.delFrameAction once a video has exported successfully while
   * delFrameCheck is on.
   */
  public int delFrameRatio = 3, delFrameMode = 0;
  /**
   * Appended between two fixed strings into the filter chain when noiseCheck is on, and also shown
   * in the noise snackbar.
   */
  public int noiseRatio = 20;
  /**
   * Inserted into the filter chain when tiltCheck is on and shown in the tilt snackbar; TiltBsDg
   * changes it through setTiltV.
   */
  public int tiltV = 2;
  /**
   * Created lazily in onOverlayClick and kept afterwards; request code 323 results set its video
   * path, or turn its random mode off when the pick is cancelled.
   */
  public OverLayBean overlayBean;
  /**
   * Its ratio scales both the preview padding and the inner size in the frame filter; replacing it
   * through setKuangBean redraws the preview.
   */
  public KuangBean kuangBean = new KuangBean();
  /**
   * Edited by BrightBsDg and turned into a filter fragment by presenter.getColorFilter when
   * brightCheck is on.
   */
  public ColorBean colorBean = new ColorBean();
  /**
   * Created on the first switch-on of scaleCheck and kept after the check is turned off, so
   * earlier settings come back on the next use.
   */
  public ScaleBean scaleBean;
  /**
   * allInOne adds the angle filter whenever this is non-null, not by reading angleCheck, so
   * onAngleClick sets it to null when the check is turned off.
   */
  public AngleBean angleBean;
  /**
   * All CheckedTextView fields are bound in initView. They must be set before isMetaOnly, allInOne
   * or any click handler reads them.
   */
  public CheckedTextView kuangCheck;
  public CheckedTextView delogoCheck;
  
  public CheckedTextView muteCheck;
  
  public CheckedTextView hdrCheck;
  
  public CheckedTextView metaCheck;
  
  public CheckedTextView textCheck;
  
  public CheckedTextView playAscCheck;
  
  public CheckedTextView rmCheck;
  
  public CheckedTextView brightCheck;
  
  public CheckedTextView extraArgsCheck;
  
  public CheckedTextView bitrateCheck;
  
  public CheckedTextView overlayCheck;
  
  public CheckedTextView colorCheck;
  
  public CheckedTextView angleCheck;
  
  public CheckedTextView delFrameCheck;
  
  public CheckedTextView hdCheck;
  
  public CheckedTextView noiseCheck;
  
  public CheckedTextView saoGuangCheck;
  
  public CheckedTextView cutCheck;
  
  public CheckedTextView scaleCheck;
  
  public CheckedTextView tiltCheck;
  
  public Button startButton;
  
  /**
   * Background picture or video used as an input and for aspect checks in allInOne, which calls
   * toLowerCase on it, so it must be set before an export starts. It is set by loadBgPic, by
   * setBgPicPath and by the result for request code 301.
   */
  public String bgPicPath;
  
  public ImageView previewImage;
  
  public ImageView clearCmdButton;
  
  public ViewGroup previewContainer;
  
  public TextView cmdText;
  
  public String launchExtra;
  
  /**
   * Cache file that onSaoGuangClick renders a gradient PNG into; allInOne adds its path as an
   * extra input while saoGuangCheck is on.
   */
  public File saoGuangFile;
  
  /**
   * Null whenever the sweep option is off. It is loaded from a serialized cache file when one
   * exists, otherwise created fresh, and passed to LightSweepFragment and getSaoGuangFilter.
   */
  public SaoGuangBean saoGuangBean;
  
  /**
   * Replaced with a fresh bean of the same values the first time the delogo dialog is built; the
   * result for request code 131 overwrites its x, y, width and height.
   */
  public DelogoBean delogoBean = new DelogoBean(0, 0, 30, 30);
  
  /**
   * Built once and reused, so settings chosen in it survive turning the delogo check off and on
   * again.
   */
  public DelogoDg delogoDialog;
  
  /**
   * An empty string means no second pass; processVideos runs presenter.nextCmd on the exported
   * file only when this is non-empty.
   */
  public String customCmd = "";
  
  public ArrayList<String> customCmdArgs;
  
  /**
   * Holds the overlay text; its title comes from preferences in onTextClick, and posType 4 selects
   * the custom x and y strings set by request code 502.
   */
  public TxtBean txtBean = new TxtBean();
  
  public MetaBean metaBean = new MetaBean(true, true);

  // True when only metadata or audio removal is selected, so no re-encoding is needed.
  public final boolean isMetaOnly() {
    // Metadata or mute alone is enough, but each of the other nineteen options must be off; any
    // one of them needs the full filter command from allInOne instead of buildMetaOnlyCmd.
    return ((this.metaCheck.isChecked() || this.muteCheck.isChecked()) && 
      !this.kuangCheck.isChecked() && !this.delogoCheck.isChecked() && 
      !this.hdrCheck.isChecked() && !this.textCheck.isChecked() && 
      !this.playAscCheck.isChecked() && !this.rmCheck.isChecked() && 
      !this.brightCheck.isChecked() && !this.extraArgsCheck.isChecked() && 
      !this.bitrateCheck.isChecked() && !this.overlayCheck.isChecked() && 
      !this.colorCheck.isChecked() && !this.angleCheck.isChecked() && 
      !this.delFrameCheck.isChecked() && !this.hdCheck.isChecked() && 
      !this.noiseCheck.isChecked() && !this.saoGuangCheck.isChecked() && 
      !this.cutCheck.isChecked() && !this.scaleCheck.isChecked() && 
      !this.tiltCheck.isChecked());
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflates this screen's menu resource; returning true makes the menu show.
    getMenuInflater().inflate(2131558427, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The first item opens a two-entry chooser handled by onMenuItemChosen: entry 0 picks videos,
    // entry 1 picks a folder. The other item opens the settings screen.
    if (item.getItemId() == 2131296322) {
      (new AlertDialog.Builder(this)).setItems(new String[] {
          StringDecoder.decode("", ""), StringDecoder.decode("", "")
          }, (dialog, which) -> onMenuItemChosen(dialog, which)).show();
    } else if (item.getItemId() == 2131296339) {
      startActivity(SettingsActivity.class);
    } 
    // The superclass still sees every selection, including the two handled above.
    return super.onOptionsItemSelected(item);
  }

  /**
   * Opens a single-select folder chooser rooted at Utils.getRootPath(). Request code 161 brings
   * the result back to onActivityResult, which queues every file in the folder that passes
   * isVideoFile.
   */
  public final void chooseFolder() {
    ChooserOptions folderChooserConfig = new ChooserOptions();
    folderChooserConfig.items = Arrays.asList(Utils.getRootPath());
    folderChooserConfig.multiSelect = false;
    folderChooserConfig.header = StringDecoder.decode("", "");
    folderChooserConfig.message = "";
    Intent intent = FileChooser.createIntent(getApplicationContext(), folderChooserConfig);
    startActivityForResult(intent, 161);
  }

  private void onClearCmdClick(View view) {
    // Clearing both fields makes processVideos skip the custom second pass and resets the label
    // and its clear button to their empty state.
    this.customCmd = "";
    this.customCmdArgs = null;
    this.cmdText.setText(2131820577);
    this.clearCmdButton.setVisibility(View.GONE);
  }

  @Override
  public void handleIntent(Intent intent) {
    // Reads one string extra from the launching intent; it is null when the extra is absent.
    this.launchExtra = intent.getStringExtra(StringDecoder.decode("", ""));
  }

  private void onAddCmdClick(View view) {
    // Passes the current custom command so AddCmdActivity can show it. Request code 701 returns
    // the edited command and its argument list.
    Intent intent = new Intent(this, AddCmdActivity.class);
    intent.putExtra(StringDecoder.decode("", ""), this.customCmd);
    startActivityForResult(intent, 701);
  }

  private void onRmClick(View view) {
    // These options take no settings: toggling the check is all they need, and allInOne reads the
    // state later.
    toggleCheck(view);
  }

  private void onExtraArgsClick(View view) {
    toggleCheck(view);
  }

  private void onColorClick(View view) {
    toggleCheck(view);
  }

  private void onBitrateClick(View view) {
    toggleCheck(view);
  }

  private void showSaoGuangDialog(View view) {
    // Opens the sweep settings fragment on the current bean. It is reached only from the snackbar
    // action, after onSaoGuangClick has made sure the bean is non-null.
    LightSweepFragment.newInstance(this.saoGuangBean).show(getSupportFragmentManager(), StringDecoder.decode("", ""));
  }

  private void onSaoGuangClick(View view) {
    // The check is toggled first, so the isChecked test below sees the new state.
    toggleCheck(view);
    if (this.saoGuangCheck.isChecked()) {
      GradientDrawable gradientDrawable = new GradientDrawable();
      gradientDrawable.setShape(GradientDrawable.RECTANGLE);
      gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
      int[] colors = { Color.parseColor(StringDecoder.decode("", "")), Color.parseColor(StringDecoder.decode("", "")), Color.parseColor(StringDecoder.decode("", "")) };
      gradientDrawable.setColors(colors);
      // Renders the three-colour vertical gradient to saoGuangFile each time the option is
      // switched on, so the file exists before allInOne adds it as an input.
      ImageUtils.saveDrawableAsPng(gradientDrawable, this.saoGuangFile.getPath(), 12280, 60);
      String str = StringDecoder.decode("", "");
      // A bean serialized into the cache dir from an earlier session replaces the current one and
      // changes the snackbar message. A missing file, a read error or an object of another type
      // leaves the bean as it was.
      try {
        File file = new File(getCacheDir(), StringDecoder.decode("", ""));
        if (file.exists()) {
          ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(file));
          Object object = objectInputStream.readObject();
          if (object instanceof SaoGuangBean) {
            this.saoGuangBean = (SaoGuangBean)object;
            str = StringDecoder.decode("", "");
          } 
          objectInputStream.close();
        } 
      } catch (Exception exception) {
        exception.printStackTrace();
      } 
      // Ensures a bean exists for both the settings fragment and getSaoGuangFilter, even when
      // nothing was loaded.
      if (this.saoGuangBean == null)
        this.saoGuangBean = new SaoGuangBean(); 
      Snackbar.make(view, str, Snackbar.LENGTH_SHORT).setAction(2131821011, v -> showSaoGuangDialog(v)).show();
    } else {
      // Dropping the bean on switch-off means a later switch-on starts from the cache file or from
      // defaults again.
      this.saoGuangBean = null;
    } 
  }

  private void showAngleDialog(View view) {
    new AngleBsDg(this, this.angleBean).show();
  }

  private void onAngleClick(View view) {
    toggleCheck(view);
    if (this.angleCheck.isChecked()) {
      // Each switch-on starts from a fresh AngleBean, so angle settings do not survive a toggle,
      // unlike scale or delogo.
      this.angleBean = new AngleBean();
      Snackbar.make(view, StringDecoder.decode("", ""), Snackbar.LENGTH_SHORT).setAction(2131821011, new View.OnClickListener() {
            public void onClick(View v) {
              OneActivity.this.showAngleDialog(v);
            }
          }).show();
    } else {
      this.angleBean = null;
    } 
  }

  private void onScaleClick(View view) {
    // The scale dialog needs a video because ScaleBsDg gets the first queued Uri to read its size
    // from.
    toggleCheck(view);
    if (this.scaleCheck.isChecked()) {
      if (this.scaleBean == null)
        this.scaleBean = new ScaleBean(); 
      // peek() returns null on an empty queue rather than throwing, which is what the null test
      // below relies on.
      Uri uri = this.videoList.peek();
      if (uri == null) {
        ToastUtils.showShort(StringDecoder.decode("", ""));
        return;
      } 
      ScaleBsDg scaleBsDg = ScaleBsDg.newInstance(this.scaleBean, uri);
      scaleBsDg.show(getSupportFragmentManager(), StringDecoder.decode("", ""));
    } 
  }

  /**
   * Sizes the preview to fit the container and keep the video's aspect ratio. The container's
   * measured size is read before the async load, so it must already be laid out.
   */
  public final void showPreview(Uri uri) {
    final int containerWidth = this.previewContainer.getMeasuredWidth();
    final int containerHeight = this.previewContainer.getMeasuredHeight();
    Glide.with(App.context).load(uri).into(new CustomTarget<Drawable>() {
            public void showDrawable(Drawable drawable, Transition<? super Drawable> transition) {
              int intrinsicWidth = drawable.getIntrinsicWidth();
              int intrinsicHeight = drawable.getIntrinsicHeight();
              float drawableHeight = intrinsicHeight;
              float drawableWidth = intrinsicWidth;
              int targetHeight = containerHeight;
              int targetWidth = containerWidth;
              // Compares height/width ratios to choose the limiting side. A 1920x1080 frame in a
              // 1000x800 box gives 0.5625, which is not above 0.8, so the width stays 1000 and the
              // height becomes 1080*1000/1920 = 562.
              if (drawableHeight * 1.0F / drawableWidth > targetHeight * 1.0F / targetWidth) {
                targetWidth = (int)(intrinsicWidth * targetHeight * 1.0F / drawableHeight);
              } else {
                targetHeight = (int)(intrinsicHeight * targetWidth * 1.0F / drawableWidth);
              } 
              ViewGroup.LayoutParams layoutParams = OneActivity.this.previewImage.getLayoutParams();
              layoutParams.width = targetWidth;
              layoutParams.height = targetHeight;
              OneActivity.this.previewImage.setImageDrawable(drawable);
              if (OneActivity.this.kuangCheck.isChecked()) {
                // Turns the frame ratio into padding split evenly on both sides. With ratio 0.8 on
                // a 1000x562 preview, the padding is 200 and 112, so each side gets 100 and each
                // top and bottom gets 56. The background picture then shows in the padding.
                int paddingWidth = (int)(targetWidth * (1.0F - OneActivity.this.kuangBean.getKuangRatio()));
                int paddingHeight = (int)(targetHeight * (1.0F - OneActivity.this.kuangBean.getKuangRatio()));
                View view = OneActivity.this.previewImage;
                int horizontal = paddingWidth / 2;
                int vertical = paddingHeight / 2;
                view.setPadding(horizontal, vertical, horizontal, vertical);
                // Reloads the background so the frame area shows it; loadBgPic returns at once
                // when no path is set.
                OneActivity.this.loadBgPic(OneActivity.this.bgPicPath);
              } 
            }

            @Override
            public void onResourceReady(Drawable o, Transition<? super Drawable> transition) {
              showDrawable(o, transition);
            }

            @Override
            public void onLoadCleared(Drawable drawable) {}
          });
    // Runs before Glide finishes loading, so the start button state depends only on the queue.
    updateStartButton();
  }

  public final void updateStartButton() {
    // The button is enabled only when at least one video is queued; a null or empty list disables
    // it.
    if (this.videoList != null && !this.videoList.isEmpty()) {
      this.startButton.setEnabled(true);
      return;
    } 
    this.startButton.setEnabled(false);
  }

  public final void startProcess() {
    // Restarts the walk from the first video. The window flag set here is cleared again in
    // onDestroy.
    this.currentIndex = 0;
    getWindow().addFlags(128);
    // The subscription is disposed on the DESTROY event, and doFinally runs onProcessFinished
    // whether the run completes, errors or is disposed.
    Observable.create(emitter -> processVideos(emitter)).compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY)).doFinally(() -> onProcessFinished())
        .subscribe(new BaseObserver(this) {
            @Override
            public void onSuccess(Object o) {
              handleBundle((Bundle) o);
            }

            public void handleBundle(Bundle bundle) {
              // An integer entry of -1, or no entry at all since -1 is also the default, is
              // treated as a progress update and shown with a one-based index and the queue size.
              // Any other value goes to ExportProgressHelper.handleResultBundle.
              if (bundle.getInt(StringDecoder.decode("", ""), -1) == -1) {
                String name = bundle.getString(StringDecoder.decode("", ""));
                OneActivity.this.showLoading(String.format(Locale.getDefault(), StringDecoder.decode("", ""), Integer.valueOf(OneActivity.this.currentIndex + 1), Integer.valueOf(OneActivity.this.videoList.size()), name + StringDecoder.decode("", "")));
                return;
              } 
              ExportProgressHelper.handleResultBundle(bundle);
            }
          });
  }

  private void onProcessFinished() {
    // Resetting here keeps the progress counter valid for the next run, even after an early end.
    this.currentIndex = 0;
    updateStartButton();
  }

  private void onStartClick(View view) {
    // Issues the permission request but does not wait for it: startProcess runs on the next line
    // whatever the user answers.
    if (!(new PermissionChecker()).hasPermission(this))
      (new RxPermissions(this)).request(StringDecoder.decode("", "")).subscribe(); 
    startProcess();
  }

  private void onTiltClick(View view) {
    toggleCheck(view);
    // Shows the current tilt value with an action that opens TiltBsDg to change it.
    if (this.tiltCheck.isChecked()) {
      Snackbar snackbar = Snackbar.make(view, StringDecoder.decode("", "") + this.tiltV + StringDecoder.decode("", ""), Snackbar.LENGTH_SHORT);
      snackbar.setAction(2131821011, new View.OnClickListener() {
            public void onClick(View v) {
              OneActivity.this.showTiltDialog(v);
            }
          });
      snackbar.show();
    } 
  }

  /**
   * TiltBsDg gets this activity and writes its choice back through setTiltV.
   */
  private void showTiltDialog(View view) {
    (new TiltBsDg(this)).show();
  }

  private void onDelFrameClick(View view) {
    toggleCheck(view);
    // Shows a toast and a snackbar with the current ratio, whose action opens DelFrameBsDg.
    if (this.delFrameCheck.isChecked()) {
      ToastUtils.showShort(StringDecoder.decode("", ""));
      Snackbar snackbar = Snackbar.make(view, StringDecoder.decode("", "") + this.delFrameRatio, Snackbar.LENGTH_SHORT);
      snackbar.setAction(2131821011, new View.OnClickListener() {
            public void onClick(View v) {
              OneActivity.this.showDelFrameDialog(v);
            }
          });
      snackbar.show();
    } 
  }

  private void showDelFrameDialog(View view) {
    (new DelFrameBsDg(this)).show();
  }

  private boolean onAddVideoLongClick(View view) {
    // The frame-removal option is revealed only through this long press. Returning true consumes
    // the event, so the normal click that opens the video picker does not also fire.
    this.delFrameCheck.setVisibility(View.VISIBLE);
    ToastUtils.showShort(StringDecoder.decode("", ""));
    return true;
  }

  private void onBrightClick(View view) {
    toggleCheck(view);
    // Opens BrightBsDg on the shared colorBean each time the option is switched on; turning it off
    // leaves the bean as it is.
    if (this.brightCheck.isChecked())
      (new BrightBsDg(this, this.colorBean)).show(); 
  }

  private void onPlayAscClick(View view) {
    toggleCheck(view);
    // Shows the current speed ratio, and its action opens PlayAscBsDg to change it.
    if (this.playAscCheck.isChecked()) {
      Snackbar snackbar = Snackbar.make(view, StringDecoder.decode("", "") + this.playAscRatio, Snackbar.LENGTH_SHORT);
      snackbar.setAction(2131821011, new View.OnClickListener() {
            public void onClick(View v) {
              OneActivity.this.showPlayAscDialog(v);
            }
          });
      snackbar.show();
    } 
  }

  private void showPlayAscDialog(View view) {
    (new PlayAscBsDg(this)).show();
  }

  private void onTextClick(View view) {
    toggleCheck(view);
    if (this.textCheck.isChecked()) {
      (new CommandHelper()).setupFontLibrary();
      // Takes the saved title from preferences. With no saved title the text dialog opens straight
      // away; otherwise a snackbar offers to edit it.
      String str = (String)PrefsHelper.get(StringDecoder.decode("", ""), "");
      this.txtBean.setTitle(str);
      if (TextUtils.isEmpty(str)) {
        AddTxtBsDg addTxtBsDg = new AddTxtBsDg(this, this.txtBean);
        addTxtBsDg.show();
      } else {
        this.txtBean.setTitle(str);
        Snackbar snackbar = Snackbar.make(view, StringDecoder.decode("", ""), Snackbar.LENGTH_SHORT);
        snackbar.setAction(2131821011, new View.OnClickListener() {
              public void onClick(View v) {
                OneActivity.this.showTextDialog(v);
              }
            });
        snackbar.show();
      } 
    } 
  }

  private void showTextDialog(View view) {
    AddTxtBsDg addTxtBsDg = new AddTxtBsDg(this, this.txtBean);
    addTxtBsDg.show();
  }

  private void onNoiseClick(View view) {
    toggleCheck(view);
    // Shows the current noise value, and its action opens NoiseBsDg to change it.
    if (this.noiseCheck.isChecked()) {
      Snackbar snackbar = Snackbar.make(view, StringDecoder.decode("", "") + this.noiseRatio, Snackbar.LENGTH_SHORT);
      snackbar.setAction(2131821011, new View.OnClickListener() {
            public void onClick(View v) {
              OneActivity.this.showNoiseDialog(v);
            }
          });
      snackbar.show();
    } 
  }

  private void showNoiseDialog(View view) {
    NoiseBsDg noiseBsDg = new NoiseBsDg(this);
    noiseBsDg.show();
  }

  private void onCutClick(View view) {
    toggleCheck(view);
    // Shows the current cut length, and its action opens CutBsDg to change it.
    if (this.cutCheck.isChecked()) {
      Snackbar snackbar = Snackbar.make(view, StringDecoder.decode("", "") + this.cutDur, Snackbar.LENGTH_SHORT);
      snackbar.setAction(2131821011, new View.OnClickListener() {
            public void onClick(View v) {
              OneActivity.this.showCutDialog(v);
            }
          });
      snackbar.show();
    } 
  }

  private void showCutDialog(View view) {
    CutBsDg cutBsDg = new CutBsDg(this);
    cutBsDg.show();
  }

  private void onOverlayClick(View view) {
    toggleCheck(view);
    if (this.overlayCheck.isChecked()) {
      // Counts the files in the overlay storage dir that pass isOverlayFile; at least two are
      // needed before the overlay settings can open.
      File dir = (new VideoFileUtils()).getStorageDir();
      File[] files = dir.listFiles((file, name) -> isOverlayFile(file, name));
      if (files == null || files.length < 2) {
        // Turns the check back off, because the option cannot work yet, and offers a download into
        // that dir instead.
        this.overlayCheck.setChecked(!this.overlayCheck.isChecked());
        DownLzFrag downLzFrag = DownLzFrag.newInstance(StringDecoder.decode("", ""), dir.getPath());
        downLzFrag.show(getSupportFragmentManager(), StringDecoder.decode("", ""));
      } else {
        // The bean is created once and kept, so later dialogs edit the same overlay settings.
        if (this.overlayBean == null)
          this.overlayBean = new OverLayBean(); 
        OverlayBsDg overlayBsDg = new OverlayBsDg(this, this.overlayBean);
        overlayBsDg.show();
      } 
    } 
  }

  private void onAddVideoClick(View view) {
    // Request code 142 brings back the picked Uris; 999 is passed as the selection limit.
    MediaSelectActivity.selectMultiVideo(this, 142, 999);
  }

  private void onSelectBgClick(View view) {
    // Request code 301 returns the chosen background path, which onActivityResult hands to
    // loadBgPic.
    Intent intent = new Intent(this, SelectPicActivity.class);
    startActivityForResult(intent, 301);
  }

  private void onCloseClick(View view) {
    // Hides the tapped view and shows another one in its place.
    view.setVisibility(View.GONE);
    findViewById(2131296999).setVisibility(View.VISIBLE);
  }

  private void onKuangClick(View view) {
    toggleCheck(view);
    if (this.kuangCheck.isChecked()) {
      (new KuangBsDg(this)).show();
    } else {
      // Turning the frame off removes the preview padding and background that showPreview added
      // for it.
      this.previewImage.setPadding(0, 0, 0, 0);
      this.previewImage.setBackgroundColor(0);
    } 
  }

  private void onDelogoClick(View view) {
    // The check is not toggled when no video is queued, so the option cannot be switched on
    // without a source.
    if (this.videoList.isEmpty()) {
      ToastUtils.showShort(StringDecoder.decode("", ""));
      return;
    } 
    toggleCheck(view);
    if (this.delogoCheck.isChecked()) {
      if (this.delogoDialog == null) {
        // The bean is replaced only together with the first dialog, so later dialogs keep editing
        // the same bean.
        this.delogoBean = new DelogoBean(0, 0, 30, 30);
        this.delogoDialog = new DelogoDg(this, this.delogoBean);
      } 
      this.delogoDialog.show();
    } 
  }

  private void onMuteClick(View view) {
    toggleCheck(view);
  }

  private void onHdrClick(View view) {
    toggleCheck(view);
  }

  private void onMetaClick(View view) {
    toggleCheck(view);
    // Opens MetaBsDg on the shared metaBean when switched on; later passes to
    // VideoFileUtils.addMetaArgs read that same bean.
    if (this.metaCheck.isChecked())
      (new MetaBsDg(this, this.metaBean)).show(); 
  }

  private void onMenuItemChosen(DialogInterface dialog, int which) {
    // Entry 0 opens the same multi-video picker as the add button, with request code 142; entry 1
    // opens the folder chooser with request code 161.
    if (which == 0) {
      MediaSelectActivity.selectMultiVideo(this, 142, 999);
    } else if (which == 1) {
      chooseFolder();
    } 
  }

  @Override
  public FilterPresenter createPresenter() {
    return new FilterPresenter();
  }

  @Override
  public int getLayoutId() {
    // The layout id comes from AliNative rather than a fixed resource reference.
    return (new AliNative()).getLayout(StringDecoder.decode("", ""));
  }

  @Override
  public void initData() {
    initTitle(getString(2131820931));
    // The flag defaults to TRUE, so the toast shows until the preference is stored as false. Which
    // message shows depends on ConfigStore.isDefaultEnabled.
    if ((Boolean)PrefsHelper.get(StringDecoder.decode("", ""), Boolean.TRUE)) {
      if (ConfigStore.isDefaultEnabled())
        ToastUtils.showShort(StringDecoder.decode("", "")); 
      else
        ToastUtils.showShort(StringDecoder.decode("", "")); 
    } 
    // Asks the presenter for the starting background; the View contract gives it setBgPicPath to
    // report back.
    this.presenter.loadBg();
  }

  @Override
  public void initView() {
    // Fixes the sweep gradient's cache path before any click handler can write to it.
    this.saoGuangFile = new File(getCacheDir(), StringDecoder.decode("", ""));
    this.clearCmdButton = (ImageView)findViewById(2131297275);
    // Starts hidden because no custom command is set yet; the result for request code 701 makes it
    // visible.
    this.clearCmdButton.setVisibility(View.GONE);
    this.kuangCheck = (CheckedTextView)findViewById(2131296954);
    this.delogoCheck = (CheckedTextView)findViewById(2131296626);
    this.saoGuangCheck = (CheckedTextView)findViewById(2131297392);
    this.hdrCheck = (CheckedTextView)findViewById(2131296943);
    this.metaCheck = (CheckedTextView)findViewById(2131297304);
    this.muteCheck = (CheckedTextView)findViewById(2131296421);
    this.textCheck = (CheckedTextView)findViewById(2131296384);
    this.playAscCheck = (CheckedTextView)findViewById(2131297214);
    this.rmCheck = (CheckedTextView)findViewById(2131297313);
    this.cutCheck = (CheckedTextView)findViewById(2131296609);
    this.brightCheck = (CheckedTextView)findViewById(2131296483);
    this.overlayCheck = (CheckedTextView)findViewById(2131297175);
    this.extraArgsCheck = (CheckedTextView)findViewById(2131296813);
    this.bitrateCheck = (CheckedTextView)findViewById(2131296812);
    this.scaleCheck = (CheckedTextView)findViewById(2131296677);
    this.hdCheck = (CheckedTextView)findViewById(2131296769);
    this.delFrameCheck = (CheckedTextView)findViewById(2131296625);
    this.noiseCheck = (CheckedTextView)findViewById(2131297153);
    this.colorCheck = (CheckedTextView)findViewById(2131296803);
    this.angleCheck = (CheckedTextView)findViewById(2131296404);
    this.tiltCheck = (CheckedTextView)findViewById(2131297547);
    this.previewImage = (ImageView)findViewById(2131296463);
    this.startButton = (Button)findViewById(2131297467);
    this.previewContainer = (ViewGroup)findViewById(2131297402);
    this.cmdText = (TextView)findViewById(2131296555);
    (new AdHelper(this)).showBannerAd((ViewGroup)findViewById(2131296440));
  }

  public final void toggleCheck(View view) {
    // Casts without checking, so it may only be used as a listener on CheckedTextView instances.
    CheckedTextView checkedTextView = (CheckedTextView)view;
    checkedTextView.setChecked(!checkedTextView.isChecked());
  }

  public static boolean isVideoFile(File file) {
    // A file counts only if it is a regular file, its name matches the pattern, it holds more than
    // 100 bytes and its name lacks the excluded prefix.
    return (file.isFile() && file.getName().matches(StringDecoder.decode("", "")) && file.length() > 100L && !file.getName().startsWith(StringDecoder.decode("", "")));
  }

  private void processVideos(ObservableEmitter emitter) {
    // When the home navigation view exists and its last item lacks the expected id, the method
    // returns before processing and without emitting anything or completing.
    BottomNavigationView navigationBarView = HomeActivity.navView;
    if (navigationBarView != null) {
      Menu menu = navigationBarView.getMenu();
      if (menu.getItem(menu.size() - 1).getItemId() != 2131297149)
        return; 
    } 
    // A single Bundle is reused for the whole run. Each video overwrites its entries, and the same
    // object is handed to runWithProgress and to the final onNext.
    Bundle bundle = new Bundle();
    long startTime = System.currentTimeMillis();
    while (this.currentIndex < this.videoList.size()) {
      // getFilePath uses get(currentIndex), which the loop condition keeps in range; a null entry
      // ends the loop early.
      Uri uri = getFilePath();
      if (uri == null)
        break; 
      bundle.putParcelable(StringDecoder.decode("", ""), uri);
      long duration = MediaInfoUtil.getDuration(uri);
      ExportProgressHelper.runWithProgress(emitter, bundle, duration);
      String output = FileUtils.createOutputPath(null);
      // The argument array from allInOne goes to MergeResultChecker.check. Its return code,
      // together with Md5Calculator.isVerified, decides whether the rest of the steps for this
      // video run.
      int returnCode = MergeResultChecker.check(allInOne(uri, output, duration));
      boolean valid = Md5Calculator.isVerified();
      if (returnCode == MergeStatusCodes.OK && valid) {
        if (!TextUtils.isEmpty(this.customCmd)) {
          // The custom command runs on the first pass's output with progress scaled to that file's
          // duration, and its returned path becomes the file that is saved or handled next.
          ExportProgressHelper.runWithProgress(emitter, bundle, MediaInfoUtil.getDuration(output));
          output = this.presenter.nextCmd(output, this.customCmd);
          bundle.putString(StringDecoder.decode("", ""), output);
        } 
        // With frame removal on, the presenter takes the bundle and handles this video's result;
        // otherwise the output is saved to the gallery and its Uri string is stored in the bundle.
        if (this.delFrameCheck.isChecked()) {
          this.presenter.delFrameAction(bundle, this.delFrameRatio, this.delFrameMode);
        } else {
          Uri savedUri = FileUtils.saveToGallery(output, true);
          bundle.putString(StringDecoder.decode("", ""), savedUri.toString());
        } 
      } 
      // The index moves on even after a failed video, so one bad input does not stop the rest of
      // the queue.
      this.currentIndex++;
      bundle.putInt(StringDecoder.decode("", ""), -1);
    } 
    long endTime = System.currentTimeMillis();
    // Logs the total time of the run in milliseconds.
    LogUtil.d(FJ.TAG, StringDecoder.decode("", "") + (endTime - startTime));
    // The final emission carries MergeStatusCodes.OK, which handleBundle treats as a result rather
    // than progress; the stream then completes.
    bundle.putInt(StringDecoder.decode("", ""), MergeStatusCodes.OK);
    emitter.onNext(bundle);
    emitter.onComplete();
  }

  /**
   * Builds the full argument list for one video in a fixed order: base inputs, extra inputs, trim
   * values, one filter-graph string, then codec, audio, bitrate and flag arguments, and the output
   * path last. The filter string is the only part that grows with most options, so the order of
   * appends below is the order of its filters.
   */
  public String[] allInOne(Uri uri, String output, long duration) {
    // When only metadata or mute is selected, a shorter command that needs no filter graph is used
    // instead.
    if (isMetaOnly()) {
      return buildMetaOnlyCmd(uri, output);
    } 
    float kuangRatio = this.kuangBean.getKuangRatio();
    int[] size = MediaInfoUtil.getVideoSize(uri);
    int width = size[0];
    int height = size[1];
    int rotateBg;
    // A rotation of the background is needed only when the video is landscape and the background
    // is portrait. A video background is measured with MediaInfoUtil, and an image with
    // Utils.getImgSize.
    if (width > height) {
      int[] bgSize;
      if (this.bgPicPath.toLowerCase().endsWith(StringDecoder.decode("", ""))) {
        bgSize = MediaInfoUtil.getVideoSize(this.bgPicPath);
      } else {
        bgSize = Utils.getImgSize(this.bgPicPath);
      } 
      // The length test guards against a size lookup that returns fewer than two values, which
      // then counts as no rotation.
      if (bgSize.length > 1 && bgSize[0] < bgSize[1]) {
        rotateBg = 1;
      } else {
        rotateBg = 0;
      } 
    } else {
      rotateBg = 0;
    } 
    // Set to 1 when the background is a video longer than the input, and the overlay block below
    // also forces it. A non-zero value appends one extra flag near the end of the list.
    int shortest = this.bgPicPath.toLowerCase().endsWith(StringDecoder.decode("", "")) && MediaInfoUtil.getDuration(uri) < MediaInfoUtil.getDuration(this.bgPicPath) ? 1 : 0;
    List<String> list = new ArrayList<>();
    this.presenter.setBaseCmd(list, this.bgPicPath, uri);
    if (this.overlayCheck.isChecked())
      try {
        File randomFile = (new VideoFileUtils()).pickRandomFile();
        // Uses the chosen overlay path unless random mode is on. In that mode the file from
        // pickRandomFile is used; it is picked either way. Any error is logged and the list is
        // left with whatever was added so far.
        File overlayFile = !this.overlayBean.isRandom() ? new File(this.overlayBean.getVideoPath()) : randomFile;
        File extraFile = (new VideoFileUtils()).getDefaultFile();
        list.add(StringDecoder.decode("", ""));
        list.add(StringDecoder.decode("", ""));
        list.add(StringDecoder.decode("", ""));
        list.add(overlayFile.getPath());
        list.add(StringDecoder.decode("", ""));
        list.add(extraFile.getPath());
        shortest = 1;
      } catch (Exception exception) {
        exception.printStackTrace();
      }  
    // Passed to getSaoGuangFilter as the count of inputs added before the sweep image; it rises
    // from 2 to 4 with the overlay, which adds two file paths.
    int inputCount = this.overlayCheck.isChecked() ? 4 : 2;
    if (this.saoGuangCheck.isChecked()) {
      list.add(StringDecoder.decode("", ""));
      list.add(this.saoGuangFile.getPath());
    } 
    if (this.cutCheck.isChecked()) {
      list.add(StringDecoder.decode("", ""));
      list.add("" + this.cutDur);
      list.add(StringDecoder.decode("", ""));
      // Trims cutDur seconds from each end. For a 10000 ms video with cutDur 0.5, the values are
      // 0.5 and 10000/1000 - 0.5*2 = 9.0.
      list.add("" + (duration / 1000.0F - this.cutDur * 2.0F));
    } 
    list.add(StringDecoder.decode("", ""));
    String filter;
    if (this.delogoCheck.isChecked()) {
      int startT = this.delogoBean.getStartT();
      int endT = this.delogoBean.getEndT();
      // The timed format with six values is used only for a real window where endT is positive and
      // after startT; otherwise the four-value format applies the rectangle with no time limits.
      if (endT > startT && endT > 0) {
        filter = String.format(Locale.getDefault(), StringDecoder.decode("", ""), Integer.valueOf(this.delogoBean.getX()), Integer.valueOf(this.delogoBean.getY()), Integer.valueOf(this.delogoBean.getWidth()), Integer.valueOf(this.delogoBean.getHeight()), Integer.valueOf(this.delogoBean.getStartT()), Integer.valueOf(this.delogoBean.getEndT()));
      } else {
        filter = String.format(Locale.getDefault(), StringDecoder.decode("", ""), Integer.valueOf(this.delogoBean.getX()), Integer.valueOf(this.delogoBean.getY()), Integer.valueOf(this.delogoBean.getWidth()), Integer.valueOf(this.delogoBean.getHeight()));
      } 
    } else {
      filter = "";
    } 
    if (this.kuangCheck.isChecked()) {
      // Fills the presenter's frame template with the full size and the size scaled by kuangRatio.
      // A 1920x1080 video with ratio 0.8 gives an inner size of 1536x864.
      String format = this.presenter.getFilterBase(uri, output);
      Object[] args = new Object[4];
      args[0] = width;
      args[1] = height;
      args[2] = (int)(width * kuangRatio);
      args[3] = (int)(height * kuangRatio);
      String kuangFilter = String.format(format, args);
      if (this.kuangBean.isMohu())
        kuangFilter = kuangFilter.replaceFirst(StringDecoder.decode("", ""), StringDecoder.decode("", "")); 
      if (this.kuangBean.isVideoScale())
        kuangFilter = kuangFilter.replaceFirst(StringDecoder.decode("", ""), StringDecoder.decode("", "")); 
      // When a delogo filter exists, it is spliced into the frame filter by replacing a marker;
      // without a frame, the delogo filter stands alone, and with neither a default filter is
      // used.
      filter = !TextUtils.isEmpty(filter)
          ? kuangFilter.replace(StringDecoder.decode("", ""), filter + StringDecoder.decode("", "")) : kuangFilter;
    } else if (TextUtils.isEmpty(filter)) {
      filter = StringDecoder.decode("", "");
    } 
    // The overlay filter follows the frame or delogo filter, before any rotation rewrite.
    if (this.overlayCheck.isChecked())
      filter = filter + this.presenter.getOverlayFilter(this.overlayBean); 
    // The rotation rewrite runs on the combined string, so it must come after the frame, delogo
    // and overlay pieces and before the appends below.
    String rotatedFilter = rotateBg != 0
        ? filter.replace(StringDecoder.decode("", ""), StringDecoder.decode("", "")) : filter;
    StringBuilder stringBuilder = new StringBuilder(rotatedFilter);
    if (this.brightCheck.isChecked())
      stringBuilder.append(this.presenter.getColorFilter(this.colorBean)); 
    if (this.noiseCheck.isChecked()) {
      stringBuilder.append(StringDecoder.decode("", "") + this.noiseRatio + StringDecoder.decode("", ""));
    } 
    if (this.tiltCheck.isChecked())
      stringBuilder.append(StringDecoder.decode("", "") + this.tiltV + StringDecoder.decode("", "")); 
    if (this.hdrCheck.isChecked())
      stringBuilder.append(StringDecoder.decode("", "")); 
    if (this.hdCheck.isChecked())
      stringBuilder.append(StringDecoder.decode("", "")); 
    if (this.rmCheck.isChecked())
      stringBuilder.append(StringDecoder.decode("", "")); 
    if (this.colorCheck.isChecked())
      stringBuilder.append(StringDecoder.decode("", "")); 
    if (this.textCheck.isChecked() && this.txtBean.getTitle() != null) {
      String fontPath = (String)PrefsHelper.get(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
      String xPos = StringDecoder.decode("", "");
      String yPos = StringDecoder.decode("", "");
      int posType = this.txtBean.getPosType();
      // posType 0 to 3 choose fixed positions, 4 uses the custom x and y strings, and any other
      // value keeps the defaults set just above.
      if (posType != 0) {
        if (posType != 1) {
          if (posType != 2) {
            if (posType != 3) {
              if (posType == 4) {
                xPos = this.txtBean.getxStr();
                yPos = this.txtBean.getyStr();
              } 
            } else {
              xPos = StringDecoder.decode("", "");
              yPos = StringDecoder.decode("", "");
            } 
          } else {
            xPos = StringDecoder.decode("", "");
            yPos = StringDecoder.decode("", "");
          } 
        } else {
          xPos = StringDecoder.decode("", "");
          yPos = StringDecoder.decode("", "");
        } 
      } else {
        xPos = StringDecoder.decode("", "");
        yPos = StringDecoder.decode("", "");
      } 
      // Formats the text filter from the font path, title, position, size, colour, alpha and a
      // start and end time. Locale.getDefault() applies to the float values.
      stringBuilder.append(String.format(Locale.getDefault(), StringDecoder.decode("", ""), fontPath, this.txtBean.getTitle(), xPos, yPos, Integer.valueOf(this.txtBean.getFontSize()), this.txtBean.getFontColor(), Float.valueOf(this.txtBean.getAlpha()), Float.valueOf(this.txtBean.getStartT()), Float.valueOf(this.txtBean.getEndT())));
    } 
    AngleBean bean = this.angleBean;
    // Keyed on the bean, not the check; onAngleClick keeps the two in step by nulling the bean
    // when the check is off.
    if (bean != null)
      stringBuilder.append(this.presenter.getAngleFilter(bean)); 
    if (this.scaleCheck.isChecked())
      stringBuilder.append(this.presenter.getScaleStr(uri, size, getScaleBean())); 
    if (this.saoGuangCheck.isChecked())
      stringBuilder.append(this.presenter.getSaoGuangFilter(this.saoGuangBean, inputCount, width, height)); 
    boolean checked = this.playAscCheck.isChecked();
    float bitrateFactor = 1.0F;
    if (checked) {
      // The video part uses the inverse of the ratio and the audio part the ratio itself. With the
      // default 1.1 these give about 0.909 and 1.1. The audio part is left out when muted.
      stringBuilder.append(StringDecoder.decode("", "") + 1.0F / this.playAscRatio + StringDecoder.decode("", ""));
      if (!this.muteCheck.isChecked()) {
        stringBuilder.append(StringDecoder.decode("", "") + this.playAscRatio + StringDecoder.decode("", ""));
      } 
    } 
    list.add(stringBuilder.toString());
    list.add(StringDecoder.decode("", ""));
    list.add(StringDecoder.decode("", ""));
    boolean highQuality = ConfigStore.isDefaultEnabled();
    list.add(StringDecoder.decode("", ""));
    String first;
    String second;
    // Both branches pass empty inputs to decode, so the argument that follows does not depend on
    // highQuality.
    if (highQuality) {
      first = "";
      second = "";
    } else {
      first = "";
      second = "";
    } 
    list.add(StringDecoder.decode(first, second));
    // The speed option changes the audio arguments, and its second pair is added only when audio
    // is kept.
    if (this.playAscCheck.isChecked()) {
      list.add(StringDecoder.decode("", ""));
      list.add(StringDecoder.decode("", ""));
      if (!this.muteCheck.isChecked()) {
        list.add(StringDecoder.decode("", ""));
        list.add(StringDecoder.decode("", ""));
      } 
    } else {
      list.add(StringDecoder.decode("", ""));
      list.add(StringDecoder.decode("", ""));
    } 
    // The same flag is added when the user mutes the video and when the source has no audio track.
    if (this.muteCheck.isChecked() || !MediaInfoUtil.hasAudio(uri))
      list.add(StringDecoder.decode("", "")); 
    if (this.metaCheck.isChecked())
      (new VideoFileUtils()).addMetaArgs(this.metaBean, list); 
    if (this.extraArgsCheck.isChecked()) {
      list.add(StringDecoder.decode("", ""));
      list.add(StringDecoder.decode("", ""));
    } 
    // A bitrate check doubles the source bitrate. Otherwise high quality scales it by a
    // preference-chosen factor of 0.8, 1.2 or 1.5, or 1.0 for any other value; for example 4000000
    // * 1.2 gives 4800000. With neither, no bitrate is set.
    if (this.bitrateCheck.isChecked()) {
      list.add(StringDecoder.decode("", ""));
      list.add("" + MediaInfoUtil.getBitrate(uri) * 2L);
    } else if (highQuality) {
      list.add(StringDecoder.decode("", ""));
      String quality = PreferenceManager.getDefaultSharedPreferences(App.context).getString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
      if (quality.equalsIgnoreCase(StringDecoder.decode("", ""))) {
        bitrateFactor = 0.8F;
      } else if (quality.equalsIgnoreCase(StringDecoder.decode("", ""))) {
        bitrateFactor = 1.2F;
      } else if (quality.equalsIgnoreCase(StringDecoder.decode("", ""))) {
        bitrateFactor = 1.5F;
      } 
      list.add("" + (long)(MediaInfoUtil.getBitrate(uri) * bitrateFactor));
    } 
    if (shortest != 0)
      list.add(StringDecoder.decode("", "")); 
    // High quality and hdCheck add pairs from the same slot in the list, and high quality takes
    // precedence.
    if (highQuality) {
      list.add(StringDecoder.decode("", ""));
      list.add(StringDecoder.decode("", ""));
    } else if (this.hdCheck.isChecked()) {
      list.add(StringDecoder.decode("", ""));
      list.add(StringDecoder.decode("", ""));
    } 
    // The output path must come last, after every option.
    list.add(output);
    return list.toArray(new String[0]);
  }

  /**
   * Builds the short command: input, optional metadata arguments, an audio flag when muted or
   * silent, two fixed arguments and the output. It has no filter graph.
   */
  public final String[] buildMetaOnlyCmd(Uri uri, String output) {
    List<String> list = new ArrayList<>();
    list.add(StringDecoder.decode("", ""));
    // The input goes through FFmpegKitConfig so a content Uri can be read by FFmpegKit.
    list.add(FFmpegKitConfig.getSafParameterForRead(App.context, uri));
    if (this.metaCheck.isChecked())
      (new VideoFileUtils()).addMetaArgs(this.metaBean, list); 
    if (this.muteCheck.isChecked() || !MediaInfoUtil.hasAudio(uri))
      list.add(StringDecoder.decode("", "")); 
    list.add(StringDecoder.decode("", ""));
    list.add(StringDecoder.decode("", ""));
    list.add(output);
    return list.toArray(new String[0]);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clears the window flag that startProcess set.
    getWindow().clearFlags(128);
  }

  @Override
  public void initListener() {
    this.clearCmdButton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            OneActivity.this.onClearCmdClick(view);
          }
        });
    findViewById(2131297470).setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            OneActivity.this.onAddCmdClick(view);
          }
        });
    findViewById(2131297423).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              OneActivity.this.onAddVideoClick(view);
            }
          });
    // The same button has a long-press listener, which reveals the frame-removal option.
    findViewById(2131297423).setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
              return OneActivity.this.onAddVideoLongClick(view);
            }
          });
    findViewById(2131296810).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              OneActivity.this.onCloseClick(view);
            }
          });
    this.kuangCheck.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            OneActivity.this.onKuangClick(view);
          }
        });
    this.delogoCheck.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            OneActivity.this.onDelogoClick(view);
          }
        });
    this.muteCheck.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            OneActivity.this.onMuteClick(view);
          }
        });
    this.hdrCheck.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            OneActivity.this.onHdrClick(view);
          }
        });
    this.metaCheck.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            OneActivity.this.onMetaClick(view);
          }
        });
    this.rmCheck.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            OneActivity.this.onRmClick(view);
          }
        });
    this.extraArgsCheck.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            OneActivity.this.onExtraArgsClick(view);
          }
        });
    this.colorCheck.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            OneActivity.this.onColorClick(view);
          }
        });
    this.bitrateCheck.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            OneActivity.this.onBitrateClick(view);
          }
        });
    this.saoGuangCheck.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            OneActivity.this.onSaoGuangClick(view);
          }
        });
    this.angleCheck.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            OneActivity.this.onAngleClick(view);
          }
        });
    this.scaleCheck.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            OneActivity.this.onScaleClick(view);
          }
        });
    this.overlayCheck.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            OneActivity.this.onOverlayClick(view);
          }
        });
    this.cutCheck.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            OneActivity.this.onCutClick(view);
          }
        });
    this.noiseCheck.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            OneActivity.this.onNoiseClick(view);
          }
        });
    this.textCheck.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            OneActivity.this.onTextClick(view);
          }
        });
    this.playAscCheck.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            OneActivity.this.onPlayAscClick(view);
          }
        });
    this.brightCheck.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            OneActivity.this.onBrightClick(view);
          }
        });
    this.hdCheck.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            // The HD option only toggles its check; allInOne reads the state.
            OneActivity.this.toggleCheck(view);
          }
        });
    this.delFrameCheck.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            OneActivity.this.onDelFrameClick(view);
          }
        });
    this.tiltCheck.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            OneActivity.this.onTiltClick(view);
          }
        });
    this.startButton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            OneActivity.this.onStartClick(view);
          }
        });
    findViewById(2131297576).setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            OneActivity.this.onSelectBgClick(view);
          }
        });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // -1 is Activity.RESULT_OK, which most branches below require before they act.
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 301 && resultCode == -1) {
      String str = data.getStringExtra(StringDecoder.decode("", ""));
      try {
        // Any failure while loading the chosen background is shown as a toast instead of being
        // thrown.
        loadBgPic(str);
      } catch (Exception exception) {
        ToastUtils.showShort(StringDecoder.decode("", ""));
      } 
    } else if (requestCode == 161 && resultCode == -1) {
      String str = FileChooser.obtainResult(data).path;
      // Only files passing isVideoFile are queued; a folder that cannot be listed or has no
      // matches leaves the current queue as it is.
      File[] files = (new File(str)).listFiles(file -> isVideoFile(file));
      if (files == null || files.length == 0) {
        ToastUtils.showShort(StringDecoder.decode("", ""));
        return;
      } 
      this.videoList.clear();
      int length = files.length;
      for (int index = 0; index < length; index++) {
        File file = files[index];
        this.videoList.add(Uri.fromFile(file));
      } 
      ToastUtils.showShort(StringDecoder.decode("", "") + files.length + StringDecoder.decode("", ""));
      showPreview(this.videoList.peek());
    } else if (requestCode == 142 && resultCode == -1) {
      List<Uri> list = MediaPicker.getSelectionList(data);
      // An empty or missing selection closes the whole activity rather than keeping the old queue.
      if (list == null || list.isEmpty()) {
        finish();
        return;
      } 
      this.videoList.clear();
      ToastUtils.showShort(StringDecoder.decode("", "") + list.size() + StringDecoder.decode("", ""));
      this.videoList.addAll(list);
      showPreview(this.videoList.peek());
    } else if (requestCode == 323) {
      // A pick sets the overlay path, and a cancel turns random mode off; both do nothing before
      // the overlay bean exists.
      if (resultCode == -1) {
        String str = MediaSelectActivity.obtainRs(data);
        if (this.overlayBean != null)
          this.overlayBean.setVideoPath(str); 
      } else if (this.overlayBean != null) {
        this.overlayBean.setRandom(false);
      } 
    } else if (requestCode == 502) {
      if (resultCode == -1) {
        String str = data.getStringExtra(StringDecoder.decode("", ""));
        String str2 = data.getStringExtra(StringDecoder.decode("", ""));
        // Custom coordinates force posType 4, the branch in allInOne that reads xStr and yStr.
        this.txtBean.setPosType(4);
        this.txtBean.setxStr(str);
        this.txtBean.setyStr(str2);
      } 
    } else if (requestCode == 701) {
      if (resultCode == -1) {
        // Stores both the command string and its argument list, and shows the clear button so the
        // user can drop them again.
        this.customCmd = data.getStringExtra(StringDecoder.decode("", ""));
        this.customCmdArgs = data.getStringArrayListExtra(StringDecoder.decode("", ""));
        this.cmdText.setText(StringDecoder.decode("", ""));
        this.clearCmdButton.setVisibility(View.VISIBLE);
      } 
    } else if (requestCode == 131 && resultCode == -1 && data != null) {
      // Missing extras default to 0 and overwrite the delogo rectangle as they are.
      int x = data.getIntExtra(StringDecoder.decode("", ""), 0);
      int y = data.getIntExtra(StringDecoder.decode("", ""), 0);
      int width = data.getIntExtra(StringDecoder.decode("", ""), 0);
      int height = data.getIntExtra(StringDecoder.decode("", ""), 0);
      this.delogoBean.setX(x);
      this.delogoBean.setY(y);
      this.delogoBean.setWidth(width);
      this.delogoBean.setHeight(height);
    } 
  }

  public final void loadBgPic(String path) {
    // An empty or null path is ignored, which keeps the previous background.
    if (TextUtils.isEmpty(path))
      return; 
    // The path is stored before the async load, so allInOne can use it even if the preview
    // drawable never arrives.
    this.bgPicPath = path;
    Glide.with(App.context).load(path).into(new SimpleTarget<Drawable>() {
          @Override
          public void onResourceReady(Drawable o, Transition<? super Drawable> transition) {
            applyBackground(o, transition);
          }

          public void applyBackground(Drawable drawable, Transition<? super Drawable> transition) {
            // The background sits behind the padding that showPreview adds for the frame option,
            // so it shows as the border.
            OneActivity.this.previewImage.setBackground(drawable);
          }
        });
  }

  public static boolean isOverlayFile(File dir, String name) {
    // Matches on the name suffix only; the directory argument is ignored.
    return name.endsWith(StringDecoder.decode("", ""));
  }

  public int getNoiseRatio() {
    return this.noiseRatio;
  }

  public void setNoiseRatio(int noiseRatio) {
    this.noiseRatio = noiseRatio;
  }

  public TxtBean getTxtBean() {
    return this.txtBean;
  }

  public void setTxtBean(TxtBean txtBean) {
    this.txtBean = txtBean;
  }

  public float getCutDur() {
    return this.cutDur;
  }

  public void setCutDur(float cutDur) {
    this.cutDur = cutDur;
  }

  public float getPlayAscRatio() {
    return this.playAscRatio;
  }

  public void setPlayAscRatio(float playAscRatio) {
    this.playAscRatio = playAscRatio;
  }

  public LinkedList<Uri> getVideoList() {
    return this.videoList;
  }

  public KuangBean getKuangBean() {
    return this.kuangBean;
  }

  public void setKuangBean(KuangBean kuangBean) {
    // Replacing the bean redraws the preview at once when a video is queued, so the new frame
    // ratio shows right away.
    this.kuangBean = kuangBean;
    if (!this.videoList.isEmpty())
      showPreview(this.videoList.peek()); 
  }

  public Uri getFilePath() {
    // Throws IndexOutOfBoundsException when currentIndex is outside the queue, so callers must
    // keep it in range as the processVideos loop does.
    return this.videoList.get(this.currentIndex);
  }

  public ScaleBean getScaleBean() {
    return this.scaleBean;
  }

  public void setScaleBean(ScaleBean scaleBean) {
    this.scaleBean = scaleBean;
  }

  public int getTiltV() {
    return this.tiltV;
  }

  public void setTiltV(int tiltV) {
    this.tiltV = tiltV;
  }

  public int getDelFrameRatio() {
    return this.delFrameRatio;
  }

  public void setDelFrameRatio(int delFrameRatio) {
    this.delFrameRatio = delFrameRatio;
  }

  public int getDelFrameMode() {
    return this.delFrameMode;
  }

  public void setDelFrameMode(int delFrameMode) {
    this.delFrameMode = delFrameMode;
  }

  public void setOverlayBean(OverLayBean overlayBean) {
    this.overlayBean = overlayBean;
  }

  @Override
  public void setBgPicPath(String path) {
    // Lets the presenter set the background path without the Glide load that loadBgPic starts.
    this.bgPicPath = path;
  }
}
