package app.parse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.cyrovia.md5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LinkFilterActivityTest {

    @Test
    public void filtersStackAndExportNumbersTheShownLinks() {
        ArrayList<String> list = new ArrayList<>(Arrays.asList("http://a/1.mp4", "http://a/2.jpg", "http://b/3.mp4"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkFilterActivity.class).putStringArrayListExtra("list", list);
        LinkFilterActivity activity = Robolectric.buildActivity(LinkFilterActivity.class, intent).setup().get();

        filter(activity, "mp4", R.id.contain);
        filter(activity, "//b/", R.id.hasNot);
        assertEquals(Arrays.asList("http://a/1.mp4"), activity.displayedLinks);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.checkAddIndex)).setChecked(true);
        ((RadioGroup) dialog.findViewById(R.id.radioGroup)).check(R.id.radioEbook);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // dialog buttons call their listeners through a Handler
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1.http://a/1.mp4;\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        filter(activity, "", R.id.showAll);
        assertEquals(3, activity.displayedLinks.size());
    }

    private static void filter(LinkFilterActivity activity, String keyword, int choice) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.filter));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etSize)).setText(keyword);
        ((RadioGroup) dialog.findViewById(R.id.radioGroup)).check(choice);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
