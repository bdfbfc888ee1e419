/*
 * Builds the OkHttp client and the Retrofit instance for the app's HTTP API. createRetrofit first
 * calls initClient, which rebuilds okHttpClient with header, cache-control and body-logging
 * interceptors, a disk cache, timeouts and TLS settings. It then wraps that client in Retrofit
 * with RxJava2 call adapters and Gson conversion. Certificate and hostname checks go to the
 * platform defaults through the two nested classes, and each createRetrofit call replaces both
 * static fields.
 */
package app.network;

import android.os.Build;

import com.pellarex.baselib.app.BaseApplication;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import net.quameren.CacheControlInterceptor;
import net.quameren.HeaderInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import strings.StringLookup;

public abstract class ApiClient {

    /**
     * Volatile, so a newly built instance is visible to other threads; every createRetrofit call
     * overwrites it.
     */
    public static volatile Retrofit retrofit = null;
    public static OkHttpClient okHttpClient;
    public static final String lookupValue = StringLookup.lookup("", "");

    public static SSLSocketFactory createSslSocketFactory() {
        // Stays null if setting up the SSL context fails, because every exception here is
        // swallowed.
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance(StringLookup.lookup("", ""));
            TrustManager[] trustManagers = new TrustManager[]{new CheckedTrustManager()};
            // No key managers are given, so no client certificate is offered; server checks go
            // through CheckedTrustManager.
            sc.init(null, trustManagers, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception ignored) {
        }

        return ssfFactory;
    }

    public static void initClient() {
        LogPrinter logPrinter = new LogPrinter();
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(logPrinter);
        // BODY level records headers and full bodies, and hands each line to LogPrinter.
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        File cacheFile = new File(BaseApplication.getContext().getCacheDir(), StringLookup.lookup("", ""));
        // Cap of 1024 * 1024 * 50 = 52,428,800 bytes, which is 50 MiB.
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 50);

        // The logger is a network interceptor, so it sees each request after the application
        // interceptors have added headers and cache directives. Connecting may take 15 seconds,
        // and each read or write 30.
        okHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(logInterceptor)
                .addInterceptor(new HeaderInterceptor(defaultHeaders()))
                .addInterceptor(new CacheControlInterceptor(BaseApplication.getContext()))
                .sslSocketFactory(createSslSocketFactory(), new CheckedTrustManager())
                .hostnameVerifier(new CheckedHostnameVerifier())
                .cache(cache)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    public static HashMap<String, String> defaultHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        // Two headers: one looked-up name and value pair, and one whose value is the device's
        // Android release string.
        headers.put(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
        headers.put(StringLookup.lookup("", ""), Build.VERSION.RELEASE);

        return headers;
    }

    public static Retrofit createRetrofit(String url) {
        // The client is rebuilt before every Retrofit build, so each call gets a fresh interceptor
        // chain and connection pool.
        initClient();
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit;
    }

    public static class CheckedTrustManager implements X509TrustManager {

        // Certificate checks are delegated to the platform's default trust store.
        private final X509TrustManager systemTrustManager = findSystemTrustManager();

        /**
         * Initialises the default TrustManagerFactory with a null KeyStore so it uses the system
         * certificates, and returns its first X509 manager; a setup error or a missing manager
         * becomes an IllegalStateException.
         */
        private static X509TrustManager findSystemTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            throw new IllegalStateException("No X509TrustManager available");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            systemTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            systemTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return systemTrustManager.getAcceptedIssuers();
        }
    }

    public static class CheckedHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Delegates to the platform's default hostname verifier, so the server certificate
            // must match the host name.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
