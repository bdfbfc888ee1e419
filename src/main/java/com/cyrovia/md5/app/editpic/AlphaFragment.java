/*
 * Shows a full-width dialog where a seek bar sets a 0–100 opacity for the image whose path comes
 * in the fragment arguments. The new opacity shows live on the preview view, and on save a PNG
 * copy with that opacity is written. onCreateView inflates and binds views before initListener,
 * because the listeners use alphaSeekBar and rootView. Saving runs saveAlphaImage on an RxJava io
 * thread. On success, onImageSaved runs on the main thread: it shows a toast, starts a media scan
 * of the new file and dismisses the dialog. Any failure goes to logError instead.
 */
package com.cyrovia.md5.app.editpic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.b_2;
import com.bumptech.glide.f_2;
import app.App;
import com.cyrovia.md5.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.common.ToastUtils;

import r5.StringDecoder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * 修改透明度对话框
 **/
public class AlphaFragment extends DialogFragment {

    public static final String defaultText = StringDecoder.decode("", "");
    /**
     * Set in onCreateView from the arguments; stays null when no arguments are given or the string
     * is empty.
     */
    public String imagePath;
    public View rootView;
    public SeekBar alphaSeekBar;
    public ImageView previewImage;

    /**
     * Static accessor that the seek bar listener uses to reach the preview view.
     */
    public static ImageView getImageView(AlphaFragment fragment) {
        return fragment.previewImage;
    }

    /**
     * 对话框宽度占满屏幕，高度自适应内容
     **/
    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    /**
     * Must run after rootView is inflated, since both lookups search it.
     */
    public final void bindViews() {
        alphaSeekBar = (SeekBar) rootView.findViewById(R.id.alpha_bar);
        previewImage = (ImageView) rootView.findViewById(R.id.preview_image);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_alpha, container, false);
        bindViews();
        // The path is assigned inside the condition, so it is read once and loaded for preview
        // only when non-empty.
        if (getArguments() != null
                && !TextUtils.isEmpty(imagePath = getArguments().getString(StringDecoder.decode("", "")))) {
            ((f_2) b_2.t(App.context).w(imagePath).M0(false)).g1(previewImage);
        }
        initListener();
        return rootView;
    }

    /**
     * 初始化事件
     **/
    public final void initListener() {
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Scales progress 0–100 to the 0–255 range setImageAlpha takes: progress 50 gives
                // 127.5, truncated to 127. This changes only the view, not the file.
                AlphaFragment.getImageView(AlphaFragment.this).setImageAlpha((int) (progress * 255f / 100));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        rootView.findViewById(R.id.save).setOnClickListener(v -> {
            // Disabling the button stops a second save from starting while the first is still
            // running; on success onImageSaved closes the dialog.
            v.setEnabled(false);
            // The decode and file write run on the io scheduler; results arrive on the main thread
            // because the toast, media scan and dismiss touch the UI.
            Observable.create(this::saveAlphaImage)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::onImageSaved, AlphaFragment::logError);

        });
    }

    private void saveAlphaImage(ObservableEmitter<File> emitter) {
        try {
            // Decodes the full source image and rebuilds it with the seek bar's current value, so
            // the saved opacity matches the preview.
            Bitmap bitmap = applyAlpha(
                    BitmapFactory.decodeFile(imagePath),
                    alphaSeekBar.getProgress()
            );
            File outdir = new File(StringDecoder.decode("", ""));
            // Creates the output directory on first use; mkdirs also creates any missing parent
            // directories.
            if (!outdir.exists()) {
                outdir.mkdirs();
            }
            // The file name is the current time formatted by a pattern plus a fixed suffix, so
            // each save is named from the moment it ran.
            String name = new SimpleDateFormat(StringDecoder.decode("", ""))
                    .format(new Date(System.currentTimeMillis())) + StringDecoder.decode("", "");
            File real = new File(outdir, name);
            // PNG keeps the alpha channel that applyAlpha set; the quality value 100 is ignored
            // for this lossless format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(real));
            // Emits the written file once and completes, so the subscriber runs onImageSaved a
            // single time.
            emitter.onNext(real);
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a failed decode or write, goes to the error callback instead
            // of being thrown on the io thread.
            emitter.onError(e);
        }
    }

    private void onImageSaved(File real) {
        ToastUtils.showShort(StringDecoder.decode("", ""));
        // Scanning the new file makes it visible to media queries such as gallery apps.
        MediaScannerConnection.scanFile(App.context, new String[]{real.toString()}, null, null);
        dismiss();
    }

    public static void logError(Throwable e) {
        ToastUtils.showShort(e.getMessage());
    }

    /**
     * 将所有像素的透明度设为指定的百分比（0-100）
     **/
    public static Bitmap applyAlpha(Bitmap bmp, int alpha) {
        // Reads every pixel as a packed ARGB int, with a row stride equal to the width.
        int[] argb = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(argb, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        // Converts the 0–100 percentage to an 8-bit alpha with integer math: 50 gives 12750/100 =
        // 127, and 100 gives 255.
        alpha = alpha * 255 / 100;
        for (int i = 0; i < argb.length; i++) {
            // Replaces each pixel's alpha instead of scaling it, and keeps the RGB bits. With
            // alpha 127, 0xFFFF0000 becomes 0x7FFF0000, and a fully transparent pixel gets the
            // same alpha.
            argb[i] = (alpha << 24) | (argb[i] & 0x00FFFFFF);
        }
        // Builds a new ARGB_8888 bitmap from the array; the input bitmap is not changed.
        return Bitmap.createBitmap(argb, bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
    }
}
