/*
 * Turns a user-picked set of images into one video. On start a delayed click opens the multi-image
 * picker; its result fills the list, sets a default duration of two seconds per image and an
 * even-sized resolution taken from the first image. Pressing OK validates the duration, the size
 * and, when transitions are on, the time per image, then runs makeVideo inside an Rx Observable
 * that shows a progress dialog on subscribe and hides it on finish. makeVideo normalises every
 * image into numbered JPEGs in a cache folder, runs an FFmpeg command with or without transitions,
 * and emits a bundle whose "rsVideo" makes the observer open the media tab screen.
 */
package app.videoedit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.App;
import app.common.PrefsHelper;
import app.media.MediaTabActivity;
import app.media6.MediaSelectActivity;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;
import app.ffmpeg.ReturnCodeParser;
import app.net.BaseObserver;
import lifecycle.RxLifecycleUtils;
import app.ui.ContentActivity;
import app.util.DialogUtils;
import app.util.FileHelper;
import app.common.DensityUtil;
import app.common.ToastUtils;

import com.pellarex.baselib.base.BaseActivity;
import com.cyrovia.md5.R;
import com.cyrovia.md5.adapter.GridImgAdapter;
import com.cyrovia.md5.fragment.SelectXfadeFrag;
import com.cyrovia.md5.util.SpacesItemDecoration;
import com.cyrovia.md5.util.Utils;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

public class Img2VideoActivity extends BaseActivity {

    public TextView hintText;
    public EditText durationInput, widthInput, heightInput;
    public CheckBox transitionCheck;
    public RecyclerView imageList;
    /**
     * Default output size; handleAction overwrites both with the validated inputs before makeVideo
     * reads them.
     */
    public int outputWidth=720, outputHeight=1280;
    /**
     * Raw list of image paths; makeVideo casts each entry to String, and its size drives both the
     * transition check and the frame rate.
     */
    public List selectedImages = new ArrayList();
    /**
     * Kept so openResult can pass the pressed OK view to ToastUtils.startActivity.
     */
    public View clickedView;
    /**
     * Set by makeVideo to the file it writes, then copied into the result bundle.
     */
    public String outputPath = "";

