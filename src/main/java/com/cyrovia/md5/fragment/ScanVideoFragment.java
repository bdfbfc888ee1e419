/*
 * Lists video files found under basePath, grouped under headers that show the owning app's label,
 * and lets the user play, export or delete them. Each resume or pull-to-refresh calls
 * loadVideosAsync, which gathers files through loadVideoFiles and rebuilds the shared sections
 * list. It adds a header each time the package changes, then notifies ScanVideoAdapter, which was
 * built over that same list. Tapping a header opens a bottom sheet that lists that package's
 * folder through collectVideos. The static exportVideo either merges an unplayable clip with a
 * similar neighbour through CommandRunner or copies the file to a fixed directory, and in both
 * cases hands the result to the media scanner.
 */
package com.cyrovia.md5.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import command.CommandRunner;
import app.common.ShareHelper;
import shared.app.core.Decryptor;
import core.video.app.dialog.DialogStyler;
import core.video.app.listener.DeleteConfirmListener;
import core.video.app.listener.DurationMapper;
import core.video.app.listener.ScanResultMapper;
import core.video.app.module.limit.ExportLimit;
import shared.app.core.feature.editor.tool.MediaPathHelper;
import shared.app.core.feature.editor.tool.MediaUtils;
import core.app.main.util.ApiConfig;
import app.util.DialogUtils;
import app.util.FileHelper;
import util.LogUtil;
import core.video.app.util.MediaInfo;
import app.common.ToastUtils;
import router.FileOpener;

import c.a.b.b_2;
import c.a.e.f_2;
import c.a.e.g_2;
import c.a.n;
import c.a.p;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyrovia.md5.adapter.DownVideoAdapter;
import com.cyrovia.md5.adapter.ScanVideoAdapter;
import com.cyrovia.md5.app.home.ui.notifications.MeFragment;
import com.cyrovia.md5.model.dao.entity.MySection;
import com.cyrovia.md5.util.HeaderItemDecoration;
import com.cyrovia.md5.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

public class ScanVideoFragment extends Fragment{
    public static final String TAG = Decryptor.decrypt(new byte[0],new byte[0]);

    public View rootView;
    public SwipeRefreshLayout refreshLayout;

    public BottomSheetDialog folderDialog;
    public DownVideoAdapter folderAdapter;
    public ScanVideoAdapter adapter;
    /**
     * Backing list shared with adapter: the adapter is constructed over this very instance, so it
     * is cleared and refilled in place rather than reassigned, and notifyDataSetChanged is enough
     * to refresh the screen.
     */
    public List<MySection> sections = new ArrayList<>();
    /**
     * Root of the scan, and also the prefix of the folder path that showFolderDialog builds for a
     * package.
     */
    public String basePath = Decryptor.decrypt(new byte[0],new byte[0]);
    /**
     * Handle of the most recent load, stored when that load starts; onDestroy checks it and
     * disposes it if it is still active.
     */
    public b_2 loadDisposable;

    /**
     * Returns the field as is, so it is null until onCreateView has run.
     */
    public static ScanVideoAdapter getAdapter(ScanVideoFragment fragment) {
        return fragment.adapter;
    }

    // 按修改时间倒序
    public static List sortScannedFiles(List list) throws Exception {
        // Sorts in place, newest first: Long.compare(second, first) reverses the natural order, so
        // files modified at 100 and 200 come out as 200, 100; equal times compare as 0.
        Collections.sort((List<File>) list, (first, second) -> Long.compare(second.lastModified(), first.lastModified()));
        return list;
    }

