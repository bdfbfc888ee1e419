/*
 * Shows a vertical list of editing tools grouped under section headers and opens the matching
 * screen when a tool row is tapped; a separate button picks a video and then shows its media info.
 * The fixed items array is both the adapter's data (Arrays.asList wraps it without copying) and
 * the table that the click handler indexes by position, so list order and tap routing stay in
 * step. initView must build the adapter before initListener attaches the click handler to it. Most
 * tool taps resolve an item's titleId through an if-else chain to a target activity, add extras,
 * attach the item itself and launch through ToastUtils; the picker returns through
 * onActivityResult with request code 101.
 */
package com.cyrovia.md5.app.home.ui.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.adapter.EditorMainAdapter;
import com.cyrovia.md5.util.LinearItemDecoration;

import app.ui.ContentActivity;

import app.recorder.RecordMenuActivity;

import app.videoedit.FragmentHostActivity;
import app.videoedit.AudioMergeActivity;
import app.videoedit.MediaTaskActivity;
import app.videoedit.VideoCropActivity;
import app.videoedit.AudioExtractActivity;
import app.videoedit.VideoConvertActivity;
import app.videoedit.VideoEffectActivity;
import app.videoedit.AudioMergeActivity2;
import app.videoedit.SpeedActivity;
import app.videoedit.CompressActivity;
import app.videoedit.TranscodeActivity;
import app.videoedit.EnlargeActivity;
import app.videoedit.VideoConcatActivity;
import app.videoedit.MergeVideoActivity;
import app.videoedit.OverlayImageActivity;
import app.videoedit.Img2VideoActivity;
import app.videoedit.VideoTranscodeActivity;
import app.videoedit.TsToMp4Activity;
import app.videoedit.TsRemuxActivity;
import app.videoedit.VideoToGifActivity;
import app.videoedit.SingleVideoToGifActivity;
import app.videoedit.VideoAudioCopyActivity;
import app.videoedit.AudioExtractActivity2;
import app.videoedit.AudioTaskPage;
import app.videoedit.VideoTaskPage;
import app.videoedit.OptionItem;
import app.videoedit.MediaInfoActivity;
import app.videoedit.CoverEditActivity;

import app.common.ToastUtils;

import strings.StringLookup;

import app.media6.MediaSelectActivity;

import mvp.Presenter;

import java.util.Arrays;

public class EditorEnterFrag extends BaseFragment {
    /**
     * Assigned in initView from the layout; null before that.
     */
    public RecyclerView recyclerView;
    /**
     * Built in initView over the items array; initListener dereferences it, so it must run after
     * initView.
     */
    public EditorMainAdapter adapter;
    /**
     * Host activity captured in initView and used as the context for every intent and for the item
     * decoration.
     */
    public Activity activity;