    /**
     * Checks run in order, and each failure shows a toast and returns before any work starts: no
     * images, an unparsable or non-positive duration, an unparsable size, or a side under 10
     * pixels.
     */
    public void handleAction() {
        if (selectedImages == null || selectedImages.isEmpty()) {
            ToastUtils.show(App.context, "请选择图片");
            return;
        }

        float duration;
        try {
            duration = Float.parseFloat(durationInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            ToastUtils.showShort("时长不可为0");
            return;
        }
        if (duration <= 0) {
            ToastUtils.showShort("时长不可为0");
            return;
        }
        int width, height;
        try {
            width = Integer.parseInt(widthInput.getText().toString().trim());
            height = Integer.parseInt(heightInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            ToastUtils.showShort("填写的分辨率不合法");
            widthInput.requestFocus();
            return;
        }
        if (width < 10 || height < 10) {
            ToastUtils.showShort("填写的分辨率不合法");
            widthInput.requestFocus();
            return;
        }
        outputWidth = width;
        outputHeight = height;
        // Transition length comes from preferences, 0.3 seconds when unset. Example: 10 images
        // over 5 seconds gives 0.5 seconds each and passes; 20 images over 5 seconds gives 0.25
        // and is rejected.
        float transitionDuration = (float) PrefsHelper.get(SelectXfadeFrag.KEY_DURATION, 0.3f);
        if (transitionCheck.isChecked() && duration / selectedImages.size() < transitionDuration) {
            ToastUtils.showLong("请调小转场时长或增加视频时长");
            return;
        }

        // An IOException from makeVideo is turned by Observable.create into an error signal, and
        // doFinally still hides the dialog; the chain is disposed when the activity is destroyed.
        Observable.create((ObservableOnSubscribe<Bundle>) emitter -> {
            makeVideo(duration, emitter);
        }).compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .doOnSubscribe(this::showProgress)
                .doFinally(Img2VideoActivity::hideProgress)
                .subscribe(new BaseObserver(null) {
                    public void handleResult(Bundle data) {
                        // A null bundle means failure; a bundle with "rsVideo" is the final
                        // result, and any other bundle only resets the progress dialog's message.
                        if(data==null) {
                            ToastUtils.show(getApplicationContext(), "处理失败");
                        }else {
                            String rsFile = data.getString("rsVideo");
                            if (rsFile != null) {
                                openResult(data);
                            } else {
                                ProgressDialog progressDialog = DialogUtils.getProgressDialog();
                                if (progressDialog != null) progressDialog.setMessage("正在处理...");
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Bundle) o);
                    }
                });
    }

    private void showSelectHint() {
        // Simulates a press on the select button so the picker opens without user action; this
        // works only once initListener has attached that click handler.
        findViewById(R.id.select_img).performClick();
        ToastUtils.showLong("请选择图片");
    }

    /**
     * Only checking the box opens the transition settings screen with request code 234; unchecking
     * does nothing here, and onActivityResult ignores that code so the activity stays open.
     */
    private void onTransitionToggled(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            Intent intent = new Intent(this, ContentActivity.class);
            intent.putExtra("title", "转场设置");
            intent.putExtra("frag","xfade");
            startActivityForResult(intent, 234 );
        }
    }

    /**
     * Returning false makes makeVideo write to MediaFiles.createVideoPath and skip
     * onVideoProcessed; a subclass returning true gets getMoviesFilesPath and the hook call
     * instead.
     */
    public boolean usesCustomOutput() {
        return false;
    }

    private void makeVideo(float duration, ObservableEmitter<Bundle> emitter) throws IOException {
        // Scratch folder under the external cache; the finally block deletes it whether the build
        // succeeds or throws.
        final File imgDir = new File(getExternalCacheDir(), "img2video");
        if(!imgDir.exists()) imgDir.mkdirs();

        Bundle data = new Bundle();
        List argList;
        // Three-digit zero padding names the copies 001.jpg, 002.jpg and so on, in selection
        // order.
        final DecimalFormat df=new DecimalFormat("000");

        try {
            argList=new ArrayList();
            for(int i=0; i <selectedImages.size(); i++){
                String src = (String) selectedImages.get(i);
                String out = new File(imgDir, df.format(i+1) + ".jpg").getPath();
                int size[]= Utils.getImgSize(src);
                // An image already exactly outputWidth by outputHeight is copied; otherwise FFmpeg
                // scales it to fit inside the frame keeping its aspect ratio and centres it on
                // black padding. Example: 1000x1000 into 720x1280 becomes 720x720 with 280 black
                // rows above and below.
                if(size[0] != outputWidth || size[1] != outputHeight) {
                    String cmd = String.format(Locale.ROOT, "-i \"%s\" -vf \"scale=%d:%d:force_original_aspect_ratio=decrease,pad=%d:%d:(ow-iw)/2:(oh-ih)/2:black\" -y \"%s\"",
                            src, outputWidth, outputHeight, outputWidth, outputHeight,  out);
                    // The return code is ignored here; success is judged only by whether the
                    // output JPEG exists, and a missing file aborts the whole build.
                    ReturnCodeParser.parseReturnCode(cmd);
                    if (!new File(out).exists()) {
                        throw new IOException("Image scaling failed: " + src);
                    }
                }else{
                    FileHelper.copyFile(new File(src), new File(out));
                }

                argList.add(out);
            }
            // Progress is tied to the requested duration cast to a whole number, e.g. 7.9 becomes
            // 7.
            ExportProgressHelper.runWithProgress(emitter, data, (long) duration);
            if (this.usesCustomOutput()) {
                this.outputPath = MediaFiles.getMoviesFilesPath(null);
            } else {
                this.outputPath = MediaFiles.createVideoPath();
            }
            int rtnCode;
            // With transitions the list of normalised files goes to the xfade builder; without
            // them only the folder is passed, so the numbered copies there are the input. Example:
            // 10 images over 20 seconds gives 0.5 frames per second, two seconds per image. The
            // last argument is the fixed product 720*1280*15 = 13,824,000, independent of the
            // chosen size.
            if (transitionCheck.isChecked()) {
                String cmd = CommandBuilder.buildXfadeFilter(argList, this.outputPath, duration);
                rtnCode = ReturnCodeParser.parseReturnCode(cmd);
            } else {
                float fps = selectedImages.size() / duration;
                String cmd = CommandBuilder.buildIndexedFadeFilter(imgDir.getPath(), this.outputPath, fps, 720 * 1280 * 15);
                rtnCode = ReturnCodeParser.parseReturnCode(cmd);
            }
            data.putInt("exeRs", rtnCode);
            // The first selected image is reported as the source.
            data.putString("srcVideo", (String) selectedImages.get(0));
            data.putString("rsVideo", this.outputPath);
            if (this.usesCustomOutput()) {
                this.onVideoProcessed(this.outputPath, data);
            }
            // Emitting inside try means the observer receives the bundle before the finally block
            // removes the scratch images.
            emitter.onNext(data);
            emitter.onComplete();
        }finally {
            MediaFiles.deleteRecursively(imgDir);
        }
    }

    /**
     * Empty hook; makeVideo calls it only when usesCustomOutput returns true, with the final path
     * and the bundle about to be emitted.
     */
    public void onVideoProcessed(final String videoPath, final Bundle data) throws IOException {
    }

    @Override
    public void initData() {
        // Waits 150 ms before showSelectHint opens the picker.
        new Handler().postDelayed(this::showSelectHint, 150);
    }

    @Override
    public void initListener() {
        // The pressed view is stored first because openResult uses it later.
        findViewById(R.id.ok).setOnClickListener(view -> {
            clickedView=view;
            handleAction();
        });
        transitionCheck.setOnCheckedChangeListener(this::onTransitionToggled);
        findViewById(R.id.select_img).setOnClickListener(view -> selectImages());
    }

    @Override
    public int getLayoutId() {
        return R.layout.media_to_video;
    }

    private void selectImages() {
        // Request code 123 is the one onActivityResult accepts for a new selection.
        MediaSelectActivity.selectMultiImg(this, 123, 99);
    }

    @Override
    public void getIntent(Intent data) {
    }

    @Override
    public void initView() {
        hintText = findViewById(R.id.tv_hint);
        durationInput = findViewById(R.id.time_et);
        widthInput = findViewById(R.id.width_et);
        heightInput = findViewById(R.id.height_et);
        imageList = findViewById(R.id.list);
        transitionCheck = findViewById(R.id.transition);
    }

    private void showProgress(Disposable d) {
        DialogUtils.showProgress(this,"正在处理...");
    }

    public static void hideProgress(){
        DialogUtils.dismissProgress();
    }

    public void openResult(Bundle data) {
        Intent intent=new Intent(this, MediaTabActivity.class);
        // The result bundle is not forwarded; the new screen gets a bare intent.
        ToastUtils.startActivity(this, clickedView,intent);
    }

    /**
     * Fills the size fields from the first image, rounding each odd side down to even, e.g.
     * 1081x1921 becomes 1080x1920, then shows the selection in a horizontal list and enables OK.
     * The spacing decoration is added only once so repeated selections don't stack gaps.
     */
    public final void adjustImageSize() {
        if(selectedImages==null || selectedImages.isEmpty()){
            ToastUtils.showShort("请选择图片");
            return;
        }

        int[] size = Utils.getImgSize((String) selectedImages.get(0));
        if(size[0]%2==1){
            size[0]--;
        }
        if(size[1]%2==1){
            size[1]--;
        }
        widthInput.setText(String.valueOf(size[0]));
        heightInput.setText(String.valueOf(size[1]));

        imageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        if (imageList.getItemDecorationCount() == 0) {
            imageList.addItemDecoration(new SpacesItemDecoration(DensityUtil.dpToPx(this, 3)));
        }
        GridImgAdapter adapter = new GridImgAdapter(R.layout.item_my_gridview, selectedImages);
        imageList.setAdapter(adapter);
        imageList.setVisibility(View.VISIBLE);
        findViewById(R.id.ok_parent).setVisibility(View.VISIBLE);
        findViewById(R.id.ok).setEnabled(true);
    }

    @Override
    public void onActivityResult(int requestType, int requestCode, Intent data) {
        super.onActivityResult(requestType, requestCode, data);
        // -1 equals RESULT_OK. A new selection replaces the old one and resets the duration to two
        // seconds per image, e.g. 5 images give 10.
        if (requestType == 123 && requestCode == -1) {
            List media = MediaSelectActivity.obtainList(data);
            selectedImages.clear();
            selectedImages.addAll(media);
            durationInput.setText(""+selectedImages.size()*2);
            hintText.setText(selectedImages.size()+"张图片");

            adjustImageSize();
        } else if (requestType != 234) {
            this.finish(); //除转场设置返回外，未成功选择图片时就finish掉该活动。
        }
    }
}
