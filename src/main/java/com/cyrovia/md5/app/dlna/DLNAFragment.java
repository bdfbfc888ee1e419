/*
 * Lets the user pick a picture, local audio track, local video or typed HTTP URL and send it to
 * the DLNA renderer selected in DeviceManager. Every button first checks that a device is
 * selected, and shows a toast instead if none is. Music and picture go through a PermissionChecker
 * test and, when that fails, an RxPermissions request. Each picker is started with its own request
 * code, and onActivityResult turns the result into an Item handed to ScreenManager before opening
 * MediaPlayActivity. The URL path builds a RemoteItem directly. Three static helpers read this
 * package's manifest data through App.context.
 */
package com.cyrovia.md5.app.dlna;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.tbruyelle.rxpermissions2.RxPermissions;

import com.pellarex.baselib.base.BaseFragment;
import app.App;
import com.cyrovia.md5.app.AudioListActivity;
import app.media6.MediaSelectActivity;
import com.umeng.umzid.R;

import com.yanbo.lib_screen.manager.DeviceManager;

import java.util.List;

import loader.LocalAudioLoader;

import com.yanbo.lib_screen.entity.RemoteItem;
import com.yanbo.lib_screen.manager.ScreenManager;
import com.zhihu.matisse.Matisse;

import mvp.BasePresenter;

import org.fourthline.cling.support.model.item.Item;

import d5.PermissionChecker;

import r5.StringDecoder;

import app.common.ToastUtils;

public class DLNAFragment extends BaseFragment {
    private static final String TAG = StringDecoder.decode("", "");
    /**
     * Request codes shared by the pickers and onActivityResult; each branch there tests only the
     * code and RESULT_OK, so the three values must stay distinct.
     */
    private int SELECT_IMAGE = 100;
    private int SELECT_Audio = 200;
    private int SELECT_Video = 300;

