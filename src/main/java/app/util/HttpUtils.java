/*
 * Wraps blocking OkHttp calls on one shared client: downloading files, fetching page text, posting
 * forms or JSON, and following redirects. The fetch paths can read and write a per-URL text cache
 * that keeps answers for an hour, keyed by the exact URL string. Every call runs on the calling
 * thread, so callers must stay off the main thread. Failures are logged and returned as null, an
 * empty string or the original URL instead of exceptions.
 */
package app.util;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import app.App;
import utils.DataCache;
import com.pellarex.baselib.utils.HttpClientManager;
import com.google.gson.JsonObject;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import strings.StringLookup;

public abstract class HttpUtils {

    /**
     * Returns the saved file, or null when the status is not 2xx or an IO error occurs; writing
     * and naming the file is left to FileHelper.
     */
    public static File downloadFile(String urlString, String localFilePath, String localFileName) {

        OkHttpClient client = HttpClientManager.getInstance().getClient();
        Request request = new Request.Builder()
                .url(urlString)
                .get()
                .build();

        try {
            Response response = client.newCall(request).execute();
            // isSuccessful means a status from 200 to 299. The response is closed here because its
            // body is never read on this path.
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            InputStream is = response.body().byteStream();
            File file = FileHelper.saveStreamToFile(is, localFilePath, localFileName); // 保存文件
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns cached text when caching is requested and a non-empty value exists. Otherwise it
     * downloads the body and decodes it with the charset from the lookup.
     */
    public static String fetchString(String urlString, boolean needGlobalCache) {

        DataCache cacheStore = DataCache.getInstance(App.context);
        if (needGlobalCache) {
            String value = cacheStore.get(urlString);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }

        OkHttpClient client = HttpClientManager.getInstance().getClient();
        Request request = new Request.Builder()
                .url(urlString)
                .get()
                .build();

        try {
            Response response = client.newCall(request).execute();
            byte[] data = response.body().bytes();
            String text = new String(data, StringLookup.lookup("", ""));
            // Only bodies longer than ten characters from a 200 answer are cached, for 3600
            // seconds. This path writes to the cache even when needGlobalCache is false, so a
            // later cached read can return that text.
            if (!TextUtils.isEmpty(text)
                    && text.length() > 10
                    && response.code() == 200
            ) {
                cacheStore.put(urlString, text, 60 * 60); //cache 1h
            }
            return text;

        } catch (IOException e) {
            e.printStackTrace();
        }
        // A network failure gives an empty string, never null, and nothing is cached.
        return "";
    }

    /**
     * Sends the map entries as a URL-encoded form body; a null map posts an empty form. The answer
     * is decoded with the looked-up charset whatever its status, so error pages also come back as
     * text.
     */
    public static String postForm(String urlString, Map<String, String> map) {

        OkHttpClient client = HttpClientManager.getInstance().getClient();

        FormBody.Builder formBuilder = new FormBody.Builder();
        if (map != null) {
            Set<String> keys = map.keySet();
            for (String key : keys) {
                formBuilder.add(key, map.get(key));
            }
        }
        RequestBody body = formBuilder.build();

        Request request = new Request.Builder()
                .url(urlString)
                .post(body)
                .build();

        try {
            Response response = client.newCall(request).execute();
            byte[] data = response.body().bytes();
            return new String(data, StringLookup.lookup("", ""));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }



    /** Fetches the page the way a desktop browser asks for it. */
    public static String fetch(String urlString) {
        // Sends only a desktop User-Agent header and skips the cache.
        return fetch(urlString, false, Headers.of("User-Agent", HttpClientManager.desktopUserAgent));
    }

    /** GET with the given request headers; the text is kept in the cache for an hour when asked. */
    public static String fetch(String urlString, boolean needGlobalCache, Headers headers) {
        DataCache cacheStore = DataCache.getInstance(App.context);
        if (needGlobalCache) {
            String value = cacheStore.get(urlString);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        Request request = new Request.Builder().url(urlString).headers(headers).get().build();
        try (Response response = HttpClientManager.getInstance().getClient().newCall(request).execute()) {
            String text = response.body().string();
            // Unlike fetchString, this writes the cache only when needGlobalCache is true.
            // body().string() decodes with the charset from the Content-Type header, UTF-8 by
            // default, and try-with-resources closes the response.
            if (needGlobalCache && text.length() > 10 && response.code() == 200) {
                cacheStore.put(urlString, text, 60 * 60);
            }
            return text;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** GET as the given browser identity. */
    public static String get(String urlString, String userAgent) {
        return fetch(urlString, false, Headers.of("User-Agent", userAgent));
    }

    /** POSTs the JSON with the given request headers; the answer's text, empty when it fails. */
    public static String post(String urlString, JsonObject json, Headers headers) {
        // The body is the JSON's toString sent as application/json. The answer text is returned
        // for any status code.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        Request request = new Request.Builder().url(urlString).headers(headers).post(body).build();
        try (Response response = HttpClientManager.getInstance().getClient().newCall(request).execute()) {
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** Downloads the link into the given file; null when it fails. */
    public static File downFile(String urlString, File file) {
        // Splits the target file into its parent directory and name for downloadFile.
        return downloadFile(urlString, file.getParent(), file.getName());
    }

    /** The address the link ends at after its redirects; the link itself when it can't be reached. */
    public static String resolveUrl(String urlString) {
        Request request = new Request.Builder().url(urlString).get().build();
        try (Response response = HttpClientManager.getInstance().getClient().newCall(request).execute()) {
            String location = response.header("Location");
            // When the client hands back a redirect response, the Location header is resolved
            // against the request URL, so a relative "/b" keeps the request's scheme and host.
            // Otherwise the URL of the last request made is returned, which is the final address
            // after any redirects the client followed.
            if (response.isRedirect() && location != null) {
                return response.request().url().resolve(location).toString();
            }
            return response.request().url().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlString;
    }
}
