/*
 * Opens a page in a half-screen dialog WebView, watches its resource requests for an m3u8 or flv
 * stream URL, and reports the result over EventBus. onCreateView calls initViews, initListener and
 * initData in that order. initData applies the saved user-agent choice, loads the url argument and
 * starts a 23-second timeout. LiveWebViewClient hands every request to interceptRequest, which
 * stores a matching URL into foundUrls through addM3u8Url and calls finishParsing. finishParsing
 * is also the timeout's target: it posts a ParseLiveEvent with the first stored URL and the title
 * captured by the WebChromeClient, or shows a failure toast, then dismisses the dialog.
 */
package com.cyrovia.md5.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import app.App;
import app.common.PrefsHelper;
import app.common.ToastUtils;
import app.util.ScreenUtils2;
import app.util.SignatureUtils;

import com.pellarex.baselib.utils.HttpClientManager;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.m3u8.event.ParseLiveEvent;
import com.cyrovia.md5.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

import strings.StringLookup;

import org.greenrobot.eventbus.EventBus;

public class ParseLiveFragment extends DialogFragment {

   /**
    * Log tag that finishParsing and interceptRequest pass to SignatureUtils.
    */
   public static final String TAG = StringLookup.get("", "");

   public WebView webView;
   public View rootView;
   public CheckBox uaCheckBox;

   public String url;

   /**
    * Candidate stream URLs in discovery order without duplicates, because addM3u8Url checks
    * contains before adding; finishParsing reports only element 0.
    */
   public ArrayList<String> foundUrls = new ArrayList<>();
   /**
    * Set by the WebChromeClient each time the page reports a title; it is still null if no title
    * arrived before finishParsing.
    */
   public String pageTitle;
   /**
    * Handle to the 23-second timeout, kept so onDestroy can cancel it and onTimeout does not run
    * after the fragment is destroyed.
    */
   public Disposable timerDisposable;

   public ParseLiveFragment() {
   }

   /**
    * Stores the page url in the argument bundle, which the framework keeps across fragment
    * re-creation; initData reads it back once the views exist.
    */
   public static ParseLiveFragment newInstance(String url) {
      Bundle bundle = new Bundle();
      bundle.putString(StringLookup.get("", ""), url);
      ParseLiveFragment fragment = new ParseLiveFragment();
      fragment.setArguments(bundle);
      return fragment;
   }

   /**
    * Schedules finishParsing 23 seconds after subscription and delivers it on the main thread, so
    * the dialog ends even when no stream request is seen. doOnSubscribe captures the handle before
    * the timer can fire; errors are only printed.
    */
   public final void startTimeout() {
      Observable.timer(23, TimeUnit.SECONDS)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnSubscribe(aty -> setTimerDisposable(aty))
            .subscribe(aty -> onTimeout(aty), it -> printError(it));
   }

   private void setTimerDisposable(Disposable aty) {
      timerDisposable = aty;
   }

   private void onTimeout(Object aty) {
      finishParsing();
   }

   public static void printError(Throwable it) {
      it.printStackTrace();
   }

   /**
    * Runs after initListener, so setChecked here fires the checkbox listener whenever the saved
    * value differs from the layout's initial state; the listener writes the preference back and
    * calls reload before any page is loaded. A missing preference defaults to true, which selects
    * the desktop user agent. The agent is set before loadUrl, so the first request already carries
    * it.
    */
   public final void initData() {
      boolean checked =
         (boolean) PrefsHelper.get(StringLookup.get("", ""), true);
      uaCheckBox.setChecked(checked);
      if (uaCheckBox.isChecked()) {
         webView.getSettings().setUserAgentString(HttpClientManager.desktopUserAgent);
      } else {
         webView.getSettings().setUserAgentString(HttpClientManager.mobileUserAgent);
      }
      this.url = this.getArguments().getString(StringLookup.get("", ""));

      this.loadUrl(this.url);
      // The timeout starts only after the load is issued, so the 23 seconds include the page load
      // itself.
      startTimeout();
   }

   public final void initListener() {
      rootView.findViewById(R.id.image_close).setOnClickListener(aty -> { // 关闭按钮点击
         this.dismiss();
         return;
      });

      // Persists the choice and reloads the page, because a new user agent applies only to
      // requests made after it is set.
      uaCheckBox.setOnCheckedChangeListener(
         (button, checked) -> { // User 模式切换
            PrefsHelper.put(StringLookup.get("",
               ""), checked);
            if (checked) {
               webView.getSettings()
                  .setUserAgentString(HttpClientManager.desktopUserAgent);
            } else {
               webView.getSettings()
                  .setUserAgentString(HttpClientManager.mobileUserAgent);
            }

            webView.reload();
            return;
         });
   }

