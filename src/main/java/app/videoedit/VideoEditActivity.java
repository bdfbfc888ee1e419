/*
 * Shows the editing menu. The items array feeds a vertical list with light gray dividers. A tap
 * maps the entry's titleId to the screen that handles it and passes the entry itself as extra
 * "info". Some screens also get a "title", "action" or "type" extra. Routing is a single chain of
 * titleId comparisons with FragmentHostActivity as the fallback, and header entries ignore taps. A
 * separate button opens the video picker and sends the chosen path to MediaInfoActivity.
 */
package app.videoedit;

import android.content.Intent;
import android.graphics.Color;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseActivity;
import com.cyrovia.md5.adapter.EditorMainAdapter;
import com.cyrovia.md5.model.AliNative;
import com.cyrovia.md5.util.LinearItemDecoration;

import app.media6.MediaSelectActivity;
import app.recorder.RecordMenuActivity;
import app.common.ToastUtils;

import java.util.Arrays;

public class VideoEditActivity extends BaseActivity {

    public RecyclerView recyclerView;

    /**
     * Order matters, because onItemClick indexes this array with the adapter position, and
     * Arrays.asList keeps the same order. Screens are chosen by titleId, so entries sharing one,
     * such as the two 2131820678 rows, open the same screen.
     */
    public OptionItem[] items = {
            new OptionItem(2131821086, true),

            new OptionItem(2131820934, 2131820934, true, false),
            new OptionItem(2131820635, 2131820635, true, false),
            new OptionItem(2131820667, 2131820667, true, false),

            new OptionItem(2131821076, true),

            new OptionItem(2131820676, 2131820676, true, false),
            new OptionItem(2131820890, 2131820890, true, false),
            new OptionItem(2131820675, 2131820675, true, false),
            new OptionItem(2131821077, 2131821077, true, false),
            new OptionItem(2131821088, 2131821088, true, false),
            new OptionItem(2131821087, 2131821087, true, false),
            new OptionItem(2131820705, 2131820705, true, false),
            new OptionItem(2131820618, 2131820618, false, false),
            new OptionItem(2131820931, 2131820931, false, false),
            new OptionItem(2131820917, 2131820917, false, false),
            new OptionItem(2131820886, 2131820886, false, false),
            new OptionItem(2131820580, 2131820580, true, false),
            new OptionItem(2131820926, 2131820926, true, false),
            new OptionItem(2131821083, 2131821083, true, false),
            new OptionItem(2131820686, 2131820686, true, false),
            new OptionItem(2131820830, 2131820830, true, false),
            new OptionItem(2131820681, 2131820622, true, false),
            new OptionItem(2131820682, 2131820621, true, false),
            new OptionItem(2131820678, 2131820678, true, false),
            new OptionItem(2131820679, 2131820679, true, false),
            new OptionItem(2131820925, 2131820925, true, false),
            new OptionItem(2131820804, 2131820805, true, false),
            new OptionItem(2131820773, 2131820773, true, false),
            new OptionItem(2131820685, 2131820685, true, false),
            new OptionItem(2131820687, 2131820687, true, false),
            new OptionItem(2131821093, 2131821093, true, false),
            new OptionItem(2131821092, 2131821092, true, false),
            new OptionItem(2131820684, 2131820684, true, false),
            new OptionItem(2131821090, 2131821090, true, false),
            new OptionItem(2131821091, 2131821091, true, false),

            new OptionItem(2131820615, true),

            new OptionItem(2131820678, 2131820678, true, false),
            new OptionItem(2131820677, 2131820677, true, false),
            new OptionItem(2131820680, 2131820622, false, true),

            new OptionItem(2131820771, true),

            new OptionItem(2131820803, 2131820803, true, false),
            new OptionItem(2131820801, 2131820801, true, false),
            new OptionItem(2131820968, 2131820968, true, false),
            new OptionItem(2131820683, 2131820683, false, false),

            new OptionItem(2131820702, true),

            new OptionItem(2131821080, 2131821081, false, false),
            new OptionItem(2131821078, 2131821078, false, false),
            new OptionItem(2131821079, 2131821079, false, false),

            new OptionItem(2131820668, true),

            new OptionItem(2131821019, 2131821019, true, false),
            new OptionItem(2131820840, 2131820840, true, false),
            new OptionItem(2131820838, 2131820838, false, true),
            new OptionItem(2131820544, 2131820544, false, true),
            new OptionItem(2131820839, 2131820839, false, true)
    };

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        // The layout id is looked up at run time by the name "video_edit" rather than fixed as a
        // constant.
        return new AliNative().getLayout("video_edit");
    }

    @Override
    public void initView() {
        initToolbar();

        recyclerView = findViewById(2131297166);
        // Rows run top to bottom, since the last argument turns off reverse layout.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        EditorMainAdapter adapter = new EditorMainAdapter(Arrays.asList(items));

        // Light gray dividers of size 1.0, inset by a dimension resource, with none after the last
        // row.
        LinearItemDecoration itemDecoration = new LinearItemDecoration.Builder(this)
                .setInsetRes(2131165370)
                .setDividerSize(1.0F)
                .setColor(Color.LTGRAY)
                .setIncludeLastDivider(false)
                .build();

        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);

        findViewById(2131296663).setOnClickListener(this::onSelectVideoClick);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(2131297460);
        setSupportActionBar(toolbar);
        // setSupportActionBar must come first, because getSupportActionBar returns the toolbar set
        // there.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The title is set after the toolbar becomes the action bar, so it appears on that
        // toolbar.
        setTitle(getString(2131821085));
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    private void onSelectVideoClick(View view) {
        // 101 is the only request code this screen handles in onActivityResult.
        MediaSelectActivity.selectVideo(this, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other codes and cancelled picks are ignored. The chosen path goes to MediaInfoActivity
        // as extra "filePath", started through ToastUtils.startActivity with the button as the
        // view.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            String rs = MediaSelectActivity.obtainRs(data);
            Intent intent = new Intent(this, MediaInfoActivity.class);
            intent.putExtra("filePath", rs);
            ToastUtils.startActivity(this, findViewById(2131296663), intent);
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OptionItem item = items[position];
        // Headers sit in the same array, so they still count toward the positions used for
        // indexing.
        if (item.isHeader) {
            return;
        }
        // Every branch below replaces this class, so it never decides the target on its own.
        Intent intent = new Intent(this, AudioMergeActivity.class);
        // Both ids open MediaTaskActivity, which branches on them again: 2131820680 picks an audio
        // file, and 2131820681 adds the preview button for accurate cutting.
        if (item.titleId == 2131820680 || item.titleId == 2131820681) {
            intent.setClass(this, MediaTaskActivity.class);
        } else if (item.titleId == 2131820682) {
            // Some targets, this one included, also get the entry's label as "title", read from
            // the same string id as the titleId.
            intent.putExtra("title", getResources().getString(2131820682));
            intent.setClass(this, VideoCropActivity.class);
        } else if (item.titleId == 2131820677) {
            // Maps to the same class as the initial one, set again explicitly.
            intent.setClass(this, AudioMergeActivity.class);
        } else if (item.titleId == 2131820687) {
            intent.setClass(this, OverlayImageActivity.class);
        } else if (item.titleId == 2131821083) {
            intent.setClass(this, TranscodeActivity.class);
        } else if (item.titleId == 2131820678) {
            intent.setClass(this, AudioExtractActivity.class);
        } else if (item.titleId == 2131820684) {
            intent.setClass(this, SpeedActivity.class);
        } else if (item.titleId == 2131820685) {
            intent.setClass(this, CompressActivity.class);
        } else if (item.titleId == 2131820926) {
            intent.setClass(this, EnlargeActivity.class);
        } else if (item.titleId == 2131820686) {
            intent.setClass(this, VideoConvertActivity.class);
        } else if (item.titleId == 2131820679) {
            intent.setClass(this, VideoConcatActivity.class);
        } else if (item.titleId == 2131821090) {
            // The four mirror and rotate entries share VideoEffectActivity and differ only in the
            // "action" string.
            intent.putExtra("action", "videomirrorh");
            intent.setClass(this, VideoEffectActivity.class);
        } else if (item.titleId == 2131821091) {
            intent.putExtra("action", "videomirrorv");
            intent.setClass(this, VideoEffectActivity.class);
        } else if (item.titleId == 2131821092) {
            intent.putExtra("action", "videorotatev");
            intent.setClass(this, VideoEffectActivity.class);
        } else if (item.titleId == 2131821093) {
            intent.putExtra("action", "videorotateh");
            intent.setClass(this, VideoEffectActivity.class);
        } else if (item.titleId == 2131820968) {
            intent.setClass(this, Img2VideoActivity.class);
        } else if (item.titleId == 2131820580) {
            intent.setClass(this, VideoTranscodeActivity.class);
        } else if (item.titleId == 2131820830) {
            intent.setClass(this, CoverEditActivity.class);
        } else if (item.titleId == 2131821019) {
            intent.putExtra("title", getResources().getString(2131821019));
            intent.setClass(this, TsToMp4Activity.class);
        } else if (item.titleId == 2131820840) {
            intent.putExtra("title", getResources().getString(2131820840));
            intent.setClass(this, TsRemuxActivity.class);
        } else if (item.titleId == 2131821080) {
            intent.putExtra("title", getResources().getString(2131821080));
            intent.setClass(this, SingleVideoToGifActivity.class);
        } else if (item.titleId == 2131821078) {
            intent.putExtra("title", getResources().getString(2131821078));
            intent.setClass(this, VideoToGifActivity.class);
        } else if (item.titleId == 2131821079) {
            intent.putExtra("title", getResources().getString(2131821079));
            intent.setClass(this, VideoAudioCopyActivity.class);
        } else if (item.titleId == 2131820838) {
            intent.putExtra("title", getResources().getString(2131820838));
            intent.setClass(this, AudioExtractActivity2.class);
        } else if (item.titleId == 2131820544) {
            intent.putExtra("title", getResources().getString(2131820544));
            intent.setClass(this, AudioTaskPage.class);
        } else if (item.titleId == 2131820839) {
            intent.putExtra("title", getResources().getString(2131820839));
            intent.setClass(this, VideoTaskPage.class);
        } else if (item.titleId == 2131820705) {
            intent.setClass(this, RecordMenuActivity.class);
        } else if (item.titleId == 2131820917) {
            intent.setClass(this, MergeVideoActivity.class);
        } else if (item.titleId == 2131820801) {
            // Both of these entries open AudioMergeActivity2. They are told apart by "type" and
            // titled by the same string id as the entry.
            intent.putExtra("type", "baby");
            intent.putExtra("title", getString(2131820801));
            intent.setClass(this, AudioMergeActivity2.class);
        } else if (item.titleId == 2131820803) {
            intent.putExtra("type", "wed");
            intent.putExtra("title", getString(2131820803));
            intent.setClass(this, AudioMergeActivity2.class);
        } else {
            // Any titleId not listed above, such as 2131820934, falls through to this screen.
            intent.setClass(this, FragmentHostActivity.class);
        }
        // Every target, including the fallback, receives the tapped entry as "info".
        // MediaTaskActivity closes itself when this extra is missing.
        intent.putExtra("info", item);
        // Started through ToastUtils.startActivity with the tapped row's view passed alongside.
        ToastUtils.startActivity(this, view, intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen, and other menu ids go to the base class.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
