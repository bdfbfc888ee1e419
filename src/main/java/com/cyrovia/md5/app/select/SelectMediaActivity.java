/*
 * Acts as the entry point for choosing media: static launchers either drive the n7.a_2 builder
 * chain for images, GIFs, videos or all types, or start this activity itself for audio, mixed and
 * video-or-audio selection. A permission-guarded launcher checks a permission through
 * RxPermissions. When the permission is missing, it requests it and re-enters through a matching
 * AfterPermission helper, which retries on grant and finishes the calling activity on denial.
 * Inside the activity, the media type from the intent decides which fragment pages the ViewPager
 * shows, handleSelect toggles paths in a static list, and onConfirm returns that list as the
 * result. Callers read the outcome with obtainList or obtainRs, which choose between that static
 * list and data read through n7.a_2.f.
 */
package com.cyrovia.md5.app.select;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tbruyelle.rxpermissions2.RxPermissions;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.pellarex.baselib.base.BaseMvpActivity;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.select.ui.main.SectionsPagerAdapter;
import com.cyrovia.md5.app.select.ui.main.SelectAudioFragment;
import com.cyrovia.md5.app.select.ui.main.SelectFileFragment;
import com.cyrovia.md5.app.select.ui.main.SelectImgFragment;
import com.cyrovia.md5.app.select.ui.main.SelectVideoFragment;
import com.zhihu.matisse.MimeType;

import d5.PermissionChecker;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.common.ToastUtils;

import n4.DropdownSelectEvent;

import org.json.JSONObject;

import mvp.BasePresenter;

import r5.StringDecoder;

public class SelectMediaActivity extends BaseMvpActivity {

    public SectionsPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public TextView titleView;
    public TextView dropdownView;

    /**
     * These codes double as media types: launchers put the same literal values (500, 502, 603)
     * into the intent, parseIntent stores them in mediaType, and initView switches on them to pick
     * the title and the pages.
     */
    public static final int SELECT_VIDEO = 501;
    public static final int SELECT_AUDIO_OR_VIDEO = 603;
    public static final int SELECT_AUDIO = 502;
    public static final int SELECT_IMG = 503;
    public static final int SELECT = 500;

    /**
     * Holds one of the codes above, read in parseIntent with 501 as the default when the extra is
     * absent.
     */
    public int mediaType;
    /**
     * When true, handleSelect refuses a second distinct path; parseIntent defaults it to true when
     * its boolean extra is absent.
     */
    public boolean singleSelect;
    /**
     * Static so that obtainList and obtainRs, which run in the caller after this activity has
     * finished, can still read the choices; parseIntent clears it at every launch, so it holds one
     * selection session at a time.
     */
    public static ArrayList selectedPaths = new ArrayList<>();
    /**
     * Optional filter handed to each SelectAudioFragment; it is null unless the launch intent
     * carried a string extra, as the three-argument selectAudio does.
     */
    public String audioFilter;

    /**
     * Single-item form: forwards with size 1.
     */
    public static void selectAll(Activity activity, int requestCode) {
        selectAll(activity, requestCode, 1);
    }

    /**
     * Every permission-guarded launcher below follows this shape: if the permission is already
     * held the request goes out at once, otherwise a request is made and the emitted Boolean is
     * passed to the matching AfterPermission helper.
     */
    public static void selectAll(Activity activity, int requestCode, int size) {
        RxPermissions permissions = new RxPermissions(activity);
        if(permissions.hasPermission(StringDecoder.decode("", ""))) {
            // All launchers using this chain differ only in the starting object (activity via b,
            // fragment via c), the MimeType set, the boolean given to a(...), the count given to
            // d(...) and the q7 object; requestCode is the last argument in each of them.
            n7.a_2.b(activity).a(MimeType.ofAll(), false).f(true).a(false).d(size).e(1).g(0.85f).c(new q7.b_2()).b(requestCode);
        }
        else {
            new PermissionChecker().hasPermission(activity);
            // A granted answer makes the helper call selectAll again, and since the permission is
            // then held, the first branch runs instead of requesting again.
            permissions.request(StringDecoder.decode("", "")).subscribe(granted -> selectAllAfterPermission(activity, requestCode, size, granted));
        }
    }

