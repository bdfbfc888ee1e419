/*
 * Starts media selection and hands the chosen paths back to the caller. The static helpers launch
 * either this activity, whose title and tabs come from the "type" extra, or the external
 * MediaPicker, and most of them first check read-storage permission. Inside this activity,
 * handleSelect adds or removes paths in the static selectedList, and the confirm button returns a
 * result tagged "from"="selfSelectMedia". obtainList and obtainRs read that tag to choose between
 * selectedList and the picker's result intent. getIntent must run before initView, because the
 * title and tab set depend on type.
 */
package app.media6;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media.R;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.app.select.ui.main.SectionsPagerAdapter;
import com.cyrovia.md5.app.select.ui.main.SelectAudioFragment;
import com.cyrovia.md5.app.select.ui.main.SelectFileFragment;
import com.cyrovia.md5.app.select.ui.main.SelectImgFragment;
import com.cyrovia.md5.app.select.ui.main.SelectVideoFragment;
import com.zhihu.matisse.MimeType;

import app.App;
import app.data.PermissionTipDialogs;
import com.zhihu.matisse.engine.impl.GlideEngine;
import engine.VideoLoadEngine;
import org.greenrobot.eventbus.EventBus;
import app.picker2.MediaPicker;
import app.common.ToastUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;

import event.AlbumEvent;

