package app.util2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class CommonUtils {

    /**
     * The pattern has no zone or fractional seconds, so values are read and written in the default
     * time zone.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

    public static long parseDurationMillis(String durationStr) {
        if (!TextUtils.isEmpty(durationStr)) {
            String[] split = durationStr.split(":");
            // Fewer than three colon parts gives 0, and parts after the third are ignored; a
            // non-numeric part such as "03.5" throws NumberFormatException. For example,
            // "01:02:03" gives (3600 + 120 + 3) * 1000 = 3723000.
            if (split.length < 3) {
                return 0L;
            } else {
                return (Integer.parseInt(split[0]) * 3600
                        + Integer.parseInt(split[1]) * 60 + Integer.parseInt(split[2])) * 1000L;
            }
        }
        return 0L;
    }

    public static String parseProtocolMimeType(String protocolStr) {
        if (!TextUtils.isEmpty(protocolStr)) {
            // The greedy .+ captures from the first protocolInfo=" up to the last quote in the
            // string, and only the type prefixes inside the capture decide the result.
            Matcher matcher = Pattern.compile("protocolInfo=\"(.+)\"").matcher(protocolStr);
            if (matcher.find()) {
                String mimeType = matcher.group(1);
                if (!TextUtils.isEmpty(mimeType)) {
                    if (mimeType.contains("video/")) {
                        return "video/*";
                    }
                    if (mimeType.contains("audio/")) {
                        return "audio/*";
                    }
                    if (mimeType.contains("image/")) {
                        return "image/*";
                    }
                }
            }
        }
        return "video/*";
    }

    public static Object getSystemService2(Context context, String id) {
        return context.getApplicationContext().getSystemService(id);
    }

    public static String getWifiIpAddress(Context context) {
        WifiManager manager = (WifiManager) getSystemService2(context, Context.WIFI_SERVICE);
        if (manager != null && manager.isWifiEnabled()) {
            WifiInfo info = manager.getConnectionInfo();
            if (info == null) {
                return "<unknown>";
            }
            int ipAddr = info.getIpAddress();
            if (ipAddr == 0) {
                return "<unknown>";
            }
            // Bytes are read from lowest to highest; for example, 0x0101A8C0 becomes 192.168.1.1.
            return (ipAddr & 0xFF) + "." + ((ipAddr >> 8) & 0xFF) + "."
                    + ((ipAddr >> 16) & 0xFF) + "." + ((ipAddr >> 24) & 0xFF);
        } else {
            // An empty string, not <unknown>, means Wi-Fi is off or no manager was returned.
            return "";
        }
    }

    public static String getWifiSsid(Context context) {
        WifiManager manager = (WifiManager) getSystemService2(context, Context.WIFI_SERVICE);
        if (!manager.isWifiEnabled()) {
            return "<disabled>";
        }
        WifiInfo info = manager.getConnectionInfo();
        if (info == null) {
            return "<not connect>";
        }
        // An SSID containing "unknown" triggers a fallback: if both location and Wi-Fi-state
        // permissions are granted, the name is looked up among the configured networks by network
        // id.
        if (info.getSSID().contains("unknown")) {
            if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_WIFI_STATE") != PackageManager.PERMISSION_GRANTED) {
                return "<permission deny>";
            }
            if (manager.getConfiguredNetworks() != null) {
                for (WifiConfiguration wifiConfig : manager.getConfiguredNetworks()) {
                    if (wifiConfig.networkId == info.getNetworkId()) {
                        // Every double quote is removed, so a quoted name like "Home" comes back
                        // bare.
                        return wifiConfig.SSID.replaceAll("\"", "");
                    }
                }
            }
            // Permissions are granted, but no configured network matched the current network id.
            return "<unknown>";
        } else {
            return info.getSSID().replaceAll("\"", "");
        }
    }

}
