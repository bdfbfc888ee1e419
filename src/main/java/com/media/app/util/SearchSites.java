package com.media.app.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The rule-based search sites shown as extra search tabs, one site config address each. None
 * is in the code: a plain static list, so that a setting can add them.
 */
public class SearchSites {
    public static final List<String> urls = new ArrayList<>();

    public static List<String> getUrls() {
        return urls;
    }
}
