/*
 * Hosts a video-sniffing web page with an address bar, back, forward, reload, favorite and more
 * buttons. Text typed in urlInput passes through updateInputMode and submitUrl into webFragment.
 * The fragment's VideoSniffCallback reports title, icon, page start and detected videos back,
 * which keeps the bar, navigation buttons and favorite icon in step with the page. pendingUrl is
 * shared between submitUrl and the focus handler, so a typed search query, rather than the search
 * URL, comes back when the bar regains focus. Favorites and history are opened for a result with
 * request codes 101 and 102, and a URL returned from either is loaded through initData.
 */
package app.browser;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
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

import app.common.ToastUtils;

import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.xiutan.R;

import com.gyf.immersionbar.ImmersionBar;

import browser.FavoritesActivity;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.player.util.KeyboardUtils;
import app.player.util.VideoUrlMatcher;

import app.storage.CollectStore;
import app.storage.HistoryStore;

import mvp.Presenter;

public class BrowserActivity extends BaseMvpActivity {

    /**
     * URL from the launching or a new intent. initData loads it, or a fixed start page when it is
     * null or empty.
     */
    public String initialUrl;

    public ImageView reloadButton;
    public ImageView faviconView;
    public View progressView;
    public VideoSniffFragment webFragment;
    public EditText urlInput;
    public ImageView clearButton;
    public ImageView playButton;
    public ImageView backButton;
    public ImageView forwardButton;
    public ImageView favoriteButton;
    public TextView cancelButton;

    /**
     * Text the user typed that submitUrl did not treat as a URL. It is emptied on every submit and
     * set again only in the search branch, and the focus handler shows it instead of the WebView
     * URL while it is non-empty.
     */
    public String pendingUrl;
    public View homeView;

    /**
     * Hook for subclasses. Returning true makes submitUrl skip the Baidu search fallback for a
     * non-URL input; here nothing is ever intercepted.
     */
    public boolean shouldInterceptInput(String url) {
        return false;
    }

    public final boolean isUrl(String input) {
        return URLUtil.isNetworkUrl(input) || input.matches("");
    }

    /**
     * On focus, the bar changes from page title to an editable address: pendingUrl if a search is
     * pending, otherwise the WebView's current URL. The text is selected so that typing replaces
     * it. On blur it shows the title again and swaps the cancel button back for reload.
     */
    private void onUrlFocusChanged(View view, boolean hasFocus) {

        clearButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);

        if (hasFocus) {

            if (TextUtils.isEmpty(pendingUrl)) {
                urlInput.setText(webFragment.getWebView().getUrl());
            } else {
                urlInput.setText(pendingUrl);
            }

            urlInput.selectAll();

            cancelButton.setVisibility(View.VISIBLE);
            reloadButton.setVisibility(View.GONE);

        } else {

            urlInput.setText(webFragment.refreshTitle());
            cancelButton.setVisibility(View.GONE);
            reloadButton.setVisibility(View.VISIBLE);

        }

