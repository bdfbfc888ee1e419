/*
 * Lets the user edit a StyleEntity's text look (size, colour, bold, line and letter spacing, and
 * the text itself) against a live preview, then returns the edited entity as the activity result.
 * initIntent reads the entity and copies size, colour and title into fields. initView finds the
 * widgets that initData and initListener then use, so it must run before them. Bold and spacing go
 * into the entity as they change, while text, colour and size are written back only in
 * onBackPressed, which the toolbar home button also calls.
 */
package com.cyrovia.md5.record;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.FJ;
import com.cyrovia.md5.adapter.GridColorAdapter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;

import app.util.SimpleTextWatcher;

import style.StyleApplier;

import r5.StringDecoder;

/**
 * 文字效果设置
 */
public class FontSetActivity extends FJ implements
        BaseQuickAdapter.OnItemClickListener {

    public static final String EXTRA_STYLE =
            StringDecoder.decode("", "");
    /**
     * Entity being edited; it is never null after initIntent and is the object put into the result
     * intent.
     */
    public StyleEntity style;
    public EditText previewText;
    /**
     * Working size in pixels, changed in steps of 2 by the two buttons and copied into the entity
     * only on exit.
     */
    public int fontSize = 20;                //字体大小
    /**
     * Last accepted colour string, set either by a pattern-matching entry in colorInput or by a
     * tap in the preset grid.
     */
    public String fontColor = StringDecoder.decode("", "");        // 字体颜色
    public String title = StringDecoder.decode("", "");   //文字
    public EditText colorInput;
    public CheckBox boldCheck;
    public SeekBar lineSeek, letterSeek;
    public TextView lineSpaceText, letterSpaceText;
    public RecyclerView colorList;
    /**
     * Preset colours shown in the grid; a tapped grid position indexes straight into this array
     * and the entry goes to Color.parseColor, so each entry must parse.
     */
    public String[] colors = new String[]{
            StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""),
            StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""),
            StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""),
            StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", "")};

    /**
     * Kept as a field so onBackPressed fills and returns the same Intent.
     */
    public Intent resultIntent = new Intent();
    public GridColorAdapter colorAdapter;

    @Override
    public void initIntent(Intent intent) {
        // A missing extra gives null, which is replaced below by a default entity, so later code
        // can always dereference style.
        style = (StyleEntity)getIntent()
                .getSerializableExtra(StringDecoder.decode("", ""));
        if (style == null) {
            style = new StyleEntity();
        }
        fontSize = style.getFontSize();
        fontColor = style.getFontColor();
        // An empty title in the entity leaves the field's initial value in place.
        if (!TextUtils.isEmpty(style.getTitle())) {
            title = style.getTitle();
        }
    }

    @Override
    public int getLayoutId() {
        return 2131492919;
    }

    @Override
    public void initData() {
        StyleApplier.apply(previewText, style);
        boldCheck.setChecked(style.isBold());
        colorInput.setText(style.getFontColor());

        float line = style.getLineSpace();
        // The seek bar stores line spacing times 30, the inverse of the division in
        // onStopTrackingTouch; the cast truncates, so 1.25 gives 37, which reads back as about
        // 1.233.
        lineSeek.setProgress((int)(line * 30));
        DecimalFormat decimalFormat = new DecimalFormat(StringDecoder.decode("", ""));
        lineSpaceText.setText(decimalFormat.format(line) + "");

        float letter = style.getLetterSpace();
        letterSpaceText.setText(new DecimalFormat(StringDecoder.decode("", "")).format(letter) + "");
        // Letter spacing is stored times 100, so 0.05 becomes progress 5.
        letterSeek.setProgress((int)(letter * 100));
    }

    @Override
    public void initListener() {
        findViewById(2131296383)
                .setOnClickListener(view -> increaseFontSize(view));

        findViewById(2131297271)
                .setOnClickListener(view -> decreaseFontSize(view));

        boldCheck.setOnCheckedChangeListener((compoundButton, b) -> onBoldChanged(compoundButton, b));

        //颜色change
        colorInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Only trimmed text matching the pattern reaches Color.parseColor, so a half-typed
                // value leaves the preview and fontColor unchanged.
                String color = editable.toString().trim();
                if (color.matches(StringDecoder.decode("", ""))) {
                    previewText.setTextColor(Color.parseColor(color));
                    fontColor = color;
                }
            }
        });

        lineSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Line spacing is applied only when the thumb is released; progress 45 gives a 1.5
                // multiplier, and the current extra spacing is kept.
                float line = seekBar.getProgress() * 1.0f / 30f;
                NumberFormat decimalFormat = new DecimalFormat(StringDecoder.decode("", ""));
                lineSpaceText.setText(decimalFormat.format(line));
                //行距
                previewText.setLineSpacing(previewText.getLineSpacingExtra(), line);
                style.setLineSpace(line);
            }
        });

        letterSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Applied on every progress change; progress 8 gives 0.08, which setLetterSpacing
                // reads in ems.
                float letter = progress * 1.0f / 100f;
                DecimalFormat decimalFormat = new DecimalFormat(StringDecoder.decode("", ""));
                letterSpaceText.setText(decimalFormat.format(letter) + "");
                previewText.setLetterSpacing(letter);
                style.setLetterSpace(letter);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void initView() {
        setTitle(StringDecoder.decode("", ""));
        colorInput = (EditText)findViewById(2131296559);
        boldCheck = (CheckBox)findViewById(R.id.checkbox);
        previewText = (EditText)findViewById(2131296630);
        letterSeek = (SeekBar)findViewById(2131296748);
        lineSeek = (SeekBar)findViewById(2131296975);
        lineSpaceText = (TextView)findViewById(2131296977);
        letterSpaceText = (TextView)findViewById(2131296751);
        colorList = (RecyclerView)findViewById(2131297263);
        //预设颜色
        colorList.setLayoutManager(new GridLayoutManager(this, 6));
        colorAdapter = new GridColorAdapter(2131493182,
                Arrays.asList(colors));
        // Taps on the grid go to this activity's onItemClick.
        colorAdapter.setOnItemClickListener(this);
        colorList.setAdapter(colorAdapter);
    }

    private void increaseFontSize(View view) {
        // The compound assignment yields the new value, so 20 becomes 22 and 22 is applied as raw
        // pixels.
        previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize += 2);
    }

    private void decreaseFontSize(View view) {
        // Sizes of 2 or less stay unchanged; 4 drops to 2, and 3 drops to 1 and then stays there.
        if (fontSize > 2) {
            fontSize -= 2;
        }
        previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    private void onBoldChanged(CompoundButton compoundButton, boolean b) {
        style.setBold(b);
        if (b) {
            previewText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            previewText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    @Override
    public void onBackPressed() {
        // Collects the trimmed preview text and the working fields into the entity, then sets the
        // result before super.onBackPressed closes the activity.
        title = previewText.getText().toString().trim();
        style.setTitle(title);
        style.setFontColor(fontColor);
        style.setFontSize(fontSize);
        resultIntent.putExtra(StringDecoder.decode("", ""), style);
        setResult(RESULT_OK, resultIntent);
        super.onBackPressed();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Setting colorInput's text below also fires its watcher, which sets the same colour again
        // if the string matches the pattern.
        fontColor = colors[position];
        previewText.setTextColor(Color.parseColor(fontColor));
        colorInput.setText(fontColor);
        colorAdapter.setSelectedPosition(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Sends the toolbar home button through onBackPressed, so the result is also set on
            // that path.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
