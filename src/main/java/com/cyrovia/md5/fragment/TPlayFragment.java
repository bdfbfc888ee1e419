/*
 * Takes an address typed or pasted into urlInput and, when play is pressed, hands it to FileOpener
 * with the app name as title, while a PhotoVideoFragment is embedded below as a child fragment.
 * playUrl first trims the text and pulls a URL out of surrounding text. It rejects input that is
 * empty or lacks the required prefix, showing a toast in each case.
 */
package com.cyrovia.md5.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.App;

import app.common.ToastUtils;
import app.util.UrlUtil;

import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.app.media.fragment.PhotoVideoFragment;
import com.cyrovia.md5.util.Utils;
import com.umeng.umzid.R;

import router.FileOpener;

import strings.StringLookup;

import mvp.Presenter;

public class TPlayFragment extends BaseFragment {

    public EditText urlInput;

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {


    }

    @Override
    public void initListener() {
        rootView.findViewById(R.id.play).setOnClickListener(this::onPlayClick);
        // The paste button fills urlInput through Utils.pasteHttp; the user still presses play to
        // open it.
        rootView.findViewById(R.id.paste).setOnClickListener(view -> Utils.pasteHttp(urlInput));
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_tplay;
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public void initView() {
        urlInput = (EditText) rootView.findViewById(R.id.url);
        PhotoVideoFragment fragment = new PhotoVideoFragment();

        // The child fragment manager ties the embedded fragment's lifecycle to this one, and
        // replace swaps out anything already in the container.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.layout_photo_video, fragment)
                .commit();

    }

    private void onPlayClick(View v) {
        playUrl();
    }

    public final void playUrl() {

        String address = urlInput.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.show(App.context, StringLookup.decode("", ""));
            return;
        }

        // Text containing a URL or a space is reduced to the extracted URL, so a pasted caption
        // followed by a link still plays.
        if (UrlUtil.containsUrl(address) || address.contains(" ")) {
            address = UrlUtil.extractUrl(address);
        }
        // The prefix check runs after extraction, so it applies to the URL itself rather than to
        // the surrounding text.
        if (!(address.startsWith(StringLookup.decode("", "")))) {
            ToastUtils.showShort(StringLookup.decode("", ""));
            return;
        }
        FileOpener.open(App.context, getResources().getString(R.string.app_name), address);
    }
}
