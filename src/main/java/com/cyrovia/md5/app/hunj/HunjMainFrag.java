/*
 * Home screen fragment with three buttons. Each button opens an editing screen and passes an
 * OptionItem built from one string resource. Two buttons go to FragmentHostActivity and one goes
 * to MergeVideoActivity. A small banner ad is placed in the top container. All listeners and the
 * banner are set up in initListener, which reads views from rootView, so the layout from
 * getLayoutId must already be inflated by then.
 */
package com.cyrovia.md5.app.hunj;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import app.ads.AdHelper;

import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;

import mvp.Presenter;

import strings.StringLookup;

import app.videoedit.FragmentHostActivity;
import app.videoedit.MergeVideoActivity;
import app.videoedit.OptionItem;

public class HunjMainFrag extends BaseFragment {
    /**
     * Used by the first button. The OptionItem travels as an Intent extra under a looked-up key,
     * so the receiving activity has to read it back with that same key.
     */
    private void openFirstPage(View view) {
        Intent intent = new Intent(getActivity(), FragmentHostActivity.class);
        OptionItem optionItem = new OptionItem(R.string.whisper_mui_nous_de_fois, R.string.whisper_mui_nous_de_fois, false, false);
        intent.putExtra(StringLookup.lookup("", ""), optionItem);
        startActivity(intent);
    }

    @Override
    public Presenter createPresenter() {
        // No presenter is used; the fragment starts its screens directly.
        return null;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        rootView.findViewById(R.id.btn_what_whisper).setOnClickListener(view -> openFirstPage(view));
        rootView.findViewById(R.id.btn_why_whisper).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), FragmentHostActivity.class);
            OptionItem optionItem = new OptionItem(R.string.whisper_why, R.string.whisper_why, false, false);
            intent.putExtra(StringLookup.lookup("", ""), optionItem);
            startActivity(intent);
        });
        rootView.findViewById(R.id.btn_how_watermark).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), MergeVideoActivity.class);
            OptionItem optionItem = new OptionItem(R.string.whisper_watermark, R.string.whisper_watermark, false, false);
            intent.putExtra(StringLookup.lookup("", ""), optionItem);
            startActivity(intent);
        });
        // 广告
        AdHelper adHelper = new AdHelper(getActivity());
        adHelper.showSmallBanner((ViewGroup) rootView.findViewById(R.id.del_appbar));
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_main;
    }

    @Override
    public void initView() {
    }


    @Override
    public boolean isLazyLoad() {
        return false;
    }
}
