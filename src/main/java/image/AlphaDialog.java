/*
 * A dialog that previews an image at a chosen opacity and saves a copy with that opacity as a PNG.
 * onCreateView inflates the layout, binds the seek bar and preview, loads the file named by the
 * "file" argument into the preview, and then wires the listeners. The seek bar changes only the
 * preview. The save button reads the seek bar again and rebuilds the bitmap off the main thread.
 * The saved file comes back on the main thread, is passed to the media scanner and the dialog
 * closes; on failure the button is re-enabled and the error message is shown as a toast.
 */
package image;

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

import com.bumptech.glide.Glide;

import app.App;
import app.common.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AlphaDialog extends DialogFragment {

    /**
     * Set only from the "file" argument in onCreateView; saveAlphaImage decodes the full-size
     * image from this path.
     */
    public String filePath;
    public ImageView previewImage;
    public SeekBar alphaSeekBar;
    public View rootView;

    public final void initListener() {
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress, treated as a percent, to 0-255 the same way applyAlpha does, so
                // the preview matches the saved file; for example, 50 gives 127.5, which is
                // truncated to 127.
                previewImage.setImageAlpha((int) (progress * 255f / 100));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        rootView.findViewById(2131297369).setOnClickListener(v -> {
            // The button is disabled first so repeated taps cannot start parallel saves; only the
            // error path turns it back on, because success dismisses the dialog.
            v.setEnabled(false);
            Observable
                    .create(emitter -> saveAlphaImage(emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> onImageSaved((File) o), err -> {
                        v.setEnabled(true);
                        onSaveError((Throwable) err);
                    });
        });
    }

    private void onImageSaved(File o) {
        ToastUtils.showLong("转换完毕，相册中可查看");
        // 添加到图库
        MediaScannerConnection.scanFile(
                App.context,
                new String[]{o.toString()},
                null,
                null);
        dismiss();
    }

    public static void onSaveError(Throwable err) {
        ToastUtils.showLong(err.getMessage());
    }

    /**
     * Runs on an io thread: it decodes the file, applies the current seek bar value and writes a
     * PNG named by timestamp, then emits the file once and completes, or passes the caught
     * exception to onError.
     */
    private void saveAlphaImage(final ObservableEmitter emitter) {
        try {
            Bitmap originalBitmap = BitmapFactory.decodeFile(filePath);
            int alpha = alphaSeekBar.getProgress();
            Bitmap newBitmap = applyAlpha(originalBitmap, alpha);

            File file = new File("/sdcard/Download/md5");
            if (!file.exists()) {
                //	File.mkdirs 创建多级目录；File.mkdir 创建单层目录
                file.mkdirs();
            }

            //	将当前的系统时间戳取出来，在使用SimpleDateFormat格式化一下，

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            // The name is the current time to the second plus .png, so each save in a different
            // second gets its own file.
            String currentTime = format.format(new Date(System.currentTimeMillis()));
            String filename = currentTime + ".png";
            File saveFile = new File(file, filename);

            // try-with-resources closes the stream even if compress throws; PNG is lossless, so
            // the quality value 100 has no effect.
            try (FileOutputStream outputStream = new FileOutputStream(saveFile)) {
                newBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }
            emitter.onNext(saveFile);
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
        }
    }

    /**
     * Builds a new ARGB_8888 bitmap in which every pixel keeps its RGB but gets the same alpha,
     * replacing any per-pixel alpha the source had; a fully transparent source pixel therefore
     * shows its stored color. The pixel copy takes width*height ints of memory.
     */
    public static Bitmap applyAlpha(Bitmap original, int alpha) {
        int width = original.getWidth();
        int height = original.getHeight();
        int[] pixels = new int[width * height];
        original.getPixels(pixels, 0, width, 0, 0, width, height);

        // Converts percent to 0-255 with integer math: 50 gives 12750/100 = 127, and 100 gives
        // 255.
        alpha = alpha * 255 / 100;

        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i] & 0x00FFFFFF;
            pixels[i] = (alpha << 24) | p;
        }

        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public final void bindViews() {
        alphaSeekBar = rootView.findViewById(2131297260);
        previewImage = rootView.findViewById(2131296783);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(2131493074, container, false);
        bindViews();
        if (getArguments() != null && !TextUtils.isEmpty((filePath = getArguments().getString("file")))) {
            Glide.with(App.context)
                    .load(filePath)
                    .skipMemoryCache(false)
                    .into(previewImage);
        }
        initListener();
        return rootView;
    }

    @Override
    public void onResume() {
        // Widens the dialog window to the full screen width each time it resumes, with the height
        // following the content.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();

        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        getDialog().getWindow().setAttributes(layoutParams);
        super.onResume();
    }
}
