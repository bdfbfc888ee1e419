/*
 * Shows the live-stream menu with a banner ad and four entries. Three of them open the live-room
 * address screen in ContentActivity with an action code, and one opens the list of downloaded
 * segment folders that are waiting to be merged.
 */
package app.live;

import com.cyrovia.md5.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import app.App;
import app.ads.AdHelper;
import mvp.Presenter;
import app.common.PrefsHelper;
import app.ui.ContentActivity;

import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;

import java.io.File;

public class LiveMenuFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_menu;
    }

    @Override
    public void initView() {
        ViewGroup ad_fl = rootView.findViewById(R.id.ad_container);
        AdHelper helper = new AdHelper(getActivity());
        helper.showBannerAd(ad_fl);
    }

    @Override
    public void initListener() {
        // Action codes are 3 for parse, 1 for download and 2 for play; LiveResultFragment reads
        // the stored code to label its button.
        rootView.findViewById(R.id.parse_live).setOnClickListener(v -> openLiveAction(3));
        rootView.findViewById(R.id.download_live).setOnClickListener(v -> openLiveAction(1));
        rootView.findViewById(R.id.play_live).setOnClickListener(this::onPlayClicked);
        rootView.findViewById(R.id.lay_cache_live_dir).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ContentActivity.class);
            intent.putExtra("title", "待合并视频");
            intent.putExtra("frag", "merge");
            // This is the same liveDown folder that LiveDownloadService writes its timestamped
            // segment folders into.
            File saveFile = new File(App.context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "liveDown");
            intent.putExtra("dir", saveFile.getPath());
            startActivity(intent);
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public boolean needEventBus() {
        return false;
    }

    private void onPlayClicked(View v) {
        openLiveAction(2);
    }

    public final void openLiveAction(int action) {
        Bundle bd = new Bundle();
        bd.putInt("action", action);
        // The code goes into the bundle and also into preferences under live_action, so later
        // screens can read it without the bundle.
        PrefsHelper.put("live_action", action);
        bd.putString("frag", "liveRoomUrl");
        bd.putString("title", getString(R.string.live_rs));
        openActivityWithBundle(ContentActivity.class, bd);
    }

}
