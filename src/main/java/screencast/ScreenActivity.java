/*
 * Screen-casting host screen. It starts ScreenManager, then fills two containers with a
 * DLNAFragment and a DeviceListFragment in a single transaction. The other base-class hooks are
 * empty, and no presenter is created.
 */
package screencast;

import android.content.Intent;
import android.util.Log;

import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.app.dlna.DLNAFragment;
import com.yanbo.lib_screen.manager.ScreenManager;

import mvp.Presenter;

public class ScreenActivity extends BaseMvpActivity {
    @Override
    public int getLayoutId() {
        return 2131492907;
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public void initView() {
        // Started before the transaction is committed, so the manager is already running when
        // either fragment is attached.
        ScreenManager.getInstance().start();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(2131297462, new DLNAFragment())
                .replace(2131296466, new DeviceListFragment())
                .commit();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Logs under the tag BX after the base class has torn down.
        Log.d("BX", "onDestroy() called");
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }
}
