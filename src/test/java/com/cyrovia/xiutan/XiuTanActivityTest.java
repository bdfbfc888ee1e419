package com.cyrovia.xiutan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.storage.CollectStore;
import app.storage.HistoryStore;

@RunWith(RobolectricTestRunner.class)
public class XiuTanActivityTest {
    private static final String PAGE = "http://127.0.0.1:8/video.html";

    @Before
    public void emptyStores() {
        // the stores' database helper is a process-wide singleton: start each test from empty tables
        new CollectStore(RuntimeEnvironment.getApplication()).clear();
    }

    private XiuTanActivity start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XiuTanActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(XiuTanActivity.class, intent).setup().get();
    }

    @Test
    public void pageIsFavoritedListedAndReopenedFromTheList() {
        XiuTanActivity activity = start(PAGE);
        assertEquals(PAGE, shadowOf(activity.webFragment.getWebView()).getLastLoadedUrl());
        activity.toggleFavorite(null);
        assertTrue(new CollectStore(activity).isCollected(PAGE));

        XtCollectActivity list = Robolectric.buildActivity(XtCollectActivity.class).setup().get();
        assertEquals(1, list.adapter.getData().size());
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 480, 800);
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity shadow = shadowOf(list);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(PAGE, shadow.getResultIntent().getStringExtra("url"));

        activity.onActivityResult(101, Activity.RESULT_OK, shadow.getResultIntent());
        activity.toggleFavorite(null);
        assertTrue(!new CollectStore(activity).isCollected(PAGE));
    }

    @Test
    public void deletingAVisitRemovesItAndKeepsThePagesFavorite() {
        HistoryStore history = new HistoryStore(RuntimeEnvironment.getApplication());
        history.clear();
        history.add("Clip", PAGE);
        new CollectStore(RuntimeEnvironment.getApplication()).add("Clip", PAGE);

        XtHistoryActivity list = Robolectric.buildActivity(XtHistoryActivity.class).setup().get();
        assertEquals(1, list.adapter.getData().size());
        list.adapter.getOnItemLongClickListener().onItemLongClick(list.adapter, null, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(history.getRecent(10).isEmpty());
        assertTrue(new CollectStore(list).isCollected(PAGE));
    }

    @Test
    public void typedTextIsOpenedAsAnAddressOrSearched() {
        XiuTanActivity activity = start(PAGE);
        activity.urlInput.setText("www.example.org");
        activity.submitUrl();
        assertEquals("https://www.example.org", shadowOf(activity.webFragment.getWebView()).getLastLoadedUrl());
        activity.urlInput.setText("cats");
        activity.submitUrl();
        assertEquals("cats", activity.searchQuery);
        assertTrue(shadowOf(activity.webFragment.getWebView()).getLastLoadedUrl().endsWith("word=cats"));
    }
}
