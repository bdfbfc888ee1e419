package com.cyrovia.xigua;

import com.cyrovia.md5.fragment.ParseVideoFragment;

/**
 * The parse sheet opened on a Xigua episode page: finds the page's videos.
 */
public class ParseXgFrag extends ParseVideoFragment {

    public static ParseXgFrag newInstance(String pageUrl, String title) {
        ParseXgFrag fragment = new ParseXgFrag();
        fragment.setArguments(ParseVideoFragment.newInstance(pageUrl, false).getArguments());
        fragment.pageTitle = title;
        return fragment;
    }
}
