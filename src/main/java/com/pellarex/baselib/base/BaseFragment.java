package com.pellarex.baselib.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.mvp.BaseView;

import com.trello.rxlifecycle3.components.support.RxFragment;

import mvp.BasePresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * A page of a screen: inflates getLayoutId() into the root view, creates and attaches its
 * presenter, registers for events when asked, then runs initView, initListener and initData
 * (initData when the page is first shown, for lazy pages).
 */
public abstract class BaseFragment<P extends BasePresenter> extends RxFragment implements BaseView {
    protected View mRootView;
    protected View rootView;
    protected P mPresenter;
    protected P presenter;
    protected Context mContext;
    private boolean dataLoaded;

    protected int getLayoutId() {
        return provideLayoutId();
    }

    protected int provideLayoutId() {
        return 0;
    }

    public P createPresenter() {
        return null;
    }

    protected void initView() {
        initViews();
    }

    protected void initViews() {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    protected boolean useEventBus() {
        return needEventBus() || isNeedEventBus() || isEventBusEnabled() || needsEventBus();
    }

    protected boolean needEventBus() {
        return false;
    }

    protected boolean isNeedEventBus() {
        return false;
    }

    protected boolean isEventBusEnabled() {
        return false;
    }

    protected boolean needsEventBus() {
        return false;
    }

    protected boolean isLazyLoad() {
        return false;
    }

    protected boolean isSwipeBackEnabled() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return false;
    }

    protected boolean useToolbar() {
        return false;
    }

    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
            rootView = mRootView;
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPresenter == null) {
            mPresenter = createPresenter();
            presenter = mPresenter;
            if (mPresenter != null) {
                mPresenter.attach(this, this);
            }
        }
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initListener();
        if (!isLazyLoad()) {
            dataLoaded = true;
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!dataLoaded) {
            dataLoaded = true;
            initData();
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mPresenter != null) {
            mPresenter.detach();
        }
        super.onDestroy();
    }

    public AppCompatActivity getBaseActivity() {
        return (AppCompatActivity) getActivity();
    }

    public Context getHostContext() {
        return mContext != null ? mContext : getContext();
    }

    public void openActivity(Class<? extends Activity> cls) {
        openActivityWithBundle(cls, null);
    }

    public void openActivityWithBundle(Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent(getHostContext(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivity(Class<? extends Activity> cls) {
        openActivityWithBundle(cls, null);
    }

    public void openActivityForResult(Class<? extends Activity> cls, int requestCode) {
        startActivityForResult(new Intent(getHostContext(), cls), requestCode);
    }

    public void startActivityForResult(Class<? extends Activity> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getHostContext(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void keepScreenOn() {
        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void cancelScreenOn() {
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void showLoading() {
        LoadingDialog.showDefaultLoading(getActivity());
    }

    @Override
    public void showLoading(String msg) {
        LoadingDialog.showLoading(getActivity(), TextUtils.isEmpty(msg) ? "" : msg);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismissLoading();
    }

    @Override
    public void showMsg(String title, String msg) {
        hideLoading();
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(msg)
                .setPositiveButton(android.R.string.ok, null);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    public void showError(Throwable throwable) {
        showMsg("", throwable.getMessage());
    }
}
