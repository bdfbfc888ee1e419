/*
 * Runs a search on start with the key taken from the hosting SearchActivity; the attached search
 * adapter gets no extra setup.
 */
package com.cyrovia.md5.app.video.frag;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.cyrovia.md5.app.video.SearchActivity;
import com.cyrovia.video.adapter.QySearchAdapter;
import com.cyrovia.video.fragment.QiYiSearchFrag;

import com.media.video.model.event.SearchEvent;

public class QySearchFrag extends QiYiSearchFrag {


    @Override
    public void onAdapterAttached(QySearchAdapter qySearchAdapter) {

    }

    /**
     * Returns the host SearchActivity's non-empty key, and "" otherwise, including when the host
     * is another activity, the fragment is detached (a null activity fails instanceof), or the
     * lookup throws.
     */
    public final String getSearchKey() {
        try {
            FragmentActivity activity = getActivity();
            if (activity instanceof SearchActivity) {
                String key = ((SearchActivity) activity).getSearchKey();
                if (!TextUtils.isEmpty(key)) {
                    return key;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void initData() {
        // Base setup runs first; a search event is issued only for a non-empty key, so without one
        // the initial list stays as it is.
        super.initData();
        String key = getSearchKey();
        if (!TextUtils.isEmpty(key)) {
            search(new SearchEvent(key));
        }
    }

}
