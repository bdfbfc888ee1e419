/*
 * Supplies four pages, one per title in titleResIds: the URL download form, the task list, a video
 * list and the local playlist merge page.
 */
package app.download;

import android.content.Context;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cyrovia.md5.R;
import com.cyrovia.md5.app.media.fragment.LowVideoFragment;
import com.cyrovia.md5.app.media.fragment.VideoFragment;

/**
 * <p>类描述 : FragmentPagerAdapter
*/
public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * 页卡标题集合
     */
    public static final int[] titleResIds = {
            R.string.url_download,
            R.string.tasklist,
            R.string.downloaded,
            R.string.localm3u8
    };

    public M3u8DownloadFragment ioFragment;

    public final Context context;

    public MainPagerAdapter(Context ctx, FragmentManager fm) {
        super(fm);
        context = ctx;
    }

    public int getCount() {
        return titleResIds.length;
    }

    public Fragment getItem(int position) {
        if (position == 0) {
            // Only the first page's fragment is kept and reused across getItem calls; the other
            // pages get a new fragment each time getItem is called.
            if (ioFragment == null) {
                ioFragment = new M3u8DownloadFragment();
            }
            return ioFragment;
        } else if (position == 1) {
            return DownloadTaskFragment.newInstance(1);
        } else if (position == 2) {
            // Devices below API level 29 get LowVideoFragment instead of VideoFragment.
            if(Build.VERSION.SDK_INT<29){
                return LowVideoFragment.newInstance(2);
            }
            return VideoFragment.newInstance(2);
        }else {
            // Any position other than 0, 1 or 2 falls here; getCount limits positions to 0 through
            // 3.
            return LocalM3u8Fragment.newInstance();
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 3 would throw ArrayIndexOutOfBoundsException here.
        return context.getResources().getString(titleResIds[position]);
    }

}
