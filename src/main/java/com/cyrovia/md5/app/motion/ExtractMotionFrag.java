/*
 * Lets the user pick an image and produce up to two outputs from it. One is a copy starting at its
 * ftyp box, made by stripHeaderTo. The other is a converted file, made by running a command from
 * MediaInfoUtil.convertCommand through MergeResultChecker. onActivityResult stores the chosen path
 * and enables the confirm view. onConfirmClick then runs runExtraction inside an Observable and
 * opens MyMediaActivity when at least one output was saved to the gallery. Each failed step is
 * reported with its own toast.
 */
package com.cyrovia.md5.app.motion;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.media.MyMediaActivity;
import app.media6.MediaSelectActivity;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.common.ToastUtils;

import app.ads.AdHelper;

import status.MergeStatusCodes;

import mvp.BasePresenter;

import app.net.BaseObserver;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import media.FileUtils;
import media.MediaInfoUtil;
import media.MergeResultChecker;

public class ExtractMotionFrag extends BaseFragment {

    public Button actionButton;
    public View confirmView;
    public CheckBox convertCheckBox;

    public String mediaPath;
    public CheckBox stripCheckBox;

    /**
     * Reads the whole source into memory, finds the first ASCII ftyp marker, and writes everything
     * from four bytes before it to destFile. Those four bytes are where an ISO base media box
     * keeps its size. For example, a marker at offset 1000 writes bytes 996 through the end.
     * Returns false when there is no marker, when the marker lies at offsets 0 to 3, or on any
     * exception.
     */
    public static boolean stripHeaderTo(String sourceFile, String destFile) {
        try {
            byte[] data = Files.readAllBytes(Paths.get(sourceFile));

            // 查找"ftyp"标记位置
            byte[] ftypMarker = {0x66, 0x74, 0x79, 0x70}; // "ftyp"
            int ftypIndex = -1;

            // 搜索ftyp标记
            for (int i = 0; i <= data.length - 4; i++) {
                if (data[i] == ftypMarker[0] &&
                        data[i + 1] == ftypMarker[1] &&
                        data[i + 2] == ftypMarker[2] &&
                        data[i + 3] == ftypMarker[3]) {
                    ftypIndex = i - 4;
                    break;
                }
            }

            // 检查有效性
            if (ftypIndex < 0 || ftypIndex >= data.length) {
                System.err.println(StringDecoder.decode("", ""));
                return false;
            }

            // 确保不会越界
            ftypIndex = Math.max(0, ftypIndex);

            // 写入新文件
            try (FileOutputStream fos = new FileOutputStream(destFile)) {
                fos.write(data, ftypIndex, data.length - ftypIndex);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void showStripFailed(){
        ToastUtils.showShort(StringDecoder.decode("", ""));
    }

    public static void showConvertFailed(){
        ToastUtils.showShort(StringDecoder.decode("", ""));
    }

    private void runExtraction(ObservableEmitter emitter)
    {
        // The stripped copy adds 1 and the converted file adds 2, so the emitted count is 0, 1, 2
        // or 3. handleCount only checks whether it is above zero.
        int count = 0;
        if (stripCheckBox.isChecked())
        {
            String pt = FileUtils.createOutputPath(null);
            if (stripHeaderTo(mediaPath,pt)){
                FileUtils.saveToGallery(pt,true);
                count++;
            }else {
                // The toast goes through runOnUiThread so it reaches the main thread whichever
                // thread runExtraction runs on. The convert step still runs after a strip failure.
                getActivity().runOnUiThread(()-> showStripFailed());
            }
        }

        if (convertCheckBox.isChecked())
        {
            String pt = FileUtils.outputPathFor(null, StringDecoder.decode("", ""));

            String[] ffmmg1 = MediaInfoUtil.convertCommand(mediaPath, pt);
            int result = MergeResultChecker.check(ffmmg1);
            // Only a SUCCESS status saves the converted output to the gallery and counts it. Any
            // other status shows the conversion-failed toast.
            if (result == MergeStatusCodes.SUCCESS) {
                count += 2;
                FileUtils.saveToGallery(pt,true);
            }else {
                getActivity().runOnUiThread(()->{showConvertFailed();});
            }



        }


        // Exactly one value is emitted and then completion, so onResult fires once per confirm
        // click.
        emitter.onNext(count);
        emitter.onComplete();
    }

    private void pickImage(View view)
    {
        MediaSelectActivity.selectImg(this, 102);
    }

    @Override
    public BasePresenter createPresenter()
    {
        return null;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_extractmotion;
    }

    @Override
    public void initData()
    {
        new AdHelper(getBaseActivity()).showBannerAd((ViewGroup)mRootView.findViewById(R.id.banner_container));
    }

    @Override
    public void initListener()
    {
        actionButton.setOnClickListener(this::pickImage);
        confirmView.setOnClickListener(this::onConfirmClick);
    }

    @Override
    public void initView()
    {
        stripCheckBox = mRootView.findViewById(R.id.checkbox_opt2);
        convertCheckBox = mRootView.findViewById(R.id.checkbox_opt3);
        actionButton = mRootView.findViewById(R.id.button_action);
        confirmView = mRootView.findViewById(R.id.view_func_confirm);
    }

    public void onConfirmClick(View v)
    {
        // bindUntilEvent with DESTROY ends the subscription when the fragment is destroyed, so
        // handleCount cannot start an activity from a destroyed fragment. The Integer cast matches
        // the count emitted by runExtraction.
        Observable.create(this::runExtraction)//
                .compose(RxLifecycleUtils.bindUntilEvent(this, FragmentEvent.DESTROY))//
                .subscribe(new BaseObserver(this){
                    @Override
                    public void onResult(Object result) {
                        handleCount((Integer)result);
                    }
                    public void handleCount(Integer count) {
                        if (count > 0)
                            startActivity(MyMediaActivity.class);
                        else
                            ToastUtils.showShort(StringDecoder.decode("", ""));
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 102 is the one pickImage passes to selectImg. A cancelled or unrelated result keeps
        // the previous mediaPath, so the confirm view is still enabled if an earlier pick
        // succeeded.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            mediaPath = MediaSelectActivity.obtainRs(data);
        }

        if (!TextUtils.isEmpty(mediaPath))
        {
            confirmView.setEnabled(true);
        }
    }

    @Override
    public boolean useEventBus()
    {
        return false;
    }

}
