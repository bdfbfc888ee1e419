/*
 * Gathers a stream URL, a name and a start/end range from a form, validates them, and starts
 * DownM3u8Service for the chosen stream. checkAndStart validates the input and derives a title. It
 * then calls chooseVariantAndDownload, which runs parseVariants inside an Observable pipeline.
 * With two or more variants it shows a picker; otherwise it starts at once. startDownloadService
 * records the task and launches the foreground service with the range as integers. initView reads
 * the host activity's intent, so M3U8Activity calls it again after replacing that intent.
 */
package com.cyrovia.md5.app.m3u8;

import io.reactivex.disposables.Disposable;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import media.hls.HlsSegmentDownloader;
import media.hls.HlsDownloadManager;

import com.tbruyelle.rxpermissions2.RxPermissions;

import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.pellarex.baselib.base.BaseFragment;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.m3u8.live.LiveDownActivity;
import com.cyrovia.md5.util.Utils;
import com.umeng.analytics.MobclickAgent;

import d5.PermissionChecker;

import app.db.DownloadRecordStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import app.common.ToastUtils;
import com.pellarex.baselib.base.LoadingDialog;

import app.ads.AdHelper;

import mvp.BasePresenter;

import app.net.BaseObserver;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import app.common.AppInfoUtil;

import io.reactivex.Observable;

import app.media.StreamVariant;

public class TaskFragment extends BaseFragment {

    public EditText urlEdit,  nameEdit;
    public EditText startEdit , endEdit ;
    public static final String TAG = StringDecoder.decode("", "");


    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_m3u8_task;
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public void initData() {
        AdHelper adLoader =  new AdHelper(getActivity());
        ViewGroup bannerContainer = mRootView.findViewById(R.id.banner_container);
        adLoader.showBannerAd(bannerContainer);
    }

    @Override
    public void initListener() {
        mRootView.findViewById(R.id.add_task_text).setOnClickListener(v -> {
            // When the permission is missing, a tip is shown and the download starts only if the
            // request is granted. A denial does nothing further.
            final   RxPermissions requester = new RxPermissions(getActivity());
            if(!requester.isGranted(StringDecoder.decode("", ""))) {
                PermissionChecker permissionChecker = new PermissionChecker();
                permissionChecker.showPermissionTip(getActivity());
                requester.request(StringDecoder.decode("", ""))
                        .subscribe(aBoolean -> {
                            if ((Boolean) aBoolean) {
                                checkAndStart();
                            }
                        });
            }else{
                checkAndStart();
            }
        });

        mRootView.findViewById(R.id.tv_paste).setOnClickListener(v -> pasteUrl(v));

        mRootView.findViewById(R.id.live_down_text).setOnClickListener(v ->{
            // The trimmed URL is passed to LiveDownActivity unvalidated, even if it is empty. The
            // host activity is then finished.
            String url = urlEdit.getText().toString().trim();
            Intent intent = new Intent(getActivity(), LiveDownActivity.class);
            intent.putExtra(StringDecoder.decode("", ""), url);
            startActivity(intent);
            getActivity().finish();
        });
        mRootView.findViewById(R.id.goto_app_download).setOnClickListener(v ->{
            startActivity(HttpDownActivity.class);
            getActivity().finish();
        });

    }

