/*
 * Opens the url argument in a half-screen dialog WebView, gathers URLs from it in two ways, and
 * posts them as a ListResult over EventBus. PicWebViewClient passes every request URL to
 * collectMediaUrl, which keeps those matching a regex, and it loads a looked-up URL two seconds
 * after each page finish. A SourceBridge registered as a JavaScript interface hands page HTML to
 * parseHtml, which adds attribute values of elements chosen by an XPath query. foundUrls is shared
 * by callbacks running on different threads, so every method that touches it is synchronized.
 * parseHtml and the 40-second timer started in onCreate end the dialog through finishWithResult,
 * while the close button only dismisses it.
 */
package com.cyrovia.md5.fragment;

import android.content.Context;
import android.graphics.Point;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import app.App;
import app.html.DocumentFetcher;
import app.model.ListResult;
import app.util.DialogUtils;
import app.util.ScreenUtils2;
import app.util.SignatureUtils;

import com.cyrovia.md5.R;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

import strings.StringLookup;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

import us.codecraft.xsoup.Xsoup;

import org.greenrobot.eventbus.EventBus;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class ParsePicFragment extends DialogFragment {

   /**
    * Log tag that onDestroy and finishWithResult pass to SignatureUtils.
    */
   public static final String TAG = StringLookup.get("", "");

   public WebView webView;
   public String url;
   public String pageTitle;
   public Disposable timerDisposable;
   public Disposable pageDisposable;
   /**
    * User agent that configureWebView applies to every request; this dialog offers no toggle.
    */
   public String userAgent = StringLookup.get("",
      "");
   public String secondaryValue =
      StringLookup.get("", "");

   /**
    * URLs from both request interception and the HTML scan, kept unique and in discovery order.
    */
   public ArrayList<String> foundUrls = new ArrayList<>();

   public ParsePicFragment() {
   }

   /**
    * The 40-second deadline starts in onCreate, before the view exists, so it also covers view
    * setup. When it fires, finishWithResult posts whatever has been collected, which may be an
    * empty list.
    */
   @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      Observable.timer(40, TimeUnit.SECONDS)
         .subscribeOn(io.reactivex.schedulers.Schedulers.io())
         .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
         .doOnSubscribe(aty -> this.setTimerDisposable(aty))
         .subscribe(aty -> this.onTimeout(aty));
   }

   private void setTimerDisposable(Disposable aty) {
      this.timerDisposable = aty;
   }

   private void onTimeout(Object aty) {
      this.finishWithResult();
   }


   @Override public View onCreateView(LayoutInflater inflater,
                                      ViewGroup container,
                                      Bundle savedInstanceState) {
      this.getDialog().requestWindowFeature(1);
      this.getDialog().setCanceledOnTouchOutside(false);
      View rootView = inflater.inflate(2131493097, container, false);

      // Hides the checkbox and the top content area of the inflated layout.
      rootView.findViewById(R.id.checkbox).setVisibility(View.INVISIBLE);
      rootView.findViewById(R.id.content_top).setVisibility(View.INVISIBLE);

      rootView.findViewById(R.id.image_close).setOnClickListener(aty -> this.onCloseClick(aty));

      this.webView = rootView.findViewById(R.id.web_view);
      // Without arguments there is no url, so the dialog is dismissed and the WebView is neither
      // configured nor loaded; the inflated view is still returned.
      if(this.getArguments() != null) {
         this.url = this.getArguments().getString(StringLookup.get("", ""));
         this.configureWebView();
         this.webView.loadUrl(this.url);
      } else {
         this.dismiss();
      }
      return rootView;

   }

   private void onCloseClick(View aty) {
      this.dismiss();
   }

   /**
    * Cancels the deadline so finishWithResult cannot run after destruction. It then stops loading,
    * clears cache, history and form data, and destroys the WebView.
    */
   @Override public void onDestroy() {
      super.onDestroy();
      SignatureUtils.logWarning(TAG, StringLookup.get("",
         ""));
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
      // Full real screen width and half its height; for example, 1440x3200 gives 1440x1600.
      Point screenSize = ScreenUtils2.getRealScreenSize(App.context);
      this.getDialog().getWindow().setLayout(screenSize.x, screenSize.y / 2);
   }

   public final void enableCookies(WebView webView) {
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.setAcceptCookie(true);
      cookieManager.setAcceptThirdPartyCookies(webView, true);

   }

   /**
    * Registers SourceBridge under the looked-up name before anything loads, which is how page HTML
    * reaches parseHtml. Unlike the settings that block network images, images load here. Mixed
    * content uses compatibility mode, and the fixed userAgent field is applied.
    */
   public final void configureWebView() {
      WebView webView = this.webView;
      webView.clearFocus();
      WebSettings webSettings = webView.getSettings();
      webView.addJavascriptInterface(new SourceBridge(),
         StringLookup.get("", ""));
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
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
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
      webSettings.setGeolocationEnabled(true);//启用地理定位
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.setAcceptCookie(true);
      cookieManager.setAcceptThirdPartyCookies(webView, true);
      webSettings = this.webView.getSettings();
      webSettings.setUserAgentString(this.userAgent);
      webView.setWebViewClient(new ParsePicFragment.PicWebViewClient());
      webView.setWebChromeClient(new WebChromeClient() {

         @Override public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            pageTitle = title;
         }

      });
      this.enableCookies(this.webView);

   }

   /**
    * Reached from shouldInterceptRequest on a WebView background thread. A URL is kept only if the
    * whole string matches the looked-up regex, because String.matches anchors both ends, and only
    * if it is not already stored; null is ignored.
    */
   public final synchronized void collectMediaUrl(String urlStr) {
      if(urlStr != null && urlStr.matches(StringLookup.get("",
         "") )&& !this.foundUrls.contains(urlStr)) {
         this.foundUrls.add(urlStr);
      }
   }

   /**
    * Called from SourceBridge on the JavaScript bridge thread, not the UI thread. It calls
    * DialogUtils.dismissProgress, builds a document from the HTML and the page URL, and selects
    * elements with the looked-up XPath through Xsoup. For each element it reads one attribute and
    * falls back to a second when the first is empty; non-empty values not already present are
    * appended.
    */
   public final synchronized void parseHtml(String html, String url) {
      DialogUtils.dismissProgress();
      AbstractCollection elements = Xsoup.select(DocumentFetcher.fetchDocument(html, url),
            StringLookup.get("", ""))
         .getElements();
      if(elements != null && elements.size() > 0) {
            Iterator iterator = elements.iterator();

            while(iterator.hasNext()) {
               Node element = (Element)iterator.next();
               String attrValue = ((Element) element).attr(StringLookup.get("", ""));
               if(TextUtils.isEmpty(attrValue)) {
                  attrValue = ((Element) element).attr(StringLookup.get("", ""));
               }
               if(!TextUtils.isEmpty(attrValue) && !TextUtils.isEmpty(attrValue) &&
                  !this.foundUrls.contains(attrValue)) {
                  this.foundUrls.add(attrValue);
               }
            }
         }

      // Disposing the timer first keeps it from calling finishWithResult a second time after this
      // result is posted.
      if(this.timerDisposable != null) {
         this.timerDisposable.dispose();
      }
      this.finishWithResult();
   }

   /**
    * Logs the list and dismisses the dialog. It then posts a ListResult holding a copy of
    * foundUrls, so URLs that callbacks add afterwards do not change the posted list, along with
    * the page title, which may be null.
    */
   public final synchronized void finishWithResult() {
      SignatureUtils.logInfo(TAG, StringLookup.get("",
         "") + this.foundUrls);
      this.dismiss();
      ListResult result = new ListResult(new ArrayList<>(this.foundUrls), this.pageTitle);
      EventBus.getDefault().post(result);
   }

   /**
    * Offers every request to collectMediaUrl and schedules a follow-up load after each finished
    * page.
    */
   public class PicWebViewClient extends WebViewClient {

      @Override
      public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                     SslError sslError) {
         sslErrorHandler.cancel();
      }

      /**
       * Each onPageFinished schedules reloadPage 2000 ms later on the main thread, where
       * WebView.loadUrl must be called. The handle is stored in pageDisposable.
       */
      @Override
      public void onPageFinished(WebView webView, String s) {
         super.onPageFinished(webView, s);

         Observable<Long> observable =
            Observable.timer((long)2 * 1000, TimeUnit.MILLISECONDS);
         observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnSubscribe(aty -> setPageDisposable(aty))
            .subscribe(aty -> reloadPage(webView, aty));
      }

      /**
       * Loads the looked-up URL into the same WebView; nothing happens when the view reference is
       * null.
       */
      public void reloadPage(WebView webView, Long aty) {
         if(webView != null) {
            webView.loadUrl(StringLookup.get("",
               ""));
         }
      }

      private void setPageDisposable(Disposable aty) {
         ParsePicFragment.this.pageDisposable = aty;
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView webView,
                                                        WebResourceRequest webResourceRequest) {
         // Every request URL, including subresources, goes to collectMediaUrl; the super result
         // lets the request proceed normally.
         String requestUrl = webResourceRequest.getUrl().toString();
         ParsePicFragment.this.collectMediaUrl(requestUrl);
         return super.shouldInterceptRequest(webView, webResourceRequest);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView webView,
                                              WebResourceRequest webResourceRequest) {
         // Returns true, which blocks navigation, for URLs that begin with either looked-up
         // prefix; other URLs get the default handling.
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
      public boolean shouldOverrideUrlLoading(WebView webView, String url) {
         // String overload of the same rule, which older WebView versions call.
         return !url.startsWith(StringLookup.get("",
            "")) &&
            !url.startsWith(StringLookup.get("",
               ""))
            ? super.shouldOverrideUrlLoading(webView, url)
            : true;
      }
   }

   public final class SourceBridge {

      @JavascriptInterface
      public void showSource(String html, String url) {
         parseHtml(html, url);
      }
   }
}
