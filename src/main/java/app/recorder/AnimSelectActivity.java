/*
 * Lets the user pick an entrance animation from a grid of named effects, preview it over a
 * background image, and return the chosen index to the caller. initView reads the optional "file"
 * extra to choose single-image or multi-image mode and builds the item list to match. onAnimClick
 * updates the selection and plays a preview. The OK menu item writes "animIndex" back into the
 * launching intent and finishes with RESULT_OK.
 */
package app.recorder;

import com.cyrovia.md5.R;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseActivity;
import com.cyrovia.md5.adapter.SelectAnimAdapter;

import app.data.AssetCopyHelper;

import app.common.ToastUtils;

import com.cyrovia.md5.record.anim.EnterAnimLayout;

import java.util.ArrayList;

/**
 * 动画选择页
 */
public class AnimSelectActivity extends BaseActivity {

    /**
     * Labels shown by the grid, filled from animNames in initView; their positions are the indices
     * returned as "animIndex".
     */
    public ArrayList animItems = new ArrayList();

    /**
     * Entry 0 is the random choice and entries 1 onward are the concrete effects, in the order the
     * preview maps to SlideshowActivity.getAnim indices: entry i plays index i - 1.
     */
    public String animNames[] = {
            "随机选择",
            "左切入",
            "右切入",
            "上切入",
            "下切入",
            "百叶窗",
            "擦除效果",
            "盒状效果",
            "阶梯效果",
            "菱形效果",
            "轮子效果",
            "左右展开",
            "上下展开",
            "棋盘效果",
            "扇形展开",
            "十字扩展",
            "米字扩展",
            "向内溶解",
            "圆形扩展"

    };

    /**
     * 当前选择的索引
     */
    public int selectedIndex = 0;

    /**
     * 预览动画
     */
    public EnterAnimLayout animPreview;
    public SelectAnimAdapter animAdapter;
    public RecyclerView recyclerView;

    /**
     * 单图还是多图
     */
    public boolean single = false;
    public ImageView bgImage;

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_anim_select;
    }


    /**
     * Copies animNames into animItems, skipping entry 0 when filterFirst is true. With 19 names,
     * filtering leaves 18 items, so grid position 0 becomes the first concrete effect instead of
     * the random choice. A second call appends a second copy, because animItems is not cleared
     * here.
     */
    public final void fillAnimNames(boolean filterFirst) {
        for (int i = 0; i < animNames.length; i++) {
            if (filterFirst) {
                if (i != 0) {
                    animItems.add(animNames[i]);
                }
            } else {
                animItems.add(animNames[i]);
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }


    @Override
    public void initView() {
        // A non-empty "file" path means one image is being animated; a null or empty value means
        // multi-image mode.
        String file = getIntent().getStringExtra("file");

        single = !TextUtils.isEmpty(file);
        if (single) {
            setTitle("单图动画选择");
        } else {
            setTitle("多图动画选择");
        }

        // Single mode drops the random entry, so in that mode grid positions line up directly with
        // getAnim indices.
        fillAnimNames(single);

        // The incoming index is used as a grid position unchanged, so it must come from the same
        // mode, because the two modes number the effects differently.
        selectedIndex = (getIntent()).getIntExtra("animIndex", 0);


        animPreview = (EnterAnimLayout) findViewById(R.id.animPreview);

        bgImage = (ImageView) findViewById(R.id.bgImg);

        Glide.with(this).load(file).into(bgImage);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        //使用默认的3列
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.dry_line_shape, null));
        recyclerView.addItemDecoration(divider);


        animAdapter = new SelectAnimAdapter(animItems);
        animAdapter.setSelectedPosition(selectedIndex);

        recyclerView.setAdapter(animAdapter);

        animAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onAnimClick(baseQuickAdapter, view, position));

    }


    /**
     * Records the clicked position as the result and previews its effect on animPreview for 1500
     * ms. In multi mode position 0 is the random choice and only shows an explanation dialog.
     * Other positions are shifted down by one before lookup, so position 3 plays getAnim(2), the
     * same effect single mode plays at position 2.
     */
    private void onAnimClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        selectedIndex = position;

        animAdapter.setSelectedPosition(position);

        if (single) {//单图
            SlideshowActivity.getAnim(position, animPreview).restartWithDuration(1500);
        } else {
            if (position == 0) {//是随机选择
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle("说明")
                        .setMessage("系统会给每张图片随机选择一种动画")
                        .setPositiveButton("朕已阅", null);

                // The helper adds to the builder, so it must run before show().
                new AssetCopyHelper().addRetryButton(builder, this);

                builder.show();
            } else {
                SlideshowActivity.getAnim(position - 1, animPreview).restartWithDuration(1500);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.file_browse_ok, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.selectOk:
                // The launching intent is reused as the result, so the caller gets back its own
                // extras plus the updated "animIndex".
                Intent intent = getIntent();
                intent.putExtra("animIndex", selectedIndex);

                setResult(RESULT_OK, intent);

                finish();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back navigation, including the toolbar home button, ends here and shows a cancellation
     * toast; this path sets no result.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        ToastUtils.showLong("您取消了选择");
    }
}
