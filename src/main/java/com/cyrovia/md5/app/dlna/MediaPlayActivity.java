package com.cyrovia.md5.app.dlna;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.R;
import com.yanbo.lib_screen.callback.ControlCallback;
import com.yanbo.lib_screen.manager.ScreenManager;

import com.yanbo.lib_screen.manager.DeviceManager;
import com.yanbo.lib_screen.entity.ClingDevice;

import mvp.BasePresenter;

import org.fourthline.cling.support.model.item.Item;

/**
 * Casts the media set on the ScreenManager to the selected device and shows what plays where.
 */
public class MediaPlayActivity extends BaseMvpActivity {
    public TextView titleText;
    public TextView statusText;

    public static void startSelf(Activity activity) {
        activity.startActivity(new Intent(activity, MediaPlayActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_media_play;
    }

    @Override
    public void initView() {
        titleText = findViewById(R.id.media_title);
        statusText = findViewById(R.id.cast_status);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        Item item = ScreenManager.getInstance().getCurrentItem();
        ClingDevice selected = DeviceManager.getInstance().getSelectedDevice();
        titleText.setText(item == null ? "" : item.getTitle());
        statusText.setText(R.string.dlna_casting);
        ScreenManager.getInstance().cast(selected == null ? null : selected.getDevice(), new ControlCallback() {
            @Override
            public void onSuccess() {
                statusText.setText(getString(R.string.dlna_cast_playing, selected.getDevice().getDetails().getFriendlyName()));
            }

            @Override
            public void onError(int code, String message) {
                statusText.setText(getString(R.string.dlna_cast_failed, message));
            }
        });
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
