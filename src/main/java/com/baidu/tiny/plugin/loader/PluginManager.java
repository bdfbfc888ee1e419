package com.baidu.tiny.plugin.loader;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.tiny.plugin.PluginInstaller;
import com.baidu.tiny.plugin.model.PluginInfo;
import com.baidu.tiny.plugin.model.Version;
import com.baidu.tiny.plugin.registry.PluginRegistry;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.common.AppInfoUtil;
import sdk.core.common.log.TinyLog;
import sdk.core.common.util.KeyValueStore;
import sdk.core.common.util.Prefs;
import sdk.core.fuse.PluginFuse;
import sdk.core.stat.StatReporter;

/**
 * 提供插件管理能力
 */
public final class PluginManager {
    @SuppressLint("StaticFieldLeak")
    static Context appContext;

    static List<PluginInfo> currentPlugins = new CopyOnWriteArrayList<>();

    static List<PluginInfo> cachedPlugins = new CopyOnWriteArrayList<>();

    static StringBuilder updateLog = new StringBuilder();

    static StringBuilder installLog = new StringBuilder();

    @SuppressLint("StaticFieldLeak")
    private static KeyValueStore pluginStore;

    private static PluginQueryController.QueryCallback queryCallback = new DefaultQueryCallback();

    private static String callbackPackage;

    private static String callbackClass;

    private static volatile boolean initialized = false;

    private static PluginDownloader.DownloadListener downloadListener = new DownloadListenerImpl();

    public static void initialize(Context c) {
        setupPlugins(c);
        queryPlugins(c);
    }

    /**
     * 启动插件入口
     *
     * @param plugin 插件
     * @param entity 入口实体类
     */
    static void startEntity(PluginInfo plugin, PluginInfo.Entity entity) {
        if (entity == null) {
            TinyLog.w("tiny", "entity is null");
            return;
        }

        TinyLog.d("tiny", "start entity : " + entity.toString());

        if (TextUtils.isEmpty(plugin.packageName)) {
            TinyLog.w("tiny", "pkgName is null");
            return;
        }

        if ("service".equals(entity.type)) {
            TinyLog.d("tiny", "run server");
            Intent intent = new Intent();
            if (TextUtils.isEmpty(entity.className)) {
                TinyLog.w("tiny", "class name can not be null");
                return;
            }

            intent.setComponent(new ComponentName(plugin.packageName, entity.className));
            intent.putExtra("version", plugin.version);
            if (PluginFuse.isReset()) {
                intent.putExtra("reset", true);
            }

            PluginInstaller.startEntity(appContext, plugin, entity, intent);
        } else {
            TinyLog.w(
                    "tiny", "unsupported entity type, please check the cloud xml file" +
                            "only support service and activity this time"
            );
        }
    }

    public static void setCallbackTarget(String packageName, String className) {
        callbackPackage = packageName;
        callbackClass = className;
    }

