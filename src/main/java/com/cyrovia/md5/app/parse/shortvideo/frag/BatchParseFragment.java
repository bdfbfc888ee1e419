/*
 * Lets the user paste a link and start a batch parse for it. It also keeps one checkbox in sync
 * with a stored preference. onParseClick checks feature access, reduces the input to a URL, checks
 * the URL's prefix and the last item of the home navigation menu, and logs an analytics event. It
 * then opens BatchRsKsActivity or BatchRsDyActivity, depending on a marker in the URL, and passes
 * the URL in a Bundle.
 */
package com.cyrovia.md5.app.parse.shortvideo.frag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import mvp.BasePresenter;
import shared.app.core.Decryptor;
import shared.app.core.feature.account.FeatureChecker;
import app.common.ToastUtils;
import app.util.UrlUtil;
import app.ads.AdHelper;

import com.pellarex.baselib.base.BaseFragment;
import app.common.PrefsHelper;
import com.cyrovia.md5.app.home.HomeActivity;
import com.cyrovia.md5.app.home.ui.home.HomeFragment;
import com.cyrovia.md5.app.parse.shortvideo.BatchRsDyActivity;
import com.cyrovia.md5.app.parse.shortvideo.BatchRsKsActivity;
import com.cyrovia.md5.R;
import com.umeng.analytics.MobclickAgent;

public class BatchParseFragment extends BaseFragment {
    public EditText batchEt;
    public CheckBox is1080pCb;
    /**
     * Holds the cleaned input from the latest parse click.
     */
    public String url;


    @Override
    public void initView() {
        batchEt = mRootView.findViewById(R.id.batchEt);
        is1080pCb = (CheckBox) mRootView.findViewById(R.id.is1080pCb);
        ViewGroup bannerLl = (ViewGroup) mRootView.findViewById(R.id.bannerLl);
        AdHelper bannerHelper = new AdHelper(getActivity());
        bannerHelper.showBanner(bannerLl, Decryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        mRootView.findViewById(R.id.batchPasteBtn).setOnClickListener(view -> SingleParseFragment.pasteLink(batchEt));
        mRootView.findViewById(R.id.batchParse2Btn).setOnClickListener(this::onParseClick);
        // The stored value (default false) is applied before the listener is attached, so setting
        // it does not write it back.
        boolean is1080p = (boolean) PrefsHelper.get(Decryptor.decrypt(new byte[]{}, new byte[]{}), false);
        is1080pCb.setChecked(is1080p);
        is1080pCb.setOnCheckedChangeListener(((buttonView, isChecked) -> PrefsHelper.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), isChecked))
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_batch_parse;
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * Each failed check returns early, so only input that passes every check reaches the analytics
     * event and the activity launch.
     */
    public final void onParseClick(View view) {
        boolean isEnabled = new FeatureChecker().isAvailable();

        if (!isEnabled) {
            // Without feature access the user is sent to login, and the input is not read.
            HomeFragment.goLogin(getActivity());
            return;
        }

        url = batchEt.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        // Input that contains a URL or a space, such as shared text around a link, is reduced to
        // the extracted URL.
        if (UrlUtil.containsUrl(url) || url.contains(" ")) {
            url = UrlUtil.extractUrl(url);
        }
        if (!url.startsWith(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
            ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        // If navView exists and its last menu item is not navigation_notifications, the click ends
        // silently; if navView is null, this check is skipped.
        if (HomeActivity.navView!=null){
            Menu menu = HomeActivity.navView.getMenu();
            int itemCount = menu.size();
            // Assumes the menu has at least one item, because the index is itemCount - 1.
            MenuItem lastItem = menu.getItem(itemCount - 1);
            int itemId = lastItem.getItemId();
            if (itemId != R.id.navigation_notifications){
                return;
            }
        }
        MobclickAgent.onEvent(getActivity(), Decryptor.decrypt(new byte[]{}, new byte[]{}));

        // Only batchParse2Btn opens an activity; any other view stops after the analytics event.
        if (view.getId() == R.id.batchParse2Btn) {
            // URLs that contain this marker go to BatchRsKsActivity, and all others go to
            // BatchRsDyActivity, under the same bundle key.
            if (url.contains(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                Bundle bundle = new Bundle();
                bundle.putString(Decryptor.decrypt(new byte[]{}, new byte[]{}), url);
                openActivityWithBundle(BatchRsKsActivity.class, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString(Decryptor.decrypt(new byte[]{}, new byte[]{}), url);
                openActivityWithBundle(BatchRsDyActivity.class, bundle);
            }

        }

    }
}
