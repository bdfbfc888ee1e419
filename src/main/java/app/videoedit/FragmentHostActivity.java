/*
 * Shows one editing fragment chosen by the title resource id carried in the info extra.
 * getIntent(Intent) reads that extra; initView then sets the title from it and maps the id to a
 * fragment, so initView depends on info having been set and being non-null. The chosen fragment
 * replaces whatever the container view holds, and a title id with no case leaves the container
 * empty.
 */
package app.videoedit;

import android.content.Intent;

import com.pellarex.baselib.base.BaseFragment;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.videoeditor.fragment.BatchConactFragment;
import com.cyrovia.md5.app.videoeditor.fragment.BrightnessFragment;
import com.cyrovia.md5.app.videoeditor.fragment.ContrastFragment;
import com.cyrovia.md5.app.videoeditor.fragment.DelAndInsertFrameFrag;
import com.cyrovia.md5.app.videoeditor.fragment.DelogoFrag;
import com.cyrovia.md5.app.videoeditor.fragment.InsightTwoFragment;
import com.cyrovia.md5.app.videoeditor.fragment.MaoboliFragment;
import com.cyrovia.md5.app.videoeditor.fragment.OneColorFragment;
import com.cyrovia.md5.app.videoeditor.fragment.OverlayFrameFrag;
import com.cyrovia.md5.app.videoeditor.fragment.RandomPlayFragment;
import com.cyrovia.md5.app.videoeditor.fragment.ResizeFragment;
import com.cyrovia.md5.app.videoeditor.fragment.RotateFragment;
import com.cyrovia.md5.app.videoeditor.fragment.RotateRealFragment;
import com.cyrovia.md5.app.videoeditor.fragment.SameSpiltFrag;
import com.cyrovia.md5.app.videoeditor.fragment.SaturationFragment;
import com.cyrovia.md5.app.videoeditor.fragment.SpiltFragment;
import com.cyrovia.md5.app.videoeditor.fragment.Video2FrameFrag;

import mvp.Presenter;

public class FragmentHostActivity extends BaseMvpActivity {

    /**
     * Set in getIntent(Intent) and read in initView; its titleId serves as both the screen title
     * and the fragment selector.
     */
    public OptionItem info;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_host;
    }

    @Override
    public void getIntent(Intent intent) {

        // A missing extra leaves info null, and initView then fails when it reads titleId.
        info = (OptionItem) getIntent().getSerializableExtra("info");
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        setTitle(info.titleId);
        BaseFragment fragment = null;
        // Case labels are string resource ids, so each title picks exactly one fragment class,
        // though several titles share a class.
        switch (info.titleId) {

            // The CPU and regular saturation titles both open SaturationFragment.
            case R.string.title_cpu_saturation:
            case R.string.title_saturation: {
                fragment = new SaturationFragment();
                break;
            }
            case R.string.title_single_color:
                fragment = new OneColorFragment();
                break;
            case R.string.title_camare_rotate: {
                fragment = new RotateFragment();
                break;
            }
            case R.string.title_resize: {
                fragment = new ResizeFragment();
                break;
            }
            case R.string.title_contrast: {
                fragment = new ContrastFragment();
                break;
            }
            case R.string.title_camare_rotate_real: {
                fragment = new RotateRealFragment();
                break;
            }

            case R.string.title_random_play:
                fragment = new RandomPlayFragment();
                break;
            // title_fastplay4nocpu_2 here and title_fastplay4nocpu_1 below both open
            // InsightTwoFragment.
            case R.string.title_fastplay4nocpu_2:
                fragment = new InsightTwoFragment();
                break;

            case R.string.title_single_split_custom_name:
                fragment = new SpiltFragment();
                break;

            case R.string.title_batch_split:
                fragment = new SameSpiltFrag();
                break;

            case R.string.title_fastplay4nocpu_1:
                fragment = new InsightTwoFragment();
                break;

             case R.string.title_gggb:
                fragment = new MaoboliFragment();
                break;

            case R.string.title_brightness:
                fragment = new BrightnessFragment();
                break;
            case R.string.title_insert_overlay:
                fragment = new OverlayFrameFrag();
                break;
            case R.string.title_add_del_frame:
                fragment = new DelAndInsertFrameFrag();
                break;
            case R.string.title_batch_contact:
                fragment = new BatchConactFragment();
                break;
            case R.string.title_video2imgs:
                fragment = new Video2FrameFrag();
                break;
            case R.string.title_delogo:
                fragment = new DelogoFrag();
                break;
        }
        // No match leaves fragment null, and the transaction is then skipped.
        if (fragment != null) {
            // replace removes any fragment already in R.id.container before adding the new one,
            // and commit schedules the transaction to run later instead of immediately.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    public void initData() {


    }

    @Override
    public void initListener() {

    }

}
