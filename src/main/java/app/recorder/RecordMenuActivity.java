/*
 * Shows a vertical list of nine screen-recording modes and opens the matching screen when a row is
 * tapped. The label strings built in initView and the switch in openFeature are tied only by list
 * position, so the Nth label must stay in step with case N. Every entry except the third opens its
 * screen through ToastUtils.startActivity, passing the tapped row view along with the target
 * class.
 */
package app.recorder;

import com.cyrovia.md5.R;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseActivity;
import com.cyrovia.md5.adapter.RecordAdapter;

import app.common.ToastUtils;

import java.util.ArrayList;

import com.cyrovia.md5.record.ks.KksRecordActivity;

import app.screenrecord2.ScreenRecordActivity;

/**
 * 录屏各模式菜单
 */
public class RecordMenuActivity extends BaseActivity {
    
    public RecyclerView list;
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_douying_record;
    }
    
    @Override
    public void getIntent(Intent intent) {
    
    }
    
    @Override
    public void initView() {
        list = (RecyclerView) findViewById(R.id.list);
        // A vertical, non-reversed linear layout, so the list positions handed to openFeature run
        // from the top row down.
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        
        // The divider drawable is loaded from resources with a null theme and replaces the default
        // divider between rows.
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.shape_divider, null));
        list.addItemDecoration(decoration);
        
        // Each label holds a title and a short description separated by a comma, and RecordAdapter
        // renders them with item_dyrecord. Its index is the position that openFeature switches on,
        // so reordering or inserting here without changing the switch opens the wrong screen.
        ArrayList<String> data = new ArrayList<>();
        data.add("DDY录屏,录屏方式");
        data.add("KKS录屏,录屏方式");
        data.add("图片霓虹,动画转视频+文字");
        data.add("扫光特效,以录制视频方式添加特效");
        data.add("录制视频,只录制视频播放时的屏幕内容");
        data.add("录制图文动画(内测),录制设定的图文动画");
        data.add("录制图片动画(内测),录制设定的图片切换动画");
        data.add("录音+录屏+手动切换图片,制作使用教程");
        data.add("录制屏幕,可同时录制声音-免去录制好再配音步骤");
        
        BaseQuickAdapter adapter = new RecordAdapter(R.layout.item_dyrecord, data);
        list.setAdapter(adapter);
        // The adapter reports the clicked row's view and position, which are passed straight to
        // openFeature.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            openFeature(view, position);
        });
    }
    
    /**
     * Opens the screen matching a list position from initView; a position with no case does
     * nothing. The view is forwarded to ToastUtils.startActivity together with the target class.
     */
    public final void openFeature(View view, int position) {
        switch (position) {
            case 0:// DDY
                ToastUtils.startActivity(RecordMenuActivity.this, view, DouyinRecordActivity.class);
                break;
            case 1:// KKS
                ToastUtils.startActivity(RecordMenuActivity.this, view, KksRecordActivity.class);
                break;
            case 2:// 图片霓虹
                // Opened with a plain intent, without the clicked view that the other entries pass
                // to ToastUtils.
                Intent intent = new Intent(this, ScreenRecordActivity.class);
                startActivity(intent);
                break;
            // Positions 3 and 4 have different labels but both open VideoSelectActivity.
            case 3:// 扫光特效
                ToastUtils.startActivity(RecordMenuActivity.this, view,
                    VideoSelectActivity.class);
                break;
            case 4:// 录制视频
                ToastUtils.startActivity(RecordMenuActivity.this, view,
                    VideoSelectActivity.class);
                break;
            case 5:// 录制图文动画
                ToastUtils.startActivity(RecordMenuActivity.this, view,
                    TextEditActivity.class);
                break;
            case 6:// 录制图片动画
                ToastUtils.startActivity(RecordMenuActivity.this, view,
                    PicRecordActivity.class);
                break;
            case 7:// 录音+录屏+手动切换图片
                ToastUtils.startActivity(RecordMenuActivity.this, view,
                    PicRecordSimpleActivity.class);
                break;
            // The last list entry, screen recording with optional sound, leads to
            // RecordStartActivity.
            case 8:// 录制简单模式
                ToastUtils.startActivity(RecordMenuActivity.this, view,
                    RecordStartActivity.class);
                break;
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }
}
