package com.baidu.tiny.plugin.loader;

import android.text.TextUtils;

import com.baidu.tiny.plugin.model.PluginInfo;
import com.baidu.tiny.plugin.registry.PluginRegistry;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import app.common.AppInfoUtil;
import sdk.core.common.cloud.CloudQuery;
import sdk.core.common.log.TinyLog;
import sdk.core.common.util.Prefs;
import sdk.core.stat.StatReporter;

final class PluginQueryTask implements Runnable {

    @Override
    public void run() {
        TinyLog.d("tiny", "run query");
        List<PluginInfo> newDownload = new CopyOnWriteArrayList<>();
        List<PluginInfo> installedPkg = PluginRegistry.getInstalledPlugins(PluginQueryController.context);
        TinyLog.d("tiny", "installedPackages size:" + installedPkg.size());

        long lastQueryTime = (Long) Prefs.shared.get(Prefs.Keys.LAST_QUERY_TIME, Long.valueOf(0L));
        if (lastQueryTime != 0 && (System.currentTimeMillis() - lastQueryTime < (30 * 60 * 1000))) {
            TinyLog.d("tiny", "re query plugin in 30 minutes, just return");
            PluginQueryController.addIothubPlugin(newDownload);
            String offlineCache = PluginCache.getCachedQuery(PluginQueryController.context);
            if (TextUtils.isEmpty(offlineCache)) {
                PluginQueryController.setState(-1);
                PluginManager.notifyInitialized(false);
                return;
            }


            List<PluginInfo> offlinePlugins = null;
            try {
                offlinePlugins = PluginListParser.parse(offlineCache);
                newDownload.clear();
                newDownload.addAll(offlinePlugins);
                PluginQueryController.addIothubPlugin(newDownload);
            } catch (Exception e) {
                TinyLog.e("tiny", e.toString());
                PluginQueryController.setState(-1);
                PluginManager.notifyInitialized(false);
                return;
            }
            PluginQueryController.setState(2);
            if (newDownload.isEmpty()) {
                TinyLog.d("tiny", "list is empty");
                PluginManager.notifyInitialized(true);
            } else {
                TinyLog.d("tiny", "the offline up to date plugins is : ");
                for (PluginInfo plugin : newDownload) {
                    TinyLog.d("tiny", plugin.toString());
                }

                PluginQueryController.queryCallback.onQueryResult(newDownload);
            }
            return;
        } else {
            Prefs.shared.putLong(Prefs.Keys.LAST_QUERY_TIME, System.currentTimeMillis());
        }

        String endpoint = AppInfoUtil.getServerUrl().toLowerCase(Locale.ROOT);
        if (endpoint.contains("mqtt")) {
            TinyLog.w("tiny", "query failed or no cloud xml");
            PluginQueryController.setState(-1);
            if (PluginQueryController.routineQuery) {
                return;
            }
            PluginQueryController.queryCallback.onQueryError(400);
            return;
        }

        CloudQuery.Response response = CloudQuery.query(PluginQueryController.context, 10439, "3.4.4.3669", "tiny_normal", "plugins");
        TinyLog.d("tiny", "query result : " + response.body);
        TinyLog.d("tiny", "query code : " + response.code);

        if (response.code != 200 || TextUtils.isEmpty(response.body)) {
            TinyLog.w("tiny", "query failed or no cloud xml");
            PluginQueryController.setState(-1);
            if (PluginQueryController.routineQuery) {
                return;
            }
            PluginQueryController.queryCallback.onQueryError(response.code);
            return;
        }

        String content = response.body;
        List<PluginInfo> cloudDownload = null;
        try {
            cloudDownload = PluginListParser.parse(content);
            PluginCache.saveQueryCache(PluginQueryController.context, content);
        } catch (Exception e) {
            TinyLog.d("tiny", e.toString());
        }
        PluginQueryController.setState(2);
        if (cloudDownload == null || cloudDownload.isEmpty()) {
            if (cloudDownload == null) {
                TinyLog.i("tiny", "unfortunately! cloud configuration is illegal");
                PluginQueryController.queryCallback.onQueryError(200);
            } else {
                TinyLog.i("tiny", "all the product had been took off, that's ok!");
                StringBuilder sb = new StringBuilder();
                for (PluginInfo plugin : installedPkg) {
                    sb.append("0+");
                    sb.append(plugin.packageName);
                    sb.append("+");
                    sb.append(plugin.version);
                    sb.append(";");
                }
                StatReporter.getInstance().reportPluginStatus(PluginQueryController.pluginsLog.toString(), sb.toString());
                newDownload.clear();

                PluginQueryController.addIothubPlugin(newDownload);
                PluginQueryController.queryCallback.onQueryResult(newDownload);
            }
            return;
        }

        TinyLog.i("tiny", "fantastic! everything is fine!");

        newDownload.clear();
        newDownload.addAll(cloudDownload);
        PluginQueryController.addIothubPlugin(newDownload);
        PluginQueryController.queryCallback.onQueryResult(newDownload);
    }

}
