/*
 * Loads a page in a half-height dialog and collects audio URLs from it in two ways. SniffWebClient
 * sees every resource the WebView loads. Each one that Utils.isAudioUrl accepts and that is not
 * yet listed is added to audioUrls and published straight away. JsBridge receives page HTML from
 * JavaScript and hands it to collectLinks, which adds attribute values picked out by an XPath
 * query. Publishing dismisses the dialog and posts a ListResult holding the shared list and the
 * page title on EventBus. A 30-second timer started in onCreate publishes whatever has been
 * gathered if nothing else has.
 */
package com.cyrovia.md5.fragment;

import android.graphics.Point;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;

import com.cyrovia.md5.util.Utils;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import app.model.ListResult;

import app.App;

import io.reactivex.disposables.Disposable;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

import us.codecraft.xsoup.Xsoup;

import strings.StringLookup;

import app.util.DialogUtils;
import app.util.ScreenUtils2;
import app.util.SignatureUtils;

public class ParseAudioFragment extends DialogFragment {
   public static final String TAG = StringLookup.lookup("", "");
   public Disposable disposable;
   public WebView webView;
   public String baseUrl = StringLookup.lookup("", "");
   public String pageUrl;
   /**
    * Filled by both onAudioUrlFound and collectLinks, and posted by publishResults.
    */
   public ArrayList audioUrls = new ArrayList();
   /**
    * Set by the chrome client whenever the page reports a title, so it may still be null when
    * results are published.
    */
   public String pageTitle;

   private static void setDisposable(ParseAudioFragment fragment, Disposable disposable) {
      fragment.disposable = disposable;
   }

   /**
    * The static helpers below let the inner classes and lambdas reach instance methods through an
    * explicit fragment reference.
    */
   public static void forwardSource(ParseAudioFragment fragment, String source) {
      fragment.collectLinks(source);
   }

   public static String setPageTitle(ParseAudioFragment fragment, String title) {
      fragment.pageTitle = title;
      return title;
   }

   public static void onResourceLoaded(ParseAudioFragment fragment, String url) {
      fragment.onAudioUrlFound(url);
   }

   private void onTimeout(Object timeouts) {
      this.publishResults();
   }

   public final void publishResults() {
      SignatureUtils.logInfo(TAG, StringLookup.lookup("", "") + this.audioUrls);
      // Dismissing comes before posting; every new audio resource calls this again, so several
      // ListResult events can be posted.
      this.dismiss();
      org.greenrobot.eventbus.EventBus.getDefault().post(new ListResult(this.audioUrls, this.pageTitle));
   }

   public final void configureCookies(WebView webView) {
      CookieManager.getInstance().setAcceptCookie(true);
   }

   public final void collectLinks(String links) {
      // This is reached from the JavaScript bridge, which runs on a WebView background thread, not
      // the main thread.
      DialogUtils.dismissProgress();
      // Xsoup evaluates an XPath expression against the raw HTML string; a null or empty result
      // adds nothing.
      AbstractCollection its = Xsoup.select(links, StringLookup.lookup("", "")).getElements();
      if (its != null && !its.isEmpty()) {
         Iterator iterator = its.iterator();

         while(iterator.hasNext()) {
            Node link = (Element)iterator.next();
            // The first attribute is tried, then a second one as a fallback; elements with neither
            // are skipped, and unlike onAudioUrlFound this does not filter repeated values.
            String url = ((Element) link).attr(StringLookup.lookup("", ""));
            if (TextUtils.isEmpty(url)) {
               url = ((Element) link).attr(StringLookup.lookup("", ""));
            }

            if (!TextUtils.isEmpty(url)) {
               this.audioUrls.add(url);
            }
         }
      }

   }

