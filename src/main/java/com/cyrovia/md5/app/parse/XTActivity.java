/*
 * Extends XiuTanActivity with dialogs for playing, sharing and downloading found media. A
 * VideoItem posted on EventBus stops any screen cast and offers two choices; both share the item's
 * URL with a composed text, and the second also shows a toast. A found playlist with several
 * entries is shown as a list of URLs to pick one for download, while a single entry downloads
 * straight away. One particular URL passed to interceptUrl shows a toast before the parent handles
 * it.
 */
package com.cyrovia.md5.app.parse;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.media.R;

import app.App;
import com.cyrovia.xiutan.XiuTanActivity;
import com.yanbo.lib_screen.manager.ScreenManager;

import item.VideoItem;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

import r5.StringDecoder;

import app.common.AppInfoUtil;

import app.common.ToastUtils;

import router.FileOpener;


public class XTActivity extends XiuTanActivity {
    public boolean canGoBack() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPlay(VideoItem evt) {
        ScreenManager.getInstance().stopCast();
        new AlertDialog.Builder(this).setTitle(StringDecoder.decode("", ""))
                .setItems(new String[]{StringDecoder.decode("", ""), StringDecoder.decode("", "")}, (d, w) -> onPlayChosen(evt, d, w)).show();
    }


    @Override
    public boolean interceptUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.equals(StringDecoder.decode("", ""))) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
        }
        return super.interceptUrl(url);
    }

    @Override
    public void onPlaylistFound(ArrayList playList, String name) {
        // The parent handles the playlist first, even when it is null or empty.
        super.onPlaylistFound(playList, name);
        if (playList == null || playList.isEmpty()) {
            return;
        }
        if (playList.size() > 1) {
            String[] items = new String[playList.size()];
            for (int i = 0; i < playList.size(); i++) {
                items[i] = ((VideoItem) playList.get(i)).getUrl();
            }
            // Each row shows only the item's URL. R here is androidx.media.R, so R.id.text comes
            // from that library.
            ListAdapter adapter = new ArrayAdapter<String>(this, 2131493240, R.id.text, items);
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle(StringDecoder.decode("", ""))
                    .setAdapter(adapter, (d, w) -> onDownloadChosen(playList, name, d, w)).show();
            dialog.getListView().setDivider(ContextCompat.getDrawable(XTActivity.this, 2131230911));
        } else {
            // A single item skips the dialog and downloads under the playlist name with its own
            // headers.
            VideoItem item = (VideoItem) playList.get(0);
            FileOpener.download(XTActivity.this, name, item.getUrl(), (HashMap<String, String>) item.getHeaders());
        }
    }

    private void onDownloadChosen(ArrayList<VideoItem> playList, String name, DialogInterface dialog, int which) {
        // which is the tapped row index, and it matches playList because the rows were built in
        // list order.
        VideoItem item = playList.get(which);
        FileOpener.download(this, name, item.getUrl(), (HashMap<String, String>) item.getHeaders());
    }

    /**
     * Static, so it shares through App.context rather than the activity. Both choices share, and
     * which == 1 adds a toast.
     */
    public static void onPlayChosen(VideoItem evt, DialogInterface dialog, int which) {
        // The share text joins decoded strings, the app ID and a fixed number, followed by the
        // item's file name.
        String head = StringDecoder.decode("", "") + AppInfoUtil.getId() + StringDecoder.decode("", "")
                + "55612" + StringDecoder.decode("", "");
        String text = head + StringDecoder.decode("", "") + evt.getFile().getName();
        FileOpener.share(App.context, evt.getUrl(), text);

        if (which == 1) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
        }
    }
}
