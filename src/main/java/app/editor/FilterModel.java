/*
 * Builds pieces of an FFmpeg command for the video effects: zoom, colour-adjustment and overlay
 * fragments that callers append to a filter graph, plus the leading input arguments. The zoom and
 * colour fragments begin with a comma and the overlay fragment with "[bg2];", so each chains onto
 * a graph the caller has already started. The background image is fetched through an Observable
 * that serves a cached file from app storage or downloads a new one.
 */
package app.editor;

import android.content.Context;
import android.net.Uri;

import app.App;
import app.common.PackageSignatureReader;
import app.common.SignatureHasher;
import app.data.VideoFileUtils;
import app.ffmpeg.CommandBuilder;
import app.util.ConfigStore;
import app.util.FileHelper;
import app.util.FileTypeUtils;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.cyrovia.md5.model.AliNative;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import io.reactivex.Observable;

import app.mvp.BaseModelImpl;

public class FilterModel extends BaseModelImpl implements FilterContract.Model {
    @Override
    public String getScaleStr(Uri videoUri, int[] wh, ScaleConfig scaleConfig) {
        int vWidth = wh[0];
        int vHeight = wh[1];
        int videoFrameRate = CommandBuilder.getUriFrameRate(videoUri);
        // A rate outside 1..100 is replaced by 30, which keeps the frame counts below in a usable
        // range.
        if (videoFrameRate < 1 || videoFrameRate > 100) {
            videoFrameRate = 30;
        }
        // The ratio is kept as its Java float text, which always uses a dot, so it can go straight
        // into the shrink-first expressions as the starting zoom.
        String scaleRatioStr = scaleConfig.getScaleRatio() + "";
        //放大缩小
        int scaleFCount = scaleConfig.getScaleTime() * videoFrameRate;
        float scaleSpeed = (Float.valueOf(scaleRatioStr) - 1) / scaleFCount;

        int scaleFTotalCount = scaleFCount * 2 + scaleConfig.getIntervalTime() * videoFrameRate;//一个周期的放大缩小加间隔的总帧数

        String posStr = "";
        int startWith = scaleConfig.getStartWith();
        int locationType = scaleConfig.getLocationType();
        int offsetX = 0, offsetY = 0;
        // Type 1 nudges the centred window by a random 0..9 pixels on each axis, type 3 uses the
        // configured point, and any other type keeps the window centred.
        if (locationType == 1) {
            Random random = new Random();
            offsetX = random.nextInt(10);
            offsetY = random.nextInt(10);
        } else if (locationType == 3) {
            offsetX = scaleConfig.getPoint().x;
            offsetY = scaleConfig.getPoint().y;
        }

        //循环
        boolean loop = scaleConfig.isLoop();
        posStr = String.format(":x='iw/2-(iw/zoom/2)+%d':y='ih/2-(ih/zoom/2)+%d'", offsetX, offsetY);

        if (locationType == 3) {
            // For type 3 the point becomes the absolute top-left of the zoom window instead of an
            // offset from the centre.
            posStr = String.format(":x='%d':y='%d'", offsetX, offsetY);
        }

        // With the example numbers, zoom-in-first adds 0.00333 per frame while on mod 150 is 0..60
        // and subtracts it on the other 89 frames. Shrink-first uses a 150-60 = 90 frame cycle:
        // frames 0 and 1 sit at 1.2, zoom falls while on mod 90 is 0..60, then rises for 29
        // frames. Without looping, zoom changes only up to frame 60 and then holds.
        if (loop) {
            if (startWith == 1) {
                //先放大在缩小
                return String.format(Locale.US, ",scale=%d:%d,zoompan=z='if(lte(mod(on,%d),%d),pzoom+%f,pzoom-%f)':d=1" + posStr + ":fps=%d:s=%dx%d", vWidth * 4, vHeight * 4, scaleFTotalCount, scaleFCount, scaleSpeed, scaleSpeed, videoFrameRate, vWidth, vHeight);
            }
            //先缩小在放大
            return String.format(Locale.US, ",scale=%d:%d,zoompan=z='if(lte(mod(on,%d),%d),if(lte(on,1),%s,pzoom-%f),pzoom+%f)':d=1" + posStr + ":fps=%d:s=%dx%d", vWidth * 4, vHeight * 4, scaleFTotalCount - scaleFCount, scaleFCount, scaleRatioStr, scaleSpeed, scaleSpeed, videoFrameRate, vWidth, vHeight);

        }
        //不循环
        if (startWith == 1) {
            //先放大在停顿
            return String.format(Locale.US, ",scale=%d:%d,zoompan=z='if(lte(on,%d),pzoom+%f,pzoom)':d=1" + posStr + ":fps=%d:s=%dx%d", vWidth * 4, vHeight * 4, scaleFCount, scaleSpeed, videoFrameRate, vWidth, vHeight);
        }
        //先缩小在停顿
        return String.format(Locale.US, ",scale=%d:%d,zoompan=z='if(lte(on,%d),if(lte(on,1),%s,pzoom-%f),pzoom)':d=1" + posStr + ":fps=%d:s=%dx%d", vWidth * 4, vHeight * 4, scaleFCount, scaleRatioStr, scaleSpeed, videoFrameRate, vWidth, vHeight);
    }