    /**
     * Denial finishes the calling activity rather than just returning, so the screen that asked
     * for media closes.
     */
    public static void selectAllAfterPermission(Activity activity, int requestCode, int size, Boolean aBoolean) {
        if(aBoolean.booleanValue()) {
            SelectMediaActivity.selectAll(activity, requestCode, size);
        }
        else {
            activity.finish();
        }
    }

    /**
     * Fragment counterpart: on denial it finishes the fragment's host activity instead of the
     * fragment.
     */
    public static void selectAllFromFragmentAfterPermission(Fragment fragment, int requestCode, Boolean aBoolean) {
        if(aBoolean.booleanValue()) {
            SelectMediaActivity.selectAll(fragment, requestCode);
        }
        else {
            fragment.getActivity().finish();
        }
    }

    /**
     * Unlike the image and video launchers, audio selection opens this activity with media type
     * 502, so the result comes back through onConfirm and the static list.
     */
    public static void selectAudio(Activity activity, int requestCode) {
        RxPermissions permissions = new RxPermissions(activity);
        if(permissions.hasPermission(StringDecoder.decode("", ""))) {
            Intent intent = new Intent(App.context, SelectMediaActivity.class);
            intent.putExtra(StringDecoder.decode("", ""), 502);
            activity.startActivityForResult(intent, requestCode);
        }
        else {
            new PermissionChecker().hasPermission(activity);
            permissions.request(StringDecoder.decode("", "")).subscribe(granted -> selectAudioAfterPermission(activity, requestCode, granted));
        }
    }

    public static void selectAudioAfterPermission(Activity activity, int requestCode, Boolean aBoolean) {
        if(aBoolean.booleanValue()) {
            SelectMediaActivity.selectAudio(activity, requestCode);
        }
        else {
            activity.finish();
        }
    }

    /**
     * Same as the two-argument form but also carries filter, which parseIntent stores as
     * audioFilter for the audio pages.
     */
    public static void selectAudio(Activity activity, int requestCode, String filter) {
        RxPermissions permissions = new RxPermissions(activity);
        if(permissions.hasPermission(StringDecoder.decode("", ""))) {
            Intent intent = new Intent(App.context, SelectMediaActivity.class);
            intent.putExtra(StringDecoder.decode("", ""), 502);
            intent.putExtra(StringDecoder.decode("", ""), filter);
            activity.startActivityForResult(intent, requestCode);
        }
        else {
            new PermissionChecker().hasPermission(activity);
            permissions.request(StringDecoder.decode("", "")).subscribe(granted -> selectAudioWithFilterAfterPermission(activity, requestCode, filter, granted));
        }
    }

    /**
     * The filter travels through the callback so the retried launch keeps it.
     */
    public static void selectAudioWithFilterAfterPermission(Activity activity, int requestCode, String filter, Boolean aBoolean) {
        if(aBoolean.booleanValue()) {
            SelectMediaActivity.selectAudio(activity, requestCode, filter);
        }
        else {
            activity.finish();
        }
    }

    /**
     * Resolves the host activity once and passes it to the callback, so the denial path finishes
     * the activity captured at call time.
     */
    public static void selectAudio(Fragment fragment, int requestCode) {
        FragmentActivity fragmentActivity = fragment.getActivity();
        RxPermissions permissions = new RxPermissions(fragmentActivity);
        if(permissions.hasPermission(StringDecoder.decode("", ""))) {
            Intent intent = new Intent(App.context, SelectMediaActivity.class);
            intent.putExtra(StringDecoder.decode("", ""), 502);
            fragment.startActivityForResult(intent, requestCode);
        }
        else {
            new PermissionChecker().hasPermission(fragmentActivity);
            permissions.request(StringDecoder.decode("", "")).subscribe(granted -> selectAudioFromFragmentAfterPermission(fragment, requestCode, fragmentActivity, granted));
        }
    }

    public static void selectAudioFromFragmentAfterPermission(Fragment fragment, int requestCode, FragmentActivity fragmentActivity, Boolean aBoolean) {
        if(aBoolean.booleanValue()) {
            SelectMediaActivity.selectAudio(fragment, requestCode);
        }
        else {
            fragmentActivity.finish();
        }
    }

