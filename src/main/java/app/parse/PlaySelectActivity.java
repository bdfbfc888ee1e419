/*
 * Extends the browser screen so that parse results and sniffed files lead straight to playback.
 * showResults plays a single result at once with its request headers, or lists several by URL in a
 * dialog and plays the one picked. With useEventBus returning true, showPlay receives FileEntry
 * events on the main thread, starts ScreenManager and offers play or download. Either choice opens
 * the file through a local HTTP address on port 55612.
 */
package app.parse;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.media.R;

import app.App;
import app.browser.BrowserActivity;
import app.common.ToastUtils;
import org.greenrobot.eventbus.Subscribe;
import app.storage.FileEntry;

import router.FileOpener;

import com.yanbo.lib_screen.manager.ScreenManager;

import network.IpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import item.VideoItem;

import org.greenrobot.eventbus.ThreadMode;

public class PlaySelectActivity extends BrowserActivity {


    @Override
    public void showResults(ArrayList list, String str) {
        super.showResults(list, str);
        // The base class handles the results first; this override then acts only when there is at
        // least one item.
        if (list == null || list.isEmpty()) return;

        if (list.size() > 1) {
            String[] items = new String[list.size()];

            // Rows show only each item's URL; the dialog's which index maps back to the same
            // position in list.
            for (int i = 0; i < list.size(); i++) {
                items[i] = ((VideoItem) list.get(i)).getUrl();
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, 2131493191, R.id.text, items);
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("选择")
                    .setAdapter(adapter, (dialog2, which) -> onResultChosen(list, str, dialog2, which))
                    .show();
            //修改下划线颜色
            ListView listView = dialog.getListView();
            // Replaces the list divider with a drawable.
            Drawable drawable = ContextCompat.getDrawable(this, 2131230888);
            listView.setDivider(drawable);
        } else {
            VideoItem video = (VideoItem) list.get(0);
            // A single result skips the dialog and plays at once, using str as the title and the
            // item's headers for the request.
            FileOpener.playWithHeaders(this, str, video.getUrl(), (HashMap<String, String>) video.getHeaders());
        }
    }

    private void onResultChosen(final ArrayList<VideoItem> list, final String videoTitle, final DialogInterface dialog, final int which) {
        VideoItem video = list.get(which);
        FileOpener.playWithHeaders(this, videoTitle, video.getUrl(), (HashMap<String, String>) video.getHeaders());
    }

    @Override
    public boolean shouldInterceptInput(String str) {
        // The "1024" input only adds a toast; the return value still comes from the base class.
        if (!TextUtils.isEmpty(str) && str.equals("1024")) {
            ToastUtils.showShort("为什么没有想要的结果");
        }
        return super.shouldInterceptInput(str);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPlay(final FileEntry input) {
        ScreenManager.getInstance().start();
        new AlertDialog.Builder(this)
                .setTitle("嗅探到视频")
                .setItems(new String[]{"播放", "下载"}, (dialog, which) -> onPlayOrDownloadChosen(input, dialog, which))
                .show();
    }

    public static void onPlayOrDownloadChosen(FileEntry entry, DialogInterface dialog, int which) {
        String ip = IpUtils.getLocalIp();
        String hlsUrl = "http://" + ip + ":55612/";
        String m3u8Url = hlsUrl + "m3u8/" + entry.getFile().getName();
        FileOpener.playUrl(App.context, entry.getName(), m3u8Url);

        // Both choices start playback; choice 1, the download option, also shows a toast telling
        // the user to download from the player screen.
        if (which == 1) {
            ToastUtils.showLong("播放界面右侧下载");
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }
}
