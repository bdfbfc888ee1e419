package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectStoreTest {

    @Test
    public void favoritesKeepOneRowPerUrlNewestFirst() {
        Context context = RuntimeEnvironment.getApplication();
        CollectStore store = new CollectStore(context);
        store.add("one", "http://127.0.0.1/1");
        store.add("two", "http://127.0.0.1/2");
        store.add("one again", "http://127.0.0.1/1");

        List<FavoriteItem> items = store.getRecent(10);
        assertEquals(2, items.size());
        assertEquals("one again", items.get(0).getTitle());
        assertEquals("http://127.0.0.1/2", items.get(1).getUrl());
        assertTrue(store.isCollected("http://127.0.0.1/2"));

        store.removeByUrl("http://127.0.0.1/2");
        assertFalse(store.isCollected("http://127.0.0.1/2"));
    }

    @Test
    public void historyListsVisitsNewestFirst() {
        HistoryStore store = new HistoryStore(RuntimeEnvironment.getApplication());
        store.add("a", "http://127.0.0.1/a");
        store.add("b", "http://127.0.0.1/b");
        List<FavoriteItem> items = store.getRecent(1);
        assertEquals(1, items.size());
        assertEquals("b", items.get(0).getTitle());
        store.clear();
        assertTrue(store.getRecent(10).isEmpty());
    }
}
