/*
 * Bottom-sheet editor for an OverlayBean passed in by the caller. It fills radio groups, sliders,
 * a check box and a padding field from the bean, and keeps the two value labels in step with the
 * sliders. On confirm it writes every control back into the same bean object and hands it to
 * VideoEffectActivity2. Choosing the custom video option opens a media picker whose result returns
 * to the activity under SELECT_MEDIA.
 */
package app.editor;

import com.cyrovia.md5.R;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zhihu.matisse.MimeType;

import app.picker2.MediaPicker;
import app.videoedit.VideoEffectActivity2;

import com.zhihu.matisse.engine.impl.GlideEngine;

import listener.SeekBarChangeAdapter;

public class OverlayDialog extends  BottomSheetDialog {
    private VideoEffectActivity2 oneActivity;
    private final View root;
    /**
     * Request code for the single-item picker. The result arrives at the activity because the
     * picker is started from it.
     */
    public static final int SELECT_MEDIA = 323;
    private OverlayBean overLayBean;
    private RadioGroup videoRb, locationRb;
    private SeekBar alphaSb, picAlphaSb;
    private TextView videoValTv, picValTv;
    private CheckBox picNeedCb;
    private EditText distEt;

    public OverlayDialog(@NonNull Context context, OverlayBean overLayBean) {
        super(context);
        if (context instanceof VideoEffectActivity2) {
            oneActivity = (VideoEffectActivity2) context;
        }
        root = (View) getLayoutInflater().inflate(R.layout.dialog_overlay, null);
        setContentView(root);
        this.overLayBean = overLayBean;

        videoRb = root.findViewById(R.id.video_rb);
        locationRb = root.findViewById(R.id.location_rb);
        alphaSb = root.findViewById(R.id.alpha_sb);
        picAlphaSb = root.findViewById(R.id.pic_alpha_sb);
        videoValTv = root.findViewById(R.id.video_progress_tv);
        picValTv = root.findViewById(R.id.pic_progress_tv);
        picNeedCb = root.findViewById(R.id.pic_need_cb);
        distEt = root.findViewById(R.id.padding_et);
        // The stored video choice is set before the listener that opens the picker on the custom
        // option. Listeners are attached before initData, so setting the stored progress also
        // refreshes the value labels.
        videoRb.check(overLayBean.isRandom() ? R.id.random_video_rb : R.id.custom_video_rb);
        initListener();
        initData();
    }

    private void initData() {
        picAlphaSb.setProgress(overLayBean.getPicProgress());
        alphaSb.setProgress(overLayBean.getVideoProgress());
        picNeedCb.setChecked(overLayBean.isNeedPic());
        distEt.setText(String.valueOf(overLayBean.getPadding()));
        // Resolves the radio button by resource name, so location "center" gives id center_rb. A
        // location with no matching id resolves to 0.
        locationRb.check(getContext().getResources().getIdentifier(overLayBean.getLocation() + "_rb", "id",
                getContext().getPackageName()));

    }

    private void initListener() {
        // Only switching to the custom option opens the picker. Switching back to random does
        // nothing here, and the choice is recorded only on confirm.
        videoRb.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.custom_video_rb) {
                // The picker allows any media type and a single item, with no camera capture.
                MediaPicker.from(oneActivity)
                        .filter(MimeType.ofAll(), false)
                        .countable(false)
                        .capture(false).maxSelectable(1)
                        .spanCount(1)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .forResult(SELECT_MEDIA);
            }
        });
        picAlphaSb.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Keeps the text before the first space as the label's name and replaces the rest
                // with the new value, so "X 值：10" becomes "X 值：42". The layout text needs a space
                // after the name for this to work.
                String[] parm = picValTv.getText().toString().split(" ");
                picValTv.setText(parm[0] + " 值：" + progress);
            }
        });
        alphaSb.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                super.onStopTrackingTouch(seekBar);
                // Same label rewrite as the picture slider, applied to the video alpha value.
                String[] arr = videoValTv.getText().toString().split(" ");
                videoValTv.setText(arr[0] + " 值：" + progress);
            }
        });
        root.findViewById(R.id.enter_btn).setOnClickListener(view -> {
            String padStr = distEt.getText().toString();
            // Text that is not a decimal integer is ignored: the bean stays as it was and the
            // dialog stays open.
            int padding;
            try {
                // trim lets surrounding spaces through, so " 12 " is read as 12. An empty field
                // fails parsing and is ignored like any other bad text.
                padding = Integer.valueOf(padStr.trim());
            } catch (NumberFormatException e) {
                return;
            }
            overLayBean.setVideoProgress(alphaSb.getProgress());
            overLayBean.setPicProgress(picAlphaSb.getProgress());
            overLayBean.setNeedPic(picNeedCb.isChecked());
            if (videoRb.getCheckedRadioButtonId() == R.id.random_video_rb) {
                overLayBean.setRandom(true);
            } else {
                overLayBean.setRandom(false);
            }
            // The activity receives the bean before the location and padding are written below,
            // and those later writes go to the same object.
            oneActivity.setOverlayBean(overLayBean);
            // If no location button is checked, the previous location stays.
            switch (locationRb.getCheckedRadioButtonId()) {
                case R.id.left_top_rb:
                    overLayBean.setLocation("left_top");
                    break;
                case R.id.left_mid_rb:
                    overLayBean.setLocation("left_mid");
                    break;
                case R.id.left_bot_rb:
                    overLayBean.setLocation("left_bot");
                    break;
                case R.id.center_rb:
                    overLayBean.setLocation("center");
                    break;
                case R.id.right_top_rb:
                    overLayBean.setLocation("right_top");
                    break;
                case R.id.right_mid_rb:
                    overLayBean.setLocation("right_mid");
                    break;
                case R.id.right_bot_rb:
                    overLayBean.setLocation("right_bot");
                    break;
            }
            overLayBean.setPadding(padding);
            dismiss();
        });
        root.findViewById(R.id.cancel_btn).setOnClickListener(view -> {
            dismiss();
        });
    }
}
