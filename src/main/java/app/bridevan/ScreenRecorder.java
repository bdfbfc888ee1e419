/*
 * Records the screen into a timestamped MP4 in the public Movies directory: a MediaProjection
 * mirrors the default display into a VirtualDisplay that draws onto the MediaRecorder's input
 * surface. The calls must run in order. requestPermission launches the capture consent screen, and
 * initProjection turns its result into the projection. startRecord then measures the display and
 * hands a portrait frame size to startVirtualDisplay, which prepares the recorder before creating
 * the display. stopRecord releases the recorder, display and projection, resets the shared fields
 * and the singleton, stops MediaService and returns the output file.
 */
package app.bridevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import app.common.AppInfoUtil;

import com.cyrovia.md5.record.service.MediaService;

import app.App;

import app.common.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lazy singleton that records the screen to an MP4 in Movies. stopRecord clears the instance, so
 * the next getInstance builds a new one and starts MediaService again.
 */
public class ScreenRecorder {

    public static ScreenRecorder instance;
    public MediaRecorder recorder;
    /**
     * Within this class it changes only through setRecording, and stopRecord resets it to false.
     */
    public boolean recording=false;
    public int screenWidth, screenHeight;
    public File outputFile;
    /** Video bitrate (bit/s) and frame rate of the recording; a bitrate of 0 keeps the profile's. */
    public int videoBitRate, videoFrameRate = 30;
    /**
     * 管理投影的类 用于屏幕截图
     */
    public MediaProjectionManager projectionManager;
    public MediaProjection projection;
    public VirtualDisplay virtualDisplay;
    /**
     * Set only while prepareRecorder's single retry runs, so a second prepare failure is not
     * retried.
     */
    private boolean prepareRetried;

    public static ScreenRecorder getInstance(){
        if(instance == null)
            instance=new ScreenRecorder();
        return instance;
    }

    /**
     * Constructing starts MediaService; stopRecord stops it.
     */
    public ScreenRecorder() {
        /*
          获取MediaProjectionManager对象
         */
        final Intent mIntent = new Intent(App.context, MediaService.class);
        App.context.startService(mIntent);
        projectionManager = (MediaProjectionManager) App.context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    public MediaRecorder getRecorder(){
        return recorder;
    }


    /**
     * code and data are the result code and Intent that onActivityResult receives for
     * requestPermission's request 11. getMediaProjection gives null when the user declined, which
     * startVirtualDisplay later reports with a toast.
     */
    public void initProjection(int code,Intent data){
        projection=projectionManager.getMediaProjection(code,data);
    }

    public void startRecord(Activity act, boolean useSound, Handler lx) {
        // The 1080p profile supplies only bitrates (the video one unless videoBitRate is set) and
        // audio settings; its frame size is replaced with the real display size.
        CamcorderProfile mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
        // getRealSize includes system bar areas, so an upright 1080x2400 phone yields width 1080
        // and height 2400.
        WindowManager wm = (WindowManager) App.context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        Point p = new Point();
        d.getRealSize(p);
        screenWidth = p.x;
        screenHeight = p.y;
        mProfile.videoFrameWidth = screenWidth;
        mProfile.videoFrameHeight = screenHeight;
        startVirtualDisplay(act, useSound, lx,mProfile);
    }

    /**
     * The frame size in p sizes both the encoder (in prepareRecorder) and the virtual display,
     * including after prepareRecorder's retry rewrites p. Landscape sizes are swapped first, so
     * 2400x1080 becomes 1080 wide and 2400 high.
     */
    public void startVirtualDisplay(Activity act, boolean useSound, Handler lx, CamcorderProfile p) {
        //调节横竖屏参数时，需要调换画面宽高
        int m=p.videoFrameWidth;
        if(p.videoFrameWidth>p.videoFrameHeight){
            p.videoFrameWidth=p.videoFrameHeight;
            p.videoFrameHeight=m;
        }
        // prepareRecorder must come first because MediaRecorder.getSurface is valid only after
        // prepare, and the virtual display renders into that surface.
        prepareRecorder(act,useSound,p);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        if(projection==null){
            ToastUtils.showLong("出错了,请授予相关权限");
            return;
        }
        try {
            // AUTO_MIRROR copies the default display's content onto the recorder surface; display
            // callbacks arrive on handler lx.
            virtualDisplay = projection.createVirtualDisplay("MainScreen", p.videoFrameWidth, p.videoFrameHeight, mDisplayMetrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), new VirtualDisplay.Callback() {
                @Override
                public void onPaused() {
                    super.onPaused();
                }
            }, lx);
        }
        catch (Exception e){
            e.printStackTrace();
            ToastUtils.showLong("出错了,请授予相关权限");
        }
    }

