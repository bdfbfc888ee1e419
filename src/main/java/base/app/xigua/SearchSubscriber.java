package base.app.xigua;

import com.cyrovia.xigua.XgSearchFrag;

import org.json.JSONObject;

import java.util.List;

import app.mvp.BaseView;
import app.net.BaseObserver;

/**
 * Shows the free albums the Xigua search found.
 */
public class SearchSubscriber extends BaseObserver<List<JSONObject>> {
    public final XgSearchFrag fragment;

    public SearchSubscriber(XgSearchFrag fragment, BaseView view) {
        super(view, false);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<JSONObject> list) {
        fragment.items.addAll(list);
        fragment.adapter.notifyDataSetChanged();
    }
}
