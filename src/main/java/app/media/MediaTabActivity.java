package app.media;

import lifecycle.RxLifecycleUtils;

import android.content.Intent;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.media.fragment.AudioFragment;
import com.cyrovia.md5.app.media.fragment.ImageFragment;
import com.cyrovia.md5.app.media.fragment.LowAudioFragment;
import com.cyrovia.md5.app.media.fragment.LowImageFragment;
import com.cyrovia.md5.app.media.fragment.LowVideoFragment;
import com.cyrovia.md5.app.media.fragment.VideoFragment;

import app.common.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import mvp.Presenter;

public class MediaTabActivity extends BaseMvpActivity {

    public int type;
    public MediaPagerAdapter mediaPagerAdapter;
    public ViewPager viewPager;
    public TabLayout tabLayout;

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public void getIntent(Intent intent) {
        type = intent.getIntExtra("type", 4);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_media_tab;
    }

    @Override
    public void initData() {
        Observable.timer(400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(aLong -> selectTabByType((Long) aLong));
        ToastUtils.showLongToastRes(R.string.list_refresh_tip);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        List<Fragment> fragmentList = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            fragmentList.add(LowVideoFragment.newInstance(0));
            fragmentList.add(LowAudioFragment.newInstance(1));
            fragmentList.add(LowImageFragment.newInstance(2));
        } else {
            fragmentList.add(VideoFragment.newInstance(0));
            fragmentList.add(AudioFragment.newInstance(1));
            fragmentList.add(ImageFragment.newInstance(2));
        }
        mediaPagerAdapter = new MediaPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(mediaPagerAdapter);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    // type 3 opens the audio tab, type 2 the image tab
    private void selectTabByType(Long aLong) {
        if (type == 3) {
            tabLayout.selectTab(tabLayout.getTabAt(1));
        } else if (type == 2) {
            tabLayout.selectTab(tabLayout.getTabAt(2));
        }
    }

}
