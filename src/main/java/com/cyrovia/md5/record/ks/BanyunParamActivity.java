/*
 * Lets the user pick a video, set a size option, four seek bar values and a screen area, then
 * starts BanyunRecordActivity with those settings as intent extras. initData asks for permissions
 * and opens the media picker. onActivityResult stores the chosen path in filePath and closes the
 * screen when no existing file was picked. startRecordActivity is reached two ways: from the
 * submit button when FeatureChecker reports the feature available, or from the try button after a
 * permission check, an ad show count and a file-backed trial counter.
 */
package com.cyrovia.md5.record.ks;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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
import lib.app.core.record.param.HelpLinkSpan;
import lib.app.core.record.param.ScaleSeekListener;
import lib.app.core.record.param.SpeedSeekListener;
import lib.app.core.record.param.HorSeekListener;
import lib.app.core.record.param.VerSeekListener;
import app.ads.AdHelper;

import com.pellarex.baselib.base.BaseMvpActivity;
import app.App;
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

public class BanyunParamActivity extends BaseMvpActivity {

    /**
     * Set only from the picker result in onActivityResult; startRecordActivity passes it on
     * unchanged, and a null or missing file makes onActivityResult finish the activity.
     */
    public String filePath;

    public TextView sizeTv, helpTv;
    public TextView scaleTv, speedTv;
    public TextView horTv, verTv;
    public SeekBar scaleSeekbar, speedSeekbar;
    public SeekBar horSeekbar, verSeekbar;
    public RadioGroup areaRg;
    public ImageView moreIv;
    public LinearLayout areaLl;

    /**
     * Static accessors that hand the value labels to code holding only a reference to this
     * activity; each seek listener below is built with such a reference.
     */
    public static TextView scaleTvOf(BanyunParamActivity activity) {
        return activity.scaleTv;
    }

    public static TextView speedTvOf(BanyunParamActivity activity) {
        return activity.speedTv;
    }

    public static TextView horTvOf(BanyunParamActivity activity) {
        return activity.horTv;
    }

    public static TextView verTvOf(BanyunParamActivity activity) {
        return activity.verTv;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_banyun_param;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is used; all of this screen's logic stays in the activity.
        return null;
    }

