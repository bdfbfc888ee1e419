/*
 * Binds each ClingDevice into a list row showing the device's friendly name, the host of its
 * descriptor URL when the device is remote, and a checkbox that is ticked when the device matches
 * the current device in ClingManager's registry.
 */
package com.cyrovia.md5.app.dlna;

import androidx.appcompat.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import com.yanbo.lib_screen.entity.ClingDevice;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.RemoteDeviceIdentity;

import com.yanbo.lib_screen.manager.ClingManager;

public class ClingDeviceAdapter extends BaseQuickAdapter<ClingDevice, BaseViewHolder> {

    public ClingDeviceAdapter(List<ClingDevice> datas) {
        super(com.cyrovia.md5.R.layout.item_device_list, datas);
    }

    @Override
    public void convert(BaseViewHolder holder, ClingDevice deviceItem) {
        try {
            // The try/catch limits a failure to the IP text; the checkbox and the name are still
            // set below.
            DeviceIdentity identity = deviceItem.getDevice().getIdentity();
            // Only remote identities carry a descriptor URL; other identities leave textIP
            // untouched.
            if (identity instanceof RemoteDeviceIdentity) {
                RemoteDeviceIdentity remoteDeviceIdentity = (RemoteDeviceIdentity) identity;
                (holder).setText(com.cyrovia.md5.R.id.textIP,remoteDeviceIdentity.getDescriptorURL().getHost());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The checkbox id comes from the appcompat R imported here, not from the app's R.
        if (isCurrentDevice(deviceItem)) {
            (holder).setChecked(R.id.checkbox, true);
        } else {
            (holder).setChecked(R.id.checkbox, false);
        }

        (holder).setText(com.cyrovia.md5.R.id.deviceName, deviceItem.getDevice().getDetails()
                .getFriendlyName());
    }

    /**
     * Compares the two devices by identity equality, not by object reference.
     */
    public final boolean isCurrentDevice(ClingDevice devItem) {
        Device curDev = ClingManager.getInstance().getRegistry().getCurrentDevice();

        return devItem.getDevice().getIdentity().equals(curDev.getIdentity());
    }
}