   /**
    * Normalises a stream URL before storing it in list. This happens only when the URL is an m3u8
    * and the looked-up substring occurs after position 0; indexOf returns -1 when it is absent and
    * 0 at the start, and both cases are skipped. The text from that position is searched with the
    * regex, and the first match replaces url only if Utils.isM3u8 accepts it; otherwise the
    * original is kept. A value is appended only if it is not already present.
    */
   public final void addM3u8Url(String url, List<String> list) {
      if(Utils.isM3u8(url) && url.indexOf(StringLookup.get("", "")) > 0) {
         String tail = url.substring(url.indexOf(StringLookup.get("", "")));
         Matcher m = Pattern.compile(StringLookup.get("",
            "")).matcher(tail);
         if(m.find()) {
            String matched = m.group(); // 获取匹配到的内容
            if(Utils.isM3u8(matched)) { // 验证一下获取到的 url
               url = matched;
            }
         }
      }

      if(!list.contains(url)) {
         list.add(url);
      }

   }

   /**
    * Shared end point for the timeout and for the first media hit. With at least one URL it posts
    * the first one together with the page title; with none it shows the failure toast. The toast
    * goes through runOnUiThread because this method is also reached from shouldInterceptRequest,
    * which WebView calls off the UI thread, and it is skipped when the fragment has no activity.
    * The dialog is dismissed in both cases.
    */
   public final void finishParsing() {
      SignatureUtils.logInfo(TAG, StringLookup.get(
         "", "") + this.foundUrls);
      if(!this.foundUrls.isEmpty()) {
         EventBus.getDefault().post(new ParseLiveEvent((String)this.foundUrls.get(0), this.pageTitle));
      } else {
         Activity activity = this.getActivity();
         if(activity != null) {
            activity.runOnUiThread(() -> {
               showParseFailed();
            });
         }
      }
      this.dismiss();
   }

   @Override public View onCreateView(LayoutInflater inflater,
                                      ViewGroup container,
                                      Bundle savedInstanceState) {
      // The value 1 is Window.FEATURE_NO_TITLE, which must be requested before content is added,
      // so this runs before inflating. Tapping outside the dialog does not dismiss it.
      this.getDialog().requestWindowFeature(1);
      this.getDialog().setCanceledOnTouchOutside(false);
      // initViews runs first because initListener and initData use the rootView, webView and
      // uaCheckBox fields it assigns.
      this.initViews(inflater, container);
      this.initListener();
      this.initData();
      return this.rootView;
   }

   /**
    * Cancels the pending timeout so finishParsing cannot fire on a destroyed fragment. It then
    * stops loading, clears cache, history and form data, and destroys the WebView.
    */
   @Override public void onDestroy() {
      super.onDestroy();
      if(this.timerDisposable != null) {
         this.timerDisposable.dispose();
      }

      WebView webView = this.webView;
      if(webView != null) {
         webView.stopLoading();
      }

      this.webView.clearCache(true);
      this.webView.clearHistory();
      this.webView.clearFormData();
      this.webView.destroy();
   }

   @Override public void onResume() {
      super.onResume();
      // Sizes the dialog to the full real screen width and half its height; for example, 1080x2400
      // gives 1080x1200.
      Point screenSize = ScreenUtils2.getRealScreenSize(App.context);
      this.getDialog().getWindow().setLayout(screenSize.x, screenSize.y / 2);
   }

   public final void enableCookies(WebView webView) {
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.setAcceptCookie(true);
      cookieManager.setAcceptThirdPartyCookies(webView, true);
   }

   public final void initViews(LayoutInflater inflater, ViewGroup container) {
      this.rootView = inflater.inflate(R.layout.dialog_parse, container, false);

      View view = this.rootView.findViewById(R.id.web_view);
      this.webView = (WebView)view;
      view = this.rootView.findViewById(R.id.checkbox);
      this.uaCheckBox = (CheckBox)view;
      this.configureWebView();
   }

