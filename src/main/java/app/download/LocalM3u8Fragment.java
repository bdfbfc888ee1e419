/*
 * Lets the user pick a local m3u8 playlist and turn it into one video file. If the playlist names
 * a key, its segments are decrypted first; a leading header is then stripped from the segment
 * files. The segments are joined into a single .ts file, which an ffmpeg command converts into a
 * video registered with the media scanner. The pick button opens a file chooser, and its result
 * shows the path and swaps the pick button for the run button. The run button runs mergeM3u8Files
 * on an I/O thread and reports the emitted file on the main thread.
 */
package app.download;

import app.common.FileNameUtils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lifecycle.RxLifecycleUtils;

import file.chooser.ChooserConfig;
import file.chooser.FileChooserActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;

import app.data.PermissionTipDialogs;

import app.util.FileHeaderHelper;
import app.util.FileHelper;
import app.common.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import app.App;

import org.json.JSONObject;

import app.media3.KeyUtil;
import app.media3.PlaylistParser;

import command.CacheCleaner;
import com.arthenica.ffmpegkit.ReturnCode;

import app.ffmpeg.CommandBuilder;
import app.ffmpeg.MediaFiles;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import app.net.BaseObserver;

import mvp.Presenter;

public class LocalM3u8Fragment extends BaseFragment {
    public RecyclerView recyclerView;
    public BaseQuickAdapter adapter;
    public TextView pathView;
    /**
     * openPicker passes this code to the chooser, and onActivityResult only handles a result whose
     * code is 321.
     */
    public int requestCode = 321;
    public List fileList=new ArrayList();

