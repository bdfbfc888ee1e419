/*
 * Collects images for a slideshow and its animation settings, then hands everything to
 * SlideshowActivity. Images picked through MediaSelectActivity are appended to picList, which
 * backs a three-column grid. Tapping an image opens AnimSelectActivity for it, and the answer is
 * stored in animMap under that image's path; selectAnim sets a default index returned under
 * request code 200. The two edit fields supply per-image animation and display times, and each
 * text change or new pick recomputes the total shown beneath them.
 */
package app.recorder;

import com.cyrovia.md5.R;

import android.Manifest;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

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

public class PicRecordActivity extends BaseActivity implements TextWatcher {
    public EditText animDurationEdit;
    public EditText animDisplayEdit;
    public CheckBox recordAudioCheck;
    public GridImgAdapter imgAdapter;
    /**
     * Selected image paths in pick order, shared with the grid adapter. Picks are appended, and
     * nothing in this class clears the list.
     */
    public ArrayList picList = new ArrayList();
    /**
     * Index from the default-animation picker. go() stores it minus one under "default", and the
     * per-image picker also receives it minus one.
     */
    public int defaultAnimIndex = 0;
    /**
     * Maps an image path to the animation index from the per-image picker, plus the "default" key
     * added in go(). A path picked twice shares one entry.
     */
    public HashMap animMap = new HashMap();
    public RecyclerView recyclerView;
    public TextView totalDurationText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_record_pic;
    }

    @Override
    public void initView() {
        animDurationEdit = (EditText) findViewById(R.id.anim_duration_edit);
        animDisplayEdit = (EditText) findViewById(R.id.anim_display_edit);
        animDurationEdit.addTextChangedListener(this);
        animDisplayEdit.addTextChangedListener(this);

        totalDurationText = (TextView)findViewById(R.id.activity_record_pic_tips);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_pictures);
        // Three columns, matching the decoration's span count of 3 with spacing 16.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 16, false));

        imgAdapter = new GridImgAdapter(R.layout.item_img, picList);
        recyclerView.setAdapter(imgAdapter);

        imgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(PicRecordActivity.this, AnimSelectActivity.class);
                // The per-image picker gets defaultAnimIndex - 1, while selectAnim sends the plain
                // value. clickIndex comes back in the result so the answer can be matched to this
                // image.
                intent.putExtra("animIndex", defaultAnimIndex - 1);
                intent.putExtra("clickIndex", position);
                intent.putExtra("file", (String) picList.get(position));
                ToastUtils.startActivityForResult(PicRecordActivity.this, view, intent, 201);
            }
        });

        recordAudioCheck = (CheckBox) findViewById(R.id.video_song);
        recordAudioCheck.setOnCheckedChangeListener(this::onRecordAudioChecked);
    }

    /**
     * Only checking the box asks for RECORD_AUDIO. If it is not yet granted, a tip dialog is shown
     * and the system request is made; the answer is not read, and unchecking does nothing.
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
        // Answers are routed by request code. Any result that is not OK is ignored, so a cancelled
        // picker leaves the state unchanged.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            int animIndex = data.getIntExtra("animIndex", 0);
            defaultAnimIndex = animIndex;
        } else if (requestCode == 201 && resultCode == RESULT_OK) {
            int animIndex = data.getIntExtra("animIndex", 0);
            int clickIndex = data.getIntExtra("clickIndex", 0);
            // clickIndex defaults to 0 when missing, which attaches the answer to the first image.
            animMap.put(picList.get(clickIndex), animIndex);
        } else if (requestCode == 123 && resultCode == RESULT_OK) {
            List<String> pathList = MediaPicker.getPathList(data);
            if (pathList != null) {
                // New picks are appended, then the grid is refreshed and the total recomputed with
                // the new count.
                picList.addAll(pathList);
                imgAdapter.notifyDataSetChanged();
                updateTotalDuration();
            }
        }
    }

    public void selectAnim(View view) {
        Intent intent = new Intent(PicRecordActivity.this, AnimSelectActivity.class);
        intent.putExtra("animIndex", defaultAnimIndex);
        ToastUtils.startActivityForResult(this, view, intent, 200);
    }

    public void selectImg(View view) {
        // The picker's answer returns under request code 123.
        MediaSelectActivity.selectMultiImg(this, 123, 999);
    }

    public void go(View view) {

        // Nothing starts without at least one image.
        if (picList.size() == 0) {
            ToastUtils.showShort("请先选择图片");
            return;
        }
        MobclickAgent.onEvent(getApplicationContext(), "record_pic");


        String animDurationTime = animDurationEdit.getText().toString().trim();
        String animDisplayTime = animDisplayEdit.getText().toString().trim();

        Intent intent = new Intent(PicRecordActivity.this, SlideshowActivity.class);
        // Written into the map just before sending, so SlideshowActivity finds the default under
        // "default" beside the path keys.
        animMap.put("default", defaultAnimIndex - 1);
        intent.putExtra("pics", picList);
        intent.putExtra("animMap", animMap);
        intent.putExtra("isRecordAudio", recordAudioCheck.isChecked());
        // A time is added only when its field holds plain digits, so an empty field or text like
        // 1.5 leaves the extra out. A digit string too large for int throws NumberFormatException,
        // which is swallowed, and the extra is again omitted.
        if (!TextUtils.isEmpty(animDurationTime) && animDurationTime.matches("\\d+")) {
            try {
                intent.putExtra("animDurationTime", Integer.valueOf(animDurationTime));
            } catch (NumberFormatException ignored) {
            }
        }
        if (!TextUtils.isEmpty(animDisplayTime) && animDisplayTime.matches("\\d+")) {
            try {
                intent.putExtra("animDisplayTime", Integer.valueOf(animDisplayTime));
            } catch (NumberFormatException ignored) {
            }
        }
        ToastUtils.startActivity(PicRecordActivity.this, view, intent);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Recomputes the total on every edit of either field.
        updateTotalDuration();
    }

    public final void updateTotalDuration() {
        String durationText = animDurationEdit.getText().toString().trim();
        String displayText = animDisplayEdit.getText().toString().trim();
        // 输入不是数字时（例如已清空）不更新总时长
        if (!durationText.matches("\\d+") || !displayText.matches("\\d+")) {
            return;
        }
        int animDuration;
        int animDisplayDuration;
        try {
            animDuration = Integer.valueOf(durationText);
            animDisplayDuration = Integer.valueOf(displayText);
        } catch (NumberFormatException e) {
            return;
        }
        int count = picList.size();
        // Example: 5 images with 500 and 2000 give 5 × 2500 = 12500, shown as 12.50 seconds.
        int totalDuration = count * (animDuration + animDisplayDuration);

        float seconds = 1f * totalDuration / 1000;

        // The formula shows the untrimmed field text, while the total uses the trimmed, parsed
        // values.
        totalDurationText.setText(String.format(
               "总时长:%dx" +
                        "(%s+%s)÷1000=%.2f秒", count,
                animDurationEdit.getText(),
                animDisplayEdit.getText(),
                seconds
        ));
    }

    @Override
    public void getIntent(Intent intent) {

    }
}
