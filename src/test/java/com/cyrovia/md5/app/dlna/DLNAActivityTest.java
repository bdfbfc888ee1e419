package com.cyrovia.md5.app.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screencast.ScreenActivityTest.await;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.md5.R;
import com.yanbo.lib_screen.manager.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import screencast.DeviceSheetFragment;
import screencast.FakeRenderer;

/** The older cast screen and the two device sheets list the renderers found on the network. */
@RunWith(RobolectricTestRunner.class)
public class DLNAActivityTest {

    @Test
    public void listsRenderersOnThePageAndInTheSheets() throws Exception {
        DeviceManager.getInstance().getDevices().clear();
        DeviceManager.getInstance().setSelectedDevice(null);
        try (FakeRenderer tv = new FakeRenderer("Kitchen TV")) {
            DLNAActivity screen = Robolectric.buildActivity(DLNAActivity.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.device).findViewById(R.id.recyclerView);
            await(() -> list.getAdapter().getItemCount() == 1);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            assertEquals("Kitchen TV", ((TextView) list.getChildAt(0).findViewById(R.id.deviceName)).getText().toString());
            assertEquals("127.0.0.1", ((TextView) list.getChildAt(0).findViewById(R.id.textIP)).getText().toString());
            assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).isChecked());

            for (DialogFragment sheet : new DialogFragment[]{new BottomDeviceSheetDialog(), new DeviceSheetFragment()}) {
                sheet.show(screen.getSupportFragmentManager(), "devices");
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(1, findList(sheet.getView()).getAdapter().getItemCount());
                sheet.dismiss();
            }
        }
    }

    static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
