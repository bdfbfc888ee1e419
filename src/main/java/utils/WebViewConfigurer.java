package utils;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pellarex.baselib.utils.WebConfig;

/**
 * Prepares a WebView that runs a plugin's script: JavaScript and DOM storage on, the app's
 * browser identity, and pages kept inside the view.
 */
public class WebViewConfigurer {

    public void configure(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setUserAgentString(WebConfig.USER_AGENT);
        webView.setWebViewClient(new WebViewClient());
    }
}