    /**
     * Restricts the chain to GIF MIME types with a count of 1 and the same q7.a_2 object the image
     * launchers use.
     */
    public static void selectGif(Activity activity, int requestCode) {
        RxPermissions permissions = new RxPermissions(activity);
        if(permissions.hasPermission(StringDecoder.decode("", ""))) {
            n7.a_2.b(activity).a(MimeType.ofGif(), false).f(true).a(false).d(1).e(1).g(0.85f).c(new q7.a_2()).b(requestCode);
        }
        else {
            new PermissionChecker().hasPermission(activity);
            permissions.request(StringDecoder.decode("", "")).subscribe(granted -> selectGifAfterPermission(activity, requestCode, granted));
        }
    }

    public static void selectGifAfterPermission(Activity activity, int requestCode, Boolean aBoolean) {
        if(aBoolean.booleanValue()) {
            SelectMediaActivity.selectGif(activity, requestCode);
        }
        else {
            activity.finish();
        }
    }

    /**
     * Fragment form: starts the chain from the fragment via c instead of from an activity via b.
     */
    public static void selectGif(Fragment fragment, int requestCode) {
        RxPermissions permissions = new RxPermissions(fragment.getActivity());
        if(permissions.hasPermission(StringDecoder.decode("", ""))) {
            n7.a_2.c(fragment).a(MimeType.ofGif(), false).f(true).a(false).d(1).e(1).g(0.85f).c(new q7.a_2()).b(requestCode);
        }
        else {
            new PermissionChecker().hasPermission(fragment.getActivity());
            permissions.request(StringDecoder.decode("", "")).subscribe(granted -> selectGifFromFragmentAfterPermission(fragment, requestCode, granted));
        }
    }

    public static void selectGifFromFragmentAfterPermission(Fragment fragment, int requestCode, Boolean aBoolean) {
        if(aBoolean.booleanValue()) {
            SelectMediaActivity.selectGif(fragment, requestCode);
        }
        else {
            fragment.getActivity().finish();
        }
    }

    /**
     * Images only, count 1, with false passed to a(...).
     */
    public static void selectImg(Activity activity, int requestCode) {
        RxPermissions permissions = new RxPermissions(activity);
        if(permissions.hasPermission(StringDecoder.decode("", ""))) {
            n7.a_2.b(activity).a(MimeType.ofImage(), false).f(true).a(false).d(1).e(1).g(0.85f).c(new q7.a_2()).b(requestCode);
        }
        else {
            new PermissionChecker().hasPermission(activity);
            permissions.request(StringDecoder.decode("", "")).subscribe(granted -> selectImgAfterPermission(activity, requestCode, granted));
        }
    }

    public static void selectImgAfterPermission(Activity activity, int requestCode, Boolean aBoolean) {
        if(aBoolean.booleanValue()) {
            SelectMediaActivity.selectImg(activity, requestCode);
        }
        else {
            activity.finish();
        }
    }

    public static void selectImg(Fragment fragment, int requestCode) {
        RxPermissions permissions = new RxPermissions(fragment.getActivity());
        if(permissions.hasPermission(StringDecoder.decode("", ""))) {
            n7.a_2.c(fragment).a(MimeType.ofImage(), false).f(true).a(false).d(1).e(1).g(0.85f).c(new q7.a_2()).b(requestCode);
        }
        else {
            new PermissionChecker().hasPermission(fragment.getActivity());
            permissions.request(StringDecoder.decode("", "")).subscribe(granted -> selectImgFromFragmentAfterPermission(fragment, requestCode, granted));
        }
    }

    public static void selectImgFromFragmentAfterPermission(Fragment fragment, int requestCode, Boolean aBoolean) {
        if(aBoolean.booleanValue()) {
            SelectMediaActivity.selectImg(fragment, requestCode);
        }
        else {
            fragment.getActivity().finish();
        }
    }

    /**
     * Multiple-image form: passes true to a(...) and the caller's size to d(...), where the single
     * forms pass false and 1.
     */
    public static void selectMultiImg(Activity activity, int requestCode, int size) {
        RxPermissions permissions = new RxPermissions(activity);
        if(permissions.hasPermission(StringDecoder.decode("", ""))) {
            n7.a_2.b(activity).a(MimeType.ofImage(), false).f(true).a(true).d(size).e(1).g(0.85f).c(new q7.a_2()).b(requestCode);
        }
        else {
            new PermissionChecker().hasPermission(activity);
            permissions.request(StringDecoder.decode("", "")).subscribe(granted -> selectMultiImgAfterPermission(activity, requestCode, size, granted));
        }
    }

