/*
 * Shows one screen chosen at launch: initView reads a page-name string from the starting intent
 * and places the matching fragment into the R.id.frame_main container, so one activity can host
 * many unrelated tools. Some branches also forward further intent extras, such as paths,
 * identifiers or a parsed live event, to the fragment's newInstance factory. handleIntent
 * separately reads a title extra and passes it to initTitle when it is non-empty. The activity has
 * no presenter and leaves its listener and data hooks empty, so all screen behaviour lives in the
 * hosted fragment.
 */
package com.cyrovia.md5.app;

import com.cyrovia.md5.R;

import android.content.Intent;
import android.text.TextUtils;

import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.app.dlna.render.RenderHomeFragment;
import com.cyrovia.md5.app.home.ui.dashboard.DashboardFragment;
import com.cyrovia.md5.app.home.ui.dashboard.EditorEnterFrag;
import com.cyrovia.md5.app.home.ui.notifications.MeFragment;
import com.cyrovia.md5.app.hunj.HunjMainFrag;
import com.cyrovia.md5.app.live.LiveMainFragment;
import com.cyrovia.md5.app.live.LiveRoomFragment;
import com.cyrovia.md5.app.live.LiveRsFragment;
import com.cyrovia.md5.app.m3u8.LocalM3u8Fragment;
import com.cyrovia.md5.app.m3u8.event.ParseLiveEvent;
import com.cyrovia.md5.app.m3u8.live.MergeFragment;
import com.cyrovia.md5.app.m3u8.live.VideoToMergeFragment;
import com.cyrovia.md5.app.motion.ExtractMotionFrag;
import com.cyrovia.md5.app.motion.MotionMainFrag;
import com.cyrovia.md5.app.motion.Video2MotionFrag;
import com.cyrovia.md5.app.videoeditor.FrameImageFragment;
import com.cyrovia.md5.app.videoeditor.batch.plugin.AddPluginFragment;
import com.cyrovia.md5.app.videoeditor.batch.plugin.PluginFragment;
import com.cyrovia.md5.app.videoeditor.fragment.Add2PhotoFragment;
import com.cyrovia.md5.app.videoeditor.fragment.ClearMetaFrag;
import com.cyrovia.md5.app.videoeditor.fragment.MergeMotionFrag;
import com.cyrovia.md5.app.videoeditor.fragment.SwitchLandPortFragment;
import com.cyrovia.md5.fragment.DetectionFragment;
import com.cyrovia.md5.fragment.SelectXfadeFrag;
import com.cyrovia.md5.fragment.TPlayFragment;
import com.cyrovia.xiutan.XtMainFragment;

import mvp.BasePresenter;

import r5.StringDecoder;

/**
 * Generic host activity whose content is decided entirely by the launching intent; it keeps no
 * fields of its own.
 */
public class FrameActivity extends BaseMvpActivity {
    @Override
    public int getLayoutId() {
        // The layout must contain the R.id.frame_main container, because every branch of initView
        // replaces the content of that view id.
        return R.layout.activity_frame;
    }

