/*
 * Runs a screen that parses links: it takes URLs from the text the user typed or pasted, then
 * opens a parse dialog for the first URL, picked by the selected media type. Results come back
 * through EventBus subscribers on the main thread. A single result list opens a picture list, a
 * link list or a choice dialog. In batch mode, one result is collected per URL, and each finished
 * result starts the next URL until a batch download list opens. parseType, parsedUrls, batchIndex
 * and batchResults are shared between onClick and those subscribers, so onClick resets the batch
 * state before each new run.
 */
package com.cyrovia.md5.app.parse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pellarex.baselib.base.BaseFragment;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.MyWebActivity;
import com.cyrovia.md5.app.home.HomeActivity;
import com.cyrovia.md5.app.media.MyMediaActivity;
import com.cyrovia.md5.fragment.ParseAudioFrag;
import com.cyrovia.md5.fragment.ParseLinkFragment;
import com.cyrovia.md5.fragment.ParsePicFragment;
import com.cyrovia.md5.fragment.ParseVideoFragment;
import com.cyrovia.md5.util.Utils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;

import event.BatchParseEvent;
import app.model.ListResult;
import event.OpenMediaEvent;

import com.cyrovia.md5.model.dao.entity.VideoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.UrlUtil;
import app.player.util.VideoUrlMatcher;
import app.common.ToastUtils;

import app.ads.AdHelper;

import org.greenrobot.eventbus.ThreadMode;

import mvp.BasePresenter;

import r5.StringDecoder;

public class ParseFragment extends BaseFragment implements View.OnClickListener {

    public static final String extraKey = StringDecoder.decode("", "");
    public Context hostContext;

    public EditText urlInput;

    public CheckBox typeCheckBox;
    public RadioGroup typeGroup;
    /**
     * Set only by onTypeChanged. showParseDialog sends any value other than its three checked keys
     * to the link parser.
     */
    public String parseType = StringDecoder.decode("", "");
    /**
     * Index in parsedUrls of the URL being parsed in a batch. It is advanced only by
     * showBatchParseRs.
     */
    public int batchIndex = 0;
    /**
     * Holds one result per finished batch URL, in the order parsed. It is passed to the batch
     * download list once every URL is done.
     */
    public ArrayList batchResults = new ArrayList<>();
    /**
     * Stays null until a click produces extracted URLs. A size above one switches result handling
     * to batch mode.
     */
    public List parsedUrls;

    @Override
    public int getLayoutId() {
        return R.layout.frag_parse;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        // Kept for the toast and the analytics call in onClick.
        hostContext = getActivity();

        urlInput = (EditText) mRootView.findViewById(R.id.edit_input);
        typeGroup = mRootView.findViewById(R.id.typeGroup);
        typeCheckBox = mRootView.findViewById(R.id.typeCheckBox);

        initBanner();
    }

    public final void initBanner() {
        ViewGroup bannerContainer = mRootView.findViewById(R.id.bannerContainer);
        new AdHelper(getActivity()).showBannerAd(bannerContainer);
    }

    @Override
    public void initData() {
        // When the host activity was started with this extra, the URL is placed in the input and
        // the parse button is clicked in code, so it goes through every check in onClick. That
        // click reaches onClick only if initListener has already set the listener.
        String rawUrl = getActivity().getIntent().getStringExtra(StringDecoder.decode("", ""));
        if (rawUrl != null) {
            urlInput.setText(rawUrl);
            mRootView.findViewById(R.id.btn_parse).performClick();
        }
    }