    public File stopRecord(){
        try {
            if(recorder!=null){
                try {
                    // stop throws RuntimeException when no valid frames were recorded, for example
                    // when it is called right after start; catching it lets reset and release
                    // still run.
                    recorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                recorder.reset();
                recorder.release();
            }
            if(virtualDisplay!=null)
                virtualDisplay.release();
            if(projection != null)
            {
                projection.stop();
            }
        } catch(Exception e){
            e.printStackTrace();
        } finally {
            projectionManager=null;
            recorder=null;
            projection=null;
            virtualDisplay=null;
            instance=null;
            setRecording(false);
        }
        AppInfoUtil.stopService(App.context,MediaService.class);
        return outputFile;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /**
     * Creates the output file and configures the recorder for mProfile's frame size. The setters
     * follow MediaRecorder's required order: sources before the output format, and the format
     * before size, encoders and file.
     */
    public final void prepareRecorder(Activity act, boolean useSound, CamcorderProfile mProfile) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        Date curDate = new Date(System.currentTimeMillis());
        // File names have one-second resolution, so two calls within the same second target the
        // same file, which is then reused.
        String time = sdf.format(curDate);
        time+=".mp4";
        File mDir=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        if (!mDir.exists())
            mDir.mkdirs();
        outputFile = new File(mDir,time);
        if (!outputFile.exists()) {
            try {
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(recorder==null)
            recorder = new MediaRecorder();
        else
            recorder.reset();
        try {
            if (useSound)
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.setVideoSize(mProfile.videoFrameWidth, mProfile.videoFrameHeight);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (useSound) {
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setAudioEncodingBitRate(mProfile.audioBitRate);
                recorder.setAudioChannels(mProfile.audioChannels);
                recorder.setAudioSamplingRate(mProfile.audioSampleRate);
            }
            // For example, videoBitRate 6000000 encodes at 6 Mbit/s whatever the profile says,
            // while a negative value falls back just as 0 does.
            int vb=videoBitRate > 0 ? videoBitRate : mProfile.videoBitRate;
            recorder.setVideoEncodingBitRate(vb);
            recorder.setVideoFrameRate(videoFrameRate);
            try {
                recorder.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                // On the second failure the rethrow lands in this same call's outer catch, which
                // shows the message and finishes the activity, so the first call returns normally.
                if (prepareRetried)
                    throw e;
                // On prepare failure it retries once at the fresh 1080p profile's frame size, kept
                // portrait-shaped and written back into the caller's profile.
                CamcorderProfile fallback = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
                // A fallback of 1920x1080 gives width 1080 and height 1920, and
                // startVirtualDisplay then sizes the display from those values.
                mProfile.videoFrameWidth = Math.min(fallback.videoFrameWidth, fallback.videoFrameHeight);
                mProfile.videoFrameHeight = Math.max(fallback.videoFrameWidth, fallback.videoFrameHeight);
                prepareRetried = true;
                try {
                    prepareRecorder(act, useSound, mProfile);
                } finally {
                    prepareRetried = false;
                }
            }
        } catch (Exception e) {
            ToastUtils.showLong(""+e.getMessage());
            e.printStackTrace();
            if (act != null) {
                act.finish();
            }
        }
    }


    /**
     * Starts the consent screen with request code 11, which onActivityResult must match before
     * calling initProjection. It does nothing while projectionManager is null, and it shows a
     * toast that capture is unsupported when no activity resolves the intent.
     */
    public void requestPermission(Activity act){
        /*
            申请权限
         */
        if (projectionManager != null) {
            final Intent captureIntent = projectionManager.createScreenCaptureIntent();
            // 判段intent是否有效
            if (act.getPackageManager().resolveActivity(captureIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                act.startActivityForResult(captureIntent, 11);
            }
            else {
                Toast.makeText(act, "不支持录制屏幕", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
