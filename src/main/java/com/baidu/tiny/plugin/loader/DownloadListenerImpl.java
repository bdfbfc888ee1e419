package com.baidu.tiny.plugin.loader;

import com.baidu.tiny.plugin.PluginInstaller;
import com.baidu.tiny.plugin.model.PluginInfo;

import java.io.File;

import sdk.core.common.log.TinyLog;
import sdk.core.fuse.PluginFuse;
import sdk.core.stat.StatReporter;

final class DownloadListenerImpl implements PluginDownloader.DownloadListener {

    @Override
    public void onPluginDownloaded(boolean success, String reason, PluginInfo plugin) {
        TinyLog.d("tiny", "onPluginDownload " + plugin.toString());

        //try to extractPlugin fuse
        if (!PluginFuse.canExtract(plugin.packageName + "+" + plugin.version) && !PluginFuse.isReset()) {
            TinyLog.e("tiny", "the pkg:" + plugin.packageName + " has been extractPlugin fused");
            return;
        }

        try {
            TinyLog.d("tiny", "extractPlugin plugin in ui thread");
            PluginInfo info = null;
            if (!PluginInstaller.extract(PluginManager.appContext, new File(PluginDownloader.getApkPath(plugin.packageName)), plugin)) {
                TinyLog.w("tiny", "install failed");
            }

            if (PluginQueryController.routineQuery) {
                TinyLog.d("tiny", "is a routine update, only install(extractPlugin)");
                return;
            }

            if (PluginInstaller.load(PluginManager.appContext, plugin)) {
                info = plugin;
            }

            if (info == null) {
                TinyLog.d("tiny", "install failed");

                PluginFuse.recordInstallFailure(plugin.id + "+" + plugin.version);
                return;
            }

            PluginManager.installLog.append(plugin.id).append("+").append(plugin.version).append(";");

            TinyLog.d("tiny", "install success");

            for (PluginInfo.Entity entity : plugin.entities) {
                if (!entity.autoStart) {
                    continue;
                }

                TinyLog.d("tiny", "this entry is auto, so start the entry.");
                PluginManager.startEntity(plugin, entity);
                TinyLog.d("tiny", plugin.id + "doPlugin finish");

            }
        } catch (Exception e) {
            TinyLog.e("tiny", e.toString());
        }

    }

    @Override
    public void onAllFinished() {
        if (!PluginQueryController.routineQuery) {
            if (PluginManager.installLog.length() > 0) {
                StatReporter.getInstance().reportInstallSuccess(PluginManager.updateLog.toString(), PluginManager.installLog.toString());
            }

            PluginManager.notifyInitialized(true);
        } else {
            TinyLog.d("tiny", "isRoutineQuery true");
        }
    }

}