        // Re-evaluates the keyboard action for whatever text was just put into the bar.
        updateInputMode(urlInput.getText());
    }

    /**
     * Runs after every text change and every focus change. The IME action chosen here is what
     * onEditorAction receives: URL-like text gets Go and anything else gets Search, and both end
     * in submitUrl.
     */
    public final void updateInputMode(CharSequence text) {

        urlInput.setInputType(InputType.TYPE_CLASS_TEXT);
        urlInput.setSingleLine(true);
        if (isUrl(text.toString())) {
            cancelButton.setText("");

            urlInput.setImeOptions(EditorInfo.IME_ACTION_GO);
        } else {
            cancelButton.setText("");
            urlInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        }
    }

    /**
     * Handles only the two actions updateInputMode sets. Returning true consumes them, so the
     * keyboard does not also run its default action.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO) {
            submitUrl();
            return true;
        }
        return false;
    }

    /**
     * 返回
     */
    private void onBackClick(View view) {

        // The WebView history position changes after goBack, so the button states are re-read
        // immediately.
        webFragment.goBack();
        updateNavButtons();
    }

    /**
     * Enabled states mirror the WebView history. They are also refreshed from the callback's
     * start() whenever a new page begins loading.
     */
    public final void updateNavButtons() {
        backButton.setEnabled(webFragment.getWebView().canGoBack());
        forwardButton.setEnabled(webFragment.getWebView().canGoForward());
    }

    /**
     * 前进
     */
    private void onForwardClick(View view) {

        webFragment.goForward();
        updateNavButtons();
    }

    /**
     * 重新加载
     */
    private void onReloadClick(View view) {
        webFragment.reloadPage();
    }

    /**
     * Asks CollectStore whether the current URL is saved and shows the drawable for that state.
     * onFavoriteClick sets the same drawables directly, so the two must stay paired.
     */
    public final void updateFavoriteIcon() {

        String url = webFragment.getCurrentUrl();

        CollectStore store = new CollectStore(getApplicationContext());
        boolean isCollected = store.isCollected(url);
        if (isCollected) {
            favoriteButton.setImageResource(R.drawable.b);
        } else {
            favoriteButton.setImageResource(R.drawable.a);
        }
    }

    /**
     * 收藏
     */
    public final void onFavoriteClick(View view) {

        // Toggles the saved state: a saved URL is removed, and an unsaved one is added with the
        // current page title. The icon is set here rather than through updateFavoriteIcon.
        CollectStore store = new CollectStore(getApplicationContext());

        String url = webFragment.getCurrentUrl();
        boolean isCollected = store.isCollected(url);
        if (isCollected) {
            store.removeByUrl(url);
            favoriteButton.setImageResource(R.drawable.a);
            ToastUtils.showShort("");
        } else {
            store.add(webFragment.refreshTitle(), url);
            favoriteButton.setImageResource(R.drawable.b);
            ToastUtils.showShort("");
        }
    }

    private void onMoreClick(View view) {
        showMoreMenu();
    }

    /**
     * Builds a two-item popup anchored to the title bar view. The item ids are local and are
     * compared only inside the callback.
     */
    public final void showMoreMenu() {
        MenuBuilder menu = new MenuBuilder(this);

        final int IDM_FAVORITE = 100;
        final int IDM_HISTORY = 101;

        menu.add(Menu.NONE, IDM_FAVORITE, 0, "");
        menu.add(Menu.NONE, IDM_HISTORY, 1, "");

        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem item) {

                if (item.getItemId() == IDM_FAVORITE) {
                    // Favorites are requested with code 101 and history with 102, the only two
                    // codes onActivityResult acts on.
                    startActivityForResult(FavoritesActivity.class, IDM_HISTORY);
                } else if (item.getItemId() == IDM_HISTORY) {
                    startActivityForResult(HistoryActivity.class, 102);
                }

                // Every selection is reported as handled, whichever item it was.
                return true;
            }

            @Override
            public void onMenuModeChange(MenuBuilder menuBuilder) {

            }
        });

        MenuPopupHelper popupHelper = new MenuPopupHelper(this, menu);
        popupHelper.setGravity(Gravity.RIGHT);
        View anchorView = findViewById(R.id.h);
        popupHelper.setAnchorView(anchorView);
        popupHelper.show();
    }

    public final boolean submitUrl() {

        String url = urlInput.getText().toString();
        // Focus moves to the WebView, which fires the bar's blur handler and replaces its text
        // with the page title. That is why the typed text was read on the line above, before this
        // call.
        webFragment.getWebView().requestFocus();

        if (TextUtils.isEmpty(url)) {
            return true;
        }

        KeyboardUtils.hideKeyboard(this);
        try {

            // Cleared first, so a direct URL load leaves no stale search text for the focus
            // handler.
            pendingUrl = "";
            if (url.matches("^https?://.+")) {
                webFragment.loadUrl(url);
            } else if (url.matches("")) {
                url = "https://" + url;
                webFragment.loadUrl(url);
            } else {

                // Kept even when shouldInterceptInput handles the input, so refocusing the bar
                // shows what was typed.
                pendingUrl = url;

                boolean handled = shouldInterceptInput(url);
                if (!handled) {
                    url = "https://m.baidu.com/s?word=" + URLEncoder.encode(url, "utf-8");
                    webFragment.loadUrl(url);
                }
            }

        } catch (Exception e) {
            // Any exception from encoding or loading is logged, and the method still returns
            // false.
            e.printStackTrace();
        }

        return false;
    }

    public void showResults(ArrayList list, String title) {

    }

    /**
     * For pages VideoUrlMatcher recognises, sniffed videos are shown if there are any; otherwise
     * an unsupported-site toast appears. For other pages, sniffed videos are shown as well, and a
     * dialog appears when there are none.
     */
    private void onBookmarkClick(View view) {

        boolean isVideo = VideoUrlMatcher.isVideoUrl(webFragment.getCurrentUrl());
        ArrayList list = webFragment.getVideoList();

        if (isVideo) {
            if (list != null && !list.isEmpty()) {
                showResults(list, webFragment.refreshTitle());
            } else {
                ToastUtils.showLong("不支持此网站");
            }
        } else if (list != null && list.isEmpty() == false) {
            // 嗅探视频
            showResults(list, webFragment.refreshTitle());
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.a)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.a;
    }

    @Override
    public void getIntent(Intent intent) {
        // A missing extra leaves initialUrl null, which initData treats the same as empty.
        initialUrl = intent.getStringExtra("url");
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    /**
     * Assigns every view field that initListener and initData use, so it has to run before them.
     * The clear button and progress view start hidden until focus or a page start shows them.
     */
    @Override
    public void initView() {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        ImmersionBar.with(this)
                .titleBar(R.id.h)
                .statusBarDarkFont(true)
                .init();

        webFragment = (VideoSniffFragment) getSupportFragmentManager().findFragmentById(R.id.D);

        urlInput = findViewById(R.id.c);
        playButton = findViewById(R.id.g);
        backButton = findViewById(R.id.d);
        forwardButton = findViewById(R.id.k);
        reloadButton = findViewById(R.id.v);
        clearButton = findViewById(R.id.i);
        clearButton.setVisibility(View.GONE);

        homeView = findViewById(R.id.n);

        cancelButton = findViewById(R.id.b);
        faviconView = findViewById(R.id.m);
        progressView = findViewById(R.id.f);
        progressView.setVisibility(View.INVISIBLE);

        favoriteButton = findViewById(R.id.j);
        reloadButton.setVisibility(View.VISIBLE);
    }


    @Override
    public void initData() {
        // Also re-entered from onActivityResult and onNewIntent after they set initialUrl.
        if (!TextUtils.isEmpty(initialUrl)) {
            webFragment.loadUrl(initialUrl);
        } else {
            webFragment.loadUrl("https://music.163.com/#/mv?id=10928443");
        }
    }

    @Override
    public void initListener() {

        urlInput.setOnFocusChangeListener(this::onUrlFocusChanged);
        // The cancel button submits the typed text instead of discarding it.
        cancelButton.setOnClickListener(view -> submitUrl());

        urlInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the IME action in step with every edit, including programmatic setText
                // calls such as the title updates.
                updateInputMode(editable);
            }
        });

        clearButton.setOnClickListener(view -> urlInput.setText(""));

        webFragment.setCallback(new VideoSniffFragment.VideoSniffCallback() {
            @Override
            public void onTitleChanged(String title) {

                urlInput.setText(title);


                // Each title change records a history entry for the current URL. The store write
                // runs on a new thread, one thread per title change.
                String url = webFragment.getCurrentUrl();
                new Thread(() -> recordHistory(title, url)).start();
            }

            @Override
            public void onIconChanged(Bitmap bitmap) {
                if (bitmap != null) {
                    faviconView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onVideosChanged(List list) {
                // Moved to the UI thread because showVideoCount selects the play button and shows
                // a toast.
                runOnUiThread(() -> showVideoCount(list));
            }

            @Override
            public void play() {
                // Runs whatever click listener the play button has, which initListener sets to
                // onBookmarkClick.
                playButton.performClick();
            }

            @Override
            public void start() {
                // Runs when a page begins loading. It clears the selected state that
                // showVideoCount set, shows progress, hides the edit-only buttons, and refreshes
                // navigation and favorite state for the new URL.
                playButton.setSelected(false);
                progressView.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.GONE);
                homeView.setVisibility(View.GONE);

                cancelButton.setVisibility(View.GONE);

                updateNavButtons();
                updateFavoriteIcon();
            }

            private void showVideoCount(List list) {
                playButton.setSelected(true);
                // The number of detected videos is formatted into a string resource.
                ToastUtils.showLong(String.format(getString(R.string.b), list.size()));
            }

            private void recordHistory(String title, String url) {
                HistoryStore store = new HistoryStore(getApplicationContext());
                // 记录历史记录
                store.add(title, url);
            }
        });
        urlInput.setOnEditorActionListener((view, actionId, event) -> onEditorAction(view, actionId, event));

        // 后退
        backButton.setOnClickListener(view -> onBackClick(view));
        // 前进
        forwardButton.setOnClickListener(view -> onForwardClick(view));
        // 重新加载
        findViewById(R.id.u).setOnClickListener(view -> onReloadClick(view));

        findViewById(R.id.v).setOnClickListener(view -> onMoreClick(view));

        favoriteButton.setOnClickListener(view -> onFavoriteClick(view));
        findViewById(R.id.g).setOnClickListener(view -> onBookmarkClick(view));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick from favorites (101) or history (102) carries a URL to load.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101 || requestCode == 102) {
                // 从收藏夹或历史记录选择
                initialUrl = data.getStringExtra("url");
                initData();
            }
        }

        // Runs on every return, even one with no result, since favorites may have been added or
        // removed in the other screen.
        updateFavoriteIcon();
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first. The activity closes only when there is no page to
        // go back to.
        if (webFragment.canGoBack()) {
            webFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Filter for the cleanup in onDestroy. dir is ignored and only the name's suffix decides.
     */
    public static boolean isCacheFile(File dir, String name) {
        return name.endsWith("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Deletes the files that isCacheFile accepts in the app's files directory. listFiles
        // returns null if the directory cannot be listed; the resulting exception is caught, so
        // destruction still completes.
        try {
            // 删除缓存文件
            File[] cachedFiles = getFilesDir().listFiles((dir, name) -> isCacheFile(dir, name));
            for (File file : cachedFiles) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When an existing instance is reused, a non-empty url extra replaces the current page; an
     * empty one keeps it.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            initialUrl = url;
            initData();
        }
    }


}
