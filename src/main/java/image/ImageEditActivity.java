/*
 * An image-tools screen built on BaseMvpActivity with a SplitPresenter. At startup initView opens
 * the image picker under request 503. The picked path is stored in imagePath and shown with its
 * file size and pixel dimensions. Buttons then pass imagePath to the opacity dialog, to the crop
 * sheet, or to a grid choice that asks the presenter to split the image. All three read imagePath
 * as it is at that moment, so they act on the image picked most recently.
 */
package image;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.R;

import app.common.ShareHelper;

import com.bumptech.glide.Glide;
import com.pellarex.baselib.base.BaseMvpActivity;

import app.util.FileHelper;

import java.io.File;

import app.imagesplit.SplitPresenter;
import app.imagesplit.SplitView;

import app.media6.MediaSelectActivity;

public class ImageEditActivity extends BaseMvpActivity<SplitPresenter> implements SplitView {

    public ImageView imageView;
    public TextView sizeText;
    public TextView rateButton;
    /**
     * Null until a pick returns OK; only onActivityResult assigns it.
     */
    public String imagePath;

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return 2131492910;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // Opens the store page through ACTION_VIEW; if no activity can handle that URI, the
        // resulting ActivityNotFoundException falls back to opening a web page through
        // ShareHelper.
        rateButton.setOnClickListener(v -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=YOUR_APP_PACKAGE")));
            } catch (ActivityNotFoundException anfe) {
                ShareHelper.openUrl("http://www.appsite.example/home/ktx.html", this);
            }
        });
        findViewById(2131296394).setOnClickListener(v -> {
            AlphaDialog dialog = new AlphaDialog();
            Bundle args = new Bundle();
            // "file" is the key that both AlphaDialog and CropDialog read their path from.
            args.putString("file", imagePath);
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "alpha");
        });
        findViewById(2131296572).setOnClickListener(v -> {
            CropDialog dialog = new CropDialog();
            Bundle args = new Bundle();
            args.putString("file", imagePath);
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "crop");
        });
        findViewById(2131296720).setOnClickListener(v -> {
            showGridDialog(v);
        });

    }

    @Override
    public void initView() {
        setTitle("图片处理");
        imageView = findViewById(R.id.image);
        sizeText = findViewById(2131296799);
        rateButton = findViewById(2131297020);
        // The picker opens as soon as the views are bound; its result arrives in onActivityResult
        // under the same code 503.
        MediaSelectActivity.selectImg(this, 503);
    }


    @Override
    public SplitPresenter createPresenter() {
        return new SplitPresenter();
    }

    /**
     * 选择了几宫格
     */
    private void onGridSizeSelected(DialogInterface dialog, int which) {
        // The item index maps to a piece count and a column count: index 3 gives 6 pieces with
        // column 3, and index 0 keeps the initial column value of 2, giving 2 pieces with column
        // 2. The default branch runs only for an index beyond the six listed items.
        int size = 2;
        int column = 2;

        switch (which) {
            case 0:
                size = 2;
                break;
            case 1:
                size = 3; column = 2;
                break;
            case 2:
                size = 4; column = 2;
                break;
            case 3:
                size = 6; column = 3;
                break;
            case 4:
                size = 8; column = 4;
                break;
            case 5:
                size = 9; column = 3;
                break;
            default:
                size = 4; column = 2;
                break;
        }

        mPresenter.requestSplit(imagePath, size, column);
    }

    /**
     * 显示几宫格
     */
    private void showGridDialog(View v) {
        final String[] items = {"二", "三", "四", "六", "八", "九"};
        new AlertDialog.Builder(this)
                .setTitle("选择几宫格")
                .setItems(items, (dialog, which) -> {
                    onGridSizeSelected(dialog, which);
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves imagePath and the displayed info unchanged.
        if (requestCode == 503 && resultCode == RESULT_OK) {
            imagePath = MediaSelectActivity.obtainRs(data);
            showImageInfo();
        }
    }

    public final void showImageInfo() {
        // Glide loads the preview asynchronously with centerCrop, while the size text below is
        // computed synchronously on the main thread.
        Glide.with(this)
                .load(imagePath)
                .centerCrop()
                .into(imageView);
        String sizeStr = FileHelper.formatFileSize(new File(imagePath).length());

        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置 inJustDecodeBounds 为 true，这样解码器不会为Bitmap分配内存，只会解析图片的元数据（宽度和高度信息）
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        sizeText.setText(String.format("图片大小：%s，尺寸：%dx%d", sizeStr, options.outWidth, options.outHeight));
    }
}
