/*
 * Supplies the four tabs of M3U8Activity. The tab count and titles come from titleIds, and each
 * position maps to one fragment type, with the first position's fragment kept for reuse.
 */
package com.cyrovia.md5.app.m3u8;

import android.content.Context;
import android.os.Build;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cyrovia.md5.R;
import com.cyrovia.md5.app.media.fragment.LowVideoFragment;
import com.cyrovia.md5.app.media.fragment.VideoFragment;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    @StringRes
    public static final int[] titleIds = new int[]{
            R.string.m3u8_tm,R.string.m3u8_td,R.string.m3u8_ml, R.string.m3u8_cp};

    public final Context context;
    public TaskFragment taskFragment;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return titleIds.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Only the TaskFragment is cached, so M3U8Activity can fetch and refresh the same
        // instance. Positions 1 to 3 build a new fragment on every call.
        if(position==0) {
            if(taskFragment ==null) {
                taskFragment = new TaskFragment();
            }
            return  taskFragment;
        }else if(position==1){
            return DowningFragment.newInstance(1);
        }else if(position==2){
            // API levels below 29 get LowVideoFragment; 29 and above get VideoFragment.
            if(Build.VERSION.SDK_INT <  29) {
                return LowVideoFragment.newInstance(2);
            }else{
                return VideoFragment.newInstance(2);
            }
        }else{
            // Any position of 3 or more falls through to LocalM3u8Fragment.
            return LocalM3u8Fragment.newInstance();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position must be 0 to 3, or indexing titleIds throws ArrayIndexOutOfBoundsException.
        return context.getResources().getString(titleIds[position]);
    }
}
