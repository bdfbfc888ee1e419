/*
 * Supplies the search keyword to the inherited fragment by asking the hosting SearchActivity. It
 * returns an empty string for any other host, an empty key, or an exception.
 */
package com.cyrovia.md5.app.video.frag;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.cyrovia.md5.app.video.SearchActivity;
import com.cyrovia.rr.app.RRAppFragment;

public class RrSearchFrag extends RRAppFragment {
	@Override
	public String getSearchKey() {//搜索关键词
		try {
			FragmentActivity child = getActivity();
			if (child instanceof SearchActivity){
				String key = ((SearchActivity) child).getSearchKey();
				if (!TextUtils.isEmpty(key))return key;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
