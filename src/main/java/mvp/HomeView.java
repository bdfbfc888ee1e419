package mvp;

import app.mvp.BaseView;

import org.json.JSONObject;

/** The home tab as its presenter sees it: shows the update information that the check brings. */
public interface HomeView extends BaseView {

    void onUpdateInfo(JSONObject res);
}
