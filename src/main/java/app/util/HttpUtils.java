package app.util;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import app.App;
import app.common.CacheStore;
import com.pellarex.baselib.utils.HttpClientManager;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import strings.StringLookup;

public abstract class HttpUtils {

    public static File downloadFile(String urlString, String localFilePath, String localFileName) {

        OkHttpClient client = HttpClientManager.getInstance().getClient();
        Request request = new Request.Builder()
                .url(urlString)
                .get()
                .build();

        try {
            Response response = client.newCall(request).execute();
            InputStream is = response.body().byteStream();
            File file = FileHelper.saveStreamToFile(is, localFilePath, localFileName); // 保存文件
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String fetchString(String urlString, boolean needGlobalCache) {

        CacheStore cacheStore = CacheStore.getInstance(App.context);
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
        return "";
    }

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

    public static String post(String urlString, Map<String, String> map) { return postForm(urlString, map); }
    public static String request(String urlString, Map<String, String> map) { return postForm(urlString, map); }
}
