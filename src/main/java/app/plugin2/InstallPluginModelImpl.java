/*
 * Empty model that PluginInstallPresenter creates for itself.
 */
package app.plugin2;

import app.mvp.BaseModelImpl;

public class InstallPluginModelImpl extends BaseModelImpl implements InstallPluginModel {


}
