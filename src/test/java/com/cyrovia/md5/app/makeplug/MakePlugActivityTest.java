package com.cyrovia.md5.app.makeplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;

import com.cyrovia.md5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Opened by plain intent from the plug-in list (PluginFragment).
@RunWith(RobolectricTestRunner.class)
public class MakePlugActivityTest {

    // A JSON plug-in gets the device's identifier under a hidden key; the DES step names its
    // cipher with a hidden string, so the text is copied as it is.
    @Test
    public void copyAddsTheDeviceEntryToJsonAndStopsAtTheHiddenCipherName() {
        MakePlugActivity activity = Robolectric.buildActivity(MakePlugActivity.class).setup().get();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        activity.findViewById(R.id.result).performClick();
        assertFalse(cm.hasPrimaryClip());

        ((EditText) activity.findViewById(R.id.input)).setText("{\"a\":1}");
        activity.findViewById(R.id.result).performClick();
        String copied = cm.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith("{\"a\":1,\"\":"));

        ((EditText) activity.findViewById(R.id.input)).setText("plain words");
        activity.findViewById(R.id.result).performClick();
        assertEquals("plain words", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
