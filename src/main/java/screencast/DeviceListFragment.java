/*
 * Shows the devices that DeviceManager has found in a pull-to-refresh list, and lets the user pick
 * one as the selected device. initViews must run before initData, because initData attaches the
 * adapter to the recycler view, and refreshSelection needs both. A search starts from
 * pull-to-refresh or a RefreshEvent. A CounterHolder event redraws the list and re-resolves the
 * selection, which can also stop the spinner and cancel the 20-second search timeout.
 */
package screencast;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.App;

import app.common.DensityUtil;
import app.common.NetworkUtil;

import app.upnp.model.CounterHolder;
import upnp.RefreshEvent;

import com.yanbo.lib_screen.entity.ClingDevice;

import app.common.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.util.LinearItemDecoration;
import com.yanbo.lib_screen.manager.ScreenManager;

import com.yanbo.lib_screen.manager.DeviceManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Observable;

import lifecycle.RxLifecycleUtils;

import mvp.Presenter;

public class DeviceListFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public DeviceAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Holds the list from DeviceManager. The adapter is built on this same reference, and
     * refreshSelection indexes into it.
     */
    public List devices;
    /**
     * The timeout subscription from the latest startSearch. A later search overwrites it, and
     * refreshSelection disposes of it.
     */
    public Disposable disposable;

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public boolean needsEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(CounterHolder counterHolder) {
        adapter.notifyDataSetChanged();
        refreshSelection();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshEvent event) {
        if (refreshLayout != null) refreshLayout.setRefreshing(true);
        startSearch();
    }

    @Override
    public int provideLayoutId() {
        return 2131493071;
    }

    @Override
    public void initViews() {
		recyclerView = rootView.findViewById(2131296948);
		refreshLayout = rootView.findViewById(2131297377);
		
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        // The spinner starts at once. It is cleared by refreshSelection or by the search timeout.
        refreshLayout.setRefreshing(true);
        ToastUtils.showShort("监听设备中...");

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL,
                false));
        LinearItemDecoration decoration = new LinearItemDecoration.Builder(App.context)
                .setInset(DensityUtil.dp2px(App.context, 8.0F) * 1f)
                .setDividerSize(1f)
                .setColor(Color.LTGRAY)
                .setIncludeLastDivider(true)
                .build();
        recyclerView.addItemDecoration(decoration);

    }

    @Override
    public void initData() {
        // Must run after initViews, because recyclerView is used below and refreshSelection reads
        // both devices and adapter.
        devices = DeviceManager.getInstance().getDevices();

        adapter = new DeviceAdapter(devices);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            onItemClick(adapter1, view, position);
        });
        recyclerView.setAdapter(adapter);
        refreshSelection();
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(() -> {
            onRefresh();
        });
    }


    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item is treated as a device that has been removed, for example after the list
        // shrank.
        ClingDevice di = this.adapter.getItem(position);
        //选择它
        if (di == null) {
            ToastUtils.showShort("设备已移除");
        } else {
            DeviceManager.getInstance().setSelectedDevice(di);
            ToastUtils.showLong("选择了设备 " + di.getDevice().getDetails()
                    .getFriendlyName());
            // A full redraw clears the checkbox on the old row as well as checking the new one.
            this.adapter.notifyDataSetChanged();
        }
    }

    private void onRefresh() {
        startSearch();
    }

    @Override
    public void onResume() {
        super.onResume();
        //提示手机必须在同一网络下
        if (!NetworkUtil.isWifiConnected(App.context)){
            ToastUtils.showLong("请确保手机与电视在同一wifi下");
        }
    }
    private void setDisposable(Disposable disposable) {
        //避免重复refresh
        this.disposable = disposable;
    }

    /**
     * The tick value from the timer is not used.
     */
    private void stopRefreshing(Long aLong) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public final void startSearch() {
        // The timer is bound to this fragment's lifecycle through RxLifecycleUtils. Its Disposable
        // is kept so that refreshSelection can cancel it.
        ScreenManager.getInstance().searchDevices();

        // Stop the refresh indicator after 20 seconds
        Observable.timer(20L, TimeUnit.SECONDS)
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .doOnSubscribe(disposable -> {
                    setDisposable(disposable);
                })
                .subscribe(aLong -> {
                    stopRefreshing(aLong);
                });
    }

    public final void refreshSelection() {
        //处理选中
        ClingDevice old = DeviceManager.getInstance().getSelectedDevice();
        // With no prior selection, the first device becomes selected. For example, devices [A, B]
        // selects A and redraws row 0. An empty list leaves nothing selected.
        if (old == null) {
            //之前没有选择
            if (devices.size() > 0) {
                DeviceManager.getInstance().setSelectedDevice((ClingDevice) devices.get(0));
                adapter.notifyItemChanged(0);
            }
        } else {
            //找到选择的那个，刷新item
            if (devices.size() > 0) {
                // Trace: with devices [A, B, C] and B selected, the loop stops at i = 1, so B's
                // entry from the current list is stored again and row 1 is redrawn. If the
                // selected device is gone, i reaches 3 and row 0 is used.
                int i = 0;
                for (i = 0; i < devices.size(); i++) {
                    if (((ClingDevice) devices.get(i)).getDevice().getIdentity().equals(old.getDevice().getIdentity()))
                        break;
                }
                // Not found: fall back to the first device
                if (i >= devices.size()) i = 0;
                DeviceManager.getInstance().setSelectedDevice((ClingDevice) devices.get(i));
                adapter.notifyItemChanged(i);
            }
        }

        //刷新完成,暂时放在这里
        if (adapter.getItemCount() > 0 || !NetworkUtil.isWifiConnected(App.context)) {
            refreshLayout.setRefreshing(false);
        }
        // Cancels the pending 20-second timeout from startSearch, if one was started.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
