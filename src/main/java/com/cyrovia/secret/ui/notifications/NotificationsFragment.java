/*
 * Builds a settings-style tab showing the installed version, a stored running count and entries
 * for settings, sharing, history and a manual update check. During view setup it reads a cached
 * "config" JSON from preferences; if its maxV exceeds the installed version code, it shows a red
 * dot and posts a HomeUpdateEvent. The fragment also subscribes to that event, so a post from
 * elsewhere lights the same dot.
 */
package com.cyrovia.secret.ui.notifications;

import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.pellarex.baselib.base.BaseFragment;
import mvp.BasePresenter;
import app.common.PrefsHelper;
import app.App;
import com.cyrovia.secret.MainActivity;
import com.cyrovia.secret.R;
import com.cyrovia.secret.model.event.HomeUpdateEvent;
import com.cyrovia.secret.ui.activity.HistoryActivity;
import com.cyrovia.secret.ui.activity.SettingActivity;
import com.cyrovia.secret.utils.Cons;
import com.cyrovia.secret.utils.IntentUtil;
import com.cyrovia.secret.utils.UiUtil;
import com.cyrovia.md5.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class NotificationsFragment extends BaseFragment {
    private static final String TAG = "NotificationsFragment";

    private TextView nameTv;

    @Override
    protected void initView() {
        nameTv = (TextView) mRootView.findViewById(R.id.nameTv);

        TextView versionTv = (TextView) mRootView.findViewById(R.id.versionTv);
        versionTv.setText(Utils.getVersion(App.context));

        checkNew();
    }

    /**
     * With the empty-string default, new JSONObject("") throws, and the catch swallows it, so no
     * cached config means no dot and no event.
     */
    private void checkNew() {
        try {
            String mapStr = "";
            mapStr = (String) PrefsHelper.get("config", mapStr);
            JSONObject mapJson = new JSONObject(mapStr);
            if (mapJson.length() > 0) {
                //检查版本更新
                int maxV = mapJson.optInt("maxV");
                if (maxV > Utils.getVersionCode(App.context)) {
                    mRootView.findViewById(R.id.iv_red_point).setVisibility(View.VISIBLE);
                    // The event carries the whole config object to any subscriber.
                    EventBus.getDefault().post(new HomeUpdateEvent(mapJson));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {

        mRootView.findViewById(R.id.rl_version_update).setOnClickListener(view -> {
            // Offline taps only toast and return; online taps ask the host, which must be a
            // MainActivity, to request config with true.
            if (!Utils.isNetworkAvailable(App.context)) {
                UiUtil.toast("请检查您的网络");
                return;
            }
            ((MainActivity) getActivity()).reqConfig(true);
        });

        //设置
        mRootView.findViewById(R.id.settingRl).setOnClickListener(view -> startActivity(SettingActivity.class));
        //分享
        mRootView.findViewById(R.id.shareRl).setOnClickListener(view -> {
            String appName = getResources().getString(R.string.app_name);
            IntentUtil.callSysShare(getActivity(), "选择", appName + "",
                    "APP下载地址:" + Cons.homeUrl, "text/plain", null);
        });

        //查看历史
        mRootView.findViewById(R.id.historyTv).setOnClickListener(view -> startActivity(new Intent(getActivity(), HistoryActivity.class)));
    }

    @Override
    protected boolean useEventBus() {
        // Enables registration so showNewVersion below receives HomeUpdateEvent posts.
        return true;
    }

    @Override
    protected void initData() {
        // Default 0 makes a missing key show zero.
        int count = (Integer) PrefsHelper.get("create_secret_count", Integer.valueOf(0));
        // A count of 5 renders as text with the 5 in the font tag's colour.
        nameTv.setText(Html.fromHtml("累计藏秘<font color='#3F51B5'>" + count + "</font>次"));
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notifications;
    }

    /**
     * Delivered on the main thread because it changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showNewVersion(HomeUpdateEvent msg) {
        Log.d(TAG, "showNewVersion() called with: msg = [" + msg + "]");
        mRootView.findViewById(R.id.iv_red_point).setVisibility(View.VISIBLE);
    }
}
