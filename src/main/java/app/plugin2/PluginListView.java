/*
 * View contract for the plugin screen: refreshList shows plugin JSON objects, and showRs is called
 * after all commands succeed.
 */
package app.plugin2;

import java.util.List;

import org.json.JSONObject;

import app.mvp.BaseView;

public interface PluginListView extends BaseView {

    void refreshList(List<JSONObject> pluginList);

    void showRs();
}