    @Override
    public void initView() {
        sizeTv = findViewById(R.id.sizeTv);
        helpTv = findViewById(R.id.helpTv);
        scaleTv = findViewById(R.id.scaleTv);
        speedTv = findViewById(R.id.speedTv);
        horTv = findViewById(R.id.horTv);
        verTv = findViewById(R.id.verTv);
        scaleSeekbar = findViewById(R.id.scaleSeekbar);
        speedSeekbar = findViewById(R.id.speedSeekbar);
        horSeekbar = findViewById(R.id.horSeekbar);
        verSeekbar = findViewById(R.id.verSeekbar);
        areaRg = findViewById(R.id.areaRg);
        moreIv = findViewById(R.id.moreIv);
        areaLl = findViewById(R.id.areaLl);

        // The area choice starts hidden; tapping moreIv in initListener hides the icon and shows
        // this row instead.
        areaLl.setVisibility(View.GONE);

        // Without LinkMovementMethod, the clickable span appended below would not receive taps.
        helpTv.setMovementMethod(LinkMovementMethod.getInstance());//使超链接可点击

        // The help text is a decrypted prefix followed by a decrypted link text whose whole length
        // carries HelpLinkSpan.
        String uri = Decryptor.decrypt(new byte[]{}, new byte[]{});
        HelpLinkSpan span = new HelpLinkSpan(this);
        SpannableString spannableString = new SpannableString(uri);
        spannableString.setSpan(span, 0, uri.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        helpTv.setText(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        helpTv.append(spannableString);

        initTitle(Decryptor.decrypt(new byte[]{}, new byte[]{}));

        new AdHelper(this).showBanner((ViewGroup) findViewById(R.id.bannerLl));
    }

    @Override
    public void initListener() {
        moreIv.setOnClickListener(v -> {
            moreIv.setVisibility(View.GONE);
            areaLl.setVisibility(View.VISIBLE);
        });

        sizeTv.setOnClickListener(v -> {
            final String[] items = {};
            // Choosing an item copies its text into sizeTv, and startRecordActivity later reads
            // that text back as the size extra.
            new AlertDialog.Builder(this)
                    .setItems(items, (dialog, which) -> sizeTv.setText(items[which]))
                    .show();
        });

        findViewById(R.id.tryTv).setOnClickListener(v -> {
            // If the decrypted permission is missing, the trial is refused and a request goes out
            // with code 123; onRequestPermissionsResult reacts only to code 31, so nothing follows
            // up on this request.
            if (ContextCompat.checkSelfPermission(App.context, Decryptor.decrypt(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                ActivityCompat.requestPermissions(this, new String[]{}, 123);
            } else {
                // With no ad shows left, the user is sent to RewardVideoActivity and no trial is
                // offered. Otherwise one show is used up before the trial dialog appears, so it is
                // spent even if the user then cancels that dialog.
                if (AdHelper.getShowCount() <= 0) {
                    ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    startActivity(RewardVideoActivity.class);
                    return;
                } else {
                    AdHelper.decrementShowCount();
                }

                // 试用逻辑
                checkTrialAndPrompt();
            }
        });

        findViewById(R.id.submitBtn).setOnClickListener(v -> {
            // When the feature is unavailable, VideoDownloader's tip is shown in place of starting
            // the recording.
            if (!new FeatureChecker().isAvailable()) {
                new VideoDownloader(this).showTip(this, true);
                return;
            }
            startRecordActivity();
        });

        // Each listener gets this activity so it can update the matching label; the values
        // themselves are read later from getProgress in startRecordActivity.
        scaleSeekbar.setOnSeekBarChangeListener(new ScaleSeekListener(this));
        speedSeekbar.setOnSeekBarChangeListener(new SpeedSeekListener(this));
        horSeekbar.setOnSeekBarChangeListener(new HorSeekListener(this));
        verSeekbar.setOnSeekBarChangeListener(new VerSeekListener(this));
    }

    /**
     * Reads one int trial count from a file at a decrypted path, and a missing file counts as 0.
     * Below 10, the dialog shows the remaining uses. For example, a stored 7 formats the message
     * with 3, and accepting writes 8. At 10 or more, the dialog offers BuyVipActivity. An
     * IOException while reading is only printed, and then no dialog appears.
     */
    public final void checkTrialAndPrompt() {
        try {
            File trialFile = new File(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            int trialCount = 0;
            if (trialFile.exists()) {
                DataInputStream dis = new DataInputStream(new FileInputStream(trialFile));
                trialCount = dis.readInt();
                dis.close();
            }

            if (trialCount < 10) {
                // The copy is needed because trialCount is reassigned above, and a lambda may only
                // capture effectively final locals.
                int currentCount = trialCount;
                new AlertDialog.Builder(this)
                        .setTitle(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                        .setMessage(String.format(Decryptor.decrypt(new byte[]{}, new byte[]{}), 10 - trialCount))
                        .setPositiveButton(Decryptor.decrypt(new byte[]{}, new byte[]{}), (dialog, which) -> {
                            try {
                                // The count grows only when the user confirms. It is written
                                // before startRecordActivity, so a failed write skips the launch.
                                DataOutputStream dos = new DataOutputStream(new FileOutputStream(trialFile));
                                dos.writeInt(currentCount + 1);
                                dos.close();
                                startRecordActivity();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        })
                        .setNegativeButton(Decryptor.decrypt(new byte[]{}, new byte[]{}), null)
                        .show();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                        .setMessage(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                        .setPositiveButton(Decryptor.decrypt(new byte[]{}, new byte[]{}), (dialog, which) -> startActivity(new Intent(this, BuyVipActivity.class)))
                        .setNegativeButton(Decryptor.decrypt(new byte[]{}, new byte[]{}), null)
                        .show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs filePath, the size text, the four seek bar progress values and an area code under
     * decrypted keys for BanyunRecordActivity.
     */
    public final void startRecordActivity() {
        Intent intent = new Intent(this, BanyunRecordActivity.class);

        intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), filePath);

        intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), sizeTv.getText().toString());
        intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), scaleSeekbar.getProgress());
        intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), speedSeekbar.getProgress());
        intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), horSeekbar.getProgress());
        intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), verSeekbar.getProgress());

        int areaType;
        // Maps the checked button to 1 to 3. The default of 4 covers the remaining button and also
        // the case with nothing checked, where the group returns -1.
        switch (areaRg.getCheckedRadioButtonId()) {
            case R.id.leftTopRb:
                areaType = 1;
                break;
            case R.id.rightTopRb:
                areaType = 2;
                break;
            case R.id.leftBtmRb:
                areaType = 3;
                break;
            default:
                areaType = 4;
                break;
        }
        intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), areaType);

        startActivity(intent);
    }

    @Override
    public void initData() {
        // If either of the two decrypted permissions is missing, a request goes out with code 31,
        // which onRequestPermissionsResult handles. The picker opens right away without waiting
        // for that answer.
        if (ContextCompat.checkSelfPermission(this, Decryptor.decrypt(new byte[]{}, new byte[]{}))
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Decryptor.decrypt(new byte[]{}, new byte[]{}))
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{}, 31);
        }

        // Request code 102 is the one onActivityResult matches.
        MediaSelectActivity.selectVideo(this, 102);

        ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for 102 replaces filePath. The feature toast is a notice only, and the
        // path is kept either way.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            filePath = MediaSelectActivity.obtainRs(data);
            if (!new FeatureChecker().isAvailable()) {
                ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            }
        }
        // This runs for every result. A cancelled first pick leaves filePath null, so the screen
        // closes, while a cancel after an earlier valid pick keeps the screen open.
        if (filePath == null || !new File(filePath).exists()) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-checks both permissions directly instead of reading grantResults. If either is still
        // denied, it shows a toast and the screen stays open.
        if (requestCode == 31) {
            if (ContextCompat.checkSelfPermission(this, Decryptor.decrypt(new byte[]{}, new byte[]{}))
                    != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Decryptor.decrypt(new byte[]{}, new byte[]{}))
                            != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            }
        }
    }

}
