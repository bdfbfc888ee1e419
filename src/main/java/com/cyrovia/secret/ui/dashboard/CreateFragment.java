/*
 * Builds a text record from form fields and writes it into the EXIF data of a chosen photo through
 * MetaUtil. The image strip lists recent gallery photos, and Matisse offers a picker for any
 * image. getLayoutId sets the mode in type from the "title" argument; initView and encode both
 * read it. The target image lives in curFile, set by the initial load, by item clicks or by the
 * picker result, and setSecret consumes it. A non-empty link is first checked over HTTP, capped at
 * three seconds, before anything is saved.
 */
package com.cyrovia.secret.ui.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellarex.baselib.rx.RxSchedulers;
import app.common.PrefsHelper;
import app.App;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.secret.R;
import com.cyrovia.secret.data.dao.HistoryDao;
import com.cyrovia.secret.model.HomeModel;
import com.cyrovia.secret.model.InfoEntity;
import com.cyrovia.secret.ui.adapter.ImageAdapter;
import com.cyrovia.md5.util.LinearItemDecoration;
import com.cyrovia.secret.utils.MetaUtil;
import com.pellarex.baselib.base.LoadingDialog;
import com.cyrovia.secret.utils.UiUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.ImageWriteException;

public class CreateFragment extends BaseFragment {
    private static final String TAG = "CreateFragment";
    private EditText contentEt;
    private EditText titleEt;
    private EditText linkEt;
    private EditText questionEt;
    private EditText answerEt;
    private EditText thumbEt;
    private RecyclerView recyclerview;
    private ImageAdapter adapter;
    private File curFile;
    /**
     * 1 selects fragment_create; 2 to 4 select fragment_create_link with different hint labels. It
     * stays 0 when the title matches no known string, which also gets the link layout.
     */
    private int type;
    private TextView linkHintTv;

    @Override
    protected int getLayoutId() {
        // getArguments() must be non-null and hold a title, as CreateActivity supplies from its
        // intent extras. Setting type here is a side effect that initView depends on, so this
        // method has to run before initView.
        String title = getArguments().getString("title");
        if (getString(R.string.small_secrect).equals(title)) {
            type = 1;
            return R.layout.fragment_create;
        } else if (getString(R.string.pic_in_pin).equals(title)) {
            type = 2;
        } else if (getString(R.string.video).equals(title)) {
            type = 3;
        } else if (getString(R.string.link).equals(title)) {
            type = 4;
        }
        return R.layout.fragment_create_link;
    }

    @Override
    protected void initView() {
        contentEt = mRootView.findViewById(R.id.contentEt);
        // Only link-form modes relabel the hint. Type 2 also hides the thumbnail label and field,
        // so encode reads an empty thumb in that mode.
        if (type > 1) {// 图片、视频、链接
            linkHintTv = mRootView.findViewById(R.id.linkHintTv);
            if(type==2){
                linkHintTv.setText("图片链接");

                mRootView.findViewById(R.id.thumbHintTv).setVisibility(View.GONE);
                mRootView.findViewById(R.id.thumbEt).setVisibility(View.GONE);
            }else if(type==3){
                linkHintTv.setText("视频链接");
            }else if(type==4){
                linkHintTv.setText("链接");
            }
        }
        titleEt = mRootView.findViewById(R.id.titleEt);
        thumbEt = mRootView.findViewById(R.id.thumbEt);
        linkEt = mRootView.findViewById(R.id.linkEt);
        questionEt = mRootView.findViewById(R.id.questionEt);
        answerEt = mRootView.findViewById(R.id.answerEt);
        recyclerview = mRootView.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(App.context, LinearLayoutManager.HORIZONTAL, false));
        LinearItemDecoration decoration = new LinearItemDecoration.Builder(App.context)
                .setDividerSize(UiUtil.dp2px(2))
                .setColor(Color.TRANSPARENT)
                .setIncludeLastDivider(false)
                .build();
        recyclerview.addItemDecoration(decoration);
        adapter = new ImageAdapter(new ArrayList<>());
        recyclerview.setAdapter(adapter);