    public static void selectMultiImgAfterPermission(Activity activity, int requestCode, int size, Boolean aBoolean) {
        if(aBoolean.booleanValue()) {
            SelectMediaActivity.selectMultiImg(activity, requestCode, size);
        }
        else {
            activity.finish();
        }
    }

    public static void selectMultiImg(Fragment fragment, int requestCode, int size) {
        RxPermissions permissions = new RxPermissions(fragment.getActivity());
        if(permissions.hasPermission(StringDecoder.decode("", ""))) {
            n7.a_2.c(fragment).a(MimeType.ofImage(), false).f(true).a(true).d(size).e(1).g(0.85f).c(new q7.a_2()).b(requestCode);
        }
        else {
            new PermissionChecker().hasPermission(fragment.getActivity());
            permissions.request(StringDecoder.decode("", "")).subscribe(granted -> selectMultiImgFromFragmentAfterPermission(fragment, requestCode, size, granted));
        }
    }

    public static void selectMultiImgFromFragmentAfterPermission(Fragment fragment, int requestCode, int size, Boolean aBoolean) {
        if(aBoolean.booleanValue()) {
            SelectMediaActivity.selectMultiImg(fragment, requestCode, size);
        }
        else {
            fragment.getActivity().finish();
        }
    }

    /**
     * Video counterpart of selectMultiImg, using q7.b_2 like the other video and all-type
     * launchers.
     */
    public static void selectMultiVideo(Activity activity, int requestCode, int size) {
        RxPermissions permissions = new RxPermissions(activity);
        if(permissions.hasPermission(StringDecoder.decode("", ""))) {
            n7.a_2.b(activity).a(MimeType.ofVideo(), false).f(true).a(true).d(size).e(1).g(0.85f).c(new q7.b_2()).b(requestCode);
        }
        else {
            new PermissionChecker().hasPermission(activity);
            permissions.request(StringDecoder.decode("", "")).subscribe(granted -> selectMultiVideoAfterPermission(activity, requestCode, size, granted));
        }
    }

    public static void selectMultiVideoAfterPermission(Activity activity, int requestCode, int size, Boolean aBoolean) {
        if(aBoolean.booleanValue()) {
            SelectMediaActivity.selectMultiVideo(activity, requestCode, size);
        }
        else {
            activity.finish();
        }
    }

    public static void selectMultiVideo(Fragment fragment, int requestCode, int size) {
        RxPermissions permissions = new RxPermissions(fragment.getActivity());
        if(permissions.hasPermission(StringDecoder.decode("", ""))) {
            n7.a_2.c(fragment).a(MimeType.ofVideo(), false).f(true).a(true).d(size).e(1).g(0.85f).c(new q7.b_2()).b(requestCode);
        }
        else {
            new PermissionChecker().hasPermission(fragment.getActivity());
            permissions.request(StringDecoder.decode("", "")).subscribe(granted -> selectMultiVideoFromFragmentAfterPermission(fragment, requestCode, size, granted));
        }
    }

    public static void selectMultiVideoFromFragmentAfterPermission(Fragment fragment, int requestCode, int size, Boolean aBoolean) {
        if(aBoolean.booleanValue()) {
            SelectMediaActivity.selectMultiVideo(fragment, requestCode, size);
        }
        else {
            fragment.getActivity().finish();
        }
    }

    /**
     * Single video: count 1 with q7.b_2.
     */
    public static void selectVideo(Activity activity, int requestCode) {
        RxPermissions permissions = new RxPermissions(activity);
        if(permissions.hasPermission(StringDecoder.decode("", ""))) {
            n7.a_2.b(activity).a(MimeType.ofVideo(), false).f(true).a(false).d(1).e(1).g(0.85f).c(new q7.b_2()).b(requestCode);
        }
        else {
            new PermissionChecker().hasPermission(activity);
            permissions.request(StringDecoder.decode("", "")).subscribe(granted -> selectVideoAfterPermission(activity, requestCode, granted));
        }
    }

