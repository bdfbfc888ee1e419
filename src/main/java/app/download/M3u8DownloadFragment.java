/*
 * Collects a playlist URL or local path, an output name and a start/end range, validates them,
 * then fetches the playlist on an I/O thread to find its variant streams. With two or more
 * variants the user picks a quality from a dialog; otherwise the download starts directly. The
 * chosen URL, name, bandwidth and range go as intent extras to M3u8DownloadService, started in the
 * foreground after a title/URL record is stored. Other buttons paste into the URL field or open
 * the live download or task list screen and finish the host activity.
 */
package app.download;

import lifecycle.RxLifecycleUtils;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.cyrovia.md5.util.Utils;
import com.umeng.analytics.MobclickAgent;

import app.data.PermissionTipDialogs;

import app.live2.LiveDownloadActivity;

import app.util.DialogUtils;
import app.common.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import app.App;

import io.reactivex.disposables.Disposable;

import app.media.StreamVariant;

import app.ads.AdHelper;

import media.hls.HlsDownloadManager;
import media.hls.HlsSegmentDownloader;

import app.net.BaseObserver;

import app.db.DownloadRecordStore;

import com.tbruyelle.rxpermissions2.RxPermissions;

import mvp.Presenter;

public class M3u8DownloadFragment extends BaseFragment  {
    public EditText startTimeEdit,endTimeEdit;
    public EditText urlEdit;
    public EditText nameEdit;

    public M3u8DownloadFragment() {
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        ViewGroup container = (ViewGroup) rootView.findViewById(R.id.input_bottom_ad);
        new AdHelper(getActivity()).showSmallBanner(container);
    }

