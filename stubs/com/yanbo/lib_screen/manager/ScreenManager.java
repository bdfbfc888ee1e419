// Stand-in for lib_screen (com.yanbo.lib_screen, DLNA casting on Cling; served by no registry): the
// casting manager. It finds media renderers on the network (SSDP, address from the system property
// "lib_screen.ssdp.address", the UPnP multicast group by default), holds the media to cast and sends
// SetAVTransportURI, Play and Stop to the chosen renderer.
package com.yanbo.lib_screen.manager;

import android.os.Handler;
import android.os.Looper;

import com.yanbo.lib_screen.callback.ControlCallback;
import com.yanbo.lib_screen.entity.RemoteItem;
import com.yanbo.lib_screen.service.UpnpControlPoint;

import app.upnp.model.CounterHolder;

import java.net.URLConnection;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.RemoteService;
import org.fourthline.cling.support.contentdirectory.DIDLParser;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.ProtocolInfo;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.item.Item;
import org.fourthline.cling.support.model.item.VideoItem;
import org.greenrobot.eventbus.EventBus;

public class ScreenManager {
    private static ScreenManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Item currentItem;
    private RemoteDevice castDevice;

    public static synchronized ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    /** Starts the control point: it begins looking for renderers at once. */
    public void start() {
        searchDevices();
    }

    /** Looks for renderers for a few seconds; each one found is added to the device list on the main thread. */
    public void searchDevices() {
        String address = System.getProperty("lib_screen.ssdp.address", "239.255.255.250:1900");
        new Thread(() -> {
            try {
                UpnpControlPoint.search(address, UpnpControlPoint.MEDIA_RENDERER, 5000, location -> {
                    try {
                        RemoteDevice device = UpnpControlPoint.describe(location);
                        if (device.findService(UpnpControlPoint.AV_TRANSPORT) != null) {
                            mainHandler.post(() -> onDeviceFound(device));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "ssdp-search").start();
    }

    /** Lists a renderer found on the network and posts the device lists' change event (CounterHolder). */
    void onDeviceFound(RemoteDevice device) {
        if (DeviceManager.getInstance().add(device)) {
            CounterHolder changed = new CounterHolder();
            changed.count = DeviceManager.getInstance().getDevices().size();
            EventBus.getDefault().post(changed);
        }
    }

    /** Sets a network media as the one to cast. */
    public void setCurrentMedia(RemoteItem info) {
        String mimeType = URLConnection.guessContentTypeFromName(info.url);
        Res res = new Res(new ProtocolInfo(mimeType != null ? mimeType : "video/*"), info.size, info.url);
        if (info.duration != null && !info.duration.isEmpty()) {
            res.setDuration(info.duration);
        }
        setCurrentItem(new VideoItem(info.itemId, "0", info.title, info.creator, res));
    }

    public void setCurrentItem(Item item) {
        currentItem = item;
    }

    public Item getCurrentItem() {
        return currentItem;
    }

    /** Sends the current media with its DIDL-Lite metadata to the device and starts it playing there. */
    public void cast(Device device, ControlCallback callback) {
        Item item = currentItem;
        RemoteService transport = device instanceof RemoteDevice
                ? ((RemoteDevice) device).findService(UpnpControlPoint.AV_TRANSPORT) : null;
        if (item == null || item.getFirstResource() == null || transport == null) {
            callback.onError(0, item == null ? "No media to cast" : "The device has no AVTransport service");
            return;
        }
        String metadata = new DIDLParser().generate(new DIDLContent().addItem(item));
        new Thread(() -> {
            try {
                UpnpControlPoint.invoke(transport, "SetAVTransportURI", "InstanceID", "0",
                        "CurrentURI", item.getFirstResource().getValue(), "CurrentURIMetaData", metadata);
                UpnpControlPoint.invoke(transport, "Play", "InstanceID", "0", "Speed", "1");
                castDevice = (RemoteDevice) device;
                mainHandler.post(callback::onSuccess);
            } catch (UpnpControlPoint.ActionFailedException e) {
                mainHandler.post(() -> callback.onError(e.code, e.getMessage()));
            } catch (Exception e) {
                mainHandler.post(() -> callback.onError(0, String.valueOf(e.getMessage())));
            }
        }, "cast").start();
    }

    /** Stops the media on the device last cast to. */
    public void stopCast() {
        RemoteDevice device = castDevice;
        castDevice = null;
        if (device == null) {
            return;
        }
        new Thread(() -> {
            try {
                UpnpControlPoint.invoke(device.findService(UpnpControlPoint.AV_TRANSPORT), "Stop", "InstanceID", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "cast-stop").start();
    }
}