    @Override
    public void initListener() {
        mRootView.findViewById(R.id.btn_parse).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_paste).setOnClickListener(this::pasteFromClipboard);
        typeGroup.setOnCheckedChangeListener(this::onTypeChanged);
    }

    private void pasteFromClipboard(View view) {
        Utils.paste(urlInput);
    }

    /**
     * Checked ids outside the four radio buttons leave parseType unchanged.
     */
    private void onTypeChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.picRbt) {
            this.parseType = StringDecoder.decode("", "");
        } else if (i == R.id.videoRbt) {
            this.parseType = StringDecoder.decode("", "");
        } else if (i == R.id.linkRbt) {
            this.parseType = StringDecoder.decode("", "");
        } else if (i == R.id.audioRbt) {
            this.parseType = StringDecoder.decode("", "");
        }
    }

    @Override
    public void onClick(View v) {
        // The input is trimmed, so whitespace-only text gets the empty-input toast.
        String url = urlInput.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(hostContext, StringDecoder.decode("", ""));
        } else if (url.contains(StringDecoder.decode("", ""))) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
        } else {
            // Only the first extracted URL decides the checks below and starts the parse. The
            // whole list is kept so showBatchParseRs can walk through it.
            parsedUrls = UrlUtil.extractUrls(url);
            if (parsedUrls.isEmpty()) {
                ToastUtils.showShort(StringDecoder.decode("", ""));
                return;
            } else if (VideoUrlMatcher.isVideoUrl((String) parsedUrls.get(0)) && App.isHuawei) {
                ToastUtils.showShort(StringDecoder.decode("", ""));
                return;
            } else {
                // HomeActivity.navView is static. When it is set, parsing continues only if the
                // last bottom-nav item is navigation_notifications. When it is null, this check is
                // skipped.
                BottomNavigationView navView = HomeActivity.navView;
                if (navView != null) {
                    Menu menu = navView.getMenu();
                    MenuItem item = menu.getItem(menu.size() - 1);
                    if (item.getItemId() != R.id.navigation_notifications) {
                        return;
                    }
                }
                MobclickAgent.onEvent(hostContext, StringDecoder.decode("", ""));
                String taskUrl = (String) parsedUrls.get(0);
                // The counters are reset here so results from an earlier batch are not mixed into
                // the new one.
                batchIndex = 0;
                batchResults.clear();
                // URLs containing this marker open in the in-app web activity, titled with the
                // view_in_browser string, and skip the parse dialog.
                if (taskUrl.contains(StringDecoder.decode("", ""))) {
                    Intent intent = new Intent(getActivity(), MyWebActivity.class);
                    intent.putExtra(StringDecoder.decode("", ""), getString(R.string.view_in_browser));
                    intent.putExtra(StringDecoder.decode("", ""), taskUrl);
                    startActivity(intent);
                } else {
                    showParseDialog(taskUrl);
                }
            }
        }
    }

    /**
     * The picture and link types open their list activities even when rsList is empty. Only other
     * types reach the empty-list toast. For those, an empty caption, or one containing either
     * marker, is replaced by a default. The list, the caption and a flag for whether parseType
     * equals the checked key go to a CustomFragmentDialog.
     */
    public final void showParseResult(ArrayList<String> rsList, String caption) {
        if (parseType.equals(StringDecoder.decode("", ""))) {
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode("", ""), caption);
            bundle.putStringArrayList(StringDecoder.decode("", ""), rsList);
            openActivityWithBundle(PicFilterListActivity.class, bundle);
        } else if (parseType.equals(StringDecoder.decode("", ""))) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList(StringDecoder.decode("", ""), rsList);
            openActivityWithBundle(LinkFilterListActivity.class, bundle);
        } else if (rsList.isEmpty()) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
        } else {
            if (TextUtils.isEmpty(caption)) {
                caption = StringDecoder.decode("", "");
            } else if (caption.contains(StringDecoder.decode("", "")) || caption.contains(StringDecoder.decode("", ""))) {
                caption = StringDecoder.decode("", "");
            }
            CustomFragmentDialog fragmentDialog = new CustomFragmentDialog();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList(StringDecoder.decode("", ""), rsList);
            bundle.putString(StringDecoder.decode("", ""), caption);
            bundle.putBoolean(StringDecoder.decode("", ""), parseType.equals(StringDecoder.decode("", "")));
            fragmentDialog.setArguments(bundle);
            fragmentDialog.show(getChildFragmentManager(), StringDecoder.decode("", ""));
        }
    }

    /**
     * The picture parser takes the URL through a Bundle. Video, audio and link use newInstance
     * with the checkbox state. Each dialog is shown in the child fragment manager under a tag, and
     * showBatchParseRs later finds the video dialog by that tag to dismiss it.
     */
    public final void showParseDialog(String taskUrl) {
        if (parseType.equals(StringDecoder.decode("", ""))) {
            ParsePicFragment fragment = new ParsePicFragment();
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode("", ""), taskUrl);
            fragment.setArguments(bundle);
            fragment.show(getChildFragmentManager(), StringDecoder.decode("", ""));
        } else if (parseType.equals(StringDecoder.decode("", ""))) {
            ParseVideoFragment.newInstance(taskUrl, typeCheckBox.isChecked()).show(getChildFragmentManager(), StringDecoder.decode("", ""));
        } else if (parseType.equals(StringDecoder.decode("", ""))) {
            ParseAudioFrag.newInstance(taskUrl, typeCheckBox.isChecked()).show(getChildFragmentManager(), StringDecoder.decode("", ""));
        } else {
            ParseLinkFragment.newInstance(taskUrl, typeCheckBox.isChecked()).show(getChildFragmentManager(), StringDecoder.decode("", ""));
        }
    }

    /**
     * Clears the keep-screen-on flag from the host activity's window once a batch ends.
     */
    public void cancelScreenOn() {
        getBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Keeps the display awake while batch parsing goes on.
     */
    public void keepScreenOn() {
        getBaseActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showVideoDetail(VideoInfo info) {
        // The VideoInfo is passed to the dialog. Its URL and the type flag also go into the
        // dialog's arguments.
        VideoDetailBtmDialog dialog = new VideoDetailBtmDialog(info);
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode("", ""), info.getUrl());
        bundle.putBoolean(StringDecoder.decode("", ""), parseType.equals(StringDecoder.decode("", "")));
        dialog.setArguments(bundle);
        dialog.show(getChildFragmentManager(), StringDecoder.decode("", ""));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void open(OpenMediaEvent event) {
        Intent intent = new Intent(getActivity(), MyMediaActivity.class);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showBatchParseRs(BatchParseEvent event) {
        // Events are ignored unless more than one URL was extracted, so single-URL parses never
        // add to batchResults.
        if (parsedUrls != null && parsedUrls.size() > 1) {
            batchResults.add(event.result);
            // The finished video dialog is dismissed before the next one is shown, so two parse
            // dialogs do not stack.
            BottomSheetDialogFragment dialog = (ParseVideoFragment) getChildFragmentManager().findFragmentByTag(StringDecoder.decode("", ""));
            if (dialog != null) {
                dialog.dismiss();
            }
            // Parse the next link of the batch, or open the result list once all are done
            if (++batchIndex < parsedUrls.size()) {
                // With 3 URLs, the first result raises batchIndex to 1, which is below 3. The
                // toast gets 2 and 3, and the URL at index 1 is parsed. After the third result,
                // batchIndex is 3, which is not below 3, so the else branch opens the list with
                // all 3 results.
                ToastUtils.showShort(String.format(Locale.getDefault(), StringDecoder.decode("", ""), batchIndex + 1, parsedUrls.size()));
                showParseDialog((String) parsedUrls.get(batchIndex));
                keepScreenOn();
            } else {
                cancelScreenOn();
                Intent intent = new Intent(getActivity(), BatchDownListActivity.class);
                intent.putStringArrayListExtra(StringDecoder.decode("", ""), batchResults);
                startActivity(intent);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showParseRs(ListResult event) {
        // Forwards the event's items and name as the result list and the caption.
        showParseResult(event.items, event.name);
    }

    @Override
    public boolean useEventBus() {
        // Returning true opts this fragment into EventBus. The @Subscribe methods here depend on
        // that.
        return true;
    }

}
