/*
 * Shows a five-column grid of the frames in the argument directory, sorted by file name, and edits
 * them in place. frameList is the adapter's own list and is refilled by loadFrames. A tap stores
 * selectedIndex and opens a four-action menu. The replace action goes through the image picker
 * (request 301), onActivityResult and replaceWithImage, which reads selectedIndex again. The
 * options item rebuilds a video from the directory, merges it with the source video when that is a
 * video, saves it and opens ResultActivity.
 */
package app.videoedit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DensityUtil;
import app.common.ToastUtils;

import app.parse.PhotoPreviewDialog;

import com.cyrovia.httpreq.ResultActivity;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.cyrovia.md5.adapter.FrameRepAdapter;
import com.cyrovia.md5.util.GridSpacingItemDecoration;

import app.util.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import lifecycle.RxLifecycleUtils;

import app.App;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;

import app.net.BaseObserver;

import app.picker2.MediaPicker;

import app.media6.MediaSelectActivity;

import app.ffmpeg.CommandBuilder;
import app.ffmpeg.MediaFiles;
import app.ffmpeg.ReturnCodeParser;

import mvp.Presenter;

/**
 * Lists the frame images in the "path" directory and lets the user view, delete, replace or save
 * single frames. It can also rebuild a video from the directory. The directory is deleted when the
 * fragment is destroyed, except when the activity is recreated for a configuration change.
 */