    // 按修改时间倒序
    public static List sortFolderFiles(List list) throws Exception {
        // Same ordering as sortScannedFiles; the unchecked cast means a non-File element fails
        // with ClassCastException only once the comparator touches it.
        Collections.sort((List<File>) list, (first, second) -> Long.compare(second.lastModified(), first.lastModified()));
        return list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_scan_video,container,false);

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        RecyclerView recyclerView =rootView.findViewById(R.id.listview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter must exist before setupEmptyView, the header decoration and initListener,
        // because each of them attaches to it.
        adapter = new ScanVideoAdapter(sections);
        recyclerView.setAdapter(adapter);
        setupEmptyView( adapter);

        // The decoration is given the adapter so it can tell header rows from item rows when
        // drawing dividers.
        HeaderItemDecoration itemDecoration = new HeaderItemDecoration(getContext(), LinearLayoutManager.VERTICAL, adapter);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider,null));
        recyclerView.addItemDecoration(itemDecoration);

        // Registers the refresh and click handlers; it relies on refreshLayout and adapter already
        // being assigned above.
        initListener();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a load that has not finished, so its result is not applied to a fragment that
        // has been destroyed.
        if (loadDisposable != null && !loadDisposable.isDisposed()){
            loadDisposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescans on every resume, so files added or deleted while the fragment was in the
        // background show up.
        loadVideosAsync(basePath);
    }

    /**
     * Inflated with a null parent and handed to the adapter, which shows it while sections is
     * empty; the link view is hidden and only the gray hint remains.
     */
    public final void setupEmptyView(ScanVideoAdapter adapter) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.empty_video_layout, null);
        TextView tipTV =  view.findViewById(R.id.hintTv);
        tipTV.setTextColor(Color.GRAY);
        view.findViewById(R.id.linkTv).setVisibility(View.GONE);
        tipTV.setText(Decryptor.decrypt(new byte[0],new byte[0]));
        adapter.setEmptyView(view);
    }

    /**
     * find视频文件
     */
    public final List<File> loadVideoFiles(String basePath){
        // Starts empty, so any failure below still yields a valid list, possibly with zero
        // entries.
        List<File> result = new LinkedList<>();
        InputStream inputStream = null;
        try{
            String cmd = String.format(Decryptor.decrypt(new byte[0],new byte[0]),
                    basePath, Decryptor.decrypt(new byte[0],new byte[0]));
            String[] cmdArray =new String[0];
            Process process = Runtime.getRuntime().exec(cmdArray);
            inputStream = process.getInputStream();
            Scanner scanner =new Scanner(inputStream);
            // Each output line is treated as one absolute path.
            while (scanner.hasNextLine()){
                String line =scanner.nextLine();
                File file = new File(line);
                LogUtil.w(TAG, Decryptor.decrypt(new byte[0],new byte[0])+file.getAbsolutePath());
                // Keeps only regular files whose name does not match the exclusion pattern and for
                // which MediaInfo returns non-empty info; directories, missing paths and
                // unreadable media are dropped.
                if (file.isFile()&&!file.getName().matches(Decryptor.decrypt(new byte[0],
                        new byte[0]))){
                        if (!TextUtils.isEmpty(MediaInfo.getInfo(file.getAbsolutePath()))){
                            result.add(file);
                        }
                }
            }
            scanner.close();
        }catch (Exception e){
            // Any exception ends the scan early; the files collected up to that point are still
            // returned.
            e.printStackTrace();
        }finally {
            // Closes the stream even after a failure; an error while closing is ignored.
            if (inputStream != null){
                try {
                    inputStream.close();
                }catch (Exception e){}
            }
        }
        return result;
    }

    /**
     * The emitter lambda times loadVideoFiles and emits the whole list at once, followed by
     * completion. The result then passes through ScanResultMapper.INSTANCE before it reaches the
     * handler that rebuilds sections.
     */
    public final void loadVideosAsync(String basePath){
        n.a((p<List<File>>) observableEmitter -> {
                long startTime = System.currentTimeMillis();
                List<File> videoFiles = loadVideoFiles(basePath);
                long endTime = System.currentTimeMillis();
                LogUtil.d(TAG, Decryptor.decrypt(new byte[0],new byte[0])+(endTime-startTime));
                observableEmitter.onNext(videoFiles);
                observableEmitter.onComplete();
        })
                .a(ScanResultMapper.INSTANCE)
                .b(c.a.k.b_2.io())
                .a(c.a.a.b.b_2.Qt())
                .b(() -> refreshLayout.setRefreshing(false))
                .b((f_2<b_2>) disposable -> {
                        // Runs when the load starts: the handle is kept for onDestroy and the
                        // spinner is shown; the action just above hides it again.
                        loadDisposable = disposable;
                        refreshLayout.setRefreshing(true);
                })
                .c(files -> {
                        // Rebuilds from scratch on every load, so entries for deleted files
                        // disappear.
                        sections.clear();
                        String s = "";
                        for (Object item : files){
                            File file = (File) item;
                            // s holds the package of the last header added. For /x/com.a/1.mp4,
                            // /x/com.a/2.mp4 and /x/com.b/3.mp4 the result is header com.a, two
                            // items, header com.b, one item. A package whose files are not
                            // adjacent in the list gets one header per run.
                            if (!TextUtils.isEmpty(s)){
                                if (!file.getAbsolutePath().contains(s)){
                                    s = addAppHeader(file);
                                }
                            }else {
                                s = addAppHeader(file);
                            }
                            // Every file also becomes a non-header row placed under the most
                            // recent header.
                            sections.add(new MySection(file));
                        }
                        adapter.notifyDataSetChanged();
                });
    }


    /**
     * Wires the pull-to-refresh gesture and three adapter handlers: item click, child click for
     * export, and long press for delete.
     */
    public final void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadVideosAsync(basePath);
            }
        });

        adapter.a((BaseQuickAdapter.b_2) (baseQuickAdapter, view, position) -> {
                MySection mySection = (MySection) ScanVideoFragment.this.adapter.getItem(position);
                // Item rows play their file by name and path; header rows carry the package name
                // and open its folder sheet instead.
                if (!mySection.isHeader){
                    MobclickAgent.onEvent(MeFragment.context, Decryptor.decrypt(new byte[0],new byte[0]));
                    FileOpener.playUrl(getActivity(),mySection.t.getName(),mySection.t.getAbsolutePath());
                }else {
                    showFolderDialog(mySection.pkg);
                }
        });

        //导出
        adapter.a((BaseQuickAdapter.a_2) (baseQuickAdapter, view, position) -> {
                // Logs an analytics event, then exports the row's file. The row is assumed to be a
                // file row, since mySection.t is used directly.
                MobclickAgent.onEvent(MeFragment.context, Decryptor.decrypt(new byte[0],new byte[0]));
                exportVideo(((MySection) ScanVideoFragment.this.adapter.getItem(position)).t,getActivity());
        });

        // Asks for confirmation first. DeleteConfirmListener receives the fragment and the row
        // position, and returning true consumes the long press so no click follows.
        adapter.a((baseQuickAdapter, view, position) -> {
                new AlertDialog.Builder(getActivity())
                        .setTitle(Decryptor.decrypt(new byte[0],new byte[0]))
                        .setMessage(Decryptor.decrypt(new byte[0],new byte[0]))
                        .setPositiveButton(Decryptor.decrypt(new byte[0],new byte[0]),new DeleteConfirmListener(ScanVideoFragment.this,position))
                        .setNegativeButton(Decryptor.decrypt(new byte[0],new byte[0]),null)
                        .show();
                return true;
        });
    }

    /**
     * Derives the package name from the file path: the text after the first separator, cut at the
     * next one. It adds a header row with that app's label and returns the package, which
     * loadVideosAsync keeps as its grouping key. A path lacking the first separator makes the [1]
     * index throw.
     */
    public final String addAppHeader(File file) throws PackageManager.NameNotFoundException {
        //包名
        String pkg = file.getAbsolutePath().split(Decryptor.decrypt(new byte[0],new byte[0]))[1].split(Decryptor.decrypt(new byte[0],new byte[0]))[0];
        PackageManager packageManager = MeFragment.context.getPackageManager();
        // Throws NameNotFoundException when no installed app has that package name, and the
        // exception propagates out of this method.
        CharSequence applicationLabel = packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkg, PackageManager.GET_META_DATA));
        sections.add(new MySection(true,applicationLabel.toString(),pkg));
        return pkg;
    }


    /**
     * Shows a bottom sheet of the videos stored under basePath plus the package folder. The dialog
     * and its adapter are built once and reused, and only the list is reloaded on each call.
     */
    public final void showFolderDialog(String pkg) {
        // First call only; later calls reuse the same dialog, adapter and click handlers.
        if (folderDialog == null){
            folderDialog = new BottomSheetDialog(getActivity());
            View contentView = LayoutInflater.from(MeFragment.context).inflate(R.layout.bottom_sheet,null);
            RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
            LinearLayoutManager layoutManager =new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);
            recyclerView.setLayoutManager(layoutManager);
            // Starts with an empty list; the real entries arrive through folderAdapter.L once the
            // folder load finishes.
            folderAdapter = new DownVideoAdapter(R.layout.item_video,new LinkedList<File>(),"");
            folderAdapter.a((BaseQuickAdapter.b_2) (baseQuickAdapter, view, i) -> {
                    FileOpener.playUrl(getActivity(),folderAdapter.getItem(i).getName(),folderAdapter.getItem(i).getAbsolutePath());
                    // Tapping plays the video and closes the sheet; the export handler below also
                    // closes it after starting the export.
                    folderDialog.dismiss();
            });
            folderAdapter.a((BaseQuickAdapter.a_2) (baseQuickAdapter, view, i) -> {
                    exportVideo(folderAdapter.getItem(i),getActivity());
                    folderDialog.dismiss();
            });
            recyclerView.setAdapter(folderAdapter);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(),LinearLayoutManager.VERTICAL);
            itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider,null));
            recyclerView.addItemDecoration(itemDecoration);
            folderDialog.setContentView(contentView);
        }

        // Emits the single folder path, collects its videos recursively and passes the list
        // through DurationMapper.INSTANCE before handing it to the folder adapter.
        n.ia(basePath+ Decryptor.decrypt(new byte[0],new byte[0])+pkg)
                .a((g_2<String, List>) s -> {
                        List<File> files = new LinkedList<>();
                        collectVideos(new File(s),files);
                        return files;
                })
                .a(DurationMapper.INSTANCE)
                .b(c.a.k.b_2.io())
                .a(c.a.a.b.b_2.Qt())
                .c(folderList -> folderAdapter.L(folderList));
        // Shown straight away; the list is filled in whenever the folder load delivers.
        folderDialog.show();
    }

    // 递归收集目录下的视频文件,listFiles 只用于遍历,返回结果不使用
    public final void collectVideos(File file, final List<File> list) {
        // The filter is used only for its side effects and always rejects, so the array listFiles
        // returns is ignored. If the directory cannot be listed, listFiles returns null without
        // calling the filter and nothing is added.
        file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                if (f.isFile()){
                    // Keeps files over 500*1024 = 512000 bytes that avoid both excluded suffixes
                    // and have non-empty MediaInfo; a 400 KB file is skipped without probing it.
                    if (f.length()>500*1024L&&!f.getName().endsWith(Decryptor.decrypt(new byte[0],new byte[0]))
                    &&!f.getName().endsWith(Decryptor.decrypt(new byte[0],new byte[0]))){
                        if (!TextUtils.isEmpty(MediaInfo.getInfo(f.getAbsolutePath()))){
                            list.add(f);
                        }
                    }
                }else if (f.isDirectory()){
                    // Recurses depth-first into subdirectories, adding into the same list.
                    collectVideos(f,list);
                }
                return false;
            }
        });
    }

    /**
     * Checks the export quota for type 2 before anything else. An unplayable file whose path
     * contains the marker may be merged with a similar neighbouring clip; any other case,
     * including a merge candidate with no match, falls through to a plain copy.
     */
    public static void exportVideo(final File videoFile, final Activity context){

        // Over the limit: the limit dialog is shown and nothing is exported.
        if (new ExportLimit().isLimited(2)){
            new ExportLimit().showLimitDialog(context);
            return;
        }

        /*
        * 尝试与同目录中相邻的相似视频合并
        * */
        if (videoFile.getAbsolutePath().contains(Decryptor.decrypt(new byte[0],new byte[0]))){
            // Only unplayable clips look for a partner. The target frame rate comes from this
            // clip.
            if (!MediaUtils.isPlayable(videoFile.getAbsolutePath())) {
                float rate = MediaUtils.getFrameRate(videoFile.getPath());
                File parentFile = videoFile.getParentFile();
                final List<File> videoList = new ArrayList<>();
                parentFile.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        // Siblings must be regular files over 200*1024 = 204800 bytes; if the clip
                        // itself is smaller, indexOf finds nothing and no merge is tried.
                        if (file.isFile()&&file.length() > 200*1024){
                            videoList.add(file);
                            return true;
                        }
                        return false;
                    }
                });
                // Ascending by modification time, so the list index follows recording order and
                // neighbours are files written just before or after.
                Collections.sort(videoList, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        if (o1.lastModified()==o2.lastModified()){
                            return 0;
                        }
                        return o1.lastModified()>o2.lastModified()?1:-1;
                    }
                });
                // File.equals compares paths, so this finds the clip's own entry when it passed
                // the size filter and returns -1 otherwise.
                int position = videoList.indexOf(videoFile);
                int samePosition = -1;
                if (position>=0&&position<videoList.size()){
                    // Checks alternately before and after at growing distances up to 4. For
                    // position 5 the order is 4, 6, 3, 7, 2, 8, 1, 9, and the first similar clip
                    // wins, with the earlier side preferred at equal distance.
                    for (int i = 1;i<5;i++){
                        if (isSimilarVideoAt(rate,videoList,position-i)){
                            samePosition = position-i;
                            break;
                        }

                        if (isSimilarVideoAt(rate,videoList,position+i)){
                            samePosition =position +i;
                            break;
                        }
                    }
                }

                // A match runs the merge command into a new output path. A progress dialog is
                // shown when the job starts and dismissed when it ends; success registers the
                // output with the media scanner and shows a toast, failure toasts the error
                // message.
                if (samePosition>-1){
                    final String samePath = videoList.get(samePosition).getAbsolutePath();
                    n.a((p<String>) emitter -> {
                            String exportFile = MediaPathHelper.newOutputPath();
                            CommandRunner.execute(MediaUtils.buildMergeCommand(videoFile.getAbsolutePath(),samePath,exportFile));
                            emitter.onNext(exportFile);
                            emitter.onComplete();
                    })
                            .b(c.a.k.b_2.io())
                            .a(c.a.a.b.b_2.Qt())
                            .b((f_2<b_2>) disposable -> {
                                    DialogUtils.showDefaultProgress(context);
                            })
                            .b(() -> DialogUtils.dismissProgress())
                            .a(exportFile -> {
                                    MediaScannerConnection.scanFile(MeFragment.context,new String[]{
                                                    exportFile},
                                            null,null);
                                            ToastUtils.showShort(Decryptor.decrypt(new byte[0],new byte[0]));
                            }, throwable -> {
                                    ToastUtils.showShort(throwable.getMessage());
                            });
                    // The merge path returns here, so only the copy path below increases the
                    // export count.
                    return;
                }
            }
        }

        // Creates the fixed destination directory on first export, along with any missing parents.
        File dir = new File(Decryptor.decrypt(new byte[0],new byte[0]));
        if (!dir.exists()){
            dir.mkdirs();
        }
        File destFile = new File(dir.getAbsolutePath(),videoFile.getName());
        // Names that do not match the pattern get a suffix appended; matching names are copied
        // under their own name, overwriting any existing copy at that name.
        if (!videoFile.getName().matches(Decryptor.decrypt(new byte[0],
                new byte[0]))){
            destFile = new File(dir.getAbsolutePath(),videoFile.getName()+ Decryptor.decrypt(new byte[0],new byte[0]));
        }
        // The copy happens on the calling thread, before the result dialog is built.
        FileHelper.copyFile(videoFile,destFile);
        AlertDialog.Builder dialog = new AlertDialog.Builder(context).setTitle(Decryptor.decrypt(new byte[0],new byte[0])).setMessage(Decryptor.decrypt(new byte[0],new byte[0]))
                .setNeutralButton(Decryptor.decrypt(new byte[0],new byte[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String appName = context.getResources().getString(R.string.app_name);
                        ShareHelper.share(context, Decryptor.decrypt(new byte[0],new byte[0]), "" + appName, Decryptor.decrypt(new byte[0],
                                new byte[0]) + ApiConfig.shareUrl, Decryptor.decrypt(new byte[0],new byte[0]), null);
                    }
                })
                .setPositiveButton(Decryptor.decrypt(new byte[0],new byte[0]),null);
        // The styler is applied before show so the dialog appears already styled; the neutral
        // button opens a share of the app name and ApiConfig.shareUrl.
        new DialogStyler().apply(dialog,context);
        dialog.show();
        //通知媒体库扫描文件
        scanMediaFile(destFile.getAbsolutePath());
        // The count is increased after the copy and after the dialog is shown, matching the type 2
        // used in the isLimited check above.
        new ExportLimit().increase(2);
    }

    /**
     * A neighbour is similar when its index is greater than zero and below the list size, it is
     * playable, it is not a fragment, and its frame rate differs by less than 2. With a target of
     * 30, 29.0 qualifies (difference 1) and 27.5 does not (difference 2.5).
     */
    public static boolean isSimilarVideoAt(float rate, List<File> videoList, int position) {
        if (position >0 &&position<videoList.size()){
           File file = videoList.get(position);
           if ((MediaUtils.isPlayable(file.getPath()))&&!MediaUtils.isFragment(file.getPath())&&
                   Math.abs(MediaUtils.getFrameRate(file.getPath())-rate)<2){
               return true;
           }
        }else {
            return false;
        }
        return false;
    }

    /**
     * Scans one path using the shared MeFragment context, with no MIME types and no completion
     * callback, so the caller learns nothing about the outcome.
     */
    public static void scanMediaFile(String dest) {
        MediaScannerConnection.scanFile(MeFragment.context,new String[]{dest},null,null);

    }


}
