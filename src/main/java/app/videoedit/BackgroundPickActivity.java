/*
 * Grid screen for choosing a background picture, either from a fixed set of remote images loaded
 * by Glide or from a file picker. Tapping a cell captures the image as currently drawn in that
 * cell, saves it to a cache file and hands the path to PickResultObserver. Choosing a file returns
 * its path directly. Both routes put the path in the "pic" extra of the launching intent and
 * finish with RESULT_OK.
 */
package app.videoedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.App;
import app.ffmpeg.MediaFiles;
import app.media6.MediaSelectActivity;
import mvp.Presenter;
import lifecycle.RxLifecycleUtils;
import app.util.ImageSaver;
import app.util.ImageUtils;
import app.common.DensityUtil;
import app.view.ViewBitmaps;

import com.bumptech.glide.load.model.GlideUrl;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.R;
import com.cyrovia.md5.util.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class BackgroundPickActivity extends BaseMvpActivity {

    public RecyclerView recyclerView;


    public BaseQuickAdapter adapter;

    /**
     * Raw list of image URL strings shared by the adapter and saveThumbnail, which looks entries
     * up by adapter position.
     */
    public List urls = new ArrayList<>();

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The bounds give i = 71 through 83, that is 13 URLs, each with its number placed into the
        // path.
        for (int i = 71; i < 72 + 12; i++) {
            urls.add(String.format(Locale.getDefault(), "https://images.example/img/md/onekey2/%d.jpg", i));
        }
        // Three columns with 1dp spacing, matching the GridLayoutManager span count.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtil.dpToPx(App.context, 1.0f), true));
        adapter = new BaseQuickAdapter(R.layout.item_image, urls) {
            @Override
            public void convert(BaseViewHolder helper, Object item) {

                loadImage(helper, (String) item);
            }

            public void loadImage(BaseViewHolder helper, String item) {
                ImageView imageView = helper.getView(R.id.image);
                // URLs containing gitee.com are wrapped by ImageUtils.toGlideUrl before loading,
                // while other strings load directly. Both cache originals and transformed results
                // on disk.
                if (item.contains("gitee.com")) {
                    final GlideUrl url = ImageUtils.toGlideUrl(item);
                    Glide.with(mContext)
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView);

                } else {

                    Glide.with(mContext)
                            .load(item)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView);
                }

            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        initTitle("选择背景");
    }

    @Override
    public void initListener() {
        //item单击
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            onItemClick(baseQuickAdapter, view, i);
        });

        findViewById(R.id.selectFile).setOnClickListener(selectfile -> {
            MediaSelectActivity.selectAll(BackgroundPickActivity.this, 301);
        });
    }

    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

        // The capture and save run inside the Observable, bound to end at destroy, and the
        // observer also receives this activity as its BaseView.
        Observable.create(emitter -> saveThumbnail(i, view, emitter))
                .compose(RxLifecycleUtils.bindUntilDestroy(this))
                .subscribe(new PickResultObserver(this, this));

    }

    private void saveThumbnail(int i, View view, ObservableEmitter emitter) {
        String url = (String) urls.get(i);
        // The bitmap comes from the on-screen ImageView, so it holds what Glide has drawn at tap
        // time, not the downloaded file.
        Bitmap bitmap = ViewBitmaps.captureView(view.findViewById(R.id.image));
        // The cache name is the URL's hashCode in decimal, so tapping the same image again targets
        // the same file name.
        String destFile = MediaFiles.getCacheFileNamed("" + url.hashCode());
        ImageSaver.save(destFile, bitmap);
        emitter.onNext(destFile);
        emitter.onComplete();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_background_pick;
    }

    @Override
    public void getIntent(Intent intent) {
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 301 && resultCode == RESULT_OK) {
            String srcPath = MediaSelectActivity.obtainRs(data);
            // Reuses the launching intent as the result, adding the picked path under pic.
            Intent rs = getIntent();
            rs.putExtra("pic", srcPath);
            setResult(RESULT_OK, rs);
            finish();
        }

    }
}