    @Override
    public void initView() {
        urlEdit = mRootView.findViewById(R.id.url_edit);
        nameEdit = mRootView.findViewById(R.id.name_edit);
        startEdit = mRootView.findViewById(R.id.start_edit);
        endEdit = mRootView.findViewById(R.id.end_edit);

        // Extras come from the host activity's intent, not from fragment arguments. This is why
        // M3U8Activity calls setIntent before re-running this method.
        BaseBundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            String title = bundle.getString(StringDecoder.decode("", ""));
            String url = bundle.getString(StringDecoder.decode("", ""));
            if (!TextUtils.isEmpty(title)) {
                // Text matching the decoded pattern is stripped from the incoming title before it
                // is shown.
                title = title.replaceAll(StringDecoder.decode("", ""), "");
                nameEdit.setText(title);
            }
            if (!TextUtils.isEmpty(url)) {
                urlEdit.setText(url);
            }
        }
        AdHelper adLoader =  new AdHelper(getActivity());
        ViewGroup bannerContainer = mRootView.findViewById(R.id.banner_container);
        adLoader.showBannerAd(bannerContainer);
    }

    private void pasteUrl(View view) {
        Utils.pasteHttp(urlEdit);
    }

    public final void startDownloadService(String url, String title, int bandWidth) {
        // The record is saved before the service check, so it is stored even when no download
        // starts.
        DownloadRecordStore recorder = new DownloadRecordStore(App.context);
        recorder.saveRecord(title, url);

        // Only one download runs at a time. If the service is already running, the user gets a
        // toast and no intent is sent.
        if(AppInfoUtil.isServiceRunning(getBaseActivity(), DownM3u8Service.class.getName())){
            ToastUtils.showShort(StringDecoder.decode("", ""));
        }else {
            final Intent downloader = new Intent(getActivity(), DownM3u8Service.class);
            downloader.putExtra(StringDecoder.decode("", ""), url);
            downloader.putExtra(StringDecoder.decode("", ""), title);
            downloader.putExtra(StringDecoder.decode("", ""), bandWidth);
            downloader.putExtra(StringDecoder.decode("", ""), "");

            String start = startEdit.getText().toString();
            String end = endEdit.getText().toString();

            // start and end have already passed the digits-only and range checks in checkAndStart
            // before they are converted here.
            downloader.putExtra(StringDecoder.decode("", ""), Integer.valueOf(start));
            downloader.putExtra(StringDecoder.decode("", ""), Integer.valueOf(end));
            getActivity().startForegroundService(downloader);
        }

        // The URL and name fields are cleared in both branches.
        urlEdit.setText("");
        nameEdit.setText("");
    }

    public final void chooseVariantAndDownload(final String url, final String title) {

        // The URL is the Observable's single item. parseVariants receives it as both arguments.
        Observable.just(url)
                .map(url1 -> parseVariants(url, (String) url1))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .doOnSubscribe(this::showWaiting)
                .subscribe(new BaseObserver(TaskFragment.this,false) {
                    @Override
                    public void onNext(Object result) {
                        showVariantDialog((List) result);
                    }

                    public void showVariantDialog(final List list) {
                        LoadingDialog.dismissLoading();
                        // With no variants or a null list, the original URL is downloaded. With
                        // exactly one variant, that variant's URL is used. Both cases pass -1 as
                        // bandwidth instead of a variant's value.
                        if ((list == null) || (list.size() < 2)) {

                            if ((list!=null)&&(list.size() == 1)){
                                String url = ((StreamVariant)list.get(0)).getUrl();
                                startDownload(TaskFragment.this, url, title, -1);
                            }else {
                                startDownload(TaskFragment.this, url, title, -1);
                            }

                            return;
                        }

                        // Labels follow the list order set by parseVariants, ascending bandwidth.
                        // The dialog's which index therefore maps straight back into the same
                        // list.
                        CharSequence[] items = new CharSequence[list.size()];
                        for (int i = 0; i < list.size(); ++i) {
                            items[i] = ((StreamVariant) list.get(i)).getName();
                        }

                        new AlertDialog.Builder(TaskFragment.this.getActivity())
                                .setTitle(StringDecoder.decode("", ""))
                                .setItems(items, (dialog, which) -> onVariantSelected(list, title, dialog, which)).show();
                    }

                    private void onVariantSelected(List list, String title, DialogInterface dialog,
                                                   int which) {

                        StreamVariant streamVariant = (StreamVariant) list.get(which);
                        // The chosen variant's bandwidth travels with its URL to the service
                        // intent.
                        int band_width = streamVariant.getBandwidth();

                        startDownload(TaskFragment.this, streamVariant.getUrl(), title, band_width);
                    }
                });
    }

    /**
     * Fetches the manifest at url and returns one StreamVariant per variant of an HLS master
     * playlist. When there are two or more, they are sorted and given display names. Any failure
     * is caught, and the list built so far is returned, often empty.
     */
    public static List<StreamVariant> parseVariants(String url, String title) {
        List<StreamVariant> streamVariants = new ArrayList<StreamVariant>();
        try {
            DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory(StringDecoder.decode("", ""), null);
            DataSource dataSource = dataSourceFactory.createDataSource();
            DataSpec streamURL = HlsDownloadManager.createDataSpec(Uri.parse(url));

            HlsPlaylist hlsPlaylist = HlsSegmentDownloader.loadManifest(dataSource, streamURL);
            // A media playlist, or any non-master result, adds nothing. The caller then downloads
            // the original URL.
            if (hlsPlaylist instanceof HlsMasterPlaylist) {
                HlsMasterPlaylist variants = (HlsMasterPlaylist) hlsPlaylist;
                List<HlsMasterPlaylist.Variant> variantList = variants.variants;
                List<Uri> urlList = variants.mediaPlaylistUrls;
                // Variants are paired with mediaPlaylistUrls by index, so they are used only when
                // both lists are non-empty and the same size.
                if ((!urlList.isEmpty()) && (variantList.size() == urlList.size())) {
                    for (int i = 0; i < urlList.size(); i++) {
                        HlsMasterPlaylist.Variant variant = variantList.get(i);

                        StreamVariant stream = new StreamVariant(variant.format.bitrate);
                        stream.setUrl(urlList.get(i).toString());

                        // Resolution is set only for a positive width, as width, separator,
                        // height; for example 1280, separator, 720.
                        if(variant.format.width>0) {
                            stream.setResolution(variant.format.width + StringDecoder.decode("", "") + variant.format.height);
                        }
                        streamVariants.add(stream);
                    }
                }
            }

            // A single variant is not named, since the caller uses only its URL.
            if (streamVariants.size() > 1) {
                streamVariants.sort(
                        Comparator.comparingInt(StreamVariant::getBandwidth));
                // Six labels are assigned by ascending bandwidth. With three variants the array is
                // cut to its first three. With eight, it stays at six, and variants 6 and 7 are
                // named by their bandwidth digits, such as "2560000".
                String[] indexArr = {StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""),StringDecoder.decode("", "")};
                if (streamVariants.size() <= indexArr.length) {
                    indexArr = Arrays.copyOfRange(indexArr, 0, streamVariants.size());
                }
                for (int i = 0; i < streamVariants.size(); i++) {
                    StreamVariant streamVariant = streamVariants.get(i);
                    if (i < indexArr.length) {
                        String ratio = streamVariant.getResolution();
                        if (!TextUtils.isEmpty(ratio)) {
                            streamVariant.setName(indexArr[i] + StringDecoder.decode("", "") + ratio + StringDecoder.decode("", ""));
                        } else {
                            streamVariant.setName(indexArr[i]);
                        }
                    } else {
                        streamVariant.setName(streamVariant.getBandwidth() + "");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return streamVariants;
    }

    /**
     * Static entry point used by the observer callbacks to reach the instance method.
     */
    public static void startDownload(TaskFragment fragment, String url, String title, int bandWidth) {
        fragment.startDownloadService(url, title, bandWidth);
    }


    public final void checkAndStart() {
        // Checks run in order and return on the first failure: empty URL, then a URL that neither
        // has the required prefix nor names an existing file, then a rejected substring, then the
        // range.
        String url = urlEdit.getText().toString().trim();
        String title = nameEdit.getText().toString().replaceAll(StringDecoder.decode("", ""), "");
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }
        if (!(url.startsWith(StringDecoder.decode("", "")) || new File(url).exists())) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }
        if (url.contains(StringDecoder.decode("", ""))) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }
        // This pattern check only warns with a long toast; the download still proceeds.
        if (url.startsWith(StringDecoder.decode("", ""))) {
            if (!url.matches(StringDecoder.decode("", ""))) {
                ToastUtils.showLong(StringDecoder.decode("", ""));
            }
        }

        String start = startEdit.getText().toString();
        String end = endEdit.getText().toString();
        // The range needs both values non-empty and digits-only, with end ≥ start and end > 1. The
        // short-circuit || keeps Integer.valueOf from seeing non-digits. Start 3 / end 2 and start
        // 1 / end 1 are rejected; start 0 / end 5 passes.
        if( TextUtils.isEmpty(start)|| TextUtils.isEmpty(end) ||!TextUtils.isDigitsOnly(start)||!TextUtils.isDigitsOnly(end) || Integer.valueOf(end)<Integer.valueOf(start)||Integer.valueOf(end)<=1){
            ToastUtils.showLong(StringDecoder.decode("", ""));
            return ;
        }

        try{
            // An empty name becomes the current time formatted with the decoded pattern. If
            // formatting throws, the title stays empty.
            if(title.isEmpty()) {
                SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode("", ""));
                Date curDate = new Date(System.currentTimeMillis());
                title = dateFormat.format(curDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        title = title.replaceAll(StringDecoder.decode("", ""),StringDecoder.decode("", ""));
        MobclickAgent.onEvent(App.context,StringDecoder.decode("", ""));

        // The keyboard is closed before the loading dialog and variant picker appear.
        Utils.closeSoftKeyboard(getActivity());
        chooseVariantAndDownload(url, title);
    }


    /**
     * Used as the doOnSubscribe consumer; the Disposable argument is not used.
     */
    private void showWaiting(Disposable disposable) {
        LoadingDialog.show(getActivity());
    }

}
