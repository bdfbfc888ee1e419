/*
 * Shows details of the file named by the "filePath" intent extra, and closes at once if the extra
 * is empty or the file does not exist. Path, size, name and frame rate are filled first.
 * FFprobeKit then probes the file synchronously on the main thread for duration, stream counts and
 * per-stream details. The full probe properties are kept in infoJson and printed only when the
 * show button is pressed. Each video or audio stream writes to the same views, so with several
 * streams the last one of each type stays shown.
 */
package app.videoedit;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pellarex.baselib.base.BaseActivity;
import com.cyrovia.md5.R;

import app.util.FileHelper;

import app.ffmpeg.CommandBuilder;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.arthenica.ffmpegkit.FFprobeKit;
import com.arthenica.ffmpegkit.MediaInformation;
import com.arthenica.ffmpegkit.StreamInformation;

public class MediaInfoActivity extends BaseActivity {

    public TextView videoStreamsText;
    public TextView aspectText;
    public TextView metadataText;
    /**
     * Stays null when probing yields no information; the show button then displays nothing.
     */
    public JSONObject infoJson;

    @Override
    public int getLayoutId() {
        return R.layout.activity_info;
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public void initView() {
        String path = getIntent().getStringExtra("filePath");
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            finish();
            return;
        }
        videoStreamsText = findViewById(R.id.stream_text);
        metadataText = findViewById(R.id.meta_text);
        aspectText = findViewById(R.id.aspect_text);
        // Returns null information when probing fails, which the check below handles.
        MediaInformation info = FFprobeKit.getMediaInformation(path).getMediaInformation();
        File file = new File(path);
        ((TextView) findViewById(R.id.text_path)).setText("位置:" + FileHelper.stripPathPrefix(path));
        ((TextView) findViewById(R.id.text_size)).setText("大小:" + FileHelper.formatFileSize(file.length()));
        ((TextView) findViewById(R.id.text_name)).setText("名称:" + file.getName());
        ((TextView) findViewById(R.id.text_frame_rate)).setText("帧率:" + CommandBuilder.getFileFrameRate(path) + " fps");

        // Returning here still leaves the path, size, name and frame rate already set above.
        if (info == null) {
            return;
        }
        TextView duration2 = findViewById(R.id.text_duration);
        // The duration string is parsed as a float and formatted with "#.00": "12.3456" shows as
        // "12.35", and "0.5" as ".50" because # drops the leading zero.
        duration2.setText("时长:" + new DecimalFormat("#.00").format(Float.valueOf(info.getDuration())) + "秒");
        List<StreamInformation> streams = info.getStreams();
        infoJson = info.getAllProperties();
        if (streams == null) {
            return;
        }
        // Streams are counted by case-insensitive type; streams that are neither video nor audio
        // are not counted.
        int videoStreams = (int) streams.stream().filter(MediaInfoActivity::isVideoStream).count();
        int audioStreams = (int) streams.stream().filter(MediaInfoActivity::isAudioStream).count();
        // 展示视频流和音频流数量
        videoStreamsText.setText(
                String.format(Locale.getDefault(), "%d个视频流 %d个音频流", videoStreams, audioStreams));
        for (StreamInformation stream : streams) {
            if ("video".equalsIgnoreCase(stream.getType())) {
                // 展示视频详细信息
                showVideoInfo(stream);
            } else if ("audio".equalsIgnoreCase(stream.getType())) {
                // 展示音频流详细信息
                showAudioInfo(stream);
            }

        }

    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_show).setOnClickListener(v -> {
            // The button hides itself on every press, even when there is no JSON to show.
            v.setVisibility(View.GONE);
            if (infoJson == null) {
                return;
            }
            try {
                // toString(4) pretty-prints the JSON with four-space indentation.
                metadataText.setText(infoJson.toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

    }

    @Override
    public void initData() {

    }

    public static boolean isVideoStream(StreamInformation stream) {
        return "video".equalsIgnoreCase(stream.getType());
    }

    public static boolean isAudioStream(StreamInformation stream) {
        return "audio".equalsIgnoreCase(stream.getType());
    }

    public final void showAudioInfo(StreamInformation audioStream) {
        TextView audioSampleRateText = findViewById(R.id.text_rate);
        // Integer division truncates: 44100 Hz is shown as "44 KHz".
        long sampleRate = Long.valueOf(audioStream.getSampleRate());
        audioSampleRateText.setText("采样率:" + (sampleRate / 1000) + " KHz");
        TextView audioChannelsText = findViewById(R.id.text_channel);
        String channelLayout = audioStream.getChannelLayout();
        // Only "stereo" and "mono" are turned into counts; other layouts such as "5.1" are shown
        // as they are.
        if ("stereo".equalsIgnoreCase(channelLayout)) {
            channelLayout = "2";
        } else if ("mono".equalsIgnoreCase(channelLayout)) {
            channelLayout = "1";
        }
        audioChannelsText.setText("音频编码:" + audioStream.getCodec() + "\t通道数:" + channelLayout);
        TextView audioBitRateText = findViewById(R.id.text_audio_rate);
        String audioBitRate = audioStream.getBitrate();
        // With no bitrate, the view keeps whatever text it already had; 128000 becomes "128 Kbps".
        if (!TextUtils.isEmpty(audioBitRate)) {
            long bitRate = Long.valueOf(audioBitRate);
            audioBitRateText.setText("音频码率:" + (bitRate / 1000) + " Kbps");
        }
    }

    public final void showVideoInfo(StreamInformation videoStream) {
        TextView resolutionText = findViewById(R.id.resolution_text);
        resolutionText.setText("分辨率:" + videoStream.getWidth() + "x" + videoStream.getHeight());
        TextView bitRateText = findViewById(R.id.bit_rate_text);
        String videoBitRate = videoStream.getBitrate();
        if (!TextUtils.isEmpty(videoBitRate)) {
            long bitRate = Long.valueOf(videoBitRate);
            bitRateText.setText("视频码率:" + (bitRate / 1000) + " Kbps");
        }
        TextView pixelFormatText = findViewById(R.id.pixel_format_text);
        pixelFormatText.setText("视频编码:" + videoStream.getCodec());
        String sar = videoStream.getSampleAspectRatio();
        // An empty SAR or the literal string "null" is shown as "1:1".
        if (TextUtils.isEmpty(sar) || "null".equalsIgnoreCase(sar)) {
            sar = "1:1";
        }
        aspectText.setText("比例 sar:" + sar + "  dar:" + videoStream.getDisplayAspectRatio());
    }
}
