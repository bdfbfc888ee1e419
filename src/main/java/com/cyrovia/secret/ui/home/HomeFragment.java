/*
 * Scans the device's MediaStore images on an IO thread and reads embedded metadata from each file.
 * Files whose metadata is JSON that HomeModel turns into an entity with content count as hits.
 * Hits and progress percentages travel on one stream to the main thread. The first three hits are
 * listed, and a footer opens LocalListActivity with all of them. Remote demo images named in a
 * DemoConfigEvent are downloaded or read from cache and listed the same way. The user can also
 * pick one gallery image for HomeModel to decode, enter an image URL for ImageScanActivity, or
 * start a deep scan that posts StorageGrantEvent and so triggers a new quick scan.
 */
package com.cyrovia.secret.ui.home;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.common.PrefsHelper;
import app.App;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.secret.R;
import com.cyrovia.secret.model.HomeModel;
import com.cyrovia.secret.model.InfoEntity;
import com.cyrovia.secret.model.ScanModel;
import com.cyrovia.secret.model.StorageGrantEvent;
import com.cyrovia.secret.model.event.DemoConfigEvent;
import com.cyrovia.secret.ui.ImageScanActivity;
import com.cyrovia.secret.ui.activity.DetailActivity;
import com.cyrovia.secret.ui.activity.LocalListActivity;
import com.cyrovia.secret.ui.adapter.ItemAdapter;
import app.util.HttpUtils;
import com.cyrovia.md5.util.LinearItemDecoration;
import com.cyrovia.secret.utils.MetaUtil;
import com.cyrovia.secret.utils.UiUtil;
import com.cyrovia.secret.widget.RadarView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {
    private static final String TAG = "HomeFragment";
    /**
     * Every hit of the current scan. The footer passes it whole to LocalListActivity.
     */
    private ArrayList<InfoEntity> localList = new ArrayList<>();
    /**
     * Backs the local adapter and never holds more than three entries.
     */
    private List<InfoEntity> adapteList = new LinkedList<>();

    private TextView progressTv, countTv, scanTv;
    private RadarView radarView;
    private RecyclerView localRv, demoRv;
    private View localLl, demoLl, deepScanTv, quickScanTv;
    private BaseQuickAdapter.OnItemClickListener demoItemClickListener, localItemClickListener;
    /**
     * Handle to the running scan. The next scan disposes it first.
     */
    private Disposable scanDisposable;

    @Override
    protected void initView() {
        radarView = (RadarView) mRootView.findViewById(R.id.radar);
        scanTv = mRootView.findViewById(R.id.scanTv);
        progressTv = (TextView) mRootView.findViewById(R.id.progressTv);
        countTv = (TextView) mRootView.findViewById(R.id.countTv);
        localRv = (RecyclerView) mRootView.findViewById(R.id.localRv);
        demoRv = (RecyclerView) mRootView.findViewById(R.id.demoRv);
        localLl = (View) mRootView.findViewById(R.id.localLl);
        demoLl = (View) mRootView.findViewById(R.id.demoLl);
        quickScanTv = (View) mRootView.findViewById(R.id.quickScanTv);
        deepScanTv = (View) mRootView.findViewById(R.id.deepScanTv);

        // Both sections stay hidden until a scan finds a hit or demo configuration arrives.
        localLl.setVisibility(View.GONE);
        demoLl.setVisibility(View.GONE);


        initRv(localRv);
        initRv(demoRv);
    }

    /**
     * Shared setup for both lists: vertical, nested scrolling off so the enclosing layout does the
     * scrolling, and 1px light-grey dividers with 8dp padding and none after the last row.
     */
    private void initRv(RecyclerView rv) {
        LinearLayoutManager layout = new LinearLayoutManager(App.context, RecyclerView.VERTICAL, false);
        layout.setSmoothScrollbarEnabled(true);
        layout.setAutoMeasureEnabled(true);
        rv.setLayoutManager(layout);
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);
        rv.addItemDecoration(new LinearItemDecoration.Builder(App.context).setPadding(UiUtil.dp2px(8))
                .setDividerSize(1).setColor(Color.LTGRAY).setIncludeLastDivider(false).build());
    }

    @SuppressLint("CheckResult")
    private void scan() {
        // Without the permission the scan returns silently. selectFile requests the permission,
        // and the StorageGrantEvent it posts comes back here through readyToScan.
        if (ContextCompat.checkSelfPermission(App.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            return;
        // Quick scan stays disabled until doFinally. A scan started by an event disposes the
        // running one first, so only one scan fills localList.
        if (scanDisposable != null) scanDisposable.dispose();
        // Re-enables deep scan, which disables itself when clicked, so it stays off until the next
        // scan starts.
        deepScanTv.setEnabled(true);
        quickScanTv.setEnabled(false);

        radarView.start();

        // Results of any earlier scan are dropped, and the new adapter is the one captured by the
        // doFinally and subscribe lambdas below.
        localList.clear();
        adapteList.clear();
        ItemAdapter adapter = new ItemAdapter(adapteList);
        adapter.setOnItemClickListener(localItemClickListener);
        localRv.setAdapter(adapter);
        // emits progress percentages (0-100) and the InfoEntity whenever a new hidden image is found
        scanDisposable = Observable.create(emitter -> {
            Cursor cursor = null;
            try {
                String[] projection = new String[]{MediaStore.Images.Media.DATA};
                // Only the DATA column (the file path) is read, newest files first.
                cursor = App.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                        null, null, "date_modified DESC");
                // A null cursor makes getCount throw, which the catch swallows. With zero rows the
                // loop never runs, so there is no division by zero.
                int count = cursor.getCount();
                int temp = 0, percent;
                int tmp = 0;
                while (cursor.moveToNext()) {
                    String data_str = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String info = MetaUtil.parseInfo(new File(data_str));
                    // Only metadata starting with "{" is handed to HomeModel, and entities with
                    // empty content are dropped.
                    if (!TextUtils.isEmpty(info) && info.startsWith("{")) {
                        InfoEntity infoEntity = new HomeModel().getInfo(info);
                        if (infoEntity != null && !TextUtils.isEmpty(infoEntity.getContent())) {
                            infoEntity.setPath(data_str);
                            emitter.onNext(infoEntity);
                        }
                    }
                    temp++;
                    // Progress is emitted only when the whole percent changes. With count 3, temp
                    // 1, 2 and 3 give 33, 66 and 100. With count 250, the 5th file gives 2.
                    // Because tmp starts at 0, 0% is never emitted.
                    percent = (int) (temp * 100f / count);
                    if (percent != tmp) {
                        emitter.onNext(percent);
                        tmp = percent;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
            // onComplete sits outside the try, so the stream still completes after an exception.
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .doFinally(() -> {
                    // doFinally also runs when the scan is disposed by a newer scan or by the
                    // lifecycle binding, so the toast below can report a partial count.
                    if (radarView != null) {
                        radarView.stop();
                        scanTv.setText("扫描本地图片");
                    }
                    UiUtil.toast("扫描到" + localList.size() + "张藏秘图片");
                    quickScanTv.setEnabled(true);
                    // The local section appears only if at least one hit was found.
                    if (adapteList.size() > 0) localLl.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    // Only three hits are listed, so the "more" footer is needed only when there
                    // are more than three.
                    if (localList.size() > 3)
                        addFoot(adapter);
                })
                .subscribe(o -> {
                    // A hit arrives as its InfoEntity and progress as an Integer, so progress and
                    // "new hit" share one stream. Both lists change here on the main thread.
                    if (o instanceof InfoEntity) {
                        localList.add((InfoEntity) o);
                        // Hits after the third are counted but not listed.
                        if (adapteList.size() < 3) {
                            adapteList.add((InfoEntity) o);
                            adapter.notifyDataSetChanged();
                        }
                        if (countTv != null) {
                            countTv.setText(Html.fromHtml("<font color='#536DFE'>" + localList.size() + "</font>" + "张藏秘图片"));
                        }
                    } else {
                        int percent = (int) o;
                        // 100 is the highest value the scan can produce, and refreshProgress shows
                        // the finished label for it.
                        if (percent <= 100)
                            refreshProgress(percent);
                    }
                });
    }

    private void addFoot(ItemAdapter adapter) {
        // Guards against adding a second footer to the same adapter.
        if (adapter.getFooterLayoutCount() == 0) {
            View foot = LayoutInflater.from(App.context).inflate(R.layout.layout_more, null,
                    false);
            foot.setOnClickListener(v1 -> {
                Intent intent = new Intent(getActivity(), LocalListActivity.class);
                // Sends the list as it is when the footer is clicked.
                intent.putExtra("list", localList);
                startActivity(intent);
            });
            adapter.addFooterView(foot);
        }
    }

    private void refreshProgress(int progress) {
        if (progressTv != null) {
            if (progress == 100) {
                progressTv.setText(Html.fromHtml("<font color='#536DFE'>扫描完毕</font>"));
            } else {
                progressTv.setText(Html.fromHtml("扫描进度" + "<font color='#536DFE'>" + progress + "%</font>"));
            }
        }
    }

    @Override
    protected void initListener() {
        mRootView.findViewById(R.id.localCv).setOnClickListener(v -> HomeFragment.this.selectFile(v));
        mRootView.findViewById(R.id.httpCv).setOnClickListener(v -> showHttpInput(v));
        quickScanTv.setOnClickListener(v -> {
            scan();
        });
        deepScanTv.setOnClickListener(v -> {
            // Deep scan runs on a plain thread. If lastScanTime is unset it defaults to 0, so min
            // stays 0. If the last scan was 90 seconds ago, 90000 / 1000 / 60 = 1, so min is 2.
            // Saving the new time and posting StorageGrantEvent then runs a quick scan on the main
            // thread through readyToScan.
            new Thread(() -> {
                long lastTime = (long) PrefsHelper.get("lastScanTime", 0L);
                int min = 0;
                if (lastTime > 100) {
                    int mis = (int) ((System.currentTimeMillis() - lastTime) / 1000 / 60);
                    min = mis + 1;
                }
                new ScanModel().getRecentVideos(true, min);

                PrefsHelper.put("lastScanTime", System.currentTimeMillis());
                EventBus.getDefault().post(new StorageGrantEvent());
            }).start();
            // Stays disabled until scan() enables it again.
            v.setEnabled(false);
            UiUtil.toast("正在深度扫描");
        });

        // The two listeners behave the same way: each opens DetailActivity with the tapped entity.
        // scan and refreshDemo attach them to new adapters, so they must be assigned before those
        // methods run.
        demoItemClickListener = (adapter, view, position) -> {
            Intent intent = new Intent(getActivity(), DetailActivity.class);
            intent.putExtra("entity", (InfoEntity) adapter.getItem(position));
            startActivity(intent);
        };
        localItemClickListener = (adapter, view, position) -> {
            Intent intent = new Intent(getActivity(), DetailActivity.class);
            intent.putExtra("entity", (InfoEntity) adapter.getItem(position));
            startActivity(intent);
        };
    }

    private void showHttpInput(View v) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_http_input,
                null);
        EditText et = view.findViewById(R.id.et);
        new AlertDialog.Builder(getActivity())
                .setTitle("输入图片地址").setView(view)
                .setPositiveButton(android.R.string.ok, (dialog1, which) -> {
                    // Trimmed input. An empty entry closes the dialog without opening anything.
                    String url = et.getText().toString().trim();
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(getActivity(),
                                ImageScanActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();

    }

    private void selectFile(View v) {
        RxPermissions rxPermission = new RxPermissions(getActivity());
        // Without the permission, the picker is not opened. A grant posts StorageGrantEvent, which
        // starts a scan, and the user taps again to pick an image.
        if (!rxPermission.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            rxPermission.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(permission -> {
                        if (permission.granted) {
                            EventBus.getDefault().post(new StorageGrantEvent());
                        } else {
                            UiUtil.toast("请授予程序存储权限");
                        }
                    });
            return;
        }
        // Single image only. Request code 123 is matched in onActivityResult.
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(123);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123 && resultCode == RESULT_OK) {
            List<String> locals = Matisse.obtainPathResult(data);
            // Only the first path is used. Any exception from decoding shows a failure toast.
            if (locals.size() > 0) {
                try {
                    File file = new File(locals.get(0));
                    new HomeModel().decode(file, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                    UiUtil.toast("图片解析失败");
                }
            }
        }
    }

    @Override
    protected void initData() {
        // The scan does nothing until storage permission is granted. The config request is
        // answered later through refreshDemo.
        scan();
        new HomeModel().reqConfig(this);//加载demo示例图片

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void readyToScan(StorageGrantEvent event) {
        scan();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDemo(DemoConfigEvent config) {
        try {
            // A null or empty demo list leaves the demo section hidden. An exception from reading
            // an entry is caught below, and then no demos are shown.
            if (config.demos != null && config.demos.length() > 0) {
                List<String> demos = new ArrayList<>();
                for (int i = 0; i < config.demos.length(); i++) {
                    String demo = config.demos.getString(i);
                    demos.add(demo);
                }
                demoLl.setVisibility(View.VISIBLE);
                List<InfoEntity> demolist = new ArrayList<>();
                ItemAdapter adapter = new ItemAdapter(demolist);
                adapter.setOnItemClickListener(demoItemClickListener);
                demoRv.setAdapter(adapter);
                Observable.fromIterable(demos)
                        .flatMap(s -> Observable.create((ObservableEmitter<InfoEntity> emitter) -> {
                            // Cache file name comes from the URL's hashCode. A missing or empty
                            // file is downloaded again, otherwise the cached copy is reused.
                            File img = new File(App.context.getExternalCacheDir().getAbsolutePath(), "" + s.hashCode());
                            if (!img.exists() || img.length() == 0) {
                                img = HttpUtils.downFile(s, img);
                            }
                            if (img != null && img.exists()) {
                                String info = MetaUtil.parseInfo(img);
                                if (!TextUtils.isEmpty(info)) {
                                    InfoEntity infoEntity = new HomeModel().getInfo(info);
                                    // Unlike the local scan, there is no "{" check and no content
                                    // check here.
                                    if (infoEntity != null) {
                                        infoEntity.setPath(img.getAbsolutePath());
                                        emitter.onNext(infoEntity);
                                    }
                                }
                            }
                            // Each inner observable completes even when it emits nothing, so the
                            // outer stream completes after every demo is processed.
                            emitter.onComplete();
                        })
                                .subscribeOn(Schedulers.io()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(new Consumer<InfoEntity>() {
                            @Override
                            public void accept(InfoEntity entity) {
                                Log.d(TAG, "accept() called with: entity = [" + entity + "]");
                                // Entities join demolist here on the main thread, and the shared
                                // adapter redraws it.
                                demolist.add(entity);
                                adapter.notifyDataSetChanged();
                            }
                        }, Throwable::printStackTrace, new Action() {
                            @Override
                            public void run() {
                                // Redraws once more when the stream completes.
                                adapter.notifyDataSetChanged();
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_secret;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }


}
