package core.app.main.ui;

import android.text.TextUtils;

import com.cyrovia.md5.fragment.SearchFrag2;

import org.json.JSONObject;

import app.mvp.BaseView;
import app.net.BaseObserver;

/**
 * Takes the site's search rules read from its config page; searches at once when the box
 * already holds a word.
 */
public class TitleObserver extends BaseObserver<String> {
    public final SearchFrag2 fragment;

    public TitleObserver(SearchFrag2 fragment, BaseView view) {
        super(view, false);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String rules) {
        try {
            SearchFrag2.assignConfig(fragment, new JSONObject(rules));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String key = SearchFrag2.accessSearchKey(fragment);
        if (!TextUtils.isEmpty(key)) {
            fragment.keyword = key;
            fragment.loadPage(key);
        }
    }
}