    public static LocalM3u8Fragment newInstance() {
        LocalM3u8Fragment f=new LocalM3u8Fragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }
    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        loadFiles();
    }
    public final void loadFiles() {

    }

    @Override
    public void initListener() {
        rootView.findViewById(R.id.pick).setOnClickListener((v)->{
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            // Without read storage permission a tip dialog is shown and the permission is
            // requested; the picker opens only if the user grants it, otherwise nothing happens.
            if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                new PermissionTipDialogs().showTipThree(getActivity());
                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> openPickerIfGranted("/sdcard/",granted));
                return;
            }
            openPicker("/sdcard/");
        });
        rootView.findViewById(R.id.run).setOnClickListener((v)->{
            String file = pathView.getText().toString();
            // An exception thrown inside mergeM3u8Files is delivered by Observable.create to the
            // observer as an error rather than as a file.
            Observable.<File>create((t)-> mergeM3u8Files(file, t))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtils.bindToLifecycle(this)).subscribe(new BaseObserver<File>(this) {
                        @Override
                        public void onSuccess(File file1) {
                            handleMergedFile(file1);
                        }

                        private void handleMergedFile(File file1) {
                            // A failed merge is emitted as a File rather than as an error, so
                            // whether the file exists decides between the two toasts. A successful
                            // file is handed to the media scanner so it shows in the gallery.
                            if (file1 != null && file1.exists()) {
                                MediaScannerConnection.scanFile(App.context, new String[]{file1.getAbsolutePath()}, null, null);
                                ToastUtils.showLong("处理成功，相册中查看");
                            } else {
                                ToastUtils.showLong("处理失败");
                            }
                        }
                    });
        });
        // Needs initView to have run first, since the adapter is created there. Each item is a
        // JSONObject whose "dir" value becomes the chooser's starting folder.
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> onFileItemClick(baseQuickAdapter, view, i));
    }

    private void onFileItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        JSONObject o = (JSONObject) adapter.getItem(i);
        openPicker(o.optString("dir"));
    }

    // 合并m3u8文件
    public static void mergeM3u8Files(String m3u8Path, ObservableEmitter t) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // 读取m3u8文件内容
        List<String> tsFiles = new LinkedList<>();
        File m3u8=new File(m3u8Path);
        // parsePlaylist fills tsFiles with segment paths and returns the key file path at index 0
        // and the IV at index 1. An empty key path means the segments are used as they are.
        String[] keyAndIv = PlaylistParser.parsePlaylist(tsFiles,m3u8);
        String keyPath = keyAndIv[0];
        String iv = keyAndIv[1];
        String fileNameNoExt = FileNameUtils.getNameWithoutExtension(m3u8.getName());
        // For "movie.m3u8" the work folder is the external cache subfolder "movie", and the joined
        // file is "<current millis>.ts" inside it.
        File cacheDir = FileHelper.getExternalCacheSubdir(fileNameNoExt);
        String outPath = FileHelper.getChildFile(cacheDir, System.currentTimeMillis() + ".ts").getAbsolutePath();
        File[] tsFilesDec;
        if (!TextUtils.isEmpty(keyPath)) {
            List<File> decName=new ArrayList<>();
            byte[] key = new KeyUtil().readFileBytes(keyPath);
            for (String tsFile : tsFiles) {
                File file = new File(cacheDir, new File(tsFile).getName());
                // Each decrypted segment is written into the work folder under its own file name.
                // The source is deleted only after success; a failed segment is logged and left
                // out of the join.
                boolean ok= FileHelper.decryptFileTo(key,tsFile,file.getAbsolutePath(),iv);
                if(ok){
                    decName.add(file);
                    new File(tsFile).delete();
                }else{
                    Log.e("IJ", "initListener: decryptFile fail");
                }

            }
            tsFilesDec=decName.toArray(new File[]{});
        }else{
            tsFilesDec=new File[tsFiles.size()];
            for (int i = 0; i < tsFiles.size(); i++) {
                tsFilesDec[i]=new File(tsFiles.get(i));
            }
        }
        try {
            FileHeaderHelper headerHelper = new FileHeaderHelper();
            for (File tsFile : tsFilesDec) {
                // The loop stops at the first segment lacking the magic header, so later segments
                // keep any header they carry. Header errors are printed and do not stop the join.
                if (!headerHelper.hasMagicHeader(tsFile.getPath())) {
                    break;
                }
                headerHelper.stripHeader(tsFile.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The last argument tells mergeFiles whether the segments came from decryption.
        boolean ret= FileHelper.mergeFiles(tsFilesDec,outPath, !TextUtils.isEmpty(keyPath));
        if(ret){
            // The joined .ts is the single input of the ffmpeg command. On success the
            // intermediate is deleted and the converted file is emitted; otherwise the unconverted
            // .ts is emitted instead.
            String outFile = MediaFiles.createVideoPath();
            // 转换合并后的ts文件，成功则删除中间文件
            if (ReturnCode.isSuccess(CacheCleaner.execute(CommandBuilder.buildJoinedArgs(new String[]{outPath}, outFile)).getReturnCode()))
            {
                new File(outPath).delete();
                t.onNext(new File(outFile));
            }else{
                t.onNext(new File(outPath));
            }
        }else{
            // A failed join emits a File with an empty path instead of an error.
            t.onNext(new File(""));
        }
        // Completion follows exactly one onNext on every path that returns normally.
        t.onComplete();
    }

    private void openPickerIfGranted(String dir,Boolean granted) {
        if (granted) {
            openPicker(dir);
        }
    }
    public final void openPicker(String dir) {
        ChooserConfig config = new ChooserConfig();
        config.mode = ChooserConfig.Mode.Open;
        config.initialPath = dir;
        config.title = "选择m3u8";
        config.defaultName = "";
        // Matches names ending in .m3u8 in any letter case, for example "A.M3U8".
        config.filter = ".*\\.(?i:m3u8)";
        Intent intent = FileChooserActivity.createIntent(getActivity(), config);
        startActivityForResult(intent, requestCode);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_localm3u8;
    }
    @Override
    public boolean isLazyLoad() {
        return false;
    }

    @Override
    public void initView() {
        this.pathView=rootView.findViewById(R.id.path);
        this.recyclerView=rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.common_divider_1px, null));
        recyclerView.addItemDecoration(itemDecoration);

        // 创建Adapter并设置数据列表
        List dataList = new ArrayList<>();

        // Each row shows the "title" string of a JSONObject item, using the platform's one-line
        // list layout.
        adapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(android.R.layout.simple_list_item_1,dataList) {
            @Override
            public void convert(BaseViewHolder holder, JSONObject s) {
                holder.setText(android.R.id.text1, s.optString("title"));
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The run button only appears after a file has been chosen, so the path read by its click
        // handler comes from here.
        if (requestCode == 321 && resultCode == Activity.RESULT_OK) {
            final String path = FileChooserActivity.obtainResult(data).selectedPath;
            pathView.setText(path);
            pathView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.pick).setVisibility(View.GONE);
            rootView.findViewById(R.id.run).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
