package app.util;

/**
 * App-wide settings: server hosts, page links, SDK keys and feature switches. The values the
 * code ships with are hidden, so the links start empty; they are plain static fields so that a
 * setting (or a test) can point them at a server on this machine.
 */
public class AppConfig {

    // Server hosts
    public static String primaryHost = "";
    public static String secondaryHost = "";
    public static String fallbackHost = "";
    public static String apiBaseUrl = "";
    public static String baseUrl = "";
    public static String d = "";
    public static String CONFIG_URL = "";

    // Pages opened in the web screen or the browser
    public static String url = "";
    public static String appUrl = "";
    public static String shareUrl = "";
    public static String r = "";
    public static String helpUrl = "";
    public static String userUrl = "";
    public static String feedbackUrl = "";
    public static String policyUrl = "";
    public static String termsUrl = "";
    public static String privacyPolicyUrl = "";
    public static String userAgreementUrl = "";
    public static String supportUrl = "";
    public static String reportUrl = "";
    public static String splashUrl = "";
    public static String startPageUrl = "";
    public static String webviewUrl = "";
    public static String md5HelpUrl = "";
    public static String GIF_HELP_URL = "";
    public static String USAGE_URL = "";
    public static String SHOP_URL = "";
    public static String PURCHASE_URL = "";
    public static String email = "";
    public static String CONTACT_EMAIL = "";

    // Keys and ids handed to SDKs and intents
    public static String tokenKey = "";
    public static String userIdKey = "";
    public static String sessionKey = "";
    public static String deviceIdKey = "";
    public static String signKey = "";
    public static String splashAdCodeId = "";
    public static String languageCode = "";
    public static String regionCode = "";
    public static String channelName = "";
    public static String parseSource = "";

    // Feature switches
    public static boolean adsEnabled;
    public static boolean analyticsEnabled;
    public static boolean showExtras;
    public static boolean tjsEnabled;
}
