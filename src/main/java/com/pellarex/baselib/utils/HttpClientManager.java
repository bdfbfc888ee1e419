package com.pellarex.baselib.utils;

import android.text.TextUtils;

import java.io.IOException;
import java.net.Proxy;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.logging.HttpLoggingInterceptor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientManager {

    public static OkHttpClient client;
    public static String mobileUserAgent = "Mozilla/5.0 (Linux; Android 10; BKL-AL20 Build/HUAWEIBKL-AL20; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0";
    public static String desktopUserAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.88 Safari/537.36";

    public static HttpClientManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public HttpClientManager() {
        initClient();
    }

    public abstract static class InstanceHolder {
        public static final HttpClientManager instance = new HttpClientManager();

        public static HttpClientManager getInstance() {
            return instance;
        }
    }

    public static void initClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(chain -> headerInterceptor(chain));
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(interceptor);

        builder.sslSocketFactory(createSslSocketFactory(), new SystemTrustManager());
        builder.hostnameVerifier(new SystemHostnameVerifier());

        // Very short timeouts when a system HTTP proxy is configured
        boolean useProxy = isProxyConfigured();
        long connectTO = useProxy ? 1L : 15L;
        long readTO = useProxy ? 1L : 20L;
        long writeTO = useProxy ? 1L : 20L;

        builder.connectTimeout(connectTO, TimeUnit.SECONDS);
        builder.readTimeout(readTO, TimeUnit.SECONDS);
        builder.writeTimeout(writeTO, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(false);
        builder.proxy(Proxy.NO_PROXY);
        client = builder.build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    public static SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new SystemTrustManager()}, new SecureRandom());
            return sc.getSocketFactory();
        } catch (Exception ignored) {
        }
        return null;
    }

    // Verifies hostnames with the platform's default verifier
    public static class SystemHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    // Checks certificates against the platform's default trust store
    public static class SystemTrustManager implements X509TrustManager {
        private final X509TrustManager delegate;

        public SystemTrustManager() {
            X509TrustManager found = null;
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        found = (X509TrustManager) manager;
                        break;
                    }
                }
            } catch (Exception ignored) {
            }
            delegate = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            if (delegate == null) {
                throw new CertificateException("No default trust manager");
            }
            delegate.checkClientTrusted(x509Certificates, s);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            if (delegate == null) {
                throw new CertificateException("No default trust manager");
            }
            delegate.checkServerTrusted(x509Certificates, s);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate == null ? new X509Certificate[0] : delegate.getAcceptedIssuers();
        }
    }

    public static boolean isProxyConfigured() {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        int portNum = Integer.parseInt(port == null ? "-1" : port);
        return !TextUtils.isEmpty(host) && portNum != -1;
    }

    public static Response headerInterceptor(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        if (!url.contains("gitee")) {
            request = request.newBuilder()
                    .addHeader("user-agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.131 Safari/537.36")
                    .addHeader("Referer", url)
                    .build();
        }
        return chain.proceed(request);
    }

}