public class FrameListFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public FrameRepAdapter frameAdapter;
    /**
     * Raw list shared with the adapter; updateFrames changes it in place so the adapter sees the
     * new items without a new list.
     */
    public List frameList = new ArrayList<>();
    public String dirPath;
    public String srcVideoPath;
    /**
     * Stays -1 until an item is tapped. replaceFrame indexes the adapter with it, so a replacement
     * needs a prior tap; the replace menu entry can only be reached that way.
     */
    public int selectedIndex = -1;

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        loadFrames();
    }

    @Override
    public void initListener() {
        frameAdapter.setOnItemClickListener(this::onItemClick);
        frameAdapter.setOnItemLongClickListener(this::onItemLongClick);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_frame_list;
    }

    @Override
    public boolean isToolbarEnabled() {
        return false;
    }

    @Override
    public void initView() {
        setHasOptionsMenu(true);
        // Arguments are expected from newInstance: "path" is the frame directory and "srcVideo"
        // the source video.
        dirPath = getArguments().getString("path");
        srcVideoPath = getArguments().getString("srcVideo");
        // The grid, spacing and adapter are built only while recyclerView is still unset.
        if (recyclerView == null) {
            recyclerView = rootView.findViewById(R.id.recycler_view);
            // 设置布局管理器
            recyclerView.setLayoutManager(new GridLayoutManager(App.context, 5));
            // The span count 5 matches the GridLayoutManager's 5 columns; 3dp spacing is converted
            // to pixels.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(5, DensityUtil.dp2px(App.context, 3.0f), true));
            frameAdapter = new FrameRepAdapter(frameList);
            // 设置适配器
            recyclerView.setAdapter(frameAdapter);
            rootView.findViewById(R.id.fab_coll).setEnabled(false);

        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedIndex = position;
        File frame = (File) frameAdapter.getItem(position);
        showFrameMenu(frame, position);
    }

    /**
     * Returning true marks the long press as handled.
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        confirmDelete(position, (File) frameAdapter.getItem(position));
        return true;
    }

    public final void confirmDelete(int index, File frame) {
        new AlertDialog.Builder(getActivity())
                .setMessage("确定要删除它吗？")
                .setPositiveButton("确定", (dialog, which) -> deleteFile(frame, index, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The file is deleted by path and the row removed whatever delete() returns; dialog and which
     * are unused.
     */
    private void deleteFile(File frame, int index, DialogInterface dialog, int which) {
        String path = frame.getPath();
        new File(path).delete();
        frameAdapter.remove(index);
    }

    /**
     * No scheduler is set, so the directory listing runs synchronously on the thread that calls
     * loadFrames.
     */
    public final void loadFrames() {
        Observable.<List<File>>create(this::loadFrameFiles)
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(this::updateFrames);
    }

    private void loadFrameFiles(ObservableEmitter<List<File>> emitter) {
        // listFiles returns null when the directory is missing or is not a directory; an empty
        // list is then emitted.
        File[] files = new File(dirPath).listFiles();
        List<File> data = new ArrayList<>();
        if (files != null && files.length > 0) {
            data.addAll(Arrays.asList(files));
            // Sorting is by plain string order of names, so for example "10.jpg" comes before
            // "2.jpg".
            data.sort(Comparator.comparing(File::getName));
        }
        emitter.onNext(data);
        emitter.onComplete();
    }

    private void updateFrames(List<File> data) {
        // An empty result returns early and keeps the old items on screen instead of clearing the
        // grid.
        if (frameAdapter == null || data.isEmpty()) {
            return;
        }
        frameList.clear();
        frameList.addAll(data);
        frameAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.frame_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu_sort item starts the video export, not a sort.
        if (item.getItemId() == R.id.menu_sort) {
            exportSelected();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * exportFrame emits a Uri only when the export succeeds and saving returns a non-null Uri;
     * otherwise the observer only sees completion. No scheduler is set, so the FFmpeg work runs on
     * the thread of the menu callback, which is the main thread.
     */
    public final void exportSelected() {
        Observable.create(emitter -> exportFrame(emitter))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onSuccess(Object msg) {
                        openResult((Uri) msg);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    // The Uri is not used; ResultActivity is opened without it.
                    public void openResult(Uri uri) {
                        FrameListFragment.this.openActivity(ResultActivity.class);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The frame directory is kept while the activity is recreated for a configuration change.
        // Otherwise it is deleted on a new thread so the recursive delete does not block the UI.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            new Thread(this::deleteDirectory).start();
        }
    }

    private void deleteDirectory() {
        MediaFiles.deleteRecursively(new File(dirPath));
    }

    /**
     * Frames in dirPath are encoded at the source video's frame rate into a cache file. When
     * srcVideoPath is a video, a second command combines that file with the source into a movies
     * path, and its code replaces the first one. The intermediate file is then deleted. Only a
     * SUCCESS code leads to saving. An IOException thrown here goes to the observer's onError.
     */
    private void exportFrame(ObservableEmitter emitter) throws IOException {
        File[] files = new File(dirPath).listFiles();
        String movName = "";
        if ( files != null && files.length > 0 ) {
            List<File> data = new ArrayList<>(Arrays.asList(files));
            data.sort(Comparator.comparing(File::getName));
            String outfile = MediaFiles.newCacheFilePath();
            int fps = CommandBuilder.getFileFrameRate(srcVideoPath);
            String command = CommandBuilder.buildVideoFadeFilter(dirPath, outfile, fps);
            int reCode = ReturnCodeParser.parseReturnCode(command);
            movName = outfile;
            // From here movName points to the merged output, so saveVideoPath saves that file and
            // not the frames-only video.
            if (CommandBuilder.isVideoPath(srcVideoPath)) {
                outfile = MediaFiles.getMoviesFilesPath(null);
                String[] commands = CommandBuilder.buildClipArgs(movName, srcVideoPath, outfile);
                reCode = ReturnCodeParser.parseReturnCodeArray(commands);
                new File(movName).delete();
                movName = outfile;
            }
            if (reCode == ReturnCode.SUCCESS) {
                Uri uri = MediaFiles.saveVideoPath(movName, true);
                if (uri != null) {
                    emitter.onNext(uri);
                }
            }
        }
        emitter.onComplete();
    }

    public final void showFrameMenu(File frame, int index) {
        new AlertDialog.Builder(getActivity())
                .setItems(new String[]{"查看", "删除", "替换", "下载"},
                        (dialog, which) -> onMenuChoice(frame, index, dialog, which))
                .show();
    }

    /**
     * which is the index into the menu array: 0 preview, 1 delete, 2 replace, 3 download.
     */
    private void onMenuChoice(File frame, int index, DialogInterface dialog, int which) {
        if (which == 0) {
            PhotoPreviewDialog df = new PhotoPreviewDialog();
            Bundle args = new Bundle();
            // PhotoPreviewDialog reads the image path from the "thumb" argument.
            args.putString("thumb", frame.toString());
            df.setArguments(args);
            df.setStyle(DialogFragment.STYLE_NORMAL, R.style.default_dialog_style);
            df.show(getChildFragmentManager(), "picture");
        } else if (which == 1) {
            // Unlike the long press, this menu entry deletes without a confirmation dialog.
            String path = frame.getPath();
            new File(path).delete();
            frameAdapter.remove(index);
        } else if (which == 2) {
            // The choice returns to onActivityResult with request code 301.
            MediaSelectActivity.selectImg(this, 301);
        } else if (which == 3) {
            MediaFiles.saveMediaPath(frame.getPath(), false);
            // The toast says the frame was saved to the photo album.
            ToastUtils.showShort("已下载到相册");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 301 with RESULT_OK is handled, and only the first picked image is used.
        if (requestCode == 301 && resultCode == Activity.RESULT_OK) {
            List<Uri> list = MediaPicker.getSelectionList(data);
            replaceWithImage(list.get(0));
        }
    }

    /**
     * On success the row at selectedIndex is refreshed; its path is unchanged, but the file at
     * that path has been replaced.
     */
    public final void replaceWithImage(Uri uri) {
        Observable.<String>create(emitter -> replaceFrame(uri, emitter))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onSuccess(Object msg) {
                        // The cast selects the onSuccess(String) overload below, so this is not a
                        // recursive call.
                        onSuccess((String) msg);
                    }

                    public void onSuccess(String msg) {
                        frameAdapter.notifyItemChanged(selectedIndex);
                    }
                });
    }

    /**
     * The picked image is scaled and padded to the existing frame's size, then written over the
     * frame's path. getSafParameterForRead lets FFmpeg read the content Uri. The output uses a
     * "_%d" pattern, so the single written frame is named "_1.jpg" and renamed onto the old frame.
     * On failure onError is called; the following onComplete is ignored by the emitter once it has
     * terminated.
     */
    private void replaceFrame(Uri uri, ObservableEmitter<String> emitter) {
        Point srcBound = ImageUtils.readImageSize(uri);
        String outFileName = frameAdapter.getItem(selectedIndex).getPath();
        Point imgBound = ImageUtils.readImageBounds(outFileName);
        String filter = buildScaleFilter(srcBound.x, srcBound.y, imgBound.x, imgBound.y);
        String srcName = FFmpegKitConfig.getSafParameterForRead(App.context, uri);
        String outPut = MediaFiles.getCacheFilePath();
        // The pattern only takes effect if the cache path contains ".jpg"; the rename below
        // expects the same name.
        String tmpire = outPut.replace(".jpg", "_%d.jpg");
        String command = String.format(Locale.getDefault(), "-i %s -vf %s -vframes 1 -y %s", srcName, filter, tmpire);
        int rs = CommandBuilder.getSessionReturnCode(FFmpegKit.execute(command));
        if (rs == ReturnCode.SUCCESS) {
            new File(outFileName).delete();
            new File(outPut.replace(".jpg", "_1.jpg")).renameTo(new File(outFileName));
            emitter.onNext("ok");
        } else {
            emitter.onError(new Exception("error"));
        }
        emitter.onComplete();
    }

    /**
     * Rounds the target size down to even numbers and fits the source inside it by its wider side,
     * with -1 keeping the aspect ratio. Negative pad offsets center the image. Example: a
     * 1920x1080 source (ratio 1.78) into a 641x480 frame becomes 640x480 (ratio 1.33). The source
     * is wider, so the filter is scale=640:-1, giving 640x360, padded to 640:480 with 60 rows
     * above and below. A 1080x1920 source gives scale=-1:480, about 270x480, padded left and
     * right.
     */
    public final String buildScaleFilter(int w1, int h1, int w2, int h2) {
        w2 = w2 / 2 * 2;
        h2 = h2 / 2 * 2;
        float r = w1 * 1.0f / h1;
        float r2 = w2 * 1.0f / h2;
        int w = -1;
        int h = h2;
        if (r > r2) {
            w=w2;
            h=-1;
        }
        return String.format(Locale.getDefault(), "scale=%d:%d,pad=%d:%d:-1:-1", w, h, w2, h2);
    }

    public static FrameRepAdapter getFrameAdapter(FrameListFragment fragment) {
        return fragment.frameAdapter;
    }

    public static int getSelectedIndex(FrameListFragment fragment) {
        return fragment.selectedIndex;
    }

    /**
     * producedFilePaths becomes the frame directory ("path") and filePath the source video
     * ("srcVideo").
     */
    public static FrameListFragment newInstance(String producedFilePaths, String filePath) {
        FrameListFragment fragment = new FrameListFragment();
        Bundle args = new Bundle();
        args.putString("path", producedFilePaths);
        args.putString("srcVideo", filePath);
        fragment.setArguments(args);
        return fragment;
    }
}
