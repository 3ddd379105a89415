package cc.evdedor.c1.deviceNew.connection;

import android.content.Context;

import cc.evdedor.base.util.Logger;

/**
 * Leads to a C1 camera's connection guide.
 */
public class Router {
    private static final String TAG = "Router";

    public static void startConnGuideForConnectDevice(Context context, String deviceId) {
        Logger.i(TAG, "connection guide for " + deviceId);
    }
}
