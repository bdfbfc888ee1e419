package com.cyrovia.md5.app.videoeditor.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrovia.md5.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The one-key editor's setting sheets that keep their values in a bean: confirm writes, cancel keeps. */
@RunWith(RobolectricTestRunner.class)
public class OneKeySheetsTest {
    private AppCompatActivity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void angleSheetStoresTheInvertedSliderAndFlash() {
        AngleBean angle = new AngleBean();
        AngleBsDg sheet = new AngleBsDg(host, angle);
        sheet.show();
        assertEquals(7, sheet.angleSeek.getProgress());
        sheet.angleSeek.setProgress(9);
        sheet.shanCheck.setChecked(true);
        sheet.contentView.findViewById(R.id.sure).performClick();
        assertEquals(2, angle.getValue());
        assertTrue(angle.isShan());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void brightSheetMapsSlidersToRatiosAndCancelKeepsThem() {
        ColorBean color = new ColorBean();
        BrightBsDg sheet = new BrightBsDg(host, color);
        assertEquals(47, sheet.brightSeek.getProgress());
        ((SeekBar) sheet.contentView.findViewById(R.id.sb)).setProgress(75);
        sheet.saturationSeek.setProgress(66);
        sheet.contrastSeek.setProgress(25);
        sheet.contentView.findViewById(R.id.cancel).performClick();
        assertEquals(-0.05f, color.getBrightRatio(), 1e-6);

        sheet.contentView.findViewById(R.id.sure).performClick();
        assertEquals(0.5f, color.getBrightRatio(), 1e-6);
        assertEquals(2f, color.getSaturationRatio(), 1e-6);
        assertEquals(0.5f, color.getContrastRatio(), 1e-6);
    }

    @Test
    public void metaSheetShowsAndStoresBothChoices() {
        MetaBean meta = new MetaBean(true, false);
        MetaBsDg sheet = new MetaBsDg(host, meta);
        assertTrue(sheet.clearCheck.isChecked());
        ((CheckBox) sheet.view.findViewById(R.id.cb_clear)).setChecked(false);
        sheet.addMetaCheck.setChecked(true);
        sheet.view.findViewById(R.id.btn_confirm).performClick();
        assertFalse(meta.isClear());
        assertTrue(meta.isAddMeta());
    }
}
