package cc.evdedor.c1.deviceNew.connection;

import android.content.Context;

import cc.evdedor.c1.device.authorization.WifiConnectionGuideActivity;

/**
 * Leads to a C1 camera's connection guide.
 */
public class Router {

    public static void startConnGuideForConnectDevice(Context context, String deviceId) {
        WifiConnectionGuideActivity.start(context, deviceId);
    }
}
