/*
 * Lets the user pick a video and an image, enter two integers, and then run an FFmpeg watermark
 * command that writes a new video file. Pick results arrive in onActivityResult, keyed by request
 * code 201 for the video and 101 for the image, and are kept in srcVideo and imgPath. The time
 * inputs and the handle button are shown only once both are set. handleAction then builds an
 * RxJava Observable whose body runs the FFmpeg calls and hands a result Bundle to ResultObserver.
 */
package com.cyrovia.md5.app.videoeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import crypto.StringCrypto;
import com.cyrovia.md5.app.videoeditor.fragment.ResultObserver;
import base.lib.app.editor.media.tool.FFmpegCommands;
import media.FileUtils;
import app.ffmpeg.ExportProgressHelper;
import com.pellarex.baselib.base.LoadingDialog;
import app.common.ToastUtils;

import com.arthenica.mobileffmpeg.FFmpeg;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import lifecycle.RxLifecycleUtils;

import app.App;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

public class Watermarkctivity extends BaseActivity implements View.OnClickListener {
   public static final String TAG = StringCrypto.decrypt(new byte[]{}, new byte[]{});
   /**
    * Set inside the Observable body just before the watermark command runs, so it holds the path
    * of the latest export attempt and is null until the first one.
    */
   public String outputPath = null;
   public TextView filePathTv;
   public EditText beginEt;
   public EditText endEt;
   /**
    * Read from the launching Intent in onCreate, and its mHintId becomes the title; when it is
    * absent the activity finishes without calling initView, so no views are bound.
    */
   public DemoInfo info;
   public String imgPath;
   public String srcVideo;
   public TextView imgPathTv;
   public View selectImgView;
   public View clickedView;

   public void selectImage() {
      MediaSelectActivity.selectImg(this, 101);
   }

   /**
    * Needs both picks. Both fields are parsed as integers, and an empty or non-numeric entry makes
    * Integer.valueOf throw NumberFormatException, which shows a toast and returns before any
    * FFmpeg work starts.
    */
   public void handleAction() {
      if (!TextUtils.isEmpty(imgPath) && !TextUtils.isEmpty(srcVideo)) {
         String beginStr = beginEt.getText().toString().trim();
         String endStr = endEt.getText().toString().trim();
         int begin, end;
         try {
            begin = Integer.valueOf(beginStr);
            end = Integer.valueOf(endStr);
         } catch (NumberFormatException e) {
            ToastUtils.show(App.context, StringCrypto.decrypt(new byte[]{}, new byte[]{}));
            return;
         }
         // The lambda runs when subscribe is called below. It stores the source path in the bundle
         // and passes the emitter, the bundle and the probe command to ExportProgressHelper. It
         // then runs the watermark command and emits the bundle once, carrying FFmpeg's return
         // code and the output path.
         Observable.create((ObservableOnSubscribe<Bundle>) ((ObservableEmitter<Bundle> e) -> {
            Bundle bundle = new Bundle();
            bundle.putString(StringCrypto.decrypt(new byte[]{}, new byte[]{}), srcVideo);
            ExportProgressHelper.runWithProgress(e, bundle, FFmpegCommands.probeInfo(srcVideo));
            outputPath = FileUtils.newVideoPath();
            String[] watermarkCmd = FFmpegCommands.addWatermark(srcVideo, outputPath, imgPath, begin, end);
            // FFmpeg.execute blocks until the command ends and returns its exit code, 0 on
            // success; the code goes to the observer unchecked.
            int ret = FFmpeg.execute(watermarkCmd);
            bundle.putInt(StringCrypto.decrypt(new byte[]{}, new byte[]{}), ret);
            bundle.putString(StringCrypto.decrypt(new byte[]{}, new byte[]{}), outputPath);
            e.onNext(bundle);

            e.onComplete();
         })).compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY)).doOnSubscribe((Consumer<Disposable>) p -> LoadingDialog.show(Watermarkctivity.this, StringCrypto.decrypt(new byte[]{}, new byte[]{})))
             .doFinally(() -> LoadingDialog.dismissLoading()).subscribe(new ResultObserver(Watermarkctivity.this, null));
      } else ToastUtils.show(App.context, StringCrypto.decrypt(new byte[]{}, new byte[]{}));
   }

   public final void initView() {
      setTitle(info.mHintId);
      filePathTv = (TextView) findViewById(R.id.filePathTv);
      imgPathTv = (TextView) findViewById(R.id.imgPathTv);
      beginEt = (EditText) findViewById(R.id.xEt);
      endEt = (EditText) findViewById(R.id.yEt);
      findViewById(R.id.handleBtn).setOnClickListener(this);
      findViewById(R.id.selectBtn).setOnClickListener(v -> selectFile());

      selectImgView = findViewById(R.id.selectImg);
      selectImgView.setOnClickListener((View v) -> selectImage());
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // These request codes match the ones passed in selectFile (201) and selectImage (101); a
      // cancelled pick leaves the earlier selection unchanged.
      if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
         srcVideo = MediaSelectActivity.obtainRs(data);
         filePathTv.setVisibility(View.VISIBLE);
         filePathTv.setText(StringCrypto.decrypt(new byte[]{}, new byte[]{}) + srcVideo);
      } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
         imgPath = MediaSelectActivity.obtainRs(data);
         imgPathTv.setVisibility(View.VISIBLE);
         imgPathTv.setText(StringCrypto.decrypt(new byte[]{}, new byte[]{}) + imgPath);
      }

      // Checked after every result, so the controls appear when the second pick returns, in either
      // order.
      if (!TextUtils.isEmpty(imgPath) && !TextUtils.isEmpty(srcVideo)) {
         findViewById(R.id.timeLl).setVisibility(View.VISIBLE);
         findViewById(R.id.handleBtn).setVisibility(View.VISIBLE);
      }
   }

   @Override
   public void onClick(View v) {
      clickedView = v;
      handleAction();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_add_watermark);
      info = (DemoInfo) getIntent().getSerializableExtra(StringCrypto.decrypt(new byte[]{}, new byte[]{}));
      if (info == null) {
         finish();
      } else {
         initView();
      }
   }

   public final void selectFile() {
      MediaSelectActivity.selectVideo(this, 201);
   }
}
