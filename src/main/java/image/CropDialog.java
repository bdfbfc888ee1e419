/*
 * A bottom sheet that hands an image to a system crop activity, optionally with a fixed aspect
 * ratio the user types in. The file path comes from the "file" argument. cropImage turns the path
 * into a FileProvider content URI, asks MediaFiles for a destination URI, and startCrop sends both
 * in an implicit crop intent under request code 223. When that request returns OK,
 * onActivityResult opens MediaTabActivity with type 2. The ratio switch decides whether the width
 * and height inputs are used, and also enables or disables the controls in ratioLayout.
 */
package image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.core.content.FileProvider;

import app.media.MediaTabActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.common.ToastUtils;

import java.io.File;

import app.App;

import app.ffmpeg.MediaFiles;

/**
 * 图片裁剪对话框
 */
public class CropDialog extends BottomSheetDialogFragment {

    public EditText widthInput;
    public EditText heightInput;
    public Switch ratioSwitch;
    public String filePath;
    /**
     * Destination of the latest crop request; each call to cropImage replaces it.
     */
    public Uri cropUri;
    public LinearLayout ratioLayout;

    /**
     * outputX and outputY are only aspect values, not pixel sizes. If either is zero or less, no
     * aspect extras are sent and the crop frame stays free; the unchecked-switch path uses this by
     * passing 0, 0.
     */
    public void startCrop(Uri uri, int outputX, int outputY,Uri destinationUri) {
        //一个隐式Intent，里面有需要跳转的Activity公共的一个说明，用其他来表示
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The read and write grants let the crop activity read the source content URI and write to
        // the destination.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*"); //来源
        intent.putExtra("crop", "true"); //允许裁剪

        if (outputX > 0 && outputY > 0) {
            intent.putExtra("aspectX", outputX); //输出的倍数(剪切框的比例：前面是X后面的是Y)
            intent.putExtra("aspectY", outputY);
            // Build.MANUFACTURER is compared case-sensitively, so only that exact value gets the
            // near-square substitute.
            if (Build.MANUFACTURER.equals("HUAWEI") && outputX == outputY) {
                intent.putExtra("aspectX", 9998);  //华为机型 1:1 时改用 9998:9999
                intent.putExtra("aspectY", 9999);
            }
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destinationUri); //输出的路径
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); //输出图片的格式
        startActivityForResult(intent, 223);
    }

    public final void dismissDialog() {
        dismiss();
    }

    private void onCropButtonClick(View v) {
        cropImage();
    }

    public final void cropImage() {
        // With the switch checked, width and height must both parse as positive ints; for example,
        // 16 and 9 send an aspect of 16:9. An empty or non-numeric field throws
        // NumberFormatException and falls back to 0, and zero or negative entries also lead to the
        // toast instead of a crop.
        if (ratioSwitch.isChecked()) {
            int width;
            int height;
            try {
                width = Integer.valueOf(widthInput.getText().toString());
                height = Integer.valueOf(heightInput.getText().toString());
            } catch (NumberFormatException e) {
                // 输入为空或不是数字时按不合法处理
                width = 0;
                height = 0;
            }
            if (height <= 0 || width <= 0) {
                ToastUtils.showShort("宽高比不合法");
            } else {
                Uri imageUri = FileProvider.getUriForFile(App.context, App.context.getPackageName() + ".fileprovider", new File(filePath));
                cropUri = MediaFiles.insertImageUri(null, ".jpg");
                startCrop(imageUri, width, height, cropUri);
            }

        } else {
            Uri imageUri = FileProvider.getUriForFile(App.context, App.context.getPackageName() + ".fileprovider", new File(filePath));
            cropUri = MediaFiles.insertImageUri(null, ".jpg");
            startCrop(imageUri, 0, 0, cropUri);
        }

        // Runs on every path, including after the invalid-ratio toast, so the sheet closes whether
        // or not a crop was started.
        dismissDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 223 with RESULT_OK goes on to MediaTabActivity; a cancel or any other
        // result does nothing.
        if (requestCode == 223 && resultCode == Activity.RESULT_OK) {
            dismiss();
            Intent intent = new Intent(getActivity(), MediaTabActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        }
    }

    public final void readArguments() {
        // Needs arguments holding a "file" string: if getArguments() returns null this line
        // throws, and a missing key leaves filePath null for cropImage's new File.
        filePath = getArguments().getString("file");
    }

    public final void bindListeners(View rootView) {
        rootView.findViewById(2131297376).setOnClickListener(v -> onCropButtonClick(v));
        rootView.findViewById(2131296487).setOnClickListener(v -> {
            dismissDialog();
        });
        ratioSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onRatioToggled(buttonView, isChecked));
    }

    public final void bindViews(View rootView) {
        widthInput = rootView.findViewById(2131297603);
        heightInput = rootView.findViewById(2131296740);
        ratioSwitch = rootView.findViewById(2131297379);
        ratioLayout = rootView.findViewById(2131297156);
    }

    /**
     * Sets every direct child of ratioLayout to match the switch; descendants of those children
     * are not touched here.
     */
    private void onRatioToggled(CompoundButton buttonView, boolean isChecked) {
        int count = ratioLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            ratioLayout.getChildAt(i).setEnabled(isChecked);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(2131493034, container, false);
        readArguments();
        // bindViews has to run before bindListeners, because bindListeners attaches to the
        // ratioSwitch field that bindViews assigns.
        bindViews(rootView);
        bindListeners(rootView);
        return rootView;
    }
}
