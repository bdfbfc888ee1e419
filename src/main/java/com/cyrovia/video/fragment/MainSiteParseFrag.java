package com.cyrovia.video.fragment;

import com.cyrovia.md5.fragment.ParseVideoFragment;

/**
 * The parse sheet opened on a film page of the main site: finds the page's videos.
 */
public class MainSiteParseFrag extends ParseVideoFragment {

    public static MainSiteParseFrag newInstance(String pageUrl, String site, String title) {
        MainSiteParseFrag fragment = new MainSiteParseFrag();
        fragment.setArguments(ParseVideoFragment.newInstance(pageUrl, false).getArguments());
        fragment.pageTitle = title;
        return fragment;
    }
}
