package app.mvp;

import org.json.JSONObject;

/** The "me" tab as its presenter sees it: shows a newer version when there is one. */
public interface MeView extends BaseView {

    void showUpdateDialog(JSONObject jSONObject);
}
