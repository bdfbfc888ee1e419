package com.cyrovia.md5.app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrovia.md5.R;
import com.cyrovia.md5.app.video.entity.FilmSection;
import com.cyrovia.md5.app.video.frag.FilmFragment;
import com.cyrovia.md5.app.video.paihang.HotFilmActivity;
import com.cyrovia.video.fragment.MainSiteParseFrag;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MoreFilmActivityTest {

    @Test
    public void aSectionHeaderOpensItsFilmsInTheGridAndAFilmOpensTheParseSheet() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FilmFragment films = new FilmFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, films).commitNow();
        // the sections' address is hidden, so the list comes empty; put in the sections as parsed
        String hot = host.getString(R.string.lable_hot_film);
        films.sections.addAll(Arrays.asList(new FilmSection(true, "New", ""),
                new FilmSection(new JSONArray("[{'':'a'},{'':'b'},{'':'c'}]")), new FilmSection(true, hot, "")));
        films.filmAdapter.notifyDataSetChanged();

        films.filmAdapter.getOnItemClickListener().onItemClick(films.filmAdapter, null, 2);
        assertEquals(HotFilmActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        films.filmAdapter.getOnItemClickListener().onItemClick(films.filmAdapter, null, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MoreFilmActivity.class.getName(), intent.getComponent().getClassName());

        // the extra's key and the JSON field names are hidden (""), so each cell reads the "" field
        MoreFilmActivity more = Robolectric.buildActivity(MoreFilmActivity.class, intent).setup().get();
        assertEquals(3, more.adapter.getData().size());
        assertEquals("b", more.adapter.getItem(1).getTitle());
        more.adapter.getOnItemClickListener().onItemClick(more.adapter, null, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(more.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainSiteParseFrag).findFirst().orElse(null));
    }

    @Test
    public void unreadableFilmsLeaveTheGridEmptyAndTheMenuOpensSearch() {
        MoreFilmActivity more = Robolectric.buildActivity(MoreFilmActivity.class, new Intent().putExtra("", "{not json")).setup().get();
        assertEquals(0, more.adapter.getData().size());
        shadowOf(more).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }
}