    @Override
    public void initView() {
        // Callers must always supply this extra: getStringExtra returns null for an absent key,
        // and the first equals call below would then throw a NullPointerException before any
        // fragment is shown.
        String name = getIntent().getStringExtra(StringDecoder.decode("", ""));
        // Picks the fragment to show from the page name passed in the intent
        if (name.equals(StringDecoder.decode("", ""))) {
            // Branches are tested top to bottom and only the first matching name is used; if none
            // matches, no transaction runs and the container stays empty. replace() rather than
            // add() removes whatever fragment the container already held.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, new TPlayFragment()).commit();
        } else if (name.equals(StringDecoder.decode("", ""))) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, PluginFragment.newInstance()).commit();
        } else if (name.equals(StringDecoder.decode("", ""))) {
            // Starts the fragment with an empty string argument rather than a value taken from the
            // intent.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, AddPluginFragment.newInstance("")).commit();
        } else if (name.equals(StringDecoder.decode("", ""))) {
            // Like the branch above, this factory gets an empty string instead of an intent value.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, SelectXfadeFrag.newInstance("")).commit();
        } else if (name.equals(StringDecoder.decode("", ""))) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, new DashboardFragment()).commit();
        } else if (name.equals(StringDecoder.decode("", ""))) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, new MeFragment()).commit();
        } else if (name.equals(StringDecoder.decode("", ""))) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, new Add2PhotoFragment()).commit();
        } else if (name.equals(StringDecoder.decode("", ""))) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, new SwitchLandPortFragment()).commit();
        } else if (name.equals(StringDecoder.decode("", ""))) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, new HunjMainFrag()).commit();
        } else if (name.equals(StringDecoder.decode("", ""))) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, new EditorEnterFrag()).commit();
        } else if (name.equals(StringDecoder.decode("", ""))) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, new LiveMainFragment()).commit();
        } else if (name.equals(StringDecoder.decode("", ""))) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, new LiveRoomFragment()).commit();
        } else if (name.equals(StringDecoder.decode("", ""))) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, new LocalM3u8Fragment()).commit();
        } else if (name.equals(StringDecoder.decode("", ""))) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, new ClearMetaFrag()).commit();
        } else if (name.equals(StringDecoder.decode("", ""))) {
            String name2 = getIntent().getStringExtra(StringDecoder.decode("", ""));
            // This branch needs a second string extra; if the caller leaves it out, null is passed
            // straight to MergeFragment.newInstance.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, MergeFragment.newInstance(name2)).commit();
        } else if (name.equals(StringDecoder.decode("", ""))) {
            String path2 = getIntent().getStringExtra(StringDecoder.decode("", ""));
            String id_card = getIntent().getStringExtra(StringDecoder.decode("", ""));
            // Two further extras are read and handed over in the factory's parameter order; either
            // one is null when the caller omits it.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, VideoToMergeFragment.newInstance(path2, id_card)).commit();
        } else if (name.equals(StringDecoder.decode("", ""))) {
            String path3 = getIntent().getStringExtra(StringDecoder.decode("", ""));
            String md5 = getIntent().getStringExtra(StringDecoder.decode("", ""));
            // Same pattern: a path and an md5 string from the intent go to FrameImageFragment with
            // no presence check.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, FrameImageFragment.newInstance(path3, md5)).commit();
        } else if (name.equals(StringDecoder.decode("", ""))) {
            // The extra is read as Serializable and cast to ParseLiveEvent; a missing extra passes
            // null through, while an object of another type throws ClassCastException at this
            // cast.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, LiveRsFragment.newInstance((ParseLiveEvent) getIntent().getSerializableExtra(StringDecoder.decode("", "")))).commit();
        } else if (name.equals(StringDecoder.decode("", ""))) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, new DetectionFragment()).commit();
        } else if (name.equals(StringDecoder.decode("", ""))) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, new RenderHomeFragment()).commit();
        } else if (name.equals(StringDecoder.decode("", ""))) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, new MotionMainFrag()).commit();
        } else if (name.equals(StringDecoder.decode("", ""))) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, new MergeMotionFrag()).commit();
        } else if (name.equals(StringDecoder.decode("", ""))) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, new ExtractMotionFrag()).commit();
        } else if (name.equals(StringDecoder.decode("", ""))) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, new Video2MotionFrag()).commit();
        } else if (name.equals(StringDecoder.decode("", ""))) {
            // Last branch of the chain; a page name that gets past it leaves the screen with no
            // content.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, new XtMainFragment()).commit();
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is built for this screen, so the base class receives null and the hosted
        // fragments carry their own logic.
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public void handleIntent(Intent intent) {
        // An absent or empty title extra skips initTitle, so the title is only changed when the
        // caller supplies one.
        String pageTitle = getIntent().getStringExtra(StringDecoder.decode("", ""));
        if (!TextUtils.isEmpty(pageTitle))
            initTitle(pageTitle);
    }

}
