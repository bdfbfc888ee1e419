/*
 * Shows the URLs passed in the intent's "result" list, looks up the content type of the ones that
 * need it, and lets the user open, share or save each one. handleIntent turns each string into a
 * ResultItem in results, and initView builds the ResultAdapter from that list. initData then
 * starts probeItems, which does blocking HTTP requests on an io thread, stores each response's
 * content type on its item, and emits the item's index so the main thread can refresh that row.
 * Row and child-button clicks go to FileOpener, an image-viewer intent, ShareUtils2.share or
 * saveUrl. saveUrl downloads on an io thread, writes the file through the ContentResolver, and
 * shows a toast for the result code it gets back.
 */
package com.cyrovia.httpreq;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.LayoutIds;
import common.ViewIds;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.pellarex.baselib.utils.WebConfig;
import com.pellarex.baselib.utils.LinearItemDecoration;
import com.cyrovia.httpreq.adapter.ResultAdapter;

import model.ResultItem;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import lifecycle.RxLifecycleUtils;

import app.net.BaseObserver;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import router.FileOpener;

import mvp.BasePresenter;

import app.common.DensityUtil;
import app.ffmpeg.MediaFiles;
import utils.ParamFactory;
import utils.ShareUtils2;
import app.codec.StreamUtils;
import app.common.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

public class ResultActivity extends BaseMvpActivity {

    /**
     * One item per string from the intent, in order. probeItems emits indices into this list, and
     * those indices are passed straight to notifyItemChanged as adapter positions.
     */
    private ArrayList<ResultItem> results = new ArrayList<>();

    private BaseQuickAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_result;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void handleIntent(Intent intent) {
        // A missing extra leaves results empty. Duplicate strings each get their own item.
        ArrayList<String> list = intent.getStringArrayListExtra("result");
        if(list != null) {
            for (String s: list) {
                results.add(new ResultItem(s));
            }
        }
    }

