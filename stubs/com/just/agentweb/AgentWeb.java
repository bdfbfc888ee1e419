// Stand-in for AgentWeb (com.just.agentweb), a WebView wrapper: it creates a plain WebView in the given
// parent with the given clients and loads the URL. Only the members the program calls.
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public class AgentWeb {
    private final WebView webView;

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.requireActivity());
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public UrlLoader getUrlLoader() {
        return webView::loadUrl;
    }

    public WebLifeCycle getWebLifeCycle() {
        return this::destroy;
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return js -> webView.evaluateJavascript(js, null);
    }

    public void destroy() {
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }

    public interface WebCreator {
        WebView getWebView();
    }

    public interface UrlLoader {
        void loadUrl(String url);
    }

    public interface WebLifeCycle {
        void onDestroy();
    }

    public interface JsAccessEntrace {
        void callJs(String js);
    }

    public static class AgentBuilder {
        private final Activity activity;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            WebView webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            parent.addView(webView, layoutParams);
            return new IndicatorBuilder(webView);
        }
    }

    public static class IndicatorBuilder {
        private final WebView webView;

        IndicatorBuilder(WebView webView) {
            this.webView = webView;
        }

        public CommonBuilder closeIndicator() {
            return new CommonBuilder(webView);
        }
    }

    public static class CommonBuilder {
        private final WebView webView;

        CommonBuilder(WebView webView) {
            this.webView = webView;
            webView.setWebViewClient(new android.webkit.WebViewClient());
        }

        public CommonBuilder setWebChromeClient(android.webkit.WebChromeClient client) {
            webView.setWebChromeClient(client);
            return this;
        }

        public CommonBuilder setWebViewClient(android.webkit.WebViewClient client) {
            webView.setWebViewClient(client);
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(webView));
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb go(String url) {
            if (url != null && !url.isEmpty()) {
                agentWeb.webView.loadUrl(url);
            }
            return agentWeb;
        }
    }
}
