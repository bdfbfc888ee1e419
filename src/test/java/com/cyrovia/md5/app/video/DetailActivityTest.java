package com.cyrovia.md5.app.video;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.cyrovia.FilmTestServer;
import com.cyrovia.md5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Test
    public void filmPageIsFetchedAndTheListEntryShown() throws Exception {
        FilmTestServer server = new FilmTestServer();
        server.pages.put("/film/1.html", "<html><body><h1>Foxtrot</h1></body></html>");
        ListEntity entity = new ListEntity();
        entity.setTitle("Foxtrot");
        entity.setLink(server.url("/film/1.html"));
        // the extra's key is hidden, so the entry goes under the key the code reads: ""
        Intent intent = new Intent().putExtra("", entity);
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        server.stop();
        assertEquals("/film/1.html", server.requests.get(0));
        assertEquals("Foxtrot", ((TextView) activity.findViewById(R.id.titleTv)).getText().toString());
    }
}