    @Override
    public void initView() {
        recyclerView = findViewById(ViewIds.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // A 5dp transparent divider only puts space between rows; the pixel value depends on
        // screen density.
        float pressDimension = DensityUtil.dp2px(this, 5);
        RecyclerView.ItemDecoration itemDecoration = new LinearItemDecoration.Builder(this)
                .setDividerSize(pressDimension)
                .setColor(Color.TRANSPARENT)
                .setIncludeLast(false)
                .build();

        recyclerView.addItemDecoration(itemDecoration);

        adapter = new ResultAdapter(results);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void initData() {
        probeItems();
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            ResultItem item = (ResultItem) adapter.getItem(position);
            String url = item.getUrl();
            if (adapter.getItemViewType(position) == 0) {
                if (url != null && url.matches("https?://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]")) {
                    if (item.isVideo() || item.isAudio()) {
                        FileOpener.open(ResultActivity.this, null, url);
                    } else if (item.isImage()) {
                        Intent i = new Intent("com.cyrovia.single.image");
                        // Setting the package makes the implicit action resolve only to a
                        // component inside this app.
                        i.setPackage(getPackageName());
                        i.putExtra("thumb", url);
                        startActivity(i);
                    }
                }
            } else {
                ShareUtils2.share(url, getApplicationContext());
            }
        });

        // more_btn always shares. select_img saves and gif_img opens, but both first refuse any
        // URL containing "douyin.com" with a toast and return.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            ResultItem item = (ResultItem) adapter.getItem(position);
            String url = item.getUrl();
            if (view.getId() == ViewIds.more_btn) {
                ShareUtils2.share(url, getApplicationContext());
            } else if (view.getId() == ViewIds.select_img) {
                if(url.contains("douyin.com")) {
                    ToastUtils.showShort("不支持");
                    return;
                }
                saveUrl(url);
            } else if (view.getId() == ViewIds.gif_img) {
                if(url.contains("douyin.com")) {
                    ToastUtils.showShort("不支持");
                    return;
                }
                FileOpener.open(ResultActivity.this, null, url);
            }
        });
    }

    private void probeItems() {
        Observable.create(e -> {
            for (int i = 0; i < results.size(); i++) {
                ResultItem item = results.get(i);
                String url = item.getUrl();
                try {
                    if (url != null && (url.matches("^(?i)https?://.+") || (url.startsWith("//") && !ParamFactory.isExcluded(url)))) {
                        if (url.startsWith("//")) {
                            url = "http:" + url;
                        }

                        // URLs that ShareUtils2 already recognises as video, audio or image need
                        // no network round trip.
                        if (ShareUtils2.isVideo(url) || ShareUtils2.isAudio(url) || ShareUtils2.isImage(url)) {
                            continue;
                        }

                        Request request = new Request.Builder()
                            .header("Accept-Language", "zh-CN,zh;q=0.9")
                            .header("User-Agent", WebConfig.USER_AGENT)
                            .url(url)
                            .build();
                        // A new client is made for every request, and call.execute blocks, which
                        // is why the work runs on Schedulers.io.
                        Call call = new OkHttpClient().newCall(request);
                        Response response = call.execute();
                        ResponseBody body = response.body();
                        // Only the Content-Type header is used. The body bytes are never read
                        // before the response is closed.
                        item.setContentType(body.contentType());
                        response.close();

                        // The index is emitted rather than the item, so only that single row is
                        // redrawn.
                        e.onNext(i);
                    }
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            e.onComplete();
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(new BaseObserver(this) {
                @Override
                public void onSuccess(Object s) {
                    // The Observable is raw, so each emitted index arrives as Object and is cast
                    // back to Integer.
                    Integer position = (Integer)s;
                    adapter.notifyItemChanged(position.intValue());
                }
            });

    }

    /**
     * Codes from saveToMediaStore become toasts on the main thread: below 0 is an error, 2 or 4
     * means saved to the album, 3 means saved to the media library, and 0 means download complete.
     */
    private void saveUrl(String url) {
        Observable.<Integer>create(e -> saveToMediaStore(url, e))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(new BaseObserver<Integer>(this, true){
                @Override
                public void onSuccess(Integer s) {
                    int type = s.intValue();
                    if (type < 0) {
                        ToastUtils.showShort("出错了");
                    } else if (type > 0) {
                        if (type == 2 || type == 4) {
                            ToastUtils.showShort("已保存到相册");
                        } else {
                            ToastUtils.showShort("已保存到媒体库");
                        }
                    } else {
                        ToastUtils.showShort("下载完成");
                    }
                }
            });
    }


    // Emits 0 for other files, 2 for images, 3 for audio, 4 for video and -1 if copying failed
    private void saveToMediaStore(String url, ObservableEmitter e) {
        // The header's type decides the bucket first, and within each branch the URL check is only
        // a fallback. If the header says application/octet-stream but ShareUtils2.isImage(url) is
        // true, the file is still stored as an image, with "octet-stream" passed as the subtype.
        // Without a header, the extension comes from the URL instead. The checks run in the order
        // image, audio, video.
        int type;
        try {
            Request request = new Request.Builder()
                .header("Accept-Language", "zh-CN,zh;q=0.9")
                .header("User-Agent", WebConfig.USER_AGENT)
                .url(url)
                .build();
            Call call = new OkHttpClient().newCall(request);
            Response response = call.execute();
            ResponseBody body = response.body();
            if (body != null) {
                Uri dUri;
                MediaType contentType = body.contentType();
                if (contentType != null) {
                    String t = contentType.type();
                    if ("image".equalsIgnoreCase(t) || ShareUtils2.isImage(url)) {
                        type = 2;
                        dUri = MediaFiles.insertImageUri(null, contentType.subtype());
                    } else if (t.equalsIgnoreCase("audio") || ShareUtils2.isAudio(url)) {
                        type = 3;
                        dUri = MediaFiles.insertAudioUri(null, contentType.subtype());
                    } else if (t.equalsIgnoreCase("video") || ShareUtils2.isVideo(url)) {
                        type = 4;
                        dUri = MediaFiles.insertVideoUri(null, contentType.subtype());
                    } else {
                        type = 0;
                        dUri = MediaFiles.insertDownloadUri(null, contentType.subtype());
                    }
                } else {
                    if (ShareUtils2.isImage(url)) {
                        type = 2;
                        dUri = MediaFiles.insertImageUri(null, MediaFiles.getFileExtension(url));
                    } else if (ShareUtils2.isAudio(url)) {
                        type = 3;
                        dUri = MediaFiles.insertAudioUri(null, MediaFiles.getFileExtension(url));
                    } else if (ShareUtils2.isVideo(url)) {
                        type = 4;
                        dUri = MediaFiles.insertVideoUri(null, MediaFiles.getFileExtension(url));
                    } else {
                        type = 0;
                        dUri = MediaFiles.insertDownloadUri(null, MediaFiles.getFileExtension(url));
                    }
                }

                // The result of StreamUtils.copy alone decides whether the type code or -1 is
                // emitted.
                InputStream in = body.byteStream();
                OutputStream os = getContentResolver().openOutputStream(dUri);
                boolean success = StreamUtils.copy(in, os);
                if (success) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        // Tell the media scanner about the new file so that it is
                        // immediately available to the user.
                        MediaScannerConnection.scanFile(getApplicationContext()
                            , new String[]{dUri.getPath()}, null, null);
                    }
                    e.onNext(Integer.valueOf(type));
                } else {
                    e.onNext(Integer.valueOf(-1));
                }
            } else {
                // A null body becomes an error carrying the response message, so onSuccess is not
                // called for it.
                e.onError(new Exception(response.message()));
            }
        } catch (Exception ex) {
            e.onError(ex);
        }
        // This runs after onError as well. RxJava's create emitter ignores events after a terminal
        // one, so the extra call has no effect.
        e.onComplete();
    }

}
