/*
 * Shows the DLNA devices known to DeviceManager in a pull-to-refresh list and keeps exactly one of
 * them selected. initView sets up the views and shows the spinner. initData then binds the adapter
 * to the device list and restores the selection; it needs the views initView assigns. A swipe or a
 * RefreshEvent starts a ScreenManager search plus a 20 second timer that stops the spinner.
 * CounterHolder events redraw the list and re-apply the selection, which also stops the spinner
 * and cancels the timer once devices are present.
 */
package com.cyrovia.md5.app.dlna;

import io.reactivex.disposables.Disposable;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import app.App;
import com.cyrovia.md5.util.LinearItemDecoration;
import com.umeng.umzid.R;

import com.yanbo.lib_screen.manager.DeviceManager;


import java.util.List;

import app.upnp.model.CounterHolder;
import upnp.RefreshEvent;
import com.yanbo.lib_screen.manager.ScreenManager;
import java.util.concurrent.TimeUnit;

import com.yanbo.lib_screen.entity.ClingDevice;

import mvp.BasePresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lifecycle.RxLifecycleUtils;

import r5.StringDecoder;

import app.common.ToastUtils;

import app.common.DensityUtil;
import app.common.NetworkUtil;

import io.reactivex.Observable;

public class DeviceFragment extends BaseFragment {

    public static final String tag = StringDecoder.decode("", "");
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Fetched once in initData; the adapter is built on this list, and restoreSelection indexes
     * into it.
     */
    public List<ClingDevice> devices;
    public ClingDeviceAdapter adapter;
    /**
     * The pending 20 second timer from searchDevices; restoreSelection disposes it when it runs.
     */
    public Disposable refreshDisposable;

    /**
     * Stores the tapped device as selected, shows a decoded message with its friendly name, and
     * redraws every row so the old selection is no longer shown as selected.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ClingDevice clingDeviceItem = (ClingDevice) this.adapter.getItem(position);
        if (clingDeviceItem == null) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }
        DeviceManager.getInstance().setSelectedDevice(clingDeviceItem);
        ToastUtils.showShort(StringDecoder.decode("", "") + clingDeviceItem.getDevice().getDetails().getFriendlyName());
        this.adapter.notifyDataSetChanged();
    }

    private void onRefresh() {
        searchDevices();
    }

    private void setRefreshDisposable(Disposable refreshDisposable) {
        this.refreshDisposable = refreshDisposable;
    }

    /**
     * The timer's tick value is ignored; the null check covers a timer that fires before the views
     * are set.
     */
    private void stopRefreshing(Long aLong) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device;
    }

    @Override
    public void initData() {
        devices = DeviceManager.getInstance().getDevices();
        adapter = new ClingDeviceAdapter(devices);
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        recyclerView.setAdapter(adapter);
        restoreSelection();
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(() -> onRefresh());
    }

    @Override
    public void initView() {
        recyclerView = mRootView.findViewById(R.id.recyclerView);
        refreshLayout = mRootView.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The spinner starts on and is turned off either by restoreSelection or by the search
        // timer.
        refreshLayout.setRefreshing(true);
        ToastUtils.showShort(StringDecoder.decode("", ""));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        LinearItemDecoration itemDecoration = new LinearItemDecoration.Builder(App.context)
                .setInset(1.0f * DensityUtil.dp2px(App.context, 8.0F))
                .setDividerSize(1f)
                .setColor(Color.LTGRAY)
                .setIncludeLastDivider(true)
                .build();
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(CounterHolder onEvent) {
        adapter.notifyDataSetChanged();
        restoreSelection();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshEvent onEvent) {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(true);
        searchDevices();
    }

    // Keeps the previously selected device selected, falling back to the first one in the list
    public final void restoreSelection() {
        ClingDevice selectedDevice = DeviceManager.getInstance().getSelectedDevice();
        // With no selection and, say, three devices, devices.get(0) becomes selected and only row
        // 0 is redrawn. With an empty list nothing is selected.
        if (selectedDevice == null) {
            if (devices.size() > 0) {
                ClingDevice defaultSelected = devices.get(0);
                DeviceManager.getInstance().setSelectedDevice(defaultSelected);
                adapter.notifyItemChanged(0);
            }
        } else {
            if (devices.size() > 0) {
                int selectedPos = 0;
                // Matching is by device identity. If the stored device is not found, selectedPos
                // stays 0, so the first device replaces it.
                for (int i = 0; i < devices.size(); i++) {
                    if (devices.get(i).getDevice().getIdentity().equals(selectedDevice.getDevice().getIdentity())) {
                        selectedPos = i;
                        break;
                    }
                }
                ClingDevice defaultSelected = devices.get(selectedPos);
                DeviceManager.getInstance().setSelectedDevice(defaultSelected);
                adapter.notifyItemChanged(selectedPos);
            }
        }
        // The spinner is stopped only once devices exist or the network is down. Otherwise the
        // search timer ends it.
        if (adapter.getItemCount() > 0 || !NetworkUtil.isNetworkAvailable(App.context)) {
            refreshLayout.setRefreshing(false);
        }
        if (refreshDisposable != null)
            refreshDisposable.dispose();
    }

    // Starts a device search and stops the refresh indicator after 20 seconds
    public final void searchDevices() {
        ScreenManager.getInstance().searchDevices();
        // Each call starts a new timer. bindToLifecycle ends it with the fragment, and
        // doOnSubscribe keeps its Disposable so restoreSelection can cancel it.
        Observable.timer(20L, TimeUnit.SECONDS)
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .doOnSubscribe(disposable -> setRefreshDisposable(disposable))
                .subscribe(aLong -> stopRefreshing(aLong));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes without a network, a decoded warning toast is shown.
        if (!NetworkUtil.isNetworkAvailable(App.context)) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
        }
    }

    @Override
    public void showMsg(String msg, String tag) {
    }
}
