/*
 * Lets the user pick a pixel coordinate on an image by touching it, and returns that x and y as
 * strings in the activity result. The image URI arrives in the launching intent, and initData
 * loads it twice with Glide: once into the ImageView for display, and once into a custom target
 * that reads the intrinsic size and computes the scale and centering offsets. The touch listener
 * uses those values to map view coordinates back to image pixels and writes them to the two
 * fields, which confirm sends back.
 */
package com.cyrovia.md5.app.videoeditor.one;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.R;

import com.bumptech.glide.request.target.CustomTarget;

import app.common.ToastUtils;

import com.bumptech.glide.request.transition.Transition;

import mvp.BasePresenter;

import r5.StringDecoder;

public class SltPointActivity extends BaseMvpActivity {
    /**
     * Intrinsic pixel size of the loaded drawable. Both stay 0 until Glide delivers it, so a touch
     * before then clamps every coordinate to 0.
     */
    public int imageWidth, imageHeight;
    public TextView sizeText;
    public ImageView imageView;
    public Uri imageUri;
    /**
     * Factor from image pixels to view pixels. It stays 1 until computed, so early touches pass
     * view coordinates straight through to the clamping.
     */
    public float scale = 1f;
    /**
     * View-pixel position of the image's top-left corner when it is centered in the view; each
     * branch below sets one of them to 0.
     */
    public int offsetX, offsetY;
    public EditText xEditText, yEditText;

    @Override
    public int getLayoutId() {
        return R.layout.ac_slt_txtpoint;
    }

    @Override
    public void handleIntent(Intent intent) {
        imageUri = intent.getParcelableExtra(StringDecoder.decode("", ""));
    }

    @Override
    public void initView() {
        xEditText = findViewById(R.id.xEditText);
        yEditText = findViewById(R.id.yEditText);
        imageView = findViewById(R.id.imageView);
        sizeText = findViewById(R.id.sizeText);
    }

    @Override
    public void initData() {
        ToastUtils.showShort(StringDecoder.decode("", ""));
        Glide.with(this).load(imageUri).into(imageView);

        Glide.with(this).load(imageUri).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                imageWidth = drawable.getIntrinsicWidth();
                imageHeight = drawable.getIntrinsicHeight();
                sizeText.setText(StringDecoder.decode("", "") + imageWidth + StringDecoder.decode("", "") + imageHeight);

                // The view's current size is the fit box, and comparing the two ratios picks the
                // limiting side. For example, a 1000x2000 image in a 500x500 view gives 2 < 4, so
                // height limits: scale = 500/2000 = 0.25, the drawn width is 250, and offsetX =
                // (500-250)/2 = 125.
                int containerWidth = imageView.getWidth();
                int containerHeight = imageView.getHeight();

                // 计算图片在控件中居中显示时的缩放比例和偏移
                if (imageWidth * 1f / containerWidth < imageHeight * 1f / containerHeight) {
                    scale = containerHeight * 1f / imageHeight;

                    offsetY = 0;
                    offsetX = (int) ((containerWidth - imageWidth * 1f * containerHeight / imageHeight) / 2f);
                } else {
                    // Width limits here, ties included, so the image spans the full width and is
                    // centered vertically.
                    scale = containerWidth * 1f / imageWidth;
                    offsetX = 0;
                    offsetY = (int) ((containerHeight - containerWidth * imageHeight * 1f / imageWidth) / 2f);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    @Override
    public void initListener() {
        imageView.setOnTouchListener((v, event) -> {
            // Inverse of the fit: subtract the centering offset, then divide by the scale. With
            // the example above, a touch at (250, 100) gives x = (250-125)/0.25 = 500 and y =
            // 100/0.25 = 400.
            int x = (int) ((event.getX() - offsetX) / scale);
            int y = (int) ((event.getY() - offsetY) / scale);
            // Touches in the empty bands beside the image are clamped into 0..imageWidth and
            // 0..imageHeight, inclusive, so the top value equals the size itself.
            if (x < 0) x = 0;
            if (y < 0) y = 0;
            if (x > imageWidth) x = imageWidth;
            if (y > imageHeight) y = imageHeight;
            xEditText.setText("" + x);
            yEditText.setText("" + y);
            // Consuming the down event keeps move events coming, so the fields follow the finger
            // while dragging.
            return true;
        });

        findViewById(R.id.btnConfirm).setOnClickListener(v -> {
            // The field text is sent as typed, not parsed, so the caller gets exactly what the
            // fields hold.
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
}
