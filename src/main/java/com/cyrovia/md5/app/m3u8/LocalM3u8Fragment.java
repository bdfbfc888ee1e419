/*
 * Finds HLS media playlists on the device, lists them with size, segment count and a first-segment
 * thumbnail, and lets the user play, open or delete each one. startScan queries MediaStore, then
 * walks external storage, building one JSONObject per playlist in addPlaylistInfo; the adapter's
 * convertItem reads those same keys back, so both sides must agree on key names. Playback from the
 * button or the item menu goes through openFile, which asks for all-files access on API 30+ and
 * then checks the playlist in emitPlaylistFile before starting MyMediaActivity. Deletion removes
 * the segments inside the playlist's folder and then the playlist and its MediaStore row.
 */
package com.cyrovia.md5.app.m3u8;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import file.chooser.ChooseResult;
import file.chooser.ChooserConfig;
import file.chooser.FileChooserActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.pellarex.baselib.base.BaseFragment;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.media.MyMediaActivity;
import com.cyrovia.md5.util.LinearItemDecoration;
import com.trello.rxlifecycle3.android.FragmentEvent;

import d5.PermissionChecker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.crypto.NoSuchPaddingException;

import app.util.FileHelper;
import app.common.ToastUtils;

import codec.PathHashUtil;
import status.MergeStatusCodes;

import org.json.JSONException;
import org.json.JSONObject;

import r5.StringDecoder;

import app.media3.KeyUtil;

import media.MediaInfoUtil;
import media.FileUtils;

import media.hls.HlsSegmentDownloader;
import media.hls.HlsDownloadManager;

import app.net.BaseObserver;
import mvp.BasePresenter;
import lifecycle.RxLifecycleUtils;
import utils.StringUtils;
import app.common.DensityUtil;
import router.FileOpener;

public class LocalM3u8Fragment extends BaseFragment {
    public static final String tag = StringDecoder.decode("", "");
    public Button scanButton;
    public Button pickButton;
    public Button playButton;
    public ProgressBar progressBar;
    public TextView pathText;
    public RecyclerView recyclerView;
    /**
     * Rows are the JSONObjects built by addPlaylistInfo; created in initView, replaced wholesale
     * by setNewData after a scan and shrunk by remove on delete.
     */
    public BaseQuickAdapter adapter;
    /**
     * Set only from the file chooser result and read by the play button, so it stays null until a
     * file has been picked, while the play button is still disabled.
     */
    public String selectedPath;
    /**
     * Matched in onActivityResult; 0x141 is 321, distinct from the 606 used for the settings
     * screens, whose results this fragment ignores.
     */
    public int fileChooserRequestCode = 0x141;

    public static LocalM3u8Fragment newInstance() {
        LocalM3u8Fragment fragment = new LocalM3u8Fragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.local_m3u8_view;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        loadData();
    }

    public final void loadData() {

    }

    @Override
    public void initListener() {
        // Every listener below dereferences a field assigned in initView, so initView must have
        // run first or these calls throw NullPointerException.
        scanButton.setOnClickListener(v -> {
            startScan(v);
        });
        pickButton.setOnClickListener(v -> {
            onPickFileClicked(v);
        });
        playButton.setOnClickListener(v -> {
            openFile(selectedPath);
        });
        adapter.setOnItemClickListener((adapter,v,p)->{
            onItemClicked((BaseQuickAdapter<?,?>)adapter,v,p);
        });
    }