    @Override
    public void initListener() {
        rootView.findViewById(R.id.btn).setOnClickListener((v)->{
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            // Without write storage permission a tip dialog is shown and the permission is
            // requested; the download proceeds only when it is granted.
            if (!rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new PermissionTipDialogs().showTipFour(getActivity());
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> startDownloadIfGranted(granted));
                return;
            }
            onDownloadClick();
        });
        rootView.findViewById(R.id.btn_pick).setOnClickListener((v)->{
            Utils.pasteHttp(urlEdit);
        });
        rootView.findViewById(R.id.btn_auto).setOnClickListener((v)->{
            openActivity(LiveDownloadActivity.class);
            // The host activity is finished after opening the next screen, so going back does not
            // return here.
            getActivity().finish();
        });
        rootView.findViewById(R.id.btn_list).setOnClickListener((v)->{
            openTaskListAndFinish(v);
        });


    }

    private void startDownloadIfGranted(Boolean granted) {
        if (granted) {
            onDownloadClick();
        }
    }

    private void openTaskListAndFinish(View v) {
        openActivity(DownloadActivity.class);
        getActivity().finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_m3u8download;
    }


    @Override
    public boolean isLazyLoad() {
        return false;
    }

    @Override
    public void initView() {
        urlEdit=rootView.findViewById(R.id.url);
        nameEdit=rootView.findViewById(R.id.name);
        startTimeEdit=rootView.findViewById(R.id.startTime);
        endTimeEdit=rootView.findViewById(R.id.endTime);
        // Extras from the launching intent prefill the form: "title" goes to the name field and
        // "link" to the URL field.
        Bundle extras = getActivity().getIntent().getExtras();
        if(extras!=null){
            String name = extras.getString("title");
            String url = extras.getString("link");
            if(!TextUtils.isEmpty(name)){
                // Removes * | " / : < > ? and backslash from the title, so "a/b:c" becomes "abc".
                name=name.replaceAll("[\\*|\\||\"|/|:|<|>|\\?|\\\\]","");
                nameEdit.setText(name);
            }
            if(!TextUtils.isEmpty(url)){
                urlEdit.setText(url);
            }
        }
        ViewGroup container = (ViewGroup) rootView.findViewById(R.id.input_bottom_ad);
        new AdHelper(getActivity()).showSmallBannerAd(container);
    }

    public final void onDownloadClick() {
        // 获取输入框的内容
        String url = urlEdit.getText().toString().trim();
        // Every whitespace character is removed from the name, so "my clip" becomes "myclip".
        String name = nameEdit.getText().toString().replaceAll("\\s","");//去掉所有空格、换行
        if(TextUtils.isEmpty(url)){
            ToastUtils.showShort("客官，请粘贴或输入一个m3u8链接");
            return;
        }else if(!url.startsWith("http") && !new File(url).exists()){
            ToastUtils.showShort("客官，链接不合法哦");
            return;
        }else if(url.startsWith("http") && !url.matches("(?i).+m3u8.*")){
            ToastUtils.showLong("提示：请确保是m3u8链接，链接中一般包含m3u8字样");
        }
        String ts=startTimeEdit.getText().toString();
        String te=endTimeEdit.getText().toString();
        // Both fields must be non-empty digit strings, with end at least start and end above 1.
        // Start 0 and end 10 pass; start 5 and end 3, or start 0 and end 1, fail. A digit string
        // beyond int range makes Integer.valueOf throw.
        if(TextUtils.isEmpty(ts) || TextUtils.isEmpty(te)
                || !TextUtils.isDigitsOnly(ts) || !TextUtils.isDigitsOnly(te)
                || Integer.valueOf(te)<Integer.valueOf(ts)
                || Integer.valueOf(te)<=1){
            ToastUtils.showLong("区间不合法");
            return ;
        }
        try {
            if (name.isEmpty()) {
                // An empty name is replaced by the current time formatted with this pattern, which
                // contains no whitespace.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss_SSS");
                String currentTime = dateFormat.format(new Date(System.currentTimeMillis()));
                name = currentTime;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        name=name.replaceAll("\\s+","_");//替换所有空格、换行符等
        // Records an analytics event for the download before hiding the keyboard.
        MobclickAgent.onEvent(App.context, "m3u8_down");
        Utils.closeSoftKeyboard(getActivity());
        chooseVariantAndDownload(url, name);
    }

    /**
     * Returns a list of StreamVariant objects, possibly empty but never null.
     */
    public static List parseVariants(String manifestUrl, String manifestData) {
        List allVariants = new ArrayList<>();
        try {
            Uri uri = Uri.parse(manifestUrl);
            // The manifest is fetched over HTTP with the user agent "ExoPlayer". A playlist that
            // is not a master playlist yields no variants.
            DataSource dataSource = new DefaultHttpDataSourceFactory("ExoPlayer", null).createDataSource();
            HlsPlaylist hlsPlaylist = HlsSegmentDownloader.loadManifest(dataSource, HlsDownloadManager.createDataSpec(uri));
            if (hlsPlaylist instanceof HlsMasterPlaylist) {
                HlsMasterPlaylist masterPlaylist = (HlsMasterPlaylist) hlsPlaylist;
                List<Uri> mediaPlaylistUris = masterPlaylist.mediaPlaylistUrls;
                List<HlsMasterPlaylist.Variant> variants = masterPlaylist.variants;
                // Variants are paired with media playlist URLs by index, so the pairing is skipped
                // entirely when the two lists differ in length.
                if (!mediaPlaylistUris.isEmpty() && variants.size() == mediaPlaylistUris.size()) {
                    for (int i = 0; i < mediaPlaylistUris.size(); i++) {
                        HlsMasterPlaylist.Variant v = variants.get(i);
                        StreamVariant sv = new StreamVariant(v.format.bitrate);
                        sv.setUrl(mediaPlaylistUris.get(i).toString());
                        if (v.format.width > 0) {
                            // The resolution is stored only when the width is known, as
                            // "widthxheight", for example "1280x720".
                            sv.setResolution(v.format.width + "x" + v.format.height);
                        }
                        allVariants.add(sv);
                    }
                }
            }
            if (allVariants.size() > 1) {
                // Variants are ranked by ascending bandwidth and labelled by rank. Three variants
                // at 500000, 800000 and 2000000 get the first, second and third quality names,
                // each followed by its resolution in brackets when one is set.
                allVariants.sort(Comparator.comparingInt(StreamVariant::getBandwidth));
                String[] qualityNames = new String[]{"标清", "高清", "超清", "超高清", "超高清+", "超高清++"};
                if (allVariants.size() <= qualityNames.length) {
                    qualityNames = Arrays.copyOfRange(qualityNames, 0, allVariants.size());
                }
                for (int i = 0; i < allVariants.size(); i++) {
                    StreamVariant sv = (StreamVariant) allVariants.get(i);
                    if (i < qualityNames.length) {
                        String resolution = sv.getResolution();
                        if (!TextUtils.isEmpty(resolution)) {
                            sv.setName(qualityNames[i] + "(" + resolution + ")");
                        } else {
                            sv.setName(qualityNames[i]);
                        }
                    } else {
                        // Variants beyond the six labels are named by their bandwidth number.
                        sv.setName("" + sv.getBandwidth());
                    }
                }
            }
        } catch (Exception e) {
            // An exception while loading or parsing is printed, and the variants gathered so far
            // are returned. With fewer than two, the caller downloads without asking.
            e.printStackTrace();
        }
        return allVariants;
    }

    private void showLoading(Disposable t) {
        // The progress dialog opened on subscribe is dismissed when the variant list arrives.
        DialogUtils.showDefaultProgress(getActivity());
    }

    /**
     * Relies on onDownloadClick having validated the range fields, since they are parsed again
     * here. bw is -1 when no quality was chosen, and the thumb extra is always an empty string.
     */
    public final void startDownloadService(String m3u8Url, String title, int bw) {
        new DownloadRecordStore(App.context).saveRecord(title, m3u8Url);
        String cover = "";
        // 通过 Intent 将参数传给下载服务
        Intent intent = new Intent(getActivity(), M3u8DownloadService.class);
        intent.putExtra("m3u8Url", m3u8Url);
        intent.putExtra("title", title);
        intent.putExtra("bandWidth", bw);
        intent.putExtra("thumb", cover);

        String ts=startTimeEdit.getText().toString();
        String te=endTimeEdit.getText().toString();

        intent.putExtra("startT", Integer.valueOf(ts));
        intent.putExtra("endT", Integer.valueOf(te));

        // 使用 startForegroundService 方法启动前台服务
        getActivity().startForegroundService(intent);

        // Only the URL and name fields are cleared; the range fields keep their values for the
        // next download.
        urlEdit.setText("");
        nameEdit.setText("");
    }

    public final void chooseVariantAndDownload(final String m3u8Url, final String title) {
        // The playlist is parsed on an I/O thread and the result is handled on the main thread,
        // with the loading dialog shown as the subscription starts.
        Observable.just(m3u8Url).map((url) -> parseVariants(m3u8Url, (String) url)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(RxLifecycleUtils.bindToLifecycle(this)).doOnSubscribe((t)->showLoading(t)).subscribe(new BaseObserver<List>(this, false) {
            public void onSuccess(List variants) {
                handleVariants(variants);
            }

            private void handleVariants(List variants) {
                DialogUtils.dismissProgress();
                // A null or empty list downloads the URL as entered, and exactly one variant
                // downloads that variant's playlist URL; both pass -1 as the bandwidth.
                if ((variants == null) || (variants.size() < 2)) {
                    if ((variants == null) || (variants.size() != 1)) {
                        // Start single download
                        startDownloadService(m3u8Url, title, -1);
                    } else {
                        StreamVariant sv = (StreamVariant) variants.get(0);
                        String url = sv.getUrl();
                        startDownloadService(url, title, -1);
                    }
                    return;
                }
                // Show dialog with quality options
                String[] qualityNames = new String[variants.size()];
                for (int i = 0; i < variants.size(); i++) {
                    qualityNames[i] = ((StreamVariant) variants.get(i)).getName();
                }

                // Dialog items follow the bandwidth order from parseVariants, so the selected
                // index maps directly back into the variant list.
                new AlertDialog.Builder(M3u8DownloadFragment.this.getActivity()).setTitle("选择视频质量").setItems(qualityNames, (dialog, which) -> selectVariant(variants, title, dialog, which)).show();
            }

            private void selectVariant(List variants, String title, DialogInterface dialog, int which) {
                StreamVariant sv = (StreamVariant) variants.get(which);
                String url = sv.getUrl();
                int bw = sv.getBandwidth();
                // A chosen variant passes its own bandwidth to the service.
                startDownloadService(url, title, bw);
            }
        });
    }
}