    public static void selectVideoAfterPermission(Activity activity, int requestCode, Boolean aBoolean) {
        if(aBoolean.booleanValue()) {
            SelectMediaActivity.selectVideo(activity, requestCode);
        }
        else {
            activity.finish();
        }
    }

    public static void selectVideo(Fragment fragment, int requestCode) {
        RxPermissions permissions = new RxPermissions(fragment.getActivity());
        if(permissions.hasPermission(StringDecoder.decode("", ""))) {
            n7.a_2.c(fragment).a(MimeType.ofVideo(), false).f(true).a(false).d(1).e(1).g(0.85f).c(new q7.b_2()).b(requestCode);
        }
        else {
            new PermissionChecker().hasPermission(fragment.getActivity());
            permissions.request(StringDecoder.decode("", "")).subscribe(granted -> selectVideoFromFragmentAfterPermission(fragment, requestCode, granted));
        }
    }

    public static void selectVideoFromFragmentAfterPermission(Fragment fragment, int requestCode, Boolean aBoolean) {
        if(aBoolean.booleanValue()) {
            SelectMediaActivity.selectVideo(fragment, requestCode);
        }
        else {
            fragment.getActivity().finish();
        }
    }

    /**
     * Fragment form of selectAll; it has no size parameter and passes 1.
     */
    public static void selectAll(Fragment fragment, int requestCode) {
        RxPermissions permissions = new RxPermissions(fragment.getActivity());
        if(permissions.hasPermission(StringDecoder.decode("", ""))) {
            n7.a_2.c(fragment).a(MimeType.ofAll(), false).f(true).a(false).d(1).e(1).g(0.85f).c(new q7.b_2()).b(requestCode);
        }
        else {
            new PermissionChecker().hasPermission(fragment.getActivity());
            permissions.request(StringDecoder.decode("", "")).subscribe(granted -> selectAllFromFragmentAfterPermission(fragment, requestCode, granted));
        }
    }