    @Override
    public void initView() {
        pickButton = mRootView.findViewById(R.id.btn_pick_file);
        playButton = mRootView.findViewById(R.id.btn_open_play);
        scanButton = mRootView.findViewById(R.id.btn_start_scan);
        progressBar = mRootView.findViewById(R.id.progress_bar);
        pathText = mRootView.findViewById(R.id.tv_selected_path);
        recyclerView = mRootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The divider inset is 4 dp converted to pixels, so it scales with screen density; the
        // last row also gets a divider.
        RecyclerView.ItemDecoration itemDecoration = new LinearItemDecoration.Builder(App.context).setInset(1f * DensityUtil.dp2px(App.context, 4)).setDividerSize(1.0f).setColor(Color.LTGRAY).setIncludeLastDivider(true).build();
        recyclerView.addItemDecoration(itemDecoration);
        List<JSONObject> m3u8List = new ArrayList();
        adapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.local_m3u8_list_item, m3u8List) {
            @Override
            protected void convert(BaseViewHolder holder, JSONObject item) {
                convertItem(holder, item);
            }

            // Every key read here is one that addPlaylistInfo writes; optString, optLong and
            // friends return empty or zero defaults when a key is absent, as happens for a
            // playlist with no segments.
            protected void convertItem(BaseViewHolder helper, JSONObject item) {
                helper.setText(R.id.tv_file_name, item.optString(StringDecoder.decode("", "")));
                // replaceFirst treats its first argument as a regular expression, so the prefix
                // removed from the shown path is matched as a pattern, not as literal text.
                helper.setText(R.id.tv_parent_path, item.optString(StringDecoder.decode("", "")).replaceFirst(StringDecoder.decode("", ""), ""));
                helper.setText(R.id.tv_file_size, FileHelper.formatSize(item.optLong(StringDecoder.decode("", ""))));
                helper.setText(R.id.tv_last_modified, StringUtils.format(item.optString(StringDecoder.decode("", ""))));
                helper.setText(R.id.tv_segment_count, item.optInt(StringDecoder.decode("", "")) + StringDecoder.decode("", ""));
                // The flag is stored by addPlaylistInfo; setVisible toggles this overlay view per
                // row.
                helper.setVisible(R.id.view_invisible, item.optBoolean(StringDecoder.decode("", "")));
                ImageView imageView = helper.getView(androidx.media.R.id.icon);
                // Glide loads the stored thumbnail path and crops it to the view with 5 px rounded
                // corners; for encrypted playlists this path is the decrypted temp copy of the
                // first segment.
                Glide.with(App.context).load(item.optString(StringDecoder.decode("", ""))).transform(new CenterCrop(), new RoundedCorners(5)).into(imageView);
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Cancelled picks and other request codes, including 606 from the settings screens, fall
        // through and change nothing.
        if (request == fileChooserRequestCode && result == Activity.RESULT_OK) {
            ChooseResult fileChooserResult = FileChooserActivity.obtainResult(data);
            if (fileChooserResult != null) {
                selectedPath = fileChooserResult.selectedPath;
                // The path label is shown only when the chosen path starts with the expected
                // prefix, and then with that prefix swapped for a decoded label.
                if (selectedPath.startsWith(StringDecoder.decode("", ""))) {
                    pathText.setText(StringDecoder.decode("", "") + selectedPath.replaceFirst(StringDecoder.decode("", ""), ""));
                    pathText.setVisibility(View.VISIBLE);
                }
                // Play is enabled for any chosen path, even one whose label stayed hidden.
                playButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public final void openFile(String playlistPath) {
        // On API 30 and later, reading arbitrary playlists needs all-files access; without it a
        // dialog offers the settings screen and playback is not attempted, so the user must tap
        // play again after granting.
        if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
            new AlertDialog.Builder(getBaseActivity()).setTitle(StringDecoder.decode("", "")).setMessage(StringDecoder.decode("", "")).setPositiveButton(StringDecoder.decode("", ""), (dialog, which) -> {
                onOpenSettingsClick(dialog, which);
            }).setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                onDismissDialog(dialog, which);
            }).show();
            return;
        }
        // The subscription is tied to the fragment's DESTROY event, so a result that arrives after
        // the fragment is destroyed is not delivered to handleFile.
        Observable.create((ObservableOnSubscribe<File>) subscriber -> {
            emitPlaylistFile(playlistPath, subscriber);
        }).compose(RxLifecycleUtils.bindUntilEvent(this, FragmentEvent.DESTROY)).subscribe(new BaseObserver<File>(this) {
            @Override
            public void onResult(File file) {
                handleFile(file);
            }

            public void handleFile(File file) {
                // emitPlaylistFile emits the real file only when the check passes; otherwise
                // handleFile gets a File built from an empty path and takes this test as a
                // failure.
                if (file != null && file.exists()) {
                    ToastUtils.showShort(StringDecoder.decode("", ""));
                    // The intent carries no extras, so the playlist path is not passed to
                    // MyMediaActivity through it.
                    Intent intent = new Intent(App.context, MyMediaActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(StringDecoder.decode("", ""));
                }
            }
        });
    }

    /**
     * Reads the playlist bytes with a key from FileUtils, encodes them through PathHashUtil and
     * asks MediaInfoUtil for a status; exactly one file is emitted, then the stream completes.
     */
    private static void emitPlaylistFile(String playlistPath, ObservableEmitter<File> subscriber) {
        File playlistFile = new File(playlistPath);
        byte[] data = MediaInfoUtil.readWithKey(playlistPath, FileUtils.getKey(null));
        String pair = PathHashUtil.encode(data);
        int status = MediaInfoUtil.checkStatus(pair);
        // Only MergeStatusCodes.SUCCESS yields the real file; every other status emits a file made
        // from an empty path instead.
        if (status == MergeStatusCodes.SUCCESS) {
            subscriber.onNext(playlistFile);
        } else {
            subscriber.onNext(new File(""));
        }
        subscriber.onComplete();
    }

    /**
     * With the storage permission the chooser opens at the external storage root; without it only
     * a request is made, so the user has to tap again once it is granted.
     */
    private void onPickFileClicked(View button) {
        File externalStorage = Environment.getExternalStorageDirectory();
        String path = externalStorage.getPath();
        PermissionChecker checker = new PermissionChecker();
        boolean hasPermission = checker.hasPermission(getBaseActivity());
        if (hasPermission) {
            openFileChooser(path);
        } else {
            new PermissionChecker().requestPermission(getBaseActivity());
        }
    }


    public final void startScan(View button) {
        // Same all-files access gate as openFile; the scan is skipped while access is missing, and
        // the button and progress bar are left untouched.
        if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
            new AlertDialog.Builder(getBaseActivity()).setTitle(StringDecoder.decode("", "")).setMessage(StringDecoder.decode("", "")).setPositiveButton(StringDecoder.decode("", ""), (dialog, which) -> {
                onGrantStorageAccessClick(dialog, which);
            }).setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                onCancelPermissionDialog(dialog, which);
            }).show();
            return;
        }
        // The button stays disabled and the spinner shown until onComplete below, which stops a
        // second scan from starting while one runs.
        scanButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        // scanLocalM3u8Files emits the same list object twice, once after the MediaStore pass and
        // once after the folder walk, so the second result includes the first.
        Observable.create((ObservableOnSubscribe<List<JSONObject>>) subscriber -> {
            scanLocalM3u8Files(subscriber);
        }).compose(RxLifecycleUtils.bindUntilEvent(this, FragmentEvent.DESTROY)).subscribe(new BaseObserver<List<JSONObject>>(this, false) {
            @Override
            public void onResult(List<JSONObject> t) {
                handleList(t);
            }

            public void handleList(List<JSONObject> t) {
                // An empty emission leaves the current rows in place; the empty-result toast is
                // shown only once, in onComplete.
                if (!t.isEmpty()) {
                    getAdapter(LocalM3u8Fragment.this).setNewData((List) t);
                    String stats = StringDecoder.decode("", "") + t.size() + StringDecoder.decode("", "");
                    ToastUtils.showShort(stats);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Checked at completion so the toast appears only when both passes together found
                // nothing.
                if (getAdapter(LocalM3u8Fragment.this).getItemCount() == 0) {
                    ToastUtils.showShort(StringDecoder.decode("", ""));
                }
                getScanButton(LocalM3u8Fragment.this).setEnabled(true);
                getProgressBar(LocalM3u8Fragment.this).setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Opens the chooser in Open mode at filePath with a title and filter; the result comes back in
     * onActivityResult under fileChooserRequestCode.
     */
    public final void openFileChooser(String filePath) {
        ChooserConfig config = new ChooserConfig();
        config.mode = ChooserConfig.Mode.Open;
        config.initialPath = filePath;
        config.title = StringDecoder.decode("", "");
        config.defaultName = "";
        config.filter = StringDecoder.decode("", "");
        Intent dialogIntent = FileChooserActivity.createIntent(getActivity(), config);
        startActivityForResult(dialogIntent, fileChooserRequestCode);
    }

    /**
     * which is the index into the three menu entries built in onItemClicked: 0 plays through
     * openFile, 1 hands the file to FileOpener, 2 deletes.
     */
    private void onItemMenuClick(String playlistPath, File playlistFile, long mediaId, int position, DialogInterface dialog, int which) {
        if (which == 0) {
            openFile(playlistPath);
        } else if (which == 1) {
            FileOpener.open(App.context, playlistFile.getName(), playlistPath);
        } else if (which == 2) {
            // Deletion parses the playlist and touches disk and MediaStore, so it runs on its own
            // thread; the row is removed at once, without waiting for the thread to finish.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    deleteLocalM3u8(playlistFile, mediaId);
                }
            }).start();
            adapter.remove(position);
        }
    }

    /**
     * position is read back from the adapter, so it has to match the row still shown when the menu
     * choice arrives, since onItemMenuClick removes by that same index.
     */
    private void onItemClicked(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        JSONObject item = (JSONObject) adapter.getItem(position);
        String playlistPath = item.optString(StringDecoder.decode("", ""));
        long mediaId = item.optLong(StringDecoder.decode("", ""));
        File playlistFile = new File(playlistPath);
        new AlertDialog.Builder(getBaseActivity()).setItems(new String[]{StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", "")}, (dialog, which) -> {
            onItemMenuClick(playlistPath, playlistFile, mediaId, position, dialog, which);
        }).show();
    }

    /**
     * Starts a settings screen for this package, built from a decoded action and a URI prefix plus
     * the package name; request code 606 is not handled on return.
     */
    private void onOpenSettingsClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(StringDecoder.decode("", ""));
        intent.setData(Uri.parse(StringDecoder.decode("", "") + getContext().getPackageName()));
        startActivityForResult(intent, 606);
    }

