/*
 * Shows a picture and turns a touch on it into pixel coordinates in the picture itself, to be used
 * as a zoom centre. Glide loads the picture twice: once into the ImageView for display, and once
 * into a target that records its intrinsic size and works out the scale and the centring offsets
 * of the displayed content. The touch listener maps each touch through those values into the x and
 * y fields, and the finish button returns both strings as the x and y extras.
 */
package app.editor;

import com.cyrovia.md5.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.pellarex.baselib.base.BaseMvpActivity;

import mvp.Presenter;
import app.common.ToastUtils;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 缩放中心点，指定x,y
 */
public class ZoomCenterActivity extends BaseMvpActivity {
    private ImageView img;
    private Uri filepath;
    /**
     * Displayed pixels per picture pixel; stays 1, with zero offsets, until the picture's size is
     * known.
     */
    private float ratio = 1f;
    private int imageWidth, imageHeight;
    /**
     * Empty margin, in view pixels, before the picture on the side it does not fill.
     */
    private int extraX, extraY;
    private EditText xEt, yEt;
    private TextView displayTv;

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void getIntent(Intent intent) {
        filepath = intent.getParcelableExtra("path");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zoom_center;
    }

    @Override
    public void initData() {
        ToastUtils.showLong("在图中点击选择缩放中心点");
        Glide.with(this).load(filepath).into(img);
        Glide.with(this).load(filepath).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition transition) {
                imageWidth = resource.getIntrinsicWidth();
                imageHeight = resource.getIntrinsicHeight();

                displayTv.setText("分辨率：" + imageWidth + "x" + imageHeight);
                // Current view size; the mapping below assumes the picture is scaled to fit inside
                // the view and centred.
                int imageViewWidth = img.getWidth();
                int imageViewHeight = img.getHeight();
                //属于bitmap的宽占满imageview，还是高
                //比较两者的长短再决定
                if (1f * imageWidth / imageViewWidth < 1f * imageHeight / imageViewHeight) {
                    //高度铺满了imageview

                    //imageview控件内容的实际高度与图片高度之比，用来从控件内容偏移映射成bitmap偏移
                    ratio = 1f * imageViewHeight / imageHeight;
                    // Height fills the view, so the spare width is split evenly: content width is
                    // imageWidth scaled by imageViewHeight / imageHeight.
                    extraY = 0;
                    extraX = (int) ((imageViewWidth - 1f * imageWidth * imageViewHeight / imageHeight) / 2);
                } else {
                    //宽度铺满
                    ratio = 1f * imageViewWidth / imageWidth;
                    // Example: a 1920x1080 picture in a 1080x1080 view compares 1.78 with 1 and
                    // lands here, giving ratio 0.5625 and extraY (1080 - 607.5) / 2, truncated to
                    // 236.
                    extraX = 0;
                    extraY = (int) ((imageViewHeight - imageViewWidth * imageHeight * 1f / imageWidth) / 2);
                }


            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });

    }

    @Override
    public void initListener() {
        img.setOnTouchListener((v, event) -> {
            //用户点击的位置偏移量
            int x = (int) ((event.getX() - extraX) / ratio);
            int y = (int) ((event.getY() - extraY) / ratio);
            // Clamps to the picture bounds, which covers touches in the margins; before the size
            // is known both limits are 0, so every touch yields 0, 0.
            if (x < 0) x = 0;
            if (y < 0) y = 0;
            if (x > imageWidth) x = imageWidth;
            if (y > imageHeight) y = imageHeight;
            xEt.setText(x + "");
            yEt.setText(y + "");
            // Returning true consumes the whole gesture, including moves, so the fields follow the
            // finger.
            return true;
        });
        findViewById(R.id.btn_finish).setOnClickListener(v -> {
            String x = xEt.getText().toString();
            String y = yEt.getText().toString();
            Intent intent = new Intent();
            intent.putExtra("x", x);
            intent.putExtra("y", y);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public void initView() {
        xEt = findViewById(R.id.et_x);
        yEt = findViewById(R.id.et_y);
        img = findViewById(R.id.iv);
        displayTv = findViewById(R.id.tv_display);
    }
}
