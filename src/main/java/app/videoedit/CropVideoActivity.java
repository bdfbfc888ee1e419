/*
 * Plays a video full screen under a crop overlay and turns the rectangle the user marks into a
 * crop region in video pixels, returned as the activity result. computeOffsets runs once in
 * onCreate from the vWidth and vHeight extras and fixes the scale and the screen offset of the
 * fitted video. The listener's onConfirmArea relies on those values to reject rectangles outside
 * the video and to map accepted ones back. A help dialog shows only on first launch, tracked in
 * the activity's private preferences.
 */
package app.videoedit;

import com.cyrovia.md5.R;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.App;
import app.common.DensityUtil;
import app.common.ToastUtils;
import view.CropView;

import com.umeng.analytics.MobclickAgent;

public class CropVideoActivity extends AppCompatActivity {
    public CropView cropView;
    public int screenWidth;
    public int screenHeight;
    /**
     * Screen position of the displayed video's top-left corner, set by computeOffsets. It is
     * subtracted before dividing by scaleRate when a marked rectangle is mapped back.
     */
    public int offsetX = 0;// 原点坐标
    public int offsetY = 0;
    public int videoWidth;
    public int videoHeight;
    /**
     * Stored by onConfirm; the returned crop values come from the rectangle in onConfirmArea, not
     * from this path.
     */
    public CropView.GraphicPath cropPath;
    /**
     * Screen pixels per video pixel. Dividing a screen length by it gives a length in video
     * pixels.
     */
    public float scaleRate;
    public int displayWidth;
    public int displayHeight;

