package common;

import android.provider.Settings;

import app.App;

/** The identifier of this device that a made plug-in carries. */
public class DeviceInfoProvider {

    public static String getDeviceToken() {
        return Settings.Secure.getString(App.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
