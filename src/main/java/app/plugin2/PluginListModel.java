/*
 * Model contract whose getPluginList yields the installed plugins as an Observable.
 */
package app.plugin2;

import io.reactivex.Observable;

import app.mvp.BaseModel;

public interface PluginListModel extends BaseModel {

    Observable getPluginList();

}
