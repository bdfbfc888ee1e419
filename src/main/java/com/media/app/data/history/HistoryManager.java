package com.media.app.data.history;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history, newest first, without repeats, kept in the app's preferences.
 */
public class HistoryManager {
    private static final String PREFS = "search_history";
    private static final String KEY = "keywords";
    private final SharedPreferences preferences;

    public HistoryManager(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public List<String> getAll() {
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(preferences.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public void add(String keyword) {
        List<String> list = getAll();
        list.remove(keyword);
        list.add(0, keyword);
        preferences.edit().putString(KEY, new JSONArray(list).toString()).apply();
    }

    public void clear() {
        preferences.edit().remove(KEY).apply();
    }
}
