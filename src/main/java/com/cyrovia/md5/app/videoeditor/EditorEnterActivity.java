/*
 * Lists the video and audio tools as a vertical list and routes each tapped row to the activity
 * that performs that tool. onCreate builds the list from the demoInfos array. The click handler
 * looks up the tapped entry by position and picks a target class by switching on the entry's
 * mHintId. It then attaches the DemoInfo and starts the target through ToastUtils.startActivity,
 * unless HomeActivity's bottom navigation blocks it. A floating button takes a separate path: it
 * opens a video picker with request code 101, and onActivityResult forwards the picked path to
 * InfoActivity.
 */
package com.cyrovia.md5.app.videoeditor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import shared.app.core.Decryptor;
import app.common.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.cyrovia.md5.adapter.EditorMainAdapter;
import com.cyrovia.md5.app.home.HomeActivity;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.model.AliNative;
import com.cyrovia.md5.record.EnterRecordActivity;
import com.cyrovia.md5.util.LinearItemDecoration;
import com.cyrovia.md5.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

public class EditorEnterActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    /**
     * The array order is the on-screen order and also the index the click handler reads, because
     * the adapter and the handler both read this same array; reordering entries moves rows and
     * their handling together.
     */
    public DemoInfo[] demoInfos = new DemoInfo[]{
            new DemoInfo(R.string.del_frame, R.string.del_frame, true, false),
            new DemoInfo(R.string.video_rotate, R.string.video_rotate, true, false),
            new DemoInfo(R.string.video_real_rotate, R.string.video_real_rotate, true, false),
            new DemoInfo(R.string.editor_saoguang, R.string.editor_saoguang, true, false),
            new DemoInfo(R.string.video2gif, R.string.video2gif, false, false),
            new DemoInfo(R.string.video2gif_old, R.string.video2gif_old, false, false),
            new DemoInfo(R.string.auto_split, R.string.auto_split, false, false),
            new DemoInfo(R.string.same_split, R.string.same_split, false, false),
            new DemoInfo(R.string.random_merge, R.string.random_merge, false, false),
            new DemoInfo(R.string.one_color, R.string.one_color, false, false),
            new DemoInfo(R.string.adjust_frame_rate, R.string.adjust_frame_rate, true, false),
            new DemoInfo(R.string.restore_video, R.string.restore_video, true, false),
            new DemoInfo(R.string.video_denoise, R.string.video_denoise, true, false),
            new DemoInfo(R.string.demo_id_videoreverse, R.string.demo_more_videoreverse, true, false),
            new DemoInfo(R.string.modify_cover,R.string.modify_cover, true, false),
            new DemoInfo(R.string.some_img2video,R.string.some_img2video, true, false),
            new DemoInfo(R.string.demo_id_saturation, R.string.demo_id_saturation, false, false),
            new DemoInfo(R.string.demo_id_avmerge, R.string.demo_id_avmerge, true, false),
            new DemoInfo(R.string.demo_id_cutaudio, R.string.demo_id_cutaudio, false, true),
            new DemoInfo(R.string.demo_id_cutvideo, R.string.demo_id_cutvideo, true, false),
            new DemoInfo(R.string.demo_id_cutvideo_area, R.string.demo_id_cutvideo_area, true, false),
            new DemoInfo(R.string.demo_id_avsplit, R.string.demo_id_avsplit, true, false),
            new DemoInfo(R.string.demo_id_concatvideo, R.string.demo_id_concatvideo, true, false),
            new DemoInfo(R.string.resize, R.string.resize, true, false),
            new DemoInfo(R.string.maoboli, R.string.maoboli, true, false),
            new DemoInfo(R.string.saturation, R.string.saturation, true, false),
            new DemoInfo(R.string.brightness, R.string.brightness, true, false),
            new DemoInfo(R.string.contrast, R.string.contrast, true, false),
            new DemoInfo(R.string.insight, R.string.insight, true, false),
            new DemoInfo(R.string.demo_id_videocompress, R.string.demo_id_videocompress, true, false),
            new DemoInfo(R.string.demo_id_videowatermark, R.string.demo_id_videowatermark, true, false),
            new DemoInfo(R.string.videorotatev, R.string.videorotatev, true, false),
            new DemoInfo(R.string.videorotateh, R.string.videorotateh, true, false),
            new DemoInfo(R.string.demo_id_videoadjustspeed, R.string.demo_more_videoadjustspeed, true, false),
            new DemoInfo(R.string.videomirrorh, R.string.demo_more_videomirrorh, true, false),
            new DemoInfo(R.string.videomirrorv, R.string.demo_more_videomirrorv, true, false),
            new DemoInfo(R.string.ts2mp4, R.string.ts2mp4, true, false),
            new DemoInfo(R.string.mp4Tots, R.string.mp4Tots, true, false),
            new DemoInfo(R.string.mp3Toaac, R.string.mp3Toaac, false, true)
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from AliNative using a key produced by Decryptor.decrypt. It must be
        // set before initTitle and the findViewById calls, since those look up views such as the
        // toolbar, list and fab inside it.
        setContentView(new AliNative().getLayout(Decryptor.decrypt(new byte[]{}, new byte[]{})));
        initTitle();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Arrays.asList wraps demoInfos without copying, so adapter position p is always
        // demoInfos[p], which the click handler relies on.
        BaseQuickAdapter adapter = new EditorMainAdapter(R.layout.item_editor_main, Arrays.asList(demoInfos));
        LinearItemDecoration.Builder builder = new LinearItemDecoration.Builder(this);
        builder.setPadding(R.dimen.margin8);
        builder.setDividerSize(1.0F);
        builder.setColor(Color.LTGRAY);
        // A divider is drawn between rows but not after the final row.
        builder.setShowLastDivider(false);
        LinearItemDecoration decoration = builder.build();
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);

        // The fab runs a different flow from the list: it starts the video picker instead of
        // opening a tool.
        findViewById(R.id.fab).setOnClickListener(this::pickVideo);

        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            // ReplaceAudioActivity is only a starting value; every branch of the switch below,
            // including default, calls setClass and replaces it.
            Intent intent = new Intent(EditorEnterActivity.this, ReplaceAudioActivity.class);
            DemoInfo demoInfo = demoInfos[position];
            // Entries that have no case here, such as del_frame, video_rotate, auto_split, resize
            // or brightness, fall through to the default editor frame activity.
            switch (demoInfo.mHintId) {
                case R.string.editor_saoguang:
                    intent.setClass(EditorEnterActivity.this, EnterRecordActivity.class);
                    break;
                case R.string.random_merge:
                    intent.setClass(EditorEnterActivity.this, RandomConnactActivity2.class);
                    break;
                case R.string.video2gif_old:
                    // Some branches add an extra whose value is the entry's own title string,
                    // under a key from Decryptor.decrypt; branches that only call setClass add no
                    // such extra.
                    intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}),getResources().getString(R.string.video2gif_old));
                    intent.setClass(EditorEnterActivity.this, ToGifOldActivity.class);
                    break;
                case R.string.aacToMp3:
                    intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}),getResources().getString(R.string.aacToMp3));
                    intent.setClass(EditorEnterActivity.this, AacToMp3Activity.class);
                    break;
                case R.string.mp3Toaac:
                    intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}),getResources().getString(R.string.mp3Toaac));
                    intent.setClass(EditorEnterActivity.this, Mp3ToAacActivity.class);
                    break;
                case R.string.mp4Tots:
                    intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}),getResources().getString(R.string.mp4Tots));
                    intent.setClass(EditorEnterActivity.this, Mp4ToTsActivity.class);
                    break;
                case R.string.ts2mp4:
                    intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}),getResources().getString(R.string.ts2mp4));
                    intent.setClass(EditorEnterActivity.this, Ts2Mp4Activity.class);
                    break;
                case R.string.video2webp:
                    intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}),getResources().getString(R.string.video2webp));
                    intent.setClass(EditorEnterActivity.this, Mp4ToWebpActivity.class);
                    break;
                case R.string.adjust_frame_rate:
                    intent.setClass(EditorEnterActivity.this, AdjustParamActivity.class);
                    break;
                case R.string.demo_id_avmerge:
                    intent.setClass(EditorEnterActivity.this, ReplaceAudioActivity.class);
                    break;
                case R.string.video_denoise:
                    intent.setClass(EditorEnterActivity.this, DenoiseActivity.class);
                    break;
                case R.string.video2gif:
                    intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}),getResources().getString(R.string.video2gif));
                    intent.setClass(EditorEnterActivity.this, Mp4ToGifActivity.class);
                    break;
                case R.string.restore_video:
                    intent.setClass(EditorEnterActivity.this, RestoreActivity.class);
                    break;
                case R.string.some_img2video:
                    intent.setClass(EditorEnterActivity.this, NImg2VideoActivity.class);
                    break;
                case R.string.modify_cover:
                    intent.setClass(EditorEnterActivity.this, ModifyCoverActivity.class);
                    break;


                case R.string.demo_id_cutaudio:
                    // The cut-audio and cut-video rows open the same activity; what sets them
                    // apart is the DemoInfo attached after the switch.
                    intent.setClass(EditorEnterActivity.this, CutVideoActivity.class);
                    break;
                case R.string.demo_id_cutvideo:
                    intent.setClass(EditorEnterActivity.this, CutVideoActivity.class);
                    break;
                case R.string.demo_id_cutvideo_area:
                    intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}),getResources().getString(R.string.demo_id_cutvideo_area));
                    intent.setClass(EditorEnterActivity.this, CutFrameActivity.class);
                    break;
                case R.string.demo_id_avsplit:
                    intent.setClass(EditorEnterActivity.this, AvSplitActivity.class);
                    break;
                case R.string.demo_id_concatvideo:
                    intent.setClass(EditorEnterActivity.this, ContactActivity.class);
                    break;
                case R.string.demo_id_saturation:
                    intent.setClass(EditorEnterActivity.this, ImgSaturationActivity.class);
                    break;
                case R.string.demo_id_videocompress:
                    intent.setClass(EditorEnterActivity.this, CompressActivity.class);
                    break;
                case R.string.demo_id_videoreverse:
                    intent.setClass(EditorEnterActivity.this, ReverseActivity.class);
                    break;
                case R.string.demo_id_videowatermark:
                    intent.setClass(EditorEnterActivity.this, Watermarkctivity.class);
                    break;
                case R.string.demo_id_videoadjustspeed:
                    intent.setClass(EditorEnterActivity.this, AdjustSpeedActivity.class);
                    break;
                case R.string.videorotateh:
                    // The four rotate and mirror rows all open RotateActivity and differ only in
                    // the key and value pair added here.
                    intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    intent.setClass(EditorEnterActivity.this, RotateActivity.class);
                    break;
                case R.string.videorotatev:
                    intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    intent.setClass(EditorEnterActivity.this, RotateActivity.class);
                    break;
                case R.string.videomirrorh:
                    intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    intent.setClass(EditorEnterActivity.this, RotateActivity.class);
                    break;
                case R.string.videomirrorv:
                    intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    intent.setClass(EditorEnterActivity.this, RotateActivity.class);
                    break;

                default:
                    // Catches every row whose mHintId has no explicit case.
                    intent.setClass(EditorEnterActivity.this, VideoEditorFrameActivity.class);
                    break;

            }
            // Only open the feature when the last bottom navigation item is the notifications tab
            BottomNavigationView navigationView = HomeActivity.navView;
            // When HomeActivity.navView is null, the check is skipped entirely and the tool still
            // opens.
            if (navigationView != null) {
                Menu menu = navigationView.getMenu();
                if (menu.getItem(menu.size()-1).getItemId() != R.id.navigation_notifications) {
                    // The tap is dropped silently: no activity starts and nothing is shown to the
                    // user.
                    return;
                }
            }
            // The DemoInfo is attached after the switch so every target receives it whatever
            // branch ran. Since putExtra has no Object overload, this compiles only because
            // DemoInfo is Parcelable or Serializable.
            intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), demoInfo);
            // The tapped row's view is passed along with the intent to ToastUtils.startActivity.
            ToastUtils.startActivity(EditorEnterActivity.this, view, intent);
        });
    }

    public final void initTitle() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(Decryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    public final void pickVideo(View view) {
        // Request code 101 must match the check in onActivityResult, otherwise the picked video is
        // ignored.
        MediaSelectActivity.selectVideo(EditorEnterActivity.this, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, and cancelled picks, are passed to super and otherwise
        // ignored.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // The selected path is read from the result intent and passed on to InfoActivity, with
            // the fab as the view argument.
            String path = MediaSelectActivity.obtainRs(data);
            Intent intent = new Intent(this, InfoActivity.class);
            intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), path);
            ToastUtils.startActivity(EditorEnterActivity.this, findViewById(R.id.fab), intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow closes this screen instead of navigating to a parent
            // activity.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call in onPause so that analytics records the time
        // spent on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
