package com.baidu.tiny.plugin.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class PluginCache {


    public static String getCachedQuery(Context context) {
        SharedPreferences sp = context.getSharedPreferences("tiny_query_cache", Context.MODE_PRIVATE);
        if (sp != null) {
            return sp.getString("cache", "");
        }

        return "";
    }

    public static void saveQueryCache(Context context, String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("tiny_query_cache", Context.MODE_PRIVATE);
        if (sp != null) {
            sp.edit().putString("cache", query).apply();
        }
    }


}
