/*
 * Takes a page link, from the input box or from a "url" intent extra, extracts its http links and
 * opens a bottom-sheet parser chosen by the selected type: video, audio, pic or link. Results come
 * back as EventBus events on the main thread. A ListResult is routed by parseType to a picture
 * filter, a link filter or a download sheet. A VideoInfo opens a detail sheet, and TextBean
 * results drive a batch that parses each extracted link in turn. The urls, index and results
 * fields are reset by every click and advanced by each batch result. initData and initListener use
 * the views that initView looks up, so they rely on it running first.
 */
package app.parse;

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

import com.cyrovia.md5.app.home.HomeActivity;

import app.media.MediaTabActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.cyrovia.md5.fragment.ParseAudioFragment;
import com.cyrovia.md5.fragment.ParseLinkFragment;
import com.cyrovia.md5.fragment.ParsePicFragment;
import com.cyrovia.md5.fragment.ParseVideoFragment;
import com.cyrovia.md5.util.Utils;
import com.umeng.analytics.MobclickAgent;

import app.ui.WebPageActivity;

import app.model.ListResult;
import app.model.TextBean;
import app.model.UriBean;

import app.player.util.VideoUrlMatcher;
import app.common.ToastUtils;
import app.util.UrlUtil;

import app.App;

import com.cyrovia.md5.model.dao.entity.VideoInfo;

import mvp.Presenter;

import org.greenrobot.eventbus.Subscribe;

import app.ads.AdHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

public class ParseFragment extends BaseFragment implements View.OnClickListener {

