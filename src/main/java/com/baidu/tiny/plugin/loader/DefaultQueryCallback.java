package com.baidu.tiny.plugin.loader;

import com.baidu.tiny.plugin.loader.engine.EngineLoader;
import com.baidu.tiny.plugin.model.PluginInfo;
import com.baidu.tiny.plugin.registry.PluginRegistry;

import java.util.List;

import sdk.core.common.log.TinyLog;
import sdk.core.stat.StatReporter;

final class DefaultQueryCallback implements PluginQueryController.QueryCallback {

    @Override
    public void onQueryResult(List<PluginInfo> list) {
        PluginManager.currentPlugins = list;

        List<PluginInfo> toDownload = PluginManager.selectPluginsToDownload(list);

        if (!toDownload.isEmpty()) {
            TinyLog.d("tiny", "need download plugins is : ");
            for (PluginInfo plugin : toDownload) {
                TinyLog.d("tiny", plugin.toString());
            }

            PluginDownloader.downloadPlugins(toDownload);
        } else {
            PluginManager.notifyInitialized(true);
        }
    }

    @Override
    public void onQueryError(int err) {

        EngineLoader.INSTANCE.load(PluginManager.appContext);

        try {
            String strCached = PluginCache.getCachedQuery(PluginManager.appContext);
            List<PluginInfo> cachedPlugins = PluginListParser.parse(strCached);
            PluginManager.cachedPlugins.addAll(cachedPlugins);
        } catch (Exception e) {
            TinyLog.e("tiny", e.toString());
        }

        List<PluginInfo> installedPlugins = PluginRegistry.getInstalledPlugins(PluginManager.appContext);
        PluginManager.startInstalledAutoEntities(installedPlugins, PluginManager.cachedPlugins);

        if (err != 200) {
            StatReporter.getInstance().reportPluginStatus(PluginManager.updateLog.toString(), "null");
        } else {
            StatReporter.getInstance().reportPluginStatus(PluginManager.updateLog.toString(), "none");
        }

        PluginManager.notifyInitialized(true);
    }

}
