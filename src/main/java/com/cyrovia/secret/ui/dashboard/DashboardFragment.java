/*
 * Provides four entry cards (text, picture, video and link) that each open CreateActivity with a
 * different "title" string in its bundle. A card only opens CreateActivity when
 * write-external-storage permission is already granted. Otherwise the tap asks for the permission
 * and nothing else happens, so the user has to tap the card again after granting it. The four
 * click handlers are identical apart from the string resource they pass.
 */
package com.cyrovia.secret.ui.dashboard;

import android.Manifest;
import android.os.Bundle;

import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.secret.R;
import com.cyrovia.secret.ui.create.CreateActivity;
import com.cyrovia.secret.utils.UiUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class DashboardFragment extends BaseFragment {

    @Override
    protected void initView() {


    }

    @Override
    protected void initListener() {
        mRootView.findViewById(R.id.textCv).setOnClickListener(v -> {
            // A fresh RxPermissions is built for each click from the current activity, so no
            // permission state is kept between taps.
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Bundle bundle = new Bundle();
                // "title" is the only extra CreateActivity receives, so this string resource is
                // what tells the card types apart.
                bundle.putString("title", getString(R.string.small_secrect));
                openActivityWithBundle(CreateActivity.class, bundle);
            } else {
                // Even when the request is granted, this tap does not go on to open
                // CreateActivity.
                reqPerm(rxPermissions);
            }
        });
        mRootView.findViewById(R.id.picCv).setOnClickListener(v -> {
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.pic_in_pin));
                openActivityWithBundle(CreateActivity.class, bundle);
            } else {
                reqPerm(rxPermissions);
            }
        });
        mRootView.findViewById(R.id.videoCv).setOnClickListener(v -> {
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.video));
                openActivityWithBundle(CreateActivity.class, bundle);
            } else {
                reqPerm(rxPermissions);
            }

        });
        mRootView.findViewById(R.id.linkCv).setOnClickListener(v -> {
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.link));
                openActivityWithBundle(CreateActivity.class, bundle);
            } else {
                reqPerm(rxPermissions);
            }

        });
    }

    /**
     * requestEach emits one result for each permission named, so here it emits one result. A
     * denial shows a toast and a grant does nothing further. The subscription is not kept, so it
     * cannot be cancelled from here.
     */
    private void reqPerm(RxPermissions rxPermissions) {
        rxPermissions
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if (!permission.granted) {
                        UiUtil.toast("请授予程序存储权限");
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dashboard;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean useEventBus() {
        return false;
    }
}
