package service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.fourthline.cling.support.avtransport.AbstractAVTransportService;
import org.fourthline.cling.support.lastchange.LastChange;
import org.fourthline.cling.support.renderingcontrol.AbstractAudioRenderingControl;

import app.dlna.AvTransportService;
import app.dlna.MediaConnectionManagerService;
import app.dlna.PlayerTransport;
import app.dlna.RenderingControlService;
import app.dlna.ServiceRegistry;
import app.dlna.SystemVolumeControl;
import app.player.PlayerController;

/**
 * The DLNA renderer of this device: while it runs it holds the AVTransport, RenderingControl and
 * ConnectionManager services, with instance 0 of the transport and of the volume control registered.
 */
public class RenderService extends Service {
    public ServiceRegistry registry;
    public AvTransportService avTransportService;
    public RenderingControlService renderingControlService;
    public MediaConnectionManagerService connectionManagerService;

    public static void start(Context context) {
        context.startService(new Intent(context, RenderService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registry = new ServiceRegistry();
        registry.register(new PlayerTransport(this, new PlayerController()));
        registry.register(new SystemVolumeControl(this));
        avTransportService = new AvTransportService(new LastChange(AbstractAVTransportService.EVENT_NAMESPACE), registry);
        renderingControlService = new RenderingControlService(new LastChange(AbstractAudioRenderingControl.EVENT_NAMESPACE), registry);
        connectionManagerService = new MediaConnectionManagerService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