        // Gallery paths are read and emitted on the io thread. The same background task then picks
        // the default selection: the first photo for which HomeModel.isValidate returns false,
        // keeping 0 when none does.
        Observable
                .create((ObservableOnSubscribe<List<String>>) e -> {
                    List<String> photos = getLatestPhoto(App.context);
                    e.onNext(photos);
                    HomeModel homeModel = new HomeModel();
                    for (int i = 0; i < photos.size(); i++) {
                        if (!homeModel.isValidate(photos.get(i))) {
                            adapter.setSelectPos(i);
                            break;
                        }
                    }
                    e.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    String selected = adapter.getItem(adapter.getSelectPos());
                    // 相册为空时没有可选图片
                    if (selected != null) {
                        curFile = new File(selected);
                        scrollTo(adapter.getSelectPos());
                    }
                })
                .subscribe(photos -> {
                    // Guards against the view being gone or hidden by the time the background read
                    // finishes.
                    if (recyclerview != null && isVisible() && photos.size() > 0) {
                        adapter.addData(photos);
                    }
                });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mRootView.findViewById(R.id.sltBtn).setOnClickListener(v -> selectFile(v));
        mRootView.findViewById(R.id.encodeBtn).setOnClickListener(v -> encode(v));
        // Reveals the optional fields by swapping the more label for othreLl.
        mRootView.findViewById(R.id.moreTv).setOnClickListener(v -> {
            v.setVisibility(View.GONE);
            mRootView.findViewById(R.id.othreLl).setVisibility(View.VISIBLE);
        });
        // Tapping a thumbnail moves the check mark and makes that image the target. The whole list
        // is refreshed so the old position loses its mark.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            this.adapter.setSelectPos(position);
            this.adapter.notifyDataSetChanged();
            curFile = new File(this.adapter.getItem(position));
        });
    }

    private void encode(View v) {
        String content = contentEt.getText().toString();
        String title = titleEt.getText().toString();
        final String link = linkEt.getText().toString().trim();
        String question = questionEt.getText().toString();
        String answer = answerEt.getText().toString();
        String thumb = thumbEt.getText().toString();

        if (TextUtils.isEmpty(content)) {
            UiUtil.toast("请填写信息");
        } else if (content.length() < 3) {
            UiUtil.toast("藏秘内容太短了");
        } else if (type > 1 && TextUtils.isEmpty(link)) {
            UiUtil.toast("请指定链接地址");
        } else if (!TextUtils.isEmpty(link)
                && (!link.matches("(https?|ftp|rtsp):\\/\\/\\S*\\.\\S*"))) {
            UiUtil.toast("链接地址不合法");
        } else if (!TextUtils.isEmpty(thumb)
                && (!thumb.matches("(https?):\\/\\/\\S*\\.\\S*"))) {
            UiUtil.toast("图片地址不合法");
        } else {
            if (!TextUtils.isEmpty(link)) {
                // Reset so the timer below can tell whether this check has finished.
                checkUrlOver = false;
                Observable.just(link)
                        .map(url -> {
                            // Only a final status of exactly 200 counts as reachable. Any IO or
                            // URL parsing error counts as unreachable.
                            OkHttpClient client = new OkHttpClient.Builder()
                                    .connectTimeout(3, TimeUnit.SECONDS)
                                    .build();
                            try {
                                final Request request = new Request.Builder()
                                        .url(url)
                                        .build();
                                Response response = client.newCall(request).execute();
                                int status = response.code();
                                response.close();
                                checkUrlOver = true;
                                return status == 200;
                            } catch (IOException | IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            checkUrlOver = true;
                            return false;
                        })
                        .compose(RxSchedulers.applySchedulers(CreateFragment.this))
                        .doOnSubscribe(disposable -> {
                            checkUrlDisposable = disposable;
                            LoadingDialog.showLoading(getActivity(), "正在检查链接...");
                        })
                        .doFinally(() -> LoadingDialog.dismissLoading())
                        .subscribe(available -> {
                            if (available) {
                                setSecret(content, title, link, question, answer, thumb);
                            } else {
                                UiUtil.toastL("链接不合法");
                            }
                        });

                // Caps the whole check at 3 seconds, since the connect timeout alone does not
                // bound reading the response. If the check has not finished by then, it is
                // disposed, the dialog is closed and the link is reported invalid.
                Observable.timer(3, TimeUnit.SECONDS)
                        .compose(RxSchedulers.applySchedulers(CreateFragment.this))
                        .subscribe(i -> {
                            if (!checkUrlOver) {
                                if (checkUrlDisposable != null) {
                                    checkUrlDisposable.dispose();
                                    LoadingDialog.dismissLoading();
                                }
                                UiUtil.toastL("链接不合法");
                            }
                        });
            } else {
                setSecret(content, title, link, question, answer, thumb);
            }
        }
    }

    /**
     * Shared between the URL check, which sets it on finishing, and the timer, which reads it
     * after 3 seconds.
     */
    private boolean checkUrlOver = false;
    private Disposable checkUrlDisposable;

    /**
     * Serializes the form through HomeModel.setInfo and writes the result into curFile's EXIF data
     * on the calling thread. Afterwards it records the path in history and increments
     * create_secret_count on the io thread without waiting. The success toast shows at once, and
     * the media scan lets the gallery pick up the changed file.
     */
    private void setSecret(String content, String title, String link, String question, String answer, String thumb) {
        try {
            InfoEntity info = new InfoEntity();
            info.setTitle(title);
            info.setLink(link);
            info.setContent(content);
            info.setQuestion(question);
            info.setAnswer(answer);
            info.setThumb(thumb);

            String infoStr = new HomeModel().setInfo(info);

            // 写入 exif
            new MetaUtil().changeExifMetadata(App.context, curFile, infoStr);
            Observable
                    .just(curFile.getAbsolutePath())
                    .map(path -> {
                        new HistoryDao().add(path);
                        final int count = (int) PrefsHelper.get("create_secret_count", 0);
                        PrefsHelper.put("create_secret_count", count + 1);
                        return true;
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe();
            UiUtil.toast("藏秘成功");

            // 使系统文件获悉发生改变
            MediaScannerConnection.scanFile(App.context, new String[]{curFile.getAbsolutePath()}, null, null);
        } catch (IOException e) {
            e.printStackTrace();
            UiUtil.toast("读取异常");
        } catch (ImageReadException e) {
            e.printStackTrace();
            UiUtil.toast("读取错误");
        } catch (ImageWriteException e) {
            e.printStackTrace();
            UiUtil.toast("写入错误");
        } catch (Exception e) {
            // A NullPointerException, as from a null curFile when no image was chosen, is not one
            // of the types above and ends here.
            e.printStackTrace();
            UiUtil.toast("未知错误");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 is the request code that selectFile passes to forResult. Only the first returned
        // path is used. If it is already in the strip, it is marked and scrolled to; either way it
        // becomes curFile.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            List<String> paths = Matisse.obtainPathResult(data);
            if (paths.size() > 0) {
                final String path = paths.get(0);
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    if (adapter.getItem(i).equals(path)) {
                        adapter.setSelectPos(i);
                        adapter.notifyDataSetChanged();
                        scrollTo(i);
                        break;
                    }
                }
                curFile = new File(path);
            }
        }
    }

    private void scrollTo(int pos) {
        recyclerview.smoothScrollToPosition(pos);
    }

    private void selectFile(View v) {
        // Opens the Matisse picker for a single image, locked to portrait; the result arrives in
        // onActivityResult under code 123.
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .showSingleMediaType(true)
                .countable(false)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(123);
    }

    /**
     * 按修改时间倒序获取最近的图片，最多 100 张
     */
    public static List<String> getLatestPhoto(Context context) {
        // Reads only the file path column, sorted newest-modified first.
        String[] projection = {MediaStore.Images.Media.DATA};
        List<String> paths = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        while (cursor.moveToNext()) {
            // Checked before each add, so reading stops as soon as the list is full and later rows
            // are never read.
            if (paths.size() >= 100) {
                break;
            }
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            paths.add(path);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return paths;
    }

    @Override
    protected boolean useEventBus() {
        return false;
    }
}