    // Section headers (id, true) followed by the tool entries of each section
    public final OptionItem[] items = {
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
            new OptionItem(2131820993, 2131820993, true, false),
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
    public Presenter createPresenter() {
        // No presenter is used; all logic here lives in the fragment's own callbacks.
        return null;
    }

    @Override
    public int getLayoutId() {
        return 2131493075;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Captured once so that later click handlers reuse the same context instead of calling
        // getActivity again.
        activity = getActivity();

        recyclerView = rootView.findViewById(2131297166);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Adapter positions match array indices one to one, so reordering, adding or removing
        // entries in items changes both what is shown and what each tap opens.
        adapter = new EditorMainAdapter(Arrays.asList(items));


        // Draws a one-unit light gray line between rows, inset by a dimension resource, with no
        // line after the final row.
        LinearItemDecoration itemDecoration = new LinearItemDecoration.Builder(activity)
                .setInsetRes(2131165370)
                .setDividerSize(1.0F)
                .setColor(Color.LTGRAY)
                .setIncludeLastDivider(false)
                .build();

        recyclerView.addItemDecoration(itemDecoration);

        // The decoration is added before the adapter is set, so the first layout pass already
        // includes the dividers.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean isLazyLoad() {
        // The list is set up as soon as the fragment is created rather than deferred until it
        // becomes visible.
        return false;
    }

    @Override
    public void initListener() {
        // Only the button found here starts the video picker; list rows go through onItemClick
        // instead.
        rootView.findViewById(2131296663).setOnClickListener(this::onSelectVideoClick);

        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onSelectVideoClick(View view) {
        // Passing the fragment rather than the activity routes the result back to this fragment's
        // onActivityResult, where request code 101 must match.
        MediaSelectActivity.selectVideo(this, 101);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Uses the position directly as an array index, which holds only while the adapter's list
        // is this same array in the same order.
        OptionItem item = items[position];

        // Header rows open nothing: tapping position 0, the first header, returns before any
        // intent is built.
        if (item.isHeader) return;

        Intent intent = new Intent(activity, AudioMergeActivity.class);

        // The branches below compare only this id, so two rows with the same titleId always open
        // the same screen.
        int i = item.titleId;

        // Two distinct ids share the same task screen and get no extra beyond the item added at
        // the end.
        if (i == 2131820680 || i == 2131820681) {
            intent.setClass(activity, MediaTaskActivity.class);
        } else if (i == 2131820682) {
            // The crop screen receives the display text of the same string resource whose id was
            // matched.
            String text = getResources().getString(2131820682);
            intent.putExtra(StringLookup.get("", ""), text);
            intent.setClass(activity, VideoCropActivity.class);
        } else if (i == 2131820677) {
            intent.setClass(activity, AudioMergeActivity.class);
        } else if (i == 2131820687) {
            intent.setClass(activity, OverlayImageActivity.class);
        } else if (i == 2131821083) {
            intent.setClass(activity, TranscodeActivity.class);
        } else if (i == 2131820678) {
            intent.setClass(activity, AudioExtractActivity.class);
        } else if (i == 2131820684) {
            intent.setClass(activity, SpeedActivity.class);
        } else if (i == 2131820685) {
            intent.setClass(activity, CompressActivity.class);
        } else if (i == 2131820926) {
            intent.setClass(activity, EnlargeActivity.class);
        } else if (i == 2131820686) {
            intent.setClass(activity, VideoConvertActivity.class);
        } else if (i == 2131820679) {
            intent.setClass(activity, VideoConcatActivity.class);
        } else if (i == 2131821090) {
            // The four branches that follow all open VideoEffectActivity; the only difference
            // between them here is the value of this extra.
            intent.putExtra(StringLookup.get("", ""), StringLookup.get("", ""));

            intent.setClass(activity, VideoEffectActivity.class);
        } else if (i == 2131821091) {
            intent.putExtra(StringLookup.get("", ""), StringLookup.get("", ""));
            intent.setClass(activity, VideoEffectActivity.class);
        } else if (i == 2131821092) {
            intent.putExtra(StringLookup.get("", ""), StringLookup.get("", ""));
            intent.setClass(activity, VideoEffectActivity.class);
        } else if (i == 2131821093) {
            intent.putExtra(StringLookup.get("", ""), StringLookup.get("", ""));
            intent.setClass(activity, VideoEffectActivity.class);
        } else if (i == 2131820968) {
            intent.setClass(activity, Img2VideoActivity.class);
        } else if (i == 2131820580) {
            intent.setClass(activity, VideoTranscodeActivity.class);
        } else if (i == 2131820830) {
            intent.setClass(activity, CoverEditActivity.class);
        }
        else if (i == 2131821019) {
            // From here the branches pass the matched title's resource text as an extra before
            // choosing a screen, so the target can show the same label as the tapped row.
            intent.putExtra(StringLookup.get("", ""), getResources().getString(2131821019));
            intent.setClass(activity, TsToMp4Activity.class);
        }
        else if (i == 2131820840) {
            intent.putExtra(StringLookup.get("", ""), getResources().getString(2131820840));
            intent.setClass(activity, TsRemuxActivity.class);
        }
        else if (i == 2131821080) {
            intent.putExtra(StringLookup.get("", ""), getResources().getString(2131821080));
            intent.setClass(activity, SingleVideoToGifActivity.class);
        }
        else if (i == 2131821078) {
            intent.putExtra(StringLookup.get("", ""), getResources().getString(2131821078));
            intent.setClass(activity, VideoToGifActivity.class);
        }
        else if (i == 2131821079) {
            intent.putExtra(StringLookup.get("", ""), getResources().getString(2131821079));
            intent.setClass(activity, VideoAudioCopyActivity.class);
        }
        else if (i == 2131820838) {
            intent.putExtra(StringLookup.get("", ""), getResources().getString(2131820838));
            intent.setClass(activity, AudioExtractActivity2.class);
        }
        else if (i == 2131820544) {
            intent.putExtra(StringLookup.get("", ""), getResources().getString(2131820544));
            intent.setClass(activity, AudioTaskPage.class);
        }
        else if (i == 2131820839) {
            intent.putExtra(StringLookup.get("", ""), getResources().getString(2131820839));
            intent.setClass(activity, VideoTaskPage.class);
        }
        else if (i == 2131820705) {
            intent.setClass(activity, RecordMenuActivity.class);
        }
        else if (i == 2131820917) {
            intent.setClass(activity, MergeVideoActivity.class);
        }
        else if (i == 2131820801) {
            // Both ids open AudioMergeActivity2 with two extras each: a StringLookup value and the
            // matched title text.
            intent.putExtra(StringLookup.get("", ""), StringLookup.get("", ""));
            intent.putExtra(StringLookup.get("", ""), getString(2131820801));
            intent.setClass(activity, AudioMergeActivity2.class);
        }
        else if (i == 2131820803) {
            intent.putExtra(StringLookup.get("", ""), StringLookup.get("", ""));
            intent.putExtra(StringLookup.get("", ""), getString(2131820803));
            intent.setClass(activity, AudioMergeActivity2.class);
        }
        else if (i == 2131820993) {
                // Opened directly, without the shared transition below
                Intent intent2 = new Intent(getActivity(), ContentActivity.class);
                // Unlike the other branches, this launch does not attach the OptionItem extra.
                intent2.putExtra(StringLookup.get("", ""), StringLookup.get("", ""));
                intent2.putExtra(StringLookup.get("", ""), getString(2131820993));
                startActivity(intent2);
                // The early return skips the item extra and the ToastUtils launch at the end.
                return;
        }
        else {
            // Any titleId not matched above falls here; for example position 1, whose ids are both
            // 2131820934, matches no branch and opens FragmentHostActivity, which still receives
            // the item below.
            intent.setClass(activity, FragmentHostActivity.class);
        }

        // Attaches the tapped OptionItem to every launch that reaches this point, which requires
        // OptionItem to be Serializable or Parcelable for this putExtra call to compile.
        intent.putExtra(StringLookup.get("", ""), item);

        // Launches through ToastUtils with the tapped row's view passed along, rather than calling
        // startActivity directly.
        ToastUtils.startActivity(activity, view, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first keeps the base fragment's result handling intact for request codes
        // this class ignores.
        super.onActivityResult(requestCode, resultCode, data);
        // 101: result of the video picker opened by onSelectVideoClick
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // Extracts the picker's result as a string; it is passed on unchanged, with no check
            // here for null or empty.
            String m = MediaSelectActivity.obtainRs(data);
            // A canceled pick or any other request code leaves the screen as it is, since nothing
            // is started outside this condition.
            Intent intent2 = new Intent(getActivity(), MediaInfoActivity.class);
            intent2.putExtra(StringLookup.get("", ""), m);
            startActivity(intent2);
        }
    }
}
