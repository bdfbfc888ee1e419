package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.storage.CollectStore;
import app.storage.HistoryStore;
import browser.FavoritesActivity;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    private static final String PAGE = "http://127.0.0.1:8/clip.html";

    @Before
    public void emptyStores() {
        // the stores' database helper is a process-wide singleton: start each test from empty tables
        new CollectStore(RuntimeEnvironment.getApplication()).clear();
        new HistoryStore(RuntimeEnvironment.getApplication()).clear();
    }

    private static void click(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void favoritedPageComesBackFromTheFavoritesList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("url", PAGE);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        assertEquals(PAGE, shadowOf(activity.webFragment.webView).getLastLoadedUrl());
        activity.onFavoriteClick(null);
        assertTrue(new CollectStore(activity).isCollected(PAGE));

        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        assertEquals(1, favorites.adapter.getData().size());
        click(favorites.recyclerView, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(favorites).getResultCode());
        assertEquals(PAGE, shadowOf(favorites).getResultIntent().getStringExtra("url"));
    }

    @Test
    public void theKeyboardsGoKeyOpensTheTypedLink() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("url", PAGE)).setup().get();
        activity.urlInput.setText("http://127.0.0.1:8/other.html");
        activity.urlInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
        assertEquals("http://127.0.0.1:8/other.html", shadowOf(activity.webFragment.webView).getLastLoadedUrl());
    }

    @Test
    public void historyListsVisitsAndReturnsTheChosenOne() {
        new HistoryStore(RuntimeEnvironment.getApplication()).add("Clip", PAGE);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertEquals(1, history.adapter.getData().size());
        click(history.recyclerView, 0);
        assertEquals(PAGE, shadowOf(history).getResultIntent().getStringExtra("url"));
    }
}
