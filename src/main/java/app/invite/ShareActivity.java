/*
 * Builds a share link for this install and offers it as editable text and as a QR code. initView
 * assembles the link from the device id, channel, version code, the URL-encoded fallback host and
 * the URL-encoded app name, then hands it to fillShareText and showQrCode. The QR image comes from
 * the public api.qrserver.com service and is loaded into an ImageView with Glide. The buttons
 * share the edited text through ShareHelper, copy it, or save the displayed QR bitmap to the
 * gallery.
 */
package app.invite;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.App;
import app.common.FileNameUtils;
import app.common.ShareHelper;
import app.ffmpeg.MediaFiles;
import app.util.AppConfig;
import app.util.ImageSaver;
import app.util.MetaDataUtils;
import app.common.ToastUtils;

import com.bumptech.glide.Glide;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.util.Utils;
import com.umeng.umzid.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import mvp.Presenter;

public class ShareActivity extends BaseMvpActivity {

    public EditText shareTextInput;

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void initView() {
        shareTextInput = findViewById(R.id.shareTextInput);
        try {
            String appName = getResources().getString(R.string.app_name);
            String devId = FileNameUtils.getDeviceId();
            String channel = MetaDataUtils.getMetaData("UMENG_CHANNEL") + "";
            String version = Utils.getVersionCode(App.context) + "";
            // Only the host and the app name go through URL encoding here; the other three values
            // are inserted unchanged.
            String url = URLEncoder.encode(AppConfig.fallbackHost, "utf-8");

            String shareUrl = AppConfig.secondaryHost + String.format("share.jsp?devId=%s&channel=%s&downUrl=%s&appName=%s&version=%s",
                    devId, channel, url
                    , URLEncoder.encode(appName, "utf-8"), version);
            fillShareText(shareUrl);
            showQrCode(shareUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public final void showQrCode(String url) {
        ImageView imageView = findViewById(R.id.qrImage);
        // The whole share URL is nested as the "data" parameter, so Uri.encode keeps its own "&"
        // and "=" from splitting the outer query; the code is 150 by 150 pixels.
        String imageUrl = "https://api.qrserver.com/v1/create-qr-code/?size=150x150&data=" + Uri.encode(url);
        Glide.with(App.context).load(imageUrl).into(imageView);
        // The save listener is attached at once, while Glide may still be loading; saveQrImage
        // returns early while the view has no drawable.
        findViewById(R.id.saveQrButton).setOnClickListener(v -> saveQrImage(imageView, v));
    }

    public final void fillShareText(String shareUrl) {
        String appName = getResources().getString(R.string.app_name);
        String shareText = "《" + appName + "》,视频工具百宝箱.BE下载地址:" + shareUrl;
        shareTextInput.setText(shareText);
        // Puts the cursor at the end so the user can append to the prefilled text.
        shareTextInput.setSelection(shareText.length());
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        findViewById(R.id.shareTextButton).setOnClickListener(this::onShareTextClick);
        findViewById(R.id.copyShareButton).setOnClickListener(this::onCopyShareClick);
    }

    private void onShareTextClick(View v) {
        // Trimmed text is stored only when non-empty, but the share sheet opens even for empty
        // text.
        String shareText = shareTextInput.getText().toString().trim();
        if (!TextUtils.isEmpty(shareText)) {
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            prefs.edit().putString("shareText", shareText).commit();
        }
        ShareHelper.share(this, "选择", "", shareText,
                "text/plain", null);
    }

    private void onCopyShareClick(View v) {
        // Unlike sharing, copying uses the untrimmed text.
        String shareText = shareTextInput.getText().toString();
        Utils.copyText(shareText);
    }

    public static void saveQrImage(ImageView view, View v) {
        Drawable drawable = view.getDrawable();
        if (null == drawable) {
            return;
        }
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap bitmap = bitmapDrawable.getBitmap();
        // A new .jpg image Uri is requested from MediaFiles, and ImageSaver's boolean result picks
        // the success or failure toast.
        Uri imageUri = MediaFiles.insertImageUri(null, ".jpg");
        boolean saveResult = ImageSaver.save(imageUri, bitmap);
        ToastUtils.showLong(saveResult ? "保存成功，相册中查看" : "保存失败");
    }
}
