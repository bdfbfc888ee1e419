/*
 * Lets the user pick a video, set recording options (a size choice and a scale seek bar), then
 * open Ks2RecordActivity with the chosen path, the seek bar progress and the size text. On start,
 * initData asks for permissions and opens a video picker with request code 102, and
 * onActivityResult keeps the picked path or closes the screen. The trial button runs in order: a
 * permission check, then an ad show count from AdHelper, then checkUsageLimit, which reads a
 * launch counter stored as an int in a file. The submit button skips those checks and depends only
 * on FeatureChecker.
 */
package com.cyrovia.md5.record.ks;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import mvp.BasePresenter;
import app.common.ToastUtils;
import shared.app.core.Decryptor;
import shared.app.core.feature.account.FeatureChecker;
import lib.common.core.download.VideoDownloader;
import lib.app.common.ui.listener.ScaleSeekBarListener;
import app.ads.AdHelper;

import com.pellarex.baselib.base.BaseMvpActivity;
import app.App;
import com.cyrovia.md5.WebviewActivity;
import com.cyrovia.md5.app.buyvip.BuyVipActivity;
import com.cyrovia.md5.app.hxad.RewardVideoActivity;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Ks2ParamActivity extends BaseMvpActivity {

    public TextView sizeTv, helpTv, ratioTv;
    public SeekBar scaleSeekbar;

    public String filePath;

    /**
     * Returns the activity's ratio label; it is null until initView has assigned it.
     */
    public static TextView getRatioTv (Ks2ParamActivity activity){
        return activity.ratioTv;
    }

    /**
     * Reads the views' state at call time, so initView must have run first. filePath comes from
     * the picker result in onActivityResult.
     */
    public final void startRecordActivity(){
        Intent intent = new Intent(this, Ks2RecordActivity.class);
        intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), filePath);
        intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), scaleSeekbar.getProgress());
        intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), sizeTv.getText().toString());
        startActivity(intent);
    }

    public final void checkUsageLimit(){
        // Stays 0 when the counter file does not exist, so a first use sees five launches left.
        int hasRecord = 0;
        try {
            File file = new File(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            if (file.exists()){
                DataInputStream dis = new DataInputStream(new FileInputStream(file));
                hasRecord = dis.readInt();
                dis.close();
            }
            // Example: a stored count of 3 formats the message with 2, and confirming writes 4
            // before recording starts. A count of 5 or more goes to the purchase dialog instead.
            if (hasRecord < 5){
                // The click lambda needs an effectively final copy of the count it read.
                int finalHasRecord = hasRecord;
                new AlertDialog.Builder(this)
                        .setTitle(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                        .setMessage(String.format(Decryptor.decrypt(new byte[]{}, new byte[]{}), 5 - hasRecord))
                        .setPositiveButton(Decryptor.decrypt(new byte[]{}, new byte[]{}), (dialog, which) -> {
                            try {
                                // The incremented count is written before recording starts, so a
                                // failed write skips the launch.
                                DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));
                                dos.writeInt(finalHasRecord + 1);
                                dos.close();
                                startRecordActivity();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }).setNegativeButton(Decryptor.decrypt(new byte[]{}, new byte[]{}), null)
                        .show();
            }else{
                new AlertDialog.Builder(this).setTitle(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                        .setMessage(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                        .setPositiveButton(Decryptor.decrypt(new byte[]{}, new byte[]{}), (dialog, which) -> startActivity(new Intent(this, BuyVipActivity.class)))
                    .setNegativeButton(Decryptor.decrypt(new byte[]{}, new byte[]{}), null).show();
            }
        } catch (IOException e) {
            // A read failure here means neither dialog is shown.
            e.printStackTrace();
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is created for this screen.
        return null;
    }

    @Override
    public void handleIntent(Intent savedInstanceState) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_by_ks2;
    }

    @Override
    public void initData() {
        if (ContextCompat.checkSelfPermission(this, Decryptor.decrypt(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Decryptor.decrypt(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
            // Request code 31 is the one onRequestPermissionsResult checks for.
            ActivityCompat.requestPermissions(this, new String[]{}, 31);
        }
        // Opens the picker at once without waiting for the permission answer. The result comes
        // back to onActivityResult under code 102.
        MediaSelectActivity.selectVideo(this, 102);
        ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    public void initListener() {
        // The chosen item's text is stored in sizeTv and later passed on unchanged by
        // startRecordActivity.
        sizeTv.setOnClickListener(v -> {
            final String[] sizeS = {};
            new AlertDialog.Builder(this)
                    .setItems(sizeS, (dialog, which) -> sizeTv.setText(sizeS[which])).show();
        });
        scaleSeekbar.setOnSeekBarChangeListener(new ScaleSeekBarListener(this));
        findViewById(R.id.tryTv).setOnClickListener(v -> {
            if (ContextCompat.checkSelfPermission(App.context, Decryptor.decrypt(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED){
                ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                ActivityCompat.requestPermissions(this,
                        new String[]{}, 123);
                return;
            }
            // An empty ad count sends the user to a reward video, and no counter is touched.
            if (AdHelper.getShowCount() <= 0) {
                ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                startActivity(RewardVideoActivity.class);
                return;
            }
            // The ad count is spent before the usage dialog appears, so cancelling that dialog
            // still uses one up.
            AdHelper.decrementShowCount();
            checkUsageLimit();
        });
        findViewById(R.id.submitBtn).setOnClickListener(v -> {
            // This path checks neither the ad count nor the file counter.
            if (!new FeatureChecker().isAvailable()) new VideoDownloader(this).showTip(this, true);
            else startRecordActivity();
        });
    }

    @Override
    public void initView() {
        sizeTv = findViewById(R.id.sizeTv);
        helpTv = findViewById(R.id.helpTv);
        ratioTv = findViewById(R.id.ratioTv);
        scaleSeekbar = findViewById(R.id.scaleSeekbar);
        initTitle(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        new AdHelper(this).showBanner((ViewGroup) findViewById(R.id.bannerLl));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes leave filePath unchanged.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            filePath = MediaSelectActivity.obtainRs(data);
            if (!new FeatureChecker().isAvailable()) ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        }
        // Runs for every result. Example: the first pick is cancelled, so filePath is still null
        // and the screen closes.
        if (filePath == null || !new File(filePath).exists()) finish();
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu){
        getMenuInflater().inflate(R.menu.menu_banyun, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        // Only the intro item is handled here, and the item is always passed on to the superclass
        // afterwards.
        if (item.getItemId() == R.id.action_intro) {
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}),
                    Decryptor.decrypt(new byte[]{}, new byte[]{}));
            intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}),
                    Decryptor.decrypt(new byte[]{}, new byte[]{}));
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only acts on code 31 and shows a toast if either permission is still missing. Code 123
        // from the trial button gets no handling here.
        if (requestCode == 31 && (ContextCompat.checkSelfPermission(this,
                Decryptor.decrypt(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Decryptor.decrypt(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED)) {
            ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        }
    }
}
