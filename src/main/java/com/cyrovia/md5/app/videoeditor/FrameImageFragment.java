/*
 * Shows the still frames taken from one video as a five-column grid. The user can preview, delete,
 * replace or save single frames, then rebuild a video from them. Frame files live in dirPath, and
 * loadFrames lists them through an Observable into frameList. The tap and long-press dialogs
 * change the files in place. exportToMedia renumbers the files if any were deleted, encodes them
 * back into a video with the source's rotation and audio, and saves it to the gallery.
 * selectedPosition carries the tapped row across the image-picker round trip, and onDestroy
 * empties the folder.
 */
package com.cyrovia.md5.app.videoeditor;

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

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.adapter.FrameRepAdapter;
import com.cyrovia.md5.app.media.MyMediaActivity;
import com.cyrovia.md5.app.parse.SingleImgeFragment;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.util.GridSpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import media.FileUtils;
import media.MediaInfoUtil;
import media.MergeResultChecker;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;

import com.zhihu.matisse.Matisse;

import app.net.BaseObserver;

import mvp.BasePresenter;

import lifecycle.RxLifecycleUtils;

import r5.StringDecoder;

import app.common.DensityUtil;
import app.common.ToastUtils;

import utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class FrameImageFragment extends BaseFragment {
    public FrameRepAdapter adapter;
    public String dirPath;//存放视频帧的文件夹路径
    public String mediaPath;//视频文件路径
    /**
     * Backing list given to the adapter in initView; updateList swaps its contents in place, so
     * the adapter keeps the same list object.
     */
    public List frameList = new ArrayList();
    public RecyclerView recyclerView;
    /**
     * Set by every delete; exportFrames then renames the remaining files to an unbroken 1-based
     * sequence before encoding.
     */
    public boolean renameNeeded;
    /**
     * Adapter position of the last tapped frame, stored before the action dialog opens so the
     * replacement flow, which comes back through onActivityResult, knows which file to overwrite;
     * -1 until the first tap.
     */
    public int selectedPosition = -1;

    /**
     * Packs both paths into the fragment arguments; initView reads them back, the folder path
     * first, then the video path.
     */
    public static FrameImageFragment newInstance(String dirPath, String videoPath) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode("", ""), dirPath);
        bundle.putString(StringDecoder.decode("", ""), videoPath);
        FrameImageFragment out = new FrameImageFragment();
        out.setArguments(bundle);
        return out;
    }

    /**
     * Delete confirmed from the long-press dialog: removes the file from disk and its row from the
     * adapter, and flags the remaining files for renumbering.
     */
    private void deleteFrame(File file, int index, DialogInterface dialogInterface, int i) {
        renameNeeded = true;
        file.delete();
        adapter.remove(index);
    }

    private void onItemClicked(BaseQuickAdapter adapter, View view, int index) {
        selectedPosition = index;
        File f = (File) this.adapter.getItem(index);
        showActionDialog(f, index);
    }

    /**
     * Returns true so the long press is consumed and no ordinary click follows it.
     */
    private boolean onItemLongClicked(BaseQuickAdapter adapter, View view, int index) {
        File item = (File) this.adapter.getItem(index);
        confirmDelete(index, item);
        return true;
    }

    /**
     * Emits the folder's files sorted by name, or an empty list when listFiles gives null or no
     * entries, then completes.
     */
    private void loadFiles(ObservableEmitter emitter) {
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        List frames = new ArrayList();
        if (files != null && files.length > 0) {
            frames.addAll(Arrays.asList(files));
            // Sorting is plain string order of the names, so the grid order follows the file names
            // character by character.
            frames.sort(Comparator.comparing(File::getName));
        }
        emitter.onNext(frames);
        emitter.onComplete();
    }

    /**
     * An empty list is ignored, so when the folder yields nothing the grid keeps what it showed
     * before; nothing happens before the adapter exists.
     */
    private void updateList(List list) {
        if (adapter != null && !list.isEmpty()) {
            frameList.clear();
            frameList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs inside the Observable created by exportToMedia; with no frame files it only completes,
     * so the observer never receives a value.
     */
    private void exportFrames(ObservableEmitter emitter) {
        File dir = new File(dirPath);
        File[] files = dir.listFiles();

        if (files != null && files.length > 0) {
            ArrayList<File> fileList = new ArrayList<>(Arrays.asList(files));
            fileList.sort(Comparator.comparing(File::getName));
            // 删除过帧之后按顺序重新编号
            if (renameNeeded) {
                // Renaming walks the name-sorted list, so the second surviving file gets number 2
                // even if the original second frame was deleted; i + 1 makes the numbering start
                // at 1.
                for (int i = 0; i < fileList.size(); i++) {
                    File file = fileList.get(i);
                    file.renameTo(new File(file.getParentFile(), String.format(Locale.getDefault(), StringDecoder.decode("", ""), i + 1)));
                }
            }

            // The frames are first encoded to a video-only temp file, rotated to match the source
            // video.
            String tempPath = FileUtils.createTempPath();
            int rotation = MediaInfoUtil.getVideoRotation(mediaPath);
            int result = MergeResultChecker.check(MediaInfoUtil.buildFrameCommand(dirPath, tempPath, rotation));
            // When the source has audio, the merge result replaces the encode result, so only the
            // merge status decides success; the video-only file is deleted and tempPath then names
            // the merged file.
            if (MediaInfoUtil.hasAudio(mediaPath)) {
                String path = FileUtils.createTempFile(null);
                result = MergeResultChecker.check(MediaInfoUtil.merge(tempPath, mediaPath, path));
                new File(tempPath).delete();
                tempPath = path;
            }

            // The gallery Uri is emitted only on success and only when saving returned a Uri;
            // otherwise the stream just completes.
            if (result == ReturnCode.SUCCESS) {
                Uri publicMediaUri = FileUtils.saveToGallery(tempPath, true);
                if (publicMediaUri != null) {
                    emitter.onNext(publicMediaUri);
                }
            }
        }
        emitter.onComplete();
    }

    private void clearDirectory() {
        final File dir = new File(dirPath);
        FileUtils.clearDir(dir);
    }

    /**
     * Overwrites the frame at selectedPosition with the picked image, scaled to that frame's size
     * by one synchronous FFmpegKit run.
     */
    private void replaceWithEditedFrame(Uri uri, ObservableEmitter emitter) {
        // point1 is the size of the picked image and point2 the size of the current frame; both
        // feed buildScaleFilter.
        Point point1 = ToastUtil.getImageSize(uri);
        File file = (File) adapter.getItem(selectedPosition);
        String filePath = file.getPath();
        Point point2 = ToastUtil.getImageSize(filePath);

        String filterScale = buildScaleFilter(point1.x, point1.y, point2.x, point2.y);
        // FFmpegKit cannot open a content Uri directly, so the Uri is turned into a SAF read
        // parameter that it can use as input.
        String input = FFmpegKitConfig.getSafParameterForRead(App.context, uri);
        String outputFile = FileUtils.getTempOutputPath();
        String commandOutput = outputFile.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        String builder = String.format(Locale.getDefault(), StringDecoder.decode("", ""), input, filterScale, commandOutput);
        int result = MediaInfoUtil.getReturnCode(FFmpegKit.execute(builder));
        // Deleting the old file and renaming the output onto its path keeps the adapter's File
        // item valid, so a single notifyItemChanged is enough afterwards.
        if (result == ReturnCode.SUCCESS) {
            file.delete();
            //用新生成的图片顶替原来的帧文件
            new File(outputFile.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""))).renameTo(new File(filePath));
            emitter.onNext(StringDecoder.decode("", ""));
        } else {
            // RxJava ignores the onComplete that follows onError.
            emitter.onError(new Exception(StringDecoder.decode("", "")));
        }
        emitter.onComplete();
    }

    /**
     * As called from showActionDialog, which is the adapter position and index is the chosen
     * dialog row: 0 previews, 1 deletes without confirmation, 2 picks a replacement image, 3
     * copies the frame to the gallery.
     */
    private void onActionSelected(File f, int which, DialogInterface dialogInterface, int index) {
        if (index == 0) {
            SingleImgeFragment fg = new SingleImgeFragment();
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode("", ""), f.getAbsolutePath());
            fg.setArguments(bundle);
            fg.setStyle(DialogFragment.STYLE_NORMAL, 2131886325);
            fg.show(getChildFragmentManager(), StringDecoder.decode("", ""));
        } else if (index == 1) {
            renameNeeded = true;
            f.delete();
            adapter.remove(which);
        } else if (index == 2) {
            // Request code 301 is matched in onActivityResult, which hands the first picked Uri to
            // addFrameFromUri.
            MediaSelectActivity.selectImg(this, 301);
        } else if (index == 3) {
            FileUtils.saveToGallery(f.getPath(), false);
            ToastUtils.showShort(StringDecoder.decode("", ""));
        }
    }

    /**
     * Reads the folder listing through an Observable bound to this fragment's lifecycle and fills
     * the grid with the result.
     */
    public final void loadFrames() {
        Observable.create(emitter -> loadFiles(emitter)).compose(RxLifecycleUtils.bindToLifecycle(this)).subscribe(frames -> updateList((List) frames));
    }

    /**
     * Started from the options menu; when a saved Uri arrives the observer opens MyMediaActivity,
     * without passing the Uri on.
     */
    public final void exportToMedia() {
        Observable.create(emitter -> exportFrames(emitter)).compose(RxLifecycleUtils.bindToLifecycle(this)).subscribe(new BaseObserver(this) {
            @Override
            public void onSuccess(Object response) {
                Uri uri = (Uri) response;
                openMediaList(uri);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            public void openMediaList(Uri uri) {
                FrameImageFragment.this.startActivity(MyMediaActivity.class);
            }
        });
    }

    /**
     * Called with the picked image; on success it refreshes only the row at selectedPosition,
     * whose file now holds the new image.
     */
    public final void addFrameFromUri(Uri uri) {
        Observable.create(emitter -> replaceWithEditedFrame(uri, emitter)).compose(RxLifecycleUtils.bindToLifecycle(this)).subscribe(new BaseObserver(this) {
            @Override
            public void onSuccess(Object response) {
                refreshFrame((String) response);
            }

            public void refreshFrame(String s) {
                adapter.notifyItemChanged(selectedPosition);
            }
        });
    }

    // 把新图片按比例缩放后填充到原帧的尺寸(宽高取偶数)
    public final String buildScaleFilter(int width1, int height1, int width2, int height2) {
        // -1 leaves that side unset in the formatted filter; exactly one of scaleW and scaleH gets
        // a real value.
        int scaleW = -1;
        int scaleH = -1;
        // Integer halving rounds the frame size down to even numbers, e.g. 1081x721 becomes
        // 1080x720.
        int frameW = (width2 / 2) * 2;
        int frameH = (height2 / 2) * 2;
        float baseScale = (1.0f * width1) / height1;
        float frameScale = (1.0f * frameW) / frameH;
        // Example: a 1920x1080 picked image (1.78) against a 1080x720 frame (1.5) is wider, so
        // scaleW = 1080 and scaleH stays -1; a 1080x1920 portrait image (0.56) instead gets scaleH
        // = 720.
        if (baseScale > frameScale) {
            scaleW = frameW;
        } else {
            scaleH = frameH;
        }

        String format1 = StringDecoder.decode("", "");
        String format = String.format(Locale.getDefault(), format1, scaleW, scaleH, frameW, frameH);
        return format;
    }


    /**
     * Builds the four action rows; their order must match the index checks in onActionSelected.
     */
    public final void showActionDialog(File file, int index) {
        ArrayList<String> labels = new ArrayList<>();
        labels.add(StringDecoder.decode("", ""));
        labels.add(StringDecoder.decode("", ""));
        labels.add(StringDecoder.decode("", ""));
        labels.add(StringDecoder.decode("", ""));
        String items[] = new String[labels.size()];
        new AlertDialog.Builder(getBaseActivity()).setItems(labels.toArray(items), (dialog, which) -> {
                    onActionSelected(file, index, dialog, which);
                }).show();
    }

    /**
     * Long-press path: asks before deleting; the positive button deletes and cancel only closes
     * the dialog.
     */
    public final void confirmDelete(int index, File item) {
        String format = StringDecoder.decode("", "");
        new AlertDialog.Builder(getBaseActivity()).setMessage(format).setPositiveButton(StringDecoder.decode("", ""), (dialog, which) -> {
            deleteFrame(item, index, dialog, which);
        }).setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.simp_recycler_view;
    }

    @Override
    public void initData() {
        loadFrames();
    }

    @Override
    public void initListener() {
        // Both listeners use the adapter that initView creates, so initView must have run before
        // this.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            onItemClicked(adapter1, view, position);
        });
        adapter.setOnItemLongClickListener((adapter1, view, position) -> {
            return onItemLongClicked(adapter1, view, position);
        });
    }

    @Override
    public void initView() {
        setHasOptionsMenu(true);
        // Reads back the paths stored by newInstance.
        dirPath = getArguments().getString(StringDecoder.decode("", ""));
        mediaPath = getArguments().getString(StringDecoder.decode("", ""));
        // The null check builds the grid and adapter only once per fragment instance.
        if (recyclerView == null) {
            recyclerView = mRootView.findViewById(R.id.recycler_view_frame_image);
            recyclerView.setLayoutManager(new GridLayoutManager(App.context, 5));
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(5, DensityUtil.dp2px(App.context, 3.0F), true));
            adapter = new FrameRepAdapter(frameList);
            recyclerView.setAdapter(adapter);
            mRootView.findViewById(R.id.add_frame_image).setEnabled(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first selected image is used.
        if (requestCode == 301) {
            if (resultCode == Activity.RESULT_OK) {
                List result = Matisse.obtainResult(data);
                addFrameFromUri((Uri) result.get(0));
            }
        }
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.frame_image_menu, menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The folder is emptied on a new thread so file deletion does not block onDestroy on the
        // main thread.
        new Thread(() -> {
            clearDirectory();
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item is handled here; other items go to the superclass.
        int id = item.getItemId();
        if (id == R.id.save_to_media) {
            exportToMedia();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
