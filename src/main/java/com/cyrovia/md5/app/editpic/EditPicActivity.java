/*
 * On start, sends the user to an image picker, then shows the chosen image with its file size and
 * pixel dimensions. The picked path, kept in imagePath, is the input for every edit. The alpha and
 * crop dialogs receive it as a fragment argument, and the resize choice passes it to the presenter
 * with a format and mode. initView starts the picker with request code 503 and the result comes
 * back through onActivityResult, so imagePath is null until a pick succeeds. A separate link label
 * opens a URI and falls back to sharing when no app can handle it.
 */
package com.cyrovia.md5.app.editpic;

import android.app.Activity;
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

import com.bumptech.glide.b_2;
import com.bumptech.glide.f_2;
import com.pellarex.baselib.base.BaseMvpActivity;
import app.media6.MediaSelectActivity;

import java.io.File;

import app.util.FileHelper;

import mvp.EditPicView;
import mvp.EditPicPresenter;

import r5.StringDecoder;

import app.common.ShareHelper;

public class EditPicActivity extends BaseMvpActivity<EditPicPresenter> implements EditPicView {

    public TextView linkText;
    /**
     * Path returned by the picker; the one input shared by all edit actions.
     */
    public String imagePath;
    public ImageView imageView;
    public TextView infoText;

    @Override
    public int getLayoutId() {
        return 2131492912;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        setTitle(StringDecoder.decode("", ""));
        imageView = (ImageView) findViewById(R.id.image);
        infoText = (TextView) findViewById(2131296869);
        linkText = (TextView) findViewById(2131297106);
        // Starts the image picker; its result comes back to onActivityResult with the same code
        // 503.
        MediaSelectActivity.selectImg(this, 503);
    }

    @Override
    public void initListener() {
        linkText.setOnClickListener(this::openLink);
        findViewById(2131296398).setOnClickListener(this::showAlphaDialog);
        findViewById(2131296601).setOnClickListener(this::showCropDialog);
        findViewById(2131296779).setOnClickListener(this::showResizeDialog);
    }

    /**
     * 通过Intent打开链接
     **/
    private void openLink(View view) {
        // If no activity can handle the view intent, startActivity throws
        // ActivityNotFoundException and the text is shared instead.
        try {
            Intent intent = new Intent(StringDecoder.decode("", ""), Uri.parse(StringDecoder.decode("", "")));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ShareHelper.share(StringDecoder.decode("", ""), EditPicActivity.this);
        }
    }

    /**
     * 显示修改透明度的对话框
     **/
    private void showAlphaDialog(View view) {
        AlphaFragment fragment = new AlphaFragment();
        Bundle args = new Bundle();
        // The argument key must match the one AlphaFragment reads in onCreateView.
        args.putString(StringDecoder.decode("", ""), imagePath);
        fragment.setArguments(args);
        fragment.show(getSupportFragmentManager(), StringDecoder.decode("", ""));
    }

    /**
     * 显示裁剪对话框
     **/
    private void showCropDialog(View view) {
        CropOptionSheetDialog dialog = new CropOptionSheetDialog();
        Bundle args = new Bundle();
        // The same path goes to the crop sheet, which reads it in readArguments.
        args.putString(StringDecoder.decode("", ""), imagePath);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), StringDecoder.decode("", ""));
    }

    /**
     * 显示调整图片大小对话框
     **/
    private void showResizeDialog(View view) {
        String[] items = new String[]{
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "")
        };

        // The chosen item's index is mapped to a format and mode in onResizeChosen, so the list
        // order must match its switch cases.
        new AlertDialog.Builder(this).setTitle(StringDecoder.decode("", ""))
                .setItems(items, (dialog, which) -> onResizeChosen(dialog, which))
                .show();
    }

    private void onResizeChosen(DialogInterface dialog, int which) {
        // The defaults equal case 2, so an index outside 0–5 still resizes with format 4 and mode
        // 2.
        int format = 4;
        int mode = 2;
        // Example: choosing the fourth item (index 3) sends format 6 and mode 3 to the presenter.
        switch (which) {
            case 0:
                format = 2;
                mode = 2;
                break;
            case 1:
                format = 3;
                mode = 2;
                break;
            case 2:
                format = 4;
                mode = 2;
                break;
            case 3:
                format = 6;
                mode = 3;
                break;
            case 4:
                format = 8;
                mode = 4;
                break;
            case 5:
                format = 9;
                mode = 3;
                break;
        }
        ((EditPicPresenter) presenter).resizeImage(imagePath, format, mode);
    }

    @Override
    public void readIntentExtras(Intent intent) {

    }

    @Override
    public EditPicPresenter createPresenter() {
        return new EditPicPresenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick updates the path; cancelling keeps the previous one.
        if (requestCode == 503 && resultCode == Activity.RESULT_OK) {
            imagePath = MediaSelectActivity.obtainRs(data);
            showImageInfo();
        }
    }

    public final void showImageInfo() {
        ((f_2) b_2.v(this).w(imagePath).c()).g1(imageView);
        // File length in bytes, formatted for display.
        String size = FileHelper.formatSize(new File(imagePath).length());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decoder reads only the header and fills outWidth and
        // outHeight without allocating pixels; both are -1 if decoding fails.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // The format string takes the size first, then the width and height.
        infoText.setText(String.format(StringDecoder.decode("", ""), size, options.outWidth, options.outHeight));
    }

}
