/*
 * Main screen that hosts bottom-tab navigation and, at start, loads a remote JSON config that
 * announces demos and can offer an app update. initView binds the bottom bar and action bar to the
 * NavController, with three tabs as top-level destinations. initData starts the config request and
 * asks for storage write permission, posting StorageGrantEvent once it is granted. reqConfig
 * fetches and caches the config, posts DemoConfigEvent when it has a "demos" array, then hands it
 * to checkData, which compares "maxV" with the installed version code and shows the update dialog.
 */
package com.cyrovia.secret;

import com.cyrovia.md5.R;

import app.App;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pellarex.baselib.base.BaseActivity;
import com.pellarex.baselib.rx.RxSchedulers;
import com.cyrovia.md5.util.Utils;
import app.common.PrefsHelper;
import com.cyrovia.secret.model.HomeModel;
import com.cyrovia.secret.model.StorageGrantEvent;
import com.cyrovia.secret.model.event.DemoConfigEvent;
import com.cyrovia.secret.model.event.HomeUpdateEvent;
import com.cyrovia.secret.utils.Cons;
import app.util.HttpUtils;
import com.cyrovia.secret.utils.UiUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_secret;
    }

    @Override
    public void initView() {
        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_notifications)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);
    }

    @Override
    public void initData() {
        // Passing false means no toast appears when the installed version is already current.
        reqConfig(false);
        RxPermissions rp = new RxPermissions(this);
        // The request is made only when the permission is missing; requestEach emits one result
        // for the single permission asked.
        if (!rp.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            rp.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission -> {
                if (permission.granted) {
                    EventBus.getDefault().post(new StorageGrantEvent());
                } else UiUtil.toast("请授予程序存储权限");
            });
        }
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public void initListener() {

    }

    public void reqConfig(boolean check) {
        // The URL is emitted once and map does the fetch; any exception or empty response falls
        // through to an empty JSONObject, so the subscriber still runs instead of getting an
        // error.
        Observable.just(Cons.config_url).map(url -> {
            try {
                String res = HttpUtils.fetchString(url, true);
                if (!TextUtils.isEmpty(res)) {
                    // Parse first so that invalid JSON is not cached
                    JSONObject jsonObject = new JSONObject(res);
                    PrefsHelper.put("config", res);
                    return new JSONObject(res);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty object makes optJSONArray return null and makes checkData return at once,
            // so a failed fetch posts nothing and shows nothing.
            return new JSONObject();
        }).compose(RxSchedulers.applySchedulers(this)).subscribe(data -> {
            try {
                JSONArray demos = data.optJSONArray("demos");
                if (demos != null) EventBus.getDefault().post(new DemoConfigEvent(demos));
                checkData(data, check);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * optInt gives 0 for a missing "maxV", which never exceeds a real version code. Example: maxV
     * 12 with installed 10 shows the dialog and posts HomeUpdateEvent; maxV 10 with installed 10
     * only toasts when checkUpdate is true.
     */
    public void checkData(JSONObject data, boolean checkUpdate) {
        if (data == null || data.length() <= 0) return;
        if (data.optInt("maxV") > Utils.getVersionCode(App.context)) {
            showUpdateDialog(data);
            EventBus.getDefault().post(new HomeUpdateEvent(data));
        } else {
            if (checkUpdate) UiUtil.toast("已是最新版本");
        }
    }

    public void showUpdateDialog(JSONObject data) {
        // A missing "forceV" reads as 0, so the update stays optional. Example: installed 10,
        // forceV 11 makes the dialog non-cancelable with no cancel button; forceV 10 leaves it
        // cancelable.
        int forceV = data.optInt("forceV");
        String hint = data.optString("hint");
        String downUrl = data.optString("downUrl");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        // The positive button starts the download of downUrl, which is an empty string if the key
        // is missing.
        builder.setPositiveButton("升级", (dialog, which) -> new HomeModel().downApk(downUrl, MainActivity.this));
        if (forceV > Utils.getVersionCode(App.context)) {
            builder.setCancelable(false);
            builder.setMessage(hint + "\n请升级，否则无法使用");
        } else {
            builder.setCancelable(true);
            builder.setNegativeButton("取消", null);
            builder.setMessage(hint);
        }
        builder.show();
    }
}
