/*
 * Bottom sheet that crops the image at the path given in its arguments, either freely or at a
 * width and height typed in while the custom-size switch is on. Clicking crop turns the source
 * file into a content URI through FileProvider and picks an output URI. It then passes both to an
 * external crop activity started for result with request code 223. When that activity returns OK,
 * onActivityResult dismisses the sheet and opens MyMediaActivity; cancel only dismisses.
 * onCreateView reads the arguments and binds views before setting listeners, which need those
 * fields.
 */
package com.cyrovia.md5.app.editpic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.media.MyMediaActivity;

import java.io.File;

import app.common.ToastUtils;

import r5.StringDecoder;

import media.FileUtils;

/**
 * 裁剪选项
 **/
public class CropOptionSheetDialog extends BottomSheetDialogFragment {

    public String imagePath;
    public EditText widthInput;
    public EditText heightInput;
    public Switch customSizeSwitch;
    public LinearLayout sizeContainer;
    /**
     * Holds the output URI most recently passed to the crop activity.
     */
    public Uri resultUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_crop, container, false);
        readArguments();
        bindViews(view);
        setListeners(view);
        return view;
    }

    /**
     * 读取附带的参数
     **/
    public final void readArguments() {
        // getArguments is used without a null check, so the sheet must be created with arguments
        // that carry the image path.
        imagePath = getArguments().getString(StringDecoder.decode("", ""));
    }

    /**
     * 初始化视图
     **/
    public final void bindViews(View root) {
        widthInput = (EditText) root.findViewById(R.id._width);
        heightInput = (EditText) root.findViewById(R.id._height);
        customSizeSwitch = (Switch) root.findViewById(R.id.switch_custom_size);
        sizeContainer = (LinearLayout) root.findViewById(R.id.container_size);
    }

    /**
     * 初始化事件监听器
     **/
    public final void setListeners(View root) {
        root.findViewById(R.id.crop).setOnClickListener(v -> onCropClick());
        root.findViewById(R.id.cancel).setOnClickListener(v -> onCancelClick());
        customSizeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> setSizeInputsEnabled(buttonView, isChecked));
    }

    /**
     * 启用或禁用宽高输入框
     **/
    private void setSizeInputsEnabled(CompoundButton buttonView, boolean isChecked) {
        // Toggles every child of the size container, so all inputs inside it follow the switch
        // state together.
        int len = sizeContainer.getChildCount();
        for (int i = 0; i < len; ++i) {
            sizeContainer.getChildAt(i).setEnabled(isChecked);
        }
    }

    /**
     * “裁剪”点击事件
     **/
    public final void onCropClick() {
        if (customSizeSwitch.isChecked()) {
            int width;
            int height;
            try {
                // Integer.valueOf throws NumberFormatException for empty or non-numeric text and
                // for values outside the int range.
                width = Integer.valueOf(widthInput.getText().toString());
                height = Integer.valueOf(heightInput.getText().toString());
            } catch (NumberFormatException e) {
                // 输入为空或不是数字时按无效尺寸处理
                width = 0;
                height = 0;
            }
            // Both sizes must be positive: for input 300 and 0, the sheet shows a toast and closes
            // without cropping.
            if (height > 0 && width > 0) {
                // Exposes the file through the FileProvider authority built from the package name
                // plus a fixed suffix, so the crop app can read it with the granted URI
                // permission.
                Uri uri = FileProvider.getUriForFile(
                        App.context,
                        App.context.getPackageName() + StringDecoder.decode("", ""),
                        new File(imagePath)
                );
                // The output URI is stored in resultUri and also passed to the intent.
                Uri output = resultUri = FileUtils.getUri(null, StringDecoder.decode("", ""));
                startCropIntent(uri, width, height, output);
            } else {
                ToastUtils.showShort(StringDecoder.decode("", ""));
                dismiss();
            }
        } else {
            Uri uri = FileProvider.getUriForFile(
                    App.context,
                    App.context.getPackageName() + StringDecoder.decode("", ""),
                    new File(imagePath)
            );
            Uri output = resultUri = FileUtils.getUri(null, StringDecoder.decode("", ""));
            // Passing 0 for both sizes makes startCropIntent leave out the size extras, so the
            // crop is not fixed to a size.
            startCropIntent(uri, 0, 0, output);
        }
        // A started crop keeps the sheet until onActivityResult, which dismisses it: a dismissed
        // fragment gets no result.
    }

    /**
     * 启动Intent对图片进行裁剪
     **/
    public void startCropIntent(Uri picUri, int cropWidth, int cropHeight, Uri output) {
        Intent intent = new Intent(StringDecoder.decode("", ""));
        // Grants the receiving activity read and write access to the content URIs carried by the
        // intent.
        intent.setFlags(Intent.FLAG_READ_URI_PERMISSION | Intent.FLAG_WRITE_URI_PERMISSION);
        intent.setDataAndType(picUri, StringDecoder.decode("", ""));
        intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        // Size extras are added only when both values are positive.
        if (cropWidth > 0 && cropHeight > 0) {
            intent.putExtra(StringDecoder.decode("", ""), cropWidth);
            intent.putExtra(StringDecoder.decode("", ""), cropHeight);
            // On one manufacturer, a square request also gets two more extras with fixed values.
            if (Build.MANUFACTURER.equals(StringDecoder.decode("", "")) && cropWidth == cropHeight) {
                intent.putExtra(StringDecoder.decode("", ""), 9998);
                intent.putExtra(StringDecoder.decode("", ""), 9999);
            }
        }
        // The crop result is written to the given output URI, in the JPEG format named by the next
        // extra.
        intent.putExtra(StringDecoder.decode("", ""), output);
        intent.putExtra(StringDecoder.decode("", ""), Bitmap.CompressFormat.JPEG.toString());
        // Request code 223 must match the check in onActivityResult.
        startActivityForResult(intent, 223);
    }

    /**
     * “取消”点击事件
     **/
    public final void onCancelClick() {
        dismiss();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed crop, or a result for another request, leaves the sheet open.
        if (requestCode == 223 && resultCode == Activity.RESULT_OK) {
            dismiss();
            // Opens the media screen with an int extra of 2.
            Intent intent = new Intent(getActivity(), MyMediaActivity.class);
            intent.putExtra(StringDecoder.decode("", ""), 2);
            startActivity(intent);
        }
    }
}
