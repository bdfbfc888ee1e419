package com.cyrovia.xiutan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.md5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.PrefsHelper;

import z5.IdRes;

@RunWith(RobolectricTestRunner.class)
public class XtMainFragmentTest {

    private XtMainFragment host(AppCompatActivity activity) {
        XtMainFragment fragment = new XtMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void siteAndSearchOpenInTheSniffingBrowser() {
        PrefsHelper.put("xt_res", "[{\"name\":\"Local\",\"link\":\"http://127.0.0.1:8/site.html\"}]");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        XtMainFragment fragment = host(activity);

        RecyclerView sites = fragment.sitesList;
        sites.measure(0, 0);
        sites.layout(0, 0, 480, 800);
        sites.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(XiuTanActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8/site.html", opened.getStringExtra("url"));

        fragment.engineGroup.check(R.id.rb_sogou);
        fragment.urlInput.setText("cats");
        fragment.getView().findViewById(R.id.btn_search).performClick();
        assertEquals("https://m.sogou.com/web/searchList.jsp?keyword=cats",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void bundledSitesFillTheGridAndATapOpensOne() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView sites = host(activity).sitesList;
        assertEquals(5, sites.getAdapter().getItemCount());
        sites.measure(0, 0);
        sites.layout(0, 0, 480, 800);
        android.view.View site = sites.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("哔哩哔哩", ((TextView) site.findViewById(IdRes.tv_name)).getText().toString());
        site.performClick();
        assertEquals("https://m.bilibili.com", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}