   /**
    * JavaScript and DOM storage are enabled and cache mode -1 is LOAD_DEFAULT. Network images are
    * blocked, so they are not fetched, and cookies are accepted, including third-party ones. The
    * desktop user agent set here is replaced by initData according to the checkbox.
    * LiveWebViewClient routes each request to interceptRequest.
    */
   public final void configureWebView() {
      WebView webView = this.webView;
      webView.clearFocus();
      WebSettings webSettings = webView.getSettings();
      webSettings.setDefaultTextEncodingName(StringLookup.get("", ""));
      webSettings.setCacheMode(-1);
      webSettings.setPluginState(WebSettings.PluginState.ON);
      webSettings.setDisplayZoomControls(false);
      webSettings.setUseWideViewPort(true);
      webSettings.setAllowFileAccess(true);
      webSettings.setAllowContentAccess(true);
      webSettings.setSupportZoom(true);
      webSettings.setAllowContentAccess(true);
      webSettings.setLoadWithOverviewMode(true);
      webSettings.setBuiltInZoomControls(true);
      webSettings.setUseWideViewPort(true);
      webSettings.setLoadWithOverviewMode(true);
      webSettings.setSavePassword(true);
      webSettings.setSaveFormData(true);
      webSettings.setJavaScriptEnabled(true);
      webSettings.setTextZoom(100);
      webSettings.setDomStorageEnabled(true);
      webSettings.setSupportMultipleWindows(true);
      webSettings.setMixedContentMode(0);
      webSettings.setMediaPlaybackRequiresUserGesture(true);
      webSettings.setAllowFileAccessFromFileURLs(false);
      webSettings.setAllowUniversalAccessFromFileURLs(false);
      webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
      webSettings.setLoadsImagesAutomatically(true);
      webSettings.setAppCacheEnabled(true);
      webSettings.setAppCachePath(App.context.getCacheDir().getAbsolutePath());
      webSettings.setDatabaseEnabled(true);
      webSettings.setGeolocationDatabasePath(
         App.context.getDir(StringLookup.get("", ""), Context.MODE_PRIVATE).getPath());
      webSettings.setGeolocationEnabled(true);
      webSettings.setBlockNetworkImage(true); // 设置是否阻止网络图
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.setAcceptCookie(true);
      cookieManager.setAcceptThirdPartyCookies(webView, true);
      webSettings = this.webView.getSettings();
      webSettings.setUserAgentString(HttpClientManager.desktopUserAgent);
      webView.setWebViewClient(new LiveWebViewClient());
      // Keeps the latest page title so finishParsing can send it with the stream URL.
      webView.setWebChromeClient(new WebChromeClient() {
         @Override public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            pageTitle = title;
         }
      });
      this.enableCookies(this.webView);
   }

   public final void loadUrl(String aty) {
      this.webView.loadUrl(aty);
   }

   public static void showParseFailed() {
      ToastUtils.showLong(StringLookup.get("",
         ""));
   }

   /**
    * Called for each resource request the page makes. Only URLs that start with the looked-up
    * prefix and do not contain the looked-up substring are examined. Whether one request header is
    * non-empty is logged but does not change the outcome. An m3u8 or flv URL is stored through
    * addM3u8Url, and finishParsing is called immediately.
    */
   public final void interceptRequest(WebResourceRequest webResourceRequest) {
      String requestUrl = webResourceRequest.getUrl().toString();
      if(requestUrl.startsWith(StringLookup.get("", "")) &&
         !requestUrl.contains(StringLookup.get("",
            ""))) {
         Map<String, String> requestHeaders = webResourceRequest.getRequestHeaders();
         boolean headerEmpty = TextUtils.isEmpty(requestHeaders.get(
            StringLookup.get("",
               "")));

         SignatureUtils.logDebug(TAG, StringLookup.get("",
            "") + requestUrl
            + StringLookup.get("",
            "") + !headerEmpty);
         boolean isMedia = Utils.isM3u8(requestUrl) || Utils.isFlv(requestUrl);
         if(isMedia) {
            addM3u8Url(requestUrl, foundUrls);
            this.finishParsing();
         }
      }
   }

   public class LiveWebViewClient extends WebViewClient {

      @Override
      public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                     SslError sslError) {
         // Cancelling refuses the certificate error, so content with an invalid certificate does
         // not load.
         sslErrorHandler.cancel();

      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView webView,
                                                        WebResourceRequest webResourceRequest) {
         // Only observes the request; the super result is null, which lets WebView load the
         // request normally.
         ParseLiveFragment.this.interceptRequest(webResourceRequest);
         return super.shouldInterceptRequest(webView, webResourceRequest);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView webView,
                                              WebResourceRequest webResourceRequest) {
         // Returns true, which stops the WebView from navigating, for URLs that begin with either
         // looked-up prefix. Other URLs get the default handling, which lets the WebView load
         // them.
         return !webResourceRequest.getUrl().toString().startsWith(
            StringLookup.get("",
               "")) &&
            !webResourceRequest.getUrl().toString().startsWith(
               StringLookup.get("",
                  ""))
            ? super.shouldOverrideUrlLoading(webView, webResourceRequest)
            : true;
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView webView, String url) {//阻止请求
         // String overload of the same rule, which older WebView versions call instead of the
         // request-based one.
         return !url.startsWith(StringLookup.get("",
            "")) &&
            !url.startsWith(StringLookup.get("",
               ""))
            ? super.shouldOverrideUrlLoading(webView, url)
            : true;
      }
   }
}
