/*
 * Shows file and stream details of one media file, read with FFprobe. The path comes from an
 * intent extra in initView. initData shows the details directly when the file exists; otherwise it
 * performs a click on a view by id. The picker result at request code 123 sets filePath and reruns
 * showMediaInfo. showMediaInfo fills the file-level fields, keeps all FFprobe properties in
 * mediaJson for the JSON toggle, and hands each audio or video stream to its bind method.
 */
package com.cyrovia.md5.app.videoeditor;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pellarex.baselib.base.FJ;
import com.cyrovia.md5.R;
import app.media6.MediaSelectActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import media.MediaInfoUtil;

import com.arthenica.ffmpegkit.FFprobeKit;
import com.arthenica.ffmpegkit.MediaInformation;
import com.arthenica.ffmpegkit.StreamInformation;

import org.json.JSONException;
import org.json.JSONObject;

import r5.StringDecoder;

import app.util.FileHelper;

public class InfoActivity extends FJ {
    public TextView statsText;
    public TextView jsonText;
    public TextView detailText;
    /**
     * Set only when FFprobe returned information; printed by onToggleJson.
     */
    public JSONObject mediaJson;
    public String filePath;

    /**
     * Hides the toggle button and shows mediaJson pretty-printed with four-space indentation.
     */
    private void onToggleJson(View v) {
        v.setVisibility(View.GONE);
        try {
            jsonText.setText(mediaJson.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The picked video comes back in onActivityResult under request code 123.
     */
    private void onPickVideo(View v) {
        MediaSelectActivity.selectVideo(this, 123);
    }

    @Override
    public void readIntentExtras(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_data_show;
    }

    @Override
    public void initData() {
        // An empty path or a missing file skips probing and falls back to the click below.
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            showMediaInfo();
        } else {
            findViewById(2131296713).performClick();
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.jsonToggleBtn).setOnClickListener(v -> onToggleJson(v));
        findViewById(R.id.add_info_video).setOnClickListener(v -> onPickVideo(v));
    }

    @Override
    public void initView() {
        // Only reads the path here; probing waits for initData.
        filePath = getIntent().getStringExtra(StringDecoder.decode("", ""));

        statsText = findViewById(R.id.info_stats_text);
        jsonText = findViewById(R.id.info_set_text);
        detailText = findViewById(R.id.audioInfoText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (123 == requestCode) {
            if (resultCode == RESULT_OK) {
                // The picked path replaces filePath before probing.
                filePath = MediaSelectActivity.obtainRs(data);
                showMediaInfo();
            }
        }
    }

    /**
     * Fills the video rows. The bitrate is reported in bit/s and divided by 1000, e.g. "2500000"
     * shows 2500; a null or non-numeric bitrate shows the fallback text.
     */
    public final void bindVideoStream(StreamInformation vs) {
        TextView scText = findViewById(R.id.videoDurationText);
        String bt = vs.getBitrate();
        if (bt != null && TextUtils.isDigitsOnly(bt)) {
            scText.setText(StringDecoder.decode("", "") + Long.valueOf(bt) / 1000 + StringDecoder.decode("", ""));
        } else {
            scText.setText(StringDecoder.decode("", ""));
        }

        TextView te = findViewById(R.id.videoCodecText);
        String codec = vs.getCodec();
        // Two codec names are swapped for display names, matched case-insensitively; any other
        // codec is shown as reported.
        if (StringDecoder.decode("", "").equalsIgnoreCase(codec)) {
            codec = StringDecoder.decode("", "");
        } else if (StringDecoder.decode("", "").equalsIgnoreCase(codec)) {
            codec = StringDecoder.decode("", "");
        }
        te.setText(StringDecoder.decode("", "") + vs.getFormat() + StringDecoder.decode("", "") + codec);

        // This row also shows the bitrate, computed the same way as the first row.
        TextView si = findViewById(R.id.videoSizeText);
        if (bt != null && TextUtils.isDigitsOnly(bt)) {
            si.setText(StringDecoder.decode("", "") + (Long.valueOf(bt) / 1000) + StringDecoder.decode("", ""));
        } else {
            si.setText(StringDecoder.decode("", ""));
        }
    }


    /**
     * Fills the audio rows: sample rate with channel layout, bitrate in thousands as in
     * bindVideoStream, the encoder tag from the stream tags, and a detail line.
     */
    public final void bindAudioStream(StreamInformation as) {
        TextView scText = findViewById(R.id.audioDurationText);
        scText.setText(StringDecoder.decode("", "") + as.getSampleRate() + StringDecoder.decode("", "") + as.getChannelLayout());

        TextView se = findViewById(R.id.audioSizeText);
        String bt = as.getBitrate();
        if (bt != null && TextUtils.isDigitsOnly(bt)) {
            se.setText(StringDecoder.decode("", "") + (Long.valueOf(bt) / 1000) + StringDecoder.decode("", ""));
        } else {
            se.setText(StringDecoder.decode("", ""));
        }

        TextView ee = findViewById(R.id.encoderNameText);
        JSONObject product = as.getTags();
        // optString returns the given default when the tag is absent.
        String encoder = product.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        String format = StringDecoder.decode("", "");
        // String.format without a Locale uses the default format locale.
        ee.setText(String.format(format, as.getFormat(), encoder));

        TextView ce = detailText;
        // The detail line labels the stream format; an empty format, or one matching the given
        // value, gets a fallback label.
        String language = as.getFormat();
        if (TextUtils.isEmpty(language) || StringDecoder.decode("", "").equalsIgnoreCase(language)) {
            language = StringDecoder.decode("", "");
        }
        String detail = StringDecoder.decode("", "") + language + StringDecoder.decode("", "") + as.getSampleRate();
        ce.setText(detail);
    }

    /**
     * Case-insensitive compare of the FFprobe stream type; used only for counting streams.
     */
    public static boolean isVideoStream(StreamInformation ms) {
        return StringDecoder.decode("", "").equalsIgnoreCase(ms.getType());
    }

    public static boolean isAudioStream(StreamInformation ms) {
        return StringDecoder.decode("", "").equalsIgnoreCase(ms.getType());
    }

    /**
     * Runs FFprobe synchronously on the calling thread, then fills the views; the file info, size,
     * name and rotation rows are filled even when FFprobe returns no information.
     */
    public final void showMediaInfo() {
        DecimalFormat decimalFormat = new DecimalFormat(StringDecoder.decode("", ""));
        final MediaInformation info = FFprobeKit.getMediaInformation(filePath).getMediaInformation();
        File in = new File(filePath);

        TextView libText = findViewById(R.id.libraryText);
        libText.setText(StringDecoder.decode("", "") + FileHelper.readFileInfo(filePath));

        TextView si = findViewById(R.id.info_size_text);
        si.setText(StringDecoder.decode("", "") + FileHelper.formatSize(in.length()));

        TextView se = findViewById(R.id.info_svo_text);
        se.setText(StringDecoder.decode("", "") + in.getName());

        TextView ce = findViewById(R.id.video_rotation_text);
        ce.setText(StringDecoder.decode("", "") + MediaInfoUtil.getVideoRotation(filePath) + StringDecoder.decode("", ""));

        if (info != null) {
            TextView de = findViewById(R.id.info_duration_text);
            // FFprobe reports the duration as a string of seconds, which is parsed to float and
            // formatted.
            de.setText(StringDecoder.decode("", "") + decimalFormat.format(Float.valueOf(info.getDuration())) + StringDecoder.decode("", ""));

            final List<StreamInformation> streams = info.getStreams();
            mediaJson = info.getAllProperties();

            JSONObject jo = info.getTags();
            if (jo != null) {
                StringBuilder sb = new StringBuilder();
                Iterator<String> keys = jo.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // 跳过三个不展示的标签
                    if (!StringDecoder.decode("", "").equalsIgnoreCase(key)
                            && !StringDecoder.decode("", "").equalsIgnoreCase(key)
                            && !StringDecoder.decode("", "").equalsIgnoreCase(key)) {
                        // The length check puts a newline between entries but not before the first
                        // one.
                        if (sb.length() > 1) {
                            sb.append("\n");
                        }
                        sb.append(key).append(StringDecoder.decode("", "")).append(jo.optString(key));
                    }
                }
                // Tags go into se, replacing the file name written above whenever the container
                // has a tags object.
                se.setText(sb.toString());
            }

            if (streams != null) {
                long vcs = streams.stream().filter(ms -> InfoActivity.isVideoStream(ms)).count();
                long acs = streams.stream().filter(ms -> InfoActivity.isAudioStream(ms)).count();
                // The counts are cast to int for the format's integer arguments.
                statsText.setText(String.format(Locale.getDefault(), StringDecoder.decode("", ""), (int) vcs, (int) acs));

                // Each stream is dispatched by type to bindAudioStream or bindVideoStream, and
                // other types are skipped; when a file has several streams of one type, the last
                // one's values stay on screen.
                for (StreamInformation ms : streams) {
                    if (StringDecoder.decode("", "").equalsIgnoreCase(ms.getType())) {
                        bindAudioStream(ms);
                    } else if (StringDecoder.decode("", "").equalsIgnoreCase(ms.getType())) {
                        bindVideoStream(ms);
                    }
                }
            }
        }
    }
}
