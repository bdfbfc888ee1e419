/*
 * Screen where the user pastes a share link and picks one of several parse routes; results come
 * back through observers and EventBus. initData hides route buttons according to remote config
 * values, and initListener sends all four parse buttons to onClick and the paste button to
 * pasteLink. onClick trims the input, extracts a URL, checks its prefix and the bottom-navigation
 * state, and logs an analytics event. It then dispatches: parse1Btn to showPlatformFragment,
 * parse2Btn to openParser or parseWithServer, parse3Btn to openParser or parseRemote, and
 * selfParseBtn to openParser. The fields url and list are shared: onClick sets url and clears
 * list, rs appends to list, and showPicsDialog reads url.
 */
package com.cyrovia.md5.app.parse.shortvideo.frag;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import mvp.BasePresenter;
import lifecycle.RxLifecycleUtils;
import shared.app.core.Decryptor;
import shared.app.core.feature.account.FeatureChecker;
import core.app.main.feature.parse.shortvideo.ui.LocalParseObserver;
import core.app.main.feature.parse.shortvideo.ui.RemoteParseObserver;
import core.app.main.feature.parse.shortvideo.ui.ServerParseObserver;
import core.app.main.feature.parse.shortvideo.event.ParseSettingEvent;
import core.app.main.feature.parse.shortvideo.platform.GradientDrawableFactory;
import core.app.main.feature.parse.shortvideo.ParseApi;
import base.lib.app.editor.media.tool.FFmpegCommands;
import app.util.UrlUtil;
import app.common.ToastUtils;
import app.ads.AdHelper;
import app.util.ConfigStore;

