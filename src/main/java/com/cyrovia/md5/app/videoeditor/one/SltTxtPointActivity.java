/*
 * Lets the user drag a text label over an image and returns the label's position in image pixels
 * as x and y strings. handleIntent takes the image URI and the label text, falling back to
 * DLNAFragment.getAppName() when the text is empty. After a 400 ms delay Glide loads the image.
 * The size, container and overlay layer then go to AspectRatioHelper.fitSizeToParent, the drawable
 * is shown, and only then is the overlay inflated. On touch up, the listener turns the label's
 * offset from the image into image pixels and fills the fields, which confirm returns.
 */
package com.cyrovia.md5.app.videoeditor.one;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellarex.baselib.base.BaseMvpActivity;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.dlna.DLNAFragment;
import app.view.TouchUpView;

import app.data.AspectRatioHelper;

import com.bumptech.glide.request.target.CustomTarget;

import app.common.ToastUtils;

import com.bumptech.glide.request.transition.Transition;

import mvp.BasePresenter;

import r5.StringDecoder;

public class SltTxtPointActivity extends BaseMvpActivity {
    public ViewGroup container;
    public FrameLayout overlayLayer;
    public ImageView imageView;
    public Uri imageUri;
    public EditText xEditText, yEditText;// 输入栏
    /**
     * Text shown in the draggable label.
     */
    public String appName;
    public TextView sizeText;

    @Override
    public int getLayoutId() {
        return R.layout.ac_slt_txtpoint_txt;
    }

    @Override
    public void handleIntent(Intent intent) {
        imageUri = intent.getParcelableExtra(StringDecoder.decode("", ""));

        appName = intent.getStringExtra(StringDecoder.decode("", ""));
        // TextUtils.isEmpty treats both a missing extra (null) and empty text as absent.
        if (TextUtils.isEmpty(appName)) {
            appName = DLNAFragment.getAppName();
        }
    }

    @Override
    public void initView() {
        container = findViewById(R.id.container);
        overlayLayer = findViewById(R.id.overlayLayer);
        imageView = findViewById(R.id.previewImage);
        xEditText = findViewById(R.id.xEditText);
        yEditText = findViewById(R.id.yEditText);

        sizeText = findViewById(R.id.sizeText);
    }

    @Override
    public void initData() {
        // The load is posted through a Handler bound to the calling thread's looper.
        ToastUtils.showShort(StringDecoder.decode("", ""));

        // 延迟一些时间加载图片
        new Handler().postDelayed(this::loadImageLater, 400);
    }

    @Override
    public void initListener() {
        findViewById(R.id.btnConfirm).setOnClickListener(v -> {
            // Sent as typed. The fields stay as the layout left them until the first touch up
            // fills them.
            String xStr = xEditText.getText().toString();
            String yStr = yEditText.getText().toString();
            Intent intent = new Intent();
            intent.putExtra(StringDecoder.decode("", ""), xStr);
            intent.putExtra(StringDecoder.decode("", ""), yStr);
            setResult(RESULT_OK, intent);
            finish();
        });
    }


    @Override
    public BasePresenter createPresenter() {
        return null;
    }


    /**
     * Because the delayed runnable goes through this method, imageUri is read when it fires, not
     * when it was posted.
     */
    private void loadImageLater() {
        loadImage(imageUri);

    }

    /**
     * Intrinsic width at index 0 and height at index 1. It is null until the first load completes,
     * and the touch-up listener reads it.
     */
    public int[] imageSize;

    public final void loadImage(Uri uri) {
        Glide.with(this).load(uri).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                // Each load makes a fresh array, so a later load replaces the size the listener
                // reads rather than mutating it.
                imageSize = new int[2];
                imageSize[0] = drawable.getIntrinsicWidth();
                imageSize[1] = drawable.getIntrinsicHeight();

                // 设置容器size
                AspectRatioHelper rector = new AspectRatioHelper();
                rector.fitSizeToParent(imageSize, container, overlayLayer);

                imageView.setImageDrawable(drawable);

                // 添加可拖拽的文字溢出
                addDragOverlay();
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    public final void addDragOverlay() {
        // 先移除之前的
        View ol0 = findViewById(R.id.overlayId);
        if (ol0 != null) {
            overlayLayer.removeView(ol0);
        }

        // Inflating with a null parent means the root's layout attributes are not turned into
        // layout params; addView at the end gives it FrameLayout's defaults instead.
        View overlay = LayoutInflater.from(App.context).inflate(R.layout.item_flt_txt, null);
        TextView label = overlay.findViewById(R.id.label);
        label.setText(appName);

        TouchUpView dragZoomRotateController = overlay.findViewById(R.id.overlayId);
        dragZoomRotateController.setOnTouchUpListener(new TouchUpView.TouchUpListener() {
            @Override
            public boolean isCustomTouchUp() {
                return true;
            }

            @Override
            public void onTouchUp(MotionEvent e) {
                // 把相对于容器的偏移量转成文字输入框显示的偏移量
                int imageW = imageSize[0];
                // The preview's measured width stands for the displayed image width, so the ratio
                // below relies on the image filling the view horizontally.
                int containerW = imageView.getMeasuredWidth();

                // Both positions are in window coordinates, so subtracting them gives the label's
                // top-left offset from the preview's top-left, however deeply either is nested.
                int[] l1 = new int[2];
                imageView.getLocationInWindow(l1);
                int[] l2 = new int[2];
                label.getLocationInWindow(l2);
                int m = l2[0] - l1[0];
                int n = l2[1] - l1[1];

                // One ratio scales both axes, relying on the preview keeping the image's aspect
                // ratio. For example, a 1080-wide image shown 540 wide gives r = 2, so a label
                // 100,50 view pixels from the corner yields 200,100. A label left of or above the
                // image gives negative values, which are not clamped.
                float r = imageW * 1f / containerW;
                xEditText.setText("" + (int) (m * r));
                yEditText.setText("" + (int) (n * r));
            }
        });
        overlayLayer.addView(overlay);
    }
}