    public RadioGroup typeGroup;
    public EditText urlInput;
    public Context context;
    /**
     * Links extracted by the last click; null before any click, and batch mode applies only when
     * it holds more than one link.
     */
    public List urls;
    /**
     * Holds "video", "audio", "pic" or "link"; startParse and showResults both read it, so a type
     * change between starting a parse and its result changes how that result is shown.
     */
    public String parseType = "video";
    /**
     * Position in urls of the link being parsed during a batch.
     */
    public int index = 0;
    /**
     * Batch texts in link order, later sent as a string-list extra.
     */
    public ArrayList results = new ArrayList();
    public CheckBox checkBox;

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        // A "url" extra fills the box and clicks the parse button, so it goes through the same
        // checks in onClick as a manual tap.
        Intent intent = getActivity().getIntent();
        String url = intent.getStringExtra("url");
        if (url != null){
            urlInput.setText(url);
            rootView.findViewById(R.id.tv_parse).performClick();
        }
    }

    @Override
    public void initListener() {
        rootView.findViewById(R.id.tv_parse).setOnClickListener(this);
        rootView.findViewById(R.id.tv_paste).setOnClickListener(v -> pasteUrl(v));
        // Ids other than the four buttons leave parseType as it was; it stays "video" until the
        // user picks another type.
        typeGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.rb_video){
                parseType = "video";
            } else if (i == R.id.rb_audio){
                parseType = "audio";
            } else if (i == R.id.rb_pic){
                parseType = "pic";
            } else if (i == R.id.rb_link){
                parseType = "link";
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_parse;
    }

    @Override
    public void initView() {
        context = getActivity();
        urlInput = (EditText) rootView.findViewById(R.id.edt_url);
        typeGroup = (RadioGroup) rootView.findViewById(R.id.rg_parse);
        checkBox = (CheckBox) rootView.findViewById(R.id.round_checkbox);
        initBanner();
    }

    private void pasteUrl(View view) {
        Utils.paste(urlInput);
    }

    @Override
    public void onClick(View view) {
        String url = urlInput.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(context, "客官，请粘贴或输入一个包含视频的网页链接");
            return;
        }
        // Only http links count, so input with no such link stops here with a toast.
        urls = UrlUtil.extractUrls(url);
        if (urls.isEmpty()){
            ToastUtils.showShort("客官，没有发现http链接");
            return;
        }
        // A first link matching VideoUrlMatcher' pattern is refused only while App.isHuawei is set.
        if (VideoUrlMatcher.isVideoUrl((String) urls.get(0))){
            if (App.isHuawei){
                ToastUtils.showLong("不支持此网站");
                return;
            }
        }

        // When the home nav bar exists, parsing goes on only if its last menu item is round_sites;
        // otherwise the click returns without any message.
        if (HomeActivity.navView != null){
            Menu menu = HomeActivity.navView.getMenu();
            MenuItem sites = menu.getItem(menu.size()-1);
            if (sites.getItemId() != R.id.round_sites){
                return;
            }
        }
        MobclickAgent.onEvent(context, "parse_video");
        // Only the first link is parsed here; any further links are started one by one from
        // showBatchParseRs, which needs index and results reset for a fresh batch.
        url = (String) urls.get(0);
        index = 0;
        results.clear();
        // Links containing ".91short." are opened in a web page screen instead of being parsed.
        if (url.contains(".91short.")){
            Intent intent = new Intent(getActivity(), WebPageActivity.class);
            intent.putExtra("title", getString(R.string.app_short_video));
            intent.putExtra("url", url);
            startActivity(intent);
        } else {
            startParse(url);
        }
    }

    /**
     * Every UriBean received, such as the one VideoDetailSheet posts after a saved download, opens
     * MediaTabActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void open(UriBean uriBean) {
        startActivity(new Intent(getActivity(), MediaTabActivity.class));
      }


    /**
     * Every sheet is shown under the tag "parse", which showBatchParseRs uses to find and dismiss
     * it; any parseType other than pic, video or audio falls through to the link parser.
     */
    public final void startParse(String url) {
        if (parseType.equals("pic")) {
            ParsePicFragment parsePicFragment = new ParsePicFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            parsePicFragment.setArguments(bundle);
            parsePicFragment.show(getChildFragmentManager(), "parse");
        } else if (parseType.equals("video")) {
            ParseVideoFragment.newInstance(url, checkBox.isChecked())
                    .show(getChildFragmentManager(), "parse");
        } else if (parseType.equals("audio")) {
            ParseAudioFragment parseAudioFragment = new ParseAudioFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            parseAudioFragment.setArguments(bundle);
            parseAudioFragment.show(getChildFragmentManager(), "parse");
        } else {
            ParseLinkFragment.newInstance(url, checkBox.isChecked())
                    .show(getChildFragmentManager(), "parse");
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showBatchParseRs(TextBean url) {
        // Single-link parses ignore TextBean events. With 3 links, the first result is stored and
        // index becomes 1, which is below 3, so the toast reads 2/3 and urls[1] is parsed. After
        // the third result index reaches 3, and all three texts go to LinkReplaceActivity.
        if (urls != null && urls.size() > 1){
            results.add(url.text);
            // The previous sheet is dismissed before the next one is shown under the same tag.
            BottomSheetDialogFragment fragment = (ParseVideoFragment) getChildFragmentManager().findFragmentByTag("parse");
            if (fragment != null) fragment.dismiss();
            if (++index < urls.size()){
                ToastUtils.showShort(String.format(Locale.getDefault(), "开始解析第%d/%d个", index+1, urls.size()));
                startParse((String) urls.get(index));
                // The screen stays on while the chain runs and is released when it ends.
                keepScreenOn();
            } else {
                cancelScreenOn();
                Intent intent = new Intent(getActivity(), LinkReplaceActivity.class);
                intent.putStringArrayListExtra("list", results);
                startActivity(intent);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showParseRs(ListResult rs) {
        showResults(rs.items, rs.name);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showVideoDetail(VideoInfo info) {
        VideoDetailSheet sheet = new VideoDetailSheet(info);
        sheet.show(getChildFragmentManager(), "video");
    }

    public final void initBanner() {
        ViewGroup adContainer = (ViewGroup) rootView.findViewById(R.id.rl_banner);
        new AdHelper(getActivity()).showBannerAd(adContainer);
    }

    public void keepScreenOn() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void cancelScreenOn() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Pic results open PicFilterActivity with a title, and link results open LinkFilterActivity
     * without one, even when the list is empty. Video and audio results show an error toast when
     * empty; otherwise they open a download sheet.
     */
    public final void showResults(ArrayList items, String name) {
        if (parseType.equals("pic")) {
            Bundle bundle = new Bundle();
            bundle.putString("title", name);
            bundle.putStringArrayList("list", items);
            openActivityWithBundle(PicFilterActivity.class, bundle);
        } else if (parseType.equals("link")) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("list", items);
            openActivityWithBundle(LinkFilterActivity.class, bundle);
        } else if (items.isEmpty()) {
            ToastUtils.showShort("获取链接失败");
        } else {
            DownloadSheetFragment fragment = new DownloadSheetFragment();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("list", items);
            // A blank name, or one containing either listed word, is replaced by a fixed default
            // title.
            if (TextUtils.isEmpty(name) || name.contains("盗取") || name.contains("解析")){
                name = "一媒体解析";
            }
            bundle.putString("title", name);
            // The download sheet treats the result as audio only when the audio type is selected.
            bundle.putBoolean("isAudio", parseType.equals("audio"));
            fragment.setArguments(bundle);
            fragment.show(getChildFragmentManager(), "rs");
        }
    }
}