import mvp.Presenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MediaSelectActivity extends BaseMvpActivity {

    public TextView mTitle, mFolder;
    /**
     * Values of the "type" extra. initView maps each one to a title and a tab set; a value outside
     * these gets no title change and only the file tab.
     */
    public static final int SELECT = 500;
    public static final int SELECT_VIDEO = 501;
    public static final int SELECT_AUDIO = 502;
    public static final int SELECT_IMG = 503;
    public static final int SELECT_AUDIO_OR_VIDEO = 603;
    /**
     * Read from the "type" extra, defaulting to SELECT_VIDEO when absent.
     */
    public int type;
    public String format;
    /**
     * Static, so it outlives the activity: callers read it through obtainList or obtainRs after
     * finish, and getIntent clears it on each launch. obtainList and getSelectList hand out this
     * list object itself.
     */
    public static ArrayList<String> selectedList = new ArrayList<>();
    public ViewPager viewPager;
    public SectionsPagerAdapter pagerAdapter;
    /**
     * Holds the "isSingle" extra, default true; while true, handleSelect keeps at most one path.
     * Among the launchers, only select() passes false.
     */
    public boolean isCheck;

    /**
     * Opens the video, image and audio tabs plus files in multi-select mode, with no permission
     * check.
     */
    public static void select(Activity activity, int requestCode) {
        Intent intent = new Intent(App.context, MediaSelectActivity.class);
        intent.putExtra("type", SELECT);
        intent.putExtra("isSingle", false);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Audio and video tabs in single-select mode, since "isSingle" is not passed and defaults to
     * true; no permission check.
     */
    public static void selectVideoOrAudio(Activity activity, int requestCode) {
        Intent intent = new Intent(App.context, MediaSelectActivity.class);
        intent.putExtra("type", SELECT_AUDIO_OR_VIDEO);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment variant: the result is delivered to the fragment rather than to its host activity.
     */
    public static void selectVideoOrAudio(Fragment fragment, int requestCode) {
        Intent intent = new Intent(App.context, MediaSelectActivity.class);
        intent.putExtra("type", SELECT_AUDIO_OR_VIDEO);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * With read permission already held, the activity starts at once. Otherwise a tip dialog is
     * shown and permission is requested; on grant the method calls itself and now takes the
     * granted branch, and on refusal the calling activity is finished. The other
     * permission-checking helpers follow this same pattern.
     */
    public static void selectAudio(Activity activity, int requestCode) {
        RxPermissions requester = new RxPermissions(activity);
        if (requester.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(App.context, MediaSelectActivity.class);
            intent.putExtra("type", SELECT_AUDIO);
            activity.startActivityForResult(intent, requestCode);
        } else {
            new PermissionTipDialogs().showTipThree(activity);
            requester.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                if (aBoolean) {
                    selectAudio(activity, requestCode);
                } else {
                    activity.finish();
                }
            });
        }
    }

    /**
     * Same flow as the Activity version, but the result goes to the fragment, and a refusal
     * finishes the fragment's host activity.
     */
    public static void selectAudio(Fragment fragment, int requestCode) {
        FragmentActivity activity = fragment.getActivity();
        RxPermissions requester = new RxPermissions(activity);
        if (requester.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(App.context, MediaSelectActivity.class);
            intent.putExtra("type", SELECT_AUDIO);
            fragment.startActivityForResult(intent, requestCode);
        } else {
            new PermissionTipDialogs().showTipThree(activity);
            requester.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                if (aBoolean) {
                    selectAudio(fragment, requestCode);
                } else {
                    activity.finish();
                }
            });
        }
    }

    /**
     * Adds a "format" extra, which getIntent stores and initView passes to SelectAudioFragment;
     * the retry after a grant keeps the same format.
     */
    public static void selectAudio(Activity activity, int requestCode, String format) {
        RxPermissions requester = new RxPermissions(activity);
        if (requester.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(App.context, MediaSelectActivity.class);
            intent.putExtra("type", SELECT_AUDIO);
            intent.putExtra("format", format);
            activity.startActivityForResult(intent, requestCode);
        } else {
            new PermissionTipDialogs().showTipThree(activity);
            requester.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                if (aBoolean) {
                    selectAudio(activity, requestCode, format);
                } else {
                    activity.finish();
                }
            });
        }
    }

    /**
     * Goes through MediaPicker, not this activity, so the result carries no "from" tag and
     * obtainList and obtainRs fall back to MediaPicker.getPathList. Capture is off and at most one
     * item can be picked.
     */
    public static void selectImg(Activity activity, int requestCode) {
        RxPermissions requester = new RxPermissions(activity);
        if (requester.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            MediaPicker.from(activity)
                    .filter(MimeType.ofImage(), false)
                    .countable(true)
                    .capture(false)
                    .maxSelectable(1)
                    .restrictOrientation(1)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .forResult(requestCode);
        } else {
            new PermissionTipDialogs().showTipThree(activity);
            requester.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                if (aBoolean) {
                    selectImg(activity, requestCode);
                } else {
                    activity.finish();
                }
            });
        }
    }

    /**
     * Same picker setup as selectImg, filtered to GIF types.
     */
    public static void selectGif(Activity activity, int requestCode) {
        RxPermissions requester = new RxPermissions(activity);
        if (requester.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            MediaPicker.from(activity)
                    .filter(MimeType.ofGif(), false)
                    .countable(true)
                    .capture(false)
                    .maxSelectable(1)
                    .restrictOrientation(1)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .forResult(requestCode);
        } else {
            new PermissionTipDialogs().showTipThree(activity);
            requester.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                if (aBoolean) {
                    selectGif(activity, requestCode);
                } else {
                    activity.finish();
                }
            });
        }
    }

    /**
     * Fragment variant: the picker result is delivered to the fragment, and a refusal finishes its
     * host activity.
     */
    public static void selectGif(Fragment fragment, int requestCode) {
        RxPermissions requester = new RxPermissions(fragment.getActivity());
        if (requester.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            MediaPicker.fromFragment(fragment)
                    .filter(MimeType.ofGif(), false)
                    .countable(true)
                    .capture(false)
                    .maxSelectable(1)
                    .restrictOrientation(1)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .forResult(requestCode);
        } else {
            new PermissionTipDialogs().showTipThree(fragment.getActivity());
            requester.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                if (aBoolean) {
                    selectGif(fragment, requestCode);
                } else {
                    fragment.getActivity().finish();
                }
            });
        }
    }

    public static void selectImg(Fragment fragment, int requestCode) {
        RxPermissions requester = new RxPermissions(fragment.getActivity());
        if (requester.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            MediaPicker.fromFragment(fragment)
                    .filter(MimeType.ofImage(), false)
                    .countable(true)
                    .capture(false)
                    .maxSelectable(1)
                    .restrictOrientation(1)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .forResult(requestCode);
        } else {
            new PermissionTipDialogs().showTipThree(fragment.getActivity());
            requester.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                if (aBoolean) {
                    selectImg(fragment, requestCode);
                } else {
                    fragment.getActivity().finish();
                }
            });
        }
    }

    /**
     * Delegates with max 1, so this overload allows one item of any type.
     */
    public static void selectAll(Activity activity, int requestCode) {
        selectAll(activity, requestCode, 1);
    }

    /**
     * Any MIME type, up to max items. Thumbnails go through VideoLoadEngine, as in the video
     * helpers, rather than the GlideEngine used by the image helpers.
     */
    public static void selectAll(Activity activity, int requestCode, int max) {
        RxPermissions requester = new RxPermissions(activity);
        if (requester.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            MediaPicker.from(activity)
                    .filter(MimeType.ofAll(), false)
                    .countable(true)
                    .capture(false)
                    .maxSelectable(max)
                    .restrictOrientation(1)
                    .thumbnailScale(0.85f)
                    .imageEngine(new VideoLoadEngine())
                    .forResult(requestCode);
        } else {
            new PermissionTipDialogs().showTipThree(activity);
            requester.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                if (aBoolean) {
                    selectAll(activity, requestCode, max);
                } else {
                    activity.finish();
                }
            });
        }
    }

    /**
     * Fragment variant fixed at one item; it has no max parameter.
     */
    public static void selectAll(Fragment fragment, int requestCode) {
        RxPermissions requester = new RxPermissions(fragment.getActivity());
        if (requester.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            MediaPicker.fromFragment(fragment)
                    .filter(MimeType.ofAll(), false)
                    .countable(true)
                    .capture(false)
                    .maxSelectable(1)
                    .restrictOrientation(1)
                    .thumbnailScale(0.85f)
                    .imageEngine(new VideoLoadEngine())
                    .forResult(requestCode);
        } else {
            new PermissionTipDialogs().showTipThree(fragment.getActivity());
            requester.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                if (aBoolean) {
                    selectAll(fragment, requestCode);
                } else {
                    fragment.getActivity().finish();
                }
            });
        }
    }

    /**
     * One video through MediaPicker, with VideoLoadEngine thumbnails and capture off.
     */
    public static void selectVideo(Activity activity, int requestCode) {
        RxPermissions requester = new RxPermissions(activity);
        if (requester.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            MediaPicker.from(activity)
                    .filter(MimeType.ofVideo(), false)
                    .countable(true)
                    .capture(false)
                    .maxSelectable(1)
                    .restrictOrientation(1)
                    .thumbnailScale(0.85f)
                    .imageEngine(new VideoLoadEngine())
                    .forResult(requestCode);
        } else {
            new PermissionTipDialogs().showTipThree(activity);
            requester.request(
                    Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                if (aBoolean) {
                    selectVideo(activity, requestCode);
                } else {
                    activity.finish();
                }
            });
        }
    }

    public static void selectVideo(Fragment fragment, int requestCode) {
        RxPermissions requester = new RxPermissions(fragment.getActivity());
        if (requester.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            MediaPicker.fromFragment(fragment)
                    .filter(MimeType.ofVideo(), false)
                    .countable(true)
                    .capture(false)
                    .maxSelectable(1)
                    .restrictOrientation(1)
                    .thumbnailScale(0.85f)
                    .imageEngine(new VideoLoadEngine())
                    .forResult(requestCode);
        } else {
            new PermissionTipDialogs().showTipThree(fragment.getActivity());
            requester.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                if (aBoolean) {
                    selectVideo(fragment, requestCode);
                } else {
                    fragment.getActivity().finish();
                }
            });
        }
    }

    /**
     * The multi variants differ from the single ones only by capture(true) and by passing maxSelect
     * where the others pass 1.
     */
    public static void selectMultiVideo(Activity activity, int requestCode, int maxSelect) {
        RxPermissions requester = new RxPermissions(activity);
        if (requester.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            MediaPicker.from(activity)
                    .filter(MimeType.ofVideo(), false)
                    .countable(true)
                    .capture(true)
                    .maxSelectable(maxSelect)
                    .restrictOrientation(1)
                    .thumbnailScale(0.85f)
                    .imageEngine(new VideoLoadEngine())
                    .forResult(requestCode);
        } else {
            new PermissionTipDialogs().showTipThree(activity);
            requester.request(
                    Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                if (aBoolean) {
                    selectMultiVideo(activity, requestCode, maxSelect);
                } else {
                    activity.finish();
                }
            });
        }
    }

    public static void selectMultiVideo(Fragment fragment, int requestCode, int maxSelect) {
        RxPermissions requester = new RxPermissions(fragment.getActivity());
        if (requester.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            MediaPicker.fromFragment(fragment)
                    .filter(MimeType.ofVideo(), false)
                    .countable(true)
                    .capture(true)
                    .maxSelectable(maxSelect)
                    .restrictOrientation(1)
                    .thumbnailScale(0.85f)
                    .imageEngine(new VideoLoadEngine())
                    .forResult(requestCode);
        } else {
            new PermissionTipDialogs().showTipThree(fragment.getActivity());
            requester.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                if (aBoolean) {
                    selectMultiVideo(fragment, requestCode, maxSelect);
                } else {
                    fragment.getActivity().finish();
                }
            });
        }
    }

    /**
     * Image counterpart of selectMultiVideo: GlideEngine thumbnails, capture on, up to maxSelect
     * items.
     */
    public static void selectMultiImg(Activity activity, int requestCode, int maxSelect) {
        RxPermissions requester = new RxPermissions(activity);
        if (requester.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            MediaPicker.from(activity)
                    .filter(MimeType.ofImage(), false)
                    .countable(true)
                    .capture(true)
                    .maxSelectable(maxSelect)
                    .restrictOrientation(1)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .forResult(requestCode);
        } else {
            new PermissionTipDialogs().showTipThree(activity);
            requester.request(
                    Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                if (aBoolean) {
                    selectMultiImg(activity, requestCode, maxSelect);
                } else {
                    activity.finish();
                }
            });
        }
    }

    public static void selectMultiImg(Fragment fragment, int requestCode, int maxSelect) {
        RxPermissions requester = new RxPermissions(fragment.getActivity());
        if (requester.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            MediaPicker.fromFragment(fragment)
                    .filter(MimeType.ofImage(), false)
                    .countable(true)
                    .capture(true)
                    .maxSelectable(maxSelect)
                    .restrictOrientation(1)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .forResult(requestCode);
        } else {
            new PermissionTipDialogs().showTipThree(fragment.getActivity());
            requester.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                if (aBoolean) {
                    selectMultiImg(fragment, requestCode, maxSelect);
                } else {
                    fragment.getActivity().finish();
                }
            });
        }
    }

    /**
     * The "from" tag picks the source: the confirm button here sets it, and MediaPicker results
     * lack it. Example: after confirming paths a and b in this activity, the static list [a, b] is
     * returned; after a picker result, the picker's path list is returned.
     */
    public static List<String> obtainList(Intent intent) {
        if ("selfSelectMedia".equals(intent.getStringExtra("from"))) {
            return selectedList;
        }
        return MediaPicker.getPathList(intent);
    }

    /**
     * Only the first path is returned, or "" when the chosen source is empty. Example: a picker
     * result holding [x, y] gives x.
     */
    public static String obtainRs(Intent intent) {
        if ("selfSelectMedia".equals(intent.getStringExtra("from"))) {
            if (selectedList.size() > 0) {
                return selectedList.get(0);
            } else {
                return "";
            }
        }
        List<String> list = MediaPicker.getPathList(intent);
        if (list.size() > 0) {
            return list.get(0);
        }
        return "";
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void getIntent(Intent intent) {
        // Clears the shared list so that paths from an earlier launch do not leak into this
        // launch's result.
        selectedList.clear();
        type = getIntent().getIntExtra("type", SELECT_VIDEO);
        isCheck = getIntent().getBooleanExtra("isSingle", true);
        format = getIntent().getStringExtra("format");
    }

    // Toggles the path in the selection; in single mode a second, different path is refused
    public boolean handleSelect(String path) {
        // Example in single mode: with [a] selected, handleSelect(b) shows a toast and returns
        // false, leaving [a]; handleSelect(a) removes a and returns true, after which b can be
        // added.
        if (selectedList.size() > 0 && isCheck) {
            if (!selectedList.contains(path)) {
                ToastUtils.showLong("只能选择一个");
                return false;
            }
        }
        // In multi mode there is no upper limit, and a path is never stored twice, because picking
        // a listed path removes it instead.
        if (selectedList.contains(path)) {
            selectedList.remove(path);
        } else {
            selectedList.add(path);
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        return 2131492959;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // Confirm: the "from" tag makes obtainList and obtainRs read selectedList. An empty
        // selection returns RESULT_CANCELED without the data intent.
        findViewById(2131297073).setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("from", "selfSelectMedia");
            data.putStringArrayListExtra("list", selectedList);
            if (selectedList.size() > 0) {
                setResult(Activity.RESULT_OK, data);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
            finish();
        });
        // Finishing without setResult leaves the caller with a canceled result.
        findViewById(2131296432).setOnClickListener(v -> {
            finish();
        });
        mFolder.setOnClickListener(this::showFolderDialog);
    }

    @Override
    public void initView() {
        mTitle = findViewById(R.id.title);
        mFolder = findViewById(2131297286);
        // Hidden by default; only the SELECT_VIDEO case below shows it.
        mFolder.setVisibility(View.GONE);
        switch (type) {
            case SELECT:
                mTitle.setText("选择");
                break;
            case SELECT_AUDIO:
                mTitle.setText("选择音频");
                break;
            case SELECT_VIDEO:
                mTitle.setText("选择视频");
                mFolder.setVisibility(View.VISIBLE);
                break;
            case SELECT_IMG:
                mTitle.setText("选择图片");
                break;
            case SELECT_AUDIO_OR_VIDEO:
                mTitle.setText("选择音频或视频");
                break;
        }
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        ArrayList<String> strings = new ArrayList<>();
        // Tabs per type, with the file tab always appended last. SELECT gives video, image, audio
        // and file (4 tabs), SELECT_AUDIO_OR_VIDEO gives audio, video and file, and each other
        // known type gives its own tab plus file.
        if (type == SELECT) {
            fragmentList.add(SelectVideoFragment.newInstance(0));
            strings.add("视频");
            fragmentList.add(SelectImgFragment.newInstance(0));
            strings.add("图片");
            fragmentList.add(SelectAudioFragment.newInstance(format));
            strings.add("音频");
        } else if (type == SELECT_VIDEO) {
            fragmentList.add(SelectVideoFragment.newInstance(0));
            strings.add("视频");
        } else if (type == SELECT_AUDIO) {
            fragmentList.add(SelectAudioFragment.newInstance(format));
            strings.add("音频");
        } else if (type == SELECT_IMG) {
            fragmentList.add(SelectImgFragment.newInstance(0));
            strings.add("图片");
        } else if (type == SELECT_AUDIO_OR_VIDEO) {
            fragmentList.add(SelectAudioFragment.newInstance(format));
            strings.add("音频");
            fragmentList.add(SelectVideoFragment.newInstance(0));
            strings.add("视频");
        }
        // onBackPressed relies on this file tab being the last page.
        fragmentList.add(SelectFileFragment.newInstance(0));
        strings.add("文件");
        pagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager(), fragmentList, strings);
        viewPager = findViewById(2131297588);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the tab count, so with 4 tabs the 3 pages beside the current one all
        // stay alive and no page fragment is torn down while swiping.
        viewPager.setOffscreenPageLimit(strings.size());
        TabLayout tabs = findViewById(2131297383);
        tabs.setupWithViewPager(viewPager);
    }

    /**
     * Lists the albums in a dialog. Picking one shows its name on mFolder, posts an AlbumEvent
     * with that name on the default EventBus and closes the dialog.
     */
    private void showFolderDialog(View anchor) {
        View view = getLayoutInflater().inflate(2131492921, null);
        RecyclerView rv = view.findViewById(2131297166);
        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Uses the static album list directly, so the dialog shows whatever SelectVideoFragment
        // holds when it opens, and each entry must be a JSONObject.
        BaseQuickAdapter adapter = new FolderListAdapter(this, 2131493177, SelectVideoFragment.albumList);
        rv.setAdapter(adapter);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).show();
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            JSONObject jo = (JSONObject) adapter1.getItem(position);
            String name = jo.optString("name");
            mFolder.setText(name);
            EventBus.getDefault().post(new AlbumEvent(name));
            dialog.dismiss();
        });
    }

    @Override
    public void onBackPressed() {
        // On the last tab (file browser) let it go up a directory before leaving
        if (viewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {
            // A false return runs the default back handling, which closes the activity; a true
            // return means the file fragment took the press.
            boolean b = pagerAdapter.findSelectFileFragment().navigateUp();
            if (!b) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns the shared static list itself, so changes made through it also change what
     * obtainList returns later.
     */
    public List<String> getSelectList() {
        return selectedList;
    }
}
