package com.cyrovia.md5.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import mvp.BasePresenter;
import shared.app.core.Decryptor;
import shared.app.core.feature.account.FeatureChecker;
import lib.common.core.download.VideoDownloader;
import app.common.ToastUtils;
import app.ads.AdHelper;
import app.util.FileHelper;

import com.pellarex.baselib.base.BaseMvpActivity;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.app.videoeditor.DemoInfo;
import com.cyrovia.md5.app.videoeditor.RotateActivity;
import com.cyrovia.md5.app.videoeditor.VideoEditorFrameActivity;
import com.cyrovia.md5.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class NeiLvActivity extends BaseMvpActivity {

    public String workDir = Decryptor.decrypt(new byte[]{}, new byte[]{});
    public String backupDir = Decryptor.decrypt(new byte[]{}, new byte[]{});
    public String imagePath = Decryptor.decrypt(new byte[]{}, new byte[]{});
    public static void exportSource(String source) {
        try {
            File f = new File(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            if (!f.exists())
                f.mkdirs();
            File s = new File(source);
            File dest = new File(f, Decryptor.decrypt(new byte[]{}, new byte[]{}));
            if (dest.exists()) {
                dest.delete();
            }
            FileHelper.copyFile(s, dest);
            File resource = new File(f, Decryptor.decrypt(new byte[]{}, new byte[]{}));
            if (!resource.exists()) {
                resource.createNewFile();
            }
            PrintStream tlPs = new PrintStream(resource);
            tlPs.println(source);
            tlPs.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String filePath;

    @Override
    public int getLayoutId() {
        return R.layout.activity_nei_lv;
    }

    @Override
    public void initData() {
        if ((ContextCompat.checkSelfPermission(this, Decryptor.decrypt(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(this, Decryptor.decrypt(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this,
                new String[]{}, 111);
        }
    }

    @Override
    public void initView() {
        initTitle(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        // 初始化广告
        AdHelper bh = new AdHelper(this);
        ViewGroup bannerLl = (ViewGroup)findViewById(R.id.bannerLl);
        bh.showBannerAd(bannerLl);
    }

    @Override
    public void initListener() {

        findViewById(R.id.initBtn).setOnClickListener(v -> init());
        findViewById(R.id.sltBtn).setOnClickListener(v -> selectVideo());
        findViewById(R.id.replaceBtn).setOnClickListener(v -> replaceVideo());
        findViewById(R.id.muteBtn).setOnClickListener(v -> deleteImage());
        findViewById(R.id.unMuteBtn).setOnClickListener(v -> saveIconImage());
        findViewById(R.id.rotateBtn).setOnClickListener(v -> {
            Intent intent = new Intent(NeiLvActivity.this, VideoEditorFrameActivity.class);
            DemoInfo info = new DemoInfo(R.string.video_real_rotate, R.string.video_real_rotate, true, false);
            intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), info);
            startActivity(intent);
        });
        findViewById(R.id.mirroHBtn).setOnClickListener(v -> {
            new AlertDialog.Builder(NeiLvActivity.this).setItems(new String[]{}, (dialog, which) -> {
                Intent intent = new Intent(NeiLvActivity.this, RotateActivity.class);
                DemoInfo info = new DemoInfo(R.string.videorotatev, R.string.videorotatev, true, false);
                if (which == 0) {
                    intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
                } else {
                    info = new DemoInfo(R.string.videorotateh, R.string.videorotateh, true, false);
                    intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
                }
                intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), info);
                startActivity(intent);
            }).show();
        });
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    public final void init() {
        final FeatureChecker fc = new FeatureChecker();
        if (!fc.isAvailable()) {
            VideoDownloader vd = new VideoDownloader(this);
            vd.showTip(this, false);
        } else {
            File wd = new File(workDir);
            if (!wd.exists()) {
                wd.mkdirs();
            }
            ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        }
    }

    public final void selectVideo() {
        final FeatureChecker fc = new FeatureChecker();
        if (!fc.isAvailable()) {
            VideoDownloader vd = new VideoDownloader(this);
            vd.showTip(this, false);
        } else {
            MediaSelectActivity.selectVideo(NeiLvActivity.this, 102);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
                if (Activity.RESULT_OK == resultCode) {
                    filePath = MediaSelectActivity.obtainRs(data);
                }
                break;
            default:
                break;
        }
    }

    public final void replaceVideo() {
        if (!TextUtils.isEmpty(filePath) && (new File(filePath)).exists()) {
            final FeatureChecker fc = new FeatureChecker();
            if (!fc.isAvailable()) {
                VideoDownloader vd = new VideoDownloader(this);
                vd.showTip(this, false);
            } else {
                String backRes = getString(R.string.app_name);
                final boolean backUp = backRes.contains(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                        || backRes.contains(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                new Thread(() -> {
                    try {
                        setRuleIni(filePath);
                        File source = new File(filePath);
                        File dest = new File(workDir, Decryptor.decrypt(new byte[]{}, new byte[]{}));
                        if (dest.exists()) {
                            dest.delete();
                        }
                        boolean suc1 = true;
                        if (backUp) {
                            final File bd = new File(backupDir);
                            if (!bd.exists()) {
                                bd.mkdirs();
                            }
                            final File backRes1 = new File(backupDir, Decryptor.decrypt(new byte[]{}, new byte[]{}));
                            if (backRes1.exists()) {
                                backRes1.delete();
                            }
                            suc1 = FileHelper.copyFile(source, backRes1);
                        }
                        final boolean suc2 = FileHelper.copyFile(source, dest);
                        if (suc2 || suc1) {
                            final String si = Decryptor.decrypt(new byte[]{}, new byte[]{})
                                    + (suc2 ? Decryptor.decrypt(new byte[]{}, new byte[]{}) : Decryptor.decrypt(new byte[]{}, new byte[]{}))
                                    + Decryptor.decrypt(new byte[]{}, new byte[]{})
                                    + (suc1 ? Decryptor.decrypt(new byte[]{}, new byte[]{}) : Decryptor.decrypt(new byte[]{}, new byte[]{}));
                            runOnUiThread(() -> ToastUtils.showShort(si));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }).start();
            }
        } else {
            ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        }
    }

    public final void saveIconImage() {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(imagePath));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    public final void deleteImage() {
        File res = new File(imagePath);
        if (res.exists()) {
            res.delete();
        }
        ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    public void setRuleIni(String tlName) {
        File p = new File(workDir);
        if (!p.exists()) {
            p.mkdirs();
        }
        File resource = new File(p, Decryptor.decrypt(new byte[]{}, new byte[]{}));
        try {
            if (!resource.exists()) {
                resource.createNewFile();
            }
            PrintStream tlPs = new PrintStream(resource);
            tlPs.println(tlName);
            tlPs.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        exportSource(tlName);
    }
}