import io.reactivex.Observable;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pellarex.baselib.base.BaseFragment;
import app.common.PrefsHelper;
import com.cyrovia.md5.app.ParseVideoActivity;
import com.cyrovia.md5.app.home.HomeActivity;
import com.cyrovia.md5.app.home.ui.home.HomeFragment;
import com.cyrovia.md5.app.home.ui.notifications.MeFragment;
import com.cyrovia.md5.app.parse.CustomFragmentDialog;
import com.cyrovia.md5.app.parse.PicFilterListActivity;
import com.cyrovia.md5.app.parse.ShortVideoRsDialog;
import com.cyrovia.md5.app.parse.shortvideo.plat.DyFragment;
import com.cyrovia.md5.app.parse.shortvideo.plat.KsFragment;
import com.cyrovia.md5.app.parse.shortvideo.plat.SvInfo;
import com.cyrovia.md5.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SingleParseFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = Decryptor.decrypt(new byte[]{},
            new byte[]{});
    /**
     * Bound in initView and read by the paste lambda and by onClick.
     */
    public EditText linkEt;
    /**
     * The last link accepted by onClick after trimming and extraction; showPicsDialog later
     * forwards it in the dialog arguments.
     */
    public String url;
    /**
     * Picture URLs for showPicsDialog; cleared on each click that passes validation and appended
     * to by rs.
     */
    public ArrayList<String> list = new ArrayList<>();

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_single_parse;
    }

    /**
     * Each check reads a config value with a default and hides the matching button with INVISIBLE,
     * so the button keeps its layout space but cannot be tapped.
     */
    @Override
    public void initData() {
        String otherParseFlag = ConfigStore.getConfigStringOrDefault(Decryptor.decrypt(new byte[]{},
                new byte[]{}), Decryptor.decrypt(new byte[]{},
                new byte[]{}));
        // parse1Btn is hidden only when the flag equals the decrypted marker; any other value
        // leaves it visible.
        if (Decryptor.decrypt(new byte[]{}, new byte[]{}).equals(otherParseFlag)) {
            mRootView.findViewById(R.id.parse1Btn).setVisibility(View.INVISIBLE);
        }
        String remoteInterface1 =ConfigStore.getConfigStringOrDefault(Decryptor.decrypt(new byte[]{},
                new byte[]{}),Decryptor.decrypt(new byte[]{},
                new byte[]{}));
        String remoteInterface2 =ConfigStore.getConfigStringOrDefault(Decryptor.decrypt(new byte[]{},
                new byte[]{}),Decryptor.decrypt(new byte[]{},
                new byte[]{}));
        // The two remote-interface values independently control parse2Btn and parse3Btn in the
        // same way.
        if (Decryptor.decrypt(new byte[]{},new byte[]{}).equals(remoteInterface1)){
            mRootView.findViewById(R.id.parse2Btn).setVisibility(View.INVISIBLE);
        }
        if (Decryptor.decrypt(new byte[]{},new byte[]{}).equals(remoteInterface2)){
            mRootView.findViewById(R.id.parse3Btn).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initListener() {
        mRootView.findViewById(R.id.parse1Btn).setOnClickListener(this);
        mRootView.findViewById(R.id.parse2Btn).setOnClickListener(this);
        mRootView.findViewById(R.id.selfParseBtn).setOnClickListener(this);
        mRootView.findViewById(R.id.parse3Btn).setOnClickListener(this);
        // The paste button fills linkEt from the clipboard without going through onClick.
        mRootView.findViewById(R.id.pasteBtn).setOnClickListener(v -> pasteLink(linkEt));
    }

    @Override
    public void initView() {
        linkEt = mRootView.findViewById(R.id.linkEt);
        ViewGroup bannerLl = mRootView.findViewById(R.id.bannerLl);
        // Loads a banner into bannerLl using a placement string from Decryptor.
        new AdHelper(getActivity()).showBanner(bannerLl, Decryptor.decrypt(new byte[]{},
                new byte[]{}));
    }


    /**
     * Picks a platform dialog by substring. The first marker gives DyFragment with its flag set to
     * true, and either of two other markers gives KsFragment; anything else shows a toast and
     * opens nothing. If a URL contains several markers, the first test that matches wins.
     */
    public final void showPlatformFragment(String url) {
        DialogFragment fragment;
        if (url.contains(Decryptor.decrypt(new byte[]{},
                new byte[]{}))) {
            fragment = DyFragment.newInstance(url, true);
        } else if (url.contains(Decryptor.decrypt(new byte[]{},
                new byte[]{})) || url.contains(Decryptor.decrypt(new byte[]{},
                new byte[]{}))) {
            fragment = KsFragment.newInstance(url);
        } else {
            ToastUtils.showShort(Decryptor.decrypt(new byte[]{},
                    new byte[]{}));
            return;
        }
        fragment.show(getChildFragmentManager(),
                Decryptor.decrypt(new byte[]{},
                        new byte[]{}));
    }

    /**
     * Requires FeatureChecker availability and otherwise sends the user to login. A config flag
     * then chooses between two api2 paths, both bound to the fragment lifecycle.
     */
    public final void parseWithServer(String url) {
        FeatureChecker fc = new FeatureChecker();
        if (!fc.isAvailable()) {
            HomeFragment.goLogin(getActivity());
            return;
        }
        String customFlag = ConfigStore.getConfigStringOrDefault(Decryptor.decrypt(new byte[]{},
                new byte[]{}), Decryptor.decrypt(new byte[]{},
                new byte[]{}));
        if (customFlag.equals(Decryptor.decrypt(new byte[]{},
                new byte[]{}))) {
            // Local path: the requestApi2 string is parsed into a JSONObject and handed to
            // LocalParseObserver.
            Observable.create(e->{
                try {
                    String rs = new ParseApi().requestApi2(url);
                    e.onNext(new JSONObject(rs));
                    e.onComplete();
                } catch (Exception ie) {
                    ie.printStackTrace();
                    // Failures from the request or from JSON parsing reach the observer's onError
                    // instead of being thrown from the emitter.
                    e.onError(ie);
                }
            }).compose(RxLifecycleUtils.bindToLifecycle(this))
                    .subscribe(new LocalParseObserver(this,this));
        } else {
            // Other path: ParseApi supplies the observable itself, and its results go to
            // ServerParseObserver.
            new ParseApi().observeApi2(url)
                    .compose(RxLifecycleUtils.bindToLifecycle(this))
                    .subscribe(new ServerParseObserver(this,this));
        }

    }

    @Override
    public void onClick(View v) {
        // Shared handler for the four parse buttons; every route starts from the trimmed field
        // text.
        url = linkEt.getText().toString().trim();
        // Empty input stops here with a toast.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShort(Decryptor.decrypt(new byte[]{},
                    new byte[]{}));
            return;
        }
        // Text that contains a URL or any space is reduced to the extracted URL, so a share
        // message with an embedded link becomes just that link.
        if (UrlUtil.containsUrl(url) || url.contains(" ")) {
            url = UrlUtil.extractUrl(url);
        }
        // The result must start with a fixed prefix; otherwise a toast is shown and the click
        // ends.
        if (!url.startsWith(Decryptor.decrypt(new byte[]{},
                new byte[]{}))) {
            ToastUtils.showShort(Decryptor.decrypt(new byte[]{},
                    new byte[]{}));
            return;
        }
        // Cleared before any route runs, so pictures from an earlier parse do not mix with the new
        // ones.
        list.clear();
        // When the home navigation exists, the click only proceeds if its last menu item is
        // navigation_notifications, and any other last item ends the click with no message. When
        // navView is null this check is skipped.
        BottomNavigationView navView = HomeActivity.navView;
        if (navView != null) {
            Menu menu = navView.getMenu();
            MenuItem item = menu.getItem(menu.size()-1);
            if (item.getItemId()!= R.id.navigation_notifications){
                return;
            }
        }
        // Records an analytics event before dispatching.
        MobclickAgent.onEvent(getActivity(), Decryptor.decrypt(new byte[]{},
                new byte[]{}));
        if (v.getId() == R.id.parse1Btn) {
            showPlatformFragment(url);
        } else if (v.getId() == R.id.parse3Btn) {
            ParseApi api = new ParseApi();
            // Local parsing is used only when lp is true and the URL contains one of three
            // markers. Otherwise the remote api3 route runs, which first requires FeatureChecker
            // availability or redirects to login.
            boolean lp = api.isSelfParseEnabledForApi3();
            if ((url.contains(Decryptor.decrypt(new byte[]{},
                    new byte[]{})) ||
                    url.contains(Decryptor.decrypt(new byte[]{},
                            new byte[]{})) || url.contains(Decryptor.decrypt(new byte[]{},
                    new byte[]{}))) && lp) {
                openParser(url);
            } else {
                FeatureChecker fc = new FeatureChecker();
                if (!fc.isAvailable()) {
                    HomeFragment.goLogin(getActivity());
                    return;
                }
                parseRemote(url);
            }

        } else if (v.getId() == R.id.parse2Btn) {
            ParseApi api = new ParseApi();
            // Same rule for parse2Btn using api2's flag, but the fallback is parseWithServer,
            // which performs its own availability check.
            boolean status = api.isSelfParseEnabledForApi2();
            if ((url.contains(Decryptor.decrypt(new byte[]{},
                    new byte[]{}))
                    || url.contains(Decryptor.decrypt(new byte[]{},
                    new byte[]{}))
                    || url.contains(Decryptor.decrypt(new byte[]{},
                    new byte[]{}))) && status) {
                openParser(url);
            } else {
                parseWithServer(url);
            }
        } else if (v.getId() == R.id.selfParseBtn) {
            // selfParseBtn always goes to openParser, whatever the flags are.
            openParser(url);
        }
    }

    /**
     * Mirrors the local branch of parseWithServer, using requestApi3 and RemoteParseObserver; the
     * caller does the availability check beforehand.
     */
    public final void parseRemote(String purl){
        Observable.create(e -> {
            try {
                String rs = new ParseApi().requestApi3(purl);
                e.onNext(new JSONObject(rs));
                e.onComplete();
            } catch (Exception ie) {
                ie.printStackTrace();
                e.onError(ie);
            }
        }).compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new RemoteParseObserver(this,this));
    }

    /**
     * When the config flag equals the marker, availability is required first. The factory then
     * picks a dialog for the URL, and DyFragment replaces it if the URL contains a marker.
     */
    public final void openParser(String baseUrl) {
        String customFlag = ConfigStore.getConfigStringOrDefault(Decryptor.decrypt(new byte[]{},
                new byte[]{}), Decryptor.decrypt(new byte[]{},
                new byte[]{}));
        if (customFlag.equals(Decryptor.decrypt(new byte[]{},
                new byte[]{}))) {
            FeatureChecker fc = new FeatureChecker();
            if (!fc.isAvailable()) {
                HomeFragment.goLogin(getActivity());
                return;
            }
        }
        DialogFragment fragment = GradientDrawableFactory.getInstance(baseUrl);
        if (baseUrl.contains(Decryptor.decrypt(new byte[]{},
                new byte[]{}))) {
            // This override applies even when the factory already returned a dialog.
            fragment = DyFragment.newInstance(baseUrl);
        }
        // With no dialog, the URL goes to ParseVideoActivity as an extra and a long toast is
        // shown.
        if (fragment == null) {
            Intent intent = new Intent(getActivity(), ParseVideoActivity.class);
            intent.putExtra(Decryptor.decrypt(new byte[]{},
                    new byte[]{}), baseUrl);
            startActivity(intent);
            ToastUtils.showLong(Decryptor.decrypt(new byte[]{},
                    new byte[]{}));
            return;
        }
        fragment.show(getChildFragmentManager(),
                Decryptor.decrypt(new byte[]{},
                        new byte[]{}));
    }


    /**
     * Receives a parse result on the main thread. A picture result adds the music URL to list,
     * shows the picture dialog and also opens PicFilterListActivity with the title and the picture
     * list. A video result shows ShortVideoRsDialog only when a video URL is present.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void rs(SvInfo info) {
        if (info.isPic()) {
            // list is cleared only in onClick, so several results arriving between clicks
            // accumulate here.
            list.add(info.getMusicUrl());
            showPicsDialog(list, info.getTitle());
            Bundle bundle = new Bundle();
            bundle.putString(Decryptor.decrypt(new byte[]{},
                    new byte[]{}), info.getTitle() + "");
            bundle.putStringArrayList(Decryptor.decrypt(new byte[]{},
                    new byte[]{}), info.getPicList());
            openActivityWithBundle(PicFilterListActivity.class, bundle);

        } else {
            // A non-picture result without a video URL only shows a toast.
            if (TextUtils.isEmpty(info.getVideoUrl())) {
                ToastUtils.showLong(Decryptor.decrypt(new byte[]{},
                        new byte[]{}));
            } else {
                ShortVideoRsDialog.newInstance(info)
                        .show(getChildFragmentManager(), Decryptor.decrypt(new byte[]{},
                                new byte[]{}));
            }
        }
    }

    /**
     * Any ParseSettingEvent stores true under a fixed preference key; the event's contents are not
     * read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void useXl3(ParseSettingEvent event) {
        PrefsHelper.put(Decryptor.decrypt(new byte[]{},
                new byte[]{}), true);
    }

    /**
     * 弹框，显示图片列表
     *
     * @param picList 图片列表
     */
    public final void showPicsDialog(ArrayList<String> picList, String title) {

        // An empty list only shows a toast and no dialog.
        if (picList.size() == 0) {
            ToastUtils.showShort(Decryptor.decrypt(new byte[]{},
                    new byte[]{}));

        } else {
            CustomFragmentDialog dialog = new CustomFragmentDialog();
            // 准备要添加的是数据
            Bundle bundle = new Bundle();
            bundle.putStringArrayList(Decryptor.decrypt(new byte[]{},
                    new byte[]{}), picList);
            bundle.putString(Decryptor.decrypt(new byte[]{},
                    new byte[]{}), title);
            // Passes url unchanged when FFmpegCommands.isEnabled is true; otherwise it passes url
            // with one fixed substring replaced by another.
            bundle.putString(Decryptor.decrypt(new byte[]{},
                    new byte[]{}), FFmpegCommands.isEnabled() ? url :
                    url.replace(Decryptor.decrypt(new byte[]{},
                            new byte[]{}), Decryptor.decrypt(new byte[]{},
                            new byte[]{})));
            dialog.setArguments(bundle);
            dialog.show(getChildFragmentManager(),
                    Decryptor.decrypt(new byte[]{},
                            new byte[]{}));
        }

    }

    /**
     * Static, so it reaches the clipboard service through MeFragment.context. That field must be
     * non-null, because the lookup happens before the try block.
     */
    public static void pasteLink(EditText et) {

        ClipboardManager clipboard = (ClipboardManager) (MeFragment.context.getSystemService
                (Decryptor.decrypt(new byte[]{},
                        new byte[]{})));
        // An empty clipboard, a missing first item or non-text content throws inside the try block
        // and ends in a toast instead of a crash.
        try {
            ClipData data = clipboard.getPrimaryClip();
            String text = data.getItemAt(0).getText().toString();
            // Only the extracted URL goes into the field; onClick checks it again when a parse
            // button is pressed.
            et.setText(UrlUtil.extractUrl(text));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(Decryptor.decrypt(new byte[]{},
                    new byte[]{}));
        }
    }

    /**
     * rs and useXl3 are this fragment's EventBus subscriber methods.
     */
    @Override
    public boolean useEventBus() {
        return true;
    }
}