    /**
     * Launches this activity with type 603 straight away, with no permission step, so the audio
     * and video pages handle the selection.
     */
    public static void selectVideoOrAudio(Activity activity, int requestCode) {
        Intent intent = new Intent(App.context, SelectMediaActivity.class);
        intent.putExtra(StringDecoder.decode("", ""), 603);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void selectVideoOrAudio(Fragment fragment, int requestCode) {
        Intent intent = new Intent(App.context, SelectMediaActivity.class);
        intent.putExtra(StringDecoder.decode("", ""), 603);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads a string extra from the result: when it equals the decoded marker, the static
     * selectedPaths list itself is returned, not a copy; otherwise the paths come from data
     * through n7.a_2.f. onConfirm is the method in this class that writes a string extra into its
     * own result.
     */
    public static List<String> obtainList(Intent data) {
        String source = data.getStringExtra(StringDecoder.decode("", ""));
        if(StringDecoder.decode("", "").equals(source)) {
            return selectedPaths;
        }
        return n7.a_2.f(data);
    }

    /**
     * Same branching as obtainList, but returns only the first path, or an empty string when the
     * chosen source is empty; a static list of "/a.mp4", "/b.mp4" yields "/a.mp4".
     */
    public static String obtainRs(Intent data) {
        String source = data.getStringExtra(StringDecoder.decode("", ""));
        if(StringDecoder.decode("", "").equals(source)) {
            List paths = SelectMediaActivity.selectedPaths;
            if(paths.size() > 0) {
                return (String) paths.get(0);
            }
        }
        else {
            List paths = n7.a_2.f(data);
            if(paths.size() > 0) {
                return (String) paths.get(0);
            }
        }
        return "";
    }

    /**
     * Opens the mixed view (type 500) with a false boolean extra, while parseIntent's boolean read
     * falls back to true when its extra is missing.
     */
    public static void select(Activity activity, int requestCode) {
        Intent intent = new Intent(App.context, SelectMediaActivity.class);
        intent.putExtra(StringDecoder.decode("", ""), 500);
        intent.putExtra(StringDecoder.decode("", ""), false);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns the shared static list itself, so changes made through it are seen by handleSelect
     * and onConfirm.
     */
    public List<String> getSelectList() {
        return SelectMediaActivity.selectedPaths;
    }

    /**
     * Toggles path in the shared list. In single-select mode with something already chosen, only
     * that path may be toggled: with "a" selected, handleSelect("b") shows a toast and returns
     * false with the list unchanged, while handleSelect("a") removes it and returns true. In
     * multi-select mode any path is added or removed and the result is true.
     */
    public boolean handleSelect(String path) {
        if(SelectMediaActivity.selectedPaths.size() > 0 && this.singleSelect) {
            if(!SelectMediaActivity.selectedPaths.contains(path)) {
                ToastUtils.showShort(StringDecoder.decode("", ""));
                return false;
            }
        }
        // contains and remove compare with equals, so the same path string coming from another
        // page is deselected rather than added twice.
        if(SelectMediaActivity.selectedPaths.contains(path)) {
            SelectMediaActivity.selectedPaths.remove(path);
        }
        else {
            SelectMediaActivity.selectedPaths.add(path);
        }
        return true;
    }

    @Override  // com.pellarex.baselib.base.BaseMvpActivity
    public void parseIntent(Intent intent) {
        // Clearing first drops paths left from an earlier launch, since the list is static and
        // outlives each instance; the values below come from getIntent(), not from the intent
        // argument.
        SelectMediaActivity.selectedPaths.clear();
        // A missing extra falls back to video mode (501).
        this.mediaType = this.getIntent().getIntExtra(StringDecoder.decode("", ""), 501);
        this.singleSelect = this.getIntent().getBooleanExtra(StringDecoder.decode("", ""), true);
        this.audioFilter = this.getIntent().getStringExtra(StringDecoder.decode("", ""));
    }

    @Override  // com.pellarex.baselib.base.BaseMvpActivity
    public BasePresenter createPresenter() {
        return null;
    }

    @Override  // com.pellarex.baselib.base.BaseMvpActivity
    public void initData() {
    }

    @Override  // com.pellarex.baselib.base.BaseMvpActivity
    public void initListener() {
        this.findViewById(R.id.confirmBtn).setOnClickListener(view -> onConfirm(view));
        this.findViewById(R.id.back).setOnClickListener(view -> onCancel(view));
        this.dropdownView.setOnClickListener(view -> showDropdown(view));
    }

    @Override  // com.pellarex.baselib.base.BaseMvpActivity
    public int getLayoutId() {
        return R.layout.activity_select_media;
    }

    @Override  // com.pellarex.baselib.base.BaseMvpActivity
    public void initView() {
        this.titleView = this.findViewById(R.id.title);
        TextView dropdown = this.findViewById(R.id.dropdownTV);
        this.dropdownView = dropdown;
        // 8 is View.GONE; only video mode (501) sets it back to 0, View.VISIBLE, and the list it
        // opens is SelectVideoFragment.dropdownItems.
        dropdown.setVisibility(8);
        switch(this.mediaType) {
            case 500: {
                this.titleView.setText(StringDecoder.decode("", ""));
                break;
            }
            case 501: {
                this.titleView.setText(StringDecoder.decode("", ""));
                this.dropdownView.setVisibility(0);
                break;
            }
            case 502: {
                this.titleView.setText(StringDecoder.decode("", ""));
                break;
            }
            case 503: {
                this.titleView.setText(StringDecoder.decode("", ""));
                break;
            }
            case 603: {
                this.titleView.setText(StringDecoder.decode("", ""));
            }
        }
        // pages and titles are filled in step, one title per page. Resulting order before the file
        // page: 500 gives video, image, audio; 501 video; 502 audio; 503 image; 603 audio, video;
        // any other value adds nothing here.
        ArrayList pages = new ArrayList();
        ArrayList titles = new ArrayList();
        int type = this.mediaType;
        if(type == 500) {
            pages.add(SelectVideoFragment.newInstance(0));
            titles.add(StringDecoder.decode("", ""));
            pages.add(SelectImgFragment.newInstance(0));
            titles.add(StringDecoder.decode("", ""));
            pages.add(SelectAudioFragment.newInstance(this.audioFilter));
            titles.add(StringDecoder.decode("", ""));
        }
        else if(type != 501) {
            if(type == 502) {
                pages.add(SelectAudioFragment.newInstance(this.audioFilter));
                titles.add(StringDecoder.decode("", ""));
            }
            else if(type == 503) {
                pages.add(SelectImgFragment.newInstance(0));
                titles.add(StringDecoder.decode("", ""));
            }
            else if(type == 603) {
                pages.add(SelectAudioFragment.newInstance(this.audioFilter));
                titles.add(StringDecoder.decode("", ""));
                pages.add(SelectVideoFragment.newInstance(0));
                titles.add(StringDecoder.decode("", ""));
            }
        }
        else {
            pages.add(SelectVideoFragment.newInstance(0));
            titles.add(StringDecoder.decode("", ""));
        }
        // The file page is appended in every mode and is always last, which onBackPressed relies
        // on when it asks the last fragment to handle back.
        pages.add(SelectFileFragment.newInstance(0));
        titles.add(StringDecoder.decode("", ""));
        this.pagerAdapter = new SectionsPagerAdapter(this, this.getSupportFragmentManager(), pages, titles);
        ViewPager pager = this.findViewById(R.id.view_pager);
        this.viewPager = pager;
        pager.setAdapter(this.pagerAdapter);
        // Using the page count as the offscreen limit keeps every page's fragment alive instead of
        // recreating it as the user swipes.
        this.viewPager.setOffscreenPageLimit(titles.size());
        ((TabLayout)this.findViewById(R.id.tabs)).setupWithViewPager(this.viewPager);
    }

    /**
     * Returns RESULT_OK (-1) with the marker extra and the path list only when something was
     * selected. An empty list gives RESULT_CANCELED (0) and the prepared intent is dropped. The
     * activity finishes in both cases.
     */
    private void onConfirm(View v) {
        Intent result = new Intent();
        result.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        // The static list itself goes into the intent, and obtainList may return that list
        // directly instead of reading this extra.
        result.putStringArrayListExtra(StringDecoder.decode("", ""), ((ArrayList)SelectMediaActivity.selectedPaths));
        if(SelectMediaActivity.selectedPaths.isEmpty()) {
            this.setResult(0);
        }
        else {
            this.setResult(-1, result);
        }
        this.finish();
    }

    private void onCancel(View v) {
        // Finishes without setResult, so the caller gets RESULT_CANCELED; selectedPaths keeps
        // whatever was toggled until the next parseIntent.
        this.finish();
    }

    /**
     * Reads the JSONObject at position from the captured list adapter, not from the
     * clicked-adapter argument. One string field of it becomes the dropdown text and is posted as
     * a DropdownSelectEvent on the default EventBus before the dialog closes.
     */
    private void onDropdownItemClick(BaseQuickAdapter adapter, AlertDialog alertDialog, BaseQuickAdapter baseQuickAdapter1, View view, int position) {
        String name = ((JSONObject)adapter.getItem(position)).optString(StringDecoder.decode("", ""));
        this.dropdownView.setText(name);
        EventBus.getDefault().post(new DropdownSelectEvent(name));
        alertDialog.dismiss();
    }

    /**
     * Shows SelectVideoFragment.dropdownItems in a RecyclerView inside an AlertDialog. The dialog
     * is built and shown before the item callback is attached because the callback captures it to
     * dismiss it after a choice.
     */
    private void showDropdown(View anchor) {
        View contentView = this.getLayoutInflater().inflate(R.layout.dropdown_list, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        // 1 is RecyclerView.VERTICAL, with no reversed layout.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        SelectMediaAdapter listAdapter = new SelectMediaAdapter(this, R.layout.listitem_text, SelectVideoFragment.dropdownItems);
        recyclerView.setAdapter(listAdapter);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(contentView).show();
        listAdapter.w0((clickedAdapter, itemView, position) -> onDropdownItemClick(listAdapter, dialog, clickedAdapter, itemView, position));
    }

    @Override
    public void onBackPressed() {
        // On any page but the last, or when handleBack returns false, the default back handling
        // runs and finishes the activity.
        int current = this.viewPager.getCurrentItem();
        int count = this.pagerAdapter.getCount();
        // On the last page the fragment may consume the back press itself
        if(current == count - 1) {
            if(this.pagerAdapter.getLastFragment().handleBack()) {
                return;
            }
        }
        super.onBackPressed();
    }

}
