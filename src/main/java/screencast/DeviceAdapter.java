/*
 * Binds UPnP devices from the Cling library into list rows. Each row shows a remote device's host,
 * its friendly name, and a checkbox marking the device that DeviceManager holds as selected.
 */
package screencast;

import com.yanbo.lib_screen.entity.ClingDevice;

import androidx.appcompat.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.yanbo.lib_screen.manager.DeviceManager;

import java.net.URL;
import java.util.List;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.RemoteDeviceIdentity;

public class DeviceAdapter extends BaseQuickAdapter<ClingDevice, BaseViewHolder> {


    public DeviceAdapter(List deviceItems) {
        super(2131493129, deviceItems);
    }

    /**
     * Compares device identities rather than objects, so a new instance of the selected device
     * still counts as selected.
     */
    public final boolean isSelected(ClingDevice item) {
        Device current = DeviceManager.getInstance().getSelectedDevice().getDevice();
        return item.getDevice().getIdentity().equals(current.getIdentity());
    }

    @Override
    public void convert(BaseViewHolder helper, ClingDevice item) {
        //远程设备的IP地址
        try {
            // Only remote identities carry a descriptor URL, so other devices leave the host text
            // untouched. Failures here are printed, and binding goes on.
            DeviceIdentity deviceIdentity = item.getDevice().getIdentity();
            URL url = null;
            if (deviceIdentity instanceof RemoteDeviceIdentity) {
                url = ((RemoteDeviceIdentity) deviceIdentity).getDescriptorURL();
                helper.setText(2131296810, url.getHost());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both branches set the checkbox, so a recycled row never keeps a stale check.
        if (isSelected(item)) {
            helper.setChecked(R.id.checkbox, true);
        } else {
            helper.setChecked(R.id.checkbox, false);
        }
        helper.setText(2131297424, item.getDevice().getDetails().getFriendlyName());
    }

}