    /**
     * 启动已经安装的并且标记为 auto 的插件
     *
     * @param installedPlugins 已安装的
     * @param cachedPlugins    缓存的插件信息
     */
    static void startInstalledAutoEntities(List<PluginInfo> installedPlugins, List<PluginInfo> cachedPlugins) {
        TinyLog.d("tiny", "try start the plugin which had been marked auto-start in cached plugins info");

        for (PluginInfo cacheInfo : cachedPlugins) {
            boolean installed = false;
            for (PluginInfo plugin : installedPlugins) {
                if (plugin.packageName.equals(cacheInfo.packageName)) {
                    installed = true;
                    TinyLog.d("tiny", "plugin had been installed, is there any entity auto?");

                    for (PluginInfo.Entity entity : cacheInfo.entities) {
                        if (!entity.autoStart) {
                            continue;
                        }

                        TinyLog.d("tiny", "auto start entity , just start it");
                        startEntity(cacheInfo, entity);

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            TinyLog.w("tiny", e.toString());
                        }
                    }
                }
            }

            if (!installed) {
                TinyLog.w("tiny", "this plugin not been installed " + cacheInfo.toString());
            }
        }
    }

    public static void notifyInitialized(boolean suc) {
        initialized = true;
        TinyLog.d("tiny", "notifyInitialized " + suc);
        if (callbackPackage == null || callbackClass == null) {
            TinyLog.w("tiny", "notifyInitialized, but null callback");
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(callbackPackage, callbackClass);
        intent.putExtra("com.baidu.tiny.callback.extra.init", suc);
        intent.setAction("com.baidu.tiny.callback.action.init");
        appContext.startService(intent);
    }

    private static void setupPlugins(Context c) {
        TinyLog.d("tiny", "init");
        appContext = c;

        updateLog = new StringBuilder();
        List<PluginInfo> installedPlugins = PluginRegistry.getInstalledPlugins(appContext);
        for (PluginInfo info : installedPlugins) {
            updateLog.append(info.getName()).append("+").append(info.version).append("+");
        }

        pluginStore = KeyValueStore.open(c, "plugin");
        PluginFuse.init(c);

        PluginDownloader.init(c, downloadListener, updateLog);
        PluginQueryController.init(c, pluginStore, PluginManager.queryCallback, updateLog);
    }

    /**
     * 选择要下载的插件
     */
    static List<PluginInfo> selectPluginsToDownload(List<PluginInfo> plugins) {
        List<PluginInfo> needDownload = new LinkedList<>();
        List<PluginInfo> installed = PluginRegistry.getInstalledPlugins(appContext);
        StringBuilder sb = new StringBuilder();

        for (PluginInfo info : installed) {
            PluginInfo match = null;
            for (PluginInfo plugin : plugins) {
                if (info.packageName.equals(plugin.packageName)) {
                    match = plugin;
                }
            }

            if (match == null) {
                sb.append("0");
                sb.append(info.packageName);
                sb.append("+");
                sb.append(info.version);
                sb.append(";");
            }
        }

        for (PluginInfo plugin : plugins) {
            //reset fuse
            if (PluginFuse.isReset()) {
                PluginFuse.reset(plugin.packageName + "+" + plugin.version);
            }

            boolean toDoWork = true;
            boolean installedFlag = false;
            Version cloudInfo = new Version(plugin.version);
            for (PluginInfo info : installed) {
                int localVersion = new Version(info.version).getCode();
                if (info.packageName.equals(plugin.packageName)) {
                    TinyLog.d("tiny", "plugin had been installed, compare the version old : " + localVersion + " new : " + cloudInfo);
                    if (localVersion >= cloudInfo.getCode()) {
                        installedFlag = true;
                        TinyLog.d("tiny", "local is up to date, need't download ");
                        for (PluginInfo.Entity entity : plugin.entities) {
                            if (!entity.autoStart) {
                                continue;
                            }

                            TinyLog.d("tiny", "local is up to date and the entity is auto, so start the entity");
                            startEntity(info, entity);

                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                TinyLog.w("tiny", e.toString());
                            }
                        }

                        toDoWork = false;
                        continue;
                    } else {
                        TinyLog.d("tiny", "local version is too old, mark this plugin, it would download later : " + plugin.toString());
                        installedFlag = true;
                    }

                }
            }

            for (PluginInfo.Entity entity : plugin.entities) {
                if (entity.autoStart) {
                    sb.append(plugin.id);
                    sb.append("+");
                    sb.append(plugin.version);
                    sb.append(";");
                } else {
                    // 非自动启动入口的插件，标记 -1
                    sb.append("-1");
                    sb.append(plugin.id);
                    sb.append("+");
                    sb.append(plugin.version);
                    sb.append(";");
                }
            }

            if (installedFlag == false) {
                TinyLog.d("tiny", "this plugin not been installed, mark this plugin, it would download later : " + plugin.toString());
            }

            if (toDoWork && PluginFuse.canDownload(plugin.packageName + "+" + plugin.version)) {
                needDownload.add(plugin);
            }
        }

        StatReporter.getInstance().reportPluginStatus(updateLog.toString(), sb.toString());

        return needDownload;
    }

    /**
     * 触发插件查询
     */
    private static void queryPlugins(Context context) {
        TinyLog.d("tiny", "queryPluginAndDownload");
        pluginStore.put("appid", context.getPackageName());
        pluginStore.put("channel", AppInfoUtil.getChannel(context));
        Prefs.shared.init(context);
        PluginQueryController.scheduleQuery();
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
