/*
 * Builds a share link from the base URL, the invite code, the package name and the version code.
 * It shows the link after the app name in an editable text and renders it as a QR code. initView
 * fills the text and creates the QR bitmap on a background thread, which hands the bitmap back to
 * the UI thread. Sharing stores the edited text in a private preference when it is non-empty, then
 * passes it to ShareHelper; copying takes the text as it stands, and tapping the QR share view
 * saves the current QR bitmap to a file.
 */
package com.cyrovia.md5.app.buyvip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pellarex.baselib.base.BaseMvpActivity;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.util.Utils;

import qrcode.QrCodeHelper;

import app.util.AppConfig;
import common.ImageUtil;
import app.common.ToastUtils;

import mvp.BasePresenter;

import crypto.StringCrypto;

import utils.UserUtil;
import app.common.ShareHelper;

import media.FileUtils;

public class ShareActivity extends BaseMvpActivity {

    public EditText shareEditText;

    private void saveAndShare(View view) {
        // After trim(), text made only of whitespace counts as empty and is not saved, though the
        // trimmed text is still passed to ShareHelper.
        String newText = shareEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(newText)) {
            getPreferences(MODE_PRIVATE).edit().putString(StringCrypto.decode("", ""), newText).commit();
        }
        ShareHelper.share(ShareActivity.this, StringCrypto.decode("", ""), "", newText, StringCrypto.decode("", ""), null);
    }

    private void copyShareText(View view) {
        Utils.copyText(shareEditText.getText().toString());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void initView() {
        shareEditText = (EditText) findViewById(R.id.editText);
        try {
            String packageName = App.context.getPackageName();
            String inviteCode = UserUtil.getInviteCode();
            String versionCode = "" + Utils.getVersionCode(App.context);
            // A decoded template is filled in the order invite code, package name, version code,
            // and the same URL feeds both the text and the QR code.
            String baseUrl = AppConfig.baseUrl + String.format(StringCrypto.decode("", ""), inviteCode, packageName, versionCode);
            setShareText(baseUrl);
            setupQrCode(baseUrl);
        } catch (Exception e) {
            // Any exception while building the URL leaves both the text box and the QR image
            // empty.
            e.printStackTrace();
        }
    }

    public final void setupQrCode(String baseUrl) {
        ImageView imageView = (ImageView) findViewById(R.id.qrImage);
        // The bitmap is created off the UI thread. The click listener is attached at once,
        // possibly before the image exists.
        new Thread(() -> generateQrCode(baseUrl, imageView)).start();
        findViewById(R.id.qrShareImage).setOnClickListener(view -> saveQrImage(imageView, view));
    }

    public final void setShareText(String appUrl) {
        String name = getResources().getString(com.umeng.umzid.R.string.app_name);
        String startText = StringCrypto.decode("", "");
        String endText = StringCrypto.decode("", "");
        String shareText = startText + name + endText + appUrl;
        shareEditText.setText(shareText);
        // Puts the cursor at the end of the prefilled text.
        shareEditText.setSelection(shareText.length());
    }

    private void generateQrCode(String baseUrl, ImageView imageView) {
        // 200 is the size argument passed to createQrCode.
        Bitmap qrBitmap = QrCodeHelper.createQrCode(baseUrl, 200);
        // The ImageView may only be updated on the UI thread, so the bitmap is posted back through
        // runOnUiThread.
        runOnUiThread(() -> setQrBitmap(imageView, qrBitmap));
    }

    public static void setQrBitmap(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public static void saveQrImage(ImageView imageView, View view) {
        Drawable drawable = imageView.getDrawable();
        // Returns silently when no QR image is set yet, for example on a tap before generation
        // finishes.
        if (drawable == null) return;
        // The drawable comes from setQrBitmap, and ImageView.setImageBitmap wraps the bitmap in a
        // BitmapDrawable.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap bitmap = bitmapDrawable.getBitmap();
        // Which toast appears depends on the boolean returned by saveBitmap.
        if (ImageUtil.saveBitmap(FileUtils.getFile(null, StringCrypto.decode("", "")), bitmap)) {
            ToastUtils.showShort(StringCrypto.decode("", ""));
        } else {
            ToastUtils.showShort(StringCrypto.decode("", ""));
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        findViewById(R.id.btShare).setOnClickListener(view -> saveAndShare(view));
        findViewById(R.id.copy).setOnClickListener(view -> copyShareText(view));
    }

    @Override
    public void handleIntent(Intent intent) {

    }

}
