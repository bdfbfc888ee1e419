/*
 * Model type for plugin installation that adds nothing to BaseModel.
 */
package app.plugin2;

import app.mvp.BaseModel;

public interface InstallPluginModel extends BaseModel {

}
