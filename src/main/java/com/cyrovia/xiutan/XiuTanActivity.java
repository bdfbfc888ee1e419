/*
 * A browser screen wraps a WebFragment with an address bar. The bar shows the page title while
 * idle and the editable URL or last search text while focused. Submitted text either loads as a
 * URL or becomes a search query. Callbacks from the fragment drive the rest: each load start
 * resets the bar, progress, back/forward and favorite state, and each title change is written to
 * HistoryStore on a worker thread. The overflow menu opens the favorites and history lists, and a
 * URL picked there comes back through onActivityResult and is loaded by initData. On destroy,
 * .m3u8 files in the app's files directory are deleted.
 */
package com.cyrovia.xiutan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

import com.pellarex.baselib.base.BaseMvpActivity;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.storage.CollectStore;
import app.storage.HistoryStore;

import mvp.BasePresenter;

import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;

import com.gyf.immersionbar.ImmersionBar;

import app.player.util.KeyboardUtils;
import app.player.util.VideoUrlMatcher;

import app.common.ToastUtils;

public class XiuTanActivity extends BaseMvpActivity {

    public View progressView;
    public View placeholderView;

    public EditText urlInput;
    public ImageView backButton;
    public ImageView siteIcon;
    public TextView actionButton;
    public ImageView clearButton;
    public ImageView favoriteButton;
    public ImageView menuButton;
    public ImageView forwardButton;
    public ImageView playButton;

    /**
     * Looked up once in initView; every later method assumes the layout contains this fragment.
     */
    public WebFragment webFragment;
    /**
     * Set from the "url" extra by handleIntent, onNewIntent or onActivityResult, and read only by
     * initData.
     */
    public String initialUrl;
    /**
     * Holds the last submitted text that was not treated as a URL. submitUrl resets it to "" on
     * every non-empty submit, and onUrlFocusChanged uses it to refill the bar.
     */
    public String searchQuery;

    @Override
    public int getLayoutId() {
        return Layouts.activity_xiutan;
    }

    @Override
    public void handleIntent(Intent bundle) {
        this.initialUrl = bundle.getStringExtra("url");
    }

