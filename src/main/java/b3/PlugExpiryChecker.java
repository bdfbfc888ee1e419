package b3;

import android.content.Intent;

import com.cyrovia.httpreq.SetParamActivity;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Reads a request plugin: its expiry time, the %inputN% places its parameters leave for the user,
 * and the GET or POST request its parameters make once those places are filled.
 * Parameter types: 0 key/value list, 1 plain text, 2 JSON.
 */
public class PlugExpiryChecker {
    private static final Pattern INPUT = Pattern.compile("%input\\d+%");

    /** The plugin's end time in milliseconds; 0 or less means it never ends. */
    public long getExpireTime(JSONObject pluginInfo) {
        return pluginInfo.optLong("endTime", -1);
    }


    /** The distinct %inputN% places in the parameters set on the parameter screen, in order. */
    public static List<String> parseInputs(Intent paramIntent) {
        List<String> inputs = new ArrayList<>();
        if (paramIntent == null) {
            return inputs;
        }
        StringBuilder text = new StringBuilder();
        for (String value : formOf(paramIntent).values()) {
            text.append(value).append('\n');
        }
        String param = paramIntent.getStringExtra(SetParamActivity.PARAM_VALUE);
        if (param != null) {
            text.append(param);
        }
        Matcher matcher = INPUT.matcher(text);
        while (matcher.find()) {
            if (!inputs.contains(matcher.group())) {
                inputs.add(matcher.group());
            }
        }
        return inputs;
    }

    public Request.Builder buildGetRequest(String url, Intent paramIntent, List<String> values) {
        return get(url, typeOf(paramIntent), formOf(paramIntent), paramOf(paramIntent), values);
    }

    public Request.Builder buildPostRequest(String url, Intent paramIntent, String charset, List<String> values) {
        return post(url, typeOf(paramIntent), formOf(paramIntent), paramOf(paramIntent), charset, values);
    }

    public Request.Builder buildGetRequest(String url, JSONObject pluginInfo, List<String> values) {
        return get(url, pluginInfo.optInt("paramType", -1), formOf(pluginInfo), pluginInfo.optString("param"), values);
    }

    public Request.Builder buildPostRequest(String url, JSONObject pluginInfo, List<String> values) {
        return post(url, pluginInfo.optInt("paramType", -1), formOf(pluginInfo), pluginInfo.optString("param"),
                pluginInfo.optString("charset", "UTF-8"), values);
    }

    private static Request.Builder get(String url, int type, Map<String, String> form, String param, List<String> values) {
        String filledUrl = fill(url, values);
        if (type == 0) {
            HttpUrl.Builder builder = HttpUrl.get(filledUrl).newBuilder();
            for (Map.Entry<String, String> e : form.entrySet()) {
                builder.addQueryParameter(e.getKey(), fill(e.getValue(), values));
            }
            return new Request.Builder().url(builder.build()).get();
        }
        if ((type == 1 || type == 2) && param != null && !param.isEmpty()) {
            filledUrl += (filledUrl.contains("?") ? "&" : "?") + fill(param, values);
        }
        return new Request.Builder().url(filledUrl).get();
    }

    private static Request.Builder post(String url, int type, Map<String, String> form, String param, String charset, List<String> values) {
        Charset cs = Charset.forName(charset == null || charset.isEmpty() ? "UTF-8" : charset);
        RequestBody body;
        if (type == 1 || type == 2) {
            String mediaType = (type == 2 ? "application/json" : "text/plain") + "; charset=" + cs.name();
            body = RequestBody.create(MediaType.get(mediaType), fill(param == null ? "" : param, values));
        } else {
            FormBody.Builder builder = new FormBody.Builder(cs);
            for (Map.Entry<String, String> e : form.entrySet()) {
                builder.add(e.getKey(), fill(e.getValue(), values));
            }
            body = builder.build();
        }
        return new Request.Builder().url(fill(url, values)).post(body);
    }

    /** Puts the n-th value in place of %input(n)%. */
    private static String fill(String text, List<String> values) {
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                text = text.replace("%input" + (i + 1) + "%", values.get(i));
            }
        }
        return text;
    }

    private static int typeOf(Intent paramIntent) {
        return paramIntent == null ? -1 : paramIntent.getIntExtra(SetParamActivity.PARAM_TYPE, -1);
    }

    private static String paramOf(Intent paramIntent) {
        return paramIntent == null ? null : paramIntent.getStringExtra(SetParamActivity.PARAM_VALUE);
    }

    private static Map<String, String> formOf(Intent paramIntent) {
        Map<String, String> form = new LinkedHashMap<>();
        if (paramIntent != null && paramIntent.getIntExtra(SetParamActivity.PARAM_TYPE, -1) == 0) {
            List<String> keys = paramIntent.getStringArrayListExtra(SetParamActivity.LIST_KEY);
            List<String> values = paramIntent.getStringArrayListExtra(SetParamActivity.LIST_VALUE);
            if (keys != null && values != null) {
                for (int i = 0; i < keys.size() && i < values.size(); i++) {
                    form.put(keys.get(i), values.get(i));
                }
            }
        }
        return form;
    }

    private static Map<String, String> formOf(JSONObject pluginInfo) {
        Map<String, String> form = new LinkedHashMap<>();
        JSONObject json = pluginInfo.optJSONObject("form");
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                form.put(key, json.optString(key));
            }
        }
        return form;
    }
}
