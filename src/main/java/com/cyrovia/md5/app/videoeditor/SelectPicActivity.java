/*
 * Shows a three-column grid of preset images loaded with Glide and returns the chosen picture to
 * the caller as a file path. Tapping a cell snapshots the rendered thumbnail into a bitmap inside
 * an RxJava observable and saves it under a cache name built from the item string's hash.
 * ResultSubscriber then puts that path in the result and finishes the activity. The right-hand
 * title button instead opens the media selector with request 301, and onActivityResult returns the
 * picked path the same way. initView must run before initListener, because the listener is
 * attached to the adapter created there.
 */
package com.cyrovia.md5.app.videoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;

import app.view.ViewBitmaps;

import r5.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellarex.baselib.base.BaseMvpActivity;
import app.App;
import com.cyrovia.md5.R;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.util.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lifecycle.RxLifecycleUtils;

import app.ffmpeg.MediaFiles;

import mvp.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import app.common.DensityUtil;
import app.util.ImageSaver;
import app.util.ImageUtils;

public class SelectPicActivity extends BaseMvpActivity {
    public RecyclerView recyclerView;
    public BaseQuickAdapter adapter;
    /**
     * Item strings in adapter order; saveThumbnail looks up the clicked position here, so indexes
     * must match the grid.
     */
    public List pathList = new ArrayList();

    @Override
    public void parseIntent(Intent intent) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_pic;
    }

    @Override
    public void initData() {
        initTitle(StringDecoder.decode("", ""));
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener((derivedAdapter, view, position)
                -> onItemClick(derivedAdapter, view, position));

        findViewById(R.id.tv_right).setOnClickListener(view -> onSelectAllClick(view));
    }


    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Builds thirteen entries, one for each integer from 71 to 83 inclusive, each formatted
        // into the decoded pattern with the default locale.
        for (int i = 71; i < 84; i++) {
            pathList.add(String.format(Locale.getDefault(), StringDecoder.decode("", ""), i));
        }
        recyclerView.addItemDecoration(new GridSpacingItemDecoration
                (3, DensityUtil.dpToPx(App.context, 1f), true));
        adapter = new BaseQuickAdapter(R.layout.item_gif_pic, pathList) {
            @Override
            public void convert(BaseViewHolder baseViewHolder, Object s) {
                bindImage(baseViewHolder, (String) s);
            }

            public void bindImage(BaseViewHolder baseViewHolder, String s) {
                ImageView view = (ImageView) baseViewHolder.getView(R.id.iv_thumbnail);
                // Strings containing the decoded marker are wrapped as a GlideUrl by ImageUtils,
                // and all others go to Glide unchanged. Both cache original and transformed data
                // on disk.
                if (s.contains(StringDecoder.decode("", ""))) {
                    GlideUrl videoModel = ImageUtils.toGlideUrl(s);
                    Glide.with(mContext)
                            .load(videoModel).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(view);

                } else {
                    Glide.with(mContext)
                            .load(s).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(view);
                }
            }

        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * Runs on subscription and captures what the cell's ImageView currently shows, so the saved
     * file is the displayed thumbnail. The cache name depends only on the item string's hashCode.
     */
    private void saveThumbnail(final int index, View view, ObservableEmitter subscriber) {
        String localPath = (String) pathList.get(index);

        ImageView imageView = view.findViewById(R.id.iv_thumbnail);
        Bitmap bitmap = ViewBitmaps.captureView(imageView);

        String key = MediaFiles.getCacheFileNamed(localPath.hashCode() + "");
        ImageSaver.save(key, bitmap);
        subscriber.onNext(key);
        subscriber.onComplete();
    }

    private void onItemClick(BaseQuickAdapter derivedAdapter, View view, int position) {
        // The lifecycle binding disposes the stream when the activity is torn down, so a late
        // result is not delivered to ResultSubscriber.
        Observable.create(emitter -> saveThumbnail(position, view, emitter))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new ResultSubscriber(this, this));
    }

    private void onSelectAllClick(View view) {
        MediaSelectActivity.selectAll(this, 301);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and a cancelled pick are ignored, which leaves this grid open.
        if (requestCode != 301 || resultCode != RESULT_OK) return;
        // select pic from MediaSelectActivity
        String path = MediaSelectActivity.obtainRs(data);
        Intent intent = getIntent();
        intent.putExtra(StringDecoder.decode("", ""), path);
        setResult(RESULT_OK, intent);
        finish();
    }

}
