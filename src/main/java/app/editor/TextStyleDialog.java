/*
 * Bottom sheet that edits a TextConfig for text on the host VideoEffectActivity2's video: the
 * text, a position type 0 to 4, font size, opacity, one of twelve colours and start and end times.
 * The constructor preloads the widgets before attaching listeners, and initData then selects the
 * colour and draws a first preview. Each change restyles txtEt through setFontStyle as a live
 * preview. OK writes every field to textEntity and stores the title in preferences; the colour is
 * also written the moment a swatch is picked.
 */
package app.editor;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.PrefsHelper;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyrovia.md5.R;
import com.cyrovia.md5.adapter.GridColorAdapter;

import app.videoedit.VideoEffectActivity2;

import app.common.ToastUtils;
import app.util.SimpleTextWatcher;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import listener.SeekBarChangeAdapter;

import app.ffmpeg.CommandBuilder;

public class TextStyleDialog extends BottomSheetDialog {
    private EditText txtEt, sizeEt, startEt, endEt;
    private SeekBar alphaSb, fontSizeSb;
    private RadioGroup radioGroup;
    private final View root;
    private VideoEffectActivity2 oneActivity;
    TextConfig textEntity;
    private RecyclerView recyclerView;
    /**
     * Twelve entries across six grid columns give two rows of swatches.
     */
    private String[] colors = new String[]{
            "#000000", "#ffffff", "#BE0000", "#F4B800",
            "#92D04F", "#01B0F0", "#6D2F9C", "#FD0000",
            "#FEFE00", "#00AF50", "#0071C0", "#012060"
    };
    /**
     * Replaced by textEntity's colour in initData; this default only covers the time before that.
     */
    private String fontColor = "#000000";
    private GridColorAdapter adapter;

    public TextStyleDialog(@NonNull VideoEffectActivity2 oneActivity, TextConfig textEntity) {
        super(oneActivity);
        this.oneActivity = oneActivity;
        this.textEntity = textEntity;
        root = getLayoutInflater().inflate(R.layout.dialog_text_style, null);
        radioGroup = root.findViewById(R.id.radioGroup);
        alphaSb = root.findViewById(R.id.sb_alpha);
        fontSizeSb = root.findViewById(R.id.sb_size);
        txtEt = root.findViewById(R.id.et_msg);
        startEt = root.findViewById(R.id.et_start);
        endEt = root.findViewById(R.id.et_end);
        sizeEt = root.findViewById(R.id.et_sizeRatio);
        sizeEt.setText("" + textEntity.getFontSize());
        if (!TextUtils.isEmpty(textEntity.getTitle()))
            txtEt.setText(textEntity.getTitle());
        txtEt.setSelection(txtEt.getText().length());
        recyclerView = root.findViewById(R.id.rv_style);
        recyclerView.setLayoutManager(new GridLayoutManager(oneActivity, 6));
        adapter = new GridColorAdapter(R.layout.item_f_music_view, Arrays.asList(colors));
        recyclerView.setAdapter(adapter);
        setContentView(root);
        int typeRadio = textEntity.getPosType();
        // Checked before the listener exists, so a saved posType 4 does not reopen the position
        // picker; any other value leaves no button checked.
        switch (typeRadio) {
            case 0:
                radioGroup.check(R.id.posCenterRb);
                break;
            case 1:
                radioGroup.check(R.id.posLeftTopRb);
                break;
            case 2:
                radioGroup.check(R.id.posRightTopRb);
                break;
            case 3:
                radioGroup.check(R.id.posTopRb);
                break;
            case 4:
                radioGroup.check(R.id.posSelfRb);
                break;
        }
        // Opacity 0..1 is shown as a percentage: 0.5 becomes progress 50.
        alphaSb.setProgress((int) (textEntity.getAlpha() * 100));
        fontSizeSb.setProgress(textEntity.getFontSize());
        initListener();
        initData();
    }

