/*
 * Edits the text style of a TextItem, namely size, color, bold, line spacing and letter spacing,
 * and shows each change on a preview field. The item comes in and goes back as the "entity" extra,
 * or a new one is made when none is passed. Bold and both spacings are written into the item as
 * soon as they change. Size, color and the preview text become the item's title only in
 * onBackPressed, which also returns the item with RESULT_OK.
 */
package app.recorder;

import com.cyrovia.md5.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseActivity;
import com.cyrovia.md5.adapter.GridColorAdapter;

import app.util.SimpleTextWatcher;

import binding.TextBinder;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * 字体设置
 */
public class TextStyleActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    
    public RecyclerView colorList;
    public EditText colorInput;
    public CheckBox boldBox;
    public EditText previewText;
    /**
     * Font size in pixels, because each change is applied with COMPLEX_UNIT_PX.
     */
    public int fontSize = 20;
    /**
     * Changed only by a valid hex entry or a grid tap, and written into the item on back.
     */
    public String fontColor = "#000000";
    /**
     * Replaced in onBackPressed by the trimmed preview text.
     */
    public String title = "字体效果";
    public TextItem entity;
    /**
     * Carries the edited item back to the caller under "entity".
     */
    public Intent resultIntent = new Intent();
    public SeekBar letterSpaceBar;
    public SeekBar lineSpaceBar;
    // 常用颜色
    public String[] colors =
        new String[]{"#000000", "#ffffff", "#BE0000", "#F4B800", "#92D04F", "#01B0F0", "#6D2F9C",
            "#FD0000", "#FEFE00", "#00AF50", "#0071C0", "#012060"};
    /**
     * Shows the line-spacing multiplier rounded to one decimal place.
     */
    public TextView lineSpaceValue;
    public TextView letterSpaceValue;
    public GridColorAdapter colorAdapter;
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_text_stype;
    }
    
    @Override
    public void getIntent(Intent intent) {
        entity = (TextItem) getIntent().getSerializableExtra("entity");
        if (entity == null) {
            entity = new TextItem();
        }
        // A new TextItem supplies its own defaults, which overwrite the field initializers above.
        // The title keeps "字体效果" only when the item's title is empty.
        fontSize = entity.getFontSize();
        fontColor = entity.getFontColor();
        if (!TextUtils.isEmpty(entity.getTitle())) {
            title = entity.getTitle();
        }
    }
    
    @Override
    public void initView() {
        setTitle("字体设置");
        colorInput = (EditText) findViewById(R.id.color_input);
        boldBox = (CheckBox) findViewById(androidx.appcompat.R.id.checkbox);
        previewText = (EditText) findViewById(R.id.preview_text);
        letterSpaceBar = (SeekBar) findViewById(R.id.space_seek);
        lineSpaceBar = (SeekBar) findViewById(R.id.line_space_seek);
        lineSpaceValue = (TextView) findViewById(R.id.line_space_value);
        letterSpaceValue = (TextView) findViewById(R.id.letter_space_value);
    
        colorList = (RecyclerView) findViewById(R.id.list);
        // Six columns, so the twelve preset colors fill two rows.
        colorList.setLayoutManager(new GridLayoutManager(this, 6));
        colorAdapter = new GridColorAdapter(R.layout.item_grid_color, Arrays.asList(colors));
        colorAdapter.setOnItemClickListener(this);
        colorList.setAdapter(colorAdapter);
    }
    
    @Override
    public void initListener() {
        // Each tap adds 2 px and applies it to the preview at once; the item gets the new size
        // only on back.
        findViewById(R.id.add).setOnClickListener(v -> {
            fontSize += 2;
            previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        });
        findViewById(R.id.reduce).setOnClickListener(v -> {
            // Shrinks only while the size is above 2, so from 20 it steps down to 2 and stays
            // there. From an odd size such as 3, it stops at 1.
            if (fontSize > 2) {
                fontSize -= 2;
            }
            previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        });
        
        // 粗体选择
        boldBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            entity.setBold(isChecked);
            if (isChecked) {
                previewText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                previewText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        });
        
        // 颜色输入
        colorInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
                String value = s.toString().trim();
                // Accepts only #RRGGBB or #AARRGGBB; any other text leaves the preview and
                // fontColor unchanged, so a half-typed value is ignored.
                if (value.matches("#[0-9a-fA-F]{8}|#[0-9a-fA-F]{6}")) {
                    previewText.setTextColor(Color.parseColor(value));
                    fontColor = value;
                }
            }
        });
        
        lineSpaceBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress,
                final boolean fromUser) {
            }
            
            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            
            }
            
            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // The bar maps to a line-spacing multiplier of progress / 30, so a progress of 45
                // gives 1.5. The value is applied only when the thumb is released, and the current
                // extra spacing is kept.
                float value = seekBar.getProgress() * 1.0f / 30;
                DecimalFormat df = new DecimalFormat("#.#");
                lineSpaceValue.setText(df.format(value));
                previewText.setLineSpacing(previewText.getLineSpacingExtra(), value);
                entity.setLineSpace(value);
            }
        });
        
        letterSpaceBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress,
                final boolean fromUser) {
                // Letter spacing is progress / 100 in ems and is applied live while dragging. A
                // progress of 12 gives 0.12, which the label shows as 0.1.
                float value = progress * 1.0f / 100;
                DecimalFormat df = new DecimalFormat("#.#");
                letterSpaceValue.setText(df.format(value) + "");
                previewText.setLetterSpacing(value);
                entity.setLetterSpace(value);
            }
            
            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            
            }
            
            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
            
            }
        });
    }
    
    @Override
    public void initData() {
        // Fills the preview from the item, then puts each control in step with it.
        TextBinder.bind(previewText, entity);
        boldBox.setChecked(entity.isBold());
        colorInput.setText(entity.getFontColor());
        
        float lineSpace = entity.getLineSpace();
        // Inverse of the onStopTrackingTouch mapping, so a stored multiplier of 1.5 sets progress
        // to 45.
        lineSpaceBar.setProgress((int) (lineSpace * 30));
        DecimalFormat df = new DecimalFormat("#.#");
        lineSpaceValue.setText(df.format(lineSpace) + "");
        
        float letterSpace = entity.getLetterSpace();
        DecimalFormat df2 = new DecimalFormat("#.#");
        letterSpaceValue.setText(df2.format(letterSpace) + "");
        // Inverse of the letter-spacing mapping, so 0.12 sets progress to 12.
        letterSpaceBar.setProgress((int) (letterSpace * 100));
    }
    
    @Override
    public void onBackPressed() {
        // The trimmed preview text becomes the title, so editing the preview renames the item.
        title = previewText.getText().toString().trim();
        entity.setTitle(title);
        entity.setFontColor(fontColor);
        entity.setFontSize(fontSize);
        resultIntent.putExtra("entity", entity);
        // Always returns RESULT_OK, so leaving by back or the toolbar home button both save the
        // changes.
        setResult(Activity.RESULT_OK, resultIntent);
        super.onBackPressed();
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up button goes through onBackPressed so that it returns the same result.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
        // The position indexes the same colors array given to the adapter. Writing the value into
        // colorInput also triggers its text watcher, which accepts these six-digit values.
        fontColor = colors[position];
        previewText.setTextColor(Color.parseColor(fontColor));
        colorInput.setText(fontColor);
        colorAdapter.setSelectedPosition(position);
    }
}
