/*
 * A shorter slideshow setup with no timing fields. Images are picked into a three-column grid, and
 * a default animation plus per-image animations are chosen through AnimSelectActivity, with
 * answers routed by request code. go() then passes the pictures, animMap and the audio flag to
 * SlideshowActivity, with animDisplayTime fixed at 0 and no animDurationTime extra.
 */
package app.recorder;

import com.cyrovia.md5.R;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.PermissionTipDialogs;
import app.media6.MediaSelectActivity;
import app.picker2.MediaPicker;
import app.common.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseActivity;
import com.cyrovia.md5.adapter.GridImgAdapter;
import com.cyrovia.md5.util.GridSpacingItemDecoration;
import com.umeng.analytics.MobclickAgent;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PicRecordSimpleActivity extends BaseActivity {
    public CheckBox recordAudioCheck;
    public GridImgAdapter imgAdapter;
    /**
     * Picked image paths in pick order, backing the grid; only ever appended to.
     */
    public ArrayList picList = new ArrayList();
    /**
     * Default index returned under request code 200. It is sent minus one as "default" and to the
     * per-image picker, but unchanged to selectAnim.
     */
    public int animIndex = 0;
    /**
     * Maps an image path to its animation index, plus "default"; duplicate paths share one entry.
     */
    public HashMap animMap = new HashMap();
    public RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_record_pic_simple;
    }

    @Override
    public void initView() {

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_pictures);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 16, false));

        imgAdapter = new GridImgAdapter(R.layout.item_img, picList);
        recyclerView.setAdapter(imgAdapter);

        imgAdapter.setOnItemClickListener(this::onPicClicked);

        recordAudioCheck = (CheckBox) findViewById(R.id.video_song);
        recordAudioCheck.setOnCheckedChangeListener(this::onRecordAudioChecked);
    }

    /**
     * Checking the box without RECORD_AUDIO granted shows a tip and requests it. The answer is not
     * read, and unchecking does nothing.
     */
    private void onRecordAudioChecked(CompoundButton compoundButton, boolean b) {
        // 如果是录声音，检测录制声音的权限。
        if (b) {
            RxPermissions requester = new RxPermissions(this);
            if (!requester.isGranted(Manifest.permission.RECORD_AUDIO)) {
                PermissionTipDialogs tipTwo = new PermissionTipDialogs();
                tipTwo.showTipTwo(this);
                requester.request(Manifest.permission.RECORD_AUDIO).subscribe();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results change state; a cancelled picker leaves everything as it was.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            int animIndex = data.getIntExtra("animIndex", 0);
            this.animIndex = animIndex;
        } else if (requestCode == 201 && resultCode == RESULT_OK) {
            int animIndex = data.getIntExtra("animIndex", 0);
            int clickIndex = data.getIntExtra("clickIndex", 0);
            // clickIndex defaults to 0 when missing, which attaches the answer to the first image.
            animMap.put(picList.get(clickIndex), animIndex);
        } else if (requestCode == 123 && resultCode == RESULT_OK) {
            List<String> pathList = MediaPicker.getPathList(data);
            if (pathList != null) {
                // New picks are appended to the existing list rather than replacing it.
                picList.addAll(pathList);
                imgAdapter.notifyDataSetChanged();
            }
        }
    }

    public void selectAnim(View view) {
        Intent intent = new Intent(PicRecordSimpleActivity.this, AnimSelectActivity.class);
        intent.putExtra("animIndex", animIndex);
        ToastUtils.startActivityForResult(this, view, intent, 200);
    }

    public void selectImg(View view) {
        MediaSelectActivity.selectMultiImg(this, 123, 999);
    }

    public void go(View view) {
        if (picList.isEmpty()) {
            ToastUtils.showShort("请先选择图片");
            return;
        }
        MobclickAgent.onEvent(getApplicationContext(), "record_pic");

        Intent intent = new Intent(PicRecordSimpleActivity.this, SlideshowActivity.class);
        // Added just before sending, so the slideshow finds the default beside the path keys.
        animMap.put("default", animIndex - 1);
        intent.putExtra("pics", picList);
        intent.putExtra("animMap", animMap);
        intent.putExtra("isRecordAudio", recordAudioCheck.isChecked());
        // Display time is always sent as 0 from this screen.
        intent.putExtra("animDisplayTime", 0);

        ToastUtils.startActivity(this, view, intent);
    }

    /**
     * Opens the picker for the tapped image. clickIndex is returned so onActivityResult can key
     * the answer by that image's path.
     */
    private void onPicClicked(BaseQuickAdapter adapter, View v, int position) {
        Intent intent = new Intent(PicRecordSimpleActivity.this, AnimSelectActivity.class);
        intent.putExtra("animIndex", animIndex - 1);
        intent.putExtra("clickIndex", position);
        intent.putExtra("file", (String) picList.get(position));
        ToastUtils.startActivityForResult(PicRecordSimpleActivity.this, v, intent, 201);
    }

    @Override
    public void getIntent(Intent intent) {

    }
}
