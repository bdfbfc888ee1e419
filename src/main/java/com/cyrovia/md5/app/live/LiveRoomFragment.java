package com.cyrovia.md5.app.live;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.ads.AdHelper;

import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.FrameActivity;
import com.cyrovia.md5.app.m3u8.event.ParseLiveEvent;
import com.cyrovia.md5.fragment.ParseLiveFragment;
import com.cyrovia.md5.model.dao.entity.SimpleEntity;
import com.cyrovia.md5.util.Utils;

import app.common.ToastUtils;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import app.util.UrlUtil;

import org.greenrobot.eventbus.ThreadMode;

import mvp.BasePresenter;

import r5.StringDecoder;

/**
 * Fragment where the user enters a live room link to parse.
 */
public class LiveRoomFragment extends BaseFragment {

    /**
     * Argument key read in {@link #onCreate(Bundle)}.
     */
    public static final String argumentKey = StringDecoder.decode("", "");
    public String initialUrl;

    /** Input field for the link to parse. */
    public EditText urlInput;

    @Override
    public int getLayoutId() {
        return 2131493112;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
    }

    /**
     * Extracts the link from the entered text if needed and shows the parse dialog for it.
     *
     * @param v Parse button view.
     */
    public final void onParseClicked(View v) {
        String text = urlInput.getText().toString();
        if (text.contains(StringDecoder.decode("", ""))) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }
        String url = (UrlUtil.containsUrl(text) || text.contains(" ")) ? UrlUtil.extractUrl(text) : text;
        ParseLiveFragment parseLiveFragment = ParseLiveFragment.newInstance(url);
        parseLiveFragment.show(getChildFragmentManager(), StringDecoder.decode("", ""));
    }

    @Override
    public void initListener() {
        mRootView.findViewById(R.id.btn_parse).setOnClickListener(v -> onParseClicked(v));
        mRootView.findViewById(R.id.btn_paste_address).setOnClickListener(v -> onPasteClicked(v));
    }

    @Override
    public void initView() {
        urlInput = mRootView.findViewById(R.id.edt_url);
        ViewGroup adContainer = mRootView.findViewById(R.id.layout_ad);
        AdHelper loader = new AdHelper(getActivity());
        loader.showSmallBannerAd(adContainer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            initialUrl = getArguments().getString(argumentKey);
        }
    }

    /**
     * Paste the system clipboard into the URL input.
     *
     * @param view Trigger view that fired the click.
     */
    private void onPasteClicked(View view) {
        Utils.pasteHttp(urlInput);
    }

    /**
     * Receives a parsed live event and opens {@link FrameActivity} with it.
     *
     * @param event Parsed live event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void open(ParseLiveEvent event) {
        Bundle args = new Bundle();
        args.putSerializable(StringDecoder.decode("", ""), event);
        args.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        args.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        openActivityWithBundle(FrameActivity.class, args);

        List<SimpleEntity> flvList = event.flvList;
        if (flvList != null) {
            flvList.size();
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }
}
