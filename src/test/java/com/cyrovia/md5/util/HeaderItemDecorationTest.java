package com.cyrovia.md5.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.md5.adapter.ScanVideoAdapter;
import com.cyrovia.md5.model.dao.entity.MySection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeaderItemDecorationTest {

    @Test
    public void aScrolledListHasDividersUnderItsVideosOnly() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<MySection> data = new ArrayList<>();
        for (int group = 0; group < 10; group++) {
            data.add(new MySection(true, "app" + group, "pkg"));
            data.add(new MySection(new File(host.getCacheDir(), group + "a.mp4")));
            data.add(new MySection(new File(host.getCacheDir(), group + "b.mp4")));
        }
        ScanVideoAdapter adapter = new ScanVideoAdapter(data);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(1, 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getChildAdapterPosition(list.getChildAt(0)));

        List<Integer> drawn = new ArrayList<>();
        HeaderItemDecoration decoration = new HeaderItemDecoration(host, LinearLayoutManager.VERTICAL, adapter);
        decoration.setDrawable(new ColorDrawable(Color.GRAY) {
            @Override
            public int getIntrinsicHeight() {
                return 1;
            }

            @Override
            public void draw(Canvas canvas) {
                drawn.add(getBounds().bottom);
            }
        });
        decoration.onDraw(new Canvas(), list, new RecyclerView.State());
        // a divider ends at the bottom of each video row, none under an app's header
        List<Integer> videoBottoms = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (!data.get(list.getChildAdapterPosition(row)).isHeader) videoBottoms.add(row.getBottom());
        }
        assertTrue(list.getChildCount() > 3);
        assertEquals(videoBottoms, drawn);
    }
}
