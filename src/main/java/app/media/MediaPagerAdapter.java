package app.media;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cyrovia.md5.R;

import java.util.List;

import app.App;

public class MediaPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments;
    public static final int[] titleResIds = new int[]{
            R.string.video,
            R.string.audio,
            R.string.image
    };

    public MediaPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        fragments = fragmentList;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return App.context.getResources().getString(titleResIds[position]);
    }
}
