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

import n.f_2;
import n.i_2;
import n.s_2;

import org.json.JSONException;
import org.json.JSONObject;

import r5.StringDecoder;

import app.util.FileHelper;

public class InfoActivity extends FJ {
    public TextView statsText;
    public TextView jsonText;
    public TextView detailText;
    public JSONObject mediaJson;
    public String filePath;

    private void onToggleJson(View v) {
        v.setVisibility(View.GONE);
        try {
            jsonText.setText(mediaJson.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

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
                filePath = MediaSelectActivity.obtainRs(data);
                showMediaInfo();
            }
        }
    }

    public final void bindVideoStream(s_2 vs) {
        TextView scText = findViewById(R.id.videoDurationText);
        scText.setText(StringDecoder.decode("", "") + Long.valueOf(vs.k()) / 1000 + StringDecoder.decode("", ""));

        TextView te = findViewById(R.id.videoCodecText);
        String codec = vs.d();
        if (StringDecoder.decode("", "").equalsIgnoreCase(codec)) {
            codec = StringDecoder.decode("", "");
        } else if (StringDecoder.decode("", "").equalsIgnoreCase(codec)) {
            codec = StringDecoder.decode("", "");
        }
        te.setText(StringDecoder.decode("", "") + vs.e() + StringDecoder.decode("", "") + codec);

        TextView si = findViewById(R.id.videoSizeText);
        String bt = vs.c();
        if (bt != null && TextUtils.isDigitsOnly(bt)) {
            si.setText(StringDecoder.decode("", "") + (Long.valueOf(bt) / 1000) + StringDecoder.decode("", ""));
        } else {
            si.setText(StringDecoder.decode("", ""));
        }
    }


    public final void bindAudioStream(s_2 as) {
        TextView scText = findViewById(R.id.audioDurationText);
        scText.setText(StringDecoder.decode("", "") + as.n() + StringDecoder.decode("", "") + as.g());

        TextView se = findViewById(R.id.audioSizeText);
        String bt = as.c();
        if (bt != null && TextUtils.isDigitsOnly(bt)) {
            se.setText(StringDecoder.decode("", "") + (Long.valueOf(bt) / 1000) + StringDecoder.decode("", ""));
        } else {
            se.setText(StringDecoder.decode("", ""));
        }

        TextView ee = findViewById(R.id.encoderNameText);
        JSONObject product = as.a();
        String encoder = product.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        String format = StringDecoder.decode("", "");
        ee.setText(String.format(format, as.e(), encoder));

        TextView ce = detailText;
        String language = as.j();
        if (TextUtils.isEmpty(language) || StringDecoder.decode("", "").equalsIgnoreCase(language)) {
            language = StringDecoder.decode("", "");
        }
        String detail = StringDecoder.decode("", "") + language + StringDecoder.decode("", "") + as.f();
        ce.setText(detail);
    }

    public static boolean isVideoStream(s_2 ms) {
        return StringDecoder.decode("", "").equalsIgnoreCase(ms.m());
    }

    public static boolean isAudioStream(s_2 ms) {
        return StringDecoder.decode("", "").equalsIgnoreCase(ms.m());
    }

    public final void showMediaInfo() {
        DecimalFormat decimalFormat = new DecimalFormat(StringDecoder.decode("", ""));
        final i_2 info = f_2.b(filePath).r();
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
            de.setText(StringDecoder.decode("", "") + decimalFormat.format(Float.valueOf(info.c())) + StringDecoder.decode("", ""));

            final List<s_2> streams = info.f();
            mediaJson = info.a();

            JSONObject jo = info.h();
            if (jo != null) {
                StringBuilder sb = new StringBuilder();
                Iterator<String> keys = jo.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // 跳过三个不展示的标签
                    if (!StringDecoder.decode("", "").equalsIgnoreCase(key)
                            && !StringDecoder.decode("", "").equalsIgnoreCase(key)
                            && !StringDecoder.decode("", "").equalsIgnoreCase(key)) {
                        if (sb.length() > 1) {
                            sb.append("\n");
                        }
                        sb.append(key).append(StringDecoder.decode("", "")).append(jo.optString(key));
                    }
                }
                se.setText(sb.toString());
            }

            if (streams != null) {
                long vcs = streams.stream().filter(ms -> InfoActivity.isVideoStream(ms)).count();
                long acs = streams.stream().filter(ms -> InfoActivity.isAudioStream(ms)).count();
                statsText.setText(String.format(Locale.getDefault(), StringDecoder.decode("", ""), (int) vcs, (int) acs));

                for (s_2 ms : streams) {
                    if (StringDecoder.decode("", "").equalsIgnoreCase(ms.m())) {
                        bindAudioStream(ms);
                    } else if (StringDecoder.decode("", "").equalsIgnoreCase(ms.m())) {
                        bindVideoStream(ms);
                    }
                }
            }
        }
    }
}
