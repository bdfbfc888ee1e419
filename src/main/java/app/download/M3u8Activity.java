/*
 * Hosts the M3U8 download screen as tabbed pages in a ViewPager from MainPagerAdapter. Each page
 * change is posted as an IndexHolder, which lets the matching DownloadTaskFragment reload its
 * list. Position events, such as the one M3u8DownloadService posts, switch pages. Opening the
 * screen with a "link" extra shows page 0; otherwise a running download service selects page 1.
 */
package app.download;

import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.WebActivity;
import app.common.AppInfoUtil;
import app.model2.IndexHolder;
import app.model2.Position;
import mvp.Presenter;
import app.util.AppConfig;

import com.google.android.material.tabs.TabLayout;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.model.AliNative;
import com.umeng.umzid.R;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class M3u8Activity extends BaseMvpActivity {

    public MainPagerAdapter mPagerAdapter;

    public ViewPager viewPager;

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {

        // The layout id comes from AliNative.getLayout with the key "m3u8".
        return new AliNative().getLayout("m3u8");
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Subscribers compare this page index with their own section number.
                EventBus.getDefault().post(new IndexHolder(position));
            }
        });
    }

    @Override
    public void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        initTitle("M3U8视频下载");
        mPagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(mPagerAdapter);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);

        // A "link" extra always ends on page 0. Otherwise page 1 is selected only while
        // M3u8DownloadService runs, and page 0 stays the default.
        if (AppInfoUtil.isServiceRunning(this, M3u8DownloadService.class.getName())) {
            viewPager.setCurrentItem(1);
        }
        if (getIntent().getExtras() != null && !TextUtils.isEmpty(getIntent().getExtras().getString("link"))) {
            viewPager.setCurrentItem(0);
        } else {
            if (AppInfoUtil.isServiceRunning(this, M3u8DownloadService.class.getName())) {
                viewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_record, menu);
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BaseBundle bundle = intent.getExtras();
        if (bundle != null) {
            String link = bundle.getString("link");
            if (!TextUtils.isEmpty(link)) {
                // Replaces the stored intent so later getIntent() calls see the new link, before
                // the first page's initView is run again.
                this.setIntent(intent);
                if (mPagerAdapter != null) {
                    M3u8DownloadFragment fragment = (M3u8DownloadFragment) mPagerAdapter.getItem(0);
                    fragment.initView();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.action_record:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "M3U8说明");
                intent.putExtra("url", AppConfig.policyUrl);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPage(Position position) {
        // The bounds check uses the number of child views the pager currently holds, so an
        // out-of-range index is ignored.
        if (position.position >= 0 && position.position < viewPager.getChildCount()) {
            viewPager.setCurrentItem(position.position);
        }
    }
}
