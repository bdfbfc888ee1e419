/*
 * Lets the user drag a text label over a picture and reports the label's offset in the picture's
 * own pixel coordinates. The picture Uri and the text come from the intent, and
 * DLNAFragment.getAppName() is used when no text is given. Glide loads the picture after a delay.
 * Once it is ready, its intrinsic size is kept in mainVideoSize, the preview is fitted through
 * AspectRatioHelper, and addText places the draggable label. Each release of the label writes
 * scaled x and y values into the two fields, and the finish button returns them as strings in the
 * x and y extras.
 */
package app.editor;

import com.cyrovia.md5.R;

import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.pellarex.baselib.base.BaseMvpActivity;

import app.App;
import app.data.AspectRatioHelper;
import mvp.Presenter;
import app.common.ToastUtils;
import app.view.TouchUpView;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyrovia.md5.app.dlna.DLNAFragment;

/**
 * 文本的位置选择
 */
public class TextPositionActivity extends BaseMvpActivity {
    private FrameLayout frame;
    private ViewGroup root;
    private ImageView firstIv;

    private EditText xEt, yEt;
    private TextView displayTv;
    private Uri filepath;

    /**
     * Intrinsic width and height of the loaded picture; null until Glide delivers it, and
     * onTouchUp reads the width from it.
     */
    private int[] mainVideoSize;//原始视频尺寸

    @Override
    public Presenter createPresenter() {
        return null;
    }

    private String text;

    @Override
    public void getIntent(Intent intent) {
        filepath = intent.getParcelableExtra("path");
        text = intent.getStringExtra("text");
        if (TextUtils.isEmpty(text)) {
            text = DLNAFragment.getAppName();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_text_position;
    }

    @Override
    public void initData() {
        ToastUtils.showLong("拖动位置");
        //加载背景图
        new Handler().postDelayed(() -> {
            setBg(filepath);
        }, 400);
    }

    @Override
    public void initListener() {
        // Returns whatever the fields hold, which is empty text if the label was never released.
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
        root = findViewById(R.id.iv_container);
        frame = findViewById(R.id.fl);
        firstIv = findViewById(R.id.first);
        xEt = findViewById(R.id.et_x);
        yEt = findViewById(R.id.et_y);
        displayTv = findViewById(R.id.tv_display);
    }

    private void setBg(Uri path) {
        Glide.with(this).load(path).into(new CustomTarget<Drawable>() {

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition transition) {
                // Stored before the preview is fitted, because fitSizeToParent takes this size and
                // onTouchUp scales by its width.
                mainVideoSize = new int[2];
                mainVideoSize[0] = resource.getIntrinsicWidth();
                mainVideoSize[1] = resource.getIntrinsicHeight();

                new AspectRatioHelper().fitSizeToParent(mainVideoSize, root, frame);

                firstIv.setImageDrawable(resource);

                // Runs on every successful load, after the picture has been set on firstIv.
                addText();

            }
        });

    }

    private void addText() {
        // Looks up any earlier label by its touchview id and asks frame to remove it before a new
        // one is inflated.
        View current = findViewById(R.id.touchview);
        if (current != null) {
            frame.removeView(current);
        }

        // Inflated without a parent, so frame.addView below attaches it with the frame's default
        // layout params.
        View layout = LayoutInflater.from(App.context).inflate(R.layout.layout_txt, null);

        TextView textTv = layout.findViewById(R.id.tv);
        textTv.setText(text);

        TouchUpView touchUpView = layout.findViewById(R.id.touchview);

        touchUpView.setOnTouchUpListener(new TouchUpView.TouchUpListener() {
            @Override
            public boolean isCustomTouchUp() {
                return true;
            }

            @Override
            public void onTouchUp(@NonNull MotionEvent motionEvent) {
                int mainWidth = mainVideoSize[0];
                int displayWidth = firstIv.getMeasuredWidth();
                int[] ince = new int[2];
                firstIv.getLocationInWindow(ince);
                int[] loce = new int[2];
                textTv.getLocationInWindow(loce);

                // Offsets are differences between window coordinates of the label text and the
                // picture view, measured in preview pixels.
                int xd = loce[0] - ince[0];
                int yd = loce[1] - ince[1];
                //同一点在原始图与预览图中的坐标比例
                float prer = 1f * mainWidth / displayWidth;

                // The width ratio scales both axes. Example: a picture 1920 pixels wide shown 960
                // wide gives prer 2, so an offset of (100, 50) is written as x 200, y 100; results
                // are truncated to ints.
                xEt.setText((int) (xd * prer) + "");
                yEt.setText((int) (yd * prer) + "");

            }
        });
        frame.addView(layout);

    }
}
