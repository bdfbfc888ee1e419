package com.cyrovia.md5.app.parse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.md5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.PrefsHelper;
import shared.app.core.Decryptor;

// The site list is read from the settings under the tab's own (hidden) key, as the app stores it.
@RunWith(RobolectricTestRunner.class)
public class PoJieFragmentTest {

    @Test
    public void siteTileOpensTheMediaPageWhichLoadsIt() {
        String key = Decryptor.decrypt(new byte[]{-82, -36, -86, -45, -112, -44, -73, -40}, new byte[]{});
        PrefsHelper.put(key, "[{\"\":\"http://127.0.0.1:1/site.html\"}]");
        PoJieFragment fragment = new PoJieFragment();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = fragment.getView().findViewById(R.id.pojieRv);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getLayoutManager().findViewByPosition(0).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaWebActivity.class.getName(), next.getComponent().getClassName());
        MediaWebActivity web = Robolectric.buildActivity(MediaWebActivity.class, next).setup().get();
        assertEquals("http://127.0.0.1:1/site.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
