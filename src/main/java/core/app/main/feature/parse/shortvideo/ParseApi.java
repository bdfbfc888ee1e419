package core.app.main.feature.parse.shortvideo;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import app.util.HttpUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Headers;

/**
 * The remote short-video parse interfaces: the share link is sent to the interface address and
 * the answer is the video's information as JSON. The shipped addresses are hidden, so they start
 * empty; plain static fields, so that a setting can point them at a server on this machine.
 * Without an address a link is parsed in the app itself.
 */
public class ParseApi {
    public static String api2Url = "";
    public static String api3Url = "";

    public String requestApi2(String url) {
        return request(api2Url, url);
    }

    public String requestApi3(String url) {
        return request(api3Url, url);
    }

    public Observable<JSONObject> observeApi2(String url) {
        return Observable.fromCallable(() -> new JSONObject(requestApi2(url)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public boolean isSelfParseEnabledForApi2() {
        return TextUtils.isEmpty(api2Url);
    }

    public boolean isSelfParseEnabledForApi3() {
        return TextUtils.isEmpty(api3Url);
    }

    private static String request(String api, String url) {
        return HttpUtils.fetch(api + Uri.encode(url), false, Headers.of());
    }
}
