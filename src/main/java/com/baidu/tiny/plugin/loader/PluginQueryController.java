package com.baidu.tiny.plugin.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.baidu.tiny.plugin.loader.engine.EngineLoader;
import com.baidu.tiny.plugin.loader.engine.EngineRegistry;
import com.baidu.tiny.plugin.model.PluginInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import sdk.core.common.thread.TaskExecutor;
import sdk.core.common.util.KeyValueStore;

/**
 * 负责查询插件
 */
class PluginQueryController {

    /**
     * 查询结果的回调接口
     */
    public interface QueryCallback {
        // 查询成功，结果在引用参数接收
        void onQueryResult(List<PluginInfo> list);

        // 查询失败
        void onQueryError(int err);
    }

    /**
     * 查询状态
     *
     * @see #setState(int)
     */
    private static AtomicInteger state = new AtomicInteger(0);

    @SuppressLint("StaticFieldLeak")
    static Context context;

    static volatile boolean routineQuery;

    static StringBuilder pluginsLog = new StringBuilder();

    static Handler handler = new Handler();

    private static Runnable queryTask = new PluginQueryTask();

    private static Runnable routineTask = new RoutineQueryTask();

    @SuppressLint("StaticFieldLeak")
    private static KeyValueStore pluginStore;

    static QueryCallback queryCallback;

    /**
     * 记录查询状态
     */
    static void setState(int newState) {
        state.set(newState);
        pluginStore.put("state", newState);
    }

    static void init(Context context, KeyValueStore pluginStore, QueryCallback queryCallback, StringBuilder pluginsLog) {
        PluginQueryController.context = context;
        PluginQueryController.pluginStore = pluginStore;
        PluginQueryController.queryCallback = queryCallback;
        PluginQueryController.pluginsLog = pluginsLog;
        // 开始周期的查询
        handler.postDelayed(PluginQueryController.routineTask, 1000 * 60 * 30);
    }


    /**
     * 将插件引擎加入插件列表，进行更新
     */
    static void addIothubPlugin(List<PluginInfo> list) {
        for (PluginInfo plugin : list) {
            if (plugin.packageName.compareTo("com.baidu.iothubplugin") == 0) {
                return;
            }
        }

        EngineLoader.INSTANCE.load(context);

        List<PluginInfo> iothubGroup = EngineRegistry.getPlugins();
        for (PluginInfo plugin : iothubGroup) {
            if (plugin.packageName.compareTo("com.baidu.iothubplugin") == 0) {
                list.add(plugin);
                break;
            }
        }
    }

    /**
     * 触发插件查询
     */
    static void scheduleQuery() {
        setState(1);
        TaskExecutor.shared.execute(queryTask);
    }


}
