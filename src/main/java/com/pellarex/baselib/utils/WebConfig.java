package com.pellarex.baselib.utils;

/** WebView settings shared by the parsing pages. */
public class WebConfig {

    /** The phone browser identity the HTTP client also uses. */
    public static final String USER_AGENT = HttpClientManager.mobileUserAgent;
}
