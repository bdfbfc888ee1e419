/*
 * Search screen that switches between a saved-history tag panel and a tabbed pager of result
 * fragments. initView creates each tab together with its fragment in a fixed order. initData shows
 * the history and, if the intent carried a keyword, submits it after a short delay. search() hides
 * the keyboard, shows the results, stores the keyword through HistoryManager and posts a
 * SearchEvent on the default EventBus for any subscribed fragments. Tapping a history tag copies
 * its text into the edit box and searches.
 */
package com.cyrovia.md5.app.video;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import mvp.BasePresenter;
import shared.app.core.Decryptor;
import com.media.app.data.history.HistoryManager;
import app.util.AppConfig;
import com.media.app.util.SearchSites;
import com.cyrovia.md5.util.Utils;
import com.media.video.model.event.SearchEvent;

import com.google.android.material.tabs.TabLayout;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.app.video.frag.QySearchFrag;
import com.cyrovia.md5.app.video.frag.XgSearchFragment;
import com.cyrovia.md5.fragment.SearchFrag2;
import com.cyrovia.md5.model.AliNative;
import com.cyrovia.md5.widget.FlowLayout;
import com.cyrovia.md5.R;
import com.cyrovia.taojushe.TjsSearchFrag;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedList;
import java.util.List;

public class SearchActivity extends BaseMvpActivity {
    public EditText searchEt;
    public FlowLayout historyFl;
    public LinearLayout historyLl;
    public ViewPager mViewPager;
    public TabLayout tabLayout;
    public SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Must stay in step with the tabs: the pager takes its page count from the tab count but looks
     * up each page here by index.
     */
    public List<Fragment> fragments = new LinkedList<>();
    /**
     * Empty by default so initData skips the auto-search; handleIntent may set it to null, which
     * TextUtils.isEmpty also treats as empty.
     */
    public String keyword = "";

    @Override
    public void initListener() {
    }

    @Override
    public void handleIntent(Intent intent) {
        keyword = intent.getStringExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}));
    }


    /**
     * Only hides the panel and wipes the stored history; the tag views already in the FlowLayout
     * stay until loadHistory rebuilds them.
     */
    public final void clearHistory() {
        historyLl.setVisibility(View.GONE);
        new HistoryManager(this).clear();
    }

    public final void showHistory() {
        historyLl.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.GONE);
        // The pager is made INVISIBLE rather than GONE, so it keeps its layout space while the
        // history panel is shown.
        mViewPager.setVisibility(View.INVISIBLE);
    }

    public final void showResults() {
        historyLl.setVisibility(View.INVISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true and does nothing for a null or empty keyword; otherwise it returns false after
     * recording and broadcasting the search. The history is stored before the event is posted.
     */
    public final boolean search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return true;
        }
        Utils.closeSoftKeyboard(SearchActivity.this);
        showResults();

        HistoryManager manager = new HistoryManager(getApplicationContext());
        manager.add(keyword);

        EventBus.getDefault().post(new SearchEvent(keyword));
        return false;
    }

    /**
     * 加载搜索历史
     */
    public final void loadHistory() {
        HistoryManager manager = new HistoryManager(getApplicationContext());
        List<String> list = manager.getAll();
        showHistory();
        // Old tags are removed before the current list is set, so repeated loads do not add
        // duplicate tag views.
        historyFl.removeAllViews();
        historyFl.setListData(list);
        // This lambda parameter shadows the keyword field: the tapped tag's text is searched, not
        // the intent's keyword. The cursor is moved to the end of the text.
        historyFl.setOnTagClickListener(keyword -> {
            searchEt.setText(keyword);
            searchEt.setSelection(searchEt.getText().length());

            search(keyword);
        });
    }

    @Override
    public int getLayoutId() {
        // The layout id is resolved at run time through AliNative from a decrypted name, not from
        // a fixed R.layout constant.
        return new AliNative().getLayout(Decryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    public String getSearchKey() {
        return searchEt.getText().toString();
    }

    @Override
    public void initData() {
        loadHistory();

        // Runs 100 ms later on the UI thread, posted through the edit box. If the intent supplied
        // a keyword, it fills the box and searches, which switches from history to results.
        searchEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(keyword)) {
                    searchEt.setText(keyword);
                    search(keyword);
                }

            }
        }, 100);
    }

    @Override
    public void initView() {

        ImmersionBar bar = ImmersionBar.with(this);
        bar.statusBarDarkFont(true);
        bar.titleBar(R.id.titleFl);
        bar.init();

        searchEt = (EditText) findViewById(R.id.et_text);

        historyLl = findViewById(R.id.historyLl);

        historyFl = findViewById(R.id.historyfl);

        findViewById(R.id.clearIv).setOnClickListener(v -> clearHistory());

        tabLayout = findViewById(R.id.tabs);
        mViewPager = findViewById(R.id.viewPager);

        // Tab order is QySearchFrag, then TjsSearchFrag only when AppConfig.tjsEnabled is set,
        // then XgSearchFragment, then one SearchFrag2 per configured site URL. Each fragment is
        // added together with its tab so the indices line up.
        fragments.add(new QySearchFrag());
        TabLayout.Tab qiyiTab = tabLayout.newTab().setText(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        tabLayout.addTab(qiyiTab);
        if (AppConfig.tjsEnabled) {
            TabLayout.Tab tjsApi = tabLayout.newTab().setText(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            tabLayout.addTab(tjsApi);
            fragments.add(new TjsSearchFrag());
        }
        fragments.add(new XgSearchFragment());
        TabLayout.Tab xigua = tabLayout.newTab().setText(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        tabLayout.addTab(xigua);

        try {
            for (String url : SearchSites.getUrls()) {
                Fragment fragment = SearchFrag2.newInstance(url);
                fragments.add(fragment);
                // The label suffix is the fragment count after this add. With tjs disabled, the
                // first site tab ends in 4 (three fixed fragments plus this one); with tjs enabled
                // it ends in 5.
                TabLayout.Tab tab = tabLayout.newTab().setText(Decryptor.decrypt(new byte[]{}, new byte[]{}) + fragments.size());
                tabLayout.addTab(tab);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The tab strip stays hidden until showResults makes it visible on the first search.
        tabLayout.setVisibility(View.GONE);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mSectionsPagerAdapter);
    }

    public static TabLayout getTabLayout(SearchActivity activity) {
        return activity.tabLayout;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;

        public SectionsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the tab strip rather than the fragment list, so getItem relies
            // on the two lists being the same length.
            return SearchActivity.this.tabLayout.getTabCount();
        }
    }

}
