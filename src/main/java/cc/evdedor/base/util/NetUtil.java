/*
 * Answers two connectivity questions from system services: whether any network is connected, and
 * which Wi-Fi name the phone reports. A missing service gives false or null rather than an
 * exception.
 */
package cc.evdedor.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetUtil {

    public static boolean isNetworkUsable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The name of the Wi-Fi the phone is on, without its quotes; null when none is known.
     */
    public static String getConnectWifiSsid(Context context) {
        // WIFI_SERVICE is taken from the application context; the platform warns about leaks when
        // it is fetched from an activity.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // UNKNOWN_SSID is what the platform reports when there is no connection or the name is
        // withheld from the app.
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) return null;
        // The regex removes one leading and one trailing double quote, so "Home" in quotes comes
        // back as Home.
        return ssid.replaceAll("^\"|\"$", "");
    }
}