    @Override
    public String getColorFilter(ColorAdjustBean cBean) {
        // Locale.US keeps a dot as the decimal separator in the %f values, whatever the device
        // locale, so FFmpeg can parse them.
        return String.format(Locale.US, ",eq=contrast=%f:brightness=%f:saturation=%f", cBean.getContrastRatio(), cBean.getBrightRatio(), cBean.getSaturationRatio());
    }

    @Override
    public String getOverlayFilter(OverlayBean overLayBean) {
        Context context = App.context;
        // Hashes the package signing certificate and checks the hash text for a fixed substring.
        // When the substring is absent, the alphamerge step is removed from the returned fragment.
        boolean true_ = SignatureHasher.hash(PackageSignatureReader.getSignature(context, context.getPackageName()).toByteArray()).contains("4494");
        // Progress maps to an alpha factor as (p-50)/25: 50 gives 0 and 75 gives 1, while the bean
        // defaults 54 and 55 give 0.16 and 0.2.
        float val = (float) (overLayBean.getPicProgress() - 50) / 25;
        float val2 = (float) (overLayBean.getVideoProgress() - 50) / 25;
        // With the picture turned off, input 3 is mixed with alpha 0.
        if (!overLayBean.isNeedPic()) {
            val = 0;
        }
        String location = overLayBean.getLocation();
        // The two returned strings become the x and y arguments of the first overlay.
        String[] nameAndText = new VideoFileUtils().getFileNames(location, overLayBean.getPadding());
        String name = nameAndText[0];
        String text = nameAndText[1];

        // Input 2 is split and alpha-merged with itself, then overlaid at the computed position.
        // Input 3 then slides in horizontally at 100 pixels per second of t, with its vertical
        // centre on the bottom edge.
        String filterStr = String.format(Locale.US, "[bg2];[3:v]format=yuva444p,colorchannelmixer=aa=%f[valpha];" +
                "[2]split[m][a];[m][a]alphamerge,format=yuva444p,colorchannelmixer=aa=%f[ovr];" +
                "[bg2][ovr]overlay=%s:%s:alpha=0:shortest=1[v1];" +
                "[v1][valpha]overlay=x='t*100'-w+W/3:y=H-h+h/2", val, val2, name, text);
        // For a chosen, non-random overlay whose file type code is 2, input 2 is converted to RGBA
        // to apply its alpha, and the overlaid result is forced to yuv420p.
        if (!overLayBean.isRandom() && FileTypeUtils.getFileType(overLayBean.getVideoPath()) == 2) {
            filterStr = String.format(Locale.US, "[bg2];[3:v]format=yuva444p,colorchannelmixer=aa=%f[valpha];" +
                    "[2]format=rgba,colorchannelmixer=aa=%f[ovr];" +
                    "[bg2][ovr]overlay=%s:%s:shortest=1:format=auto,format=yuv420p[v1];" +
                    "[v1][valpha]overlay=x='t*100'-w+W/3:y=H-h+h/2", val, val2, name, text);
        }
        if (!true_) {
            return filterStr.replace("alphamerge,", "");
        }
        return filterStr;
    }

    @Override
    public String getFilterBase(Uri videoUri, String inPath) {
        // Delegates entirely to AliNative.one with the URI text and the input path, and returns
        // its string unchanged.
        return new AliNative().one(videoUri.toString(), inPath);
    }

    @Override
    public Observable<String> loadBg() {
        // The cache check and any download run inside the subscription, on whichever thread
        // subscribes, because this method applies no scheduler.
        return Observable.create((e) -> {
            File fileDir = App.context.getFilesDir();
            File savedFile = new File(fileDir, "onebg.jpg");
            // reuse the cached background for up to three days
            if (!savedFile.exists()
                    || savedFile.length() <= 10
                    || savedFile.lastModified() + 3l * 24l * 60l * 60l * 1000l <= System.currentTimeMillis()) {
                // The download URL comes from the one_bg config key, with a built-in default.
                String remoteBg = ConfigStore.getConfigStringOrDefault("one_bg", "https://assets.example/img/md/one_def.jpg");
                savedFile = FileHelper.downloadToFile(remoteBg, fileDir.getPath(), savedFile.getName());
                // A failed download returns null and emits nothing. The stream still completes, so
                // subscribers see completion without receiving a path.
                if (savedFile != null) {
                    e.onNext(savedFile.getPath());
                }
            } else {
                e.onNext(savedFile.getPath());
            }
            e.onComplete();
        });
    }

    @Override
    public void setBaseCmd(List<String> actionList, String inVideoPath, Uri videoUri) {
        actionList.add("-y");
        actionList.add("-i");
        actionList.add(inVideoPath);
        actionList.add("-i");
        String logoPath = FFmpegKitConfig.getSafParameterForRead(App.context, videoUri);
        actionList.add(logoPath);
    }

    @Override
    public void onDestroy() {
        // The model holds no resources of its own.
    }
}