    /**
     * The video width is fitted to the screen height, and the scaled height is centred within the
     * screen width. If that height would exceed the screen width, the video height is fitted to the
     * screen width instead and the scaled width is centred. With a 1080x1920 screen and a 1920x800 video, scaleRate is
     * 1.0, displayHeight is 800 and offsetY is 540 - 400 = 140. A 1280x720 video gives scaleRate
     * 1.5, displayHeight 1080 and offsetY 0.
     */
    public final void computeOffsets() {
        Log.d("Y", "computeXY() called:" + this.videoWidth + "," + this.videoHeight);
        this.screenWidth = DensityUtil.getScreenWidth(App.context);
        this.screenHeight = DensityUtil.getScreenHeight(App.context);
        this.scaleRate = this.screenHeight * 1f / this.videoWidth;
        this.displayWidth = this.screenHeight;
        this.displayHeight = (int) (this.videoHeight * scaleRate);
        // Example for this branch: a 1000x1000 video on the 1080x1920 screen first gives
        // displayHeight 1920, so scaleRate becomes 1.08, both display sizes become 1080, offsetX
        // is 960 - 540 = 420 and offsetY is 0.
        if (this.displayHeight > this.screenWidth) {
            this.scaleRate = this.screenWidth * 1f / this.videoHeight;
            this.displayHeight = this.screenWidth;
            this.displayWidth = (int) (this.videoWidth * scaleRate);
        }
        this.offsetX = this.screenHeight / 2 - this.displayWidth / 2;
        this.offsetY = this.screenWidth / 2 - this.displayHeight / 2;
        Log.d("Y", "computeXY: x,y:" + this.offsetX + "," + this.offsetY + ",displayW:" + this.displayWidth + ",displayH:" + this.displayHeight + ",scaleRate:" + this.scaleRate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop_video);
        VideoView videoView = this.findViewById(R.id.video);
        // Missing extras default to 0, and computeOffsets divides by both sizes, so the caller has
        // to pass them.
        this.videoHeight = getIntent().getIntExtra("vHeight", 0);
        this.videoWidth = getIntent().getIntExtra("vWidth", 0);
        String filepath = getIntent().getStringExtra("filePath");
        this.computeOffsets();// 计算xy,屏幕适配
        videoView.setVideoPath(filepath);
        videoView.start();
        this.cropView = this.findViewById(R.id.graphics);
        this.cropView.setmOnClickListener(new CropView.CropListener() {
            @Override
            public void onTouch() {
                Log.d("Y", "onTouch() called");
            }

            @Override
            public void onConfirm(CropView.GraphicPath path) {
                Log.d("Y", "onConfirm() called with: path = [" + path + "]");
                // Keeps the path and locks the view but sets no result; only onConfirmArea
                // finishes the activity.
                cropPath = path;
                // crop state config
                getCropView(CropVideoActivity.this).finishMarking();
                getCropView(CropVideoActivity.this).setUnmarkedColor(Color.TRANSPARENT);//set transparent to make it invisible
                getCropView(CropVideoActivity.this).setEnabled(false);
            }

            @Override
            public void onConfirmArea(Rect markedArea) {
                Log.d("Y", "onConfirm() called with: markedArea = [" + markedArea + "]");
                // vertical bounds of the displayed video
                if (markedArea.top < offsetY || markedArea.top > offsetY + getDisplayHeight(CropVideoActivity.this) || markedArea.bottom > offsetY + getDisplayHeight(CropVideoActivity.this)) {
                    ToastUtils.showShort("裁剪区域不在视频范围内");
                    return;
                }
                // horizontal bounds of the displayed video
                if (markedArea.left < offsetX || markedArea.left > offsetX + getDisplayWidth(CropVideoActivity.this) || markedArea.right > offsetX + getDisplayWidth(CropVideoActivity.this)) {
                    ToastUtils.showShort("裁剪区域不在视频范围内");
                    return;
                }
                // check scaleRate
                if (markedArea.right - markedArea.left > getVideoWidth(CropVideoActivity.this) * getScaleRate(CropVideoActivity.this)) {
                    ToastUtils.showShort("裁剪区域不在视频范围内");
                    return;
                }
                // check scaleRate
                if (markedArea.bottom - markedArea.top > getVideoHeight(CropVideoActivity.this) * getScaleRate(CropVideoActivity.this)) {
                    ToastUtils.showShort("裁剪区域不在视频范围内");
                    return;
                }
                // Copies the rectangle before locking the view, so the values mapped below come
                // from this copy.
                Rect r = new Rect(markedArea);
                // crop state config
                getCropView(CropVideoActivity.this).finishMarking();
                getCropView(CropVideoActivity.this).setUnmarkedColor(Color.TRANSPARENT);//set transparent to make it invisible
                getCropView(CropVideoActivity.this).setEnabled(false);
                // map screen coordinates back to video coordinates
                Intent data = new Intent();
                // With scaleRate 1.5 and both offsets 0, left 300, top 150, right 900 and bottom
                // 600 give x 200, y 100, width 400 and height 300. The int casts drop any
                // fraction.
                data.putExtra("x", (int) ((r.left - offsetX) / getScaleRate(CropVideoActivity.this)));
                data.putExtra("y", (int) ((r.top - offsetY) / getScaleRate(CropVideoActivity.this)));
                data.putExtra("width", (int) ((r.right - r.left) / getScaleRate(CropVideoActivity.this)));
                data.putExtra("height", (int) ((r.bottom - r.top) / getScaleRate(CropVideoActivity.this)));
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onCancel() {
                Log.d("Y", "onCancel() called");
            }
        });

        // getPreferences is private to this activity, so the first-use flag belongs to this screen
        // alone. commit writes it synchronously, so the help shows only once.
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean isFirstUse = preferences.getBoolean("isFirst", true);
        if (isFirstUse) {
            new AlertDialog.Builder(this)
                    .setTitle("使用说明")
                    .setMessage("在视频区域内拖动选择裁剪区域")
                    .setPositiveButton("知道了", null)
                    .show();
            preferences.edit().putBoolean("isFirst", false).commit();
        }
    }

    public static CropView.GraphicPath setCropPath(CropVideoActivity cropVideoActivity, CropView.GraphicPath newPath) {
        cropVideoActivity.cropPath = newPath;
        return newPath;
    }

    /**
     * Static accessors let the anonymous listener read the activity's fields.
     */
    public static CropView getCropView(CropVideoActivity cropVideoActivity) {
        return cropVideoActivity.cropView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the pause to the analytics agent, paired with the resume call below.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public static int getDisplayHeight(CropVideoActivity cropVideoActivity) {
        return cropVideoActivity.displayHeight;
    }

    public static int getDisplayWidth(CropVideoActivity cropVideoActivity) {
        return cropVideoActivity.displayWidth;
    }

    public static int getVideoWidth(CropVideoActivity cropVideoActivity) {
        return cropVideoActivity.videoWidth;
    }

    public static float getScaleRate(CropVideoActivity cropVideoActivity) {
        return cropVideoActivity.scaleRate;
    }

    public static int getVideoHeight(CropVideoActivity cropVideoActivity) {
        return cropVideoActivity.videoHeight;
    }
}
