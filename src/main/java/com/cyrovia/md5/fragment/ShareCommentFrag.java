/*
 * Bottom sheet with three buttons: close, share the app name and AppConfig.r link through
 * ShareHelper, and open a store page through a view intent. onCreateView calls createView first,
 * because initListener needs the inflated rootView.
 */
package com.cyrovia.md5.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.umeng.umzid.R;

import app.util.AppConfig;
import app.common.ToastUtils;

import r5.StringDecoder;

import app.common.ShareHelper;

public class ShareCommentFrag extends BottomSheetDialogFragment {

    public View rootView;

    private void onCloseClicked(View view) {
        super.dismiss();
    }

    /**
     * Shows one toast after a successful launch and another when startActivity throws, as it does
     * when no installed app handles the intent.
     */
    private void openStorePage(View view) {
        try {
            Intent intent = new Intent(StringDecoder.decode("", ""), Uri.parse(StringDecoder.decode("", "")));
            startActivity(intent);
            ToastUtils.showShort(StringDecoder.decode("", ""));
        } catch (Exception e) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
        }
    }

    /**
     * Inflated without a parent, so the layout's root parameters are not applied against the
     * container.
     */
    public final void createView(LayoutInflater inflater, final ViewGroup container) {
        rootView = inflater.inflate(R.layout.frag_share, null, false);
    }

    public final void initData() {
    }

    public final void initListener() {
        rootView.findViewById(R.id.back_views).setOnClickListener(v -> {
            onCloseClicked(v);
        });

        rootView.findViewById(R.id.share_btn).setOnClickListener(v -> {
            // Uses the app name as the share title and as the start of the shared text, which ends
            // with AppConfig.r.
            String appName = ShareCommentFrag.this.getResources().getString(R.string.app_name);
            ShareHelper.share(getActivity(),
                    StringDecoder.decode("", ""),
                    "" + appName,
                    appName + StringDecoder.decode("", "") + AppConfig.r,
                    StringDecoder.decode("", ""), null);
        });

        rootView.findViewById(R.id.commentView).setOnClickListener(v -> {
            openStorePage(v);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        createView(inflater, container);
        initListener();
        initData();
        return rootView;
    }
}