    @Override
    public void initView() {
        // 跟随传感器旋转
        setRequestedOrientation(4);
        ImmersionBar.with(this).titleBar(Ids.title_bar).statusBarDarkFont(true).init();
        webFragment = (WebFragment) getSupportFragmentManager().findFragmentById(Ids.web_fragment);
        urlInput = findViewById(Ids.url_input);
        this.playButton = findViewById(Ids.play_button);
        this.backButton = findViewById(Ids.back_button);
        this.forwardButton = findViewById(Ids.forward_button);
        clearButton = findViewById(Ids.clear_button);
        // The clear button stays hidden until the address bar gains focus.
        clearButton.setVisibility(View.GONE);
        placeholderView = findViewById(Ids.placeholder_view);
        actionButton = findViewById(Ids.action_button);
        siteIcon = findViewById(Ids.site_icon);
        progressView = findViewById(Ids.progress_view);
        // Invisible until the fragment's start() callback reports a page load.
        progressView.setVisibility(View.INVISIBLE);
        favoriteButton = findViewById(Ids.favorite_button);
        menuButton = findViewById(Ids.menu_button);
        menuButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        // Null or "" both fall back to a fixed default page, so the screen never opens blank.
        if(!TextUtils.isEmpty(initialUrl)){
            webFragment.loadUrl(initialUrl);
        }else {
            webFragment.loadUrl("https://music.163.com/#/mv?id=10928443");
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initListener() {
        // Captured because `this` inside the anonymous TextWatcher refers to the watcher, not the
        // activity.
        final XiuTanActivity activity = this;
        urlInput.setOnFocusChangeListener((v, hasFocus) -> onUrlFocusChanged(v, hasFocus));
        actionButton.setOnClickListener(v -> onActionClicked(v));
        urlInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-chooses the Go/Search label and IME action for the current text.
                updateUrlInputState(activity, s);
            }
        });
        findViewById(Ids.clear_button).setOnClickListener(v -> onClearClicked(v));
        webFragment.setListener(new WebFragment.VideoListener() {
            @Override
            public void onTitleChanged(String title) {
                // Skips the title while the user is typing, so the page title never overwrites
                // text being edited.
                if(!getUrlInput(XiuTanActivity.this).hasFocus()){
                    getUrlInput(XiuTanActivity.this).setText(title);
                }
                final String url = getWebFragment(XiuTanActivity.this).getCurrentUrl();
                // The title and current URL are captured on the callback thread, and the history
                // write runs on a new thread to keep storage off the caller.
                new Thread(() -> saveRecord(title, url)).start();
            }

            @Override
            public void onIconChanged(Bitmap icon) {
                if(null != icon){
                    getSiteIcon(XiuTanActivity.this).setImageBitmap(icon);
                }
            }

            @Override
            public void onVideoListChanged(List videoList) {
                // Posted to the UI thread because it touches a view and shows a toast.
                runOnUiThread(() -> updateVideoCount(videoList));
            }

            private void updateVideoCount(List videoList) {
                getPlayButton(XiuTanActivity.this).setSelected(true);
                // The list size fills the format resource; for example, three found videos put 3
                // into the format string.
                ToastUtils.showLong(String.format(getString(Strings.video_count_format), videoList.size()));
            }

            @Override
            public void play() {
                // Routes through the play button's click listener, which is onDownloadClicked.
                getPlayButton(XiuTanActivity.this).performClick();
            }

            @Override
            public void start() {
                // Called as a page starts loading. It clears the found-videos mark, shows
                // progress, hides the edit-only controls and re-reads navigation and favorite
                // state for the new URL.
                getPlayButton(XiuTanActivity.this).setSelected(false);
                getProgressView(XiuTanActivity.this).setVisibility(View.VISIBLE);
                getClearButton(XiuTanActivity.this).setVisibility(View.GONE);
                getPlaceholderView(XiuTanActivity.this).setVisibility(View.GONE);
                getActionButton(XiuTanActivity.this).setVisibility(View.GONE);
                refreshNavigation(XiuTanActivity.this);
                refreshFavoriteIcon(XiuTanActivity.this);
            }

            private void saveRecord(String title, String url) {
                final HistoryStore store = new HistoryStore(getApplicationContext());
                store.add(title, url);
            }
        });
        urlInput.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        backButton.setOnClickListener(v -> onBackClicked(v));
        forwardButton.setOnClickListener(v -> onForwardClicked(v));
        findViewById(Ids.refresh_button).setOnClickListener(v -> onRefreshClicked(v));
        findViewById(Ids.menu_button).setOnClickListener(v -> onMenuClicked(v));
        favoriteButton.setOnClickListener(v -> toggleFavorite(v));
        findViewById(Ids.play_button).setOnClickListener(v -> onDownloadClicked(v));
    }

    private void onDownloadClicked(View v) {
        // Both branches open the playlist whenever the fragment's copy is non-empty. The matcher
        // result only picks how an empty list is reported: a toast when it matches, an alert
        // dialog otherwise.
        final boolean unsupported = VideoUrlMatcher.isVideoUrl(webFragment.getCurrentUrl());
        final ArrayList playlist = webFragment.getVideoListCopy();
        if(unsupported){
            if(null != playlist && !playlist.isEmpty()){
                onPlaylistFound(playlist, webFragment.updateTitle());
            }else{
                ToastUtils.showLong("不支持此网站");
            }
        }else{
            if(null != playlist && !playlist.isEmpty()){
                onPlaylistFound(playlist, webFragment.updateTitle());
            }else{
                new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title)
                        .setMessage(Strings.no_video_found)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        }
    }

    public boolean interceptUrl(String url) {
        return false;
    }

    /**
     * FilenameFilter for onDestroy. The suffix check is case-sensitive, so "a.m3u8" matches but
     * "a.M3U8" does not.
     */
    public static boolean acceptM3u8File(File dir, String name) {
        return name.endsWith(".m3u8");
    }

    /**
     * Static accessors let the anonymous listener classes reach this activity's fields and methods
     * through an explicit instance.
     */
    public static void updateUrlInputState(XiuTanActivity activity, CharSequence text) {
        activity.updateInputMode(text);
    }

    public static ImageView getPlayButton(XiuTanActivity activity) {
        return activity.playButton;
    }

    public static ImageView getSiteIcon(XiuTanActivity activity) {
        return activity.siteIcon;
    }

    public static View getProgressView(XiuTanActivity activity) {
        return activity.progressView;
    }

    public static ImageView getClearButton(XiuTanActivity activity) {
        return activity.clearButton;
    }

    public static View getPlaceholderView(XiuTanActivity activity) {
        return activity.placeholderView;
    }

    public static TextView getActionButton(XiuTanActivity activity) {
        return activity.actionButton;
    }

    public static void refreshNavigation(XiuTanActivity activity) {
        activity.updateNavigation();
    }

    public static void refreshFavoriteIcon(XiuTanActivity activity) {
        activity.updateFavoriteIcon();
    }

    public static EditText getUrlInput(XiuTanActivity activity) {
        return activity.urlInput;
    }

    public static WebFragment getWebFragment(XiuTanActivity activity) {
        return activity.webFragment;
    }

    public void onPlaylistFound(ArrayList list, String title) {

    }

    private void onUrlFocusChanged(View v, boolean focus) {
        clearButton.setVisibility(focus ? View.VISIBLE : View.GONE);
        if(focus){
            // With a pending search the query text is restored, so the user edits "cats" rather
            // than the long search-result URL. Otherwise the WebView's current URL is shown.
            if(TextUtils.isEmpty(searchQuery)) {
                urlInput.setText(webFragment.getWebView().getUrl());
            }else{
                urlInput.setText(searchQuery);
            }
            // Selecting everything means the first keystroke replaces the whole address.
            urlInput.selectAll();
            // 获取焦点时显示跳转按钮
            actionButton.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.GONE);
        }else{
            // Losing focus puts the page title back and swaps the action button for the menu
            // button.
            urlInput.setText(webFragment.updateTitle());
            actionButton.setVisibility(View.GONE);
            menuButton.setVisibility(View.VISIBLE);
        }
        updateInputMode(urlInput.getText());
    }

    public final void updateInputMode(CharSequence text) {
        // 处理 回车按钮状态等显示
        urlInput.setInputType(InputType.TYPE_CLASS_TEXT);
        urlInput.setSingleLine(true);
        if(isUrl(text.toString())) {
            actionButton.setText("前往");
            urlInput.setImeOptions(EditorInfo.IME_ACTION_GO);
        }else{
            actionButton.setText("搜索");
            urlInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        }
    }

    private void onActionClicked(View v) {
        submitUrl();
    }

    private void onClearClicked(View v) {
        urlInput.setText("");
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Both IME actions submit. Returning true consumes the event; any other action is left to
        // default handling.
        if(actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_GO){
            submitUrl();
            return true;
        }
        return false;
    }

    private void onBackClicked(View v) {
        webFragment.goBack();
        // Back/forward enablement is refreshed right after each history step.
        updateNavigation();
    }

    private void onForwardClicked(View v) {
        webFragment.goForward();
        updateNavigation();
    }

    private void onRefreshClicked(View v) {
        webFragment.reloadPage();
    }

    private void onMenuClicked(View v) {
        showMenu();
    }

    public final boolean isUrl(String url) {
        return URLUtil.isNetworkUrl(url) || url.matches("www.\\S{2,}.com\\S*");
    }

    public final void updateNavigation() {
        // The enabled state mirrors the WebView's own history, so at the first page back is
        // disabled.
        backButton.setEnabled(webFragment.getWebView().canGoBack());
        forwardButton.setEnabled(webFragment.getWebView().canGoForward());
    }

    public final void updateFavoriteIcon() {
        final String url = webFragment.getCurrentUrl();
        // Favorite state is keyed by the current URL. A fresh CollectStore is built per call.
        final CollectStore store = new CollectStore(getApplicationContext());
        if(store.isCollected(url)){
            favoriteButton.setImageResource(Drawables.ic_collected);
        }else{
            favoriteButton.setImageResource(Drawables.ic_uncollected);
        }
    }

    public final void toggleFavorite(View v) {
        final CollectStore store = new CollectStore(getApplicationContext());
        final String url = webFragment.getCurrentUrl();
        // Acts as a toggle: a saved URL is removed, otherwise it is added with the fragment's
        // current title, and the icon is set to match without re-querying the store.
        if(store.isCollected(url)){
            store.removeByUrl(url);
            favoriteButton.setImageResource(Drawables.ic_uncollected);
            ToastUtils.showShort("取消收藏");
        }else{
            store.add(webFragment.updateTitle(), url);
            favoriteButton.setImageResource(Drawables.ic_collected);
            ToastUtils.showShort("已收藏");
        }
    }

    public final boolean submitUrl() {
        String url = urlInput.getText().toString();
        // Moving focus to the WebView first takes it from the address bar, which triggers
        // onUrlFocusChanged to restore the title. This happens even when the input is empty.
        webFragment.getWebView().requestFocus();
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        KeyboardUtils.hideKeyboard(this);
        try {
            searchQuery = "";
            if(url.matches("^https?://.+")) {
                webFragment.loadUrl(url);
            }else if(url.matches("^www.+")) {
                webFragment.loadUrl("https://" + url);
            }else {
                searchQuery = url;
                // interceptUrl returns false here, so the search page is always loaded.
                if(!interceptUrl(url)){
                    // The query is form-encoded, e.g. "a b" becomes "a+b". URLEncoder.encode can
                    // throw UnsupportedEncodingException, which the catch only logs.
                    webFragment.loadUrl("https://m.baidu.com/s?word=" + URLEncoder.encode(url, "utf-8"));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Returns true only for empty input. The callers shown ignore the value.
        return false;
    }

    public final void showMenu() {
        final MenuBuilder menuBuilder = new MenuBuilder(this);
        // Item 100 opens favorites with request code 101 and item 101 opens history with 102;
        // onActivityResult checks exactly these codes.
        menuBuilder.add(0, 100, 0, "我的收藏");
        menuBuilder.add(0, 101, 1, "浏览记录");
        menuBuilder.setCallback(new MenuBuilder.Callback() {//通过回调来监听按钮的点击事件
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                if(item.getItemId() == 100){
                    startActivityForResult(XtCollectActivity.class, 101);
                }else if(item.getItemId() == 101){
                    startActivityForResult(XtHistoryActivity.class, 102);
                }
                return true;
            }
            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }
        });
        MenuPopupHelper menuPopupHelper = new MenuPopupHelper(this, menuBuilder);
        // 显示的位置
        menuPopupHelper.setGravity(Gravity.RIGHT);
        // The popup hangs from the title bar and is aligned to its right edge.
        menuPopupHelper.setAnchorView(findViewById(Ids.title_bar));
        menuPopupHelper.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both list screens return the chosen URL in the "url" extra, which initData then loads.
        // The favorite icon is refreshed on every return, since the lists can delete or clear
        // entries.
        if(resultCode == RESULT_OK && (requestCode == 101 || requestCode == 102)){
            initialUrl = data.getStringExtra("url");
            initData();
        }
        updateFavoriteIcon();
    }

    @Override
    public void onBackPressed() {
        // The back key walks the WebView history first and closes the activity only when no
        // earlier page remains.
        if(webFragment.canGoBack()){
            webFragment.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Deletes every .m3u8 file in internal storage. Any exception, including one from a
            // null listing, is only logged.
            final File[] contents = getFilesDir().listFiles((dir, name) -> acceptM3u8File(dir, name));
            for(File content : contents){
                content.delete();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final String url = intent.getStringExtra("url");
        // An empty or missing "url" extra leaves the current page loaded.
        if(!TextUtils.isEmpty(url)){
            initialUrl = url;
            initData();
        }
    }
}