    /**
     * End time defaults to the clip length in seconds with two decimals: 12345 ms becomes "12.35".
     * The decimal separator is always a dot, so Float.parseFloat can read it back.
     */
    private void initData() {
        if (!oneActivity.getVideoList().isEmpty()) {
            long ms = CommandBuilder.getUriDurationMillis(oneActivity.getFilePath());
            endEt.setText(String.format(Locale.US, "%.2f", ms / 1000f));
        }
        // Matching is exact string equality, so a stored "#FFFFFF" would select nothing because
        // the palette holds "#ffffff".
        fontColor = textEntity.getFontColor();
        List<String> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).equals(fontColor)) {
                adapter.setSelectedPosition(i);
                break;
            }
        }
        // First preview, after all widgets hold their loaded values.
        setFontStyle();
    }

    private void initListener() {
        radioGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            // Choosing the custom position opens TextPositionActivity with the video Uri and
            // current text; its result goes to the host activity under request code 502.
            if (i == R.id.posSelfRb) {
                try {
                    Uri pathUri = oneActivity.getFilePath();
                    Intent oIntent = new Intent(oneActivity, TextPositionActivity.class);
                    oIntent.putExtra("path", pathUri);
                    oIntent.putExtra("text", txtEt.getText().toString());
                    oIntent.putExtra("title", "选择位置");
                    oneActivity.startActivityForResult(oIntent, 502);
                } catch (Exception e2) {
                    // Any exception while starting it only shows a toast asking for a video first.
                    ToastUtils.showShort("请先选择视频");
                }
            }
        });
        sizeEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                super.afterTextChanged(arg0);
                String suw = arg0.toString().trim();
                // isDigitsOnly accepts empty text, but setFontStyle checks for emptiness again
                // before parsing.
                boolean isNumber = TextUtils.isDigitsOnly(suw);
                if (isNumber) setFontStyle();
            }
        });
        adapter.setOnItemClickListener((adapter1, holderView, position) -> {
            // The position indexes colors directly, matching the list given to the adapter.
            fontColor = colors[position];
            adapter.setSelectedPosition(position);
            // The colour is saved at once, so it stays changed even if the dialog is then
            // cancelled.
            textEntity.setFontColor(fontColor);
            setFontStyle();
        });
        alphaSb.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar par, int pro, boolean isUser) {
                super.onProgressChanged(par, pro, isUser);
                setFontStyle();
            }
        });
        fontSizeSb.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar par, int pro, boolean isUser) {
                super.onProgressChanged(par, pro, isUser);
                // Setting sizeEt fires its watcher, which already restyles; the call below
                // restyles again with the same values.
                sizeEt.setText("" + pro);
                setFontStyle();
            }
        });
        root.findViewById(R.id.tv_ok).setOnClickListener(view13 -> {
            String msg = txtEt.getText().toString();
            // Empty text blocks saving; every other field just keeps its old value when its input
            // is invalid.
            if (TextUtils.isEmpty(msg)) {
                ToastUtils.showShort("不可为空");
                return;
            }
            textEntity.setTitle(msg);
            // With no button checked the id is -1, which matches no branch and leaves posType as
            // it was.
            int checkRadioId = radioGroup.getCheckedRadioButtonId();
            if (checkRadioId == R.id.posCenterRb) {
                textEntity.setPosType(0);
            } else if (checkRadioId == R.id.posLeftTopRb) {
                textEntity.setPosType(1);
            } else if (checkRadioId == R.id.posRightTopRb) {
                textEntity.setPosType(2);
            } else if (checkRadioId == R.id.posTopRb) {
                textEntity.setPosType(3);
            } else if (checkRadioId == R.id.posSelfRb) {
                textEntity.setPosType(4);
            }
            String suw = sizeEt.getText().toString();
            // The size is kept only when the text is non-empty and all digits; otherwise the
            // previous size stays.
            boolean isNumber = !TextUtils.isEmpty(suw) && TextUtils.isDigitsOnly(suw);
            if (isNumber) {
                textEntity.setFontSize(Integer.parseInt(suw));
            }
            String startStr = startEt.getText().toString();
            String endStr = endEt.getText().toString();
            // Times are in seconds, the same unit initData writes into endEt. Empty or non-numeric
            // time text keeps the previous value.
            try {
                textEntity.setStartT(Float.parseFloat(startStr));
            } catch (NumberFormatException ignored) {
            }
            try {
                textEntity.setEndT(Float.parseFloat(endStr));
            } catch (NumberFormatException ignored) {
            }
            textEntity.setFontColor(fontColor);
            // Progress 80 stores opacity 0.8.
            textEntity.setAlpha(alphaSb.getProgress() / 100f);

            // Only the title is also saved in preferences, under last_font_title.
            PrefsHelper.put("last_font_title", msg);
            dismiss();
        });
        root.findViewById(R.id.tv_cancle).setOnClickListener(view12 -> dismiss());
    }

    private void setFontStyle() {
        String msg = txtEt.getText().toString();
        // Percentage to 0..255 with truncation: progress 50 gives 127.
        int alpha255 = (int) ((alphaSb.getProgress() / 100f) * 255f);
        // fontColor must be a string parseColor accepts, such as the palette's #RRGGBB entries.
        int rgb = Color.parseColor(fontColor);
        SpannableStringBuilder span = new SpannableStringBuilder(msg);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.argb(alpha255, Color.red(rgb), Color.green(rgb), Color.blue(rgb)));
        span.setSpan(colorSpan, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String suw = sizeEt.getText().toString();
        boolean isNumber = !TextUtils.isEmpty(suw) && TextUtils.isDigitsOnly(suw);
        if (isNumber) {
            // The size is applied in pixels, so 40 means 40 px rather than scaled points.
            txtEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Integer.parseInt(suw));
        }
        // Replacing the text with the span tints every character with the chosen colour and
        // opacity.
        txtEt.setText(span);
    }
}