    /**
     * Same settings launch as onOpenSettingsClick, used from the scan dialog.
     */
    private void onGrantStorageAccessClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(StringDecoder.decode("", ""));
        intent.setData(Uri.parse(StringDecoder.decode("", "") + getContext().getPackageName()));
        startActivityForResult(intent, 606);
    }

    private static void onCancelPermissionDialog(DialogInterface dialog, int which) {
    }

    private static void onDismissDialog(DialogInterface dialog, int which) {
    }

    // Collects playlists known to MediaStore first, then walks external storage breadth-first.
    private void scanLocalM3u8Files(ObservableEmitter<List<JSONObject>> subscriber) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, JSONException {
        // pathList removes duplicates across both passes, so a playlist known to MediaStore is not
        // added again by the walk; contains is a linear search, so each check costs time in
        // proportion to the playlists already found.
        List<String> pathList = new ArrayList();
        ContentResolver resolver = App.context.getContentResolver();
        List<JSONObject> m3u8List = new ArrayList();
        // The selection, its single argument and the sort order are decoded strings; the projected
        // columns are read below by name through getColumnIndex.
        Cursor cursor = resolver.query(MediaStore.Files.getContentUri(StringDecoder.decode("", "")), new String[]{StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", "")}, StringDecoder.decode("", ""), new String[]{StringDecoder.decode("", "")}, StringDecoder.decode("", ""));
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String displayName = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("", "")));
                String path = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("", "")));
                long id = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode("", "")));
                if (!pathList.contains(path)) {
                    pathList.add(path);
                    addPlaylistInfo(path, id, displayName, m3u8List);
                }
            }
            cursor.close();
        }
        // The first emission lets the list show MediaStore results before the slower walk of the
        // whole storage tree.
        subscriber.onNext(m3u8List);
        File listFile = Environment.getExternalStorageDirectory();
        Queue fileQueue = new LinkedList();
        fileQueue.add(listFile);
        // Breadth-first walk with a FIFO queue, starting from the external storage root; listFiles
        // returns null for unreadable folders, which are skipped.
        while (!fileQueue.isEmpty()) {
            File rootFile = (File) fileQueue.poll();
            File[] files = rootFile.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile()) {
                        if (f.getName().endsWith(StringDecoder.decode("", ""))) {
                            String playlistPath = f.getAbsolutePath();
                            if (!pathList.contains(playlistPath)) {
                                pathList.add(playlistPath);
                                addPlaylistInfo(playlistPath, -1L, f.getName(), m3u8List);
                            }
                        }
                    } else {
                        String dirPath = f.getPath();
                        // A folder path containing the decoded marker is rewritten by two
                        // replacements before it is queued, so the walk continues under the
                        // rewritten path rather than the one listed.
                        if (dirPath.contains(StringDecoder.decode("", ""))) {
                            dirPath = dirPath.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                            dirPath = dirPath.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                            fileQueue.add(new File(dirPath));
                        } else {
                            fileQueue.add(f);
                        }
                    }
                }
            }
        }
        // Entries found only by the walk get mediaId -1, so deleting them later never touches
        // MediaStore.
        subscriber.onNext(m3u8List);
        subscriber.onComplete();
    }


    /**
     * Deletes a playlist's local segments, then the playlist itself and its MediaStore row once
     * the segment folder is empty; any failure is printed and swallowed, so callers get no error.
     */
    public static void deleteLocalM3u8(File m3u8File, long mediaId) {
        try {
            FileDataSource dataSource = new FileDataSource.Factory().createDataSource();
            DataSpec dataSpec = HlsDownloadManager.createDataSpec(Uri.fromFile(m3u8File));
            HlsPlaylist live = HlsSegmentDownloader.loadManifest(dataSource, dataSpec);
            if (live instanceof HlsMediaPlaylist) {
                HlsMediaPlaylist onDemand = (HlsMediaPlaylist) live;
                List<HlsMediaPlaylist.Segment> segmentList = onDemand.segments;
                // A playlist with no segments is left on disk, because the cleanup below needs the
                // first segment to find the segment folder.
                if (!segmentList.isEmpty()) {
                    HlsMediaPlaylist.Segment hlsSegment = segmentList.get(0);
                    // The folder of the first segment is taken to hold the whole download; it is
                    // the folder that must become empty before the playlist file goes.
                    File itemDir = new File(m3u8File.getParentFile(), hlsSegment.url).getParentFile();
                    File playlistDir = m3u8File.getAbsoluteFile().getParentFile();
                    for (HlsMediaPlaylist.Segment segment : segmentList) {
                        File file = new File(m3u8File.getParentFile(), segment.url);
                        // Segment URLs are resolved against the playlist's folder, and only files
                        // that land inside it are deleted, so a URL such as ../other.ts is kept.
                        if (isInsideDir(playlistDir, file)) {
                            file.delete();
                        }
                    }
                    // If the segment folder still holds anything, the playlist and its MediaStore
                    // row are kept, so the item can come back on the next scan.
                    if (FileUtils.deleteIfEmpty(itemDir)) {
                        m3u8File.delete();
                        // Only ids above zero came from MediaStore; walk-found entries carry -1
                        // and are skipped.
                        if (mediaId > 0) {
                            ContentResolver resolver = App.context.getContentResolver();
                            resolver.delete(MediaStore.Files.getContentUri(StringDecoder.decode("", "")), StringDecoder.decode("", ""), new String[]{"" + mediaId});
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Compares canonical paths so that . and .. parts and symbolic links are resolved before the
     * prefix test.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        if (dir == null) {
            return false;
        }
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        // Adding the separator stops a sibling from matching: base /a/b gives prefix /a/b/, which
        // /a/bc/x.ts does not start with, and the folder itself, /a/b, is not inside either.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Parses one playlist and appends a row to list; nothing is added for a missing or empty file,
     * a non-media playlist, or segments totalling under 10 bytes.
     */
    public final void addPlaylistInfo(String playlistPath, long mediaId, String fileName, List<JSONObject> list) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, JSONException {
        JSONObject obj = new JSONObject();
        File playlistFile = new File(playlistPath);
        // A zero-length file is skipped before parsing, so the manifest loader never sees empty
        // input.
        if (playlistFile.exists() && playlistFile.length() > 0) {
            FileDataSource dataSource = new FileDataSource.Factory().createDataSource();
            DataSpec dataSpec = HlsDownloadManager.createDataSpec(Uri.fromFile(playlistFile));
            HlsPlaylist live = HlsSegmentDownloader.loadManifest(dataSource, dataSpec);
            // Master playlists parse to another HlsPlaylist subtype and are dropped here.
            if (live instanceof HlsMediaPlaylist) {
                HlsMediaPlaylist onDemand = (HlsMediaPlaylist) live;
                List<HlsMediaPlaylist.Segment> segmentList = onDemand.segments;
                if (!segmentList.isEmpty()) {
                    HlsMediaPlaylist.Segment hlsSegment = segmentList.get(0);
                    // Encryption is judged from the first segment alone; later segments with other
                    // keys do not change the flag.
                    boolean encrypted = !TextUtils.isEmpty(hlsSegment.fullSegmentEncryptionKeyUri);
                    obj.put(StringDecoder.decode("", ""), encrypted);
                    obj.put(StringDecoder.decode("", ""), segmentList.size());
                    // Sums the on-disk length of every segment resolved against the playlist
                    // folder; missing files add 0, because File.length returns 0 for them.
                    long filesSize = 0;
                    File parentDir = playlistFile.getParentFile();
                    for (HlsMediaPlaylist.Segment item : segmentList) {
                        File file = new File(parentDir, item.url);
                        filesSize += file.length();
                    }
                    // Rows under 10 bytes in total are dropped, such as a playlist whose segments
                    // were never downloaded, after encryption flag and count were already put into
                    // an object that is then discarded.
                    if (filesSize < 10) {
                        return;
                    }
                    obj.put(StringDecoder.decode("", ""), filesSize);
                    String segmentPath = new File(parentDir, hlsSegment.url).getAbsolutePath();
                    // A first-segment URL with the decoded prefix is used as it stands, not
                    // resolved against the playlist folder.
                    if (hlsSegment.url.startsWith(StringDecoder.decode("", ""))) {
                        segmentPath = hlsSegment.url;
                    }
                    // For encrypted playlists the key file is read from the path in the key URI,
                    // and the first segment is decrypted with it and the segment IV into a new
                    // temp file, whose path becomes the thumbnail; each scan creates another temp
                    // file.
                    if (encrypted) {
                        KeyUtil bytesReader = new KeyUtil();
                        String pvtKeyStoreEncryptedFilePath = new File(parentDir, hlsSegment.fullSegmentEncryptionKeyUri).getAbsolutePath();
                        byte[] encrypted2 = bytesReader.readFileBytes(pvtKeyStoreEncryptedFilePath);
                        String destFilePath = FileUtils.createTempPath(null, StringDecoder.decode("", ""));
                        FileHelper.decryptToFile(encrypted2, segmentPath, destFilePath, hlsSegment.encryptionIV);
                        obj.put(StringDecoder.decode("", ""), destFilePath);
                    } else {
                        obj.put(StringDecoder.decode("", ""), segmentPath);
                    }
                }
                // These four fields are written even when the segment list is empty, so such a
                // playlist still gets a row, without size, count or thumbnail.
                obj.put(StringDecoder.decode("", ""), mediaId);
                obj.put(StringDecoder.decode("", ""), playlistPath);
                obj.put(StringDecoder.decode("", ""), fileName);
                obj.put(StringDecoder.decode("", ""), playlistFile.lastModified());
                list.add(obj);
            }
        }
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    /**
     * Static accessors let the anonymous observer in startScan reach the fragment's views through
     * LocalM3u8Fragment.this.
     */
    public static BaseQuickAdapter getAdapter(LocalM3u8Fragment fragment) {
        return fragment.adapter;
    }

    public static Button getScanButton(LocalM3u8Fragment fragment) {
        return fragment.scanButton;
    }

    public static ProgressBar getProgressBar(LocalM3u8Fragment fragment) {
        return fragment.progressBar;
    }


}
