/*
 * Shows the size of source and result media files passed in as intent extras, and opens any of
 * them in another app when tapped. init reads four paths into fields that onClick later reads. It
 * hides the label for each missing path, registers result files with the media scanner, and loads
 * a banner ad unless FeatureChecker reports available. onNewIntent replaces the intent and re-runs
 * init, so a reused instance shows the new files.
 */
package com.cyrovia.md5.app.videoeditor;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import shared.app.core.Decryptor;
import shared.app.core.feature.account.FeatureChecker;
import shared.app.core.feature.editor.tool.MediaPathHelper;
import app.ads.AdHelper;
import app.util.FileHelper;
import router.FileOpener;

import app.App;
import com.cyrovia.md5.R;

import java.io.File;

public class EditorResultActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = Decryptor.decrypt(new byte[]{}, new byte[]{});

    /**
     * Filled by init and read by onClick; each stays null when its extra is absent.
     */
    public String srcVideo, srcAudio, rsVideo, rsAudio;

    public TextView srcVideoTv, srcAudioTv, rsVideoTv, rsAudioTv, batchInfoTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_result);
        init();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, init would read the extras from the old intent through getIntent.
        setIntent(intent);
        init();
    }

    public final void loadBanner() {
        // When FeatureChecker reports available, no banner is loaded.
        if (new FeatureChecker().isAvailable()) return;
        ViewGroup container = (ViewGroup) findViewById(R.id.bannerLl);
        AdHelper helper = new AdHelper(this);
        helper.showBannerAd(container);
    }

    public final void init() {
        Bundle extras = getIntent().getExtras();
        // The extra keys are strings produced by Decryptor.decrypt.
        srcVideo = extras.getString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        srcAudio = extras.getString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        rsVideo = extras.getString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        rsAudio = extras.getString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        // Must run before the code below, which uses the TextViews it assigns.
        initView();

        String batchInfo = extras.getString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        // The batch label is only made visible when a batch string is present.
        if (!TextUtils.isEmpty(batchInfo)) {
            batchInfoTv.setVisibility(View.VISIBLE);
            batchInfoTv.setText(batchInfo);
        }

        if (TextUtils.isEmpty(srcVideo)) {
            srcVideoTv.setVisibility(View.GONE);
        } else {
            String ext= MediaPathHelper.getExtension(srcVideo);
            // A source video whose extension matches the decrypted pattern gets an extra suffix
            // after its size.
            if (!TextUtils.isEmpty(ext) && ext.matches(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                srcVideoTv.setText(Decryptor.decrypt(new byte[]{}, new byte[]{}) + FileHelper.formatSize(srcVideo)+ Decryptor.decrypt(new byte[]{}, new byte[]{}));
            }else {
                srcVideoTv.setText(Decryptor.decrypt(new byte[]{}, new byte[]{}) + FileHelper.formatSize(srcVideo));
            }
        }
        if (TextUtils.isEmpty(srcAudio)) {
            srcAudioTv.setVisibility(View.GONE);
        } else {
            srcAudioTv.setText(Decryptor.decrypt(new byte[]{}, new byte[]{}) + FileHelper.formatSize(srcAudio));
        }
        if (TextUtils.isEmpty(rsVideo)) {
            rsVideoTv.setVisibility(View.GONE);
        } else {
            // Only result files are scanned, so newly produced outputs become visible to media
            // apps; source files are left alone.
            scanMedia(rsVideo);
            rsVideoTv.setText(Decryptor.decrypt(new byte[]{}, new byte[]{}) + FileHelper.formatSize(rsVideo));
        }
        if (TextUtils.isEmpty(rsAudio)) {
            rsAudioTv.setVisibility(View.GONE);
        } else {
            scanMedia(rsAudio);
            rsAudioTv.setText(Decryptor.decrypt(new byte[]{}, new byte[]{}) + FileHelper.formatSize(rsAudio));
        }
        loadBanner();
    }

    public final void initView() {
        batchInfoTv = (TextView) findViewById(R.id.batchInfoTv);
        srcVideoTv = (TextView) findViewById(R.id.srcVideo);
        srcAudioTv = (TextView) findViewById(R.id.srcAudio);
        rsVideoTv = (TextView) findViewById(R.id.rsVideo);
        rsAudioTv = (TextView) findViewById(R.id.rsAudio);
        srcVideoTv.setOnClickListener(this);
        srcAudioTv.setOnClickListener(this);
        rsVideoTv.setOnClickListener(this);
        rsAudioTv.setOnClickListener(this);
    }


    public final void scanMedia(String path) {
        // With null MIME types the scanner works out the type from the file, and with a null
        // callback the scan runs without notifying this activity.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);
    }

    @Override
    public void onClick(View view) {
        // Starts as an empty string, not null, so a click from any other view id still reaches the
        // matches call.
        String filePath = "";
        Intent chooser = new Intent(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        switch (view.getId()) {
            case R.id.srcVideo:
                filePath = srcVideo;
                break;
            case R.id.srcAudio:
                filePath = srcAudio;
                break;
            case R.id.rsVideo:
                filePath = rsVideo;
                break;
            case R.id.rsAudio:
                filePath = rsAudio;
                break;
        }
        try {
            // Paths matching the decrypted pattern go to FileOpener.playUrl; all other paths are
            // opened as a local file through FileProvider.
            if (filePath.matches(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                File file = new File(filePath);
                FileOpener.playUrl(App.context, file.getName(), filePath);
            } else {
                String fileExt = MediaPathHelper.getExtension(filePath);
                // The extension is lower-cased before the MimeTypeMap lookup, which can return
                // null for an unknown extension.
                String filetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt.toLowerCase());
                File file = new File(filePath);
                // The authority is the package name plus ".fileprovider" and must match a provider
                // declared in the manifest.
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                chooser.setDataAndType(uri, filetype);
                // Lets the receiving app read the content URI, which it could not open otherwise.
                chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(chooser);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the try block, such as no app handling the intent, is retried by
            // wrapping the same intent in a system chooser.
            chooser = Intent.createChooser(chooser, Decryptor.decrypt(new byte[]{}, new byte[]{}));
            startActivity(chooser);
        }
    }
}
