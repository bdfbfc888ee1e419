/*
 * Drives one button that starts or stops QuickDownService and shows the service state in its
 * label. A click while the service runs stops it and offers the input method picker. Otherwise, on
 * Android Q and later, three conditions must hold before the service starts: the IME_PACKAGE
 * package must be present (if not, its APK is offered for download), enabled as an input method
 * (if not, settings open), and set as the default (if not, the picker opens). After a stop or a
 * start, refreshButtonText updates the label.
 */
package com.cyrovia.md5.app.parse.shortvideo.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import mvp.BasePresenter;
import lifecycle.RxLifecycleUtils;
import app.common.AppInfoUtil;
import shared.app.core.Decryptor;
import shared.app.core.feature.account.FeatureChecker;
import shared.app.core.feature.parse.download.observer.DownloadObserver;
import core.app.main.util.ApiConfig;
import app.util.FileHelper;
import app.util.HttpUtils;
import app.common.ToastUtils;
import app.ads.AdHelper;

import io.reactivex.Observable;

import com.pellarex.baselib.base.BaseFragment;
import app.App;
import com.cyrovia.md5.app.home.ui.home.HomeFragment;
import com.cyrovia.md5.app.parse.down.QuickDownService;
import com.cyrovia.md5.R;

import java.io.File;

public class QuickParseFragment extends BaseFragment {
    /**
     * refreshButtonText dereferences this field, so it must be bound in initView before any
     * refresh.
     */
    public Button submitBtn;
    public static final String TAG = Decryptor.decrypt(new byte[]{}, new byte[]{});
    /**
     * Action of the settings screen opened by openInputMethodSettings.
     */
    public static String ACTION_INPUT_METHOD_SETTINGS = Decryptor.decrypt(new byte[]{}, new byte[]{});

    @Override
    public void initData() {
        refreshButtonText();
    }

    @Override
    public void initListener() {
        submitBtn.setOnClickListener(this::onSubmitClick);
    }

    @Override
    public void initView() {
        submitBtn = mRootView.findViewById(R.id.submitBtn);
        AdHelper bannerHelper = new AdHelper(getActivity());
        bannerHelper.showBannerAd((ViewGroup) mRootView.findViewById(R.id.bannerLl));
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_quick_parse;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * Toggles the service. Each unmet condition returns before the label refresh, because the
     * service state has not changed.
     */
    public final void onSubmitClick(View view) {
        boolean isEnabled = new FeatureChecker().isAvailable();

        if (!isEnabled) {
            HomeFragment.goLogin(getActivity());
            return;
        }
        boolean serviceRunning = AppInfoUtil.isServiceRunning(App.context, QuickDownService.class.getName());
        if (serviceRunning) {
            // The service is stopped before the dialog is shown, so the label refresh at the end
            // shows the stopped state.
            AppInfoUtil.stopService(App.context, QuickDownService.class);
            new AlertDialog.Builder(getActivity())
                    .setTitle(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                    .setMessage(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                        inputMethodManager.showInputMethodPicker();
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            boolean isEnabledNow = AppInfoUtil.isPackageAllowed(App.context, ApiConfig.IME_PACKAGE);
            // Below Android Q the package and input method checks are skipped and the service
            // starts directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!isEnabledNow) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                            .setMessage(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                            .setPositiveButton(Decryptor.decrypt(new byte[]{}, new byte[]{}), (dialog, which) -> {
                                String url = ApiConfig.APK_URL;
                                // Offers to download the APK from ApiConfig.APK_URL; the dialog
                                // ends the click without starting the service.
                                downloadFile(url);
                            })
                            .setNegativeButton(Decryptor.decrypt(new byte[]{}, new byte[]{}), null).show();
                    return;
                } else if (!isInputMethodEnabled()) {
                    ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    openInputMethodSettings();
                    return;
                } else {
                    String defaultInputMethod = getDefaultInputMethod(App.context);
                    // Compares only the package part of the default input method id that
                    // getDefaultInputMethod returns.
                    if (!ApiConfig.IME_PACKAGE.equals(defaultInputMethod)) {
                        ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                        inputMethodManager.showInputMethodPicker();
                        return;
                    }
                }
            }

            Intent intent = new Intent(getActivity(), QuickDownService.class);
            // Android O and later require startForegroundService to start this service from here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().startForegroundService(intent);
            } else {
                getActivity().startService(intent);
            }
        }

        refreshButtonText();
    }

    /**
     * Downloads the file into the external cache, named by the absolute value of the URL hash plus
     * a suffix; for example, a hash of -42 gives the name 42 followed by the suffix. A valid
     * existing file is reused instead of downloaded again.
     */
    public final void downloadFile(String urls) {
        Observable.just(urls)
                .map(url -> {
                    try {
                        String path = App.context.getExternalCacheDir().getPath();
                        File file = new File(path, Math.abs(url.hashCode()) + Decryptor.decrypt(new byte[]{}, new byte[]{}));
                        if (FileHelper.isValidFile(file)) {
                            return file;
                        }
                        return HttpUtils.downloadFile(url, path, Math.abs(url.hashCode()) + Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // On failure an empty-path File is emitted, not an error, so DownloadObserver
                    // receives it through onNext.
                    return new File("");
                })
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new DownloadObserver(this, QuickParseFragment.this));
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May run before initView, when submitBtn is still null, so the refresh is skipped then.
        if (isVisibleToUser && submitBtn != null) {
            refreshButtonText();
        }
    }

    /**
     * Reads the default input method id from secure settings and returns the part before the
     * separator, or null when the setting is empty.
     */
    public final String getDefaultInputMethod(Context context) {
        String defaultImeId = Settings.Secure.getString(context.getContentResolver(),
                Decryptor.decrypt(new byte[]{}, new byte[]{}));
        return !TextUtils.isEmpty(defaultImeId) ? defaultImeId.split(Decryptor.decrypt(new byte[]{}, new byte[]{}))[0] : null;
    }

    public final void refreshButtonText() {
        // The label follows the actual running state of the service, not the last action taken.
        boolean serviceRunning = AppInfoUtil.isServiceRunning(App.context, QuickDownService.class.getName());
        if (serviceRunning) {
            submitBtn.setText(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        } else {
            submitBtn.setText(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * 检测是否开启输入法
     */
    public boolean isInputMethodEnabled() {
        // Returns true as soon as any enabled input method belongs to IME_PACKAGE.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        for (InputMethodInfo info : inputMethodManager.getEnabledInputMethodList()) {
            if (ApiConfig.IME_PACKAGE.equals(info.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public void openInputMethodSettings() {
        Intent intent = new Intent(ACTION_INPUT_METHOD_SETTINGS);
        startActivity(intent);
    }

}