   public final void configureWebView() {
      WebView webView = this.webView;
      webView.clearFocus();
      WebSettings settings = webView.getSettings();
      // The bridge is registered before any load so the page's JavaScript can call showSource
      // under the looked-up name.
      webView.addJavascriptInterface(new JsBridge(), StringLookup.lookup("", ""));
      settings.setDefaultTextEncodingName(StringLookup.lookup("", ""));
      // -1 is WebSettings.LOAD_DEFAULT.
      settings.setCacheMode(-1);
      settings.setPluginState(WebSettings.PluginState.ON);
      settings.setDisplayZoomControls(false);
      settings.setUseWideViewPort(true);
      settings.setAllowFileAccess(true);
      settings.setAllowContentAccess(true);
      settings.setSupportZoom(true);
      settings.setAllowContentAccess(true);
      settings.setLoadWithOverviewMode(true);
      settings.setBuiltInZoomControls(true);
      settings.setUseWideViewPort(true);
      settings.setLoadWithOverviewMode(true);
      settings.setSavePassword(true);
      settings.setSaveFormData(true);
      settings.setJavaScriptEnabled(true);
      settings.setTextZoom(100);
      settings.setDomStorageEnabled(true);
      settings.setSupportMultipleWindows(true);
      // Compatibility mode lets the WebView decide which insecure subresources on a secure page
      // are loaded.
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      settings.setMediaPlaybackRequiresUserGesture(true);
      settings.setAllowFileAccessFromFileURLs(false);
      settings.setAllowUniversalAccessFromFileURLs(false);
      settings.setJavaScriptCanOpenWindowsAutomatically(false);
      settings.setLoadsImagesAutomatically(true);
      settings.setAppCacheEnabled(true);
      settings.setAppCachePath(App.context.getCacheDir().getAbsolutePath());
      settings.setDatabaseEnabled(true);
      settings.setGeolocationDatabasePath(App.context.getDir(StringLookup.lookup("", ""), 0).getPath());
      settings.setGeolocationEnabled(true);
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.setAcceptCookie(true);
      cookieManager.setAcceptThirdPartyCookies(webView, true);
      // SniffWebClient does the resource sniffing and the post-load step; the chrome client below
      // only records titles.
      webView.setWebViewClient(new ParseAudioFragment.SniffWebClient());
      webView.setWebChromeClient(new WebChromeClient() {
         public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            ParseAudioFragment.setPageTitle(ParseAudioFragment.this, title);
         }
      });
      this.configureCookies(this.webView);
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ParseAudioFragment fragment = this;
      // Publishes whatever has been collected once 30 seconds have passed.
      Observable.timer(30L, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe((disposable) -> {
         setDisposable(fragment, disposable);
      }).subscribe((time) -> {
         fragment.onTimeout(time);
      });
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Feature 1 is Window.FEATURE_NO_TITLE, requested before the dialog's content is set.
      this.getDialog().requestWindowFeature(1);
      this.getDialog().setCanceledOnTouchOutside(false);
      View view = inflater.inflate(2131493095, container, false);
      this.webView = (WebView)view.findViewById(2131297600);
      if (this.getArguments() != null) {
         // A missing arguments bundle makes the dialog dismiss itself, but the 30-second timer
         // from onCreate still runs until onDestroy disposes it.
         this.pageUrl = this.getArguments().getString(StringLookup.lookup("", ""));
         this.configureWebView();
         this.webView.loadUrl(this.pageUrl);
      } else {
         this.dismiss();
      }

      return view;
   }

   public void onDestroy() {
      super.onDestroy();
      SignatureUtils.logWarning(TAG, StringLookup.lookup("", ""));
      // Disposing first keeps the timer from publishing after teardown; destroy must come last,
      // since the WebView cannot be used after it.
      if (this.disposable != null) {
         this.disposable.dispose();
      }

      if (this.webView != null) {
         this.webView.stopLoading();
      }

      this.webView.clearCache(true);
      this.webView.clearHistory();
      this.webView.clearFormData();
      this.webView.destroy();
   }

   public void onResume() {
      super.onResume();
      Point screenSize = ScreenUtils2.getRealScreenSize(App.context);
      Window window = this.getDialog().getWindow();
      window.setLayout(screenSize.x, screenSize.y / 2);
   }

   public final void onAudioUrlFound(String url) {
      // Only a URL that passes isAudioUrl and is not already listed triggers publishing, so
      // repeats of the same resource are ignored.
      if (Utils.isAudioUrl(url) && !this.audioUrls.contains(url)) {
         this.audioUrls.add(url);
         this.publishResults();
      }

   }

   public class SniffWebClient extends WebViewClient {
      /**
       * Called for every resource the page requests, including scripts and images, so the audio
       * check happens in onAudioUrlFound.
       */
      public void onLoadResource(WebView view, String url) {
         super.onLoadResource(view, url);
         Log.d(StringLookup.lookup("", ""), StringLookup.lookup("", "") + view + StringLookup.lookup("", "") + url + StringLookup.lookup("", ""));
         ParseAudioFragment.onResourceLoaded(ParseAudioFragment.this, url);
      }

      public void onPageFinished(WebView view, String url) {
         super.onPageFinished(view, url);
         // After each page finishes, a second URL from StringLookup is loaded into the same view.
         view.loadUrl(StringLookup.lookup("", ""));
      }

      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
         // Loads with certificate errors are aborted, so their resources are never reported.
         handler.cancel();
      }

      public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
         return super.shouldInterceptRequest(view, request);
      }

      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
         // A URL starting with either lookup prefix returns true and is not loaded; any other URL
         // falls through to default handling.
         return !request.getUrl().toString().startsWith(StringLookup.lookup("", "")) && !request.getUrl().toString().startsWith(StringLookup.lookup("", "")) ? super.shouldOverrideUrlLoading(view, request) : true;
      }
   }

   public final class JsBridge {
      @JavascriptInterface
      public void showSource(String html) {
         ParseAudioFragment.forwardSource(ParseAudioFragment.this, html);
      }
   }
}
