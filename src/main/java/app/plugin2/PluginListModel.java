package app.plugin2;

import l6.k_2;

import app.mvp.BaseModel;

public interface PluginListModel extends BaseModel {

    k_2 getPluginList();

}