    /**
     * Appends the class name of every manifest-declared activity, each followed by the same
     * decoded separator; GET_ACTIVITIES is needed for PackageInfo.activities to be filled. If the
     * package lookup throws, the result is empty because nothing was appended before the failure.
     */
    public static String getAllActivity() {
        StringBuilder activitys = new StringBuilder();
        try {
            PackageManager pm = App.context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(App.context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            for (ActivityInfo info : packageInfo.activities) {
                activitys.append(info.name).append(StringDecoder.decode("", ""));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return activitys.toString();
    }

    /**
     * Same pattern as getAllActivity, for content providers; GET_PROVIDERS makes
     * PackageInfo.providers available.
     */
    public static String getAllProvider() {
        StringBuilder providers = new StringBuilder();
        try {
            PackageManager pm = App.context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(App.context.getPackageName(),
                    PackageManager.GET_PROVIDERS);
            for (ProviderInfo info : packageInfo.providers) {
                providers.append(info.name).append(StringDecoder.decode("", ""));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return providers.toString();
    }

    /**
     * Returns the application label as a String (the "" + converts the CharSequence), or an empty
     * string if the package lookup fails.
     */
    public static String getAppName() {
        try {
            PackageManager packageManager = App.context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(App.context.getPackageName(), PackageManager.GET_META_DATA);
            return "" + applicationInfo.loadLabel(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {

        mRootView.findViewById(R.id.btn_music).setOnClickListener(view -> {
            if (DeviceManager.getInstance().getSelectedDevice() == null) {
                ToastUtils.showShort(StringDecoder.decode("", ""));
                return;
            }
            // With the permission already held, the audio list opens at once; otherwise it opens
            // only if the request is granted, and a denial does nothing.
            PermissionChecker checker = new PermissionChecker();
            if (checker.hasPermission(getActivity())) {
                sltAudio();
            } else {
                RxPermissions permissionRequester = new RxPermissions(getActivity());
                permissionRequester.request(StringDecoder.decode("", ""))
                        .subscribe(permit -> {
                            if (permit) sltAudio();
                        });
            }
        });
        mRootView.findViewById(R.id.btn_picture).setOnClickListener(view -> {
            if (DeviceManager.getInstance().getSelectedDevice() == null) {
                ToastUtils.showShort(StringDecoder.decode("", ""));
                return;
            }
            // Same permission gate as the music button, leading to the image picker.
            PermissionChecker checker = new PermissionChecker();
            if (checker.hasPermission(getActivity())) {
                selectFile(view);
            } else {
                RxPermissions permissionRequester = new RxPermissions(getActivity());
                permissionRequester.request(StringDecoder.decode("", ""))
                        .subscribe(permit -> {
                            if (permit) selectFile(view);
                        });
            }
        });

        mRootView.findViewById(R.id.btn_video).setOnClickListener(view -> {
            if (DeviceManager.getInstance().getSelectedDevice() == null) {
                ToastUtils.showShort(StringDecoder.decode("", ""));
                return;
            }
            // The video path has no permission gate and opens the video picker straight away.
            MediaSelectActivity.selectVideo(this, SELECT_Video);
        });

        mRootView.findViewById(R.id.btn_http_video).setOnClickListener(view -> {
            if (DeviceManager.getInstance().getSelectedDevice() == null) {
                ToastUtils.showShort(StringDecoder.decode("", ""));
                return;
            }
            showHttpInput(view);
        });

    }

    @Override
    public void initView() {

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    /**
     * Opens AudioListActivity with the local-music title under a decoded key. The chosen track
     * comes back through the static AudioListActivity.selectItem, not through the result Intent.
     */
    private void sltAudio() {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode("", ""), getString(R.string.text_local_music));
        startActivityForResult(AudioListActivity.class, bundle, SELECT_Audio);
    }

    /**
     * The view argument is not used; the picker result arrives in onActivityResult under
     * SELECT_IMAGE.
     */
    private void selectFile(View view) {
        MediaSelectActivity.selectImg(this, SELECT_IMAGE);
    }

    private void showHttpInput(View view) {
        // Inflates the URL input layout and shows it in a dialog with OK and Cancel; Cancel only
        // dismisses.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input, null);
        final EditText et = v.findViewById(R.id.et_url);
        new AlertDialog.Builder(getActivity())
                .setTitle(StringDecoder.decode("", ""))
                .setView(v)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String url = et.getText().toString().trim();
                    // The trimmed text must be non-empty and match the decoded pattern. Otherwise
                    // a toast is shown and no playback starts.
                    if (!TextUtils.isEmpty(url) && url.matches(StringDecoder.decode("", ""))) {
                        String mTrackName = getResources().getString(R.string.app_name);
                        RemoteItem mediaInfo = new RemoteItem(mTrackName, StringDecoder.decode("", ""), mTrackName, 107362668L, "", "", url);
                        // The item is stored as ScreenManager's current media before
                        // MediaPlayActivity starts, so the player has it when it opens.
                        ScreenManager.getInstance().setCurrentMedia(mediaInfo);
                        MediaPlayActivity.startSelf(getActivity());
                    } else {
                        ToastUtils.showShort(StringDecoder.decode("", ""));
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs the request code, result code and Intent, joined by decoded labels.
        Log.d(TAG, StringDecoder.decode("", "") + requestCode + StringDecoder.decode("", "") + resultCode + StringDecoder.decode("", "") + data + StringDecoder.decode("", ""));
        try {
            if (requestCode == SELECT_IMAGE && resultCode == Activity.RESULT_OK) {
                // Matisse reads the chosen URIs from the result Intent; an empty selection leaves
                // everything unchanged and starts no player.
                List<Uri> selectedVideo = Matisse.obtainResult(data);
                if (selectedVideo.size() > 0) {
                    LocalAudioLoader loader = new LocalAudioLoader(getActivity());
                    List<Item> contents = loader.loadImages(selectedVideo);
                    // Only the first loaded item becomes current. If the loader returns null, the
                    // player still opens with whatever item was current before.
                    if (contents != null) {
                        ScreenManager.getInstance().setCurrentItem(contents.get(0));
                    }
                    MediaPlayActivity.startSelf(getActivity());
                }
            } else if (requestCode == SELECT_Audio && resultCode == Activity.RESULT_OK) {
                // Reads the static item set by AudioListActivity; if it is null, the player opens
                // with the previous current item.
                if (AudioListActivity.selectItem != null) {
                    ScreenManager.getInstance().setCurrentItem(AudioListActivity.selectItem);
                }
                MediaPlayActivity.startSelf(getActivity());
            } else if (requestCode == SELECT_Video && resultCode == Activity.RESULT_OK) {
                // Mirrors the image branch, but loads the URIs as videos.
                List<Uri> selectedVideo = Matisse.obtainResult(data);
                if (selectedVideo.size() > 0) {
                    LocalAudioLoader loader = new LocalAudioLoader(getActivity());
                    List<Item> contents = loader.loadVideos(selectedVideo);
                    if (contents != null) {
                        ScreenManager.getInstance().setCurrentItem(contents.get(0));
                    }
                    MediaPlayActivity.startSelf(getActivity());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
